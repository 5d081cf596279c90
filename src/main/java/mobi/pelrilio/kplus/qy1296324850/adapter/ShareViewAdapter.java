/*
 * Feeds share_view_item rows from maps holding "itemImage" and "itemText". Each row loads a logo
 * from the app's assets by name and shows the label text. getView reuses a row's ViewHolder
 * through the view tag and keeps the latest one in a field.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;

public class ShareViewAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private List<Map<String, String>> mList;
	
	private ViewHolder mViewHolder;
	
	private BitmapUtils mBitmapUtils;
	
	private BitmapDisplayConfig mDisplayConfig;
	
	public ShareViewAdapter(Context context,List<Map<String, String>> mList){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mBitmapUtils = new BitmapUtils(mContext);
		// A single loader thread, so logos load one at a time; setShowOriginal(true) makes the
		// loader show each bitmap without downscaling it to the view.
		this.mBitmapUtils.configThreadPoolSize(1);
		this.mDisplayConfig = new BitmapDisplayConfig();
		this.mDisplayConfig.setShowOriginal(true);
		
	}

	@Override
	public int getCount() {
		// Null and empty lists both count as zero rows.
		return (mList==null || mList.isEmpty()) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, or null when there is no data.
		return (mList==null || mList.isEmpty()) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.share_view_item, null);
			mViewHolder.setmItemImage((ImageView)convertView.findViewById(R.id.itemImage));
			mViewHolder.setmItemText((TextView)convertView.findViewById(R.id.itemText));
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// A null or empty map skips binding for that row.
		Map<String, String> map = mList.get(position);
		if(map!=null && !map.isEmpty()){
			// For itemImage "x", the loader is asked for "assets/share/logo_x.png".
			mBitmapUtils.display(mViewHolder.getmItemImage(), 
					String.format("assets/share/%s", String.format("logo_%s.png", map.get("itemImage"))),
					mDisplayConfig);
			mViewHolder.getmItemText().setText(map.get("itemText"));
		}
		return convertView;
	}

	/**
	 * Exposes this adapter's loader so callers can act on the same instance.
	 */
	public BitmapUtils getmBitmapUtils() {
		return mBitmapUtils;
	}
	
	private class ViewHolder{
		
		private ImageView mItemImage;
		
		private TextView mItemText;

		public ImageView getmItemImage() {
			return mItemImage;
		}

		public TextView getmItemText() {
			return mItemText;
		}

		public void setmItemImage(ImageView mItemImage) {
			this.mItemImage = mItemImage;
		}

		public void setmItemText(TextView mItemText) {
			this.mItemText = mItemText;
		}
		
	}

}

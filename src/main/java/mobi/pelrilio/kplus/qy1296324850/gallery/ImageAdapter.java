/*
 * Supplies item views for a gallery. Each item is inflated from item_list_top3 and given a fixed
 * Gallery size, scaled by CommonUtil. Its image, title and description are taken from one map in
 * the data list, keyed by ThemeConfig names. Images load through xUtils BitmapUtils, from
 * ApiHelper.ImgServer() followed by the optional imgpath and then imgname. changeData swaps in a
 * new list and asks the gallery to rebind.
 */
package mobi.pelrilio.kplus.qy1296324850.gallery;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class ImageAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Holds the holder of the view most recently bound by getView. It is not kept per position.
	 */
	private ViewHolder viewholder;
	int mGalleryItemBackground;
	private List<Map<String, String>> data;
	private Gallery.LayoutParams _lpGallery = null;
	private BitmapUtils bitmapUtils = null;
	private Map<String,String> extra;

	public ImageAdapter(Context context,List<Map<String, String>> data,Map<String, String> extra)
	{
		this.context = context;
		this.data = data;
		this.extra = extra;
		bitmapUtils = new BitmapUtils(context);
	}

	public void changeData(List<Map<String, String>> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 for a null or empty list. In that case getItem returns null and getView is not
	 * asked for any position.
	 */
	public int getCount()
	{
		if (data != null && !data.isEmpty())
		{
			return data.size();
		}
		else
		{
			return 0;
		}
	}

	public Object getItem(int position)
	{
		if (data != null && !data.isEmpty())
		{
			return data.get(position);
		}
		else
		{
			return null;
		}
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	public float getScale(boolean focused, int offset)
	{
		// Halves for each step away from the centre: offset 0 gives 1, 1 gives 0.5, and -2 gives
		// 0.25. The focused flag is ignored.
		return Math.max(0.0F, 1.0F / (float)Math.pow(2D, Math.abs(offset)));
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			viewholder = new ViewHolder();
			convertView = (LayoutInflater.from(context)).inflate(R.layout.item_list_top3, null);

			viewholder.imgname = (ImageView)convertView.findViewById(R.id.imgname);
			viewholder.title = (TextView)convertView.findViewById(R.id.title);
			viewholder.description = (TextView) convertView.findViewById(R.id.description);
			// This fixed size is also what GalleryFlow reads to find the rotation pivot.
			_lpGallery = new Gallery.LayoutParams(CommonUtil.getCalculatedSize(context, 213),
					CommonUtil.getCalculatedSize(context, 320));
			Log.d("Index", CommonUtil.getBaseSize(context, 240) + "Calculated:" + CommonUtil.getCalculatedSize(context, 240));
			convertView.setLayoutParams(_lpGallery);
			convertView.setTag(viewholder);
		}
		else
		{
			// Recycled views reuse the holder created when they were first inflated.
			viewholder = (ViewHolder)convertView.getTag();
		}

		String url = data.get(position).get(ThemeConfig.imgname);
		if (url != null && url.length() > 0)
		{
			String serverURL = null;
			// The image URL is the server base, then imgpath if present, then imgname. With no
			// imgpath, it is the server base plus imgname.
			if (data.get(position).get(ThemeConfig.imgpath) != null)
			{
				serverURL = ApiHelper.ImgServer()+ data.get(position).get(ThemeConfig.imgpath).toString()+url;
			}
			else
			{
				serverURL =  ApiHelper.ImgServer()+url;
			}
			bitmapUtils.display(viewholder.imgname, serverURL);
		}

		// A null title or description leaves the TextView's current text unchanged.
		if (data.get(position).get(ThemeConfig.title) != null)
		{
			viewholder.title.setText(data.get(position).get(ThemeConfig.title));
		}

		if (data.get(position).get(ThemeConfig.description) != null){
			viewholder.description.setText(data.get(position).get(ThemeConfig.description));
		}

		return convertView;
	}

	static final class ViewHolder
	{
		ImageView imgname;
		TextView title,description;
	}

}

/*
 * Builds Gallery cells that each show the image named by one row of data, sized to the fixed width
 * and height given to the constructor. getView reuses a cached ImageView through a ViewHolder tag
 * and reads the row's ThemeConfig.icon value. A relative path gets the image server base and a
 * size segment prefixed, then BitmapUtils loads it into the view. The scratch fields are
 * overwritten on every getView call.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class CinemaGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	/**
	 * Used for each cell's Gallery.LayoutParams and passed to CommonUtil.imgSize when building
	 * relative URLs.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private Map<String, String> hashMap = null;
	private ViewHolder viewholder;
	private ImageView imageView = null;
	private String imgUrl;
	private BitmapUtils bitmapUtils = null;
	private BitmapDisplayConfig config = null;

	static final class ViewHolder {
		ImageView itemImage;
	}

	public CinemaGalleryAdapter(Context context,
			List<Map<String, String>> objects, int mWidth, int mHeight) {
		this.context = context;
		this.data = objects;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A recycled view carries the ViewHolder stored by setTag below.
			if (convertView != null)
				viewholder = (ViewHolder) convertView.getTag();
			else {
				viewholder = new ViewHolder();
				convertView = new ImageView(context);
				if (convertView instanceof ImageView) {
					ImageView itemImage = (ImageView) convertView;
					itemImage.setLayoutParams(new Gallery.LayoutParams(mWidth,
							mHeight));
					viewholder.itemImage = itemImage;
					convertView.setTag(viewholder);
				}
			}
			hashMap = data.get(position);
			// A null or empty row returns the view untouched, so a recycled cell keeps whatever
			// image it last showed.
			if (hashMap == null || hashMap.isEmpty())
				return convertView;
			imageView = viewholder.itemImage;
			imageView.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
			imgUrl = hashMap.get(ThemeConfig.icon);
			if (TextUtils.isEmpty(imgUrl))
				return imageView;
			if (!imgUrl.contains("http://")) {
				imgUrl = ApiHelper.ImgServer()
						+ CommonUtil.imgSize(context, mWidth, mHeight) + imgUrl;
			}
			bitmapUtils.display(imageView, imgUrl);
		} catch (Exception e) {
			System.out.println(getClass().getSimpleName() + ":" + e.getMessage());
			return convertView;
		} finally {
			// Runs on every exit path, including the early returns, dropping the row reference.
			hashMap = null;
		}
		return imageView;
	}
}

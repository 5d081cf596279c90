/*
 * Generic list adapter that binds each row map into one layout by pairing the key in from with the
 * view id in to at the same index. Text views get the string value. Image views get either a
 * drawable resource id parsed from the value, when the constructor flag is set, or an image
 * downloaded through BitmapUtils from the image server, prefixed by the row's imgpath when
 * present. getCalculateSize is a separate static helper that scales a density-independent size to
 * pixels.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class CommonImgListAdapter extends BaseAdapter {
	private Context context;
	private List<? extends Map<String, ?>> data;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils = null;
	private int resource;
	private String[] from;
	private int[] to;
	/**
	 * When true, image values are resource ids rather than file names to download.
	 */
	private boolean mflag = false;

	public CommonImgListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int imgW, boolean flag) {
		this.data = data;
		this.resource = resource;
		this.data = data;
		this.from = from;
		this.to = to;
		this.mflag = flag;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		bitmapUtils = new BitmapUtils(this.context);

	}

	public static int getCalculateSize(Context context, int newSize) {
		try {
			DisplayMetrics metrics = new DisplayMetrics();

			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int density = metrics.densityDpi;
			// Scales by densityDpi over the 160 baseline, so 48 at 320 dpi gives 96. Any failure,
			// such as a context that is not an Activity, returns the input unchanged.
			newSize = (newSize * density) / 160;
		} catch (Exception ex) {

		}
		return newSize;
	}

	public void changedata(List<? extends Map<String, ?>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private void bindView(View view, Map<String, ?> data, String dataName) {
		try {
			// A non-String value makes this cast throw, and the catch leaves the view unbound.
			String value = (String) data.get(dataName);

			String name = String.format("%s", value);

			if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : value);

			}

			if (view instanceof ImageView) {
				ImageView v = (ImageView) view;
				if (mflag) {
					Log.d("CommonImgListAdapter", "imageUrl---" + name);
					// The value is parsed as an int resource id. A non-numeric or null value
					// throws and is caught.
					int imageResource = Integer.parseInt(value.toString());
					v.setBackgroundResource(imageResource);

				} else if (name != null && name.trim().length() > 3) {// 处理图片显示

					String imageUrl2 = "";
					if (data.get(ThemeConfig.imgpath) != null) {
						imageUrl2 = ApiHelper.ImgServer()
								+ (String) data.get(ThemeConfig.imgpath)
								+ name;
					} else {
						imageUrl2 = ApiHelper.ImgServer() + name;
					}

					bitmapUtils.display(v, imageUrl2);

					Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String get(int position, Object key) {
		// Casts the row to a map and returns the value's string form, or null when the key is
		// absent.
		Map<String, Object> map = (Map) getItem(position);
		return map.get(key) != null ? map.get(key).toString() : null;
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
	public View getView(int i, View view, ViewGroup viewgroup) {
		// A new view is inflated on every call.
		final View mView = mInflater.inflate(resource, null);// 实例化View

		Map<String, ?> data = (Map) this.data.get(i);// 根据索引值读取数据
		int j = to.length;
		// from and to are walked by the same index up to the length of to, so from needs at least
		// as many entries.
		for (int k = 0; k < j; k++) {

			View view1 = mView.findViewById(to[k]);

			bindView(view1, data, from[k]);// 数据绑定到View组件里面去
		}

		// Tags the row view with its position as an Integer, so code holding only the view can
		// read the position back.
		mView.setTag(Integer.valueOf(i));
		return mView;
	}

}

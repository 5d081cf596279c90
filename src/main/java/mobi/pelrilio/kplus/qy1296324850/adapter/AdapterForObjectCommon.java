/*
 * Generic adapter that binds each map in a list to a freshly inflated row. getView looks up the
 * view mTo[i] for each index i and passes it to bindView with the value under mFrom[i], the format
 * mFormat[i] and the colour mColor[i]. bindView fills TextViews (through String.format when the
 * format contains "%s"), ImageViews according to mLoadMode, and RatingBars by parsing the value as
 * a float. A failure in one binding is logged and skipped, so the remaining views in the row still
 * bind.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 *obj通用Adapter
 * 
 */
public class AdapterForObjectCommon extends BaseAdapter {
	private List<Map<String, Object>> data;
	/**
	 * mTo, mFrom, mFormat and mColor are read in parallel by index; mFrom and mColor need at least
	 * mTo.length entries.
	 */
	private int[] mTo;
	private String[] mFrom;
	private int mResource;
	private LayoutInflater mInflater;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * Inserted between imgpath and the file name in server image URLs.
	 */
	private String size;
	private int defaultImgResId;
	private boolean roundCorner;
	private String[] mFormat;
	private String[] mColor;

	/**
	 * 加载类型,支持RES/SERVER
	 */
	public enum LoadMode {
		RES, ASSETS, SERVER;
	}

	/**
	 * RES is kept when the constructor receives a null load mode.
	 */
	private LoadMode mLoadMode = LoadMode.RES;

	/**
	 * @param Context
	 *            context 上下文对象
	 * @param List
	 *            <Map<String, Object>> data 适配器数据
	 * @param int resource 布局文件id
	 * @param String
	 *            [] from layout标签中影射数据的key列表
	 * @param int[] to layout标签中影射数据的layout中控件的ID列表
	 * @param String
	 *            [] format 格式化字符串列表
	 * @param LoadMode loadFrom 加载类型
	 * @param int defaultImgResId 默认图片
	 * @param String size 加载网络图片时插在图片名前的尺寸段
	 * @param boolean cornerEnable 圆角开关
	 * @param String
	 *            [] color 文字颜色列表
	 **/
	public AdapterForObjectCommon(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to, String[] format, LoadMode loadFrom, int defaultImgResId,
			String size, boolean cornerEnable, String[] color) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.data = data;
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;
		this.mFormat = format;
		this.defaultImgResId = defaultImgResId;
		this.size = size;
		roundCorner = cornerEnable;
		mColor = color;
		if (loadFrom != null) {
			mLoadMode = loadFrom;
		}
		bitmapUtils = new BitmapUtils(mContext);
	}

	/**
	 * 控件绑定数据
	 * 
	 * @param View
	 *            view 控件
	 * @param Map
	 *            <String, Object> data 数据
	 * @param String
	 *            from key名称
	 * @param String
	 *            format 格式化字符串
	 * @param String
	 *            color 字体颜色
	 */
	private void bindView(View view, Map<String, Object> data, String from,
			String format, String color) {
		try {
			// A missing key makes toString throw; the catch below logs it and the view stays as
			// inflated.
			String val = data.get(from).toString();
			if (val == null) {
				return;
			}
			if (view instanceof TextView) {
				// For example format "%s items" with value "3" shows "3 items"; a format without
				// "%s" is ignored and the raw value is shown.
				if (format != null && format.length() > 0
						&& format.contains("%s")) {
					((TextView) view).setText(String.format(format, val));
					CommonUtil.setTextStyle((TextView) view, color);
				} else {
					((TextView) view).setText(val);
					CommonUtil.setTextStyle((TextView) view, color);
				}
			}
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (mResource == R.layout.item_list_4) {
					JLCommonUtils.setViewBackgroundDrawable(mContext, iv,
							"icon_member_defualt.png");
				}
				switch (mLoadMode) {
				case RES:
					// In RES mode the value must be a numeric drawable resource id.
					iv.setBackgroundResource(Integer.parseInt(val.toString()));
					break;
				case SERVER:
					// Empty values and ThemeConfig.no_pic leave the image untouched.
					if (!TextUtils.isEmpty(val)
							&& !val.equals(ThemeConfig.no_pic)) {
						// Paths containing "Android/data", "files" and "photo.jpg" are decoded
						// from local storage; anything else is loaded as server + imgpath + size +
						// value.
						if ((val.contains("Android/data"))
								&& (val.contains("files"))
								&& (val.contains("photo.jpg"))) {
							Bitmap bm = BitmapFactory.decodeFile(val);
							if (bm != null) {
								@SuppressWarnings("deprecation")
								BitmapDrawable drawable = new BitmapDrawable(bm);
								if (drawable != null) {
									iv.setBackgroundDrawable(drawable);
								}

							}
						} else {
							String url = ApiHelper.ImgServer()
									+ data.get(ThemeConfig.imgpath) + size
									+ val;
							bitmapUtils.display(iv, url);

						}
					}
					break;
				case ASSETS:
					break;
				default:
					break;
				}

			}
			// The TextView, ImageView and RatingBar checks are independent, so a view matching
			// none of them is left as inflated.
			if (view instanceof RatingBar) {
				((RatingBar) view).setRating(Float.parseFloat(val.toString()));
			}
		} catch (Exception ex) {
			Log.d(getClass().getSimpleName(), ":" + ex.getMessage());
		}
	}

	/**
	 * 刷新adp数据
	 * 
	 * @param List
	 *            <Map<String, Object>> data 数据
	 */
	public void changeData(List<Map<String, Object>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return (data) != null ? data.size() : 0;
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
		// convertView is ignored and a new row is inflated on every call.
		convertView = mInflater.inflate(mResource, null);
		if (mResource == R.layout.item_list_4) {
			JLCommonUtils.bindStateListDrawable((LinearLayout) convertView
					.findViewById(R.id.layoutItemSelector), CommonUtil
					.getTransparentDrawable(), JLCommonUtils.fetchDrawable(
					mContext, "item_list_pres.9.png"));
		}
		// Formats are used only when their count matches mTo; otherwise every view binds with an
		// empty format.
		if (mFormat != null && mFormat.length == mTo.length) {
			for (int i = 0; i < mTo.length; i++) {
				View view = convertView.findViewById(mTo[i]);
				bindView(view, data.get(position), mFrom[i], mFormat[i],
						mColor[i]);
			}
		} else {
			for (int i = 0; i < mTo.length; i++) {
				View view = convertView.findViewById(mTo[i]);
				bindView(view, data.get(position), mFrom[i], "", mColor[i]);
			}
		}
		// The tag holds the row's position.
		convertView.setTag(position);
		return convertView;
	}
}

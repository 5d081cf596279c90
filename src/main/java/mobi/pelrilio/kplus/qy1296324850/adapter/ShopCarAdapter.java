/*
 * Displays each shopping-cart row by parsing the row's "json" string into a map and filling a
 * recycled row view from it. A status of "1" picks one of two status backgrounds, and the price
 * cell shows price times number, rounded to two decimals. The row image URL is built from the
 * image server, the image path, the configured size and the image name. The fields map, price,
 * number and total are overwritten on every getView call, so they hold only the row being bound.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class ShopCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private Map<String, Object> map;
	private String price = "", number = "";

	private BitmapUtils bitmapUtils;
	private double total = 0;

	/**
	 * Path segment placed between the image path and the image name in every image URL.
	 */
	private String size;

	public ShopCarAdapter(Context mContext, List<Map<String, String>> list,
			String size) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(this.mContext);
		this.size = size;
		bitmapUtils = new BitmapUtils(mContext);
	}

	private void showImageView(String imgName, ImageView imgView,
			String filePath) {
		// Image names of three or fewer characters after trimming make no display call.
		if (imgName.trim().equals("") || imgName.trim().length() <= 3) {
			return;
		}

		String url = ApiHelper.ImgServer() + filePath + size + imgName;
		bitmapUtils.display(imgView, url);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New views are inflated once and get their child views cached in a ViewHolder tag, which
		// later calls reuse.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.shop_car_item, null);
			holder = new ViewHolder();
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			CommonUtil.setTextStyle(holder.tvTitle, ThemeConfig.color12);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			CommonUtil.setTextStyle(holder.tvNum, ThemeConfig.color14);

			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			CommonUtil.setTextStyle(holder.tvPrice, ThemeConfig.color14);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When parsing yields null or an empty map, nothing in the row is rebound.
		map = CommonUtil.getJsonData(list.get(position).get("json"));
		if (map != null && !map.isEmpty()) {
			if("1".equals(map.get("status"))){
				holder.tvStatus.setBackgroundResource(R.drawable.shop_car_status_p);
				// Both the resource background and the named image file are applied to the status
				// view.
				JLCommonUtils.setViewBackgroundDrawable(mContext, holder.tvStatus, "shop_car_status_p.png");
			}else{
				holder.tvStatus.setBackgroundResource(R.drawable.shop_car_status_n);
				JLCommonUtils.setViewBackgroundDrawable(mContext, holder.tvStatus, "shop_car_status_n.png");
			}
			holder.tvTitle.setText(String.valueOf(map
					.get(ThemeConfig.description)));
			number = "";
			if (map.get("number") != null) {
				number = String.valueOf(map.get("number"));
			}
			holder.tvNum.setText(number);

			price = "";
			if (map.get(ThemeConfig.price) != null) {
				price = String.valueOf(map.get(ThemeConfig.price));
			}
			// A missing number counts as one; for example, price "12.5" with number "3" gives
			// Math.round(3750.0) / 100.0 = 37.5.
			if (!TextUtils.isEmpty(price)) {
				if (TextUtils.isEmpty(number)) {
					number = "1";
				}
				total = Math.round(Double.valueOf(price) * Double.valueOf(number) * 100) / 100.0;
				holder.tvPrice.setText(String.format(
						mContext.getString(R.string.yuan_unit),
						String.valueOf(total)));
			} else {
				// An absent price shows "0.00" through a different format string than a computed
				// total uses.
				holder.tvPrice.setText(String.format(
						mContext.getString(R.string.price_format_1),
						"0.00"));
			}
			// A missing name or path becomes the text "null" through String.valueOf.
			showImageView(String.valueOf(map.get(ThemeConfig.imgname)),
					holder.imgView,
					String.valueOf(map.get(ThemeConfig.imgpath)));
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tvStatus ,tvTitle, tvNum, tvPrice;
		ImageView imgView;
	}
}

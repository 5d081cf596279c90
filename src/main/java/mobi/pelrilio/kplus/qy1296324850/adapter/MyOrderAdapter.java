/*
 * Binds a list of order maps to my_order_list_item rows. Each row shows the order number, the
 * date, the first delivery address entry and one nested shop_car_item view per goods entry. Orders
 * whose ordertype is "0" also get a status text and one action button. getView reads each map,
 * fills the cached ViewHolder views, and hands the review flag, payment type and state to
 * showStatus, which picks texts and visibilities. Per-row strings live in instance fields shared
 * across getView calls, so they are reset before each map is read. A tap on the action button
 * reports only the row position to the MyOrderCallBack.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Order rows, one map each, keyed by ThemeConfig constants; any key may be missing, and every
	 * read below checks for null first.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Address entries of the row being bound; getView resets this to null on each call, so a row
	 * without an address does not reuse the previous row's list.
	 */
	private List<Map<String, Object>> address;

	/**
	 * Scratch values for the row being bound, overwritten on every getView call; size is set once
	 * in the constructor and goes into every goods image URL.
	 */
	private String link = "", time = "", name = "", phone = "", addre = "",
			email = "", orderType = "", imageUrl = "", size = "",
			payType = "", isExamine ="",status = "",goodsStatsu = "", content = "";
	private MyOrderCallBack mCallBack;
	/**
	 * The button listener in getView passes the row position to the callback, not one of these
	 * codes.
	 */
	public final static int CANCEL_ORDER = 4;

	private BitmapUtils bitmapUtils;
	public final static int PAYMENT = 1;
	public final static int REFUND = 2;

	public final static int CONFIRM_GET_GOODS = 3;

	public final static int COMPLETE = 5;

	/**
	 * Receives the list position of the row whose action button was tapped; the receiver works out
	 * the action from that row's data.
	 */
	public interface MyOrderCallBack {
		public void callBack(int index);
	}

	public MyOrderAdapter(Context mContext, List<Map<String, Object>> list,
			String size, MyOrderCallBack mCallBack) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(this.mContext);
		this.mCallBack = mCallBack;
		this.size = size;

		bitmapUtils = new BitmapUtils(mContext);
	}

	/**
	 * Rebuilds the goods strip of one order row. It clears the layout, then inflates one
	 * shop_car_item per goods map and appends them in list order. Null or empty goods leave the
	 * layout as it is.
	 */
	private void addItemView(LinearLayout layout, final int position,
			List<Map<String, Object>> goods) {
		if (goods != null && goods.size() > 0) {
			if (layout != null) {
				// The container belongs to a possibly recycled row, so earlier goods views are
				// removed before new ones are added.
				layout.removeAllViews();
			}
			for (int i = 0; i < goods.size(); i++) {
				View view = this.inflater.inflate(R.layout.shop_car_item, null);
				TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
				// The shared item layout carries a status badge that the cart list uses; order
				// rows hide it.
				tvStatus.setVisibility(View.GONE);
				ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				CommonUtil.setTextStyle(tvTitle, ThemeConfig.color12);
				TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
				CommonUtil.setTextStyle(tvNum, ThemeConfig.color14);
				TextView tvNum1 = (TextView) view.findViewById(R.id.tvNum1);
				CommonUtil.setTextStyle(tvNum1, ThemeConfig.color12);
				TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				CommonUtil.setTextStyle(tvPrice, ThemeConfig.color14);
				TextView tvPrice1 = (TextView) view.findViewById(R.id.tvPrice1);
				CommonUtil.setTextStyle(tvPrice1, ThemeConfig.color12);
				if (goods.get(i).get(ThemeConfig.title) != null) {
					tvTitle.setText(String.valueOf(goods.get(i).get(
							ThemeConfig.title)));
				}
				if (goods.get(i).get(ThemeConfig.count) != null) {
					tvNum.setText(String.valueOf(goods.get(i).get(
							ThemeConfig.count)));
				}
				if (goods.get(i).get(ThemeConfig.price) != null) {
					// The raw map value is inserted as text into the yuan_unit format, with no
					// numeric parsing.
					tvPrice.setText(String.format(
							mContext.getString(R.string.yuan_unit),
							String.valueOf(goods.get(i).get(ThemeConfig.price))));
				}
							
				if (goods.get(i).get(ThemeConfig.image) != null) {
					imageUrl = String.valueOf(goods.get(i).get(
							ThemeConfig.image));
					// The URL is ImgServer() + "/" + size + path, so size "s/" and path "a.jpg"
					// give ImgServer() followed by "/s/a.jpg".
					imageUrl = ApiHelper.ImgServer() + "/" + size + imageUrl;
					bitmapUtils.display(imgView, imageUrl);
				}
				layout.addView(view);
			}
		}
	}

	/**
	 * Sets the status text, the goods-status line and the action button from the review flag,
	 * payment type and state. A review flag of "-1" overrides everything else. Otherwise the
	 * button is made visible and the branch is picked by payType "1" or "0", then by status; an
	 * empty status or payType, or an unlisted pair, sets no text. Example: payType "1" with status
	 * "2" shows already_send, puts content into tvGoodsStatus and labels the button
	 * confirm_take_it.
	 */
	private void showStatus(int position, String status, String payType,String isExamine,
			TextView tvStatus, TextView tvGoodsStatus, final Button btnStatus,
			String content) {
		if("-1".equals(isExamine)){
			tvStatus.setText(mContext.getString(R.string.order_cancel));
			tvGoodsStatus.setVisibility(View.GONE);
			btnStatus.setVisibility(View.GONE);
		}else{
			// The button is shown here first, so the branches below only hide it where no action
			// applies.
			btnStatus.setVisibility(View.VISIBLE);
			if ((!TextUtils.isEmpty(status))&&(!TextUtils.isEmpty(payType))){
				// 0：未支付 1：已付款，待发货 2已发货，待收货 3已完成（订单完成） 4:订单完成(完成订单)
				if ("1".equals(payType)) {
					if( "0".equals(status)){					
						tvStatus.setText(mContext.getString(R.string.wait_pay));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setText(mContext.getString(R.string.pay));
					}else if( "1".equals(status) ){ 
						tvStatus.setText(mContext.getString(R.string.pay_wait_send_goods));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setText(mContext.getString(R.string.refund));					
					}else if ( "2".equals(status)){
						tvStatus.setText(mContext.getString(R.string.already_send));
						// Only the shipped state shows tvGoodsStatus, filled with the order's
						// content value.
						tvGoodsStatus.setVisibility(View.VISIBLE);
						tvGoodsStatus.setText(content);
						btnStatus.setText(mContext.getString(R.string.confirm_take_it));					
					}else if( "3".equals(status)|| "4".equals(status)){
						tvStatus.setText(mContext.getString(R.string.trade_complete));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}
					//15 已关闭,14 退款成功,10 等待退款,12已处理
					else if("15".equals(status)){
						tvStatus.setText(mContext.getString(R.string.order_close));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}else if("14".equals(status)){
						tvStatus.setText(mContext.getString(R.string.refund_success));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}else if("10".equals(status)){
						tvStatus.setText(mContext.getString(R.string.wait_refund));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}else if("12".equals(status)){
						tvStatus.setText(mContext.getString(R.string.refund_dispose));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}
				}else if("0".equals(payType)){
					//0、1 待发货
					if( "0".equals(status)|| "1".equals(status)){					
						// With payType "0", states "0" and "1" both show wait_send_goods with a
						// cancel_order button; this path has no branch for the refund states 10 to
						// 15.
						tvStatus.setText(mContext.getString(R.string.wait_send_goods));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setText(mContext.getString(R.string.cancel_order));
					}else if( "2".equals(status) ){ //已发货,待收货
						tvStatus.setText(mContext.getString(R.string.already_send));
						tvGoodsStatus.setVisibility(View.VISIBLE);
						tvGoodsStatus.setText(content);
						btnStatus.setText(mContext.getString(R.string.confirm_take_it));					
					}else if( "3".equals(status)|| "4".equals(status)){
						tvStatus.setText(mContext.getString(R.string.trade_complete));
						tvGoodsStatus.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
					}
					
				}			
			}
		}		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order map; callers that need the data index their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up and styled only when a row is first inflated; recycled rows take the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.my_order_list_item,
					null);
			holder = new ViewHolder();
			holder.tvOrderNum = (TextView) convertView
					.findViewById(R.id.tvOrderNum);
			CommonUtil.setTextStyle(holder.tvOrderNum, ThemeConfig.color13);

			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			CommonUtil.setTextStyle(holder.tvTime, ThemeConfig.color13);

			holder.layoutItem = (LinearLayout) convertView
					.findViewById(R.id.layoutItem);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			CommonUtil.setTextStyle(holder.tvName, ThemeConfig.color13);

			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			CommonUtil.setTextStyle(holder.tvPhone, ThemeConfig.color13);

			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			CommonUtil.setTextStyle(holder.tvAddress, ThemeConfig.color13);

			holder.tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
			CommonUtil.setTextStyle(holder.tvEmail, ThemeConfig.color13);

			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			CommonUtil.setTextStyle(holder.tvStatus, ThemeConfig.color13);
			
			holder.tvGoodsStatus = (TextView) convertView
					.findViewById(R.id.tvGoodsStatus);
			CommonUtil.setTextStyle(holder.tvGoodsStatus, ThemeConfig.color14);

			holder.btnStatus = (Button) convertView
					.findViewById(R.id.btnStatus);
			// The button background is a normal/pressed state drawable built from two asset
			// images.
			JLCommonUtils.bindStateListDrawable(
					holder.btnStatus,
					JLCommonUtils.fetchDrawable(mContext,
							"btn_online_commit_nor.9.png"),
					JLCommonUtils.fetchDrawable(mContext,
							"btn_online_commit_pres.9.png"));

			holder.layoutStatus = (RelativeLayout) convertView.findViewById(R.id.layoutStatus);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tvLine);
			JLCommonUtils.setViewBackgroundDrawable(mContext, holder.tvLine, "order_line.png");
			holder.tvLine2 = (TextView) convertView.findViewById(R.id.tvLine2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These fields keep their values between calls, so they are cleared here; without this, a
		// row missing a key would show the previous row's value.
		link = ""; time = ""; goodsStatsu = ""; address = null;
		name = ""; phone = ""; addre = ""; email = "";
		if (list.get(position).get(ThemeConfig.link) != null) {
			link = String.valueOf(list.get(position).get(ThemeConfig.link));
		}
		if (list.get(position).get(ThemeConfig.pubdate) != null) {
			time = String.valueOf(list.get(position).get(ThemeConfig.pubdate));
		}

		if (list.get(position).get(ThemeConfig.state) != null) {
			goodsStatsu = String.valueOf(list.get(position).get(
					ThemeConfig.state));
		}
		// The state value is the default text; showStatus may replace it with content or hide the
		// view.
		holder.tvGoodsStatus.setText(goodsStatsu);
		holder.tvOrderNum.setText(String.format(
				mContext.getString(R.string.order_id_format), link));
		holder.tvTime.setText(time);

		if (list.get(position).get(ThemeConfig.address) != null) {
			// This cast requires a List of maps under the address key, and any other type throws
			// ClassCastException; only the first entry is displayed.
			address = (List) list.get(position).get(ThemeConfig.address);
		}
		if (address != null && address.size() > 0 && address.get(0) != null) {
			if (address.get(0).get(ThemeConfig.name) != null) {
				name = String.valueOf(address.get(0).get(ThemeConfig.name));
			}
			if (address.get(0).get(ThemeConfig.phone) != null) {
				phone = String.valueOf(address.get(0).get(ThemeConfig.phone));
			}
			if (address.get(0).get(ThemeConfig.address) != null) {
				addre = String.valueOf(address.get(0)
						.get(ThemeConfig.address));
			}
			if (address.get(0).get(ThemeConfig.email) != null) {
				email = String.valueOf(address.get(0).get(ThemeConfig.email));
			}
		}
		holder.tvName.setText(name);
		holder.tvPhone.setText(phone);
		holder.tvAddress.setText(addre);
		holder.tvEmail.setText(email);

		if (list.get(position).get(ThemeConfig.goods) != null) {
			addItemView(holder.layoutItem, position,
					(List) list.get(position).get(ThemeConfig.goods));
		}
		// "0" shows the status area and runs showStatus, any other value hides the area and the
		// second divider, and a missing value hides only the divider.
		if (list.get(position).get(ThemeConfig.ordertype) != null) {
			holder.tvLine2.setVisibility(View.VISIBLE);
			orderType = String.valueOf(list.get(position).get(
					ThemeConfig.ordertype));
			if ("0".equals(orderType)) {
				holder.layoutStatus.setVisibility(View.VISIBLE);
				// Cleared first so values from the previously bound row cannot reach showStatus.
				isExamine = ""; payType = ""; status = ""; content = "";
				if (list.get(position).get(ThemeConfig.isexamine) != null) {
					isExamine = String.valueOf(list.get(position)
							.get(ThemeConfig.isexamine));
				}
				if (list.get(position).get(ThemeConfig.payment_type) != null) {
					payType = String.valueOf(list.get(position).get(
							ThemeConfig.payment_type));
				}
				if (list.get(position).get(ThemeConfig.state) != null) {
					status = String.valueOf(list.get(position).get(
							ThemeConfig.state));
				}
				if (list.get(position).get(ThemeConfig.content) != null) {
					content = String.valueOf(list.get(position).get(
							ThemeConfig.content));
				}
				showStatus(position, status, payType,isExamine, holder.tvStatus,
						holder.tvGoodsStatus, holder.btnStatus, content);
			} else {
				holder.layoutStatus.setVisibility(View.GONE);
				holder.tvLine2.setVisibility(View.GONE);
			}
		}else{
			holder.tvLine2.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so the captured position matches the row this
		// recycled view now shows.
		holder.btnStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.callBack(position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so lookup and styling run once per inflated row.
	 */
	private class ViewHolder {
		TextView tvOrderNum, tvStatus,tvGoodsStatus,tvTime, tvName, tvPhone,tvEmail,
				tvAddress,tvLine,tvLine2;
		LinearLayout layoutItem;
		Button btnStatus;
		RelativeLayout layoutStatus;

	}
}

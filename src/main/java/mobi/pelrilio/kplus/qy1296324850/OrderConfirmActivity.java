/*
 * Confirms a shopping-cart order before it is sent. Items and total come from ShopCarActivity's
 * static payList and totalPrice, and contact details and payment mode come from the launching
 * Intent. addOrderView draws one row per item and builds orderInfo, which commitOrder posts to
 * "orderedit/goods". On success, payment mode "1" hands the returned order and key to
 * AlipayExpress; any other mode clears the cart entries and opens GoodsDetail. onCreate runs
 * initViews, then initData, then addOrderView, so orderInfo exists before confirm can be pressed.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.alipay.AlipayExpress;
import mobi.pelrilio.kplus.qy1296324850.alipay.Result;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class OrderConfirmActivity extends BaseActivity {

	private RelativeLayout layoutTopBg = null;
	private TextView tv_title = null;
	private Button btn_title_left = null;
	private TextView tvGoodsList = null;
	private LinearLayout layoutItem = null;
	private TextView tvAddressTitle = null;
	private TextView tvPersonName = null;
	private TextView tvPersonPhone = null;
	private TextView tvPersonAddress = null;
	private TextView tvPayTitle = null;
	private TextView tvPayFun = null;
	private TextView tvTotalPrice = null;
	private Button btnConfirm = null;

	private Intent intent = null;
	/**
	 * Copied from ShopCarActivity.totalPrice in initData; sent as "totalAll" and as the Alipay
	 * amount.
	 */
	private double totalPrice = 0.00d;
	private String name = "";
	private String phone = "";
	private String address = "";
	// 支付状态 1 在线支付 其他 餐后付款
	private String payStatus = "0";
	private List<Map<String, String>> list = null;

	/**
	 * Holds an "id-num#" segment per item: ids 4 and 5 with counts 2 and 3 give "4-2#5-3#", which
	 * commitOrder trims to "4-2#5-3".
	 */
	private String orderInfo = "";
	/**
	 * Only a per-row scratch value; after the loop it holds the last item's id.
	 */
	private String orderId = "";
	private ProgressDialog mProgressDialog = null;
	private LinearLayout layoutMain = null;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.btnConfirm:
				commitOrder();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the rows before redrawing them, but orderInfo is only appended to here, so each call
	 * adds every item again; it runs once, from initData.
	 */
	private void addOrderView() {
		if (list != null && list.size() > 0) {
			if (layoutItem != null) {
				layoutItem.removeAllViews();
			}

			for (int i = 0; i < list.size(); i++) {

				@SuppressWarnings("static-access")
				View view = getLayoutInflater().from(this).inflate(R.layout.order_confirm_item, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				CommonUtil.setTextStyle(tvTitle, ThemeConfig.color13);

				TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
				CommonUtil.setTextStyle(tvNum, ThemeConfig.color14);

				TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				CommonUtil.setTextStyle(tvPrice, ThemeConfig.color14);

				String title = list.get(i).get("title");
				String num = list.get(i).get("num");
				// The price key comes from ThemeConfig.price, while title, num and id use literal
				// keys.
				String price = list.get(i).get(ThemeConfig.price);
				orderId = list.get(i).get("id");

				// Missing values fall back to defaults, so an item with no id and count 2 adds the
				// segment "-2#" and shows count 0 only when num itself is missing.
				if (TextUtils.isEmpty(title)) {
					title = "";
				}

				if (TextUtils.isEmpty(num)) {
					num = "0";
				}

				if (TextUtils.isEmpty(price)) {
					price = "0.00";
				}

				if (TextUtils.isEmpty(orderId)) {
					orderId = "";
				}
				orderInfo = orderInfo + orderId + "-" + num + "#";

				tvTitle.setText(title);
				tvNum.setText(String.format(getString(R.string.num_format), num));
				tvPrice.setText(String.format(getString(R.string.price_format), price));

				layoutItem.addView(view);

			}
		}
	}

	/**
	 * Subject and body default to "orders#key" and are replaced by the first item's title and
	 * description when those are non-empty.
	 */
	private void alipay(String orders, String key) {

		
		String subject = String.format("%s#%s", orders,key);
		String body = String.format("%s#%s", orders,key);
		if (list != null && list.size() > 0 && list.get(0) != null) {
			
			if (!TextUtils.isEmpty(list.get(0).get(ThemeConfig.title))) {
				subject = list.get(0).get(ThemeConfig.title);
			}
			
			if (!TextUtils.isEmpty(list.get(0).get(ThemeConfig.description))) {
				body = list.get(0).get(ThemeConfig.description);
			}
		}
		
		
		// The callback URL is formatted from the alipay_call_back string with company_id and
		// host_name.
		AlipayExpress alipay = new AlipayExpress(this, key, orders, String.valueOf(totalPrice), subject, body, 
				String.format(getString(R.string.alipay_call_back), getString(R.string.company_id), getString(R.string.host_name))
				, new Result.PayQuickCallBack() {
					
					@Override
					public void callBack(String result) {
						// Only the result string "9000" clears the cart entries and moves to
						// GoodsDetail. Any other result leaves this screen open.
						if (!TextUtils.isEmpty(result) && "9000".equals(result)) {
							deleteShopCar();
							Intent intent=new Intent(OrderConfirmActivity.this, GoodsDetail.class);
							startActivity(intent);
							finish();
						}
					}
				});
	
	}

	/**
	 * Runs only with items and a non-empty orderInfo. Because the field itself is trimmed,
	 * pressing confirm again sends the same "4-2#5-3" rather than cutting another segment.
	 */
	private void commitOrder() {
		if (list != null && list.size() > 0 && !TextUtils.isEmpty(String.valueOf(totalPrice)) && !TextUtils.isEmpty(orderInfo)) {
			if (orderInfo.endsWith("#")) {
				orderInfo = orderInfo.substring(0, orderInfo.lastIndexOf("#"));
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("list", orderInfo);// 4-2#5-3#6-6#8-4等
			params.put("name", name);
			params.put("phone", phone);
			params.put("email", "");
			params.put("address", address);
			params.put("description", "");
			params.put("payment_type", payStatus);
			params.put("totalAll", String.valueOf(totalPrice));

			// init shows a progress dialog and finish dismisses it, so the dialog is expected to
			// be closed whichever of the other callbacks runs.
			mHttpPost.handleReq(JLCommonUtils.getApiUrl(this, mPrefUtils, "orderedit/goods"), params, new AsyncPostHandleCallback() {
				@Override
				public void finish(Context context) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}

				@Override
				public void handleFailure(Context context, String errMsg) {
					CommonUtils.showToast(context, errMsg, Toast.LENGTH_SHORT);
				}

				@Override
				public void handleSuccess(Context context, Object object) {
					CommonUtils.showToast(context, R.string.submit_ok, Toast.LENGTH_SHORT);
					if (!TextUtils.isEmpty(String.valueOf(object))) {
						// In online mode the response must hold "order#key": "123#abc" calls
						// alipay("123", "abc"). A response without "#" only shows the success
						// toast.
						if ("1".equals(payStatus)) {
							String orders = String.valueOf(object);
							if (orders.contains("#")) {
								String[] orderResult = orders.split("#");
								if (orderResult != null && orderResult.length > 1) {
									alipay(orderResult[0], orderResult[1]);
								}
							}
						} else {
							// 非在线支付：提交成功后清空购物车并返回
							deleteShopCar();

							Intent intent = new Intent(OrderConfirmActivity.this, GoodsDetail.class);
							// With FLAG_ACTIVITY_CLEAR_TOP, an existing GoodsDetail in the back
							// stack is brought forward and the activities above it are closed.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish(OrderConfirmActivity.this);

						}
					}
				}

				@Override
				public void handleUnavailableNetwork(Context context) {
					CommonUtils.showToast(context, R.string.network_unavaiable, Toast.LENGTH_SHORT);
				}

				@Override
				public void init(Context context) {
					mProgressDialog = ProgressDialog.show(context, "", getString(R.string.submitting_msg), true);
				}
			});
		}
	}

	/**
	 * Collects every item's "link" value, nulls included, and has DataCacheUtils remove those cart
	 * entries.
	 */
	private void deleteShopCar() {
		if (list != null && list.size() > 0) {
			List<String> orderList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				orderList.add(list.get(i).get("link"));
			}
			DataCacheUtils.deleteShopCar(orderList);
		}
	}

	/**
	 * list ends up as the very same object as ShopCarActivity.payList, not a copy; the new
	 * ArrayList is replaced at once. Missing extras default to payStatus "0" and empty contact
	 * fields.
	 */
	private void initData() {

		totalPrice = ShopCarActivity.totalPrice;
		list = new ArrayList<Map<String, String>>();
		list = ShopCarActivity.payList;

		intent = getIntent();
		if (intent != null) {

			if (intent.getStringExtra("paystatus") != null) {
				payStatus = intent.getStringExtra("paystatus");

			} else {
				payStatus = "0";
			}

			if (intent.getStringExtra("name") != null) {
				name = intent.getStringExtra("name");

			} else {
				name = "";
			}

			if (intent.getStringExtra("phone") != null) {
				phone = intent.getStringExtra("phone");

			} else {
				phone = "";
			}

			if (intent.getStringExtra("address") != null) {
				address = intent.getStringExtra("address");

			} else {
				address = "";
			}

		}

		tvTotalPrice.setText(String.format(getString(R.string.total_price_format), totalPrice));
		tvPersonName.setText(name);
		tvPersonPhone.setText(phone);
		tvPersonAddress.setText(address);

		// Mode "1" shows the first Alipay icon; every other value shows the second.
		if ("1".equals(payStatus)) {
			tvPayFun.setBackgroundResource(R.drawable.icon_alipay_1);
		} else {
			tvPayFun.setBackgroundResource(R.drawable.icon_alipay_2);
		}

		addOrderView();

	}

	/**
	 * The views must be looked up before initData, which writes into them at the end of this
	 * method.
	 */
	private void initViews() {

		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.order_confirm_detail));
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		tvGoodsList = (TextView) findViewById(R.id.tvGoodsList);
		layoutItem = (LinearLayout) findViewById(R.id.layoutItem);
		tvAddressTitle = (TextView) findViewById(R.id.tvAddressTitle);
		tvPersonName = (TextView) findViewById(R.id.tvPersonName);
		tvPersonPhone = (TextView) findViewById(R.id.tvPersonPhone);
		tvPersonAddress = (TextView) findViewById(R.id.tvPersonAddress);
		tvPayTitle = (TextView) findViewById(R.id.tvPayTitle);
		tvPayFun = (TextView) findViewById(R.id.tvPayFun);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);

		btn_title_left.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);

		initData();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderconfirm);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	/**
	 * The menu key is swallowed; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Reapplies theme colors and loads backgrounds by file name on every resume. The confirm
		// button gets a normal and a pressed image bound as a state list.
		super.onResume();
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvGoodsList, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvAddressTitle, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPayTitle, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvTotalPrice, ThemeConfig.color14);
		CommonUtil.setTextStyle(tvPersonName, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvPersonPhone, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvPersonAddress, ThemeConfig.color13);

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		JLCommonUtils.bindStateListDrawable(btnConfirm, JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));

		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left, "btn_back_n.png");

	}
}

/*
 * Lets the user pick cash on delivery or Alipay and enter name, phone and address, then starts
 * OrderConfirmActivity with those values. The person-info view and the payment-choice view are
 * each inflated once; showPop wraps one of them in a new PopupWindow on every open, and `pop`
 * keeps the latest one for closePop. Saved contact details go to shared preferences and are
 * reloaded into both the popup fields and the summary labels on create. getAlipayInfo copies
 * Alipay settings from the server into the static fields of Keys. Only when all of them are
 * present does the payment row get a click listener, so without them the choice stays at cash on
 * delivery.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.alipay.Keys;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class PaymentActivity extends BaseActivity {

	private RelativeLayout layoutTopBg = null;
	private TextView tv_title = null;
	private Button btn_title_left = null;
	/**
	 * Payment-method row; it is clickable only after getAlipayInfo finds complete Alipay settings.
	 */
	private RelativeLayout layoutPay = null;
	private RelativeLayout layoutAddress = null;
	private TextView tvPayment = null;
	private TextView tvPayment1 = null;
	private TextView tvName = null;
	private TextView tvAddress = null;
	private Button btnConfirm = null;
	private TextView tvPayIcon = null;
	private TextView tvPersonPhone = null;

	/**
	 * Activity root; it anchors every popup and takes the main background image.
	 */
	private LinearLayout layout = null;
	private PopupWindow pop = null;
	/**
	 * Person-info popup content; its edit texts are the source checkInfo and saveInfo read from.
	 */
	private View view = null;
	private TextView tvPersonName = null;
	private EditText etPersonName = null;
	private TextView tvPhone = null;
	private EditText etPhone = null;
	private TextView tvPersonAddress = null;
	private EditText etAddress = null;
	private Button btnSave = null;
	/**
	 * Payment-choice popup content holding the Alipay and cash-on-delivery options.
	 */
	private View mView = null;
	private TextView tvAlipay = null;
	private TextView tvArrivePay = null;

	private int payStatus = 0;// 支付状态 0表示货到付款 1表示支付宝

	/**
	 * Loading dialog; set only when getAlipayInfo runs with status true, and reset to null by
	 * dismissDialog.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		ComponentsManager.getComponentManager().pushComponent(this);

		// Views must be bound before getAlipayInfo, whose callback touches layoutPay and the
		// listener.
		initViews();
		getAlipayInfo(true);
	}

	private void initViews() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.choose_pay_way));
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		layoutPay = (RelativeLayout) findViewById(R.id.layoutPay);
		layoutAddress = (RelativeLayout) findViewById(R.id.layoutAddress);
		tvPayment = (TextView) findViewById(R.id.tvPayment);
		tvPayment1 = (TextView) findViewById(R.id.tvPayment1);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		tvPayIcon = (TextView) findViewById(R.id.tvPayIcon);
		tvPersonPhone = (TextView) findViewById(R.id.tvPersonPhone);

		// The listener field is set by its initializer before onCreate runs, so it is never null
		// here; layoutPay is deliberately left without it.
		btn_title_left.setOnClickListener(listener);
		layoutAddress.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);

		// initPopView runs after the summary labels are bound because getInfo writes to tvName,
		// tvPersonPhone and tvAddress.
		initPopView();
	}

	private void initPopView() {
		layout = (LinearLayout) findViewById(R.id.layout);

		getLayoutInflater();
		// Inflated without a parent because the view becomes a PopupWindow's content, not part of
		// the activity layout.
		view = LayoutInflater.from(PaymentActivity.this).inflate(
				R.layout.pop_person, null);

		tvPersonName = (TextView) view.findViewById(R.id.tvPersonName);
		etPersonName = (EditText) view.findViewById(R.id.etPersonName);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		etPhone = (EditText) view.findViewById(R.id.etPhone);
		tvPersonAddress = (TextView) view.findViewById(R.id.tvPersonAddress);
		etAddress = (EditText) view.findViewById(R.id.etAddress);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(listener);

		// Prefill happens once here, right after the edit texts are found.
		getInfo();

		getLayoutInflater();
		mView = LayoutInflater.from(PaymentActivity.this).inflate(
				R.layout.pop_pay, null);
		tvAlipay = (TextView) mView.findViewById(R.id.tvAlipay);
		tvArrivePay = (TextView) mView.findViewById(R.id.tvArrivePay);
		tvAlipay.setOnClickListener(listener);
		tvArrivePay.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvPayment, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPayment1, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvName, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPersonPhone, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvAddress, ThemeConfig.color13);
		JLCommonUtils.setViewBackgroundDrawable(this, layout, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,
				"bg_top.png");
		JLCommonUtils.bindStateListDrawable(btnConfirm,
				JLCommonUtils.fetchDrawable(this,
						"btn_online_commit_nor.9.png"),
				JLCommonUtils.fetchDrawable(this,
						"btn_online_commit_pres.9.png"));
		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left,
				"btn_back_n.png");
		JLCommonUtils.bindStateListDrawable(btnSave,
				JLCommonUtils.fetchDrawable(this,
						"btn_online_commit_nor.9.png"),
				JLCommonUtils.fetchDrawable(this,
						"btn_online_commit_pres.9.png"));
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.layoutPay:
				showPop(mView);
				break;
			case R.id.layoutAddress:
				showPop(view);
				break;
			case R.id.btnConfirm:
				checkInfo();
				break;
			// Choosing a method updates payStatus and the summary icon and texts together, so the
			// row always shows the value checkInfo will send.
			case R.id.tvAlipay:// 支付宝支付popwindow
				payStatus = 1;
				closePop();
				tvPayIcon.setBackgroundResource(R.drawable.icon_alipay);
				tvPayment.setText(getString(R.string.hint_alipay_1));
				tvPayment1.setText(getString(R.string.hint_alipay_2));
				break;
			case R.id.tvArrivePay:
				payStatus = 0;
				closePop();
				tvPayIcon.setBackgroundResource(R.drawable.icon_nopay);
				tvPayment.setText(getString(R.string.hint_pay_1));
				tvPayment1.setText(getString(R.string.hint_pay_2));
				break;
			case R.id.btnSave:// 保存个人信息popwindow
				// The popup closes first; the typed values are then stored and shown even if the
				// user did not press save before confirming.
				closePop();
				saveInfo();
				break;
			}
		}
	};

	private void closePop() {
		// `pop` is null until the first showPop, so closing before any popup was opened is a
		// no-op.
		if (pop != null) {
			pop.dismiss();
		}
	}

	private void checkInfo() {
		// Values come from the popup's edit texts, not from the summary labels, so text typed but
		// not saved still counts.
		String name = etPersonName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
				&& !TextUtils.isEmpty(address)) {
			// The trimmed phone must match the whole anchored pattern; otherwise only a toast is
			// shown and no activity starts.
			if (!StringUtils.validInput(phone,
					"^(1(([35789][0-9])|(47)))\\d{8}$")) {
				Toast.makeText(PaymentActivity.this,
						getString(R.string.plase_input_phone_num),
						Toast.LENGTH_LONG).show();
			} else {
				// 说明用户信息输入成功
				Intent intent = new Intent(PaymentActivity.this,
						OrderConfirmActivity.class);
				// payStatus is sent as text, "0" for cash on delivery or "1" for Alipay.
				intent.putExtra("paystatus", String.valueOf(payStatus));
				intent.putExtra("name", name);
				intent.putExtra("address", address);
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
		} else {
			Toast.makeText(PaymentActivity.this,
					getString(R.string.plase_input_user_info),
					Toast.LENGTH_LONG).show();
		}
	}

	private void saveInfo() {
		// Each field is stored only when non-empty after trimming, so clearing a field leaves the
		// earlier saved value and label in place.
		if (!TextUtils.isEmpty(etPersonName.getText().toString().trim())) {
			CommonUtil.setSharePreferences(this,
					getString(R.string.person_name), etPersonName.getText()
							.toString().trim());
			tvName.setText(etPersonName.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			CommonUtil.setSharePreferences(this,
					getString(R.string.person_phone), etPhone.getText()
							.toString().trim());
			tvPersonPhone.setText(etPhone.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(etAddress.getText().toString().trim())) {
			CommonUtil.setSharePreferences(this,
					getString(R.string.person_address), etAddress.getText()
							.toString().trim());
			tvAddress.setText(etAddress.getText().toString().trim());
		}
	}

	private void getInfo() {

		// The preference keys are localized strings, so saved details are found only under the
		// same resource text.
		String szName = CommonUtil.getSharePreferences(this,
				getString(R.string.person_name));
		String szPhone = CommonUtil.getSharePreferences(this,
				getString(R.string.person_phone));
		String szAdress = CommonUtil.getSharePreferences(this,
				getString(R.string.person_address));
		etPersonName.setText(szName);
		etPhone.setText(szPhone);
		etAddress.setText(szAdress);

		// Labels are overwritten only by non-empty saved values; otherwise the layout's default
		// text stays.
		if (!TextUtils.isEmpty(szName)) {
			tvName.setText(szName);
		}
		if (!TextUtils.isEmpty(szPhone)) {
			tvPersonPhone.setText(szPhone);
		}
		if (!TextUtils.isEmpty(szAdress)) {
			tvAddress.setText(szAdress);
		}
	}

	private void showPop(View v) {
		// A new focusable window is built on every call, so the previous one is no longer
		// referenced by `pop`.
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow dismisses on outside touches only when
		// it has one.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling the field makes repeated calls from finish, handleEmpty and handleResult
			// harmless.
			dialog = null;
		}
	}

	public void getAlipayInfo(final boolean status) {
		// Without a network nothing is requested, so the payment row never becomes clickable in
		// this session.
		if (CommonUtil.networkIsAvaiable(PaymentActivity.this)) {

			String url = ApiHelper.HostServer(mPrefUtils) + "alipaylist/goods/";
			mHttpGet.handleReq(url, new AsyncGetHandleCallback() {
				@Override
				public void init(Context iContext) {
					// The status flag decides both whether a loading dialog appears and whether
					// the row listener is attached afterwards.
					if (status) {
						dialog = new ProgressDialog(PaymentActivity.this);
						dialog.setMessage(getString(R.string.loading));
						dialog.show();
					}
				}

				@Override
				public void finish(Context iContext) {
					dismissDialog();
				}

				@Override
				public void handleEmpty(Context iContext) {
					dismissDialog();
				}

				@SuppressWarnings("unchecked")
				@Override
				public void handleResult(Context iContext, String url,
						Map<String, Object> result) {
					dismissDialog();
					if (result != null && !result.isEmpty()
							&& result.get("item") != null) {
						List<Map<String, String>> list = (List<Map<String, String>>) result
								.get("item");
						if (list != null && list.size() > 0
								&& list.get(0) != null
								&& !list.get(0).isEmpty()) {
							// Only the first entry of "item" is read; any further entries are
							// ignored.
							Map<String, String> map = list.get(0);

							// Each key is copied only when present, so a missing key keeps
							// whatever value Keys already held. These are static fields, so values
							// persist across instances of this activity.
							if (map.get("partner") != null) {
								Keys.DEFAULT_PARTNER = String.valueOf(map
										.get("partner"));
							}

							if (map.get("seller_email") != null) {
								Keys.DEFAULT_SELLER = String.valueOf(map
										.get("seller_email"));
							}
							if (map.get("private_key") != null) {
								Keys.PRIVATE = String.valueOf(map
										.get("private_key"));
							}
							if (map.get("public_key") != null) {
								Keys.PUBLIC = String.valueOf(map
										.get("public_key"));
							}
						}
					}

					/**
					 * 添加点击事件
					 */
					if (status) {
						// Every setting must be non-empty, checked after the copy above; for
						// example, with no public key from the server and an empty Keys.PUBLIC,
						// the row stays unclickable and payStatus stays 0.
						if (!TextUtils.isEmpty(Keys.DEFAULT_PARTNER)
								&& !TextUtils.isEmpty(Keys.DEFAULT_SELLER)
								&& !TextUtils.isEmpty(Keys.DEFAULT_SELLER)
								&& !TextUtils.isEmpty(Keys.PRIVATE)
								&& !TextUtils.isEmpty(Keys.PUBLIC)) {
							layoutPay.setOnClickListener(listener);
						}
					}
				}
			});
		}
	}
}

/*
 * Shows an editable profile form for name, nickname, address and phone, fills it from stored
 * preferences, checks it on submit and posts the changes to the server. initView binds the views
 * and fills the fields from preferences during onCreate. onResume reapplies the theme colours and
 * background images each time the screen comes back. onClick checks the four fields in order and
 * calls updateUser only when every check passes. updateUser sends the request and, only on
 * success, writes the new values back to preferences and closes the screen, so the stored profile
 * matches what the server accepted.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class ModifyUserInfo extends BaseActivity implements View.OnClickListener {

	// 用户名
	private EditText et_username = null;
	// 昵称
	private EditText et_nickname = null;
	// 地址
	private EditText et_address = null;
	// 电话
	private EditText et_tel = null;
	// 修改个人资料按钮
	private Button btn_submit = null;
	// 显示大标题栏的 布局容器
	private RelativeLayout layoutTopBg = null;
	// 最外层 布局容器
	private LinearLayout layoutMain = null;
	// 各输入项的标签
	private TextView tvUserName,tvNickName,tvPhone,tvAddress;
	// 顶部的分类标题
	private TextView tvTitle;
	// 返回上一页按钮
	private Button btnBack;


	/**
	 * 初始化数据
	 */
	private void initView(){
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tvUserName =  (TextView)findViewById(R.id.tvUserName);
		tvNickName =  (TextView)findViewById(R.id.tvNickName);
		tvPhone =  (TextView)findViewById(R.id.tvPhone);
		tvAddress =  (TextView)findViewById(R.id.tvAddress);
		tvTitle =  (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.modify_pwd_title);
		btnBack =  (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		// Any non-null "tab" extra hides the back button that was just made visible; the extra's
		// value is never read.
		if(getIntent()!=null && getIntent().getStringExtra("tab")!=null) {
			btnBack.setVisibility(View.GONE);
		}
		
		
		et_address = (EditText)findViewById(R.id.et_address);
		et_username = (EditText)findViewById(R.id.et_username);
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		et_tel = (EditText) findViewById(R.id.et_tel);
		// The empty-string default leaves a field blank when nothing has been stored for it yet.
		et_address.setText(mPrefUtils.getData(R.string.pref_address, ""));
		et_username.setText(mPrefUtils.getData(R.string.pref_username, ""));
		et_nickname.setText(mPrefUtils.getData(R.string.pref_nickname, ""));
		et_tel.setText(mPrefUtils.getData(R.string.pref_mobile, ""));
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// A non-empty title extra replaces the title set above; a missing or empty one keeps it.
		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if(!TextUtils.isEmpty(title))
				tvTitle.setText(title);
		}

	}
	
	/**
	 * 修改用户信息接口
	 * @param aContext
	 * @param username
	 * @param tel
	 * @param address
	 * @param nickname
	 */
	private void updateUser(Context aContext,
			final String username, final String tel, final String address, final String nickname){

		// The "link" entry carries the stored member id, so a user with no stored id sends an
		// empty string for it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", tel);// 手机号码
		params.put("address", address);// 地址
		params.put("username", username);// 姓名
		params.put("nickname", nickname);// 用户昵称
		params.put("link", mPrefUtils.getData(R.string.pref_memberid, ""));// 用户uid
		String url = ApiHelper.Register(mPrefUtils);
		// init and finish bracket the request with the shared progress dialog, so the dialog is
		// dismissed whichever result handler runs.
		mHttpPost.handleReq(url, params, new AsyncPostHandleCallback(){
			@Override
			public void init(Context aContext) {
				CommonUtil.showProgressDialog(ModifyUserInfo.this);
			}

			@Override
			public void finish(Context aContext) {
				CommonUtil.dismissProgressDialog();
			}

			@Override
			public void handleSuccess(Context aContext, Object result) {
				// Preferences are written only here, after the server reports success. A failed
				// request therefore leaves the stored profile unchanged while the typed values
				// stay in the fields for a retry.
				Log.d("Result", result.toString());
				mPrefUtils.saveData(R.string.pref_username, username);
				mPrefUtils.saveData(R.string.pref_mobile, tel);
				mPrefUtils.saveData(R.string.pref_nickname, nickname);
				mPrefUtils.saveData(R.string.pref_address, address);
				CommonUtils.showToast(ModifyUserInfo.this, getString(R.string.modify_ok), Toast.LENGTH_LONG);
				ModifyUserInfo.this.finish();

			}

			@Override
			public void handleFailure(Context aContext, String reason) {
				// The screen stays open on failure and shows the server's reason as a long toast.
				CommonUtils.showToast(ModifyUserInfo.this, reason, Toast.LENGTH_LONG);

			}});
	}


	@Override
	public void onClick(View v) {
		// The click sound plays for every click, including the back button.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_submit://修改个人信息
			String strUserName = null;
			String strNickName = null;
			String strAddress = null;
			String strTel = null;

			// Each failed check's break leaves the whole switch, so only the first empty field
			// shows its hint. For example, an empty nickname shows the nickname hint, and the
			// address and phone are not examined.
			if(et_username.getText() != null) {
				strUserName = et_username.getText().toString();
				if("".equals(strUserName)) {
					CommonUtils.showToast(this, getString(R.string.login_username_hint), Toast.LENGTH_LONG);
					break;
				}
			}
			if(et_nickname.getText() != null) {
				strNickName = et_nickname.getText().toString();
				if("".equals(strNickName)) {
					CommonUtils.showToast(this, getString(R.string.login_nickname_hint), Toast.LENGTH_LONG);
					break;
				}
			}
			if(et_address.getText() != null) {
				strAddress = et_address.getText().toString();
				if("".equals(strAddress)) {
					CommonUtils.showToast(this, getString(R.string.login_address_hint), Toast.LENGTH_LONG);
					break;
				}
			}
			if(et_tel.getText() != null) {
				strTel = et_tel.getText().toString();
				// The phone number must be 11 digits: a 1, then 3, 5, 7, 8 or 9 followed by any
				// digit, or 47, then eight more digits. For example, "13812345678" passes, while
				// "14012345678" and "1381234567" fail.
				if("".equals(strTel) || !StringUtils.validInput(strTel, "^(1(([35789][0-9])|(47)))\\d{8}$")) {
					CommonUtils.showToast(this, getString(R.string.login_mobile_hint), Toast.LENGTH_LONG);
					break;
				}
			}
			// If getText returned null for a field, its string stays null, and the request is
			// skipped without any toast.
			if (strUserName != null && strTel != null && strAddress !=null && strNickName !=null)
				updateUser(this, strUserName, strTel, strAddress, strNickName);
			break;
		case R.id.btn_title_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		this.initView();
		// 把当前Activity放入到管理器中
		ComponentsManager.getComponentManager().pushComponent(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the Menu key so it does nothing; every other key gets the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Styling runs in onResume, so the theme colours and background images are reapplied
		// whenever the screen returns to the foreground.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvUserName, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvNickName, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvAddress, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_address, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_tel, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_username, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_nickname, ThemeConfig.color12);
		// 设置整个页面最外层窗口的 背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		// 设置顶部大标题栏背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,
				"bg_top.png");
		// 返回按钮的背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		// 设置 修改按钮的背景图片
		JLCommonUtils.bindStateListDrawable(btn_submit, JLCommonUtils.fetchDrawable(this, 
				"btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(this, 
						"btn_online_commit_pres.9.png"));

	}

}

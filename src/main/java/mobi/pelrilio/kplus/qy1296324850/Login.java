/*
 * Login screen. It checks the typed username and password and posts them to the login API. On
 * success it stores the account, clears cached profile preferences, marks the session logged in,
 * reloads the XMPP service, broadcasts LOGINED and closes. The request callback's init shows a
 * progress dialog and its finish dismisses it. Theme colours and button images are applied in
 * onResume, so they refresh whenever the screen returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AccountInfo;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 登录界面
 */
public class Login extends BaseActivity implements OnClickListener {
	/**
	 * Broadcast action sent after a successful login, carrying the username in the extra "name".
	 */
	public static final String LOGINED = "mobi.pelrilio.kplus.qy1296324850.LOGINED";

	private TextView tvTitle;
	private Button btnTitleLeft;
	private TextView tvusername;
	private EditText etusername;
	private TextView tvpassword;
	private EditText etuserpass;
	private Button btn_submit;
	private Button btn_register;

	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;

	private void initComponent() {
		layoutMain = (LinearLayout) findViewById(R.id.layout_login);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra(ThemeConfig.title);
		// A title passed in the intent under the ThemeConfig.title key replaces the default login
		// title.
		tvTitle.setText(title != null ? title : getString(R.string.login_title));
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		tvusername = (TextView) findViewById(R.id.tv_account);
		tvusername.setText(R.string.login_username);
		etusername = (EditText) findViewById(R.id.et_account);
		tvpassword = (TextView) findViewById(R.id.tv_password);
		tvpassword.setText(R.string.login_pwd);
		etuserpass = (EditText) findViewById(R.id.et_password);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setText(R.string.login_btn);
		btn_register = (Button) findViewById(R.id.register);
		btn_register.setText(R.string.login_btn_reg);
		btnTitleLeft.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	private void login(final String name, final String pass) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(ThemeConfig.username, name);
		params.put(ThemeConfig.password, pass);
		// The URL comes from ApiHelper.Login given the preference helper; the field names are the
		// ThemeConfig keys.
		mHttpPost.handleReq(ApiHelper.Login(mPrefUtils), params, new AsyncPostHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(Login.this);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void handleSuccess(Context context, Object result) {
				// The result is treated as a map; if the link key is missing, String.valueOf
				// stores the text "null" as the member id.
				Map<String, Object> data = (Map<String, Object>) result;
				AccountInfo ai = new AccountInfo();
				ai.setMemberId(String.valueOf(data.get("link")));
				ai.setUserName(name);
				// The server's password value is kept when present, otherwise the typed one.
				ai.setPassword(data.get("password") != null ? data.get("password").toString() : pass);
				JLCommonUtils.saveAccountInfo(mPrefUtils, ai);
				CommonUtil.setSharePreferences(Login.this, getString(R.string.pref_username), name);
				// Profile fields cached for any earlier account are removed after the new account
				// is saved.
				mPrefUtils.remove(R.string.pref_nickname);
				mPrefUtils.remove(R.string.pref_mail);
				mPrefUtils.remove(R.string.pref_mobile);
				mPrefUtils.remove(R.string.pref_real_name);
				mPrefUtils.remove(R.string.pref_address);
				CommonUtil.isLogin = true;
				CommonUtil.reloadXmppService(Login.this);
				sendBroadcast(new Intent(LOGINED).putExtra("name", name));
				CommonUtils.showToast(Login.this, getString(R.string.login_success), Toast.LENGTH_LONG);
				Login.this.finish();
			}

			@Override
			public void handleFailure(Context context, String result) {
				CommonUtils.showToast(Login.this, result, Toast.LENGTH_LONG);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The click sound plays first, whichever button was pressed.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_submit:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String name = etusername.getText().toString().trim();
			String pwd = etuserpass.getText().toString().trim();
			if ("".equals(name)) {
				CommonUtils.showToast(this, getString(R.string.login_username_hint), Toast.LENGTH_LONG);
			} else if ("".equals(pwd)) {
				CommonUtils.showToast(this, getString(R.string.login_pwd_hint), Toast.LENGTH_LONG);
			} else if (!CommonUtil.validInput(pwd, "^[0-9A-Za-z]{6,12}$")) {
				CommonUtils.showToast(this, getString(R.string.login_pwd_format_error), Toast.LENGTH_LONG);
			} else {
				login(name, pwd);
			}
			break;
		case R.id.register:
			startActivity(new Intent(this, Register.class));
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initComponent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvusername, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvpassword, ThemeConfig.color12);
		CommonUtil.setTextStyle(etusername, ThemeConfig.color13);
		CommonUtil.setTextStyle(etuserpass, ThemeConfig.color13);

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");
		// The login button gets a state list of normal and pressed nine-patch images.
		JLCommonUtils.bindStateListDrawable(btn_submit, JLCommonUtils.fetchDrawable(this, "btn_login_nor.9.png"),
				JLCommonUtils.fetchDrawable(this, "btn_login_pres.9.png"));
	}
}

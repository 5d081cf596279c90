/*
 * Password change screen that checks the old, new and repeated passwords locally. If every check
 * passes, it posts them with the member id from preferences through mHttpPost to the address
 * ApiHelper.Register builds. The request callbacks show a progress dialog in init and dismiss it
 * in finish. On success a confirmation is shown and the activity closes; on failure the returned
 * text is shown as a toast. Theme colours and background assets are reapplied in every onResume.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 修改帐号密码界面
 */
public class ModifyPwd extends BaseActivity implements View.OnClickListener {
	private EditText et_oldpass = null;

	private EditText et_newpass = null;

	private EditText et_again_password = null;

	private Button btn_submit = null;

	private Button btnBack = null;

	private RelativeLayout layoutTopBg = null;

	private RelativeLayout layoutMain = null;

	private TextView tvTitle,tvOldPwd,tvNewPwd,tvAgainPwd;

	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		
		tvOldPwd = (TextView) findViewById(R.id.tvOldPwd);
		tvNewPwd = (TextView) findViewById(R.id.tvNewPwd);
		tvAgainPwd = (TextView) findViewById(R.id.tvAgainPwd);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.modify_pwd_title);

		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Launching with any "tab" extra hides the back button; without it the button stays
		// visible.
		if (getIntent() != null
				&& getIntent().getStringExtra("tab") != null) {
			btnBack.setVisibility(View.GONE);
		}

		et_oldpass = (EditText) findViewById(R.id.et_oldpass);
		et_newpass = (EditText) findViewById(R.id.et_newpass);
		et_again_password = (EditText) findViewById(R.id.et_again_password);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// A title extra replaces the default title only when it is non-empty.
		if (getIntent() != null
				&& getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}

		}
	}

	/**
	 * 更新密码操作
	 * 
	 * @param ctx
	 * @param old_password
	 * @param new_password
	 */
	private void updatePass(Context ctx, String old_password,
			String new_password) {
		// "link" carries the stored member id, defaulting to an empty string; password_again
		// receives new_password because onClick has already checked that the two entries match.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("link",
				mPrefUtils.getData(R.string.pref_memberid, ""));
		params.put("password_old", old_password);
		params.put("password_new", new_password);
		params.put("password_again", new_password);

		// The callbacks pair up: init shows the progress dialog and finish dismisses it, while
		// handleSuccess or handleFailure report the outcome.
		mHttpPost.handleReq(ApiHelper.Register(mPrefUtils), params,
				new AsyncPostHandleCallback() {

					@Override
					public void finish(Context ctx) {
						CommonUtil.dismissProgressDialog();
					}

					@Override
					public void handleFailure(Context ctx, String json) {
						CommonUtils.showToast(ModifyPwd.this, json,
								Toast.LENGTH_LONG);
					}

					@Override
					public void handleSuccess(Context ctx, Object obj) {
						Log.d("Result", obj.toString());
						CommonUtils.showToast(ModifyPwd.this,
								getString(R.string.modify_ok), Toast.LENGTH_LONG);

						ModifyPwd.this.finish();
					}

					@Override
					public void init(Context ctx) {
						CommonUtil.showProgressDialog(ModifyPwd.this);

					}

				});
	}

	@Override
	public void onClick(View v) {

		// The click sound plays before the switch, so the back button and submit both play it.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_submit:
			// 获取旧密码
			String oldpass = null;
			if (et_oldpass != null) {
				oldpass = et_oldpass.getText().toString();
			}

			// 获取新密码
			String newpass = null;
			if (et_newpass != null) {
				newpass = et_newpass.getText().toString();
			}
			String repass = null;
			if (et_again_password != null) {
				repass = et_again_password.getText().toString();
			}
			// do check if old pwd is null
			if (et_oldpass == null || "".equals(oldpass)) {
				CommonUtils.showToast(ModifyPwd.this,
						getString(R.string.modify_old_pwd_hint),
						Toast.LENGTH_LONG);
				break;
			}

			// do check reg
			if (!CommonUtil.validInput(oldpass, "^[0-9A-Za-z]{6,12}$")) {
				CommonUtils.showToast(ModifyPwd.this,
						getString(R.string.modify_old_pwd_format_error),
						Toast.LENGTH_LONG);
				break;
			}

			// do check if new pwd is null
			if (newpass == null || "".equals(newpass)) {
				CommonUtils.showToast(ModifyPwd.this,
						getString(R.string.modify_new_pwd_hint),
						Toast.LENGTH_LONG);
				break;
			}

			// do check reg
			if (!CommonUtil.validInput(newpass, "^[0-9A-Za-z]{6,12}$")) {
				CommonUtils.showToast(ModifyPwd.this,
						getString(R.string.modify_new_pwd_format_error),
						Toast.LENGTH_LONG);
				break;
			}

			// newpass is non-empty by this point, so calling equals on it cannot throw; the
			// comparison is case-sensitive.
			if (repass == null || !newpass.equals(repass)) {
				CommonUtils.showToast(ModifyPwd.this,
						getString(R.string.modify_new_pwd_notequal_msg),
						Toast.LENGTH_LONG);
				break;
			}

			updatePass(ModifyPwd.this, oldpass, newpass);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		// Registration lets the main screen's exit pop this activity as well.
		ComponentsManager.getComponentManager().pushComponent(this);
		// 初始化控件
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the menu key is consumed; back and every other key go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Title and input colours come from ThemeConfig and are set again on each resume.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvOldPwd, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvNewPwd, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvAgainPwd, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_oldpass, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_again_password, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_newpass, ThemeConfig.color12); 
		
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		// The submit button gets a state list built from the normal and pressed nine-patch assets.
		JLCommonUtils.bindStateListDrawable(
				btn_submit, 
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
	}
	
	
}

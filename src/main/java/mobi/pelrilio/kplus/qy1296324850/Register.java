/*
 * Registration screen: collects an account name, a password and its confirmation, checks them
 * locally, then posts the name and password to the URL from ApiHelper.Register through mHttpPost.
 * The request callback shows a progress dialog while it runs. On success it stores the member id,
 * name and password in mPrefUtils, reloads the XMPP service and broadcasts Login.LOGINED with the
 * name; on failure it shows the returned message. onCreate sets the layout before initComponent
 * looks up the views, and onResume styles those views each time the screen resumes.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 注册界面
 */
public class Register extends BaseActivity implements OnClickListener {
    private TextView tvTitle;
    private Button btnTitleLeft;
    private TextView tvusername;
    private EditText etusername;
    private TextView tvpassowrd;
    private EditText etuserpass;
    private TextView tvAgainPwd;
    private EditText et_again_password;
    private Button btn_submit;

    private RelativeLayout layoutTopBg = null;
    private LinearLayout layoutMain = null;


    /**
     * The title is fixed to reg_title, and both buttons send their clicks to onClick.
     */
    private void initComponent() {
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        tvAgainPwd = (TextView) findViewById(R.id.tvAgainPwd);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.reg_title);
        btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        btnTitleLeft.setVisibility(View.VISIBLE);
        tvusername = (TextView) findViewById(R.id.tv_account);
        etusername = (EditText) findViewById(R.id.et_account);
        tvpassowrd = (TextView) findViewById(R.id.tv_password);
        etuserpass = (EditText) findViewById(R.id.et_password);
        et_again_password = (EditText) findViewById(R.id.et_again_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btnTitleLeft.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * The name and password arrive already trimmed from onClick and are sent under the
     * ThemeConfig.username and ThemeConfig.password keys.
     */
    private void register(Context context, String name, String pass) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ThemeConfig.username, name);
        params.put(ThemeConfig.password, pass);
        String url = ApiHelper.Register(mPrefUtils);
        mHttpPost.handleReq(url, params, new AsyncPostHandleCallback() {

            @Override
            public void init(Context context) {
                // init opens the progress dialog that finish dismisses.
                CommonUtil.showProgressDialog(Register.this);
            }

            @Override
            public void handleSuccess(Context context, Object result) {
                Log.d("Result", result.toString());
                CommonUtils.showToast(Register.this, getString(R.string.reg_success), Toast.LENGTH_LONG);
                // The result is cast to a Map, and its "link" value becomes the member id.
                // String.valueOf turns a missing value into the text "null". The credentials are
                // saved before reloadXmppService is called and the login broadcast is sent.
                mPrefUtils.saveData(R.string.pref_memberid, String.valueOf(((java.util.Map<?, ?>) result).get("link")));
                mPrefUtils.saveData(R.string.pref_username, name);
                mPrefUtils.saveData(R.string.pref_password, pass);
                CommonUtil.reloadXmppService(Register.this);
                startBroadcast();
            }

            @Override
            public void handleFailure(Context context, String result) {
                // The failure string is shown exactly as received.
                CommonUtils.showToast(Register.this, result,
                        Toast.LENGTH_LONG);

            }

            @Override
            public void finish(Context context) {
                CommonUtil.dismissProgressDialog();
            }

        });
    }

    //注册成功后发送登录广播
    private void startBroadcast() {
        Intent intent_login = new Intent();
        intent_login.setAction(Login.LOGINED);
        // The name is read from the field again, trimmed as in onClick, so it equals the
        // registered name unless the field was edited during the request.
        intent_login.putExtra("name", etusername.getText().toString().trim());
        sendBroadcast(intent_login);
    }

    @Override
    public void onClick(View v) {
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {
            case R.id.btn_submit:
                try {
                    // Inputs are trimmed, so a field of only spaces counts as empty.
                    final String name = etusername.getText().toString().trim();
                    final String pwd = etuserpass.getText().toString().trim();
                    String againPwd = et_again_password.getText().toString()
                            .trim();
                    // The checks run in a fixed order, and only the first failing one shows a
                    // toast. register is called only when every check passes.
                    if ("".equals(name)) {
                        CommonUtil.showToast(Register.this,
                                getString(R.string.login_username_hint),
                                Toast.LENGTH_LONG);
                    } else if ("".equals(pwd)) {
                        CommonUtils.showToast(Register.this,
                                getString(R.string.login_pwd_hint),
                                Toast.LENGTH_LONG);
                    } else if (!(CommonUtil.validInput(pwd, "^[0-9A-Za-z]{6,12}$"))) {
                        CommonUtils.showToast(Register.this, getString(R.string.login_pwd_format_error), Toast.LENGTH_LONG);
                    } else if ("".equals(againPwd)) {
                        CommonUtils.showToast(Register.this,
                                getString(R.string.modify_new_pwd_sure),
                                Toast.LENGTH_LONG);
                    } else if (!againPwd.equals(pwd)) {
                        CommonUtils.showToast(Register.this, getString(R.string.modify_new_pwd_notequal_msg), Toast.LENGTH_LONG);
                    } else {
                        register(Register.this, name, pwd);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.btn_title_left:
                // The back button simply finishes the activity.
                finish();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initComponent, whose findViewById calls depend on
        // it.
        setContentView(R.layout.activity_register);
        ComponentsManager.getComponentManager().pushComponent(this);
        initComponent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, so it has no effect on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title uses color11, the labels use color12 and the input fields use color13,
        // reapplied on every resume.
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(tvusername, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvpassowrd, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAgainPwd, ThemeConfig.color12);
        CommonUtil.setTextStyle(etusername, ThemeConfig.color13);
        CommonUtil.setTextStyle(etuserpass, ThemeConfig.color13);
        CommonUtil.setTextStyle(et_again_password, ThemeConfig.color13);

        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(
                this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this,
                btnTitleLeft, "btn_back_n.png");
        // The submit button gets a state list built from its normal and pressed drawables.
        JLCommonUtils.bindStateListDrawable(btn_submit, JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
    }
}

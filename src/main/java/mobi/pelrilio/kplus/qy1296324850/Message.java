/*
 * Collects a phone number and a feedback text and posts them to the server as a "message" item.
 * onCreate reads a SerializableCache map from the intent. It sets the feedback layout and calls
 * initView only when the map's ThemeConfig.stylelist entry is "message1" or "message2". The send
 * button calls getData only when the map's action is "itemlist"; getData checks both fields,
 * builds the request and lets mHttpPost drive the progress dialog and result toasts through its
 * callback. onResume themes the title bar and gives the send button normal and pressed images.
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
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 意见反馈
 *
 */
public class Message extends BaseActivity implements View.OnClickListener {

    private Button btn_right = null;
    private Button bt_left;
    private TextView tv_title = null;
    private EditText et_title;
    private EditText et_content = null;
    private Button bt_send = null;
    private RelativeLayout layoutTopBg = null;
    private LinearLayout layoutMain = null;
    /**
     * Configuration passed in through the "map" extra; supplies the stylelist, action and module
     * entries.
     */
    private Map<String, String> map;
    private boolean isMetro = false;

    private void getData(String params, String params2) {
        // The number must be 11 digits: a 1, then either one of 3, 5, 7, 8 or 9 followed by any
        // digit, or 47, then eight more digits. An empty or failing entry shows a toast and
        // returns before any request is made.
        if (TextUtils.isEmpty(et_title.getText().toString().trim()) || !StringUtils.validInput(et_title.getText().toString().trim(), "^(1(([35789][0-9])|(47)))\\d{8}$")) {
            CommonUtils.showToast(getApplicationContext(), R.string.plase_input_phone_num, Toast.LENGTH_LONG);
            return;
        }
        String etContent = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(etContent)) {
            CommonUtils.showToast(getApplicationContext(), R.string.vip_check_content_hint, Toast.LENGTH_LONG);
            return;
        }


        // The address is the configured host followed by itemedit/ and the module name passed in
        // as params2; a module "abc" gives host + "itemedit/abc".
        String url = ApiHelper.HostServer(mPrefUtils) + String.format("%s/%s", "itemedit", params2);
        Log.d("ProductCategory", "url" + url);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put(ThemeConfig.telephone, et_title.getText().toString());
        param.put(ThemeConfig.content, etContent);
        param.put(ThemeConfig.category, "message");
        // The request title is the start of the content: 15 characters give the first 10, while 10
        // or fewer are sent whole.
        String title = "";
        if (!TextUtils.isEmpty(etContent) && etContent.length() > 10) {
            title = etContent.substring(0, 10);
        } else {
            title = etContent;
        }
        param.put(ThemeConfig.title, title);

        // init shows the progress dialog and finish dismisses it; a failure toasts the error text
        // it receives, and a success toasts the success string.
        mHttpPost.handleReq(url, param, new AsyncPostHandleCallback() {//发送其数据
            @Override
            public void finish(Context context) {
                CommonUtil.dismissProgressDialog();
            }

            @Override
            public void handleFailure(Context context, String errorMessage) {
                CommonUtils.showToast(Message.this, errorMessage, Toast.LENGTH_LONG);
            }

            @Override
            public void handleSuccess(Context result, Object ret) {
                CommonUtils.showToast(Message.this, getString(R.string.success), Toast.LENGTH_LONG);
            }

            @Override
            public void init(Context context) {
                CommonUtil.showProgressDialog(Message.this);
            }
        });

    }

    private void initView() {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        bt_left = (Button) findViewById(R.id.btn_title_left);
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        // Any "tab" extra, whatever its value, hides the back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            bt_left.setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);

        // A non-empty extra under ThemeConfig.title sets the title text; an empty one leaves the
        // layout's text.
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            String strTitle = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(strTitle)) {
                tv_title.setText(strTitle);
            }
        }

        // metro 主题下显示右侧按钮
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null) {
            // Reached only under a theme starting with ThemeConfig.riseside1 and with a "metro"
            // extra; isMetro then switches onResume to the side-button styling and is passed to
            // Side on clicks.
            btn_right = (Button) findViewById(R.id.btn_title_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            isMetro = true;
        }
    }

    @Override
    public void onClick(View view) {
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (view.getId()) {
            case R.id.bt_send:
                // Sends only when the map's action entry is "itemlist"; otherwise the click does
                // nothing beyond the sound.
                if (map.get(ThemeConfig.action) != null && map.get(ThemeConfig.action).equals("itemlist")) {
                    getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module));
                }

                break;

            case R.id.btn_title_left:
                Side.sideLeft(this, isMetro);
                break;
            case R.id.btn_title_right:
                Side.sideRight(isMetro);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, or with any other stylelist value, no layout is set and initView is
        // not called.
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
            SerializableCache cache = (SerializableCache) getIntent().getSerializableExtra("map");
            if (cache != null && cache.getMap() != null) {
                map = cache.getMap();
            }
            if (map != null && map.get(ThemeConfig.stylelist) != null) {
                if (map.get(ThemeConfig.stylelist).equals("message1")) {//意见反馈
                    setContentView(R.layout.activity_ideaback);
                    initView();
                } else if (map.get(ThemeConfig.stylelist).equals("message2")) {//意见反馈2
                    setContentView(R.layout.activity_ideaback);
                    initView();
                }
            }
        }

        // The activity is registered with the component manager whichever branch ran above.
        ComponentsManager.getComponentManager().pushComponent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            // When the theme is exactly "riseside1" the back key returns false without calling the
            // base handler, so this activity does not act on it; under other themes it falls
            // through to the base class.
            case KeyEvent.KEYCODE_BACK:
                if (ThemeConfig.theme != null && "riseside1".equals(ThemeConfig.theme)) {
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        if (isMetro) {
            CommonUtil.setSideButton(this, bt_left, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, bt_left, "btn_back_n.png");
        }

        // Both images are fetched by name on each resume and bound as the send button's normal and
        // pressed states.
        JLCommonUtils.bindStateListDrawable(bt_send,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
    }
}

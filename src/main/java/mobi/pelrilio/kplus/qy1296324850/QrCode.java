/*
 * Shows a QR code encoding the configured "qrcode_content" value, with the scaled launcher icon
 * combined onto it, and lets the user save a copy drawn over a white background as a PNG file.
 * onCreate sets the layout and calls initView only when a SerializableCache "map" extra with a
 * stylelist entry arrives. initView builds the bitmaps and records the image view's size in
 * mReqWidth and mReqHeight. The save path in onClick reuses that size. onResume applies theme
 * drawables every time the screen returns to the foreground, and each generated bitmap is also
 * registered in KplusApp.mBitmapCache.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.ImageUtils;
import mobi.pelrilio.kplus.baseframework.tools.SdcardFileUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow.OnConfirmClickListener;

/**
 * 显示二维码界面
 */
public class QrCode extends BaseActivity implements OnClickListener {
    private TextView tvTitle = null;
    private Button btnTitleLeft;
    private Button btn_right = null;
    private Button btn_submit;
    private ImageView ivQrcode;
    private JewLeoPopupWindow mPopupWindow = null;
    /**
     * Taken from the QR image view's layout params, so these hold real pixel sizes only when the
     * layout gives fixed dimensions; WRAP_CONTENT (-2) or MATCH_PARENT (-1) leave them
     * non-positive, and both the QR build and the save are then skipped.
     */
    private int mReqWidth;
    private int mReqHeight;
    /**
     * Bitmaps are kept as fields so the save step and the app-wide bitmap cache can reach the
     * images made in initView.
     */
    private Bitmap mIclauncher = null;
    private Bitmap mContent = null;
    private Bitmap mQrcode = null;
    private Bitmap mBackground = null;
    private Bitmap mSdcardQrcode = null;
    private RelativeLayout layoutTopBg = null;
    private LinearLayout layoutMain = null;
    private Map<String, String> map;
    /**
     * Set only when the theme starts with riseside1 and the intent carries a "metro" extra. It is
     * passed to Side for both title buttons and picks the side-button styling in onResume.
     */
    private boolean isMetro = false;

    private void initView() {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        btnTitleLeft.setVisibility(View.VISIBLE);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btnTitleLeft.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        mPopupWindow = new JewLeoPopupWindow(this);

        // The layout's own title stays unless the extra is present and non-empty.
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            String title = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }

        // Any "tab" extra, whatever its value, hides the back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btnTitleLeft.setVisibility(View.GONE);
        }
        // Returning here leaves the image view without a QR code and also skips the metro check
        // further down, so isMetro stays false and the right button is never shown.
        if (ThemeConfig.config == null || !ThemeConfig.config.containsKey("qrcode_content")) {
            return;
        }
        ViewGroup.LayoutParams params = ivQrcode.getLayoutParams();
        mReqWidth = params.width;
        mReqHeight = params.height;
        if (mReqWidth <= 0 || mReqHeight <= 0)
            return;
        // The icon is scaled to a 40-unit square through getCalculatedSize, and mQrcode is the
        // combination of the QR content with that icon.
        mIclauncher = ImageUtils.zoomBitmap(getApplicationContext(),
                R.drawable.ic_launcher, CommonUtils.getCalculatedSize(this, 40),
                CommonUtils.getCalculatedSize(this, 40));
        mContent = ImageUtils.createQrCode(
                ThemeConfig.config.get("qrcode_content"), mReqWidth, mReqHeight);
        mQrcode = ImageUtils.combineBitmap(mContent, mIclauncher);
        // Cache keys are the string form of the resource ids themselves, not of the integer values
        // those resources define.
        if (KplusApp.mBitmapCache != null) {
            KplusApp.mBitmapCache.addDataToCache(String.valueOf(R.integer.qrcode_iclauncher_key), mIclauncher);
            KplusApp.mBitmapCache.addDataToCache(String.valueOf(R.integer.qrcode_content_key), mContent);
            KplusApp.mBitmapCache.addDataToCache(String.valueOf(R.integer.qrcode_qrcode_key), mQrcode);
        }
        ivQrcode.setImageBitmap(mQrcode);

        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
            if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
                btn_right = (Button) findViewById(R.id.btn_title_right);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setOnClickListener(this);
                isMetro = true;
            }
        }

    }


    @Override
    public void onClick(View view) {
        // The click sound plays before the id switch, so it also plays for ids that fall to the
        // default branch.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (view.getId()) {
            case R.id.btn_title_left:
                Side.sideLeft(this, isMetro);
                break;
            case R.id.btn_title_right:
                Side.sideRight(isMetro);
                break;
            case R.id.btn_submit:
                if (mPopupWindow != null) {
                    // The confirm listener is replaced on every tap, so only the most recently set
                    // one runs when the user confirms.
                    mPopupWindow.setContent(getString(R.string.qrcode_confirm_tip));
                    mPopupWindow
                            .setOnConfirmClickListener(new OnConfirmClickListener() {

                                @Override
                                public void onConfirmClick(View v) {
                                    // With no file operator the generic error is shown; with an
                                    // operator that is not SdcardFileUtils the storage-unavailable
                                    // message is shown; non-positive sizes end the save silently
                                    // with no toast.
                                    if (KplusApp.mFileOperate != null) {
                                        if (KplusApp.mFileOperate instanceof SdcardFileUtils) {
                                            if (mReqWidth > 0 && mReqHeight > 0) {
                                                // mQrcode is overwritten with the rescaled bitmap,
                                                // so a second save rescales the result of the first
                                                // one.
                                                mQrcode = ImageUtils.zoomInOrOutBitmap(mQrcode, mReqWidth, mReqHeight);
                                                mBackground = ImageUtils.zoomInOrOutBitmap(
                                                        getApplicationContext(), R.drawable.bg_white, mReqWidth, mReqHeight);
                                                // The white background is passed first and the QR
                                                // image second, giving a copy that keeps the view's
                                                // size.
                                                mSdcardQrcode = ImageUtils.combineBitmap(mBackground, mQrcode);
                                                if (KplusApp.mBitmapCache != null) {
                                                    KplusApp.mBitmapCache.addDataToCache(String.valueOf(R.integer.qrcode_background_key), mBackground);
                                                    KplusApp.mBitmapCache.addDataToCache(String.valueOf(R.integer.qrcode_sdcardqrcode_key), mSdcardQrcode);
                                                }
                                                // The file name is the current time in milliseconds
                                                // plus ".png", for example 12345.png, and the toast
                                                // reports the boolean result of saveBitmap.
                                                if (KplusApp.mFileOperate.saveBitmap(
                                                        mSdcardQrcode,
                                                        String.format("%s.png", System
                                                                .currentTimeMillis()),
                                                        CompressFormat.PNG)) {
                                                    CommonUtils.showToast(
                                                            getApplicationContext(),
                                                            R.string.save_ok,
                                                            Toast.LENGTH_LONG);
                                                } else {
                                                    CommonUtils.showToast(
                                                            getApplicationContext(),
                                                            R.string.save_fail,
                                                            Toast.LENGTH_LONG);
                                                }
                                            }

                                        } else {
                                            CommonUtils
                                                    .showToast(
                                                            getApplicationContext(),
                                                            R.string.error_sdcard_unavailable_msg,
                                                            Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        CommonUtils.showToast(
                                                getApplicationContext(),
                                                R.string.error_msg,
                                                Toast.LENGTH_LONG);
                                    }
                                }
                            });
                    mPopupWindow.showAtCenter(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set and initView runs only inside this branch. All three stylelist
        // branches load the same layout, so the stylelist value only has to be present.
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
            SerializableCache serializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
            if (serializableCache != null && serializableCache.getMap() != null) {
                map = serializableCache.getMap();
            }
            if (map != null && map.get(ThemeConfig.stylelist) != null) {
                if (map.get(ThemeConfig.stylelist).equals("qrcode1")) {
                    setContentView(R.layout.activity_qrcode);
                } else if (map.get(ThemeConfig.stylelist).equals("qrcode2")) {
                    setContentView(R.layout.activity_qrcode);
                } else {
                    setContentView(R.layout.activity_qrcode);
                }

                initView();
            }
        }
        // The activity is registered with the component manager whether or not the layout was set.
        ComponentsManager.getComponentManager().pushComponent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it never reaches the default handling; every
        // other key is passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Theme styling runs on each resume rather than once in onCreate, so drawables are
        // reapplied whenever the screen returns to the foreground.
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, ivQrcode, "default_icon.9.png");
        // Metro mode styles both side buttons together; otherwise only the back button receives
        // its drawable.
        if (isMetro) {
            CommonUtil.setSideButton(this, btnTitleLeft, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this,
                    btnTitleLeft, "btn_back_n.png");
        }
        // The submit button gets a state list built from the normal and pressed nine-patch images,
        // so it shows the pressed image while touched.
        JLCommonUtils.bindStateListDrawable(btn_submit, JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
    }
}

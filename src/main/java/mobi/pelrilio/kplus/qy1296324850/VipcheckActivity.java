/*
 * Lets a member enter a name, a phone number and an ID number, attach up to two ID photos, and
 * submit them for membership verification. On start it fetches any stored member record and
 * prefills the form, locking it when the record is already approved. Photos come from
 * PhotoOptionsView. Their paths are held in static fields and copied into each ImageView's tag,
 * which is what submission reads. Submitting validates input in onClick, uploads the tagged photos
 * on an executor thread and posts the results back through mHandler. Only when no upload failed
 * does it send the form with the joined server paths, under one progress dialog.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.InputMethodUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLFileUpload;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.PhotoOptionsView;

/**
 * 
 * 功能:VIP会员验证界面
 */
public class VipcheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 上传图片
     *
     */
    private class UploadRunnable implements Runnable {
        private Context mContext = null;

        public UploadRunnable(Context context) {
            mContext = context;
        }

        /**
         * Runs on the executor taken from mHttpPost, so the blocking uploads stay off the main
         * thread. Each ImageView whose tag holds a path adds one result map. Reached through
         * onClick, the list therefore has one or two entries, because submission is refused when
         * both tags are null.
         */
        @Override
        public void run() {
            List<Map<String, Object>> list = Collections
                    .synchronizedList(new ArrayList<Map<String, Object>>());

            if (mIvPositive.getTag() != null) {
                // The upload address uses the company_id resource as a subdomain of the host_name
                // resource, with the fixed upload action appended. Front and back photos go to the
                // same address.
                list.add(new JLFileUpload(mContext).upload(new File(mIvPositive.getTag().toString()),
                        String.format("http://%s.%s%s", mContext.getString(R.string.company_id),
                                mContext.getString(R.string.host_name),
                                "action/upload?ext=jpg&type=json")));
            }
            if (mIvNegative.getTag() != null) {
                list.add(new JLFileUpload(mContext).upload(new File(mIvNegative.getTag().toString()),
                        String.format("http://%s.%s%s", mContext.getString(R.string.company_id),
                                mContext.getString(R.string.host_name),
                                "action/upload?ext=jpg&type=json")));
            }
            // Results go back through mHandler because the dialog and toasts touched next must be
            // changed on the main thread.
            mHandler.post(new UploadResultRunnable(mContext, list));
        }
    }

    /**
     * 服务端上传图片结果
     *
     */
    private class UploadResultRunnable implements Runnable {
        private Context mContext = null;
        private List<Map<String, Object>> mResult = null;

        public UploadResultRunnable(Context context, List<Map<String, Object>> result) {
            mContext = context;
            mResult = result;
        }

        /**
         * Runs on the main thread. If any upload reported failure, it closes the dialog and shows
         * a failure toast. Otherwise it leaves the dialog open and calls vipCheck, whose finish
         * callback dismisses it.
         */
        @Override
        public void run() {
            // With no result list there is nothing to send, so the dialog is closed and the same
            // failure toast is shown.
            if (mResult == null || "".equals(mResult)) {
                // 隐藏对话框
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 提示
                CommonUtils.showToast(mContext,
                        mContext.getString(R.string.submit_fail),
                        Toast.LENGTH_SHORT);
                return;
            }

            if (!isUploadFailure(mResult)) {
                // setEnclosure joins the server paths of the successful uploads. The other
                // arguments are the form values stored by onClick just before the upload started.
                vipCheck(mRealname, mPhone, mMobile, mCard, setEnclosure(mResult));
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 提示
                CommonUtils.showToast(mContext,
                        mContext.getString(R.string.submit_fail),
                        Toast.LENGTH_SHORT);
            }
        }

    }
    
    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * which on Android is the main thread. UploadRunnable relies on this to get back onto the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 界面标题
     */
    private TextView mTvTitle = null;

    /**
     * 返回按钮
     */
    private Button mBtnTitleLeft = null;
    /**
     * 真实姓名
     */
    private EditText mEtRealname = null;
    /**
     * 电话
     */
    private EditText mEtPhone = null;
    /**
     * 证件号
     */
    private EditText mEtCard = null;

    /**
     * 认证按钮
     */
    private Button mBtnSubmit = null;

    /**
     * 弹出式对话框
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * 证件正面
     */
    private ImageView mIvPositive = null;
    /**
     * 证件反面
     */
    private ImageView mIvNegative = null;

    /**
     * 证件正面绝对路径
     */
    private static String mIvPositivePath = null;
    /**
     * 证件反面绝对路径
     */
    private static String mIvNegativePath = null;

    /**
     * 获取图片VIEW
     */
    private PhotoOptionsView mPhotoOptionsView = null;

    /**
     * 当前图片VIEW
     */
    private static ImageView mCurrentImageView = null;

    /**
     * 取消上传
     * 
     */
    private Future<?> mUploadFuture = null;
    /**
     * Vip会员编号
     */
    private String mLink = null;
    /**
     * Vip会员真实姓名
     */
    private String mRealname = null;
    /**
     * Vip会员证件号
     */
    private String mCard = null;
    /**
     * Vip会员联系电话
     */
    private String mPhone = null;
    /**
     * VIP 手机号码
     */
    private String mMobile = null;
    
    /**
     * Looked up in initComponents only so that onResume can apply theme colours and background
     * images to them.
     */
    private RelativeLayout layoutTopBg = null;
    private ImageView imgVipLine1 = null;
    private ImageView imgVipLine2 = null;
    private ImageView imgVipLine3 = null;
    private TextView tvTrueName = null;
    private TextView tvTouchPhone = null;
    private TextView tvCardNum = null;
    private TextView tvTakePoto = null;
    private RelativeLayout layoutMain = null;

    /**
     * Locks the whole form once the server reports the member as approved. The inputs, both photo
     * views and the submit button stop responding, and the button shows the done text. Its
     * background alpha drops to 0xB4, that is 180 of 255, so it looks dimmed.
     */
    private void disableClick() {
        mEtRealname.setEnabled(false);
        mEtPhone.setEnabled(false);
        mEtCard.setEnabled(false);
        mIvPositive.setEnabled(false);
        mIvNegative.setEnabled(false);
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setText(R.string.vip_check_done);
        mBtnSubmit.getBackground().setAlpha(0xB4);
    }

    /**
     * 获取Vip会员信息
     */
    private void getMemberInfo() {

        // Called only when a member id is stored. The id goes into the i query parameter of the
        // member list API.
        String url = JLCommonUtils.getApiUrl(this, mPrefUtils,
                String.format("/memberlist/member/?i=%s", mLink));
        mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

            // The dialog opened here is closed in finish.
            @Override
            public void init(Context context) {
                // 显示对话框
                mProgressDialog = ProgressDialog.show(
                        context,
                        "",
                        context.getString(R.string.loading_msg),
                        true);

            }

            @Override
            public void handleResult(Context context, String string,
                    Map<String, Object> item) {

                // Only the first entry of the item list is read. If the key is missing, the form
                // is left as it was.
                if (item.containsKey("item")) {
                    Map<String, Object> memberinfo = (Map<String, Object>) ((List<?>) item
                            .get("item")).get(0);
                    if (memberinfo != null && !memberinfo.isEmpty()) {
                        if (memberinfo.get("title") != null) {
                            mEtRealname.setText(memberinfo.get("title")
                                    .toString());
                        }
                        // The phone field prefers telephone and falls back to mobilephone. It is
                        // cleared when both are missing or empty.
                        if (memberinfo.get("telephone") != null
                                && memberinfo.get("telephone").toString()
                                        .length() > 0) {
                            mEtPhone.setText(memberinfo.get("telephone")
                                    .toString());
                        } else if (memberinfo.get("mobilephone") != null
                                && memberinfo.get("mobilephone").toString()
                                        .length() > 0) {
                            mEtPhone.setText(memberinfo.get("mobilephone")
                                    .toString());
                        } else {
                            mEtPhone.setText("");
                        }
                        if (memberinfo.get("cardid") != null) {
                            mEtCard.setText(memberinfo.get("cardid").toString());
                        }
                        // An isexamine value of 1 saves the shown phone and name to preferences
                        // and locks the form. Any other value clears all three fields so the user
                        // enters them anew. A missing value keeps the prefilled text.
                        if (memberinfo.get("isexamine") != null) {
                            if ("1".equals(memberinfo.get("isexamine")
                                    .toString())) {
                                // 保存手机号码
                                mPrefUtils.saveData(R.string.pref_mobile,
                                        mEtPhone.getText().toString());
                                // 保存姓名
                                mPrefUtils.saveData(R.string.pref_real_name,
                                        mEtRealname.getText().toString());
                                // 禁止点击
                                disableClick();
                            } else {
                                mEtPhone.setText("");
                                mEtRealname.setText("");
                                mEtCard.setText("");
                            }

                        }
                    }
                }

            }

            // Network, HTTP and empty-response problems only show a toast; the form keeps whatever
            // it already held.
            @Override
            public void handleUnavailableNetwork(Context context) {
                CommonUtils.showToast(context,
                        context.getString(R.string.network_unavaiable), Toast.LENGTH_SHORT);
            }

            @Override
            public void handleError(Context context, String string) {
                CommonUtils.showToast(context,
                        context.getString(R.string.error_http_req), Toast.LENGTH_SHORT);

            }

            @Override
            public void handleEmpty(Context context) {
                CommonUtils.showToast(context,
                        context.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }

            @Override
            public void finish(Context context) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * 初始化组件
     */
    private void initComponents() {
        
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        imgVipLine1 = (ImageView) findViewById(
                R.id.imgVipLine1);
        imgVipLine2 = (ImageView) findViewById(
                R.id.imgVipLine2);
        imgVipLine3 = (ImageView) findViewById(
                R.id.imgVipLine3);
        tvTrueName = (TextView) findViewById(
                R.id.tvTrueName);
        tvTouchPhone = (TextView) findViewById(
                R.id.tvTouchPhone);
        tvCardNum = (TextView) findViewById(
                R.id.tvCardNum);
        tvTakePoto = (TextView) findViewById(
                R.id.tvTakePoto);
        
        
        // 设置标题
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.vip_check_title);

        mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        // The back button is shown here and shares onClick with the form controls, told apart
        // there by view id.
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(this);

        mEtRealname = (EditText) findViewById(R.id.etRealname);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        mEtCard = (EditText) findViewById(R.id.etCard);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(this);
        mIvPositive = (ImageView) findViewById(R.id.ivPositive);
        mIvPositive.setOnClickListener(this);
        mIvNegative = (ImageView) findViewById(R.id.ivNegative);
        mIvNegative.setOnClickListener(this);
        // 图片插件
        mPhotoOptionsView = (PhotoOptionsView) findViewById(R.id.photoOptionView);
        // Called with the path of a picked or captured image. The path is kept only if it decodes
        // to a bitmap. It goes to the front or back slot according to mCurrentImageView, which
        // onClick records before the picker opens.
        mPhotoOptionsView
                .setFetchImageCallback(new PhotoOptionsView.FetchImageCallback() {
                    @Override
                    public void handleResult(String path) {
                        if (BitmapFactory
                                .decodeFile(path) != null) {
                            switch (mCurrentImageView.getId()) {
                                case R.id.ivPositive:
                                    mIvPositivePath = path;
                                    break;
                                case R.id.ivNegative:
                                    mIvNegativePath = path;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // 绑定证件反面图片
                        mIvNegative.setImageBitmap(BitmapFactory
                                .decodeFile(mIvNegativePath));
                        // Both views are rebound from the static paths every time, so a slot never
                        // filled keeps a null tag. That tag is what UploadRunnable and the submit
                        // check read.
                        mIvNegative.setTag(mIvNegativePath);
                        // 绑定证件正面图片
                        mIvPositive.setImageBitmap(BitmapFactory
                                .decodeFile(mIvPositivePath));
                        mIvPositive.setTag(mIvPositivePath);
                    }
                });

        // 获取会员编号
        mLink = mPrefUtils.getData(R.string.pref_memberid, null);
       
        // 获取相应的会员信息
        if (mLink != null)
            getMemberInfo();
    }
    
    /**
     * 
     * 功能:文件上传是否成功
     *
     * @param resultList 上传结果
     * @return 返回true，表示文件上传失败
     */
    private boolean isUploadFailure(List<Map<String, Object>> resultList) {
        // Returns true as soon as one map's state equals the FAIL value. An empty list returns
        // false.
        for (Map<String, Object> map : resultList) {
            if (ResponseState.FAIL.getValue().equals(map.get("state"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * 功能:设置证件服务器上的路径
     *
     * @param resultList 上传结果
     * @return 服务器上的路径
     */
    private String setEnclosure(List<Map<String, Object>> resultList) {
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> map : resultList) {
            if (ResponseState.SUCCESS.getValue().equals(map.get("state"))) {
                items.append(String.format("#%s", map.get("message").toString()));
            }
        }
        // Each successful result adds a # and its message, and the leading # is then cut. For
        // example, messages a.jpg and b.jpg build #a.jpg#b.jpg and return a.jpg#b.jpg. With no
        // success the result is empty.
        return items.toString()
                .startsWith("#") ? items.toString().substring(1) : items.toString();
    }

    /**
     * 
     * 功能:上传图片
     *
     * 
     */
    private void uploadImage() {
        // 显示对话框
        mProgressDialog = ProgressDialog.show(this,
                "",
                getString(R.string.vip_check_loading), true);
        // 提交上传
        mUploadFuture = mHttpPost.getmExecutorService().submit(new UploadRunnable(this));
    }

    /**
     * VIP 验证
     * 
     * @param realname
     *            真实姓名
     * @param phone
     *            联系电话
     * @param mobile
     *      手机号码
     * @param card
     *            证件号码
     * @param enclosure
     *            证件附件
     */
    private void vipCheck(String realname,
            String phone,
            String mobile,
            String card,
            String enclosure) {
        // Each successful phone check in onClick stores the input in either mPhone or mMobile. So
        // telephone and mobilephone are each added only when that field is set.
        HashMap<String, String> memberinfo = new HashMap<String, String>();
        memberinfo.put("link", mLink);
        if (mPhone != null)
            memberinfo.put("telephone", mPhone);
        if (mMobile != null)
            memberinfo.put("mobilephone", mMobile);
        memberinfo.put("cardid", mCard);
        memberinfo.put("title", mRealname);
        memberinfo.put("enclosure", enclosure);

        // Posts to the member edit API. The progress dialog still showing from uploadImage is
        // dismissed in finish.
        String url = JLCommonUtils.getApiUrl(getApplicationContext(), mPrefUtils,
                "/memberedit/member");
        mHttpPost.handleReq(url, memberinfo, new AsyncPostHandleCallback() {


            // Left empty because the dialog is already showing from the upload step.
            @Override
            public void init(Context context) {
            }

            @Override
            public void handleUnavailableNetwork(Context context) {
                CommonUtils.showToast(context,
                        R.string.network_unavaiable, Toast.LENGTH_SHORT);

            }

            @Override
            public void handleSuccess(Context context, Object result) {
                CommonUtils.showToast(context, R.string.submit_ok, Toast.LENGTH_SHORT);
            }

            @Override
            public void handleFailure(Context context, String message) {
                // The server's failure message is shown as it came.
                CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);

            }

            @Override
            public void finish(Context context) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The picker result goes to PhotoOptionsView first. It reports a usable image path through the
     * FetchImageCallback set in initComponents.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接受返回结果
        mPhotoOptionsView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // 播放点击
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        // Java picks a case by value, not by its position, so default handles every view other
        // than the submit and back buttons. Only the two photo views register this listener
        // besides those buttons, which makes the ImageView cast hold.
        switch (v.getId()) {
            // 显示操作界面
            default:
                // The picker panel slides up only when it is not already shown. The flag is set
                // first, so repeated taps do not animate it again.
                if (!mPhotoOptionsView.ismIsRendered()) {
                    // 设置渲染属性
                    mPhotoOptionsView.setmIsRendered(true);
                    // 显示图片获取界面
                    mPhotoOptionsView.slideUp(getApplicationContext());
                }
                // 记录当前VIEW
                mCurrentImageView = (ImageView) v;
                // 隐藏输入法
                InputMethodUtils.hideSoftKeyboard(getApplicationContext(), mCurrentImageView);
                break;
            // 提交验证
            case R.id.btnSubmit:
                // Each check below shows a hint toast and breaks out. uploadImage is therefore
                // reached only when every check passes.
                mRealname = mEtRealname.getText().toString().trim();
                mCard = mEtCard.getText().toString().trim();
                // 输入验证
                if ("".equals(mRealname)) {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_realname_hint), Toast.LENGTH_SHORT);
                    break;
                }
                if ("".equals(mEtPhone.getText().toString().trim())) {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_telephone_hint), Toast.LENGTH_SHORT);
                    break;
                }
                // The input is tried first as a landline: a leading 0, two or three digits, an
                // optional hyphen, then seven or eight digits, as in 010-12345678. Failing that,
                // it must be an 11-digit mobile number: a 1, then 3, 5, 7, 8 or 9 followed by any
                // digit, or 47, then eight digits, as in 13912345678.
                if (StringUtils.validInput(mEtPhone.getText()
                        .toString().trim(), "^0\\d{2,3}(\\-)?\\d{7,8}$")) {
                    mPhone = mEtPhone.getText().toString().trim();
                } else if (StringUtils.validInput(mEtPhone.getText()
                        .toString().trim(),
                        "^(1(([35789][0-9])|(47)))\\d{8}$")) {
                    mMobile = mEtPhone.getText().toString().trim();
                } else {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_telephone_hint), Toast.LENGTH_SHORT);
                    break;
                }
                if ("".equals(mCard)) {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_card_hint), Toast.LENGTH_SHORT);
                    break;
                }
                // The card number must have 18 characters: a nonzero digit and five digits, four
                // digits starting nonzero, a month from 01 to 12, a two-digit day, three digits,
                // and a final digit or X.
                if (!StringUtils.validInput(mCard,
                        "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$")) {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_card_hint), Toast.LENGTH_SHORT);
                    break;
                }
                // At least one photo is required; a single side is accepted.
                if (mIvNegative.getTag() == null
                        && mIvPositive.getTag() == null) {
                    CommonUtils.showToast(this,
                            getString(R.string.vip_check_cardid_image_hint), Toast.LENGTH_SHORT);
                    break;
                }
                uploadImage();
                break;
            // 返回
            case R.id.btn_title_left:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents, which looks up every view in it.
        setContentView(R.layout.activity_vip_check);
        // 加入组件焦点
        ComponentsManager.getComponentManager().pushComponent(this);
        // 初始化组件
        initComponents();
    }

    @Override
    protected void onDestroy() {
        // Requests an interrupting cancel of an upload still running when the activity is
        // destroyed.
        if(mUploadFuture != null)
            mUploadFuture.cancel(true);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //menu键
        if(keyCode == KeyEvent.KEYCODE_MENU){
            // The menu key is consumed and ignored. Other keys go to PhotoOptionsView first and
            // reach default handling only if it does not take them.
            return true;
        }else if(mPhotoOptionsView.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Theme colours are applied on every resume, together with the background images below,
        // which JLCommonUtils loads by file name.
        CommonUtil.setTextStyle(mTvTitle,ThemeConfig.color11);//标题
        CommonUtil.setTextStyle(tvTrueName,ThemeConfig.color12);
        CommonUtil.setTextStyle(tvTouchPhone,ThemeConfig.color12);
        CommonUtil.setTextStyle(tvCardNum,ThemeConfig.color12);
        CommonUtil.setTextStyle(tvTakePoto,ThemeConfig.color12);
        
        CommonUtil.setTextStyle(mEtRealname,ThemeConfig.color13);
        CommonUtil.setTextStyle(mEtPhone,ThemeConfig.color13);
        CommonUtil.setTextStyle(mEtCard,ThemeConfig.color13);
        CommonUtil.setTextStyle(mBtnSubmit,ThemeConfig.color11);

        //设置背景图片
        JLCommonUtils.setViewBackgroundDrawable(this,
                layoutMain,
                "bg_main.jpg");

        JLCommonUtils.setViewBackgroundDrawable(this,
                layoutTopBg,
                "bg_top.png");
        
        JLCommonUtils.setViewBackgroundDrawable(this,
                imgVipLine1,
                "line.png");
        
        JLCommonUtils.setViewBackgroundDrawable(this,
                imgVipLine2,
                "line.png");
        
        JLCommonUtils.setViewBackgroundDrawable(this,
                imgVipLine3,
                "line.png");
        
        JLCommonUtils.setViewBackgroundDrawable(this,
                mBtnTitleLeft,
                "btn_back_n.png");

        // The submit button and both photo views get separate normal and pressed drawables as
        // state-list backgrounds.
        JLCommonUtils.bindStateListDrawable(mBtnSubmit,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
        
        JLCommonUtils.bindStateListDrawable(mIvPositive,
                JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"),
                JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
        JLCommonUtils.bindStateListDrawable(mIvNegative,
                JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"),
                JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
        // 绑定证件反面图片
        mIvNegative.setImageBitmap(BitmapFactory
                .decodeFile(mIvNegativePath));
        // Rebinding from the static paths restores chosen photos when the activity resumes or is
        // created again. Static fields belong to the class, so they outlive any single instance.
        mIvNegative.setTag(mIvNegativePath);
        // 绑定证件正面图片
        mIvPositive.setImageBitmap(BitmapFactory
                .decodeFile(mIvPositivePath));
        mIvPositive.setTag(mIvPositivePath);
    }
}

/*
 * Shows one product's detail screen. The activity reads a product map and a second map, mapB, from
 * the launching Intent, fetches the item JSON through mHttpGet, and then fills in the title,
 * prices, image gallery, rich content column and two-column specification table. A bottom tab bar
 * lets the user share, collect the item into a local database, praise it through a POST, open
 * reviews or messages, or open an order panel whose fields are prefilled from preferences and
 * checked before submission. initViewPager runs before initView, so the table and tab views
 * already exist when the request started in initView delivers its result. Pull-to-refresh repeats
 * the same fetch from the stored map, and onResume reapplies theme colours and images every time
 * the screen returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

/**
 * One onClick switch handles every button, tab and toggle on the screen, keyed by view id.
 * onRefresh handles the pull-down gesture from mRefreshableView.
 */
public class ProductDetail16 extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener {
    /**
     * Gallery entries built by showPic, where each map holds imgname set to the image path prefix
     * plus one image name.
     */
    private List<Map<String, String>> data2;
    /**
     * Items from the response's "item" entry. Every method here reads element 0 only.
     */
    private List<Map<String, Object>> data;
    /**
     * Content blocks taken from element 0 under ThemeConfig.content. A block may carry an img key,
     * a p key, or both. onResume also hands this list to setViewTextColor, where it is still null
     * before the first response arrives.
     */
    private List<HashMap<String, Object>> datahtml;
    /**
     * Rebuilt on every showPic call, so a refresh replaces the gallery pages instead of adding to
     * them.
     */
    private SwitchGalleryAdapter advAdapter = null;
    private ImageSwitchGallery switchGallery = null;
    private SwitchIndicator switchIndicator = null;
    private RelativeLayout gallery_rl;
    /**
     * lbl0 receives the item title and lbl1 the formatted price line chosen in fillData.
     */
    private TextView lbl0, lbl1;
    /**
     * Product map from the "map" extra. It supplies the module, link and gid for requests, the
     * collection key, the order link and the data for the review screen.
     */
    private Map<String, String> map;
    /**
     * Map from the "mapB" extra. Praise needs non-empty visittitle and link values from it, and
     * the praise cache update is keyed on its link.
     */
    private Map<String, String> mapB;
    /**
     * Column that holds the image and text blocks built by setContent. It is shown by
     * showDetailContent and hidden by showDetailArgument.
     */
    private LinearLayout content;
    /**
     * Used only by praise's callbacks. getData shows its progress through CommonUtil instead.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Slide-up share panel. onKeyDown also gives it first claim on key presses.
     */
    private ShareView mShareView = null;
    /**
     * Created again on every share tap from the current mDescription.
     */
    private ShareEntity mShareEntity = null;
    /**
     * Receives the market price through setTextViewFlag in the member-price case and is cleared in
     * every other case.
     */
    private TextView item_tv_price;
    //底部分享
    //底部的tab
    public LinearLayout tab_share, tab_collect, tab_message, tab_priase, tab_order, tab_review;
    // 图片
    private ImageView img_share, img_collect, img_message, img_priase, img_order, img_review;
    /**
     * Selected-state icons. They replace the matching img_ icon once the item is collected or
     * praised.
     */
    private ImageView img2_share, img2_collect, img2_message, img2_priase, img2_order, img2_review;
    // 字体
    private TextView lbl_share, lbl_collect, lbl_message, lbl_priase, lbl_order, lbl_review;
    //分享的字符串
    private String mDescription = null;

    /**
     * finishRefresh is called in getData's finish callback, which runs for both the initial load
     * and a pull-down.
     */
    private RefreshableView mRefreshableView;

    /**
     * Title bar. initView hides it when the Intent carries a "tab" extra.
     */
    private LinearLayout btn_title_ll = null;
    /**
     * Root layout. onResume gives it its themed background image.
     */
    private RelativeLayout layoutMain = null;

    /**
     * Created anew in setContent each time the content is rebuilt, or lazily by addImageView when
     * setContent never ran.
     */
    private BitmapUtils bitmapUtils = null;
    //是否从Metro界面进入
    private boolean isMetro = false;
    //Json数据
    private String mJsonData = null;
    //底部按钮的控制
    private LinearLayout layoutBotton = null;
    /**
     * Its icon switches together with isShow each time layoutBotton is tapped.
     */
    private ImageView imgBotton = null;
    // 判断底部按钮是否処理显示状态
    private boolean isShow = true;

    //TAB页面
    private Button btnContent = null;
    /**
     * Tapping it, or swiping left on relativeLayoutDetail, shows the specification table in place
     * of the content column.
     */
    private Button btnArgument = null;
    /**
     * Holds the two table columns. It is visible only while the specification tab is selected.
     */
    private LinearLayout layoutArgument = null;
    /**
     * Swipe area. Its touch listener compares where the finger went down with where it was lifted
     * to choose a tab.
     */
    private RelativeLayout relativeLayoutDetail = null;
    /**
     * X position in pixels when the finger goes down. It is compared with upX when the finger is
     * lifted.
     */
    private int downX = 0;
    /**
     * X position when the finger is lifted. The difference downX − upX picks the tab once it
     * exceeds 50 in either direction.
     */
    private int upX = 0;
    /**
     * Left column of the table. It receives row titles and the group rows built by addAtts.
     */
    private LinearLayout layoutArgumentLeft = null;
    /**
     * Right column of the table. It receives values and images, including those of grouped
     * attributes.
     */
    private LinearLayout layoutArgumentRight = null;
    /**
     * Divider under the tab buttons. setArgument hides it together with the buttons when there are
     * no table rows.
     */
    private TextView tvDetailArgumentLine = null;
    /**
     * Content and specification tab buttons. They are hidden when setArgument finds nothing to
     * list.
     */
    private LinearLayout linearLayoutButton = null;

    //订单
    private Button btn_title_right;
    /**
     * Order-panel buttons. Minus and plus change num, cancel hides the panel, and ok runs
     * checkOrderInfo.
     */
    private Button btn_cancel, btn_ok, btn_minus, btn_plus;
    /**
     * Order form fields. Person, phone, email and address are prefilled from preferences in
     * initOrder.
     */
    private EditText et_person, et_tel, et_email, et_address, et_num, et_mes;
    // 文字
    private TextView tvPhone, tvEmail, tvAddress, tvNum, tvMessage;
    //帐户
    private TextView tv_account;
    /**
     * Order panel. tab_order shows it, btn_cancel hides it, and it is also passed to CommitOrder.
     */
    private LinearLayout ll_order;
    /**
     * Order quantity shown in et_num. btn_minus never takes it below 1 and btn_plus has no upper
     * limit. The quantity submitted is whatever text et_num holds, not this field.
     */
    private int num = 1;
    /**
     * Back button. Its click calls Side.sideLeft together with isMetro.
     */
    private Button btn_left;

    /**
     * Setup order matters: initViewPager first creates the tab and table views, initView reads the
     * Intent and starts the request, and initOrder then binds the order form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail16);
        ComponentsManager.getComponentManager().pushComponent(this);
        // Initialises the sharing library with this activity before any share action can happen.
        ShareSDK.initSDK(this);
        initViewPager();
        initView();
        initOrder();
    }


    /**
     * 初始化订单类信息
     */
    private void initOrder() {
        // 帐户
        tv_account = (TextView) findViewById(R.id.tv_account);
        // Order-panel labels. They are looked up here only so onResume can restyle them.
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        // Contact fields are filled from stored preferences at the end of this method.
        et_person = (EditText) findViewById(R.id.et_person);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_address = (EditText) findViewById(R.id.et_address);
        et_email = (EditText) findViewById(R.id.et_email);


        et_num = (EditText) findViewById(R.id.et_num);
        et_mes = (EditText) findViewById(R.id.et_mes);

        // All four order buttons route to this activity's onClick switch.
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        btn_plus = (Button) findViewById(R.id.btn_plus);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
        btn_plus.setOnClickListener(this);

        // Order panel container. Its visibility is the only state the order tabs and buttons
        // change here.
        ll_order = (LinearLayout) findViewById(R.id.ll_order);

        // 填充初始值
        String address = mPrefUtils.getData(R.string.pref_address, "");
        // Each preference read defaults to an empty string, so a field stays blank when nothing
        // has been saved.
        et_address.setText(address);
        String person = mPrefUtils.getData(R.string.pref_real_name, "");
        et_person.setText(person);
        String tel = mPrefUtils.getData(R.string.pref_mobile, "");
        et_tel.setText(tel);
        String mail = mPrefUtils.getData(R.string.pref_mail, "");
        et_email.setText(mail);

    }

    private void initView() {
        // Tapping this strip toggles the six bottom tabs, as handled in onClick.
        layoutBotton = (LinearLayout) findViewById(R.id.layoutBotton);
        imgBotton = (ImageView) findViewById(R.id.imgBotton);
        layoutBotton.setOnClickListener(this);
        btn_title_ll = (LinearLayout) findViewById(R.id.btn_title_ll);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

        // 返回按钮
        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setOnClickListener(this);

        lbl0 = (TextView) findViewById(R.id.lbl0);
        lbl1 = (TextView) findViewById(R.id.lbl1);

        item_tv_price = (TextView) findViewById(R.id.item_tv_price);

        switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
        switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
        gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);

        // 下拉刷新的
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);
        //分享view
        mShareView = (ShareView) findViewById(R.id.shareView);


        // Any non-null "tab" extra hides the title bar. Without the extra, or without an Intent,
        // the bar stays visible.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btn_title_ll.setVisibility(View.GONE);
        } else {
            btn_title_ll.setVisibility(View.VISIBLE);
        }

        //从Metro界面进入
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
            // The Metro flag is set only under a theme whose name starts with riseside1 and only
            // when a "metro" extra is present. Back navigation later receives it.
            if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
                isMetro = true;
            }
        }
        // The request is issued only when a "map" extra exists. Missing module or link values fall
        // back to an empty string, so the URL becomes …itemlist/?i= in that case.
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
            SerializableCache seria = (SerializableCache) getIntent().getSerializableExtra("map");
            if (seria != null && seria.getMap() != null) {
                map = seria.getMap();
            }
            // mapB is read only inside this block, so it stays null whenever the "map" extra is
            // absent.
            seria = (SerializableCache) getIntent().getSerializableExtra("mapB");
            if (seria != null && seria.getMap() != null) {
                mapB = seria.getMap();
            }
            String module = "";
            if (map != null && map.get(ThemeConfig.module) != null) {
                module = map.get(ThemeConfig.module);
            }
            String link = "";
            if (map != null && map.get(ThemeConfig.link) != null) {
                link = map.get(ThemeConfig.link);
            }
            // INIT marks the first load. onRefresh uses PULL_DOWN for later loads.
            getData(module, link, OperateType.INIT);
        }

        // All six tabs route to onClick. showView later sets their visibility together.
        tab_share = (LinearLayout) findViewById(R.id.tab_share);
        tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
        tab_message = (LinearLayout) findViewById(R.id.tab_message);
        tab_priase = (LinearLayout) findViewById(R.id.tab_priase);
        tab_order = (LinearLayout) findViewById(R.id.tab_order);
        tab_review = (LinearLayout) findViewById(R.id.tab_review);
        // 设置监听
        tab_share.setOnClickListener(this);
        tab_collect.setOnClickListener(this);
        tab_message.setOnClickListener(this);
        tab_priase.setOnClickListener(this);
        tab_order.setOnClickListener(this);
        tab_review.setOnClickListener(this);
        // 设置控件
        // 白色图片
        img_share = (ImageView) findViewById(R.id.img_share);
        // Each tab has a plain icon and a selected icon. Marking a tab done hides the first and
        // shows the second.
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_message = (ImageView) findViewById(R.id.img_message);

        // 选中后的图片
        img2_share = (ImageView) findViewById(R.id.img2_share);
        img2_collect = (ImageView) findViewById(R.id.img2_collect);
        img2_message = (ImageView) findViewById(R.id.img2_message);
        // Praise, order and review icons, with the selected variants looked up below.
        img_priase = (ImageView) findViewById(R.id.img_priase);
        img_order = (ImageView) findViewById(R.id.img_order);
        img_review = (ImageView) findViewById(R.id.img_review);
        // 选中阶段
        img2_priase = (ImageView) findViewById(R.id.img2_priase);
        img2_order = (ImageView) findViewById(R.id.img2_order);
        img2_review = (ImageView) findViewById(R.id.img2_review);
        // 字体
        lbl_share = (TextView) findViewById(R.id.lbl_share);
        lbl_collect = (TextView) findViewById(R.id.lbl_collect);
        lbl_message = (TextView) findViewById(R.id.lbl_message);
        lbl_priase = (TextView) findViewById(R.id.lbl_priase);
        lbl_order = (TextView) findViewById(R.id.lbl_order);
        lbl_review = (TextView) findViewById(R.id.lbl_review);
        // 已收藏则显示已收藏状态
        CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);
        // The collection key is built from link, member id (empty when not logged in), gid and
        // both maps, the same way as in collect. A stored match shows the collected icon
        // immediately.
        if (CollectionsUtils.query(entity)) {
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }
        CommonUtil.initOrder(this);


    }

    /**
     * Binds the content and specification tabs and installs the swipe detector that switches
     * between them.
     */
    private void initViewPager() {
        linearLayoutButton = (LinearLayout) findViewById(R.id.linearLayoutButton);
        tvDetailArgumentLine = (TextView) findViewById(R.id.tvDetailArgumentLine);
        btnContent = (Button) findViewById(R.id.btnContent);
        btnContent.setOnClickListener(this);
        btnArgument = (Button) findViewById(R.id.btnArgument);
        btnArgument.setOnClickListener(this);
        content = (LinearLayout) findViewById(R.id.layoutContent);
        layoutArgument = (LinearLayout) findViewById(R.id.layoutArgument);
        layoutArgumentLeft = (LinearLayout) findViewById(R.id.layoutArgumentLeft);
        layoutArgumentRight = (LinearLayout) findViewById(R.id.layoutArgumentRight);
        relativeLayoutDetail = (RelativeLayout) findViewById(R.id.relativeLayoutDetail);
        // Example: the finger goes down at x=300 and is lifted at x=200, a difference of 100,
        // which is over 50, so showDetailArgument runs. Going down at 100 and lifting at 200 gives
        // −100 and shows the content. Smaller movements change nothing. Returning true on
        // ACTION_DOWN is what keeps the later ACTION_UP coming to this listener.
        relativeLayoutDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        if ((downX - upX) > 50) {
                            showDetailArgument();
                        } else if ((downX - upX) < -50) {
                            showDetailContent();
                        }
                        break;
                }
                return true;
            }
        });
    }

    //获取数据
    private void getData(String module, String link, OperateType type) {
        // Builds the host followed by itemlist/<module>?i=<link>. For example, module "goods" with
        // link "15" gives …itemlist/goods?i=15. The gid from map is also passed into the request.
        String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s",
                module, link);
        Log.d("ProductCategory", "url" + url);
        mHttpGet.handleReq(url, map.get("gid"), type,
                new AsyncGetHandleCallback() {
                    @Override
                    public void init(Context pContext) {
                        // The shared progress dialog opened here is closed in finish.
                        CommonUtil.showProgressDialog(ProductDetail16.this);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Context pContext, String serializer,
                                             Map<String, Object> pResult) {
                        System.out.println("result:" + pResult);
                        // Results without an "item" entry leave the screen unchanged. The raw
                        // serialized response is kept in mJsonData for the praise cache update.
                        if (pResult != null && pResult.get("item") != null) {
                            mJsonData = serializer;
                            data = (List<Map<String, Object>>) pResult.get("item");
                            System.out.println("data:" + data + data.size());
                            // The content value must have a non-empty string form before it is
                            // cast to a list of blocks. setContent runs before fillData, so the
                            // content column is built before the prices and table.
                            if (data.get(0).get(ThemeConfig.content) != null
                                    && data.get(0).get(ThemeConfig.content).toString() != null
                                    && data.get(0).get(ThemeConfig.content).toString().length() > 0) {
                                datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
                                setContent();
                            }
                            // fillData runs even when the item has no content blocks.
                            fillData();
                        }

                    }

                    @Override
                    public void finish(Context pContext) {
                        // Runs for both the initial load and a pull-down, so it both closes the
                        // dialog and ends the refresh animation.
                        CommonUtil.dismissProgressDialog();
                        mRefreshableView.finishRefresh();
                    }

                    // Left empty, so an empty result keeps whatever the screen already shows.
                    @Override
                    public void handleEmpty(Context pContext) {

                    }

                });
    }

    @SuppressWarnings("unchecked")
    private void fillData() {
        // String.valueOf turns a missing key into the four-letter text "null". The isEmpty checks
        // below therefore reject only values that are present but empty.
        if (data.get(0) != null) {
            String sell = String.valueOf(data.get(0).get(ThemeConfig.price));

            String market = String.valueOf(data.get(0).get(ThemeConfig.sale));

            String hy = String.valueOf(data.get(0).get(ThemeConfig.isVip));

            if (data.get(0).get(ThemeConfig.title) != null) {
                lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
            }

            // The member-price branch needs isVip to equal "1". Example: price "80", sale "100",
            // isVip "1" puts 80 into the member format in lbl1 and 100 into item_tv_price. With
            // isVip "0", item_tv_price is cleared and lbl1 shows 100 in the regular format.
            if (!TextUtils.isEmpty(market)
                    && !TextUtils.isEmpty(sell)
                    && !TextUtils.isEmpty(hy) && "1".equals(hy)) {
                lbl1.setText(String.format(getString(R.string.detail_member_price_format), sell));
                CommonUtil.setTextViewFlag(this, item_tv_price, market);
            }else{
                item_tv_price.setText("");
                if (!TextUtils.isEmpty(market)) {
                    lbl1.setText(String.format(getString(R.string.detail_price_format), market));
                }
            }

            // imgname holds image names joined by '#', and imgpath is the prefix added to each
            // name in showPic.
            if (data.get(0).get(ThemeConfig.imgname) != null) {
                String imageurls = data.get(0).get(ThemeConfig.imgname).toString();
                String localpath = data.get(0).get(ThemeConfig.imgpath).toString();
                showPic(imageurls, localpath);
            }
            // Sharing is possible only after this value has been set, because the share tab checks
            // mDescription for null.
            if (data.get(0).get(ThemeConfig.description) != null) {
                //为分享准备的
                mDescription = data.get(0).get(ThemeConfig.description).toString();
            }
            //点赞
            if (data != null && data.get(0) != null && data.get(0).get("praise") != null
                    && data.get(0).get("praise").toString().length() > 0
                    && Integer.parseInt(data.get(0).get("praise").toString()) > 0) {
                /** 根据该判断是否已点赞 */
                img_priase.setVisibility(View.GONE);
                // A stored praise count above zero means the item is already praised, so the
                // selected icon is shown and made unclickable.
                img2_priase.setVisibility(View.VISIBLE);
                img2_priase.setClickable(false);
            }
        }
        // The specification table is rebuilt on every fill, including fills after a pull-down.
        setArgument();
    }

    /**
     * 设置内容数据
     */
    private void setContent() {
        // Both checks must pass, so a null or empty block list leaves the previous content in
        // place.
        if (datahtml != null) {
            if (datahtml.size() > 0) {
                // Clearing first makes a refresh replace the blocks instead of appending to them.
                content.removeAllViews();
                bitmapUtils = new BitmapUtils(this);
                for (int i = 0; i < datahtml.size(); i++) {
                    // Block with an image. The image is added before any text in the same block,
                    // so a block with both keys shows the picture first.
                    if (datahtml.get(i).get(ThemeConfig.img) != null) {

                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        ImageView imageView = new ImageView(this);
                        imageView.setLayoutParams(lParams);
                        imageView.setAdjustViewBounds(true);
                        // Caps the height at the screen height only once that value is known,
                        // which is when it is above zero.
                        if (Constants.screenheight > 0) {
                            imageView.setMaxHeight(Constants.screenheight);
                        }
                        lParams.gravity = Gravity.CENTER;
                        // The 8-unit gap below each image is scaled through getCalculatedSize.
                        lParams.bottomMargin = CommonUtils.getCalculatedSize(ProductDetail16.this, 8);
                        // A separate list for each image, so tapping an image opens the album with
                        // that single picture.
                        final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SerializableCache seria = new SerializableCache();
                                seria.setDataimg(dataimg);
                                Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
                                intent.putExtra("dataimg", seria);
                                startActivity(intent);
                            }
                        });
                        String imagepath = datahtml.get(i).get(ThemeConfig.img).toString();
                        Map<String, String> datai = new HashMap<String, String>();
                        datai.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
                        dataimg.add(datai);
                        if (!imagepath.startsWith("http://")) {
                            imagepath = ApiHelper.ImgServer()
                                    + Constants.screensize() + imagepath;
                        }
                        bitmapUtils.display(imageView, imagepath);
                        content.addView(imageView, lParams);
                    }
                    // Text block, shown at size 14 in the theme's colour13.
                    if (datahtml.get(i).get(ThemeConfig.p) != null) {
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(lParams);
                        textView.setText(datahtml.get(i).get(ThemeConfig.p).toString());
                        CommonUtil.setTextStyle(textView, ThemeConfig.color13);
                        textView.setTextSize(14);
                        content.addView(textView, lParams);
                    }
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void setArgument() {
        // Reads the details and attributes lists of element 0 and shows the table tabs only when
        // at least one row is available.
        if (data != null && data.size() > 0) {
            if (data.get(0) != null) {
                // String.valueOf writes a missing key as "null", so this gate stops only when both
                // values turn into empty strings.
                String size_caption = String.valueOf(data.get(0).get(ThemeConfig.details));
                String native_place = String.valueOf(data.get(0).get(ThemeConfig.attributes));
                if (!TextUtils.isEmpty(size_caption) || !TextUtils
                        .isEmpty(native_place)) {

                    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                    List<HashMap<String, Object>> listAtt = new ArrayList<HashMap<String, Object>>();
                    List<HashMap<String, Object>> listDet = new ArrayList<HashMap<String, Object>>();
                    // These casts replace the empty lists just created, so either variable is null
                    // when its key is missing.
                    listDet = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.details);
                    listAtt = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.attributes);
                    //先判断Detail是否有数据
                    boolean isHasData = false;
                    // Detail rows are kept all together or not at all. One entry with a non-empty
                    // value lets the whole list through, and showArgumentData later skips the
                    // empty entries.
                    if (listDet != null && listDet.size() > 0) {
                        for (int i = 0; i < listDet.size(); i++) {
                            HashMap<String, Object> hashMap = listDet.get(i);
                            if (hashMap != null && hashMap.get(ThemeConfig.value) != null && !TextUtils.isEmpty(String
                                    .valueOf(hashMap.get(ThemeConfig.value)))) {
                                isHasData = true;
                                break;
                            }
                        }
                        if (isHasData) {
                            list.addAll(listDet);
                        }
                    }

                    // Attribute rows are added whenever the list is non-empty, and they come after
                    // the detail rows.
                    if (listAtt != null && listAtt.size() > 0) {
                        list.addAll(listAtt);
                    }

                    if (list != null && list.size() > 0) {
                        // Non-empty rows show the tab buttons and build the table. Otherwise the
                        // buttons and their divider are hidden.
                        linearLayoutButton.setVisibility(View.VISIBLE);
                        showArgumentData(list);
                    } else {
                        linearLayoutButton.setVisibility(View.GONE);
                        tvDetailArgumentLine.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 加自定义属性
     *
     * @param listAtt
     * @param name
     */
    @SuppressWarnings("unchecked")
    private void addAtts(List<HashMap<String, Object>> listAtt, String name) {
        // Builds one grouped row in the left column: the group name on the left, a 1-unit divider,
        // then the titles of the group's entries. The values of those entries go to
        // layoutArgumentRight, outside this row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayoutItem = new LinearLayout(this);
        linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutItem.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
        linearLayoutItem.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Both halves share these params with weight 1, so they split the row width equally.
        linearLayoutParams.weight = 1;
        LinearLayout layoutLeft = new LinearLayout(this);
        layoutLeft.setLayoutParams(linearLayoutParams);
        layoutLeft.setOrientation(LinearLayout.VERTICAL);
        //加左列
        addTextView(layoutLeft, name, -1);
        LinearLayout layoutRight = new LinearLayout(this);
        layoutRight.setLayoutParams(linearLayoutParams);
        layoutRight.setOrientation(LinearLayout.VERTICAL);

        for (int k = 0; k < listAtt.size(); k++) {
            // Null or empty entries and entries with an empty value produce no row.
            if (listAtt.get(k) != null && !listAtt.get(k).isEmpty()) {
                if (listAtt.get(k).get(ThemeConfig.value) != null && !TextUtils.isEmpty(String.valueOf(listAtt.get(k)
                        .get(ThemeConfig.value)))) {
                    // Image entries get a fixed-height title and a thumbnail in the right column.
                    // Text entries give the title and the value the same height flag, so both
                    // columns grow together.
                    if (ThemeConfig.image.equals(String.valueOf(listAtt.get(k).get(ThemeConfig.type)))) {
                        addTextView(layoutRight, String.valueOf(listAtt.get(k).get(ThemeConfig.title)), 0);
                        addImageView(layoutArgumentRight, String.valueOf(listAtt.get(k).get(ThemeConfig.value)));
                    } else {
                        addTextView(layoutRight, String.valueOf(listAtt.get(k).get(ThemeConfig.title)),
                                getViewHeigth(getTextLength(String.valueOf(listAtt.get(k).get(ThemeConfig.title)),
                                        String.valueOf(listAtt.get(k).get(ThemeConfig.value)))));
                        addTextView(layoutArgumentRight, String.valueOf(listAtt.get(k).get(ThemeConfig.value)),
                                getViewHeigth(getTextLength(String.valueOf(listAtt.get(k).get(ThemeConfig.title)),
                                        String.valueOf(listAtt.get(k).get(ThemeConfig.value)))));
                    }
                }
            }
        }
        // Vertical divider one scaled unit wide, full row height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.getCalculatedSize
                (this, 1), LinearLayout.LayoutParams.MATCH_PARENT);
        //添加分割线
        TextView tvLine = new TextView(this);
        tvLine.setBackgroundColor(getResources().getColor(R.color.detail_argument_line));
        tvLine.setLayoutParams(params);

        linearLayoutItem.addView(layoutLeft);
        linearLayoutItem.addView(tvLine);
        linearLayoutItem.addView(layoutRight);

        // The whole group appears as a single row appended to the left column.
        layoutArgumentLeft.addView(linearLayoutItem);
    }

    /**
     * Only zero versus non-zero matters for textViewHeight. Zero gives a row 40 scaled units high,
     * and any other value gives MATCH_PARENT. The number itself is never applied as a size.
     */
    private void addTextView(LinearLayout layout, String title, int textViewHeight) {
        LinearLayout.LayoutParams layoutParams;
        if (textViewHeight == 0) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil
                    .getCalculatedSize(this, 40));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .MATCH_PARENT);
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Text is indented 10 scaled units and shown at size 16 in colour13.
        linearLayoutParams.leftMargin = CommonUtils.getCalculatedSize(this, 10);

        TextView textView = new TextView(this);
        CommonUtil.setTextStyle(textView, ThemeConfig.color13);
        textView.setTextSize(16);
        textView.setText(title);
        textView.setLayoutParams(linearLayoutParams);
        linearLayout.addView(textView);
        layout.addView(linearLayout);
    }

    /**
     * 取两段文字中较长的字数
     */
    private int getTextLength(String textViewLeft, String textViewRight) {
        // Null or empty texts count as length 0, and on a tie the right-hand length is returned.
        // Example: "Colour" (6) and "Deep blue" (9) give 9.
        int length = 0;
        int textLength1 = 0;
        int textLength2 = 0;

        if (!TextUtils.isEmpty(textViewLeft)) {
            textLength1 = textViewLeft.length();
        }
        if (!TextUtils.isEmpty(textViewRight)) {
            textLength2 = textViewRight.length();
        }
        if (textLength1 > textLength2) {
            length = textLength1;
        } else {
            length = textLength2;
        }
        return length;
    }

    /**
     * 计算Textview
     */
    private int getViewHeigth(int textLength) {

        // Turns a character count into a height flag for addTextView. Zero means the text fits on
        // one line.
        int height = 0;

        // An empty text needs no extra height and returns 0.
        if (0 != textLength) {
            //左边的
            int textWidth = (Constants.screenwidth / 2) - CommonUtils.getCalculatedSize(ProductDetail16.this, 10);

            // Example with width 720, assuming getCalculatedSize(10) returns 10: textWidth is 350.
            // A 20-character text needs 320, which fits, so the result is 0.
            if (textWidth >= textLength * 16) {
                height = 0;
            } else {
                //字数
                int textNum = textWidth / 16;
                int line = textLength / textNum + 1;
                height = CommonUtils.getCalculatedSize(ProductDetail16.this, line * 25);
            }
        }
        return height;
    }

    /**
     * Adds a 40-unit row holding a 20×20 thumbnail. Tapping the row opens the album with that one
     * image.
     */
    private void addImageView(LinearLayout layout, String imagePath) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, CommonUtil.getCalculatedSize(this, 40));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);


        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(CommonUtil
                .getCalculatedSize(this, 20), CommonUtil
                .getCalculatedSize(this, 20));
        linearLayoutParams.leftMargin = CommonUtils.getCalculatedSize(this, 10);

        ImageView imageview = new ImageView(this);
        imageview.setLayoutParams(linearLayoutParams);
        linearLayout.addView(imageview);
        layout.addView(linearLayout);
        // Lazily created here when setContent never built the loader.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        // The tag keeps the path as received, before any prefix, and the click handler sends that
        // tagged value to the album.
        linearLayout.setTag(imagePath);

        // Paths containing ThemeConfig.http are used as given. Other paths get the image server
        // and small-size prefix.
        if (imagePath.contains(ThemeConfig.http)) {
            //没做处理
        } else {
            imagePath = ApiHelper.ImgServer() + Constants.getSize20() + imagePath;
        }
        bitmapUtils.display(imageview, imagePath);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();
                Map<String, String> datai = new HashMap<String, String>();
                datai.put(ThemeConfig.imgname, url);
                dataimg.add(datai);
                SerializableCache seria = new SerializableCache();
                seria.setDataimg(dataimg);
                Intent intent = new Intent(getApplicationContext(),PhotoAlbumList.class);
                intent.putExtra(ThemeConfig.dataimg, seria);
                startActivity(intent);
            }
        });
    }

    /* 获取属性 */
    private void showArgumentData(List<HashMap<String, Object>> list) {
        // Both columns are cleared first, so calling this again after a refresh rebuilds the table
        // instead of extending it.
        layoutArgument.setBackgroundResource(R.drawable.icon_detail_argument_layout_bg);
        layoutArgumentLeft.removeAllViews();
        layoutArgumentRight.removeAllViews();
        HashMap<String, Object> hashMap;
        for (int i = 0; i < list.size(); i++) {
            hashMap = list.get(i);
            if (hashMap != null && !hashMap.isEmpty()) {
                // An entry with an attributes value becomes a group through addAtts, titled with
                // the entry's title. Other entries need non-empty value and type to become a row.
                if (hashMap.get(ThemeConfig.attributes) != null
                        && !TextUtils.isEmpty(String.valueOf(hashMap.get(ThemeConfig.attributes)))) {
                    List<HashMap<String, Object>> listAtts = new ArrayList<HashMap<String, Object>>();
                    listAtts = (List<HashMap<String, Object>>) hashMap.get(ThemeConfig.attributes);
                    if (listAtts != null && listAtts.size() > 0) {
                        addAtts(listAtts, String.valueOf(hashMap.get(ThemeConfig.title)));
                    }

                } else {
                    if (hashMap.get(ThemeConfig.value) != null
                            && !TextUtils.isEmpty(String.valueOf(hashMap.get(ThemeConfig.value)))
                            && hashMap.get(ThemeConfig.type) != null
                            && !TextUtils.isEmpty(String.valueOf(hashMap.get(ThemeConfig.type)))) {
                        // Image-type entries put the title on the left and a thumbnail on the
                        // right. Text entries put title and value in matching rows whose height
                        // flag comes from the longer of the two texts.
                        if (ThemeConfig.image.equals(hashMap.get(ThemeConfig.type))) {
                            //加文字到左边
                            addTextView(layoutArgumentLeft, String.valueOf(hashMap.get(ThemeConfig.title)), 0);
                            addImageView(layoutArgumentRight, String.valueOf(hashMap.get(ThemeConfig.value)));
                        } else {
                            addTextView(layoutArgumentLeft, String.valueOf(hashMap.get(ThemeConfig.title)),
                                    getViewHeigth(getTextLength(String.valueOf(hashMap.get(ThemeConfig.title)),
                                            String.valueOf(hashMap.get(ThemeConfig.value)))));
                            addTextView(layoutArgumentRight, String.valueOf(hashMap.get(ThemeConfig.value)),
                                    getViewHeigth(getTextLength(String.valueOf(hashMap.get(ThemeConfig.title)),
                                            String.valueOf(hashMap.get(ThemeConfig.value)))));
                        }
                    }
                }
            }
        }
    }


    /**
     * Only calls the superclass. No request or dialog is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click sound plays first for every click routed here.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {
            case R.id.btn_minus:
                // Example: at num 1, minus leaves it at 1 and still writes "1" to et_num.
                if (num > 1) {
                    num--;
                }
                et_num.setText("" + num);
                break;
            case R.id.btn_plus:
                // No upper bound is applied on plus.
                num++;
                et_num.setText("" + num);
                break;
            case R.id.btn_cancel:
                // Cancel only hides the panel, so the typed values remain for the next opening.
                ll_order.setVisibility(View.GONE);
                break;
            case R.id.btn_ok:
                // Submission happens only after every required field passes.
                checkOrderInfo();
                break;
            case R.id.tab_collect:
                collect();
                break;
            case R.id.tab_share:
                // Share works only after a description has been loaded. The slide-up animation
                // runs only when the panel is not yet shown, while the entity is replaced on every
                // tap.
                if (mDescription != null) {
                    if (!mShareView.ismIsRendered()) {
                        //判断还没有设置显示这获取动画，并告诉其显示状态
                        mShareView.setmIsRendered(true);
                        mShareView.slideUp(getApplicationContext());
                    }
                    mShareEntity = new ShareEntity(mDescription);
                    mShareView.setmShareEntity(mShareEntity);
                }
                break;
            case R.id.btnContent:
                showDetailContent();
                break;
            case R.id.btnArgument:
                showDetailArgument();
                break;
            // 返回操作
            case R.id.btn_title_left:
                // Back navigation also receives whether the screen was opened from the Metro view.
                Side.sideLeft(this, isMetro);
                break;
            case R.id.tab_priase:
                // A stored praise count above zero only locks the tab. Otherwise the user must be
                // logged in, and mapB must hold non-empty visittitle and link values before praise
                // is sent. Any failed check shows a toast and stops.
                if (data != null && data.get(0) != null && data.get(0).get("praise") != null
                        && data.get(0).get("praise").toString().length() > 0
                        && Integer.parseInt(data.get(0).get("praise").toString()) > 0) {
                    /** 根据该判断是否已点赞 */
                    img_priase.setVisibility(View.GONE);
                    img2_priase.setVisibility(View.VISIBLE);
                    img2_priase.setClickable(false);
                    tab_priase.setClickable(false);
                    return;
                } else {
                    if (JLCommonUtils.isLogined(mPrefUtils)) {//判断是否登录
                        if (mapB == null || mapB.isEmpty()) {
                            CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!mapB.containsKey(ThemeConfig.visittitle) || !mapB.containsKey(ThemeConfig.link)) {
                            CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(mapB.get(ThemeConfig.visittitle)) || TextUtils.isEmpty(mapB.get(ThemeConfig.link))) {
                            CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
                            return;
                        }

                        praise(getApplicationContext(), mapB.get(ThemeConfig.visittitle), mapB.get(ThemeConfig.link));
                    } else {//没登录
                        CommonUtils.showToast(getApplicationContext(), R.string.error_unlogin_msg, Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.tab_review:
                // The review screen receives the same product map, wrapped for the Intent.
                SerializableCache seria = new SerializableCache();
                seria.setMap(map);
                Intent intent = new Intent(ProductDetail16.this, Review.class);
                intent.putExtra("map", seria);
                startActivity(intent);
                break;

            case R.id.tab_order:
                // Opens the order panel. Its fields were prefilled in initOrder.
                ll_order.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_message:
                CommonUtil.changeActivity(this, MessageCenter.class);
                break;
            case R.id.layoutBotton:
                // isShow being true means the next tap reveals the six tabs and shows the expanded
                // icon. The following tap hides them again.
                if (isShow) {
                    imgBotton.setBackgroundResource(R.drawable.icon_detail_show);
                    showView(View.VISIBLE);
                    isShow = false;
                } else {
                    imgBotton.setBackgroundResource(R.drawable.icon_detail_default);
                    showView(View.GONE);
                    isShow = true;
                }
                break;
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Theme colours and images are reapplied on every resume. The view fields are already
        // bound in onCreate, so these calls find them set.
        super.onResume();
        // 修改字体颜色
        CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_priase, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_order, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_review, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl1, ThemeConfig.color14);
        CommonUtil.setTextStyle(item_tv_price, ThemeConfig.color14);
        CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
        // Before the first response, datahtml is still null at this call.
        CommonUtil.setViewTextColor(content, datahtml);
        //订单
        CommonUtil.setTextStyle(tv_account, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvEmail, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAddress, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvNum, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvMessage, ThemeConfig.color12);

        CommonUtil.setTextStyle(et_person, ThemeConfig.color12);

        CommonUtil.setTextStyle(et_tel, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_email, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_address, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_num, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_mes, ThemeConfig.color12);

        // 修改选项按钮样式
        JLCommonUtils.setViewBackgroundDrawable(this, btnContent, "btn_online_commit_nor.9.png");
        // Initial tab images: the commit-style image marks the content tab as selected, matching
        // showDetailContent.
        JLCommonUtils.setViewBackgroundDrawable(this, btnArgument, "btn_detail_argument.9.png");
        // 设置背景图片
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        // 底部菜单栏样式修改
        // 图片修改
        JLCommonUtils.setViewBackgroundDrawable(this, img_message, "btn_detail_message.png");
        // Each bottom tab gets a plain and a selected icon, matching the pairs swapped on collect
        // and praise.
        JLCommonUtils.setViewBackgroundDrawable(this, img_order, "btn_detail_order.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_order, "btn_detail_order.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_priase, "btn_detail_priase.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_priase, "btn_detail_priase_seclect.png");

        JLCommonUtils.setViewBackgroundDrawable(this, img_review, "btn_detail_review.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_review, "btn_detail_review_seclect.png");

        JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_seclect.png");
        // The title bar and every tab share the same transparent background image.
        JLCommonUtils.setViewBackgroundDrawable(this, btn_title_ll, "transparent2.png");
        JLCommonUtils.setViewBackgroundDrawable(this, tab_priase, "transparent2.png");
        JLCommonUtils.setViewBackgroundDrawable(this, tab_collect, "transparent2.png");
        JLCommonUtils.setViewBackgroundDrawable(this, tab_order, "transparent2.png");
        JLCommonUtils.setViewBackgroundDrawable(this, tab_share, "transparent2.png");
        JLCommonUtils.setViewBackgroundDrawable(this, tab_review, "transparent2.png");

        JLCommonUtils.setViewBackgroundDrawable(this, tab_message, "transparent2.png");
        //设置返回按钮
        JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
        // 修改增加减少
        JLCommonUtils.bindStateListDrawable(btn_plus,
                JLCommonUtils.fetchDrawable(this, "btn_jiahao.png"),
                JLCommonUtils.fetchDrawable(this, "btn_jiahao_seclect.png"));
        // Each order button is given a normal image and a pressed image.
        JLCommonUtils.bindStateListDrawable(btn_minus,
                JLCommonUtils.fetchDrawable(this, "btn_jianhao.png"),
                JLCommonUtils.fetchDrawable(this, "btn_jianhao_seclect.png"));
        JLCommonUtils.bindStateListDrawable(btn_cancel,
                JLCommonUtils.fetchDrawable(this, "btn_login_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_login_pres.9.png"));

        JLCommonUtils.bindStateListDrawable(btn_ok,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
        // ll_order
        JLCommonUtils.setViewBackgroundDrawable(this, ll_order, "detail13_order_bg.9.png");
        // 修改背景
        JLCommonUtils.setViewBackgroundDrawable(this, et_person, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_tel, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_email, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_address, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_num, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_mes, "detail13_input_bg.9.png");
    }

    /**
     * 展示View
     *
     * @param type
     */
    private void showView(int type) {
        // The same visibility is applied to all six tabs together.
        tab_share.setVisibility(type);
        tab_collect.setVisibility(type);
        tab_message.setVisibility(type);
        tab_priase.setVisibility(type);
        tab_order.setVisibility(type);
        tab_review.setVisibility(type);
    }

    /**
     * 点赞
     *
     * @param pContext
     */
    private void praise(Context pContext, String visittitle, String link) {
        // Sends item=<link> as a POST to /praiseedit/<visittitle>. Only the success callback
        // changes the praise icons.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("item", link);
        mHttpPost.handleReq(
                JLCommonUtils.getApiUrl(pContext, mPrefUtils, String.format("/praiseedit/%s", visittitle)),
                param, new AsyncPostHandleCallback() {
                    @Override
                    public void init(Context pContext) {
                        // Blocking dialog without a title, closed in finish.
                        mProgressDialog = ProgressDialog.show(pContext, "",
                                getString(R.string.submitting_msg), true);
                    }

                    @Override
                    public void handleSuccess(Context pContext, Object pResult) {
                        // Success marks the item as praised and disables the tab. When getData
                        // kept a response and mapB has a link, that raw JSON is passed to
                        // DataCacheUtils.updatePraise under that link.
                        CommonUtils.showToast(pContext, R.string.submit_ok, Toast.LENGTH_SHORT);
                        /** 点赞成功修改状态 */
                        img_priase.setVisibility(View.GONE);
                        img2_priase.setVisibility(View.VISIBLE);
                        img2_priase.setClickable(false);
                        tab_priase.setClickable(false);
                        if (!TextUtils.isEmpty(mJsonData) && mapB != null && mapB.containsKey(ThemeConfig.link)) {
                            DataCacheUtils.updatePraise(mapB.get(ThemeConfig.link), mJsonData);
                        }
                    }

                    @Override
                    public void handleFailure(Context pContext, String pErrorMessage) {
                        // The server's error message is shown as received.
                        CommonUtils.showToast(pContext, pErrorMessage, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void handleUnavailableNetwork(Context pContext) {
                        CommonUtils.showToast(pContext, R.string.network_unavaiable, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void finish(Context pContext) {
                        // Dismissed only while it is still showing, so finish can run safely
                        // without a matching init.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 判断空值，提示
     */
    private void checkOrderInfo() {
        // Fields are checked in the order name, phone, email, address. The first failure shows its
        // toast and stops. Quantity and message are not checked.
        if (TextUtils.isEmpty(et_person.getText().toString().trim())) {
            Toast.makeText(this,
                    getString(R.string.plase_input_user_name),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The phone number must be 11 digits: a 1, then 3, 5, 7, 8 or 9 followed by any digit, or
        // 47, then eight more digits. Example: 13812345678 passes, 12812345678 fails.
        if (TextUtils.isEmpty(et_tel.getText().toString().trim())
                || !StringUtils.validInput(et_tel.getText().toString().trim(),
                "^(1(([35789][0-9])|(47)))\\d{8}$")) {
            Toast.makeText(this,
                    getString(R.string.plase_input_user_phone),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_email.getText().toString().trim())
                || !StringUtils.validInput(et_email.getText().toString().trim(),
                "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$")) {
            Toast.makeText(
                    this,
                    getString(R.string.plase_input_user_email),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The address is required but otherwise unchecked.
        if (TextUtils.isEmpty(et_address.getText().toString().trim())){
            Toast.makeText(this,
                    getString(R.string.plase_input_user_address),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The raw Editable values and the panel are handed over, and the quantity comes from
        // et_num's text.
        CommonUtil.CommitOrder(mHttpPost, mPrefUtils, this, map.get(ThemeConfig.link), et_num.getText(), et_person.getText(), et_tel.getText(), et_email.getText(), et_address.getText(), et_mes.getText(), ll_order);
    }

    /**
     * 收藏
     */
    private void collect() {
        // Same key as the check in initView. An existing record only refreshes the icon, while a
        // new one is inserted and confirmed with a toast. There is no path here to remove a
        // collected item.
        CollectionsEntity pCollectionsEntity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);
        //判断数据库中是否已经有数据
        if (CollectionsUtils.query(pCollectionsEntity)) {
            //显示已收藏
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        } else {
            CollectionsUtils.insert(pCollectionsEntity);
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
            CommonUtils.showToast(ProductDetail16.this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
        }
    }

    /**
     * 详细说明
     */
    private void showDetailContent() {
        // The content tab takes the commit-style image and the other button the argument image.
        // Bundled resources are the fallback whenever the theme lookup returns null.
        content.setVisibility(View.VISIBLE);
        layoutArgument.setVisibility(View.GONE);

        Drawable drawableContentOrigin = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
        Drawable drawableArgumentNormal = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");
        if (drawableContentOrigin != null) {
            btnContent.setBackgroundDrawable(drawableContentOrigin);
        } else {
            btnContent.setBackgroundResource(R.drawable.btn_online_commit_nor);
        }
        if (drawableArgumentNormal != null) {
            btnArgument.setBackgroundDrawable(drawableArgumentNormal);
        } else {
            btnArgument.setBackgroundResource(R.drawable.btn_detail_argument);
        }

    }

    /**
     * 参数
     */
    private void showDetailArgument() {
        // Mirror of showDetailContent: the two images are swapped so the argument button looks
        // selected.
        Drawable drawableContentOrigin = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
        Drawable drawableArgumentNormal = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");

        content.setVisibility(View.GONE);
        layoutArgument.setVisibility(View.VISIBLE);

        if (drawableArgumentNormal != null) {
            btnContent.setBackgroundDrawable(drawableArgumentNormal);
        } else {
            btnContent.setBackgroundResource(R.drawable.btn_detail_argument);
        }
        if (drawableContentOrigin != null) {
            btnArgument.setBackgroundDrawable(drawableContentOrigin);
        } else {
            btnArgument.setBackgroundResource(R.drawable.btn_online_commit_nor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always swallowed. Any other key goes first to the share panel, and the
        // activity handles it only if the panel does not.
        if (keyCode == KeyEvent.KEYCODE_MENU
                || (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 绑定数据到图片
     *
     * @param context
     * @param data
     */
    private void bindDataToImageGallerySwitch(Context context, final List<Map<String, String>> data) {
        // The adapter reads each entry's "imgname" value and loads it at the album 160 size.
        advAdapter = new SwitchGalleryAdapter(context, switchGallery, data, new String[]{"imgname"}, R.layout.item_list_2, null, Constants.albumsize160());
        switchGallery.setAdapter(advAdapter);
        // The indicator is set up only for more than one image.
        if (data.size() > 1) {
            switchIndicator.setTotal(data.size());
            switchIndicator.setCurrentIndex(0);
        }
        switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                if (data.size() > 1) {
                    // The modulo keeps the index between 0 and size−1 even when the pager position
                    // goes past the image count. Example: 3 images at position 7 give index 1.
                    switchIndicator.setCurrentIndex(position % data.size());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置图片显示
     */
    private void showPic(final String names, final String path) {
        // Example: names "a.jpg#b.jpg" with path "/img/" give "/img/a.jpg" and "/img/b.jpg". split
        // drops trailing empty pieces, so the array is empty only when names contains nothing but
        // '#' characters.
        data2 = new ArrayList<Map<String, String>>();
        String[] mImgs = names.split("#");
        if (mImgs.length > 0) {
            gallery_rl.setVisibility(View.VISIBLE);
        }

        // 加载图片，调用函数
        for (int i = 0; i < mImgs.length; i++) {
            Map<String, String> datai = new HashMap<String, String>();
            datai.put(ThemeConfig.imgname, path + mImgs[i]);
            data2.add(datai);
        }
        // The gallery is rebuilt from this new list each time, replacing the previous adapter.
        bindDataToImageGallerySwitch(ProductDetail16.this, data2);
    }

    @Override
    public void onRefresh(RefreshableView view) {
        //刷新操作（根据新的数据）
        String module = map.get(ThemeConfig.module);
        String link = map.get(ThemeConfig.link);
        getData(module, link, OperateType.PULL_DOWN);
    }

}

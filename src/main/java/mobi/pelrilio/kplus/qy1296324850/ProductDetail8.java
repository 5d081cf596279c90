/*
 * Shows one product's detail page. The item's parameters arrive as a serialized map in the
 * launching intent, and `getData` fetches the item from the server. The response then flows
 * through `setContent`, which turns content blocks into image and text views, and through
 * `fillData`, which sets the title and date, builds the picture gallery via `showPic` and stores
 * the share description. `onCreate` must set the layout and initialise ShareSDK before `initView`
 * binds views and starts the first fetch, while pull-to-refresh repeats the fetch through
 * `onRefresh`. The share tab opens a panel built from the description, the collect tab saves the
 * item into the local collections store, and `onResume` reapplies theme colours and background
 * images each time the screen returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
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
 * 產品詳細資訊樣式8
 */
public class ProductDetail8 extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener {

    /**
     * Container of the picture gallery, made visible by showPic once the picture names have been
     * split.
     */
    private RelativeLayout gallery_rl;
    private TextView lbl0, lbl1, lbl2, lbl3, lbl4, lbl_share, lbl_collect;
    /**
     * The img_ views are the normal tab icons and the img2_ views the selected ones; collecting
     * hides img_collect and shows img2_collect.
     */
    private ImageView img_share, img2_share, img2_collect, img_collect;
    private Button btn_left;
    private LinearLayout lTabBar;
    public LinearLayout tab_share, tab_collect;
    private RelativeLayout layoutMain;
    private LinearLayout content;

    private SwitchGalleryAdapter advAdapter = null;
    private ImageSwitchGallery switchGallery = null;
    private SwitchIndicator switchIndicator = null;
    private ShareView mShareView = null;
    private ShareEntity mShareEntity = null;
    /**
     * Items taken from the response's "item" list; only the first element is ever read.
     */
    private List<Map<String, Object>> data;
    /**
     * Gallery entries built by showPic, each map holding one full picture path under imgname.
     */
    private List<Map<String, String>> data2;
    /**
     * Content blocks of the first item; each block may carry an img entry, a p entry, or both, and
     * they are rendered in list order.
     */
    private List<HashMap<String, Object>> datahtml;
    /**
     * Parameters from the intent's "map" extra (module, link, gid); while null, refresh ends at
     * once and collecting does nothing.
     */
    private Map<String, String> map;
    /**
     * Second map from the intent's "mapB" extra, stored together with map in a collection entry.
     */
    private Map<String, String> mapB;
    /**
     * Set by fillData from the item's description; the share tab ignores taps while it is still
     * null.
     */
    private String mDescription = null;
    private RefreshableView mRefreshableView;
    private BitmapUtils bitmapUtils = null;
    /**
     * True only under a riseside1 theme when the intent has a "metro" extra; passed on to
     * Side.sideLeft by the back button.
     */
    private boolean isMetro = false;

    /**
     * Feeds the gallery adapter with maps read under the imgname key and keeps the page indicator
     * in step with the pager.
     */
    private void bindDataToImageGallerySwitch(Context context, final List<Map<String, String>> availableList) {
        advAdapter = new SwitchGalleryAdapter(
                context, switchGallery, availableList, new String[]{"imgname"}, R.layout.item_list_2, null, Constants.albumsize160());

        switchGallery.setAdapter(advAdapter);

        // A single picture gets no indicator setup and no indicator updates.
        if (availableList.size() > 1) {
            // 陣列總長度在大於1的情況下才會顯示
            switchIndicator.setTotal(availableList.size());
            switchIndicator.setCurrentIndex(0);
        }

        // ViewPager滑動切換時更新分頁指示
        switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int arg0) {

            }

            @Override
            public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

            }

            @Override
            public void onPageSelected(final int position) {
                if (availableList.size() > 1) {
                    // The modulo keeps the indicator in range when the pager position exceeds the
                    // list size, e.g. 3 pictures and position 7 give index 1.
                    switchIndicator.setCurrentIndex(position % availableList.size());
                }
            }

        });
    }

    /**
     * The entity is keyed by link, the member id from preferences (empty when none is stored) and
     * gid. A query hit means it is already stored, so insert runs only when the entity is absent
     * and repeated taps add no duplicate. Both branches switch to the selected icon, but only a
     * new insert shows the success toast.
     */
    private void collect() {
        if (map == null) {
            return;
        }
        CollectionsEntity mCollectionsEntity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);


        if (CollectionsUtils.query(mCollectionsEntity)) {
            // 這裡是已收藏


            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            // 已經收藏可再把按鈕圖改為已收藏
            img2_collect.setClickable(false);

        } else {
            // 這裡是沒有收藏
            CollectionsUtils.insert(mCollectionsEntity);
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            // 已經收藏可再把按鈕圖改為已收藏
            img2_collect.setClickable(false);
            CommonUtils.showToast(this, getString(R.string.collect_succses), 1);
        }
    }

    /**
     * Reads only the first item; the gallery is built only when both a title and an imgname are
     * present.
     */
    private void fillData() {
        // 標題
        if (data.get(0).get(ThemeConfig.title) != null) {
            lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
            CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
            if (data.get(0).get(ThemeConfig.imgname) != null)
                showPic(data.get(0).get(ThemeConfig.imgname).toString(), data.get(0).get(ThemeConfig.imgpath).toString());
        }
        // 時間
        if (data.get(0).get(ThemeConfig.pubdate) != null)
            lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString().trim());

        // 前言
        if (data.get(0).get(ThemeConfig.description) != null)
            mDescription = data.get(0).get(ThemeConfig.description).toString();
    }

    /**
     * Builds the request URL from the host plus the module and id, e.g. module "product" and id
     * "12" give host + "itemlist/product?i=12". gid goes along, or "" without a map, and type
     * tells an initial load from a pull-down refresh.
     */
    private void getData(String module, String id, final OperateType type) {
        final String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", module, id);
        Log.d("ProductCategory", "url" + url);
        mHttpGet.handleReq(url, map != null ? map.get("gid") : "", type, new AsyncGetHandleCallback() {

            @Override
            public void init(final Context context) {
                // The progress dialog shown here is dismissed in finish, which also ends the
                // refresh animation, so one callback path serves both the first load and a
                // pull-down.
                CommonUtil.showProgressDialog(ProductDetail8.this);
            }

            @Override
            public void handleResult(final Context context, final String purl, final Map<String, Object> result) {
                System.out.println("result:" + result);
                // Nothing changes unless the response carries an "item" list; content views are
                // rebuilt before the header fields are filled.
                if (result != null && result.get("item") != null) {
                    data = (List<Map<String, Object>>) result.get("item");
                    System.out.println("data:" + data + data.size());
                    // The content value must be present and have a non-empty string form before it
                    // is cast to the list of blocks.
                    if (data.get(0).get(ThemeConfig.content) != null && data.get(0).get(ThemeConfig.content).toString() != null
                            && data.get(0).get(ThemeConfig.content).toString().length() > 0) {
                        datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
                        setContent();
                    }

                    fillData();

                }
            }

            @Override
            public void handleEmpty(final Context context) {
            }

            @Override
            public void finish(final Context context) {
                CommonUtil.dismissProgressDialog();
                // 停止下拉刷新的加載動畫
                mRefreshableView.finishRefresh();
            }
        });
    }

    /**
     * Views are looked up first, then the intent is read and the fetch started; the collection
     * state is checked last so a saved item opens with the selected icon already shown.
     */
    private void initView() {

        lTabBar = (LinearLayout) findViewById(R.id.lTabBar);

        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setOnClickListener(this);
        btn_left.setVisibility(View.VISIBLE);

        lbl0 = (TextView) findViewById(R.id.lbl0);
        lbl1 = (TextView) findViewById(R.id.lbl1);
        lbl2 = (TextView) findViewById(R.id.lbl2);
        lbl3 = (TextView) findViewById(R.id.lbl3);
        lbl4 = (TextView) findViewById(R.id.lbl4);
        content = (LinearLayout) findViewById(R.id.content);

        // A "tab" extra marks the screen as opened inside a tab, where the back button is hidden.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btn_left.setVisibility(View.GONE);
        }

        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null) {
            isMetro = true;
        }
        // 下拉刷新自訂控制項
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);
        switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
        // 圖片分頁指示
        switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
        gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
        // 分享面板
        mShareView = (ShareView) findViewById(R.id.shareView);

        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
            // 以Map做參數傳遞所有資訊
            SerializableCache serializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
            if (serializableCache != null && serializableCache.getMap() != null)
                map = serializableCache.getMap();
            // mapB is read only when a "map" extra exists, so without it both maps stay null and
            // no fetch starts.
            serializableCache = (SerializableCache) getIntent().getSerializableExtra("mapB");
            if (serializableCache != null && serializableCache.getMap() != null)
                mapB = serializableCache.getMap();
            // Missing module or link values fall back to "" rather than stopping the request.
            getData(map != null && map.get(ThemeConfig.module) != null ? map.get(ThemeConfig.module) : "",
                    map != null && map.get(ThemeConfig.link) != null ? map.get(ThemeConfig.link) : "", OperateType.INIT);
        }
        tab_share = (LinearLayout) findViewById(R.id.tab_share);

        tab_collect = (LinearLayout) findViewById(R.id.tab_collect);

        tab_share.setOnClickListener(this);

        tab_collect.setOnClickListener(this);

        img_share = (ImageView) findViewById(R.id.img_share);

        img_collect = (ImageView) findViewById(R.id.img_collect);

        img2_share = (ImageView) findViewById(R.id.img2_share);

        img2_collect = (ImageView) findViewById(R.id.img2_collect);

        lbl_share = (TextView) findViewById(R.id.lbl_share);

        lbl_collect = (TextView) findViewById(R.id.lbl_collect);

        if (map != null && CollectionsUtils.query(new CollectionsEntity(map.get(ThemeConfig.link),
                mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB))) {
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            // 已經收藏可再把按鈕圖改為已收藏
            img2_collect.setClickable(false);
        }
    }


    /**
     * Clears earlier views so a refresh does not stack duplicates, then appends an image view
     * and/or a text view per block, image above text when a block has both.
     */
    private void setContent() {


        if (datahtml != null && datahtml.size() > 0) {
            content.removeAllViews();
            bitmapUtils = new BitmapUtils(this);
            for (int i = 0; i < datahtml.size(); i++) {

                if (datahtml.get(i).get(ThemeConfig.img) != null) {

                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView mImageView = new ImageView(this);
                    mImageView.setLayoutParams(layoutParams);
                    // Gravity is set after setLayoutParams, but the same params object is also
                    // passed to addView, so it still applies.
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    mImageView.setAdjustViewBounds(true);
                    // The height cap applies only once a positive screen height is known.
                    if (Constants.screenheight > 0)
                        mImageView.setMaxHeight(Constants.screenheight);
                    // 8 units are converted by getCalculatedSize to the bottom margin under each
                    // image.
                    layoutParams.bottomMargin = CommonUtils.getCalculatedSize(this, 8);

                    // Each image gets its own list holding just that image, so tapping it opens
                    // PhotoAlbumList with a single entry.
                    final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            SerializableCache serializableCache = new SerializableCache();
                            serializableCache.setDataimg(dataimg);
                            Intent mIntent = new Intent(getApplicationContext(),
                                    PhotoAlbumList.class);
                            mIntent.putExtra("dataimg", serializableCache);
                            startActivity(mIntent);
                        }
                    });
                    String img = datahtml.get(i).get(ThemeConfig.img).toString();
                    // A local map that shadows the map field; it describes only this one image.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
                    dataimg.add(map);
                    if (!img.startsWith("http://")) {
                        img = ApiHelper.ImgServer() + Constants.screensize() + img;
                    }

                    bitmapUtils.display(mImageView, img);
                    content.addView(mImageView, layoutParams);
                }
                if (datahtml.get(i).get(ThemeConfig.p) != null) {
                    final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView mTextView = new TextView(this);
                    mTextView.setLayoutParams(textParams);

                    // Paragraph text takes the color13 style and a fixed size of 14.
                    mTextView.setText(datahtml.get(i).get(ThemeConfig.p).toString());
                    CommonUtil.setTextStyle(mTextView, ThemeConfig.color13);
                    mTextView.setTextSize(14);
                    content.addView(mTextView, textParams);
                }
            }

        }

    }

    // 顯示圖片滑動切換列表(必須傳入字串集合及圖片路徑)
    private void showPic(String pics, String imgpath) {

        // Splits the names on '#' and prefixes each with imgpath, e.g. pics "a.jpg#b.jpg" with
        // imgpath "/up/" give "/up/a.jpg" and "/up/b.jpg", so the indicator shows 2.
        data2 = new ArrayList<Map<String, String>>();
        String[] imgs = pics.split("#");
        if (imgs.length > 0) {
            gallery_rl.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imgs.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ThemeConfig.imgname, imgpath + imgs[i]);
            data2.add(map);

        }
        bindDataToImageGallerySwitch(this, data2);
    }

    @Override
    public void onClick(final View v) {
        // The click sound plays for every click, before the view is checked.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {
            case R.id.btn_title_left: {
                Side.sideLeft(this, isMetro);
                break;
            }

            case R.id.tab_share:
                // Sharing waits until fillData has set a description. The panel slides up only
                // while its rendered flag is false, but the share entity is rebuilt on every tap.
                if (mDescription != null) {
                if (!mShareView.ismIsRendered()) {
                        mShareView.setmIsRendered(true);
                    mShareView.slideUp(getApplicationContext());
                    }
                    mShareEntity = new ShareEntity(mDescription);
                    mShareView.setmShareEntity(mShareEntity);
                }
                break;
            case R.id.tab_collect:
                collect();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail8);
        // Registers this screen with the shared component manager before ShareSDK is initialised
        // and the views are set up.
        ComponentsManager.getComponentManager().pushComponent(this);
        // 初始化分享組件
        ShareSDK.initSDK(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The menu key is always consumed, and the share panel gets the first chance to handle any
        // other key before the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU || (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Without item parameters there is nothing to fetch, so the refresh animation is ended
        // here or it would keep spinning.
        if (map == null) {
            mRefreshableView.finishRefresh();
            return;
        }
        // Unlike the first load, module and link are passed without the "" fallback.
        getData(map.get(ThemeConfig.module),
                map.get(ThemeConfig.link), OperateType.PULL_DOWN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen; setViewTextColor may receive datahtml and data still
        // null when no response has arrived yet.
        CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
        CommonUtil.setViewTextColor(content, datahtml);
        CommonUtil.setViewTextColor(data, lbl0, null);
        // 設置背景圖
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

        JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_huishe_seclect.png");

        // 設置返回按鈕圖
        JLCommonUtils.bindStateListDrawable(btn_left, JLCommonUtils.fetchDrawable(this, "btn_bottom_back.png"),
                JLCommonUtils.fetchDrawable(this, "btn_bottom_back_select.png"));
    }
}

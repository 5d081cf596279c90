/*
 * Shows the detail page for one catalogue item and lets the user share it, save it to local
 * collections, apply for it or open its location. onCreate sets the layout and calls initView.
 * initView reads two SerializableCache extras ("map" for the item, "mapB" for a second record),
 * binds the views and starts a request through getData. The request's handleResult passes the
 * first entry of the returned "item" list to fillData. fillData fills the text fields, builds the
 * contact/location map mapC and the share description, and renders the "content" blocks through
 * setContent; onResume re-applies theme colours and background images each time the page comes
 * back.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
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
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

/**
 * Activity for the item detail screen; it handles its own clicks and the pull-down refresh of the
 * RefreshableView wrapping the page.
 */
@SuppressWarnings({"unchecked"})
public class ProductDetail4 extends BaseActivity implements View.OnClickListener,
        RefreshableView.RefreshListener {
    // Last "item" list returned by the server; only its first entry is displayed.
    private List<Map<String, Object>> data;
    private List<HashMap<String, Object>> dataimg;
    // Content blocks from the item's "content" value; each entry may hold an image under
    // ThemeConfig.img, a paragraph under ThemeConfig.p, or both.
    private List<HashMap<String, Object>> datahtml;
    private TextView tvTitle;
    private HorizontalScrollView hsvscroll = null;
    private TextView lbl0;
    private TextView lbl1;
    private TextView lbl2;
    private TextView lbl3;
    private TextView lbl4;
    private TextView mSex = null;
    private TextView mRank = null;
    private TextView mPerson = null;
    private TextView mPhone = null;
    private ImageView mIvPhone;
    private ImageView ivMap = null;
    private TextView mAddress = null;
    private LinearLayout mJobContent = null;
    private TextView mConfigure = null;
    private TextView mPrice = null;
    private TextView mStock = null;
    private TextView mPubdate = null;
    private TextView mHnumber = null;
    private ShareView mShareView = null;
    private ShareEntity mShareEntity = null;
    // Share text taken from the loaded item; while it is null the share tab does nothing.
    private String mDescription = null;
    private LinearLayout lTabBar = null;
    private Button btn_left;
    private RelativeLayout layoutTopBg = null;
    private TextView tvJobTitle = null;
    private String title = null;
    private String jobTitle = null;
    private LinearLayout layoutJob = null;
    private TextView tvSex;
    private TextView tvEdu;
    private TextView tvTouchPerson;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvJobDes;
    private TextView tvSalary;
    private TextView tvValidity;
    private TextView tvExperience;
    private TextView tvPersonNum;
    private TextView tvReleaseTime;
    private RelativeLayout layoutMain = null;
    private LinearLayout linearLayoutBg = null;
    private Button btn_right;
    private BitmapUtils bitmapUtils = null;
    private ImageView img2_collect;
    private ImageView img_share;
    private ImageView img_collect;
    public LinearLayout tab_resume;
    public LinearLayout tab_share;
    public LinearLayout tab_collect;
    private TextView lbl_resume;
    private TextView lbl_share;
    private TextView lbl_collect;
    private ImageView img_resume;
    private ImageView img2_resume;
    private ImageView img2_share;

    // Item record passed in the "map" extra; its module, link and gid values drive the request,
    // and the whole map is stored with a collection entry.
    private Map<String, String> map;
    // Second record passed in the "mapB" extra; supplies the job title and is stored with the
    // collection entry.
    private Map<String, String> mapB;
    // Address, telephone and coordinates gathered by fillData, handed to ProductDetail5 when the
    // map icon is tapped.
    private Map<String, String> mapC;

    private RefreshableView mRefreshableView = null;
    // True only when the theme starts with riseside1 and the intent carries "metro"; selects side
    // buttons instead of the back button.
    private boolean isMetro = false;

    private TextView item_tv_price;


    private void initView() {
        linearLayoutBg = (LinearLayout) findViewById(R.id.linearLayoutBg);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        tvJobTitle = (TextView) findViewById(R.id.tvJobTitle);
        layoutJob = (LinearLayout) findViewById(R.id.layoutJob);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvEdu = (TextView) findViewById(R.id.tvEdu);
        tvTouchPerson = (TextView) findViewById(R.id.tvTouchPerson);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvJobDes = (TextView) findViewById(R.id.tvJobDes);
        tvSalary = (TextView) findViewById(R.id.tvSalary);
        tvValidity = (TextView) findViewById(R.id.tvValidity);
        tvExperience = (TextView) findViewById(R.id.tvExperience);
        tvPersonNum = (TextView) findViewById(R.id.tvPersonNum);
        tvReleaseTime = (TextView) findViewById(R.id.tvReleaseTime);


        // Everything that depends on the item, including the first request, runs only when the
        // "map" extra is present.
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
            SerializableCache map1 = (SerializableCache) getIntent().getSerializableExtra("map");
            if (null != map1 && null != map1.getMap()) {
                map = map1.getMap();
            }
            // The page title comes from the item's "name"; an empty name leaves the layout's
            // default title.
            if (null != map && !map.isEmpty() && !TextUtils.isEmpty(map.get("name"))) {
                title = map.get("name");
            }
            SerializableCache mapB1 = (SerializableCache) getIntent().getSerializableExtra("mapB");
            if (null != mapB1 && null != mapB1.getMap()) {
                mapB = mapB1.getMap();
                // The job header row stays hidden unless mapB has a non-empty "title".
                if (null != mapB && !mapB.isEmpty() && !TextUtils.isEmpty(mapB.get("title"))) {
                    jobTitle = mapB.get("title");
                }
            }
            // Missing map or missing module/link values are replaced by "", so the request URL
            // never gets a literal "null" from these two values.
            getData(map != null && map.get(ThemeConfig.module) != null ? map.get(ThemeConfig.module) : "", map != null && map.get(ThemeConfig.link) != null ? map.get(ThemeConfig.link) : "", OperateType.INIT);

        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(jobTitle)) {
            tvJobTitle.setText(jobTitle);
            layoutJob.setVisibility(View.VISIBLE);
        }
        CommonUtil.setTitle(tvTitle);
        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setOnClickListener(this);
        btn_left.setVisibility(View.VISIBLE);
        // Any "tab" extra hides the back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btn_left.setVisibility(View.GONE);
        }
        // The right title button is set up only for the riseside1 theme family combined with a
        // "metro" extra.
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null) {
            btn_right = (Button) findViewById(R.id.btn_title_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            isMetro = true;
        }
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);


        tab_share = (LinearLayout) findViewById(R.id.tab_share);
        tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
        tab_resume = (LinearLayout) findViewById(R.id.tab_resume);
        tab_share.setOnClickListener(this);
        tab_collect.setOnClickListener(this);
        tab_resume.setOnClickListener(this);

        img_share = (ImageView) findViewById(R.id.img_share);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_resume = (ImageView) findViewById(R.id.img_resume);


        img2_share = (ImageView) findViewById(R.id.img2_share);
        img2_collect = (ImageView) findViewById(R.id.img2_collect);
        img2_resume = (ImageView) findViewById(R.id.img2_resume);
        lbl_share = (TextView) findViewById(R.id.lbl_share);
        lbl_collect = (TextView) findViewById(R.id.lbl_collect);
        lbl_resume = (TextView) findViewById(R.id.lbl_resume);


        mStock = (TextView) findViewById(R.id.stock);
        mPubdate = (TextView) findViewById(R.id.pubdate);
        mJobContent = (LinearLayout) findViewById(R.id.jobContent);
        mSex = (TextView) findViewById(R.id.sex);
        mRank = (TextView) findViewById(R.id.rank);
        mPerson = (TextView) findViewById(R.id.person);
        mConfigure = (TextView) findViewById(R.id.configure);
        mPrice = (TextView) findViewById(R.id.price);
        mHnumber = (TextView) findViewById(R.id.hnumber);
        mAddress = (TextView) findViewById(R.id.address);
        mPhone = (TextView) findViewById(R.id.phone);
        mIvPhone = (ImageView) findViewById(R.id.ivPhone);
        // The phone and map icons only act once fillData has stored a telephone tag and
        // coordinates.
        mIvPhone.setOnClickListener(this);
        ivMap = (ImageView) findViewById(R.id.ivMap);
        ivMap.setOnClickListener(this);

        mShareView = (ShareView) findViewById(R.id.shareView);


        // Builds the same key as collect() from the item link, the stored member id (default ""),
        // the item's gid and both maps. This line reads map without a null check, so it needs the
        // "map" extra.
        CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);


        // An item already in the collection starts with the selected icon, which is made
        // non-clickable.
        if (CollectionsUtils.query(entity)) {
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }


    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click before the view id is checked.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {

            case R.id.ivPhone: {
                // The tag is the telephone value set by fillData; before that there is no tag and
                // the tap is ignored.
                if (null != v.getTag()) {
                    CommonUtil.skipToCall(ProductDetail4.this, v.getTag().toString(), false);
                }
                break;
            }
            case R.id.ivMap:
                // Both coordinates must be longer than one character, so a value such as "0" opens
                // nothing. mapC travels as the "mapB" extra and the item map as "map".
                if (mapC != null && mapC.get("longitude") != null && mapC.get("latitude") != null && mapC.get("longitude").length() > 1 && mapC.get("latitude").length() > 1) {
                    Intent intent = new Intent(getApplicationContext(), ProductDetail5.class);
                    SerializableCache mapc = new SerializableCache();
                    mapc.setMap(mapC);
                    intent.putExtra("mapB", mapc);
                    SerializableCache map1 = new SerializableCache();
                    map1.setMap(map);
                    intent.putExtra("map", map1);
                    startActivity(intent);
                }
                break;
            case R.id.tab_share:

                // The share panel slides up only the first time, guarded by its rendered flag.
                // Each tap still builds a new ShareEntity from the current description.
                if (mDescription != null) {
                    if (!mShareView.ismIsRendered()) {
                        mShareView.setmIsRendered(true);
                        mShareView.slideUp(getApplicationContext());
                    }
                    mShareEntity = new ShareEntity(mDescription);
                    mShareView.setmShareEntity(mShareEntity);
                }
                break;

            case R.id.tab_resume:

                // Applying requires a logged-in user; otherwise only a toast is shown. The item's
                // "link" is forwarded to ApplyJobActivity.
                if (JLCommonUtils.isLogined(mPrefUtils)) {
                    Intent intent = new Intent(getApplicationContext(), ApplyJobActivity.class);
                    intent.putExtra("link", map.get("link").toString());
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(getApplicationContext(), R.string.error_unlogin_msg, Toast.LENGTH_LONG);
                }
                break;
            case R.id.tab_collect:


                collect();
                break;
            case R.id.btn_title_left:
                // Both title buttons delegate to Side, passing whether the metro layout is active.
                Side.sideLeft(this, isMetro);
                break;
            case R.id.btn_title_right:
                Side.sideRight(isMetro);
                break;
        }
    }


    // Rebuilds the content area from datahtml, clearing it first so a refresh does not append
    // duplicates. Each entry adds an ImageView when it has an image and then a TextView when it
    // has a paragraph. An entry with both yields an image followed by its text.
    private void setContent() {
        if (datahtml != null && datahtml.size() > 0) {
            mJobContent.removeAllViews();
            // A new BitmapUtils is created on every rebuild and used to load each image
            // asynchronously.
            bitmapUtils = new BitmapUtils(this);
            for (int i = 0; datahtml.size() > i; i++) {
                if (datahtml.get(i).get(ThemeConfig.img) != null) {
                    ImageView iv;
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    iv = new ImageView(this);
                    iv.setLayoutParams(layoutParams);
                    layoutParams.gravity = Gravity.CENTER;
                    iv.setAdjustViewBounds(true);
                    // Images keep their aspect ratio and are capped at the screen height once
                    // Constants.screenheight is known (greater than zero).
                    if (Constants.screenheight > 0) {
                        iv.setMaxHeight(Constants.screenheight);
                    }
                    layoutParams.bottomMargin = CommonUtils.getCalculatedSize(this, 8);
                    // This list is created for each image and holds only that image's name.
                    // Tapping an image therefore opens PhotoAlbumList with a single-entry list; it
                    // shadows the dataimg field.
                    final List dataimg = new ArrayList();
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SerializableCache map = new SerializableCache();
                            map.setDataimg(dataimg);
                            Intent i = new Intent(getApplicationContext(), PhotoAlbumList.class);
                            i.putExtra("dataimg", map);

                            startActivity(i);
                        }
                    });

                    String strimg = datahtml.get(i).get(ThemeConfig.img).toString();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
                    dataimg.add(data);
                    if (!strimg.startsWith("http://")) {

                        strimg = ApiHelper.ImgServer() + Constants.screensize() + strimg;
                    }

                    bitmapUtils.display(iv, strimg);

                    mJobContent.addView(iv, layoutParams);
                }
                if (datahtml.get(i).get(ThemeConfig.p) != null) {
                    TextView tx;

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tx = new TextView(this);
                    tx.setLayoutParams(layoutParams);
                    tx.setText(datahtml.get(i).get(ThemeConfig.p).toString());
                    // Paragraphs take the theme's color13 style and a 14sp size, the same style
                    // onResume uses for the body fields.
                    CommonUtil.setTextStyle(tx, ThemeConfig.color13);
                    tx.setTextSize(14);
                    mJobContent.addView(tx, layoutParams);
                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always swallowed; otherwise the share panel gets the key first and the
        // activity only handles what it does not consume.
        if (keyCode == KeyEvent.KEYCODE_MENU || (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Theme styles and background images are applied on every resume rather than once at
        // creation, so a theme change made elsewhere shows up when the user returns.
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(tvJobTitle, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvSex, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvEdu, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvTouchPerson, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAddress, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvJobDes, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvSalary, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvValidity, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvExperience, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvPersonNum, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvReleaseTime, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_resume, ThemeConfig.color13);
        // Recolours the dynamically added content views to match datahtml; before the first
        // response datahtml is still null.
        CommonUtil.setViewTextColor(mJobContent, datahtml);

        CommonUtil.setTextStyle(mSex, ThemeConfig.color13);
        CommonUtil.setTextStyle(mRank, ThemeConfig.color13);
        CommonUtil.setTextStyle(mPerson, ThemeConfig.color13);
        CommonUtil.setTextStyle(mPhone, ThemeConfig.color13);
        CommonUtil.setTextStyle(mAddress, ThemeConfig.color13);

        CommonUtil.setTextStyle(mPrice, ThemeConfig.color13);
        CommonUtil.setTextStyle(mHnumber, ThemeConfig.color13);

        CommonUtil.setTextStyle(mConfigure, ThemeConfig.color13);
        CommonUtil.setTextStyle(mStock, ThemeConfig.color13);

        CommonUtil.setTextStyle(mPubdate, ThemeConfig.color13);
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, linearLayoutBg, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, ivMap, "btn_detail_location.png");
        JLCommonUtils.setViewBackgroundDrawable(this, mIvPhone, "btn_detail_phone.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_resume, "btn_detail_resume.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_resume, "btn_detail_resume.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_huishe_seclect.png");

        // Metro mode styles both side buttons; otherwise only the back button image is set.
        if (isMetro) {
            CommonUtil.setSideButton(this, btn_left, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
        }


    }


    // Copies one item map into the views. Keys that are missing or null leave the current text
    // untouched, so a refresh that drops a field keeps its old value.
    private void fillData(Map data) {
        // mapC is replaced on each call, so address, phone and coordinates from an earlier load do
        // not carry over.
        mapC = new HashMap<String, String>();
        if (data.get("stock") != null) {
            mStock.setText(data.get("stock").toString());
        }
        if (data.get("pubdate") != null) {
            mPubdate.setText(data.get("pubdate").toString());
        }


        if (data.get("sex") != null) {
            mSex.setText(data.get("sex").toString());
        }
        if (data.get("rank") != null) {
            mRank.setText(data.get("rank").toString());
        }
        if (data.get("person") != null) {
            mPerson.setText(data.get("person").toString());
        }

        if (data.get("configure") != null) {
            mConfigure.setText(data.get("configure").toString());
        }
        if (data.get("price") != null) {
            mPrice.setText(data.get("price").toString());
        }
        if (data.get("hnumber") != null) {
            mHnumber.setText(data.get("hnumber").toString());
        }
        if (data.get("content") != null) {
            // Content is rendered only when it is a List; any other type is ignored.
            if (data.get("content") instanceof List) {
                datahtml = (List) data.get("content");
                setContent();
            }
        }
        if (data.get("address") != null) {
            mAddress.setText(data.get("address").toString());
            mapC.put("address", data.get("address").toString());
        }
        if (data.get("telephone") != null) {
            // The raw telephone value becomes the phone icon's tag, which onClick turns into a
            // call.
            mIvPhone.setTag(data.get("telephone"));
            mPhone.setText(data.get("telephone").toString());
            mapC.put("telephone", data.get("telephone").toString());
        }
        if (data.get(ThemeConfig.description) != null) {
            mDescription = data.get(ThemeConfig.description).toString();
        }
        // Coordinates are stored only as a pair; onClick later also checks their length.
        if (data.get("longitude") != null && data.get("latitude") != null) {
            mapC.put("longitude", data.get("longitude").toString());
            mapC.put("latitude", data.get("latitude").toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks every view up with findViewById.
        setContentView(R.layout.activity_product_detail4);
        // 推送activity
        ComponentsManager.getComponentManager().pushComponent(this);
        // The share SDK is initialised before initView so the share view is ready when the share
        // tab is used.
        ShareSDK.initSDK(this);
        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // The first argument becomes the path segment and the second the "i" query value. For example
    // "news" and "12" give HostServer + "itemlist/news?i=12". The item's gid and the operation
    // type (INIT or PULL_DOWN) go to mHttpGet.handleReq along with the callbacks.
    private void getData(final String url, String i, final OperateType type) {
        String urlString = ApiHelper.HostServer(mPrefUtils)
                + String.format("itemlist/%s?i=%s", url, i);
        Log.d("ProductCategory", "url" + urlString);
        mHttpGet.handleReq(urlString, map.get("gid"), type,
                new AsyncGetHandleCallback() {

                    @Override
                    public void init(Context cxt) {
                        // A progress dialog is shown when the request starts; finish() closes it.
                        CommonUtil.showProgressDialog(ProductDetail4.this);
                    }

                    @Override
                    public void handleEmpty(Context cxt) {
                    }

                    @Override
                    public void handleResult(Context cxt, String json,
                                             Map<String, Object> result) {
                        System.out.println("result:" + result);
                        // Only a non-empty "item" list changes the page, and only its first
                        // element is shown. A null result or an empty list leaves the current
                        // content as it was.
                        if (result != null) {
                            if (result.get("item") != null) {
                                data = (List) result
                                        .get("item");
                                System.out.println("data:" + String.valueOf(data) + data.size());
                                if (!data.isEmpty()) {
                                    fillData((Map) data.get(0));
                                }
                            }
                        }
                    }

                    @Override
                    public void finish(Context cxt) {
                        // Closing the dialog and ending the refresh animation here covers both the
                        // first load and a pull-down refresh.
                        CommonUtil.dismissProgressDialog();
                        mRefreshableView.finishRefresh();

                    }

                });
    }

    // Saves the item to local collections unless an entry built from the same link, member id, gid
    // and maps is already found. The success toast appears only on a new insert. In both cases the
    // tab switches to the selected, non-clickable icon.
    private void collect() {

        CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);


        if (!CollectionsUtils.query(entity)) {
            CollectionsUtils.insert(entity);
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
            CommonUtils.showToast(ProductDetail4.this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
        } else {

            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }


    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshableView view) {
        // Reloads the item as a pull-down refresh. Module and link are passed as stored, without
        // the empty-string fallback used in initView.
        getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN);
    }
}

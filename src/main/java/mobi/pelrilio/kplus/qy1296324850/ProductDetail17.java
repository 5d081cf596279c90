/*
 * Shows a swipeable gallery of an item's detail images, with a title, a position counter and a
 * description for each. It also lets the user download the current image, save the item to their
 * collections or share its description. onCreate reads two SerializableCache extras into map and
 * mapB, then requests the item list for the module and link held in map. The response is flattened
 * into mList, one map per image, handed to the adapter, and page 0 is shown. Each page change runs
 * setContent, which refreshes the texts and recomputes imageUrl and mDescription; the download and
 * share buttons read those two fields.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AlbumPagerAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper.UrlImageCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.DownLoadNetworkImage;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.HackyViewPager;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

public class ProductDetail17 extends BaseActivity implements
		View.OnClickListener {

    private Intent mIntent = null;
    private HackyViewPager mViewPager = null;//详情图的ViewPager
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();//详情图的list集合，图片名、宿主路径、标题、描述
    private AlbumPagerAdapter mAdapter = null;
    private TextView itemTitle = null;
    private TextView itemPointer = null;
    private TextView itemDes = null;
    private Button btn_down; //下载按钮
    private Button btn_share = null;
    private Button btn_collect;
    private ShareView mShareView = null;
    private ShareEntity mShareEntity = null;
    /**
     * Description of the page on screen, set by setContent; while it is null the share button does
     * nothing.
     */
    private String mDescription = null;
    /**
     * Full URL of the image on the current page, rebuilt by setContent and read by downloadImage.
     */
    private String imageUrl;
    private Button btnTitleLeft;
    /**
     * Filled only by drawableToBitamp from the URL image cache; stays unchanged on a cache miss.
     */
    private Bitmap bpTarget = null;
    private Bitmap bpSaveBg = null;
    private ImageView imgLine = null;
    // 需要的数据 通过intent传递过来的
    private Map<String, String> map;

    /**
     * Second map taken from the "mapB" extra; it is stored with map in every CollectionsEntity
     * built here.
     */
    private Map<String, String> mapB;
    /**
     * Raw item list from the last response that contained an "item" entry.
     */
    private List<Map<String, Object>> data;
    /**
     * Static so that the static setBar can reach them; each initComponent call reassigns them to
     * the views of the instance being created.
     */
    private static RelativeLayout albuminfo = null;
    private static LinearLayout lTabBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list request is made only when a "map" extra is present; mapB is read only in that
        // case as well.
        if(getIntent() != null){
            if(getIntent().getSerializableExtra("map") != null){
                SerializableCache mSerializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
                if(mSerializableCache != null){
                    if(mSerializableCache.getMap() != null){
                        map = mSerializableCache.getMap();
                    }
                }
                SerializableCache mSerializableCache1 = (SerializableCache) getIntent().getSerializableExtra("mapB");
                if(mSerializableCache1 != null){
                    if(mSerializableCache1.getMap() != null){
                        mapB = mSerializableCache1.getMap();
                    }
                }
                // Module and link fall back to empty strings, so the request URL is still built,
                // for example as "itemlist/?i=".
                String module = "";
                if(map != null && map.get(ThemeConfig.module)!=null){
                    module = map.get(ThemeConfig.module);
                }
                String i = "";
                if(map != null && map.get(ThemeConfig.link)!=null){
                    i = map.get(ThemeConfig.link);
                }
                // The request is started before setContentView, and its results are applied later
                // in the HTTP callback.
                getData(module, i, OperateType.INIT);
            }
        }
        // The layout must be inflated before initComponent looks up views and builds the adapter.
        setContentView(R.layout.activity_product_detail7);
        ComponentsManager.getComponentManager().pushComponent(this);
        ShareSDK.initSDK(this);

        initComponent();
    }

    /**
     * 添加数据
     * @param context
     */
    private void addDataToViewPager(Context context) {
        // The page size passed to the adapter is the screen width less 30 and the screen height
        // less 200, both converted by CommonUtils.getBaseSize. The adapter receives mList itself,
        // which getData later clears and refills before calling changeData.
        mAdapter = new AlbumPagerAdapter(this, mViewPager, mList, CommonUtils
                .getBaseSize(context, CommonUtils.getDisplay((Activity) context)
                        .getWidth()) - 30, CommonUtils.getBaseSize(context,
                CommonUtils.getDisplay((Activity) context).getHeight()) - 200,"2");

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int arg0) {
                setContent(arg0);
            }
        });
    }

    /**
     * Saves the current item for the member id stored in preferences, which defaults to "". It
     * queries first, so an existing record is never inserted twice. Either way the button is shown
     * as selected and made unclickable, which onResume relies on to keep the selected background.
     * The success toast appears only when a new record is inserted.
     */
    private void collect(){
        CollectionsEntity c = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"),map,mapB);
        boolean isExit = CollectionsUtils.query(c);
        if(isExit){
            btn_collect.setBackgroundResource(R.drawable.btn_detail_save_seclect);
            JLCommonUtils.setViewBackgroundDrawable(this, btn_collect, "btn_detail_save_seclect.png");
            btn_collect.setClickable(false);
        }else{
            CollectionsUtils.insert(c);
            btn_collect.setBackgroundResource(R.drawable.btn_detail_save_seclect);
            JLCommonUtils.setViewBackgroundDrawable(this, btn_collect, "btn_detail_save_seclect.png");
            btn_collect.setClickable(false);
            CommonUtils.showToast(this, getString(R.string.collect_succses), 1);
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage() {
        // The target directory comes from CommonUtil.getRootAlbums, converted to a path string by
        // the + "" concatenation.
        File file = new File(CommonUtil.getRootAlbums(ProductDetail17.this)
                + "");
        new DownLoadNetworkImage(ProductDetail17.this, imageUrl, file, true,
                new DownLoadNetworkImage.DownLoadImageCallback() {

                    @Override
                    public void callBack(String msg) {
                        // The callback reports "1" for success; any other message, or an empty
                        // one, shows the failure toast. The duration 1 equals Toast.LENGTH_LONG.
                        if (!TextUtils.isEmpty(msg)) {
                            if ("1".equals(msg)) {
                                Toast.makeText(ProductDetail17.this,getString(R.string.save_ok), 1).show();
                            } else {
                                Toast.makeText(ProductDetail17.this,getString(R.string.save_fail), 1).show();
                            }
                        } else {
                            Toast.makeText(ProductDetail17.this,getString(R.string.save_fail), 1).show();
                        }
                    }
                });
    }

    /**
     * Toggles the tab bar and the info panel independently, each between GONE and VISIBLE. A view
     * that is INVISIBLE counts as not GONE, so it becomes GONE. It acts on the views of the most
     * recently created instance.
     */
    public static void setBar(){
        if(lTabBar.getVisibility() == View.GONE){
            lTabBar.setVisibility(View.VISIBLE);
        }else{
            lTabBar.setVisibility(View.GONE);
        }
        if(albuminfo.getVisibility() == View.GONE){
            albuminfo.setVisibility(View.VISIBLE);
        }else{
            albuminfo.setVisibility(View.GONE);
        }
    }


    /**
     * 把缓存中url对应的图片转换成bitmap
     */
    private void drawableToBitamp(String imgpath) {
        // Looks up the drawable cached for the given URL and casts it to BitmapDrawable to keep
        // its bitmap in bpTarget.
        Drawable drawable = UrlImageCache.getInstance().get(imgpath);
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd != null) {
                bpTarget = bd.getBitmap();
            }
        }
    }

    /**
     * Shows the texts for page currIndex and derives the image URL. For example, index 0 of 5
     * entries displays "(1/5)". getData always stores imgname and imgpath, possibly as "", so the
     * URL is normally imgpath + imgname. That value is then prefixed with ApiHelper.ImgServer() +
     * Constants.screensize(); an imgpath of "a/" and an imgname of "b.jpg" give server + size +
     * "a/b.jpg". Any exception, such as an index past the end of the list, is caught and printed.
     */
    private void setContent(int currIndex){
        try {
            if (mList == null || mList.isEmpty()) {
                return;
            }
            Map<String, String> item = mList.get(currIndex);
            if (item == null || item.isEmpty()) {
                return;
            }
            itemPointer.setText(String.format(
                    "(%s/%s)",
                    currIndex+1,
                    mList.size()));
            itemTitle
                    .setText(mList.get(currIndex).get(ThemeConfig.title));
            itemDes.setText(mList.get(currIndex).get(
                    ThemeConfig.description));
            mDescription = mList.get(currIndex).get(
                    ThemeConfig.description);
            if (item.get(ThemeConfig.imgname) != null
                    && item.get(ThemeConfig.imgpath) != null) {
                imageUrl = item.get(ThemeConfig.imgpath)
                        + item.get(ThemeConfig.imgname);
            } else if (item.get(ThemeConfig.imgname) != null) {
                imageUrl = item.get(ThemeConfig.imgname);
            }
            imageUrl = String.format("%s%s", ApiHelper.ImgServer()
                    + Constants.screensize(), imageUrl);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds all views and click listeners and builds the adapter. It also checks the collections
     * store up front, so an item already saved opens with the collect button selected and
     * disabled.
     */
    private void initComponent() {
        imgLine = (ImageView) this.findViewById(R.id.imgLine);
        mViewPager = (HackyViewPager) this.findViewById(R.id.viewpager);
        btnTitleLeft = (Button) this.findViewById(R.id.btn_title_left);
        btnTitleLeft.setOnClickListener(this);
        btn_down = (Button) this.findViewById(R.id.btn_down);
        btn_down.setOnClickListener(this);
        btn_collect = (Button) this.findViewById(R.id.btn_collect);
        btn_collect.setOnClickListener(this);
        btn_share = (Button) this.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        itemTitle = (TextView) this.findViewById(R.id.itemTitle);
        itemPointer = (TextView) this.findViewById(R.id.itemPointer);
        itemDes = (TextView) this.findViewById(R.id.itemDes);
        lTabBar = (LinearLayout) this.findViewById(R.id.lTabBar);
        albuminfo = (RelativeLayout) this.findViewById(R.id.albuminfo);
        mShareView = (ShareView) this.findViewById(R.id.shareView);
        addDataToViewPager(ProductDetail17.this);
        CollectionsEntity c = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"),map,mapB);
        boolean isExit = CollectionsUtils.query(c);
        if(isExit){
            btn_collect.setBackgroundResource(R.drawable.btn_detail_save_seclect);
            btn_collect.setClickable(false);
            JLCommonUtils.setViewBackgroundDrawable(this, btn_collect, "btn_detail_save_seclect.png");
        }
    }


    @Override
    public void onClick(View v) {
        // The click sound is played for every click, before it is dispatched by view id.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {
            case R.id.btn_title_left: //返回
                this.finish();
                break;
            case R.id.btn_down: //下载
                downloadImage();
                break;
            case R.id.btn_collect://收藏
                collect();
                break;
            case R.id.btn_share: //分享按钮
                // Sharing needs a page to have been shown. The share panel slides up only while
                // its rendered flag is false, and the flag is set first so repeated taps do not
                // slide it again. The entity is rebuilt on each tap with the current description.
                if(mDescription != null){
                    if (!mShareView.ismIsRendered()) {
                        mShareView.setmIsRendered(true);
                        mShareView.slideUp(getApplicationContext());
                    }
                    mShareEntity = new ShareEntity(mDescription);
                    mShareView.setmShareEntity(mShareEntity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme colours and button backgrounds are reapplied each time the screen resumes. The
        // collect button's image follows its clickable flag, which collect and initComponent clear
        // once the item is saved.
        CommonUtil.setTextStyle(itemTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(itemDes, ThemeConfig.color13);
        CommonUtil.setTextStyle(itemPointer, ThemeConfig.color13);
        JLCommonUtils.setViewBackgroundDrawable(this, btn_down, "btn_detail_down.png");
        if (btn_collect.isClickable()) {
            JLCommonUtils.setViewBackgroundDrawable(this, btn_collect, "btn_detail_save.png");
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, btn_collect, "btn_detail_save_seclect.png");
        }
        JLCommonUtils.setViewBackgroundDrawable(this, btn_share, "btn_detail_share.png");
        JLCommonUtils.setViewBackgroundDrawable(this, imgLine, "detail7_line.png");
        JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");
    }

    /**
     * Builds the request URL as HostServer + "itemlist/{module}?i={link}"; for module "m" and link
     * "7" the path is "itemlist/m?i=7". The request is tagged with the "gid" value from map. The
     * callback's init shows a progress dialog and its finish dismisses it.
     */
    private void getData(String module,String i,OperateType type) {
        String url = ApiHelper.HostServer(mPrefUtils)
                + String.format("itemlist/%s?i=%s", module, i);
        Log.d("ProductCategory", "url" + url);
        mHttpGet.handleReq(url, map.get("gid"), type, new AsyncGetHandleCallback() {

            @Override
            public void init(Context context) {
                CommonUtil.showProgressDialog(ProductDetail17.this);
            }

            @Override
            public void handleResult(Context context, String statCode,
                                     Map<String, Object> object) {
                // Nothing changes unless the response holds an "item" entry.
                if(object != null && object.get("item")!=null){
                    System.out.println("result:"+object.get("item"));
                    data = (List<Map<String, Object>>) object.get("item");
                    if(data != null && data.size()>0){
                        // mList is cleared and reused rather than replaced, so it stays the same
                        // list object the adapter was built with.
                        if(mList != null){
                            mList.clear();
                        }else{
                            mList = new ArrayList<Map<String, String>>();
                        }
                        List<Map<String, String>> imgList = new ArrayList<Map<String, String>>();
                        // Each item is flattened into entries in mList. If it has a non-empty
                        // image list, every non-empty image map gives one entry, with "imgtitle"
                        // and "imgdescription" mapped to the title and description keys. Otherwise
                        // its image name may list several images separated by '#', and they share
                        // the item's title, description and path. Missing values become "".
                        for(int k=0; k<data.size(); k++){
                            if(data.get(k).get(ThemeConfig.imagelist)!=null){
                                imgList = (List<Map<String, String>>) data.get(k).get(ThemeConfig.imagelist);
                            }else{
                                imgList = null;
                            }
                            if(imgList != null && imgList.size()>0){
                                for(int j=0; j<imgList.size();j++){
                                    if(imgList.get(j) != null && !imgList.get(j).isEmpty()){
                                        // This local map shadows the field of the same name; only
                                        // the new entry is filled here.
                                        Map<String, String> map = new HashMap<String, String>();
                                        if(imgList.get(j).get(ThemeConfig.imgname) != null) {
                                            map.put(ThemeConfig.imgname,imgList.get(j).get(ThemeConfig.imgname));
                                        }else{
                                            map.put(ThemeConfig.imgname,"");
                                        }
                                        if(imgList.get(j).get("imgtitle") != null) {
                                            map.put(ThemeConfig.title,imgList.get(j).get("imgtitle"));
                                        }else{
                                            map.put(ThemeConfig.title,"");
                                        }
                                        if(imgList.get(j).get("imgdescription") != null) {
                                            map.put(ThemeConfig.description,imgList.get(j).get("imgdescription"));
                                        }else{
                                            map.put(ThemeConfig.description,"");
                                        }
                                        if(imgList.get(j).get(ThemeConfig.imgpath) != null) {
                                            map.put(ThemeConfig.imgpath,imgList.get(j).get(ThemeConfig.imgpath));
                                        }else{
                                            map.put(ThemeConfig.imgpath,"");
                                        }
                                        mList.add(map);
                                    }
                                }
                            }else{
                                String[] arr = null;
                                // The name is split on '#': "a.jpg#b.jpg" gives two entries, while
                                // a name without '#' gives one.
                                if(data.get(k).get(ThemeConfig.imgname) != null && !"".equals(data.get(k).get(ThemeConfig.imgname))){
                                    String imgname = String.valueOf(data.get(k).get(ThemeConfig.imgname));
                                    if(imgname != null && !"".equals(imgname)){
                                        if(imgname.contains("#")){
                                            arr = imgname.split("#");
                                        }else{
                                            arr = new String[1];
                                            arr[0] = imgname;
                                        }
                                    }
                                    if(arr!=null && arr.length>0){
                                        for(int j=0; j<arr.length; j++){
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put(ThemeConfig.imgname,arr[j]);
                                            if(data.get(k).get(ThemeConfig.title)!=null){
                                                map.put(ThemeConfig.title,String.valueOf(data.get(k).get(ThemeConfig.title)));
                                            }else{
                                                map.put(ThemeConfig.title,"");
                                            }
                                            if(data.get(k).get(ThemeConfig.description)!=null){
                                                map.put(ThemeConfig.description,String.valueOf(data.get(k).get(ThemeConfig.description)));
                                            }else{
                                                map.put(ThemeConfig.description,"");
                                            }
                                            if(data.get(k).get(ThemeConfig.imgpath)!=null){
                                                map.put(ThemeConfig.imgpath,String.valueOf(data.get(k).get(ThemeConfig.imgpath)));
                                            }else{
                                                map.put(ThemeConfig.imgpath,"");
                                            }
                                            mList.add(map);
                                        }

                                    }
                                }
                            }


                        }
                    }
                    // The adapter is refreshed and page 0 shown whenever "item" exists, even if it
                    // produced no entries; setContent then returns early on an empty list.
                    mAdapter.changeData(mList);
                    setContent(0);
                }
            }

            @Override
            public void handleEmpty(Context context) {
            }

            @Override
            public void finish(Context context) {
                CommonUtil.dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果为MENU键
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 不处理
            return true;
        }
        // 分享界面弹出时则隐藏分享界面
        if (mShareView != null &&mShareView.onKeyDown(keyCode, event)) {
            return true;
        }
        // Keys not consumed above get the default handling, so Back closes the screen once the
        // share panel has let it pass.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows the detail page for one item. On creation it reads the item's maps from the launching
 * Intent and requests "itemlist/{module}?i={link}" from the host server. From the result it takes
 * the first entry of the "item" list and fills the title, date, image gallery and a body built
 * from image and paragraph entries. A bottom tab bar shares the description, saves the item to
 * local collections, or opens reviews for it. Pull-to-refresh sends the same request again with
 * PULL_DOWN, and theme colors and background images are set in onResume, so they are reapplied on
 * every return to the foreground.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
 * Handles its own button and tab clicks and the pull-to-refresh callback, so both listeners are
 * registered as this in initView.
 */
public class ProductDetail12 extends BaseActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {

	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	private String mDescription = null;
	private RelativeLayout layoutMain = null;
	/**
	 * Holds the "item" list from the latest result; fillData reads only index 0.
	 */
	private List<Map<String, Object>> data;
	private List<Map<String, String>> data2;
	private List<HashMap<String, Object>> dataimg;
	/**
	 * Body entries of the first item; each entry may carry an img key, a p key, or both.
	 */
	private List<HashMap<String, Object>> datahtml;
	private Button btn_left;
	private Button btn_right;
	private TextView tvTitle;
	private TextView lbl0;
	private TextView lbl1;
	private TextView lbl2;
	private TextView lbl3;
	private TextView item_tv_price;
	private RelativeLayout gallery_rl;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	private SwitchGalleryAdapter advAdapter = null;
    private ImageView img_share;
    private ImageView img_collect;
    private ImageView img_message;
    private TextView  lbl_share;
    private TextView  lbl_collect;
    private TextView  lbl_message;

    private ImageView img2_share;
    private ImageView img2_collect;
    private ImageView img2_message;

	private RelativeLayout layoutTopBg = null;
	public LinearLayout tab_message;
	public LinearLayout tab_collect;
	public LinearLayout tab_share;
	private LinearLayout lTabBar = null;


	/**
	 * Item map from the "map" extra; its module and link build the request URL, and its link and
	 * gid identify the item for the collection check and for handleReq.
	 */
	private Map<String, String> map;
	/**
	 * Read from the "mapB" extra and used only when building a CollectionsEntity.
	 */
	private Map<String, String> mapB;
	private BitmapUtils bitmapUtils = null;
	/**
	 * Set only when the theme starts with riseside1 and the Intent has a "metro" extra; btn_right
	 * is looked up only in that case, and onResume and the click handler branch on this flag.
	 */
	private boolean isMetro = false;
	private RefreshableView mRefreshableView;
	LinearLayout content;


	/**
	 * The adapter reads the "imgname" key of each map. The indicator is set up and updated only
	 * when there is more than one image. The page listener reduces the position modulo the list
	 * size, so with 3 images position 7 marks index 1.
	 */
	private void bindDataToImageGallerySwitch(Context context,
			final List<Map<String, String>> data) {
		advAdapter = new SwitchGalleryAdapter(
				context,
				switchGallery,
				data,
				new String[] { "imgname"
						},
				R.layout.item_list_2,  null,Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		if (data.size() > 1) {
			switchIndicator.setTotal(data.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (data.size() > 1) {
					switchIndicator.setCurrentIndex(position % data.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}
	/**
	 * Builds the same entity initView checks: link, member id from preferences (default ""), gid,
	 * map and mapB. If it is already stored, only the icons change; otherwise it is inserted and a
	 * toast confirms it. In both branches the plain save icon is hidden and the selected icon is
	 * shown and made unclickable. Does nothing when no map was passed.
	 */
	private void collect(){
        if (map == null) {
            return;
        }
        CollectionsEntity col=new CollectionsEntity(map
                .get(ThemeConfig.link),
                mPrefUtils.getData(R.string.pref_memberid,
                        "")
                ,map
                .get("gid"),map,mapB);
        if(CollectionsUtils.query(col)){
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }else{
            CollectionsUtils.insert(col);
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);


            CommonUtils.showToast(
                    ProductDetail12.this,getString(R.string.collect_succses),
                    1);
        }
	}
	/**
	 * Reads only the first entry of data, so data must hold at least one element. The gallery is
	 * built only when both a title and an imgname exist, and imgpath must then be present too,
	 * because its toString is called. The description is stored here for the share tab.
	 */
	private void fillData(){
		if(data.get(0).get(ThemeConfig.title)!=null){
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			if(data.get(0).get(ThemeConfig.imgname)!=null){
				showPic(data.get(0)
								.get(ThemeConfig.imgname).toString(),data.get(0)
								.get(ThemeConfig.imgpath).toString()
				);
			}
		}
		if(data.get(0).get(ThemeConfig.description)!=null){
			// Until this is set, tapping the share tab does nothing.
			mDescription=data.get(0).get(ThemeConfig.description).toString();
		}
		if(data.get(0).get(ThemeConfig.pubdate)!=null){
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString());
		}
	}
	/**
	 * With type "news" and item "42" the URL becomes HostServer + "itemlist/news?i=42". The item's
	 * gid, or "" without a map, goes to handleReq along with the operation type. The callback's
	 * init shows a progress dialog and finish dismisses it and ends any pull-to-refresh animation.
	 */
	private void getData(String type, String item, final OperateType operType) {
		String url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("itemlist/%s?i=%s", type, item);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, map != null ? map
				.get("gid") : "", operType, new AsyncGetHandleCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String cacheUrl,
					Map<String, Object> result) {
				System.out.println("result:"+result);
				// A result without an "item" key leaves the page as it was.
				if (result != null && result.get("item") != null) {
					data= (List<Map<String, Object>>) result
							.get("item");
					// The body is parsed and rendered before fillData, and only when the content
					// value is present and has a non-empty string form; the cast below expects
					// that value to be a list of maps.
					if(data.get(0).get(ThemeConfig.content)!=null && data.get(0).get(ThemeConfig.content).toString()!=null && data.get(0).get(ThemeConfig.content).toString().length()>0){
						datahtml=( List<HashMap<String, Object>>)data.get(0).get(ThemeConfig.content);
						setContent();
					}

					fillData();
				}
			}

			@Override
			public void handleEmpty(Context context) {

			}

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(ProductDetail12.this);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				mRefreshableView.finishRefresh();
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail12);
		// Registers this activity with ComponentsManager, and ShareSDK is initialized before
		// initView so sharing is ready before any tab can be tapped.
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		initView();
	}

 
	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);


		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// A "tab" extra hides the back button, whatever its value.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)
				&& getIntent() != null
				&& getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}

		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		lbl2 = (TextView) findViewById(R.id.lbl2);
		lbl3 = (TextView) findViewById(R.id.lbl3);
		item_tv_price = (TextView) findViewById(R.id.item_tv_price);
		content = (LinearLayout) findViewById(R.id.content);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this); // 设置刷新监听事件
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
		mShareView = (ShareView) findViewById(R.id.shareView);
		if (getIntent() != null
				&& getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}
		// The request is sent only when a "map" extra exists. If the map or its keys are missing,
		// module and link fall back to "".
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache serial=(SerializableCache) getIntent().getSerializableExtra("map");
			if(serial!=null && serial.getMap()!=null ){
				map=serial.getMap();
			}
			SerializableCache serial2=(SerializableCache) getIntent().getSerializableExtra("mapB");
			if(serial2!=null && serial2.getMap()!=null ){
				mapB=serial2.getMap();
			}
			getData(map!=null && map.get(ThemeConfig.module)!=null?map.get(ThemeConfig.module):"",map!=null && map.get(ThemeConfig.link)!=null?map.get(ThemeConfig.link):"",
					 OperateType.INIT);
		}



        tab_share=(LinearLayout) findViewById(R.id.tab_share);
        tab_collect=(LinearLayout)findViewById(R.id.tab_collect);
        tab_message=(LinearLayout)findViewById(R.id.tab_message);
        tab_share.setOnClickListener(this);
        tab_collect.setOnClickListener(this);
        tab_message.setOnClickListener(this);

        img_share=(ImageView) findViewById(R.id.img_share);
        img_collect=(ImageView) findViewById(R.id.img_collect);
        img_message=(ImageView) findViewById(R.id.img_message);


        img2_share=(ImageView) findViewById(R.id.img2_share);
        img2_collect=(ImageView) findViewById(R.id.img2_collect);
        img2_message=(ImageView) findViewById(R.id.img2_message);

        lbl_share=(TextView) findViewById(R.id.lbl_share);
        lbl_collect=(TextView) findViewById(R.id.lbl_collect);
        lbl_message=(TextView) findViewById(R.id.lbl_message);
        // Restores the saved state of the collect tab on opening, using the same entity fields as
        // collect(); without a map no check is made.
        CollectionsEntity col=map==null?null:new CollectionsEntity(map
                .get(ThemeConfig.link),
                mPrefUtils.getData(R.string.pref_memberid,
                        "")
                ,map
                .get("gid"),map,mapB);
        if(col!=null && CollectionsUtils.query(col)){
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }
	}
    /**
     * Rebuilds the body from datahtml, clearing old views first, so a refresh replaces rather than
     * appends. For each entry an ImageView is added if img is set, then a TextView if p is set, so
     * an entry with both shows the image above its text. Does nothing when datahtml is null or
     * empty.
     */
    private void setContent() {
		if (datahtml!=null && datahtml.size() > 0) {
			content.removeAllViews();
			bitmapUtils=new BitmapUtils(this);

			for (int i=0;i<datahtml.size();i++) {
				if(datahtml.get(i).get(ThemeConfig.img)!=null){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ImageView tv = new ImageView(this);
					tv.setLayoutParams(lp);
					tv.setAdjustViewBounds(true);

					// The height cap applies only once a positive screen height is known;
					// otherwise images keep their natural bounds.
					if(Constants.screenheight>0){
						tv.setMaxHeight(Constants.screenheight);
					}
                    lp.gravity= Gravity.CENTER;
					lp.bottomMargin= CommonUtils.getCalculatedSize(this,8);
					// A fresh list per image, so tapping an image opens PhotoAlbumList with a
					// one-entry list holding just that image, not the whole body.
					final List<HashMap<String, Object>> dataimg=new ArrayList<HashMap<String, Object>>();
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SerializableCache serial=new SerializableCache();
							serial.setDataimg(dataimg);
							Intent intent = new Intent(getApplicationContext(),
									PhotoAlbumList.class);
							intent.putExtra("dataimg", serial);
							startActivity(intent);
						}
					});


					String uri=datahtml.get(i).get(ThemeConfig.img).toString();
					HashMap<String,Object> m=new HashMap<String,Object>();
					m.put(ThemeConfig.imgname,datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(m);
					if(!uri.startsWith("http://")){
						uri=ApiHelper.ImgServer()+Constants.screensize()+uri;
					}
					bitmapUtils.display(tv, uri);
					content.addView(tv, lp);
				}

				if(datahtml.get(i).get(ThemeConfig.p)!=null){

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView tv = new TextView(this);
					tv.setLayoutParams(lp);
					tv.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(tv, ThemeConfig.color13);
					tv.setTextSize(14);
					content.addView(tv, lp);

				}


			}
		}
	}

	/**
	 * Splits imgname on "#" and prefixes each part with imgpath: "a.jpg#b.jpg" with path "/p/"
	 * gives "/p/a.jpg" and "/p/b.jpg". The gallery area is made visible only when the split gives
	 * at least one part; "#" alone gives none.
	 */
	private void showPic(String imgname,String imgpath) {

		data2 = new ArrayList<Map<String, String>>();
		String[] a=imgname.split("#");
        if(a.length>0){
            gallery_rl.setVisibility(View.VISIBLE);
        }
		for(int i=0;i<a.length;i++){
			Map<String,String> rmap=new HashMap<String, String>();
			rmap.put(ThemeConfig.imgname, imgpath+a[i]);
			data2.add(rmap);
		}
		bindDataToImageGallerySwitch(ProductDetail12.this,data2);
	}

	@Override
	public void onClick(View v) {
        // The click sound plays for every click before the id is checked.
        JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
        // The share panel slides up only on the first tap, tracked by its rendered flag; each tap
        // then replaces the share entity with the current description.
        case R.id.tab_share:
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

        // Passes the item map, wrapped in a SerializableCache, to the review screen under the
        // "map" key.
        case R.id.tab_message:
			SerializableCache serial=new SerializableCache();
			serial.setMap(map);
			Intent i=new Intent(this,Review.class);
			i.putExtra("map", serial);
			startActivity(i);
            break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on every resume, not only once, and reapplies text colors and background drawables for
	 * the title, labels, body, tab icons and tab bar.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);

        CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);

		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);


        CommonUtil.setViewTextColor(content, datahtml);
		CommonUtil.setViewTextColor(data, lbl0,null);
		JLCommonUtils.setViewBackgroundDrawable(this,
				layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this,
				layoutTopBg, "bg_top.png");
        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img_message, "btn_detail_review.png");
        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img2_message, "btn_detail_review_seclect.png");

        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img_collect, "btn_detail_save.png");
        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img2_collect, "btn_detail_save_seclect.png");
        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img_share, "btn_detail_share.png");

        JLCommonUtils
                .setViewBackgroundDrawable(this,
                        img2_share, "btn_detail_share_seclect.png");

		JLCommonUtils.setViewBackgroundDrawable(this,
				lTabBar, "transparent.png");

		// In metro mode both side buttons get their styling from CommonUtil; otherwise only the
		// back button gets its drawable.
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this,
					btn_left, "btn_back_n.png");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The Menu key is always consumed. Other keys go first to the share view, and are consumed if
	 * it handles them; otherwise they reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Without a map there is nothing to reload, so the refresh animation is stopped at once.
	 * Unlike initView, module and link are passed as they are, without the "" fallback.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		if (map == null) {
			mRefreshableView.finishRefresh();
			return;
		}
		getData(map.get(ThemeConfig.module),map.get(ThemeConfig.link),
				OperateType.PULL_DOWN);
	}
}

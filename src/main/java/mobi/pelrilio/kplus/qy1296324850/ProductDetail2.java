/*
 * Shows one item's detail screen. initView reads the item's key map from the launching Intent and
 * requests the item from the server. The response callback stores the item in data and its body
 * blocks in datahtml; setContent then builds the body, and fillData fills the title and date
 * labels and passes image names to showPic, which feeds the swipe gallery. onResume reapplies
 * theme colours and background images to the same view fields each time the screen returns. A
 * bottom tab bar shares the description, saves the item to local collections or opens reviews, and
 * pull-down refresh repeats the request.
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
import android.widget.LinearLayout.LayoutParams;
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

public class ProductDetail2 extends BaseActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {

	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	private String mDescription = null;
	private LinearLayout lTabBar = null;
	private RelativeLayout layoutTopBg = null, layoutMain = null;
	private BitmapUtils bitmapUtils = null;
	private boolean isMetro = false;
	private Button btn_left, btn_right;
	private ImageView img_share, img_collect, img_message, img2_share,
			img2_collect, img2_message;
	private TextView lbl_share, lbl_collect, lbl_message;
	public LinearLayout tab_share, tab_collect, tab_message;

	
	/**
	 * Binds the image sources to the switch gallery and keeps the
	 * indicator in step with the selected page.
	 * 
	 * @param context
	 * @param sources
	 */
	private void bindDataToImageGallerySwitch(Context context,
			final List<Map<String, String>> sources) {
		// The adapter reads the "imgname" key of each source map into the item layout, at the size
		// from Constants.albumsize160().
		advAdapter = new SwitchGalleryAdapter(context, switchGallery, sources,
				new String[] { "imgname" }, R.layout.item_list_2,
				null, Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		// The indicator is set up only for two or more images, so a single picture shows no page
		// position.
		if (sources.size() > 1) {
			switchIndicator.setTotal(sources.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (sources.size() > 1) {
					// The modulo maps any page position back onto a dot: with 3 sources, position
					// 7 selects index 1.
					switchIndicator.setCurrentIndex(position % sources.size());
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	/**
	 * Stores the item in the collections unless it is already there.
	 */
	private void collect() {
		// The entity is keyed by the item link, the member id from preferences (empty string if
		// unset) and gid, and carries both intent maps.
		CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB);
		// Both branches end in the same state: the plain icon is hidden and the selected icon is
		// shown and made unclickable. The toast appears only when a new row was inserted.
		if (CollectionsUtils.query(entity)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		} else {
			CollectionsUtils.insert(entity);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(ProductDetail2.this, getString(R.string.collect_succses), 1);
		}
	}

		
	/**
	 * map comes from the Intent's "map" extra and supplies module, link and gid; mapB comes from
	 * "mapB" and is only stored with a collection entry.
	 */
	private Map<String, String> map,mapB;
    /**
     * Only the first element of the response's "item" list is ever read.
     */
    private List<Map<String, Object>> data;
    /**
     * Each datahtml entry is one body block holding an image key, a paragraph key or both.
     */
    private List<HashMap<String, Object>> datahtml,dataimg;
    /**
     * Gallery sources, one map per image with its full path under the imgname key.
     */
    private List<Map<String, String>> data2;
	private void getData(String module,String linkid,OperateType type)
	{
		// For example, module "news" and link "42" give host + "itemlist/news?i=42".
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", module,linkid);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, map.get("gid"), type, new AsyncGetHandleCallback() {

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void init(Context context) {
				// The dialog shown here is dismissed in finish, which also ends the pull-down
				// animation, so one callback serves both the first load and refresh.
				CommonUtil.showProgressDialog(ProductDetail2.this);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				mRefreshableView.finishRefresh();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String dataStr,
					Map<String, Object> dataObj) {
				System.out.println("result:"+dataObj);
				// Without an "item" entry nothing is updated, and the labels keep their earlier
				// values.
				if (dataObj != null && dataObj.get("item") != null) {
						data = (List<Map<String, Object>>) dataObj.get("item");
					// The body is rebuilt only when the first item's content exists and its text
					// form is non-empty.
					if (data.get(0).get(ThemeConfig.content) !=null && data.get(0).get(ThemeConfig.content).toString()!=null && data.get(0).get(ThemeConfig.content).toString().length()>0) {
				
						datahtml =(List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
						
						setContent();
					}
					
						// fillData runs for every response that has items, whether or not a body
						// was rendered.
						fillData();
				}
			}
		});
	}
	
	/**
	 * Title and date are set together, so both require a title; the gallery requires imgname, and
	 * the description is kept for sharing.
	 */
	private void fillData() {
		if (data.get(0).get(ThemeConfig.title) !=null) {
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString().trim());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
			if (data.get(0).get(ThemeConfig.imgname) !=null) {
				showPic(data.get(0).get(ThemeConfig.imgname).toString(),data.get(0).get(ThemeConfig.imgpath).toString());
			}
		}
		if (data.get(0).get(ThemeConfig.description) !=null) {
			// mDescription stays null until a response carries a description, and while it is null
			// the share tab does nothing.
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
	}
	
	private TextView tvTitle,lbl0,lbl1,lbl2,lbl3,item_tv_price;
	LinearLayout content;
	private RelativeLayout gallery_rl;
	
	private RefreshableView mRefreshableView;
	
	/**
	 * This must run after setContentView, since every field here is looked up in that layout.
	 */
	private void initView() {
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		CommonUtil.setTitle(tvTitle);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		// Any "tab" extra, whatever its value, hides the back button.
		if (getIntent() != null
				&& null != getIntent().getStringExtra("tab")) {
			btn_left.setVisibility(View.GONE);
		}
		// The right button and metro mode need both a theme name starting with riseside1 and a
		// "metro" extra. isMetro later changes how onResume styles the buttons and how onClick
		// handles them.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) &&  
				null != getIntent()
				&& null != getIntent().getStringExtra("metro")) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
		
		lbl0=(TextView) findViewById(R.id.lbl0);
		lbl1=(TextView) findViewById(R.id.lbl1);
		lbl2=(TextView) findViewById(R.id.lbl2);
		lbl3=(TextView) findViewById(R.id.lbl3);
		item_tv_price=(TextView) findViewById(R.id.item_tv_price);
		content=(LinearLayout) findViewById(R.id.content);
		mRefreshableView = (RefreshableView) this
				.findViewById(R.id.refresh_root);
		
		mRefreshableView.setRefreshListener(this);
		
		switchGallery = (ImageSwitchGallery) this
				.findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) this
				.findViewById(R.id.switchIndicator);
		
		gallery_rl=(RelativeLayout) findViewById(R.id.gallery_rl);
		
		mShareView = (ShareView) this.findViewById(R.id.shareView);

		// A non-empty title extra replaces the title set by CommonUtil.setTitle; otherwise that
		// title stays.
		if (getIntent() != null
				&&  null != getIntent().getStringExtra(ThemeConfig.title)) {
			String str = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(str)) {
				tvTitle.setText(str);
				
			}
		}
		
		// The first request is sent only when a "map" extra is present.
		if (getIntent() != null
				&&  null != getIntent().getSerializableExtra("map")) {
			SerializableCache mapCache = (SerializableCache) getIntent()
					.getSerializableExtra("map");
			if (null!=mapCache&&null!=mapCache.getMap()) {
				map = mapCache.getMap();
			}
		
			SerializableCache mapBCache = (SerializableCache) getIntent()
					.getSerializableExtra("mapB");
			if (null!=mapBCache&&null!=mapBCache.getMap()) {
				mapB = mapBCache.getMap();
			}
			String module = "";
			String linkid = "";
			// If the map lacks module or link, both stay empty strings and the request is still
			// sent.
			if (null != map && !map.isEmpty()  &&  null != map.get(ThemeConfig.module)&&  null != map.get(ThemeConfig.link)) {
				module = map.get(ThemeConfig.module);
				linkid = map.get(ThemeConfig.link);
			}
			getData(module, linkid,OperateType.INIT);
			
		}
	
		tab_share = (LinearLayout) findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
		tab_message = (LinearLayout) findViewById(R.id.tab_message);

		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);
		tab_message.setOnClickListener(this);

		img_share = (ImageView) findViewById(R.id.img_share);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_message = (ImageView) findViewById(R.id.img_message);
		img2_share = (ImageView) findViewById(R.id.img2_share);
		img2_collect = (ImageView) findViewById(R.id.img2_collect);
		img2_message = (ImageView) findViewById(R.id.img2_message);

		lbl_share = (TextView) findViewById(R.id.lbl_share);
		lbl_collect = (TextView) findViewById(R.id.lbl_collect);
		lbl_message = (TextView) findViewById(R.id.lbl_message);
		
		// The saved state is shown on entry, using the same key fields that collect() builds.
		CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB);
		
		if (CollectionsUtils.query(entity)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_product_detail2);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These colours and backgrounds are reapplied on every resume. The first resume may come
		// before any response has filled data or datahtml.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setViewTextColor(content, datahtml);
		
		CommonUtil.setViewTextColor(data, lbl0,lbl1);

		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, layoutMain,
				"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, lTabBar,
				"bg_down.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this,
				layoutTopBg, "bg_top.png");

		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img_message,
				"btn_detail_review_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img2_message,
				"btn_detail_review_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img_collect,
				"btn_detail_save_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img2_collect,
				"btn_detail_save_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img_share,
				"btn_detail_share_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, img2_share,
				"btn_detail_share_huishe_seclect.png");

		// In metro mode both side buttons are styled by setSideButton; otherwise only the back
		// button gets a background image.
		if (isMetro) {
			CommonUtil.setSideButton(ProductDetail2.this, btn_left, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(ProductDetail2.this, btn_left,
					"btn_back_n.png");
		}

	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click, including ids that match no case.
		JLCommonUtils.playClickSoundEffect(mPrefUtils,  mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(ProductDetail2.this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		case R.id.tab_share:
			if (null != mDescription) {
				// The panel slides up only once, tracked by its rendered flag, while a fresh
				// ShareEntity with the current description is set on every tap.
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

		case R.id.tab_message:
			// Reviews receive only map; mapB is not passed on.
			SerializableCache app = new SerializableCache();
			app.setMap(map);
			Intent intent = new Intent(this, Review.class);
			intent.putExtra("map", app);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
/**
 * The body is rebuilt from scratch. For each block an image is appended first and then a
 * paragraph, so a block with both keys adds both in that order.
 */
private	void setContent() {
		if (null == datahtml)
			return;
		
		if (datahtml.size()>0) {
			content.removeAllViews();
			// A new BitmapUtils is created on every rebuild and kept in the field.
			bitmapUtils = new BitmapUtils(this);
			for (int i = 0; i < datahtml.size(); i++) {
				
				if (null != datahtml.get(i).get(ThemeConfig.img)) {
					LayoutParams folderparam = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					ImageView iv = new ImageView(this);
					iv.setLayoutParams(folderparam);
					folderparam.gravity = Gravity.CENTER;
					iv.setAdjustViewBounds(true);
					// The image height is capped at the screen height only when that height is
					// known and positive.
					if(Constants.screenheight > 0) {
						iv.setMaxHeight(Constants.screenheight);  
					}
					folderparam.bottomMargin = CommonUtils.getCalculatedSize(this,8);
					// Each image gets its own list holding just that image, so tapping it opens
					// the album with a single entry.
					final List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
					
					iv.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							SerializableCache app = new SerializableCache();
							app.setDataimg(mData);
							Intent intent = new Intent(ProductDetail2.this.getApplicationContext(),
									PhotoAlbumList.class);
							intent.putExtra("dataimg", app);
							ProductDetail2.this.startActivity(intent);
						}
					});
					
					String imgHost = datahtml.get(i).get(ThemeConfig.img).toString();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					mData.add(map);
					
					if (!imgHost.startsWith("http://")) {
						imgHost = ApiHelper.ImgServer()
								+ Constants.screensize()
								+ datahtml.get(i).get(ThemeConfig.img).toString();
					}
					bitmapUtils.display(iv, imgHost);
					content.addView(iv, folderparam);
				}
				
				
				if (null != datahtml.get(i).get(ThemeConfig.p)) {
					LayoutParams folderparam = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					TextView tv = new TextView(this);
					tv.setLayoutParams(folderparam);
			
					tv.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					// Paragraphs take the theme's color13 style and a fixed 14-unit text size.
					CommonUtil.setTextStyle(tv, ThemeConfig.color13);
					tv.setTextSize(14.0f);
					content.addView(tv, folderparam);
				}
			}
		}
	}

private void showPic(String imgname, String imgpath) {
	data2= new ArrayList<Map<String,String>>();
	// Names are '#'-separated and each is joined to imgpath: "a.jpg#b.jpg" with path "/up/" gives
	// "/up/a.jpg" and "/up/b.jpg".
	String[] imgnames = imgname.split("#");
	if (imgnames.length>0) {
		gallery_rl.setVisibility(View.VISIBLE);
	}
	for(int i=0;i<imgnames.length;i++){
		Map<String, String> src = new HashMap<String, String>();
		src.put(ThemeConfig.imgname, imgpath +imgnames[i]);
		data2.add(src);
	}
	bindDataToImageGallerySwitch(this, data2);
}

	@Override
	public void onRefresh(RefreshableView view) {
		// Refresh reads module and link straight from map, sent with PULL_DOWN instead of INIT.
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always consumed. Any other key is first offered to the share view and
		// goes to the default handling only if the share view declines it.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (null != mShareView && mShareView.onKeyDown(
						keyCode, event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}

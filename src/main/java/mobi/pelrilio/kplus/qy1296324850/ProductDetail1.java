/*
 * Shows one item's detail page: a slideshow of pictures, a title and date, a body built from a
 * list of image and paragraph entries, and share and collect buttons. onCreate sets the layout,
 * registers the activity with ComponentsManager, starts ShareSDK and calls initView, which reads
 * the "map" and "mapB" extras and asks for the item through getData. The request callback stores
 * the item list in data, rebuilds the body through setContent, then fillData fills the header,
 * starts the slideshow through showPic and keeps the description for sharing. Pull-to-refresh
 * sends the same request again with PULL_DOWN, and onResume reapplies theme colors and background
 * images each time the page returns.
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
import android.view.ViewGroup;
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

public class ProductDetail1 extends BaseActivity implements android.view.View.OnClickListener,
		RefreshableView.RefreshListener {
	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;

	private SwitchIndicator switchIndicator = null;
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	private String mDescription= null;

	private Button btn_left, btn_right;
	private TextView tvTitle;
	private TextView lbl0;
	private TextView lbl1;
	private TextView lbl2;
	private TextView lbl3;
	private TextView lbl4;
	
	private TextView item_tv_price;
	private LinearLayout lTabBar = null;
	private RelativeLayout layoutTopBg = null;
	private RelativeLayout layoutMain = null;
	private LinearLayout content;
	private RefreshableView mRefreshableView;// 下拉刷新

	private RelativeLayout gallery_rl;
	private BitmapUtils bitmapUtils = null;
	private Map<String, String> map;// 参数
	private Map<String, String> mapB;// 返回参数

	private List<Map<String, Object>> data;
	private List<Map<String, String>> data2;
	private List<HashMap<String, Object>> datahtml;

	public LinearLayout tab_share;// 分享
	public LinearLayout tab_collect;// 收藏
	private ImageView img_share, img_collect, img2_share, img2_collect;// 按钮
	private TextView lbl_share, lbl_collect;
	
	private boolean isMetro = false;
	
	/**
	 * Hands the picture list to a new adapter that reads the "imgname" key of each entry, and
	 * keeps the dot indicator in step with the pager.
	 */
	private void bindDataToImageGallerySwitch(Context context,
			final List<Map<String, String>> sources) {

		advAdapter = new SwitchGalleryAdapter(context, switchGallery, sources,
				new String[] { "imgname" },
				R.layout.item_list_2, null, Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);

		// The indicator is only set up for two or more pictures, so a single picture leaves it as
		// it was.
		if (sources.size() > 1) {
			switchIndicator.setTotal(sources.size());
			switchIndicator.setCurrentIndex(0);
		}

		switchGallery
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {

						if (sources.size() > 1) {
							// The modulo keeps the dot index within the list, e.g. with 3 pictures
							// page 4 maps to dot 1.
							switchIndicator.setCurrentIndex(arg0
									% sources.size());
						}

					}
				});
	}

	/**
	 * Saves the item for the current member, keyed by its link, member id and gid, together with
	 * both parameter maps.
	 */
	private void collect() {
		CollectionsEntity bean = new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB);
		// An item that is already stored is not inserted again; the icons still switch to the
		// selected state but no toast is shown.
		if (CollectionsUtils.query(bean)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			// The selected icon is made unclickable so the saved state cannot be toggled back from
			// here.
			img2_collect.setClickable(false);
		} else {
			CollectionsUtils.insert(bean);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(ProductDetail1.this,
					getString(R.string.collect_succses), 1);
		}
	}

	/**
	 * Reads only the first element of data, which getData has just replaced with the server's item
	 * list.
	 */
	private void fillData() {
		// Title, date and slideshow are filled only when a title is present; the description below
		// is kept either way.
		if (data.get(0).get(ThemeConfig.title) != null) {
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString().trim());
			
			/***** style *****/
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
			if (data.get(0).get(ThemeConfig.imgname) != null) {
				
				showPic(data.get(0).get(ThemeConfig.imgname).toString(), data
						.get(0).get(ThemeConfig.imgpath).toString());
			}
		}

		if (data.get(0).get(ThemeConfig.description) != null) {
			// Stored for the share button, which does nothing until this is set.
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
		
		

	}

	/**
	 * The second argument is the item's link, used as the i query value, e.g. module "news" and
	 * link "42" give the host followed by "itemlist/news?i=42".
	 */
	private void getData(String module, String gid, OperateType loadType) {
		String url;

		url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("itemlist/%s?i=%s", module, gid);
		 Log.d("ProductCategory", "url" + url);
		// The key handed to the request helper is the gid from map, not the link used in the URL.
		mHttpGet.handleReq(url, map.get("gid"), loadType,
				new AsyncGetHandleCallback() {
					@Override
					public void handleEmpty(Context context) {

					}

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Context context, String url,
							Map<String, Object> json) {
						System.out.println("result:"+ json);
						if (json != null) {
							if (json.get("item") != null) {
								data = (List<Map<String, Object>>) json
										.get("item");
								System.out.println("data:"+ data+data.size());
								// The content list is only turned into views when it is present
								// and its text form is not empty; fillData runs in both cases.
								if (data.get(0).get(ThemeConfig.content) != null&&
										data.get(0).get(ThemeConfig.content).toString()!=null&&
										data.get(0).get(ThemeConfig.content).toString().length()>0){

									// The content value is expected to be a list of maps, each
									// holding an image entry, a paragraph entry or both.
									datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
									setContent();
								}
								fillData();
							}
						}
					}

					@Override
					public void init(Context context) {
						CommonUtil.showProgressDialog(ProductDetail1.this);
					}

					@Override
					public void finish(Context context) {
						// Ending the refresh here stops the pull-down animation whether the
						// request came from INIT or PULL_DOWN.
						CommonUtil.dismissProgressDialog();
						mRefreshableView.finishRefresh();
					}
				});
	}

	private void initView() {
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		CommonUtil.setTitle(tvTitle);

		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		// A "tab" extra hides the back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}
		
		// The right side button and metro mode need both a theme whose name starts with riseside1
		// and a "metro" extra; isMetro later picks the side-button styling and is passed to Side.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)
				&& getIntent() != null && getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
		
		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		lbl2 = (TextView) findViewById(R.id.lbl2);
		lbl3 = (TextView) findViewById(R.id.lbl3);
		lbl4 = (TextView) findViewById(R.id.lbl4);
		
		item_tv_price = (TextView) findViewById(R.id.item_tv_price);
		
		content = (LinearLayout) findViewById(R.id.content);

		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);// 初始化下拉刷新
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);

		mShareView=(ShareView)findViewById(R.id.shareView);

		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}

		// The item is only requested when a "map" extra was supplied; a missing module or link is
		// sent as an empty string.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("map") != null) {
			SerializableCache serializableCache = (SerializableCache) getIntent()
					.getSerializableExtra("map");
			if (serializableCache != null && serializableCache.getMap() != null) {
				map = serializableCache.getMap();
			}
			SerializableCache serializableCache2 = (SerializableCache) getIntent()
					.getSerializableExtra("mapB");
			if (serializableCache2 != null
					&& serializableCache2.getMap() != null) {
				mapB = serializableCache2.getMap();
			}
			getData(
					map != null && map.get(ThemeConfig.module) != null ? map.get(ThemeConfig.module)
							: "",
					map != null && map.get(ThemeConfig.link) != null ? map.get(ThemeConfig.link)
							: "", OperateType.INIT);
		}

		tab_share = (LinearLayout) findViewById(R.id.tab_share);// 分享
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);// 收藏
		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);

		img_share = (ImageView) findViewById(R.id.img_share);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img2_share = (ImageView) findViewById(R.id.img2_share);
		img2_collect = (ImageView) findViewById(R.id.img2_collect);
		lbl_share = (TextView) findViewById(R.id.lbl_share);
		lbl_collect = (TextView) findViewById(R.id.lbl_collect);

		// Checks the store at start so an item saved earlier opens with the selected collect icon
		// already showing.
		CollectionsEntity bean = new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB);
		if (CollectionsUtils.query(bean)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}

	}

	/**
	 * Rebuilds the body from datahtml, adding views in list order.
	 */
	private void setContent() {

		if (datahtml != null && datahtml.size() > 0) {
			if (content != null) {
				// Clearing first means a refresh replaces the body instead of adding a second copy
				// below it.
				content.removeAllViews();
			}
			bitmapUtils = new BitmapUtils(this);
			for (int i = 0; i < datahtml.size(); i++) {

				// An entry that holds both keys adds its image first and then its paragraph.
				if (datahtml.get(i).get(ThemeConfig.img) != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					ImageView imgV = new ImageView(this);
					imgV.setLayoutParams(layoutParams);
					imgV.setAdjustViewBounds(true);
					// Pictures are capped at the screen height only once that height is known,
					// i.e. greater than zero.
					if (Constants.screenheight>0){
						imgV.setMaxHeight(Constants.screenheight);
					}
					// Gravity and margin are set on the same params object later passed to
					// addView, so they still apply after setLayoutParams; the margin is 8 run
					// through getCalculatedSize.
					layoutParams.gravity = Gravity.CENTER;
					layoutParams.bottomMargin = CommonUtils.getCalculatedSize(
							ProductDetail1.this, 8);

					// Each picture gets its own one-element list, so tapping it opens
					// PhotoAlbumList with just that picture.
					final List<Map<String, Object>> dataimg = new ArrayList<Map<String, Object>>();
					imgV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SerializableCache serializableCache = new SerializableCache();
							serializableCache.setDataimg(dataimg);
							Intent bigImg = new Intent(
									getApplicationContext(),
									PhotoAlbumList.class);
							bigImg.putExtra("dataimg", serializableCache);
							startActivity(bigImg);

						}
					});

					String url = datahtml.get(i).get(ThemeConfig.img).toString();
					Map<String, Object> maps = new HashMap<String, Object>();
					
					
					maps.put(ThemeConfig.imgname,
							datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(maps);
					
					if (!url.startsWith("http://")) {
						url = ApiHelper.ImgServer() + Constants.screensize() + url;
					}

					bitmapUtils.display(imgV, url);

					content.addView(imgV, layoutParams);
				}
				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					TextView tv = new TextView(this);
					tv.setLayoutParams(layoutParams);
					tv.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					
					CommonUtil.setTextStyle(tv, ThemeConfig.color13);
					
					// Paragraph text is set to 14, which setTextSize reads as scaled pixels.
					tv.setTextSize(14);
					 content.addView(tv,layoutParams);
				}

			}

		}

	}

	/**
	 * 加载幻灯片图片
	 * 
	 * @param name
	 * @param path
	 */
	private void showPic(String name, String path) {
		data2 = new ArrayList<Map<String, String>>();
		Map<String, String> map2;
		// The name field holds several file names joined by "#", each joined to path, e.g.
		// "a.jpg#b.jpg" with path "p/" gives "p/a.jpg" and "p/b.jpg".
		String str[] = name.split("#");
		if (str.length > 0) {
			// The gallery area is shown only when the split yields at least one piece.
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < str.length; i++) {
			map2 = new HashMap<String, String>();
			map2.put(ThemeConfig.imgname, path + str[i]);
			data2.add(map2);
		}
		bindDataToImageGallerySwitch(this, data2);

	}

	@Override
	public void onClick(View v) {
		// The click sound plays before any button is handled.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(ProductDetail1.this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		case R.id.tab_share:

			// Sharing waits for fillData to have stored a description.
			if(mDescription!=null){
				// The panel slides up only on the first tap, and a fresh share entity is set on
				// every tap.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail1);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		// The share panel gets the key before the activity, and a key it consumes is not passed
		// on.
		if (mShareView!=null && mShareView.onKeyDown(keyCode, event)) {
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
		// Repeats the first request with the same module and link, marked as a pull-down load.
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link),
				OperateType.PULL_DOWN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		/***** 字体颜色设置 ******/
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		
		
		// Colors are reapplied from datahtml and data on every resume, so views built in
		// setContent and fillData follow the current theme.
		CommonUtil.setViewTextColor(content, datahtml);

		CommonUtil.setViewTextColor(data, lbl0, lbl1);
		/***** 背景设置 ******/
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_huishe_seclect.png");
		
		JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_huishe_seclect.png");

		/********* side button style ************/
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}
	}

}

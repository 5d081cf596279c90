/*
 * Shows one item's detail screen. It reads the entry maps passed in the intent and requests the
 * item by module and link. From the first returned item it fills the title and date labels, an
 * image gallery with a page indicator, and a vertical column of images and paragraphs. The bottom
 * tabs share the item's description, save the entry to the local collections store, or open the
 * review screen with the entry map. Pull-to-refresh repeats the same request with PULL_DOWN.
 * onResume reapplies theme colours and background images each time the screen becomes visible.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView.RefreshListener;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

// Viewpager+多图文详细版(长文本图片)
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class ProductDetail15 extends BaseActivity implements OnClickListener,
		RefreshListener {
	/** 广告处理对象 */
	private SwitchGalleryAdapter advAdapter = null;
	/** 广告对象 */
	private ImageSwitchGallery switchGallery = null;
	/** 广告索引对象 */
	private SwitchIndicator switchIndicator = null;
	/** 分享对象 */
	private ShareView mShareView = null;
	/** 分享内容对象 */
	private ShareEntity mShareEntity = null;
	/** 分享内容 */
	private String mDescription = null;
	/** 标题工具条对象 */
	private LinearLayout btn_title_ll = null;
	/** 返回数据对象 */
	private Map<String, Object> mResult = null;
	/** 主布局Layout */
	private RelativeLayout layoutMain = null;
	// Created anew on every setContent call and used only there to load each content image into
	// its ImageView.
	private BitmapUtils bitmapUtils = null;
	/** Metro风格 */
	private boolean isMetro = false;

	// 功能按钮块
	public LinearLayout tab_share, tab_collect, tab_message;
	// The img_ icons are the normal state and the img2_ icons the selected state; collecting hides
	// img_collect and shows img2_collect.
	private ImageView img_share, img_collect, img_message, img2_share,
			img2_collect, img2_message;
	private TextView lbl_share, lbl_collect, lbl_message;

	// 标签块
	private Button btn_title_right, btn_left;
	private TextView lbl0, lbl1, lbl2, lbl3;
	private TextView item_tv_price;
	private RelativeLayout gallery_rl;

	// The "item" list from the latest accepted response; only its first entry is ever read.
	private List<Map<String, Object>> data;
	// Gallery sources built by showPic; each map holds a single imgname key whose value is the
	// path followed by the name.
	private List<Map<String, String>> data2;
	private List<HashMap<String, Object>> dataimg;
	// Content blocks of the first item. Each map may hold an img key, a p key or both, and
	// setContent renders them in that order; onResume also passes this list to setViewTextColor.
	private List<HashMap<String, Object>> datahtml;

	// map comes from the "map" intent extra and supplies module, link and gid; mapB comes from
	// "mapB". Both are stored with a collection entry, and map is also handed to the review
	// screen.
	private Map<String, String> map, mapB;
	LinearLayout content;
	/* 刷新 */
	private RefreshableView mRefreshableView;

	/**
	 * 绑定Gallery与滑动条对象的数据
	 * 
	 * @param sources
	 */
	private void bindDataToImageGallerySwitch(Context context,
			final List<Map<String, String>> sources) {
		// The adapter takes the "imgname" value from each source map, inflates item_list_2 for
		// each page and uses albumsize160 for sizing.
		advAdapter = new SwitchGalleryAdapter(context, switchGallery, sources,
				new String[] { "imgname" }, R.layout.item_list_2,
				null, Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);

		// The indicator is only configured when there is more than one image; a single image
		// leaves it untouched.
		if (sources.size() > 1) {
			// 设置当前广告位索引
			switchIndicator.setTotal(sources.size());
			switchIndicator.setCurrentIndex(0);
		}
		// 添加广告位变化侦听事件
		switchGallery.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// The index is reduced modulo the source count, so with 3 images a selected page 4
			// shows indicator position 1.
			public void onPageSelected(int index) {
				if (sources.size() > 1) {
					// 设置当前广告位索引
					switchIndicator.setCurrentIndex(index % sources.size());
				}
			}
		});
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Builds the entry from link, the stored member id (empty string if none), gid and both
		// maps; query tells whether it is already saved.
		CollectionsEntity collectionsEntity = new CollectionsEntity(
				map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"),
				map, mapB);
		// Both branches end with the selected icon shown and unclickable. A later tap on the tab
		// finds the entry through query, so it skips the insert and the toast.
		if (CollectionsUtils.query(collectionsEntity)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		} else {
			CollectionsUtils.insert(collectionsEntity);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(ProductDetail15.this,
					getString(R.string.collect_succses), 1);
		}
	}

	// Reads only the first item. The gallery is built only when a title is present and imgname is
	// non-null, and imgpath must then also be non-null. The description kept here is what the
	// share tab needs before it does anything.
	private void fillData() {
		if (data.get(0).get(ThemeConfig.title) != null) {
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			if (data.get(0).get(ThemeConfig.imgname) != null) {
				String imgname = data.get(0).get(ThemeConfig.imgname)
						.toString();
				String imgpath = data.get(0).get(ThemeConfig.imgpath)
						.toString();
				showPic(imgname, imgpath);
			}
		}
		if (data.get(0).get(ThemeConfig.description) != null) {
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
		if (data.get(0).get(ThemeConfig.pubdate) != null) {
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color13);
		}
		// The date label is styled even when no pubdate arrived.
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
	}

	/**
	 * 请求详情数据
	 * 
	 * @param module
	 */
	private void getData(String module, String link, OperateType type) {
		// For example, module "news" and link "12" give the host prefix followed by
		// "itemlist/news?i=12".
		String url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("itemlist/%s?i=%s", module, link);
		Log.d("ProductCategory", "url" + url);

		mHttpGet.handleReq(url, map.get("gid"), type,
				new AsyncGetHandleCallback() {

					@Override
					public void init(Context context) {
						CommonUtil.showProgressDialog(ProductDetail15.this);
					}

					@Override
					public void handleResult(Context context, String result,
							Map<String, Object> resultMap) {
						System.out.println("result:" + resultMap);
						// A response without an "item" list is ignored, and mResult stays unset,
						// which onResume checks before restyling.
						if (resultMap != null) {
							if (resultMap.get("item") != null) {
								mResult = resultMap;
								data = (List<Map<String, Object>>) resultMap
										.get("item");
								// Content blocks are rendered only when the content value is
								// non-null and its string form is non-empty; the value itself is
								// then cast to a list of maps.
								if (data.get(0).get(ThemeConfig.content) != null) {
									if (data.get(0).get(ThemeConfig.content)
											.toString() != null
											&& data.get(0)
													.get(ThemeConfig.content)
													.toString().length() > 0) {
										datahtml = (List<HashMap<String, Object>>) data
												.get(0).get(
														ThemeConfig.content);
										setContent();
									}
								}
								// Runs whether or not content blocks were found, so the title,
								// date and gallery still update.
								fillData();
							}
						}
					}

					@Override
					public void handleEmpty(Context context) {
					}

					@Override
					public void finish(Context context) {
						// Hides the dialog opened in init and ends the pull-down animation, for
						// both the INIT and PULL_DOWN requests.
						CommonUtil.dismissProgressDialog();
						mRefreshableView.finishRefresh();
					}

				});
	}

	/**
	 * 初始化界面元素和数据
	 */
	private void initView() {
		btn_title_ll = (LinearLayout) findViewById(R.id.btn_title_ll);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

		btn_left = (Button) this.findViewById(R.id.btn_title_left);
		btn_left.setOnClickListener(this);

		lbl0 = (TextView) this.findViewById(R.id.lbl0);
		lbl1 = (TextView) this.findViewById(R.id.lbl1);
		lbl2 = (TextView) this.findViewById(R.id.lbl2);
		lbl3 = (TextView) this.findViewById(R.id.lbl3);

		// A "tab" extra hides the title bar.
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("tab") != null) {
			btn_title_ll.setVisibility(View.GONE);

		}

		// Metro mode needs both a theme starting with riseside1 and a "metro" extra; the flag is
		// later passed to Side.sideLeft when going back.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)
				&& this.getIntent() != null
				&& this.getIntent().getStringExtra("metro") != null) {
			isMetro = true;
		}
		item_tv_price = (TextView) this.findViewById(R.id.item_tv_price);
		content = (LinearLayout) this.findViewById(R.id.content);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		// 设置刷新监听
		mRefreshableView.setRefreshListener(this);

		// 广告容器
		switchGallery = (ImageSwitchGallery) this
				.findViewById(R.id.switchgallery);
		// 焦点容器
		switchIndicator = (SwitchIndicator) this
				.findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) this.findViewById(R.id.gallery_rl);
		// 分享容器
		mShareView = (ShareView) this.findViewById(R.id.shareView);

		// The detail request is made only when a "map" extra exists; a missing module or link is
		// sent as an empty string.
		if (this.getIntent() != null
				&& this.getIntent().getSerializableExtra("map") != null) {
			SerializableCache serializableCache = (SerializableCache) this
					.getIntent().getSerializableExtra("map");
			if (serializableCache != null && serializableCache.getMap() != null) {
				map = serializableCache.getMap();
			}
			SerializableCache serializableCacheB = (SerializableCache) this
					.getIntent().getSerializableExtra("mapB");
			if (serializableCacheB != null
					&& serializableCacheB.getMap() != null) {
				mapB = serializableCacheB.getMap();
			}

			String module = (map != null && map.get(ThemeConfig.module) != null) ? map
					.get(ThemeConfig.module) : "";
			String link = (map != null && map.get(ThemeConfig.link) != null) ? map
					.get(ThemeConfig.link) : "";

			getData(module, link, OperateType.INIT);
		}

		tab_share = (LinearLayout) this.findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) this.findViewById(R.id.tab_collect);
		tab_message = (LinearLayout) this.findViewById(R.id.tab_message);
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

		// On start, an entry that is already saved shows the selected collect icon at once.
		if (CollectionsUtils.query(new CollectionsEntity(map
				.get(ThemeConfig.link), mPrefUtils.getData(
				R.string.pref_memberid, ""), map.get("gid"), map, mapB))) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	}

	// Removes all views first and then rebuilds, so a refresh replaces the column instead of
	// appending to it.
	private void setContent() {
		if (datahtml != null && datahtml.size() > 0) {
			content.removeAllViews();

			bitmapUtils = new BitmapUtils(this);
			for (int i = 0; i < datahtml.size(); i++) {
				if (datahtml.get(i).get(ThemeConfig.img) != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					final ImageView imgList = new ImageView(this);
					imgList.setLayoutParams(params);
					imgList.setAdjustViewBounds(true);
					// Images are capped at the screen height only once that height is known, i.e.
					// positive.
					if (Constants.screenheight > 0) {
						imgList.setMaxHeight(Constants.screenheight);
					}
					params.gravity = Gravity.CENTER;
					params.bottomMargin = CommonUtils.getCalculatedSize(this, 8);
					// 每张图片点击时只查看自身
					final List<HashMap<String, Object>> dataimg = new ArrayList<HashMap<String, Object>>();
					imgList.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							SerializableCache serializableCache = new SerializableCache();
							serializableCache.setDataimg(dataimg);
							Intent intent = new Intent(
									getApplicationContext(),
									PhotoAlbumList.class);
							intent.putExtra("dataimg", serializableCache);
							startActivity(intent);
						}
					});
					String imgName = datahtml.get(i).get(ThemeConfig.img)
							.toString();
					HashMap<String, Object> mapItem = new HashMap<String, Object>();
					mapItem.put(ThemeConfig.imgname, datahtml.get(i)
							.get(ThemeConfig.img).toString());
					dataimg.add(mapItem);

					String imgURL;
					if (imgName.startsWith("http://")) {
						imgURL = imgName;
					} else {
						imgURL = ApiHelper.ImgServer()
								+ Constants.screensize() + imgName;
					}
					bitmapUtils.display(imgList, imgURL);
					content.addView(imgList, params);
				}
				// When a block holds both keys, its paragraph follows its image; paragraphs use
				// colour 13 at text size 14.
				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView lbl_p = new TextView(this);
					lbl_p.setLayoutParams(params2);
					lbl_p.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(lbl_p, ThemeConfig.color13);
					lbl_p.setTextSize(14);
					content.addView(lbl_p, params2);
				}
			}
		}
	}

	// Splits the names on '#': for example "a.jpg#b.jpg" with path "p/" gives sources "p/a.jpg"
	// and "p/b.jpg".
	private void showPic(String imgNames, String imgPath) {
		data2 = new ArrayList<Map<String, String>>();
		String[] imgstr = imgNames.split("#");// 分割此字符串
		// A names string made only of '#' splits into no elements, so the gallery's visibility is
		// left unchanged.
		if (imgstr.length > 0) {
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imgstr.length; i++) {
			Map<String, String> mapItem = new HashMap<String, String>();
			mapItem.put(ThemeConfig.imgname, imgPath + imgstr[i]);
			data2.add(mapItem);
		}
		bindDataToImageGallerySwitch(this, data2);

	}

	// The click sound plays before any tab action.
	public void onClick(View v) {
		/* 操作点击音效 */
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.tab_share:// 点击"分享"按钮
			// Sharing does nothing until a description has arrived. The share panel is marked
			// rendered and slid up only on the first tap, while the share entity is replaced on
			// every tap.
			if (mDescription != null) {
				// 判断分享功能是否已经加载
				if (!mShareView.ismIsRendered()) {
					// 初始化分享界面
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				// 设置分享内容
				mShareEntity = new ShareEntity(mDescription);
				mShareView.setmShareEntity(mShareEntity);
			}
			break;
		case R.id.tab_collect:// 点击"收藏"按钮
			collect();
			break;
		case R.id.tab_message:// 点击"留言"按钮
			// The review screen receives map wrapped in a SerializableCache under the "map" extra.
			SerializableCache serializableCache = new SerializableCache();
			serializableCache.setMap(map);
			Intent intent = new Intent(this, Review.class);
			intent.putExtra("map", serializableCache);
			startActivity(intent);
			break;
		case R.id.btn_title_left:// 点击"返回"按钮
			Side.sideLeft(this, isMetro);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail15);
		// The activity registers with the component manager and ShareSDK is initialised before
		// initView builds the share view and starts the request.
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
		// 点击菜单Key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		if (mShareView != null && mShareView.onKeyDown(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		// Refresh reads module and link straight from map and requests them with PULL_DOWN.
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link),
				OperateType.PULL_DOWN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Styles are reapplied on every resume, so theme colours are refreshed whenever the screen
		// returns.
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);

		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setViewTextColor(content, datahtml);
		// Label restyling depends on data only after a response carrying "item" has been accepted.
		if (mResult != null) {
			if (mResult.get("item") != null) {
				if (data != null && data.get(0).get(ThemeConfig.title) != null) {
					CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
				}
				if (data != null && data.get(0).get(ThemeConfig.pubdate) != null) {
					CommonUtil.setTextStyle(lbl0, ThemeConfig.color13);
				}
				CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
			}
		}

		// Backgrounds are loaded by file name for the main layout, each tab icon in both states,
		// the tabs, the title bar and the back button.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, img_message,
				"btn_detail_review.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_message,
				"btn_detail_review_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect,
				"btn_detail_save.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect,
				"btn_detail_save_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_share,
				"btn_detail_share.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share,
				"btn_detail_share_seclect.png");

		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_ll,
				"transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tab_collect,
				"transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tab_message,
				"transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tab_share,
				"transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_left,
				"btn_back_n.png");
	}
}

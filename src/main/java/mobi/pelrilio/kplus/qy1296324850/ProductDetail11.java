/*
 * Shows one item's detail screen. On creation it reads the item maps passed in the launching
 * intent and requests the item list from the server. The response's first item is rendered as a
 * title, a date, a swipeable image gallery and a body built from image and paragraph blocks. The
 * request callback stores the response in data and datahtml, which fillData, setContent and the
 * colour styling in onResume then read. Pull-to-refresh repeats the same request with the
 * PULL_DOWN type. The bottom tab bar either shares the item description or saves the item as a
 * collection entry for the current member.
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
 * The activity is its own click listener for the title and tab buttons, and its own refresh
 * listener for the pull-down view.
 */
public class ProductDetail11 extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener {

	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;

	private Button btn_left, btn_right;
	/**
	 * Gallery entries built by showPic, each holding a full image path under the imgname key.
	 */
	private List<Map<String, String>> data2;

	/**
	 * Item list from the last response; only the element at index 0 is ever read.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Body blocks of the first item; each map may hold an img key, a p key, or both.
	 */
	private List<HashMap<String, Object>> datahtml;
	/**
	 * Item map from the intent's "map" extra; it stays null when the extra is absent, and collect
	 * and onRefresh then return early.
	 */
	private Map<String, String> map;
	private Map<String, String> mapB;

	private TextView tvTitle, lbl0, lbl1, lbl2, lbl3, lbl4, item_tv_price;
	private LinearLayout content;
	private RefreshableView mRefreshableView;

	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	/**
	 * Stays null until a response carries a description; while it is null the share tab does
	 * nothing.
	 */
	private String mDescription = null;

	private RelativeLayout layoutTopBg = null;
	private LinearLayout lTabBar = null;

	private RelativeLayout layoutMain = null;

	private BitmapUtils bitmapUtils = null;

	/**
	 * Set true only when the theme starts with riseside1 and the intent has a "metro" extra; it
	 * picks the side navigation mode and the title button styling in onResume.
	 */
	private boolean isMetro = false;

	public LinearLayout tab_share, tab_collect;
	private ImageView img_share, img_collect, img2_share, img2_collect;
	private TextView lbl_share, lbl_collect;

	private RelativeLayout gallery_rl;

	/**
	 * The adapter reads each entry's imgname key. The indicator is set up only when there is more
	 * than one image, and the selected page is taken modulo the list size, so with 3 images page 4
	 * lights dot 1.
	 */
	private void bindDataToImageGallerySwitch(Context context, final List<Map<String, String>> data) {
		advAdapter = new SwitchGalleryAdapter(context, switchGallery, data, new String[] { "imgname" },
				R.layout.item_list_2, null, Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		if (data.size() > 1) {
			switchIndicator.setTotal(data.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int currentItem) {
				if (data.size() > 1) {
					switchIndicator.setCurrentIndex(currentItem % data.size());
				}
			}
		});

	}

	/**
	 * The entry is keyed by the item link, the member id from preferences (empty string if unset)
	 * and gid. It is inserted only when query finds no match. In both branches the icon switches
	 * to the selected, non-clickable state, but the toast shows only after a new insert.
	 */
	private void collect() {
		if (map == null) {
			return;
		}
		CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);
		if (!CollectionsUtils.query(entity)) {
			CollectionsUtils.insert(entity);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
		} else {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	}

	/**
	 * Expects data to hold at least one element, and expects pubdate and imgpath to be present
	 * whenever title and imgname are. The gallery is built only when the item has both a title and
	 * image names.
	 */
	private void fillData() {
		if (data.get(0).get(ThemeConfig.title) != null) {
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString().trim());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);

			if (data.get(0).get(ThemeConfig.imgname) != null) {
				showPic(data.get(0).get(ThemeConfig.imgname).toString(), data.get(0).get(ThemeConfig.imgpath).toString());
			}
		}
		if (data.get(0).get(ThemeConfig.description) != null) {
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
	}

	/**
	 * The URL is host + "itemlist/<module>?i=<link>", so module "news" and link "42" give
	 * ".../itemlist/news?i=42". The gid is passed along with the request, or an empty string when
	 * map is null.
	 */
	private void getData(String module, String link, OperateType type) {
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", module, link);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, map != null ? map.get("gid") : "", type, new AsyncGetHandleCallback() {

			@Override
			public void handleResult(Context context, String requestApi, Map<String, Object> result) {
				System.out.println("result:" + result);
				if (result != null && result.get("item") != null) {
					data = (List<Map<String, Object>>) result.get("item");
					System.out.println("data:" + data + data.size());
					// The body is rebuilt only when the first item's content has a non-empty
					// string form; that value is then cast to a list of block maps.
					if (data.get(0).get(ThemeConfig.content) != null
							&& data.get(0).get(ThemeConfig.content).toString() != null
							&& data.get(0).get(ThemeConfig.content).toString().length() > 0) {
						datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
						setContent();
					}

					// Runs on every non-null response with items, whether or not a body was found,
					// so the title, date and gallery refresh on pull-down too.
					fillData();
				}

			}

			@Override
			public void init(Context context) {
				// init shows the progress dialog, and finish dismisses it and ends any pull-down
				// animation, so a refresh never stays spinning.
				CommonUtil.showProgressDialog(ProductDetail11.this);
			}

			@Override
			public void handleEmpty(Context context) {

			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				mRefreshableView.finishRefresh();
			}

		});
	}

	/**
	 * Looks up the header and body views, then loads the item maps and starts the request. The tab
	 * views are looked up afterwards.
	 */
	private void initView() {
		layoutTopBg = (RelativeLayout) this.findViewById(R.id.layoutTopBg);
		lTabBar = (LinearLayout) this.findViewById(R.id.lTabBar);

		layoutMain = (RelativeLayout) this.findViewById(R.id.layoutMain);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		CommonUtil.setTitle(tvTitle);
		btn_left = (Button) this.findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		// A "tab" extra hides the back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}

		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null
				&& getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) this.findViewById(R.id.btn_title_right);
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

		mRefreshableView = (RefreshableView) this.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);

		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);

		// 分享控件
		mShareView = (ShareView) findViewById(R.id.shareView);

		// The intent title replaces the header text only when it is non-empty.
		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}

		// The request starts only when a "map" extra exists; mapB is optional and may stay null.
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache sm = (SerializableCache) getIntent().getSerializableExtra("map");
			if (sm != null && sm.getMap() != null) {
				map = sm.getMap();
			}
			SerializableCache sm2 = (SerializableCache) getIntent().getSerializableExtra("mapB");
			if (sm2 != null && sm2.getMap() != null) {
				mapB = sm2.getMap();
			}

			// Module and link fall back to empty strings when missing.
			getData(map != null && map.get(ThemeConfig.module) != null ? map.get(ThemeConfig.module) : "",
					map != null && map.get(ThemeConfig.link) != null ? map.get(ThemeConfig.link) : "",
					OperateType.INIT);
		}

		tab_share = (LinearLayout) this.findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) this.findViewById(R.id.tab_collect);
		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);
		img_share = (ImageView) this.findViewById(R.id.img_share);
		img_collect = (ImageView) this.findViewById(R.id.img_collect);
		img2_share = (ImageView) this.findViewById(R.id.img2_share);
		img2_collect = (ImageView) this.findViewById(R.id.img2_collect);
		lbl_share = (TextView) this.findViewById(R.id.lbl_share);
		lbl_collect = (TextView) this.findViewById(R.id.lbl_collect);
		// Shows the collected state at start if this member already saved the item.
		if (map != null && CollectionsUtils.query(new CollectionsEntity(map.get(ThemeConfig.link),
				mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB))) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}

	}

	/**
	 * Clears the container and walks the blocks in order. An img block adds a centred ImageView
	 * with a scaled 8-unit bottom margin, capped at the screen height when that is known. A p
	 * block adds 14sp text. A block holding both adds the image first, then the text.
	 */
	private void setContent() {
		if (datahtml != null && datahtml.size() > 0) {
			content.removeAllViews();
			bitmapUtils = new BitmapUtils(this);

			for (int i = 0; i < datahtml.size(); i++) {
				if (datahtml.get(i).get(ThemeConfig.img) != null) {
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ImageView img = new ImageView(this);
					img.setLayoutParams(lparams);
					img.setAdjustViewBounds(true);
					if (Constants.screenheight > 0)
						img.setMaxHeight(Constants.screenheight);
					lparams.gravity = Gravity.CENTER;
					lparams.bottomMargin = CommonUtils.getCalculatedSize(this, 8);
					// Each image gets its own list holding only itself, so tapping it opens the
					// album with that single picture.
					final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();

					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SerializableCache sm = new SerializableCache();
							sm.setDataimg(dataimg);
							Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
							intent.putExtra("dataimg", sm);
							startActivity(intent);
						}
					});

					String imgname = datahtml.get(i).get(ThemeConfig.img).toString();
					Map<String, String> maplist = new HashMap<String, String>();

					maplist.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(maplist);

					String url = imgname.startsWith("http://") ? imgname : ApiHelper.ImgServer()
							+ Constants.screensize() + imgname;
					bitmapUtils.display(img, url);
					content.addView(img, lparams);

				}
				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					LinearLayout.LayoutParams lparamsp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView txtp = new TextView(this);
					txtp.setLayoutParams(lparamsp);
					txtp.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(txtp, ThemeConfig.color13);

					txtp.setTextSize(14);

					content.addView(txtp, lparamsp);
				}
			}

		}
	}

	/**
	 * Splits the names on '#' and prefixes each with imgpath, so "a.jpg#b.jpg" with path "/p/"
	 * gives "/p/a.jpg" and "/p/b.jpg". A new list replaces the previous gallery data on each call.
	 */
	private void showPic(String imgnames, String imgpath) {
		data2 = new ArrayList<Map<String, String>>();

		String[] imgs = imgnames.split("#");
		if (imgs.length > 0) {
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imgs.length; i++) {
			Map<String, String> maplist = new HashMap<String, String>();
			maplist.put(ThemeConfig.imgname, imgpath + imgs[i]);
			data2.add(maplist);
		}

		bindDataToImageGallerySwitch(this, data2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left: {
			Side.sideLeft(this, isMetro);
		}
			break;
		case R.id.btn_title_right: {
			Side.sideRight(isMetro);
		}
			break;

		// The share panel slides up only on the first tap (tracked by its rendered flag); each tap
		// sets a fresh entity from the current description.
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

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail11);
		// Registers the activity with the component manager. ShareSDK is initialised before
		// initView, since the share view is looked up there.
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The menu key is consumed. Other keys go to the share view first, and only keys it does not
	 * handle reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (mShareView != null && mShareView.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Without an item map the refresh ends at once; otherwise the same module and link are
	 * requested again with the PULL_DOWN type.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		if (map == null) {
			mRefreshableView.finishRefresh();
			return;
		}
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN);
	}

	/**
	 * Theme colours and background images are reapplied on every resume. datahtml and data are
	 * null until the first response, so the text colouring runs on empty data at first.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);

		CommonUtil.setViewTextColor(content, datahtml);
		CommonUtil.setViewTextColor(data, lbl0, null);

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "transparent.png");

		// The metro layout styles both side buttons; otherwise only the back button gets its
		// image.
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}
	}

}

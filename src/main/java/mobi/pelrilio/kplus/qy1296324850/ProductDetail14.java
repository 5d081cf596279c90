/*
 * Shows the detail page for one item. initView takes the item's parameter maps from the "map" and
 * "mapB" intent extras and requests the item from the server. The reply fills the title and date,
 * a top image gallery and a column of image and text blocks. The share tab slides up a share panel
 * that carries the item's description. The collect tab saves the item to the local collection
 * store, and pull-down refresh repeats the request. onCreate must set the layout before initView
 * looks up its views, and onResume re-applies theme colours and backgrounds each time the page
 * comes to the front.
 */
package mobi.pelrilio.kplus.qy1296324850;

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

public class ProductDetail14 extends BaseActivity implements OnClickListener, RefreshListener {

	private TextView lbl0, lbl1, lbl2, lbl3, lbl4;

	private TextView item_tv_price;
	private LinearLayout content;
	private RefreshableView mRefreshableView;

	/**
	 * Item list taken from the reply's "item" key; only its first entry is ever read.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Content blocks of the first item; each map may hold an img key, a p key or both.
	 */
	private List<HashMap<String, Object>> datahtml;

	/**
	 * Gallery entries, each a single imgname key holding the path prefix joined to one image name.
	 */
	private List<Map<String, String>> data2;

	/**
	 * Item parameters from the "map" extra; they supply module, link and gid for requests and are
	 * stored with a collection record together with mapB.
	 */
	private Map<String, String> map;
	private Map<String, String> mapB;

	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	
	private ShareView mShareView = null;// 分享面板
	private ShareEntity mShareEntity = null;// 分享实体
	/**
	 * Stays null until fillData finds a description; while null the share tab does nothing.
	 */
	private String mDescription = null;// 描述
	
	private ImageView img_share,img_collect,img2_share,img2_collect;
	
	private TextView lbl_share,lbl_collect;
	private Button btn_left,btn_title_right;
	private LinearLayout btn_title_ll = null;
	private RelativeLayout gallery_rl;
	
	public LinearLayout tab_share,tab_collect;
	private RelativeLayout layoutMain = null;
	
	private BitmapUtils bitmapUtils = null;
	
	/**
	 * True only under a riseside1 theme opened with a "metro" extra; handed to Side.sideLeft when
	 * going back.
	 */
	private boolean isMetro = false;

	/**
	 * The indicator is set up only when there is more than one image. The pager index is reduced
	 * modulo the image count, so with 3 images page 4 marks dot 1.
	 */
	private void bindDataToImageGallerySwitch(Context context, final List<Map<String, String>> data2) {
		advAdapter = new SwitchGalleryAdapter(context, switchGallery,data2, new String[] { "imgname" }, R.layout.item_list_2,null,Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		if (data2.size() > 1) {
			switchIndicator.setTotal(data2.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int index) {
				if (data2.size() > 1) {
					switchIndicator.setCurrentIndex(index % data2.size());
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

	/**
	 * Builds the entity from the link, the stored member id (empty by default), the gid and both
	 * maps. It inserts the entity and shows a toast only when no match exists. In both cases the
	 * plain icon is swapped for the non-clickable collected icon.
	 */
	private void collect() {

		CollectionsEntity cEntity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB);

		if (CollectionsUtils.query(cEntity)) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		} else {
			CollectionsUtils.insert(cEntity);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
		}

	}

	/**
	 * Fills the header from the first item; pubdate and the gallery are read only when a title is
	 * present, while the description is read on its own.
	 */
	private void fillData() {
		if (data.get(0).get(ThemeConfig.title) != null) {
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString().trim());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			if (data.get(0).get(ThemeConfig.imgname) != null) {
				showPic(data.get(0).get(ThemeConfig.imgname).toString(),data.get(0).get(ThemeConfig.imgpath).toString());
			}
		}
		if (data.get(0).get(ThemeConfig.description) != null) {
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
	}

	/**
	 * 网络接口
	 * 
	 * @param module
	 * @param link
	 */
	private void getData(String module, String link, OperateType type) {
		// For example, module "news" and link "12" produce the host followed by
		// "itemlist/news?i=12".
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", module, link);
		Log.d("ProductCategory", "url" + url);

		// The handler calls init first to show the progress dialog and finish last to dismiss it
		// and stop the refresh indicator.
		mHttpGet.handleReq(url, map.get("gid"), type, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(ProductDetail14.this);
			}

			@Override
			public void handleResult(Context context, String type,
					Map<String, Object> result) {
				System.out.println("result:" + result);

				// Content blocks are laid out before fillData runs, and only when the first item's
				// content is non-empty.
				if ((result != null) && (result.get("item") != null)) {
					data = (List<Map<String, Object>>) result.get("item");
					System.out.println("data:" + String.valueOf(data)+ data.size());
					if ((data.get(0).get(ThemeConfig.content) != null)
							&& (data.get(0).get(ThemeConfig.content).toString() != null)
							&& (data.get(0).get(ThemeConfig.content).toString().length() > 0)) {
						datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
						setContent();
					}
					fillData();
				}
			}

			// An empty reply leaves whatever is already on screen unchanged.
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

	private void initView() {
		btn_title_ll = (LinearLayout) findViewById(R.id.btn_title_ll);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		btn_left = (Button) findViewById(R.id.btn_title_left);// 在分类列表中显示返回按钮
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);// 在标签中不显示返回按钮
		}
		// Both the theme prefix and the "metro" extra are needed to set isMetro.
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null){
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
		mRefreshableView.setRefreshListener(this);

		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
		
		mShareView = (ShareView) findViewById(R.id.shareView);

		if (getIntent() != null) {

			// The first request is sent only when the "map" extra exists; module and link fall
			// back to "" when the map lacks them.
			if (getIntent().getSerializableExtra("map") != null) {
				SerializableCache cache = (SerializableCache) getIntent().getSerializableExtra("map");
				if ((cache != null) && (cache.getMap() != null)) {
					map = (Map<String, String>) cache.getMap();
				}

				SerializableCache cacheB = (SerializableCache) getIntent().getSerializableExtra("mapB");
				if ((cacheB != null) && (cacheB.getMap() != null)) {
					mapB = (Map<String, String>) cacheB.getMap();
				}

				getData((map != null) && (map.get(ThemeConfig.module) != null) ? map.get(ThemeConfig.module) : "",(map != null) && (map.get(ThemeConfig.link) != null) ? map.get(ThemeConfig.link) : "", OperateType.INIT);
			}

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

		// Uses the same check as collect(), so the collected icon already shows if this item was
		// saved before.
		if (CollectionsUtils.query(new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map,mapB))) {
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	}

	/**
	 * Clears and rebuilds the content column on every reply. A block that holds both keys adds its
	 * image first and then its paragraph.
	 */
	private void setContent() {
		if ((datahtml != null) && (datahtml.size() > 0)) {
			content.removeAllViews();
			bitmapUtils = new BitmapUtils(this);
			for (int i = 0; i < datahtml.size(); i++) {
				if (datahtml.get(i).get(ThemeConfig.img) != null) {
					final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					ImageView imgv = new ImageView(this);
					imgv.setLayoutParams(params);
					params.gravity = Gravity.CENTER;
					imgv.setAdjustViewBounds(true);
					// setAdjustViewBounds keeps the image's aspect ratio, and the height is capped
					// at the screen height only when that height is known (greater than 0).
					if(Constants.screenheight > 0){
						imgv.setMaxHeight(Constants.screenheight);
					}
					params.bottomMargin = CommonUtils.getCalculatedSize(ProductDetail14.this, 8);
					// Each image gets its own one-entry list, so tapping an image opens
					// PhotoAlbumList with just that image.
					final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();
					imgv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							SerializableCache cache = new SerializableCache();
							cache.setDataimg(dataimg);
							Intent intent = new Intent(ProductDetail14.this.getApplicationContext(),PhotoAlbumList.class);
							intent.putExtra("dataimg", cache);
							startActivity(intent);
						}
					});
					String img = datahtml.get(i).get(ThemeConfig.img).toString();
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(map2);
					String imgurl = img.startsWith("http://") ? img : ApiHelper.ImgServer()+ Constants.screensize() + img;
					bitmapUtils.display(imgv, imgurl);
					
					content.addView(imgv, params);

				}
				// Paragraph text is shown at size 14 in the theme's color13.
				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					TextView lbl = new TextView(this);
					lbl.setLayoutParams(params);
					lbl.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(lbl, ThemeConfig.color13);
					lbl.setTextSize(14);

					content.addView(lbl, params);

				}
			}
		}
	}

	/**
	 * 顶部图片轮播展示大图
	 * 
	 * @param imgpath
	 */
	private void showPic(String imgpath,String imgPath) {
		// The first argument holds '#'-separated image names and the second is the path prefix.
		// For example, "a.jpg#b.jpg" with prefix "p/" gives the entries "p/a.jpg" and "p/b.jpg".
		data2 = new ArrayList<Map<String, String>>();
		String[] tmp = imgpath.split("#");
		// The gallery area becomes visible only when the split yields at least one piece.
		if (tmp.length > 0) {
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < tmp.length; i++) {
			Map<String, String> map = new HashMap<String, String>();

			map.put(ThemeConfig.imgname, imgPath+tmp[i]);

			data2.add(map);
		}
		bindDataToImageGallerySwitch(ProductDetail14.this, data2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;

		case R.id.tab_share:
			// Sharing waits until a description has loaded. The panel slides up only on the first
			// tap, guarded by its rendered flag, but the share entity is rebuilt from the current
			// description on every tap.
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
		setContentView(R.layout.activity_product_detail14);
		// The activity is registered with the component manager and ShareSDK is initialised before
		// initView runs.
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
		// Runs after initView on every return to the front, so themed colours and background
		// images are re-applied; data and datahtml may still be null if the first reply has not
		// arrived.
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setViewTextColor(content, datahtml);
		CommonUtil.setViewTextColor(data, lbl0, null);
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_ll, "transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tab_collect, "transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tab_share, "transparent2.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Repeats the request with PULL_DOWN; the finish callback then ends the refresh animation.
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link),
				OperateType.PULL_DOWN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here. For other keys the share panel gets the first chance, and
		// the default handling runs only when the panel reports it did not handle the key.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		if (mShareView != null && mShareView.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

}

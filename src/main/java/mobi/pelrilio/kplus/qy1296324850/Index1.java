/*
 * Shows a title bar over an image carousel with two caption labels, filled from a server list.
 * onCreate reads a serialized map from the launching intent. When the map's action is "itemlist",
 * onCreate starts an HTTP request through getData before the layout is set. The response's "item"
 * list goes to bindDataToImageGallerySwitch, which attaches an adapter to the gallery and keeps
 * the indicator and captions in step with the selected page. initViews wires the title buttons and
 * sets the metro flag, and onResume reapplies theme colours and background images each time the
 * screen returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

public class Index1 extends BaseActivity implements View.OnClickListener  {

	private Button btnBack;
	/**
	 * Static field that onCreate sets to the current instance, so it holds the most recently
	 * created Index1.
	 */
	private static Context mContext;
	
	private Button btn_right;

	private ImageSwitchGallery switchGallery = null;

	private SwitchIndicator switchIndicator = null;

	private SwitchGalleryAdapter galleryAdapter = null;

	private ImageView img0;
	
	private TextView tvTitle;

	private TextView lbl0;
	private TextView lbl1;
	private LinearLayout ll_2;
	private RelativeLayout layoutTopBg=null;
	private LinearLayout layoutMain = null;

	/**
	 * Item list from the last successful response; it stays null until one arrives.
	 */
	private List<Map<String, String>> data;
	/**
	 * Parameters from the intent's "map" extra, also handed to the gallery adapter; it stays null
	 * when the extra is missing.
	 */
	private Map<String, String> map ;
	/**
	 * True only when the theme starts with riseside1 and the intent carries a "metro" extra. It
	 * picks the side-button look in onResume and is passed to both title-button handlers.
	 */
	private boolean isMetro = false;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getSerializableExtra("map")!=null) {
			SerializableCache serializableList = (SerializableCache) getIntent().getSerializableExtra("map");

			if (serializableList != null && serializableList.getMap() != null) {
				map = serializableList.getMap();
			}
			// Only the "itemlist" action starts a request; any other action, or no map, leaves the
			// gallery empty. A missing module falls back to an empty id.
			if (map != null && map.get(ThemeConfig.action) != null&&map.get(ThemeConfig.action).equals("itemlist")) {
				String id="";
				if (map.get(ThemeConfig.module)!= null) {
					id  = map.get(ThemeConfig.module);
				}

				// The request starts before setContentView and initViews. Its result handler uses
				// switchGallery and switchIndicator, which are assigned only in initViews.
				getData(map.get(ThemeConfig.action), id);
			}
		}


		setContentView(R.layout.activity_index);
		
		mContext = this;
		initViews();
		ComponentsManager.getComponentManager().pushComponent(this);

	}

	private void initViews() {
		layoutTopBg =(RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		tvTitle.getPaint();
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Any "tab" extra, even an empty one, hides the back button.
		if (getIntent()!=null&&getIntent().getStringExtra("tab")!=null) {
			btnBack.setVisibility(View.GONE);
		}
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);


		img0 = (ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);

		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);

		ll_2 = (LinearLayout) findViewById(R.id.ll_2);

		if (getIntent()!=null&&getIntent().getStringExtra(ThemeConfig.title)!=null) {
			String titlename = getIntent().getStringExtra(ThemeConfig.title);
			// An empty title extra keeps the app name set above.
			if (!TextUtils.isEmpty(titlename)) {
				tvTitle.setText(titlename);
			}
		}

		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)&&getIntent()!=null&&getIntent().getStringExtra("metro")!=null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
	}
	
	
	@Override
	public void onClick(View v) {// 按钮点击事件监听程序

		// Every click plays the sound first, including clicks on img0, which falls through to the
		// default case.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

		switch (v.getId()) {
		
		case R.id.btn_title_left:// 返回按钮
			Side.sideLeft(this,isMetro);
			break;
		
		case R.id.btn_title_right:// 右侧按钮
			Side.sideRight(isMetro);
			break;
		
	

		default:
			break;
		}

	}

	/**
	 * 菜单键屏蔽代码
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 按键点击事件监听程序
		// Returning true consumes the menu key so the base class never sees it; all other keys go
		// to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {// 暂停事件
		super.onPause();

	}

	@Override
	protected void onResume() {// 恢复事件

		super.onResume();

		// Colours and backgrounds are applied here rather than in initViews, so they are refreshed
		// each time the activity resumes.
		CommonUtil.setTextStyle(tvTitle,ThemeConfig.color11);
		CommonUtil.setTextStyle(lbl0,ThemeConfig.color12);
		CommonUtil.setTextStyle(lbl1,ThemeConfig.color13);
		img0.setBackgroundColor(CommonUtil.getcolorStyle(ThemeConfig.color11));
		ll_2.setBackgroundColor(CommonUtil.getcolorStyle(ThemeConfig.color11));

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		if (isMetro) {
			CommonUtil.setSideButton(this, btnBack, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		}


		if (switchIndicator != null) {
			switchIndicator.setmCommonIcoAndmSelectIco(
					JLCommonUtils.fetchDrawable(this, "indicator_n.png"),
					JLCommonUtils.fetchDrawable(this, "indicator_s.png"));
		}

	}




	private void getData(String action, String id) {


		// The URL is the host plus the action and a fixed query; the id argument is not part of
		// it. For host "H" and action "itemlist" it becomes "Hitemlist/?ishome=1".
		String CLIENT_URL =ApiHelper.HostServer(mPrefUtils);

		String url = null;
		url = CLIENT_URL + String.format("%s/%s", action, "?ishome=1");
		Log.d("ProductCategory", "url"+url);


		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {
				// init shows the progress dialog and finish dismisses it; handleEmpty leaves the
				// gallery untouched.
				CommonUtil.showProgressDialog(Index1.this);
			}

			@Override
			public void handleResult(Context context, String result, Map<String, Object> map) {

				System.out.println("result:" + map);
				// The "item" value is cast unchecked to a list of string maps; a response without
				// "item" changes nothing.
				if (map != null && map.size()>0 && map != null && map.get("item") != null) {

					data = (List<Map<String, String>>) map.get("item");

					bindDataToImageGallerySwitch(Index1.this, data);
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



	/**
	 * 绑定图片到广告条
	 *
	 * @param context
	 * @param data
	 */
	private void bindDataToImageGallerySwitch(Context context,final List<Map<String, String>> data) {

		if (data != null) {

			// The adapter fills item_list_top1 from the keys imgname, title and description. It
			// also receives the intent map and the size path from getImageWidthAndHeight.
			galleryAdapter = new SwitchGalleryAdapter(context, switchGallery, data, new String[] { "imgname","title","description"}, R.layout.item_list_top1, map,getImageWidthAndHeight());// 控制图片的大小

			switchGallery.setAdapter(galleryAdapter);


			// The indicator is set up only for two or more items, so a single image gets no
			// indicator total.
			if (data != null && data.size() > 1) {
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
				public void onPageSelected(int position) {


					// The position is reduced modulo the list size, so pages past the end wrap:
					// with 5 items, position 7 selects item 2.
					switchIndicator.setCurrentIndex(position % data.size());
					Log.d("Index","position:"+position);

					// Captions show the item's title and description only when the item and its
					// title exist; otherwise both labels are cleared.
					if (data.get(position % data.size())!=null&&data.get(position % data.size()).get(ThemeConfig.title)!=null) {
						lbl0.setText(data.get(position % data.size()).get(ThemeConfig.title));
						lbl1.setText(data.get(position % data.size()).get(ThemeConfig.description));
					}else{
						lbl0.setText("");
						lbl1.setText("");
					}


				}
			});
		}
	}

	/**
	 * Builds the path segment "/W_H_2_100/" passed to the adapter. W and H come from the screen's
	 * pixel width and height, each run through CommonUtil.getBaseSize.
	 */
	private String getImageWidthAndHeight() {

		String imageWidth = "";
		String imageHeight = "";
		String sumbnail = 2+"";
		String quality = 100+"";

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int basesize = CommonUtil.getBaseSize(this, width);
		int basesize2 = CommonUtil.getBaseSize(this, height);

		// Fixed margins of 100 come off the width and 279 off the height. If getBaseSize returned
		// 720 and 1280, the result would be "/620_1001_2_100/".
		imageWidth = basesize - 100 + "";
		imageHeight = basesize2 - 279 + "";

		String imgScalar = "/" + imageWidth + "_" + imageHeight + "_" + sumbnail + "_" + quality + "/";
		return imgScalar;
	}

}

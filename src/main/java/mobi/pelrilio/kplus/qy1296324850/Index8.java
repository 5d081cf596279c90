/*
 * Shows fetched items in a staggered grid whose cell image size is computed from half the screen
 * width. onCreate reads the intent's "map" extra and, for the "itemlist" action, starts getData
 * before it inflates the layout and runs initView. initView sets the title, builds the grid
 * adapter with the map and the size string from getSize, and wires the title buttons. The request
 * callback hands the "item" list to that adapter, and onResume reapplies theme colors and
 * backgrounds.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.StaggeredGridView;

public class Index8 extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btn_right;
	private TextView tvTitle;
	private StaggeredGridView gridview;
	/**
	 * Static fields that each new instance overwrites, so they refer to the most recently created
	 * screen and its root layout.
	 */
	static LinearLayout layoutParent;
	static Activity mContext;
	// 合集的adapter
	private AdapterForMenuCommon adapter;
	/**
	 * Replaced by the "item" list of each response and then passed to the adapter through
	 * changeData.
	 */
	List<Map<String, String>> data;
	private Map<String, String> map;
	private RelativeLayout layoutTopBg = null;

	private LinearLayout main = null;
	/**
	 * Set only for riseside1 themes when the intent carries a "metro" extra; it chooses between
	 * side-button styling and the plain back image.
	 */
	private boolean isMetro = false;

	/**
	 * The request is started before setContentView and initView, and its callback uses the adapter
	 * that initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null
				&& getIntent().getSerializableExtra("map") != null) {
			SerializableCache param = (SerializableCache) getIntent()
					.getSerializableExtra("map");
			if (param != null && param.getMap() != null) {
				map = param.getMap();
			}
			if (map != null && map.get(ThemeConfig.action) != null
					&& map.get(ThemeConfig.action).equals("itemlist")) {
				String module = "";
				if (map.get(ThemeConfig.module) != null) {
					module = map.get(ThemeConfig.module);
				}
				getData(map.get(ThemeConfig.action), module);
			}
		}
		setContentView(R.layout.item_list_top8);
		initView();
		// Stored after initView, so the static reference points to an instance whose views are
		// already bound.
		mContext = this;
		// 将activity压入到栈
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	/**
	 * The title starts as the app name and is replaced only by a non-empty title extra.
	 */
	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		main = (LinearLayout) findViewById(R.id.main);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btnBack.setVisibility(View.GONE);
		}
		gridview = (StaggeredGridView) findViewById(R.id.grid);
		gridview.setSelector(new ColorDrawable(0));
		// Looks up the same R.id.main view as main, here kept in the static field.
		layoutParent = (LinearLayout) findViewById(R.id.main);
		if (getIntent() != null
				&& getIntent().getStringExtra(ThemeConfig.title) != null) {
			String titleText = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(titleText)) {
				tvTitle.setText(titleText);
			}
		}
		adapter = new AdapterForMenuCommon(this, data, R.layout.item_list_top8_1,
				new String[] { "imgname", "title", "description" }, new int[] {
						R.id.imgname, R.id.title, R.id.description }, 10, map,
				null, false);
		// The image size string is handed to the adapter before the grid is attached.
		adapter.setImageSize(getSize());
		gridview.setAdapter(adapter);
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null
					&& getIntent().getStringExtra("metro") != null) {
				btn_right = (Button) findViewById(R.id.btn_title_right);
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
				isMetro = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		}
	}

	/**
	 * Example: a 720-pixel-wide screen gives 710, and the integer division gives 355 for
	 * getBaseSize; if that returned N, the result would be "N_150_2_100/".
	 */
	private String getSize() {
		int winWidth = getWindowManager().getDefaultDisplay().getWidth();
		int leftPadding = winWidth - 10;
		// two columns share the screen width
		int size = CommonUtil.getBaseSize(this, leftPadding / 2);
		String sSize = String.valueOf(size) + "_150_2_100/";
		return sSize;
	}

	/**
	 * 获取数据
	 */
	private void getData(final String action, final String module) {
		StringBuffer sb = new StringBuffer();
		String urlpath = sb
				.append(ApiHelper.HostServer(mPrefUtils))
				.append(String.format("%s/%s", action, "?ishome=1"))
				.toString();
		Log.d("ProductCategory", "url" + urlpath);
		mHttpGet.handleReq(urlpath, new AsyncGetHandleCallback() {
			@Override
			public void handleResult(Context context, String response,
					Map<String, Object> result) {
				System.out.println("result:" + result);
				if (result != null && result.size() > 0) {
					if (result != null && result.get("item") != null) {
						// changeData swaps in the whole response list; the touch listener returns
						// false, so touches still reach the grid's own handling, and the grid
						// itself is made non-clickable.
						data = (List<Map<String, String>>) result.get("item");
						adapter.changeData(data);
						gridview.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
						gridview.setClickable(false);
					}
				}
			}

			// An empty response changes nothing, so the grid keeps whatever it was showing.
			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(Index8.this);
			}

			// Only the progress dialog is closed here, because this screen has no pull-to-refresh
			// container.
			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}
		});

	}

	/**
	 * Runs on each return to the foreground, so the title color, the backgrounds and the title
	 * buttons are set again from the current theme.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		JLCommonUtils.setViewBackgroundDrawable(Index8.this, main,
				"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(Index8.this, layoutTopBg,
				"bg_top.png");
		if (isMetro) {
			CommonUtil.setSideButton(Index8.this, btnBack, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(Index8.this, btnBack,
					"btn_back_n.png");
		}
	}

	/**
	 * The menu key is consumed by returning true; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

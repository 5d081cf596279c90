/*
 * Shows a list screen whose title and request are set by intent extras. Each row binds image,
 * title, publish date and description. initView reads a SerializableCache map from the "map" extra
 * and calls initData to bind an adapter to the empty data list. When the map's action is
 * "itemlist", getData then fetches rows from the host server and replaces the adapter's list. The
 * data field is shared by the response callback and the row click listener, so taps index the
 * latest rows. onResume reapplies the theme styling each time.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

/**
 * Pull refresh and load more are disabled in initView, so the XListView listener methods are not
 * reached by gestures.
 */
public class Index6 extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private Button btn_left;
	private Button btn_submit;

	private TextView tv_title = null;
	private Button btn_right = null;
	private Button btn_screen = null;

	private XListView lvProduct = null;
	private LinearLayout ll_screen = null;

	/**
	 * Created empty in initView, then replaced by the server's "item" list in getData.
	 */
	private List<Map<String, String>> data = null;
	private AdapterForCommon adapter = null;
	private int pageindex = 1;
	private int count = 10;
	private String id;
	private String lasturl;

	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;
	
	/**
	 * Set in initView only when the metro extra is present under a riseside1 theme; onResume uses
	 * it to style the title buttons.
	 */
	private boolean isMetro=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since every findViewById there depends on it.
		setContentView(R.layout.activity_product_list);

		initView();

		ComponentsManager.getComponentManager().pushComponent(this);
	}

	/**
	 * Runs after onCreate and on each return, reapplying title style, backgrounds and button
	 * images and redrawing existing rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// background
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,
				"bg_top.png");

		// btn_right is assigned in initView only when isMetro is true, so this branch gets a found
		// button.
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_right);	
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left,
					"btn_back_n.png");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so no default menu handling occurs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {

		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// A "tab" extra hides the back button that was just made visible.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}

		lvProduct = (XListView) findViewById(R.id.lv_product);
		lvProduct.setPullLoadEnable(false);
		lvProduct.setPullRefreshEnable(false);
		lvProduct.setXListViewListener(this);
		// Must be created before initData, which passes this list to the adapter.
		data = new ArrayList<Map<String, String>>();
		if (getIntent() != null
				&& (getIntent().getStringExtra(ThemeConfig.title) != null)) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
		}

		// 获得缓存数据
		if (getIntent() != null
				&& getIntent().getSerializableExtra("map") != null) {
			SerializableCache cacheMap = (SerializableCache) getIntent()
					.getSerializableExtra("map");
			if ((cacheMap != null) && (cacheMap.getMap() != null)) {
				map = cacheMap.getMap();
			}
			// initData runs first so that the adapter already exists when the response calls
			// changeData.
			if (map != null && !map.isEmpty()) {
				initData(map);
			}

			// 服务器请求数据
			if (map != null && map.get(ThemeConfig.action) != null
					&& map.get(ThemeConfig.action).equals("itemlist")) {
				String key = "";
				if (map.get(ThemeConfig.module) != null) {
					key = map.get(ThemeConfig.module);
				}
				getData(map.get(ThemeConfig.action), key);
			}
		}
		
		// Both the theme prefix and the "metro" extra are needed to show and wire the right
		// button.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)&&getIntent() != null && getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro=true;		
		}

	}

	/**
	 * Ends both list animations and sets the refresh time, using the pattern in R.string.time.
	 */
	private void onLoad() {
		lvProduct.stopRefresh();
		lvProduct.stopLoadMore();

		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time));
		lvProduct.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this,isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;			
		}
	}

	/**
	 * Reissues the request with the cached map's action and module.
	 */
	@Override
	public void onRefresh() {
		// 服务器请求数据
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module));
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Filled from the intent's SerializableCache in initView; null when no "map" extra is given.
	 */
	private Map<String, String> map;

	/**
	 * The URL depends only on key. For example, key "itemlist" yields "itemlist/?ishome=1", which
	 * is appended to the host from ApiHelper.HostServer.
	 */
	private void getData(final String key, String type) {
		String path = String.format("%s/%s", key, "?ishome=1");

		String url = ApiHelper.HostServer(mPrefUtils) + path;

		Log.d("ProductCategory", "url" + url);
		// init shows the progress dialog and finish dismisses it.
		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(Index6.this);
			}

			@Override
			public void handleResult(Context context, String url,
					Map<String, Object> result) {
				System.out.println("result:" + result);

				// Without a non-empty result containing "item", the rows stay as they were.
				if (result != null && result.size() > 0
						&& result.get("item") != null) {
					data = (List<Map<String, String>>) result.get("item");
					adapter.changeData(data);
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
	 * Binds four fields per row to R.layout.item_list_top6, with images loaded from the server at
	 * albumsize160.
	 */
	private void initData(final Map<String, String> map) {
		// Four entries, one per bound field key, in the same order as the keys.
		String[] color = new String[] { "", ThemeConfig.color11,
				ThemeConfig.color15, ThemeConfig.color11 };
		adapter = new AdapterForCommon(this, data,
				R.layout.item_list_top6, new String[] {
						ThemeConfig.imgname, ThemeConfig.title,
						ThemeConfig.pubdate, ThemeConfig.description }, new int[] {
						R.id.imgname, R.id.title, R.id.pubdate,
						R.id.description },

				new String[] { ApiHelper.HostServer(mPrefUtils), "", getString(R.string.rmb), "" },
				AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon, Constants.albumsize160(),
				false, color);

		lvProduct.setAdapter(adapter);
		// 列表选中背景透明
		lvProduct
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int index, long arg3) {
				// The position is shifted down by one before indexing data, so position 1 reads
				// element 0. A missing row or "link" shows the server error toast.
				if (data.get(index - 1) == null
						|| data.get(index - 1).get("link") == null) {
					CommonUtil.showToast(getApplicationContext(),
							getString(R.string.server_remote_exception),
							Toast.LENGTH_SHORT);
					return;
				} else if (data.get(index - 1).get("visittitle") != null) {
					if ((data.get(index - 1).get("link") != null)
							&& (map != null)) {
						CommonUtil.changeIndexDetail(Index6.this, map,
								data.get(index - 1));
					}
				}
			}
		});

	}
}

/*
 * Shows one level of a channel hierarchy fetched from the server, as a list or a three-column grid
 * chosen by the stylecategory entry of the map passed in the launching intent. initView reads that
 * map, requests the first page through getData, picks an item layout and binds an AdapterForCommon
 * to either the XListView or the GridView. The refresh and load-more callbacks of both widgets
 * call getData again, and its callback replaces or extends the shared data list and hands it to
 * the adapter. Tapping an item opens ProductList, or another instance of this activity when the
 * item has sub-channels, judged by its channelcount.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.PullToRefreshView;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

public class ProductCategory extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Rows shown by the adapter. getData replaces this reference on INIT and PULL_DOWN, so the
	 * click listeners read the field each time rather than holding an old list.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	public AdapterForCommon adapter;
	private XListView lvCategory;
	/**
	 * Static, so each new instance's initView overwrites these views, and they refer to the most
	 * recently created screen.
	 */
	public static Button btn_left;
	public static Button btn_title_right;
	/**
	 * Request parameters unpacked from the launching intent's SerializableCache; stays null when
	 * no "map" extra was passed.
	 */
	private Map<String, String> map;

	private GridView gridview;
	public static TextView tvTitle;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Page number for the next load-more request; it starts at 1 because the first load and every
	 * refresh request page 0.
	 */
	private int pageindex = 1;
	private int count = 12;// 每次获取的数量

	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;

	/**
	 * extend leftmenu 扩展是否开启侧边框
	 */
	private boolean isMetro = false;

	/**
	 * Builds the request URL from the host plus action/module/link and paging, e.g. action
	 * "channellist", module "m", link "l" with pindex 0 gives
	 * "<host>channellist/m/l?count=12&page=0". It passes the map's gid entry and the operate type
	 * to mHttpGet, and the callback decides how the response changes the data list.
	 */
	private void getData(String action, String module, String link, final OperateType oType, int pindex) {
		final String url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("%s/%s/%s?count=%s&page=%s", action, module, link, count, pindex);
		Log.d("url", url);
		mHttpGet.handleReq(url, map.get("gid"), oType, new AsyncGetHandleCallback() {
			@Override
			public void handleResult(Context context, String string, Map<String, Object> map) {
				System.out.println("result:" + map);
				// A null response or one with no "item" entry leaves the list and paging
				// untouched.
				if (map != null && map.get("item") != null) {
					// Load-more appends and advances the page only after a successful result:
					// pageindex 1 is requested, then becomes 2 for the next pull-up.
					if (oType.equals(OperateType.PULL_UP)) {
						pageindex++;
						data.addAll((List<Map<String, String>>) map.get("item"));
					} else if (oType.equals(OperateType.PULL_DOWN)) {
						pageindex = 1;
						data = (List<Map<String, String>>) map.get("item");
					} else if (oType.equals(OperateType.INIT)) {
						data = (List<Map<String, String>>) map.get("item");
					}
					// A full page suggests more may exist: 12 rows enables pull-to-load, 7
					// disables it. After appends this compares the total size, not the size of the
					// last page.
					if (data.size() >= count) {
						lvCategory.setPullLoadEnable(true);
					} else {
						lvCategory.setPullLoadEnable(false);
					}
					System.out.println("data:" + data + data.size());
					adapter.changeData(data);

					// Returning false leaves the touch unconsumed, so the grid's normal touch
					// handling still runs; this listener and the clickable flag are set again on
					// every successful result.
					gridview.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							return false;
						}
					});
					gridview.setClickable(false);
				}
			}

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void finish(Context context) {
				onLoad();
				CommonUtil.dismissProgressDialog();
			}

			@Override
			public void init(Context context) {
				// The blocking progress dialog appears only for the first load; refresh and
				// load-more rely on the widgets' own indicators.
				if (oType.equals(OperateType.INIT)) {
					CommonUtil.showProgressDialog(ProductCategory.this);
				}
			}
		});
	}

	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		CommonUtil.setTitle(tvTitle);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// A "tab" extra hides the back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}
		lvCategory = (XListView) findViewById(R.id.lv_product_category);
		lvCategory.setPullLoadEnable(false);
		lvCategory.setXListViewListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		gridview = (GridView) findViewById(R.id.grid);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setNumColumns(3);
		// An intent title replaces the default only when non-empty.
		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title))
				tvTitle.setText(title);
		}
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			@SuppressWarnings("unchecked")
			SerializableCache s = (SerializableCache) getIntent().getSerializableExtra("map");
			if (s != null && s.getMap() != null) {
				map = (Map<String, String>) s.getMap();
			}
			// A link2 entry takes precedence over link for every later request, because the
			// refresh handlers read ThemeConfig.link from this same map.
			if (map != null && map.get("link2") != null) {
				map.put(ThemeConfig.link, map.get("link2"));
			}
			// Only the "channellist" action triggers the initial load; module and link fall back
			// to empty strings so the URL path still has three segments.
			if (map != null && map.get(ThemeConfig.action) != null && map.get(ThemeConfig.action).equals("channellist")) {
				String module = map.get(ThemeConfig.module) != null ? map.get(ThemeConfig.module) : "";
				String link = map.get(ThemeConfig.link) != null ? map.get(ThemeConfig.link) : "";
				getData(map.get(ThemeConfig.action), module, link, OperateType.INIT, 0);
			}
		}

		// The list is the default view; only the channel5 branch below swaps in the grid and its
		// PullToRefreshView.
		lvCategory.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.GONE);
		String[] colors0 = new String[] { ThemeConfig.color12 };
		// Each style picks a row layout, the data keys bound to view ids in the same order, and a
		// colour array parallel to those keys; an empty colour string goes with the image field.
		// Unknown styles fall back to the channel1 layout with the literal "title" key.
		if (map != null && map.get(ThemeConfig.stylecategory).equals("channel1")) {
			String[] colors = new String[] { ThemeConfig.color12 };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c1, new String[] { ThemeConfig.title },
					new int[] { R.id.title }, new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" },
					AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon, Constants.cellsmallsize(), false, colors);
		} else if (map != null && map.get(ThemeConfig.stylecategory).equals("channel2")) {
			String[] colors = new String[] { ThemeConfig.color12, ThemeConfig.color13 };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c2, new String[] { ThemeConfig.title,
					ThemeConfig.description }, new int[] { R.id.title, R.id.description }, new String[] {
					ApiHelper.HostServer(mPrefUtils), "", "", "" }, AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon,
					Constants.cellsmallsize(), false, colors);
		} else if (map != null && map.get(ThemeConfig.stylecategory).equals("channel3")) {
			String[] colors = new String[] { ThemeConfig.color12, "" };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c3, new String[] { ThemeConfig.title,
					ThemeConfig.imgname }, new int[] { R.id.title, R.id.imgname },
					new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" }, AdapterForCommon.LoadMode.SERVER,
					R.drawable.default_icon, Constants.cellsmallsize(), false, colors);
		} else if (map != null && map.get(ThemeConfig.stylecategory).equals("channel4")) {
			// channel4 differs from the others by passing an album size in the second URL slot and
			// a larger cell size.
			String[] colors = new String[] { ThemeConfig.color11, "" };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c4, new String[] { ThemeConfig.title,
					ThemeConfig.imgname }, new int[] { R.id.title, R.id.imgname }, new String[] {
					ApiHelper.HostServer(mPrefUtils), Constants.albumsize150(), "", "" }, AdapterForCommon.LoadMode.SERVER,
					R.drawable.default_icon, Constants.albumsize100(), false, colors);
		} else if (map != null && map.get(ThemeConfig.stylecategory).equals("channel5")) {
			lvCategory.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			String[] colors = new String[] { ThemeConfig.color12, "" };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c5, new String[] { ThemeConfig.title,
					ThemeConfig.imgname }, new int[] { R.id.title, R.id.imgname },
					new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" }, AdapterForCommon.LoadMode.SERVER,
					R.drawable.default_icon, Constants.cellsmallsize(), false, colors);
		} else if (map != null && map.get(ThemeConfig.stylecategory).equals("channel6")) {
			String[] colors = new String[] { ThemeConfig.color12, ThemeConfig.color13, "" };
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c6, new String[] { ThemeConfig.title,
					ThemeConfig.description, ThemeConfig.imgname }, new int[] { R.id.title, R.id.description,
					R.id.imgname }, new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" }, AdapterForCommon.LoadMode.SERVER,
					R.drawable.default_icon, Constants.cellsmallsize(), false, colors);
		} else {
			adapter = new AdapterForCommon(this, data, R.layout.item_list_c1, new String[] { "title" },
					new int[] { R.id.title }, new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" },
					AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon, Constants.cellsmallsize(), false, colors0);
		}
		// The adapter goes to whichever widget was made visible above, so channel5 data feeds the
		// grid and all other styles the list.
		if (map != null && map.get(ThemeConfig.stylecategory).equals("channel5"))
			gridview.setAdapter(adapter);
		else
			lvCategory.setAdapter(adapter);

		// Grid positions index data directly. A channelcount of 0 or less opens ProductList with
		// action itemlist; a positive count opens another ProductCategory with action channellist,
		// so sub-channels nest one screen per level. Both copy the parent map's keys and override
		// action and link with the tapped item's link.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
				if (data.get(positon) != null) {
					// When there are no sub-channels but the item has no link, nothing happens,
					// whereas the sub-channel branch below shows a toast.
					if (data.get(positon).get("channelcount") != null && Integer.parseInt(data.get(positon).get("channelcount")) <= 0) {
						if (data.get(positon).get("link") != null && data.get(positon).get("link") != null) {
							SerializableCache cs = new SerializableCache();
							Map<String, String> m = new HashMap<String, String>();
							m.put("no", map.get("no"));
							m.put("gid", map.get("gid"));
							m.put("default", map.get("default"));
							m.put("name", map.get("name"));
							m.put("icon", map.get("icon"));
							m.put("image", map.get("image"));
							m.put("url", map.get("url"));
							m.put("stylecategory", map.get("stylecategory"));
							m.put("stylelist", map.get("stylelist"));
							m.put("styledetail", map.get("styledetail"));
							m.put("module", map.get("module"));
							m.put("channel", map.get("channel"));
							m.put("item", map.get("item"));
							m.put("action", ThemeConfig.itemlist);
							m.put("link", data.get(positon).get("link"));
							cs.setMap(m);
							Intent i = new Intent(ProductCategory.this, ProductList.class);
							i.putExtra("map", cs);
							i.putExtra(ThemeConfig.title, data.get(positon).get(ThemeConfig.title));
							startActivity(i);
						}
					} else if (data.get(positon).get("channelcount") != null && Integer.parseInt(data.get(positon).get("channelcount")) > 0) {
						if (data.get(positon).get("link") != null && data.get(positon).get("link") != null) {
							SerializableCache cs = new SerializableCache();
							Map<String, String> m = new HashMap<String, String>();
							m.put("no", map.get("no"));
							m.put("gid", map.get("gid"));
							m.put("default", map.get("default"));
							m.put("name", map.get("name"));
							m.put("icon", map.get("icon"));
							m.put("image", map.get("image"));
							m.put("url", map.get("url"));
							m.put("stylecategory", map.get("stylecategory"));
							m.put("stylelist", map.get("stylelist"));
							m.put("styledetail", map.get("styledetail"));
							m.put("module", map.get("module"));
							m.put("channel", map.get("channel"));
							m.put("item", map.get("item"));
							m.put("action", ThemeConfig.channellist);
							m.put("link", data.get(positon).get("link"));
							cs.setMap(m);
							Intent i = new Intent(ProductCategory.this, ProductCategory.class);
							i.putExtra("map", cs);
							i.putExtra(ThemeConfig.title, data.get(positon).get(ThemeConfig.title));
							startActivity(i);
						} else {
							CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception),
									Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});
		// Same navigation as the grid, but the list position is one ahead of the data index, so
		// position 1 maps to data.get(0).
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
				if (data.get(positon - 1) != null) {
					if (data.get(positon - 1).get("channelcount") != null
							&& Integer.parseInt(data.get(positon - 1).get("channelcount")) <= 0) {
						if (data.get(positon - 1).get("link") != null && data.get(positon - 1).get("link") != null) {
							SerializableCache cs = new SerializableCache();
							Map<String, String> m = new HashMap<String, String>();
							m.put("no", map.get("no"));
							m.put("gid", map.get("gid"));
							m.put("default", map.get("default"));
							m.put("name", map.get("name"));
							m.put("icon", map.get("icon"));
							m.put("image", map.get("image"));
							m.put("url", map.get("url"));
							m.put("stylecategory", map.get("stylecategory"));
							m.put("stylelist", map.get("stylelist"));
							m.put("styledetail", map.get("styledetail"));
							m.put("module", map.get("module"));
							m.put("channel", map.get("channel"));
							m.put("item", map.get("item"));
							m.put("action", ThemeConfig.itemlist);
							m.put("link", data.get(positon - 1).get("link"));
							cs.setMap(m);
							Intent i = new Intent(ProductCategory.this, ProductList.class);
							i.putExtra("map", cs);
							i.putExtra(ThemeConfig.title, data.get(positon - 1).get(ThemeConfig.title));
							startActivity(i);
						}
					} else if (data.get(positon - 1).get("channelcount") != null
							&& Integer.parseInt(data.get(positon - 1).get("channelcount")) > 0) {
						if (data.get(positon - 1).get("link") != null && data.get(positon - 1).get("link") != null) {
							SerializableCache cs = new SerializableCache();
							Map<String, String> m = new HashMap<String, String>();
							m.put("no", map.get("no"));
							m.put("gid", map.get("gid"));
							m.put("default", map.get("default"));
							m.put("name", map.get("name"));
							m.put("icon", map.get("icon"));
							m.put("image", map.get("image"));
							m.put("url", map.get("url"));
							m.put("stylecategory", map.get("stylecategory"));
							m.put("stylelist", map.get("stylelist"));
							m.put("styledetail", map.get("styledetail"));
							m.put("module", map.get("module"));
							m.put("channel", map.get("channel"));
							m.put("item", map.get("item"));
							m.put("action", ThemeConfig.channellist);
							m.put("link", data.get(positon - 1).get("link"));
							cs.setMap(m);
							Intent i = new Intent(ProductCategory.this, ProductCategory.class);
							i.putExtra("map", cs);
							i.putExtra(ThemeConfig.title, data.get(positon - 1).get(ThemeConfig.title));
							startActivity(i);
						} else {
							CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception),
									Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});

		// The right side button exists only for themes starting with riseside1 launched with a
		// "metro" extra; isMetro then changes how both side buttons behave in onClick and
		// onResume.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
				btn_title_right = (Button) findViewById(R.id.btn_title_right);
				btn_title_right.setVisibility(View.VISIBLE);
				btn_title_right.setOnClickListener(this);
				isMetro = true;
			}
		}
	}

	/**
	 * Called from the request's finish callback; it stops both widgets' indicators because either
	 * may have started the request, and stamps the refresh time using the pattern in
	 * R.string.time.
	 */
	private void onLoad() {
		lvCategory.stopRefresh();
		lvCategory.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(getString(R.string.time));
		String date = sDateFormat.format(new Date());
		lvCategory.setRefreshTime(date);

		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();

		mPullToRefreshView.setRefreshTime(date);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Plays the click sound before routing; the right-button case is reachable only when the metro
	 * setup made that button visible and set the listener.
	 */
	@Override
	public void onClick(View view) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (view.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById calls and request depend on
		// it.
		setContentView(R.layout.activity_product_category);
		// 将acitivy添加到组件管理器中
		ComponentsManager.getComponentManager().pushComponent(this);
		initView();
	}

	/**
	 * Grid load-more and list load-more both request the page held in pageindex.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_UP,
				pageindex);
	}

	/**
	 * Grid pull-down and list refresh both reload page 0 and replace the data.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key stops the default menu handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadMore() {
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_UP,
				pageindex);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows in case the adapter's contents changed while the screen was away.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);

		// Backgrounds are reapplied on every resume from image names resolved by JLCommonUtils.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		// btn_title_right is assigned only on the metro path, so it is used only when isMetro is
		// true.
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_title_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

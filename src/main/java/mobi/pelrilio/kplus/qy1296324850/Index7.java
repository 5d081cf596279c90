/*
 * An Android screen that loads an item list from the host server and splits it between a swipeable
 * image gallery and a scrolling list. onCreate sets the layout and calls initView, which wires the
 * views, builds the list adapter through initData, reads the "map" extra and, when its action is
 * "itemlist", starts getData. The callback of getData replaces the shared data field and rebinds
 * the gallery and list, while pull-to-refresh repeats the same request from the stored map.
 * onResume reapplies theme colours, background images and indicator icons each time the screen
 * returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

public class Index7 extends BaseActivity implements View.OnClickListener,
		RefreshableView.RefreshListener {

	private ListView lvProduct = null;
	private AdapterForCommon adapter = null;
	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;

	private Button btn_left;
	private Button btn_right;
	private TextView title;
	private TextView tvTitle;

	/**
	 * Full item list from the last response; list row positions are offset by three into it when
	 * the gallery takes the first three entries.
	 */
	private List<Map<String, String>> data;
	/**
	 * Navigation parameters taken from the intent's "map" extra; stays null when none is passed,
	 * and then refresh and item taps do nothing.
	 */
	private Map<String, String> map;
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutTransparent = null;
	private RelativeLayout layoutMain = null;

	/**
	 * True only when the theme starts with riseside1 and a "metro" extra is present; it selects
	 * the side-button styling and click handling.
	 */
	private boolean isMetro = false;
	private RefreshableView mRefreshableView;
	private RelativeLayout gallery_rl;

	@Override
	public void onRefresh(RefreshableView view) {
		// Without parameters there is nothing to reload, so the refresh is ended at once instead
		// of leaving the indicator spinning.
		if (map == null) {
			mRefreshableView.finishRefresh();
			return;
		}
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module));
	}

	/**
	 * On first call data is still null; rows reach the adapter later through changeData in the
	 * getData callback.
	 */
	private void initData() {
		String[] codes = new String[] { "", ThemeConfig.color12,
				ThemeConfig.color13 };
		adapter = new AdapterForCommon(this, data, R.layout.item_list_top7_1,
				new String[] { "imgname", "title", "description" }, new int[] {
						R.id.imgname, R.id.title, R.id.description },
				new String[] { ApiHelper.HostServer(mPrefUtils), "", "", "" },
				AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon,
				Constants.cellsmallsize(), false, codes);
		lvProduct.setAdapter(adapter);
		// A fully transparent drawable removes the default highlight on pressed rows.
		lvProduct.setSelector(new ColorDrawable(0));
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first three items are shown in the gallery, the list starts after them
				if (data.size() > 3
						&& data.get(position + 3) != null
						&& data.get(position + 3).get("link") != null) {
					if (map != null) {
						CommonUtil.changeIndexDetail(Index7.this, map,
								data.get(position + 3));
					}
				} else {
					CommonUtil.showToast(getApplicationContext(),
							getString(R.string.server_remote_exception),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		// A "tab" extra hides the back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btn_left.setVisibility(View.GONE);
		}

		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null
					&& getIntent().getStringExtra("metro") != null) {
				btn_right = (Button) findViewById(R.id.btn_title_right);
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
				isMetro = true;
			}
		}

		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
		layoutTransparent = (LinearLayout) findViewById(R.id.layoutTransparent);
		lvProduct = (ListView) findViewById(R.id.lv_product);
		title = (TextView) findViewById(R.id.title);

		// The adapter must exist before getData runs, because the response callback calls
		// adapter.changeData on it.
		initData();
		if (getIntent() != null
				&& getIntent().getStringExtra(ThemeConfig.title) != null) {
			String titleText = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(titleText)) {
				tvTitle.setText(titleText);
			}
		}

		if (getIntent() != null
				&& getIntent().getSerializableExtra("map") != null) {
			SerializableCache param = (SerializableCache) getIntent()
					.getSerializableExtra("map");
			if (param != null && param.getMap() != null) {
				map = param.getMap();
			}
			// Only the "itemlist" action triggers the initial load; a missing module is passed as
			// an empty string.
			if (map != null && map.get(ThemeConfig.action) != null
					&& map.get(ThemeConfig.action).equals("itemlist")) {
				String module = "";
				if (map.get(ThemeConfig.module) != null) {
					module = map.get(ThemeConfig.module);
				}
				getData(map.get(ThemeConfig.action), module);
			}
		}
	}

	/**
	 * Shows the title of the gallery item currently in view as the caption; any exception is
	 * printed rather than thrown.
	 */
	private void setContent(Map<String, String> map) {
		try {
			if (map.get(ThemeConfig.title) != null) {
				title.setText(map.get(ThemeConfig.title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindDataToImageGallerySwitch(Context context,
			final List<Map<String, String>> sources) {
		// An empty source list hides the transparent overlay layer.
		if (sources == null || sources.size() <= 0) {
			layoutTransparent.setVisibility(View.GONE);
		}
		advAdapter = new SwitchGalleryAdapter(context, switchGallery, sources,
				new String[] { "imgname" }, R.layout.item_list_2, map,
				Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		// With at least one source, the indicator is sized to the count and the first item's title
		// is shown, e.g. three sources give three dots with the first selected.
		if (sources.size() >= 1) {
			switchIndicator.setTotal(sources.size());
			switchIndicator.setCurrentIndex(0);
			setContent(sources.get(0));
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page changes only update indicator and caption when there is more than one item;
				// the modulo keeps the dot in range, e.g. page 4 of 3 items selects dot 1.
				if (sources.size() > 1) {
					switchIndicator.setCurrentIndex(position % sources.size());
					setContent(sources.get(position));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		// The click sound is played before any button action.
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		}
	}

	private void getData(final String action, final String module) {
		StringBuffer sb = new StringBuffer();
		// The URL is the host plus the action and a fixed query, e.g. action "itemlist" gives host
		// + "itemlist/?ishome=1"; the module argument is not part of it.
		String urlpath = sb.append(ApiHelper.HostServer(mPrefUtils)).append(String.format("%s/%s", action, "?ishome=1")).toString();
		Log.d("ProductCategory", "url" + urlpath);
		// The callback's init shows a progress dialog and finish dismisses it and ends any
		// pull-to-refresh, so both run around each request.
		mHttpGet.handleReq(urlpath, new AsyncGetHandleCallback() {
					@Override
					public void handleResult(Context context, String response,Map<String, Object> result) {
						System.out.println("result:" + result);
						if (result != null && result.size() > 0) {
							if (result != null && result.get("item") != null) {
								data = (List<Map<String, String>>) result.get("item");
								// With more than three items the first three go to the gallery and
								// the rest to the list, e.g. ten items give three gallery pages
								// and seven rows; otherwise all go to the gallery and the list is
								// left unchanged.
								if (data.size() > 3) {
									bindDataToImageGallerySwitch(Index7.this,data.subList(0, 3));
									adapter.changeData(data.subList(3, data.size()));
								} else {
									bindDataToImageGallerySwitch(Index7.this, data);
								}
							} else {
								// A response without an "item" entry, or an empty one, hides the
								// overlay layer.
								layoutTransparent.setVisibility(View.GONE);
							}
						} else {
							layoutTransparent.setVisibility(View.GONE);
						}
					}

					@Override
					public void handleEmpty(Context context) {
					}

					@Override
					public void init(Context context) {
						CommonUtil.showProgressDialog(Index7.this);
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
		setContentView(R.layout.item_list_top7);
		initView();
		// 将activity压入到栈
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Theme values are reapplied on every resume so colours and images follow changes made on
		// other screens.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(title, ThemeConfig.color11);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		JLCommonUtils.setViewBackgroundDrawable(Index7.this, layoutMain,
				"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(Index7.this, layoutTopBg,
				"bg_top.png");
		// Metro mode styles both side buttons; otherwise only the back button gets its image.
		if (isMetro) {
			CommonUtil.setSideButton(Index7.this, btn_left, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(Index7.this, btn_left,
					"btn_back_n.png");
		}

		if (switchIndicator != null) {
			switchIndicator.setmCommonIcoAndmSelectIco(
					JLCommonUtils.fetchDrawable(Index7.this, "indicator_n.png"),
					JLCommonUtils.fetchDrawable(Index7.this, "indicator_s.png"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

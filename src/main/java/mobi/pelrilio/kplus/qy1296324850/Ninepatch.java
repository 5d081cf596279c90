/*
 * Shows a paged menu screen built from ThemeConfig.menulist. The entries are split into pages of
 * pageSize, and each page becomes a three-column GridView added to the ScrollLayout. The
 * SwitchIndicator follows the page index that the ScrollLayout reports. A bottom bar of four touch
 * areas swaps a normal and a pressed image, and passes its position and ThemeConfig.barlist to
 * CommonUtil.changeActivity. onCreate must run initViews before initComponents and setViewList,
 * because both read the views it looks up.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.NinepatchAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.Configure;
import mobi.pelrilio.kplus.qy1296324850.view.ScrollLayout;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

public class Ninepatch extends BaseActivity {

	private ScrollLayout scrollLayout = null;

	private SwitchIndicator switchIndicator = null;

	private RelativeLayout layoutSetting = null;
	private ImageView imgSetting1 = null;
	private ImageView imgSetting11 = null;

	private LinearLayout layout1 = null;
	private ImageView imgView1 = null;
	private ImageView imgView11 = null;
	private TextView textView1 = null;

	private LinearLayout layout2 = null;
	private ImageView imgView2 = null;
	private ImageView imgView22 = null;
	private TextView textView2 = null;

	private LinearLayout layout3 = null;
	private ImageView imgView3 = null;
	private ImageView imgView33 = null;
	private TextView textView3 = null;

	/**
	 * Entries per page, used both to count pages and to pick each entry's page; with three grid
	 * columns, nine gives three rows.
	 */
	private int pageSize = 9;

	/**
	 * One inner list per page, filled in initComponents; getGridView indexes it by page, so it
	 * must be filled before any grid is built.
	 */
	private List<List<Map<String, String>>> lists = new ArrayList<List<Map<String, String>>>();

	private RelativeLayout layoutMain = null;

	/**
	 * The click handler passes the position within this page together with this page's sublist,
	 * not an index into the whole menu: the second cell on page 1 gives position 1 with
	 * lists.get(1), not 10.
	 */
	private GridView getGridView(final int page) {
		NinepatchAdapter adapter = new NinepatchAdapter(this, lists.get(page));
		GridView gridView = new GridView(this);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(3);
		gridView.setSelector(R.drawable.selector_null);
		// A cache color hint of 0 is transparent, so the screen background stays visible behind
		// the grid while it scrolls.
		gridView.setCacheColorHint(0);
		gridView.setVerticalSpacing(CommonUtil.getCalculatedSize(this, 30));
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截移动事件，使网格本身不滚动
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int paramInt, long paramLong) {
				CommonUtil.changeActivity(Ninepatch.this, paramInt, lists.get(page));
			}
		});
		return gridView;
	}

	private void initComponents() {
		// With a null or empty menu no page is built, the ScrollLayout stays empty and
		// Configure.curentPage is left unchanged.
		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			// 每页pageSize个图标，计算一共多少页
			if (ThemeConfig.menulist.size() % pageSize == 0) {
				Configure.curentPage = ThemeConfig.menulist.size() / pageSize;
			} else {
				// Rounds the page count up: 20 entries give 20 / 9 = 2 plus 1, so 3 pages, while
				// 18 entries give exactly 2.
				Configure.curentPage = ThemeConfig.menulist.size() / pageSize + 1;
			}
			// The indicator is given a total only when there is more than one page, so a single
			// page leaves it unset.
			if (Configure.curentPage > 1) {
				switchIndicator.setTotal(Configure.curentPage);
				switchIndicator.setCurrentIndex(0);
			}

			for (int i = 0; i < Configure.curentPage; i++) {
				lists.add(new ArrayList<Map<String, String>>());
			}

			// Integer division picks the page: index 9, the tenth entry, goes to page 1. The page
			// count is rounded up, so listIndex always stays below lists.size().
			for (int i = 0; i < ThemeConfig.menulist.size(); i++) {
				int listIndex = i / pageSize;
				lists.get(listIndex).add(ThemeConfig.menulist.get(i));
			}
			for (int i = 0; i < Configure.curentPage; i++) {
				scrollLayout.addView(getGridView(i));
			}
			// Keeps the indicator in step with whichever page the ScrollLayout reports after a
			// swipe.
			scrollLayout.setPageListener(new ScrollLayout.PageListener() {
				public void page(int page) {
					switchIndicator.setCurrentIndex(page);
				}
			});
		}
	}

	private void initViews() {

		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		layoutSetting = (RelativeLayout) findViewById(R.id.layoutSetting);
		imgSetting1 = (ImageView) findViewById(R.id.imgSetting1);
		imgSetting11 = (ImageView) findViewById(R.id.imgSetting11);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		imgView1 = (ImageView) findViewById(R.id.imgView1);
		imgView11 = (ImageView) findViewById(R.id.imgView11);
		textView1 = (TextView) findViewById(R.id.textView1);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		imgView2 = (ImageView) findViewById(R.id.imgView2);
		imgView22 = (ImageView) findViewById(R.id.imgView22);
		textView2 = (TextView) findViewById(R.id.textView2);

		layout3 = (LinearLayout) findViewById(R.id.layout3);
		imgView3 = (ImageView) findViewById(R.id.imgView3);
		imgView33 = (ImageView) findViewById(R.id.imgView33);
		textView3 = (TextView) findViewById(R.id.textView3);

		// Positions 0 to 3 match the order of the view groups built in setViewList.
		onViewTouchListener(0, layoutSetting, imgSetting1, imgSetting11);

		onViewTouchListener(1, layout1, imgView1, imgView11);

		onViewTouchListener(2, layout2, imgView2, imgView22);

		onViewTouchListener(3, layout3, imgView3, imgView33);

		setLayoutBackgound();
	}

	/**
	 * ACTION_DOWN shows the pressed image. ACTION_UP restores the normal one and navigates with
	 * position into ThemeConfig.barlist.
	 */
	private void onViewTouchListener(final int position, View layout, final View imageNormal, final View imageSelected) {

		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					imageNormal.setVisibility(View.VISIBLE);
					imageSelected.setVisibility(View.GONE);
					CommonUtil.changeActivity(Ninepatch.this, position, ThemeConfig.barlist);
					break;
				case MotionEvent.ACTION_DOWN:
					imageNormal.setVisibility(View.GONE);
					imageSelected.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// Returning true claims the gesture after ACTION_DOWN, so the later ACTION_UP is
				// delivered here; returning false would stop the navigation from firing.
				return true;
			}
		});
	}

	private void setLayoutBackgound() {

		// Skipped when the config is null or empty, leaving the layout's own background.
		if (ThemeConfig.config != null && !ThemeConfig.config.isEmpty()) {

			String bgMain = ThemeConfig.config.get("bg_main2");
			CommonUtil.setViewBackground(this, layoutMain, bgMain, 0);
		}
	}

	/**
	 * Groups the bar views in the same order as positions 0 to 3. The setting group has only its
	 * two images, while the other three add their label, and the groups are handed with
	 * ThemeConfig.barlist to CommonUtil.setViewBackground.
	 */
	private void setViewList() {
		List<List<View>> list = new ArrayList<List<View>>();

		List<View> viewList1 = new ArrayList<View>();
		viewList1.add(imgSetting1);
		viewList1.add(imgSetting11);
		list.add(viewList1);

		List<View> stateList1 = new ArrayList<View>();
		stateList1.add(imgView1);
		stateList1.add(imgView11);
		stateList1.add(textView1);
		list.add(stateList1);

		List<View> stateList2 = new ArrayList<View>();
		stateList2.add(imgView2);
		stateList2.add(imgView22);
		stateList2.add(textView2);
		list.add(stateList2);

		List<View> stateList3 = new ArrayList<View>();
		stateList3.add(imgView3);
		stateList3.add(imgView33);
		stateList3.add(textView3);
		list.add(stateList3);

		CommonUtil.setViewBackground(this, list, ThemeConfig.barlist);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ninepatch);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		initComponents();
		setViewList();
	}

	/**
	 * The menu key is swallowed with no action. Back goes through the two-press exit, which closes
	 * the shared HTTP connection and pops every registered component before leaving. Other keys go
	 * to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			CommonUtils.exitByTwoClick(getApplicationContext(), getString(R.string.exit_msg), false, new DoubleClickExitCallback() {
				@Override
				public void execBeforeExit() {
					SingletonHttpClient.closeConnection();
					ComponentsManager.getComponentManager().popAllComponent();
				}
			});
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the normal and selected indicator icons from their file names on every resume.
		if (switchIndicator != null) {

			switchIndicator.setmCommonIcoAndmSelectIco(JLCommonUtils.fetchDrawable(this, "indicator_n.png"), JLCommonUtils.fetchDrawable(this, "indicator_s.png"));
		}

	}
}

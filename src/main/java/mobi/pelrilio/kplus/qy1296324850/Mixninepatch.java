/*
 * Builds a paged menu screen. Entries from ThemeConfig.menulist are split into pages of pageSize,
 * each page shown as a four-column GridView inside the ScrollLayout, while SwitchIndicator follows
 * the visible page. A bar of four touch targets (setting plus three items) swaps a normal icon for
 * a pressed one while held and opens an entry of ThemeConfig.barlist by position. onCreate must
 * call initViews before initComponents and setViewList, because both use the views it looks up.
 * The back key goes through a press-twice exit that first closes the shared HTTP client and pops
 * every registered component.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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

public class Mixninepatch extends BaseActivity {
	// 定义ScrollLayout
	private ScrollLayout scrollLayout = null;
	// 定义页码的图片显示区
	private SwitchIndicator switchIndicator = null;
	// 设置区
	private RelativeLayout layoutSetting = null;
	// 正常
	private ImageView imgSetting1 = null;
	// 被选中
	private ImageView imgSetting11 = null;

	private LinearLayout layout1 = null;

	private ImageView imgView1 = null;

	private ImageView imgView11 = null;

	private TextView textView1 = null;

	private LinearLayout layout2 = null;

	private ImageView imgView2 =null;

	private ImageView imgView22 = null;

	private TextView textView2 = null;

	private LinearLayout layout3 = null;

	private ImageView imgView3 = null;

	private ImageView imgView33 = null;

	private TextView textView3 = null;
	// 每页的项
	private int pageSize = 8;
	// 整个内容
	private List<List<Map<String, String>>> lists = new ArrayList<List<Map<String, String>>>();

	private TextView tvAppName = null;

	private TextView textview = null;

	private RelativeLayout layoutMain = null;

	private ImageView imgIcon = null;

	/**
	 * 创建GridView
	 */
	private GridView getGridView(final int page) {
		// page must be a valid index into lists, which is why grids are only created after lists
		// is filled.
		NinepatchAdapter inputAdatper = new NinepatchAdapter(this, lists.get(page));
		GridView inputgridview = new GridView(this);
		inputgridview.setAdapter(inputAdatper);
		inputgridview.setNumColumns(4);
		inputgridview.setSelector(R.drawable.selector_null);// 设置好之后的点击背景为透明色
		// 取消cacheColorHint
		inputgridview.setCacheColorHint(0);
		inputgridview.setVerticalSpacing(CommonUtil.getCalculatedSize(
				Mixninepatch.this, 30));
		// Returning true for ACTION_MOVE consumes drag events so the grid does not act on them;
		// every other action returns false, so taps still reach the item click listener.
		inputgridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		inputgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position is relative to this page, and this page's list is passed with it, so it
				// indexes that sublist rather than the full menulist.
				CommonUtil.changeActivity(Mixninepatch.this, position, lists.get(page));
			}
		});

		return inputgridview;
	}

	private void initComponents() {
		// 初始化页面
		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			// Ceiling division for the page count: 16 entries give 16/8 = 2 pages; 17 entries give
			// 17/8 = 2, plus 1 for the remainder, so 3 pages.
			if (ThemeConfig.menulist.size() % pageSize == 0) {
				Configure.curentPage = ThemeConfig.menulist.size() / pageSize;
			} else {
				Configure.curentPage = ThemeConfig.menulist.size() / pageSize + 1;
			}
			// The indicator is only given a total and index when there is more than one page; a
			// single page leaves it untouched.
			if (Configure.curentPage > 1) {
				switchIndicator.setTotal(Configure.curentPage);
				switchIndicator.setCurrentIndex(0);
			}
			for (int i = 0; i < Configure.curentPage; i++) {
				lists.add(new ArrayList<Map<String, String>>());
			}
			for (int i = 0; i < ThemeConfig.menulist.size(); i++) {
				// Integer division assigns entry i to its page: i = 9 gives 9/8 = 1, so it becomes
				// the second entry of page 1.
				int index = i / pageSize;
				lists.get(index).add(ThemeConfig.menulist.get(i));
			}
			for (int i = 0; i < Configure.curentPage; i++) {
				scrollLayout.addView(getGridView(i));
			}

			// Keeps the indicator in step with the page ScrollLayout reports.
			scrollLayout.setPageListener(new ScrollLayout.PageListener() {
				@Override
				public void page(int page) {
					switchIndicator.setCurrentIndex(page);
				}
			});

		}
	}

	private void initViews() {

		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		tvAppName = (TextView) findViewById(R.id.tvAppName);
		textview = (TextView) findViewById(R.id.textview);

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

		// Positions 0 to 3 are later passed to changeActivity together with ThemeConfig.barlist,
		// so each slot's position must line up with the matching barlist entry and with the group
		// order in setViewList.
		onViewTouchListener(0, layoutSetting, imgSetting1, imgSetting11);
		onViewTouchListener(1, layout1, imgView1, imgView11);
		onViewTouchListener(2, layout2, imgView2, imgView22);
		onViewTouchListener(3, layout3, imgView3, imgView33);
		// The launcher icon is clipped to rounded corners whose radius comes from
		// CommonUtil.getCalculatedSize(this, 70).
		imgIcon.setImageBitmap(toRoundCorner(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), CommonUtil.getCalculatedSize(this, 70)));
		setLayoutBackgound();
	}

	/**
	 * 绑定导航的触摸事件
	 * 
	 * @param position
	 *            位置
	 * @param layout
	 *            容器的布局
	 * @param imgNormal
	 *            正常显示的图标
	 * @param imgPressed
	 *            被选中显示的图标
	 */
	private void onViewTouchListener(final int position, final View layout,
			final View imgNormal, final View imgPressed) {
		// ACTION_DOWN shows the pressed icon; ACTION_UP restores the normal icon and then opens
		// the bar entry. The listener returns true for every event, so the layout consumes the
		// whole gesture.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgNormal.setVisibility(View.GONE);
					imgPressed.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					imgNormal.setVisibility(View.VISIBLE);
					imgPressed.setVisibility(View.GONE);

					CommonUtil.changeActivity(Mixninepatch.this, position,
							ThemeConfig.barlist);
					break;
				default:
					break;

				}
				return true;
			}
		});
	}

	/**
	 * 设置布局的背景
	 */
	private void setLayoutBackgound() {
		// The background is only applied when config has entries; a missing "bg_main2" key passes
		// null on to setViewBackground.
		if (ThemeConfig.config != null && !ThemeConfig.config.isEmpty()) {
			String bgMain2 = ThemeConfig.config.get("bg_main2");
			CommonUtil.setViewBackground(this, layoutMain, bgMain2, 0);
		}

	}

	private void setViewList() {

		// Groups are added in the same order as the positions 0 to 3 bound in initViews; the
		// setting group holds two icons and no text, while the other groups also carry their
		// TextView.
		List<List<View>> barlist = new ArrayList<List<View>>();

		List<View> setlist = new ArrayList<View>();
		setlist.add(imgSetting1);
		setlist.add(imgSetting11);
		barlist.add(setlist);

		List<View> bar1 = new ArrayList<View>();
		bar1.add(imgView1);
		bar1.add(imgView11);
		bar1.add(textView1);
		barlist.add(bar1);

		List<View> bar2 = new ArrayList<View>();
		bar2.add(imgView2);
		bar2.add(imgView22);
		bar2.add(textView2);
		barlist.add(bar2);

		List<View> bar3 = new ArrayList<View>();
		bar3.add(imgView3);
		bar3.add(imgView33);
		bar3.add(textView3);
		barlist.add(bar3);
		CommonUtil.setViewBackground(this, barlist, ThemeConfig.barlist);
	}

	/**
	 * Draws an opaque rounded rectangle of radius roundPX, then draws the source with SRC_IN so
	 * that bitmap pixels are kept only where the rectangle was drawn. The corners therefore end up
	 * transparent. Only the alpha of color affects the result. The output is a new ARGB_8888
	 * bitmap of the same size as the input.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float roundPX) {
		// 创建一个和bitmap一样大小的bitmap对象
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 创建Canvas对象
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		// 去除画刷的锯齿效果
		paint.setAntiAlias(true);

		// Clears the canvas to fully transparent so that the area outside the rounded rectangle
		// keeps alpha 0.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 抠出中间圆角的图像
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixninepatch);
		// Registering here lets popAllComponent in the exit callback reach this activity.
		ComponentsManager.getComponentManager().pushComponent(this);
		// 初始化控件
		initViews();
		initComponents(); // 初始化组件

		setViewList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The menu key is consumed with no action, back starts the press-twice exit instead of the
		// default handling, and every other key goes to the superclass.
		switch (keyCode) {
	
			case KeyEvent.KEYCODE_MENU:
				break;
			
			case KeyEvent.KEYCODE_BACK:
				exitByTwoClick();
				break;
	
			default:
				return super.onKeyDown(keyCode, event);
			}

		return true;
	}

	private void exitByTwoClick() {
		
		CommonUtils.exitByTwoClick(getApplicationContext(),
				getString(R.string.exit_msg), false,
				new DoubleClickExitCallback() {
					@Override
					public void execBeforeExit() {
						// Runs just before the app exits: the shared HTTP connection is closed,
						// then all registered components are popped.
						SingletonHttpClient.closeConnection();
						ComponentsManager.getComponentManager()
								.popAllComponent();
					}

				});
	
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The indicator icons are fetched again on every resume, so a theme change takes effect
		// when the screen returns; the null check skips this if the lookup in initViews found no
		// view.
		if (switchIndicator != null) {
			switchIndicator.setmCommonIcoAndmSelectIco(
					JLCommonUtils.fetchDrawable(this, "indicator_n.png"), 
					JLCommonUtils.fetchDrawable(this, "indicator_s.png"));
		}
	}
	
	
}

/*
 * Shows the entries of ThemeConfig.menulist as a two-column waterfall grid, plus a title button
 * and three fixed bar items that map to ThemeConfig.barlist. onCreate inflates the layout and
 * calls initViews, which binds the views and installs press-swap touch handlers. It then fills the
 * columns through addViews and getItemView and hands the bar views to
 * CommonUtil.setViewBackground. Each grid image loads asynchronously and sets its own height from
 * the image's aspect ratio once loading completes. Tapping a grid image navigates by menulist
 * index, while the bar items navigate by barlist index.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 瀑布流布局效果
 */
public class Waterfall extends BaseActivity {

	private TextView tvTitle = null;
	private Button btn_title_right = null;
	private Button btnTitleRight = null;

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
	 * Width of one column image, computed in initViews as half the screen width minus scaled
	 * margins.
	 */
	private int imgWidth;// 图片宽度
	private LinearLayout layout_left = null;
	private LinearLayout layout_right = null;
	private BitmapUtils bitmapUtils = null;// xutils网络加载
	private BitmapDisplayConfig config = null;
	private RelativeLayout layoutTopBg = null;
	/**
	 * Scratch value rewritten for each item in getItemView. Each display call reads it at the
	 * moment it is made, so later items do not change earlier loads.
	 */
	private String imgUrl;

	/**
	 * 给瀑布流布局添加子布局元素
	 */
	private void addViews() {
		// When the menu list is null or empty, nothing is cleared or added, so the columns keep
		// whatever they already held.
		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			// Both columns are emptied first, so calling addViews again rebuilds the grid instead
			// of appending duplicates.
			if (layout_left != null) {
				layout_left.removeAllViews();
			}
			if (layout_right != null) {
				layout_right.removeAllViews();
			}
			// 实例化BitmapUtils，并且设置加载时展示的图片
			bitmapUtils = new BitmapUtils(this);
			// The loader and its config are created before the loop because getItemView reads both
			// fields.
			config = new BitmapDisplayConfig();
			config.setLoadingDrawable(getResources().getDrawable(
					R.drawable.image_default_bg));// 加载时的图片
			for (int i = 0; i < ThemeConfig.menulist.size(); i++) {
				Map<String, String> map = ThemeConfig.menulist.get(i);
				// Null or empty entries are skipped but still use up their index, so the column
				// follows list position, not the count of shown items. For example, if entries 0
				// and 2 are valid and 1 is empty, both land in the left column. The index is also
				// passed on, so a tap opens the matching menulist entry.
				if (map != null && !map.isEmpty()) {
					// 给瀑布流布局添加子布局，i % 2 == 0表示在左侧，否则在右侧
					if (i % 2 == 0) {
						layout_left.addView(getItemView(i, map));
					} else {
						layout_right.addView(getItemView(i, map));
					}
				}
			}
		}
	}

	/**
	 * 获取瀑布布局的子元素
	 * 
	 * @param position
	 *            元素位置
	 * @param map
	 *            菜单Map对象，包含：图标、栏目名称
	 */
	@SuppressWarnings("deprecation")
	private View getItemView(final int position, Map<String, String> map) {
		// The view is inflated without a parent, so the root's XML layout attributes are not
		// applied until a column adds it.
		View view = LayoutInflater.from(this).inflate(R.layout.item_waterfall,
				null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		imgUrl = map.get(ThemeConfig.icon);
		// Items with no icon URL get no image load and keep the icon the item layout provides.
		if (!TextUtils.isEmpty(imgUrl)) {
			if (!imgUrl.contains("http://")) {
				imgUrl = ApiHelper.ImgServer() + imgUrl;
			}
			// 加载图片，并且动态调整ImageView元素的高度
			bitmapUtils.display(iv_icon, imgUrl, config,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							if (bitmap != null) {
								// 根据原图宽高 调整ImageView高度
								int bitmapWidth = bitmap.getWidth();
								int bitmapHeight = bitmap.getHeight();
								// The target width is half the screen minus margins, and the
								// height keeps the bitmap's ratio. Multiplying before dividing
								// keeps integer precision. Example: if the screen is 720 and
								// getCalculatedSize returns 30 and 20, then (720-30)/2-20 = 325,
								// and a 400x600 bitmap gives 325*600/400 = 487.
								int imgHeight = (((Constants.screenwidth - CommonUtil
										.getCalculatedSize(Waterfall.this, 30)) / 2 - CommonUtil
										.getCalculatedSize(Waterfall.this, 20)) * bitmapHeight)
										/ bitmapWidth;

								// The cast requires the icon's parent to be a LinearLayout; any
								// other parent throws ClassCastException here.
								LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) container
										.getLayoutParams();
								para.height = imgHeight;
								container.setLayoutParams(para);
								// 设置图片
								((ImageView) container)
										.setImageBitmap(bitmap);
							}
						}

						// A failed load leaves the icon's height as the layout set it.
						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}
					});
		}
		// 设置栏目标题
		TextView textView = (TextView) view
				.findViewById(R.id.item_tv_title);
		// A missing or empty name leaves the title at the layout's default text.
		if (!TextUtils.isEmpty(map.get("name"))) {
			textView.setText(map.get("name"));
		}
		// 点击跳转
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is the menulist index captured when the item was built.
				CommonUtil.changeActivity(Waterfall.this, position,
						ThemeConfig.menulist);
			}
		});
		return view;
	}

	private void initViews() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.app_name));

		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.VISIBLE);

		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);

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

		// Indexes 0 to 3 are the barlist positions used on release. Index 0 passes btn_title_right
		// as both the touch target and the normal view, so pressing it hides that button and shows
		// btnTitleRight.
		onViewTouchListener(0, btn_title_right, btn_title_right, btnTitleRight);
		onViewTouchListener(1, layout1, imgView1, imgView11);
		onViewTouchListener(2, layout2, imgView2, imgView22);
		onViewTouchListener(3, layout3, imgView3, imgView33);

		// 设置图片宽度
		imgWidth = ((Constants.screenwidth - CommonUtil
				.getCalculatedSize(this, 30)) / 2 - CommonUtil
				.getCalculatedSize(this, 10));

		// Both steps run only after every field they read has been bound.
		addViews();
		setViewList();
	}

	private void onViewTouchListener(final int position,
			final View touchView, final View normalView, final View pressedView) {
		touchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true for every event consumes the whole gesture, so navigation happens
				// only on ACTION_UP. Other actions, such as moves, leave the visible pair
				// unchanged.
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					normalView.setVisibility(View.GONE);
					pressedView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					normalView.setVisibility(View.VISIBLE);
					pressedView.setVisibility(View.GONE);
					CommonUtil.changeActivity(Waterfall.this, position, ThemeConfig.barlist);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 设置View列表集合
	 */
	private void setViewList() {
		// Each inner list holds the views of one bar item, in the same order as the barlist
		// indexes 0 to 3 used by the touch handlers.
		List<List<View>> viewList = new ArrayList<List<View>>();

		List<View> list = new ArrayList<View>();
		list.add(btn_title_right);
		list.add(btnTitleRight);
		viewList.add(list);

		List<View> list1 = new ArrayList<View>();
		list1.add(imgView1);
		list1.add(imgView11);
		list1.add(textView1);
		viewList.add(list1);

		List<View> list2 = new ArrayList<View>();
		list2.add(imgView2);
		list2.add(imgView22);
		list2.add(textView2);
		viewList.add(list2);

		List<View> list3 = new ArrayList<View>();
		list3.add(imgView3);
		list3.add(imgView33);
		list3.add(textView3);
		viewList.add(list3);

		CommonUtil.setViewBackground(this, viewList, ThemeConfig.barlist);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews, because its findViewById calls need it.
		// Pushing the activity registers it with the component manager, which the back-key exit
		// callback later calls popAllComponent on.
		setContentView(R.layout.waterfall);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back requires a second press through exitByTwoClick, and before leaving the callback
		// closes the shared HTTP connection and pops all registered components. Back and Menu are
		// both consumed by returning true; other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonUtils.exitByTwoClick(
					getApplicationContext(),
					getString(R.string.exit_msg),
					false,
					new DoubleClickExitCallback() {

						@Override
						public void execBeforeExit() {
							SingletonHttpClient.closeConnection();
							ComponentsManager.getComponentManager()
									.popAllComponent();
						}
					});
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The top background and title style are reapplied on every resume, not only at creation.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,
				"bg_top.png");
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
	}
}

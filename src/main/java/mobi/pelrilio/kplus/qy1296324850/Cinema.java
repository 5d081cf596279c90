/*
 * Shows a theme-driven menu as two linked galleries, a large center one and a small top strip,
 * above a fixed bar of four touch buttons. Both galleries read the same ThemeConfig.menulist, so
 * an index in one names the same entry in the other, and selecting in either moves the other to
 * match. A pull-down Panel shares two flags with the center gallery and the close mark. While the
 * panel is open the gallery ignores touches, and the mark accepts one tap per open. Navigation
 * from galleries and buttons goes through CommonUtil.changeActivity with the chosen index and
 * either the menu list or the bar list.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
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
import mobi.pelrilio.kplus.qy1296324850.adapter.CinemaGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.Panel;
import mobi.pelrilio.kplus.qy1296324850.view.SingleGallery;

public class Cinema extends BaseActivity {
	private SingleGallery centerGallery = null;
	private Gallery topGallery = null;
	private Panel panelTop = null;
	private ImageView ivMark = null;
	private TextView tvName = null;
	private CinemaGalleryAdapter centerAdapter = null;
	private CinemaGalleryAdapter topAdapter = null;
	/**
	 * Cleared while the panel is open; the center gallery's touch listener then swallows every
	 * event, so the gallery cannot be scrolled.
	 */
	private boolean canScroll = true;
	/**
	 * Guards the close mark against repeat taps: the first tap clears it, and either panel
	 * callback sets it again.
	 */
	private boolean canClick = true;
	// 菜单布局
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

	private ImageView imgSetting11 = null;
	private ImageView imgSetting1 = null;
	private RelativeLayout layoutSetting = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema);
		// Registered with the component manager so the back-key exit path can pop it along with
		// every other registered screen.
		ComponentsManager.getComponentManager().pushComponent(this);
		// Views must be bound first, because the next two calls use the fields filled here.
		initViews();
		initCompoentsListener();
		setViewList();
	}

	private void initViews() {
		panelTop = (Panel) findViewById(R.id.panel_top);

		centerGallery = (SingleGallery) findViewById(R.id.gallery_center);
		topGallery = (Gallery) findViewById(R.id.gallery_top);
		ivMark = (ImageView) findViewById(R.id.iv_mark);
		tvName = (TextView) findViewById(R.id.tv_name);
		// Center items fill the screen less 100 scaled units of width and 230 of height; the top
		// strip uses 60 by 80 thumbnails built from the same list.
		centerAdapter = new CinemaGalleryAdapter(this, ThemeConfig.menulist, Constants.screenwidth - CommonUtil.getCalculatedSize(this, 100), Constants.screenheight
				- CommonUtil.getCalculatedSize(this, 230));
		centerGallery.setAdapter(centerAdapter);
		topAdapter = new CinemaGalleryAdapter(this, ThemeConfig.menulist, CommonUtil.getCalculatedSize(this, 60), CommonUtil.getCalculatedSize(this, 80));
		topGallery.setAdapter(topAdapter);
		ivMark.setOnClickListener(listener);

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

		layoutSetting = (RelativeLayout) findViewById(R.id.layoutSetting);
		imgSetting11 = (ImageView) findViewById(R.id.imgSetting11);
		imgSetting1 = (ImageView) findViewById(R.id.imgSetting1);

		// Index 0 is the settings button and 1 to 3 are the menu buttons; each index goes to
		// changeActivity against ThemeConfig.barlist, so it must match that list's order.
		onViewTouchListener(0, layoutSetting, imgSetting1, imgSetting11);
		onViewTouchListener(1, layout1, imgView1, imgView11);
		onViewTouchListener(2, layout2, imgView2, imgView22);
		onViewTouchListener(3, layout3, imgView3, imgView33);
	}

	/**
	 * Swaps a button's normal image for its pressed image on touch, and restores it and navigates
	 * on release.
	 */
	private void onViewTouchListener(final int position, View layout, final View normalImage, final View pressedImage) {
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						normalImage.setVisibility(View.GONE);
						pressedImage.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						normalImage.setVisibility(View.VISIBLE);
						pressedImage.setVisibility(View.GONE);
						CommonUtil.changeActivity(Cinema.this, position, ThemeConfig.barlist);
						break;
				}
				// Consuming every event, ACTION_DOWN included, is what keeps the ACTION_UP that
				// triggers navigation arriving at this listener.
				return true;
			}
		});
	}

	/**
	 * Builds one view group per bar button in the same 0 to 3 order used for touch handling, so
	 * setViewBackground can pair group i with barlist entry i; the settings group holds only
	 * images, the others add their label.
	 */
	private void setViewList() {
		List<List<View>> list = new ArrayList<List<View>>();

		List<View> list1 = new ArrayList<View>();
		list1.add(imgSetting1);
		list1.add(imgSetting11);
		list.add(list1);

		List<View> list2 = new ArrayList<View>();
		list2.add(imgView1);
		list2.add(imgView11);
		list2.add(textView1);
		list.add(list2);

		List<View> list3 = new ArrayList<View>();
		list3.add(imgView2);
		list3.add(imgView22);
		list3.add(textView2);
		list.add(list3);

		List<View> list4 = new ArrayList<View>();
		list4.add(imgView3);
		list4.add(imgView33);
		list4.add(textView3);
		list.add(list4);

		CommonUtil.setViewBackground(this, list, ThemeConfig.barlist);
	}

	private void initCompoentsListener() {
		centerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtil.changeActivity(Cinema.this, position, ThemeConfig.menulist);
			}
		});

		centerGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch and blocks scrolling while the panel is open;
				// false lets the gallery handle it normally.
				if (!canScroll) {
					return true;
				} else {
					return false;
				}

			}
		});

		centerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the top strip on the same index; the top gallery's own listener does the
				// reverse.
				topGallery.setSelection(position);
				// The label changes only when the entry has a non-empty name; otherwise the
				// previous name stays shown.
				if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
					Map<String, String> map = ThemeConfig.menulist.get(position);
					if (map != null && !map.isEmpty() && !TextUtils.isEmpty(map.get("name"))) {
						tvName.setText(map.get("name"));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		topGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				centerGallery.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Opening shows the mark over the content and freezes the center gallery; closing hides
		// the mark and frees the gallery. Both callbacks re-arm canClick.
		panelTop.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelClosed(Panel panel) {
				ivMark.setVisibility(View.GONE);
				canScroll = true;
				canClick = true;
			}

			@Override
			public void onPanelOpened(Panel panel) {
				ivMark.setVisibility(View.VISIBLE);
				canScroll = false;
				canClick = true;
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_mark:
					// The cleared flag drops further taps until the panel next reports closed or
					// opened.
					if (canClick) {
						canClick = false;
						panelTop.setOpen(false, true);
					}
					break;
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Menu does nothing, but the shared return true below still consumes it.
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				// exitByTwoClick shows the exit message and decides when a press counts as the
				// confirming one; the callback runs before leaving.
				CommonUtils.exitByTwoClick (getApplicationContext(), this.getString (R.string.exit_msg), false, new DoubleClickExitCallback () {
					@Override
					public void execBeforeExit () {
						// The shared HTTP client connection is closed and every registered
						// component popped before the app exits.
						SingletonHttpClient.closeConnection ();
						ComponentsManager.getComponentManager().popAllComponent ();
					}
				});
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}

/*
 * Shows a swipeable pager of images passed in through the launching Intent, opening at a chosen
 * index and keeping a "current/total" counter in the title. onCreate reads the image list and
 * start index, then initComponent binds the views and calls addDataToViewPager, which builds the
 * adapter, selects the start page and registers a listener that refreshes the counter. The nav bar
 * starts hidden and is toggled through the static setBar. onResume reapplies the title style and
 * background images each time the screen returns.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AlbumPagerAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.HackyViewPager;

/**
 * 大图
 */
public class PhotoAlbumList extends BaseActivity implements View.OnClickListener {

	private HackyViewPager mViewPager = null;

	private List<Map<String, String>> mList = null;

	private AlbumPagerAdapter mAdapter = null;

	private TextView tvTitle = null;

	private Button btnTitleLeft = null;

	private int position;

	private RelativeLayout layoutTopBg = null;

	private RelativeLayout layoutMain = null;
	
	/**
	 * Static so setBar can be called without an instance; it holds whatever initComponent last
	 * assigned and is null until then, so setBar needs initComponent to have run first.
	 */
	private static LinearLayout nav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		ComponentsManager.getComponentManager().pushComponent(PhotoAlbumList.this);

		// Without a "dataimg" extra, mList stays null and position stays 0, so setContent later
		// returns early and the title is left unset.
		if (getIntent() != null && getIntent().getSerializableExtra("dataimg") != null) {
			mList = ((SerializableCache) getIntent().getSerializableExtra("dataimg")).getDataimg();
			position = getIntent().getIntExtra("position", 0);
		}

		initComponent();
	}
	
	@SuppressWarnings("deprecation")
	private void addDataToViewPager(final Context context) {

		// The image bounds are the screen width minus 30 and the screen height minus 200, each
		// measured through getBaseSize.
		mAdapter = new AlbumPagerAdapter(PhotoAlbumList.this, mViewPager, mList, CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity) context).getWidth()) - 30, CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity) context).getHeight()) - 200,
				"0");

		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(position);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				setContent(position);
			}

		});

		// The listener is registered after setCurrentItem and fires only on later page changes, so
		// the counter for the first page is set here.
		setContent(position);
	}
	
	public static void setBar(){
		// GONE becomes VISIBLE; any other state, including INVISIBLE, becomes GONE.
		if(nav.getVisibility()==View.GONE){
			nav.setVisibility(View.VISIBLE);
		}else{
			nav.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置图库动态内容
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void setContent(int position) {
		try {
			if (mList == null || mList.isEmpty()) {
				return;
			}

			Map<String, String> map = mList.get(position);
			if (map == null || map.isEmpty()) {
				return;
			}

			// Position is zero-based, so index 2 in a list of 5 shows "3/5".
			tvTitle.setText(String.format("%s/%s", position + 1, mList.size()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initComponent() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		nav=(LinearLayout) findViewById(R.id.nav);
		nav.setVisibility(View.GONE);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setOnClickListener(this);
		btnTitleLeft.setVisibility(View.VISIBLE);

		addDataToViewPager(this);
	}

	@Override
	public void onClick(View view) {
		// The click sound plays for every clicked view, before the id is checked.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		CommonUtil.setTextStyle(this.tvTitle, ThemeConfig.color11);

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, this.btnTitleLeft, "btn_back_n.png");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key keeps any options menu from opening; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows the settings screen, picking one of two layouts from a style value in a serialized map
 * passed with the launching intent, then applying themed images each time the screen resumes. Taps
 * toggle the stored sound setting, open the about screen, start an app update and/or a theme data
 * download, confirm and clear cached data, or open the side menus. Update state is shared through
 * static flags on CommonUtil: updateView recomputes the theme flag from ThemeConfig and shows the
 * update badge when either flag is set. A finished theme download stores the new color, rewrites
 * interface colors, broadcasts the change and reruns updateView.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CheckAppUpdate;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.DownLoadAndUnZipAppData;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow;

public class Set extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle = null;
	private Button btnTitleLeft;
	private Button btn_right = null;
	private JewLeoPopupWindow mPopupWindow = null;

	private RelativeLayout layoutTopBg = null;// 页面BG

	private ImageView imgSet1About = null;
	private ImageView imgSet1Clear = null;
	private ImageView imgSet1Music = null;
	private ImageView imgSet1Update = null;
	/**
	 * True when the map's style value is "setting2"; it selects activity_set2 in onCreate and, in
	 * updateView, the shared row background instead of the per-row icons.
	 */
	private boolean status = false;

	private Map<String, String> map;

	private TextView tvUpdateIcon = null;// 提示升级I
	private RelativeLayout layoutMain = null;
	private ImageView imgSound = null;
	/**
	 * Copy of the pref_enable_sound preference, defaulting to true; read in initView, then flipped
	 * and saved on each tap of imgSound.
	 */
	private boolean isSound = false;
	/**
	 * Set only when the theme starts with riseside1 and the intent carries a "metro" extra; the
	 * right title button is then shown and both side buttons are styled by
	 * CommonUtil.setSideButton.
	 */
	private boolean isMetro = false;// 是否是metro皮肤

	/**
	 * Must run after setContentView, because every field here is looked up in the inflated layout.
	 */
	private void initView() {
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);// 顶部bg
		imgSet1About = (ImageView) findViewById(R.id.imgSet1About);
		imgSet1Clear = (ImageView) findViewById(R.id.imgSet1Clear);
		imgSet1Music = (ImageView) findViewById(R.id.imgSet1Music);
		imgSet1Update = (ImageView) findViewById(R.id.imgSet1Update);
		tvUpdateIcon = (TextView) findViewById(R.id.tvUpdateIcon);// 提示图标
		
		imgSound = (ImageView) findViewById(R.id.imgSound);
		imgSound.setOnClickListener(this);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);// 标题栏左侧返回按钮bg
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.set);
		CommonUtil.setTitle(tvTitle);
		// The sound icon first gets bundled drawables; updateView later swaps in the themed
		// images.
		isSound = mPrefUtils.getData(R.string.pref_enable_sound, true);
		if (isSound)
			imgSound.setBackgroundResource(R.drawable.images_on);
		else
			imgSound.setBackgroundResource(R.drawable.images_off);
		// An intent title replaces the default set string only when it is non-empty.
		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title))
				tvTitle.setText(title);
		}
		
		if (getIntent() != null && getIntent().getStringExtra("tab") != null)// tab菜单项选中，则不显示返回按钮
			btnTitleLeft.setVisibility(View.GONE);

		layout0 = (LinearLayout) findViewById(R.id.layout_0);
		layout2 = (LinearLayout) findViewById(R.id.layout_2);
		layout3 = (LinearLayout) findViewById(R.id.layout_3);
		layout4 = (LinearLayout) findViewById(R.id.layout_4);
		layout4.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		lbl2 = (TextView) findViewById(R.id.lbl2);
		lbl3 = (TextView) findViewById(R.id.lbl3);
		lbl4 = (TextView) findViewById(R.id.lbl4);

		// One popup is created per screen and reused for every clear-cache confirmation.
		mPopupWindow = new JewLeoPopupWindow(this);
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
	}

	/**
	 * Only constructs CheckAppUpdate when a network is available; its result is not kept, and with
	 * no network a long toast is shown instead.
	 */
	private void checkAppVersion() {
		if (CommonUtil.networkIsAvaiable(this)) {
			new CheckAppUpdate(this, true);
		} else {
			Toast.makeText(this, getString(R.string.network_unavaiable), Toast.LENGTH_LONG).show();
		}
	}

	private void downloadAppData() {
		// The URL is built from the company_id and host_name strings, with downloadColor as the
		// zip file name.
		String url = "http://" + getString(R.string.company_id) + "." + getString(R.string.host_name) + "skin/android/app/v4.0/" + ThemeConfig.downloadColor + ".zip";
		new DownLoadAndUnZipAppData(this, url, true, new DownLoadAndUnZipAppData.AppDataCallBack() {
			@Override
			public void callBack(String result) {
				// The callback result is read as a code: null or empty does nothing, "0" reports a
				// download error, "1" an unzip error, and any other value means success.
				if (result != null && !"".equals(result)) {
					if ("0".equals(result))
						Toast.makeText(Set.this, getString(R.string.download_data_error), Toast.LENGTH_LONG).show();
					else if ("1".equals(result))
						Toast.makeText(Set.this, getString(R.string.unzip_data_error), Toast.LENGTH_LONG).show();
					else {
						Toast.makeText(Set.this, getString(R.string.data_update_complete), Toast.LENGTH_LONG).show();
						// On success downloadColor is saved under the color key, interface colors
						// are rewritten, other components are told by broadcast, CommonUtil.isNeed
						// is set and this screen is refreshed.
						CommonUtil.setSharePreferences(Set.this, getString(R.string.color), ThemeConfig.downloadColor);
						JLCommonUtils.rewriteAInterfaceColor(Set.this, ThemeConfig.downloadColor);
						startBroadcast();
						CommonUtil.isNeed = true;
						updateView();
					}
				}
			}
		}).execute();
	}

	/**
	 * Sends a broadcast with a fixed action and no extras.
	 */
	private void startBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lanhai.updateappdata");
		sendBroadcast(intent);
	}

	/**
	 * Recomputes isThemeUpdate by comparing the current color with downloadColor; for example,
	 * color "blue" against downloadColor "red" sets it true and shows the badge. It then reapplies
	 * text styles and themed images. It runs on every onResume and after a successful download.
	 */
	private void updateView() {
		// 检查是否更新配色
		if (!ThemeConfig.color.equals(ThemeConfig.downloadColor))
			CommonUtil.isThemeUpdate = true;
		else
			CommonUtil.isThemeUpdate = false;

		if (CommonUtil.isVersionUpdate || CommonUtil.isThemeUpdate)
			tvUpdateIcon.setVisibility(View.VISIBLE);
		else
			tvUpdateIcon.setVisibility(View.GONE);
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);// 设置文字样式

		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);// 设置文字样式
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color12);// 设置文字样式
		CommonUtil.setTextStyle(lbl2, ThemeConfig.color12);// 设置文字样式
		CommonUtil.setTextStyle(lbl3, ThemeConfig.color12);// 设置文字样式
		CommonUtil.setTextStyle(lbl4, ThemeConfig.color12);// 设置文字样式

		if (isSound)// 声音设置
			JLCommonUtils.setViewBackgroundDrawable(this, imgSound, "images_on.png");
		else
			JLCommonUtils.setViewBackgroundDrawable(this, imgSound, "images_off.png");

		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");// 页面主体部分背景
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");// 顶部bg
		if (isMetro)
			CommonUtil.setSideButton(this, btnTitleLeft, btn_right);
		else
			JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");// 标题栏左侧返回按钮bg

		// status picks the art to theme: the second layout uses one shared row background, while
		// the first uses per-row icons plus a state list on each row, transparent when normal and
		// the pressed image when pressed.
		if (status) {
			JLCommonUtils.setViewBackgroundDrawable(this, layout0, "set2_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(this, layout2, "set2_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(this, layout3, "set2_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(this, layout4, "set2_item_bg.9.png");
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, imgSet1About, "icon_set1_about.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Clear, "icon_set1_cleardata.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Music, "icon_set1_music.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Update, "icon_set1_update.png");
			JLCommonUtils.bindStateListDrawable(layout0, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));
			JLCommonUtils.bindStateListDrawable(layout2, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));
			JLCommonUtils.bindStateListDrawable(layout3, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));
			JLCommonUtils.bindStateListDrawable(layout4, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));
		}
	}

	private LinearLayout layout0;// 音量
	private LinearLayout layout1; // 版本
	private LinearLayout layout2;// to升级
	private LinearLayout layout3;// more about
	private LinearLayout layout4;// 清除缓存

	private TextView lbl0 = null;// 音量
	private TextView lbl1 = null;// 版本
	private TextView lbl2 = null;// to升级
	private TextView lbl3 = null;// more about
	private TextView lbl4 = null;// 清除缓存

	/**
	 * Every branch ends by playing the click sound, except the up-to-date case of layout_2, which
	 * returns early and stays silent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.imgSound:
			// Toggles and saves at once, using the bundled on/off drawables rather than the themed
			// images that updateView applies.
			if (isSound) {
				isSound = false;
				imgSound.setBackgroundResource(R.drawable.images_off);
			} else {
				isSound = true;
				imgSound.setBackgroundResource(R.drawable.images_on);
			}
			mPrefUtils.saveData(R.string.pref_enable_sound, isSound);
			break;

		case R.id.layout_3:
			CommonUtil.changeActivity(this, About.class);
			break;
		case R.id.layout_2:
			// Version and theme updates can both start from one tap; with neither pending, the
			// already-new toast is shown.
			if (CommonUtil.isVersionUpdate || CommonUtil.isThemeUpdate) {
				if (CommonUtil.networkIsAvaiable(this)) {
					if (CommonUtil.isVersionUpdate)// 版本有更新，调用升级
						checkAppVersion();
					if (CommonUtil.isThemeUpdate)// 颜色有更新，下载资源
						downloadAppData();
				} else {
					Toast.makeText(this, getString(R.string.network_unavaiable), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.already_new), Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case R.id.layout_4:
			if (mPopupWindow != null) {
				mPopupWindow.setContent(getString(R.string.clear_cache_confirm_tip));
				// The confirm listener is set again on each tap, replacing the one the shared
				// popup held before.
				mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {
					@Override
					public void onConfirmClick(View v) {
						// Cache, then collections, are cleared in that order; an SQLException from
						// either shows the failure toast, and if the first call throws, the second
						// is skipped.
						try {
							DataCacheUtils.clear();
							CollectionsUtils.clear();
							CommonUtils.showToast(Set.this, R.string.clear_cache_ok, Toast.LENGTH_LONG);
						} catch (SQLException e) {
							CommonUtils.showToast(Set.this, R.string.clear_cache_fail, Toast.LENGTH_LONG);
						}
					}
				});
				mPopupWindow.showAtCenter(v);
			}
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		default:
			break;
		}
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);// 放声音
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout is set and initView runs only when the intent carries a SerializableCache whose
		// map has a stylelist entry; "setting2" picks activity_set2 and sets status, and any other
		// value picks activity_set.
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache mySerializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
			if (mySerializableCache != null && mySerializableCache.getMap() != null)
				map = mySerializableCache.getMap();

			if (map != null && map.get(ThemeConfig.stylelist) != null) {// 判断是否是第二种设置页面
				if (map.get(ThemeConfig.stylelist).equals("setting2")) {
					status = true;
					setContentView(R.layout.activity_set2);
				} else {
					setContentView(R.layout.activity_set);
				}
				initView();
			}
		}
		// The activity is registered with the component manager whether or not a layout was set.
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;// 当MENU KEY键按下时，不弹出默认的MENU菜单
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Themed images are reapplied on each resume, so theme changes made elsewhere appear when
		// the user returns.
		updateView();
	}

}

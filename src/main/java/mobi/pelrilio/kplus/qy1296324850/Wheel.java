/*
 * Builds a wheel-style main screen from theme data held in the static lists and maps of
 * ThemeConfig. onCreate inflates the layout and registers the activity with ComponentsManager. It
 * then calls initViews, which binds the widgets, installs the click listeners and sets the
 * backgrounds. After that, initComponent fills the title buttons from barlist and lays out the
 * AbsRoundView from menulist. initViews must run first, because initComponent relies on
 * absRoundView, bitmapUtils and config being assigned. Title-button and wheel-item clicks both go
 * through CommonUtil.changeActivity, which receives an index into barlist or menulist.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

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
import mobi.pelrilio.kplus.qy1296324850.view.AbsRoundView;

/**
 * 转盘样式的主界面
 */
public class Wheel extends BaseActivity {

	private Button btn_title_left = null;
	private Button btn_title_right = null;
	private LinearLayout layoutMain = null;
	private ImageView iv_round = null;
	private ImageView iv_wheel_center = null;
	private AbsRoundView absRoundView = null;
	private BitmapUtils bitmapUtils = null;
	private BitmapDisplayConfig config = null;

	/**
	 * 初始化组件布局
	 */
	private void initComponent() {
		// One bar entry fills only the left button. Two or more entries fill the left and right
		// buttons. Entries after the second are never shown.
		if (ThemeConfig.barlist != null && ThemeConfig.barlist.size() > 0) {
			if (ThemeConfig.barlist.size() <= 1) {
				setButtonBackgound(0, btn_title_left);
			}
			if (ThemeConfig.barlist.size() >= 2) {
				setButtonBackgound(0, btn_title_left);
				setButtonBackgound(1, btn_title_right);
			}
		}

		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			// Reads the screen size in pixels, which sizes the wheel's layout arguments.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeigt = dm.heightPixels;

			// 初始化自定义view
			if (absRoundView != null) {
				absRoundView.removeAllViews();
			}
			// When Constants.screenheight equals 1800, the second argument subtracts 89 calculated
			// units from half the screen height; otherwise it subtracts 66. The width and last
			// arguments are the same in both branches.
			if (1800 == Constants.screenheight) {
				absRoundView.init(getApplicationContext(),
						ThemeConfig.menulist,
						(screenWidth - CommonUtil.getCalculatedSize(this, 45)),
						(screenHeigt / 2 - CommonUtil
								.getCalculatedSize(this, 89)),
						CommonUtil.getCalculatedSize(this, 160));
			} else {
				absRoundView.init(getApplicationContext(),
						ThemeConfig.menulist,
						(screenWidth - CommonUtil.getCalculatedSize(this, 45)),
						(screenHeigt / 2 - CommonUtil
								.getCalculatedSize(this, 66)),
						CommonUtil.getCalculatedSize(this, 160));
			}
			// Looping is switched on only when there are more menu items than the view shows at
			// once. It is never switched back off here.
			if (ThemeConfig.menulist.size() > absRoundView.showCount) {
				absRoundView.isLoop = true;
			}
		}
	}

	private void initViews() {
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		iv_round = (ImageView) findViewById(R.id.iv_round);

		iv_round = (ImageView) findViewById(R.id.iv_round);
		// An alpha of 178 out of 255 leaves the ring background about 70% opaque. This assumes the
		// view has a background drawable.
		iv_round.getBackground().setAlpha(178);// 设置透明
		iv_wheel_center = (ImageView) findViewById(R.id.iv_wheel_center);

		absRoundView = (AbsRoundView) findViewById(R.id.absRoundView);

		btn_title_left.setOnClickListener(listener);
		btn_title_right.setOnClickListener(listener);

		// setButtonBackgound reuses this one BitmapUtils and this one config. Each of its calls
		// replaces the config's loading drawable.
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		absRoundView
				.setOnRoundItemClickListener(new AbsRoundView.OnRoundItemClickListener() {

					@Override
					public void onClick(int position) {
						// position is used directly as an index into menulist.
						CommonUtil.changeActivity(Wheel.this, position,
								ThemeConfig.menulist);
					}

				});

		// Shows the bundled default image at once. setLayoutBackgound may replace it after a
		// network load.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_default_bg);// 设置默认图片
		if (bitmap != null) {
			// 设置圆角图片
			iv_wheel_center.setImageBitmap(Mixninepatch.toRoundCorner(bitmap,
					CommonUtil.getCalculatedSize(this, 230)));
		}

		setLayoutBackgound();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The click sound plays before switching activity, whichever button was pressed.
			JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
			switch (v.getId()) {
			case R.id.btn_title_left:
				CommonUtil.changeActivity(Wheel.this, 0, ThemeConfig.barlist);
				break;
			case R.id.btn_title_right:
				CommonUtil.changeActivity(Wheel.this, 1, ThemeConfig.barlist);
				break;
			}
		}
	};

	/**
	 * 设置Button按钮的背景图片
	 * 
	 * @param number
	 *            按钮标识
	 * @param btn
	 *            Button按钮对象
	 */
	private void setButtonBackgound(int number, Button btn) {
		if (ThemeConfig.barlist == null || ThemeConfig.barlist.size() <= 0) {
			return;
		}
		// get(number) requires number to be less than the list size. initComponent checks the size
		// before it calls with 0 or 1.
		if (ThemeConfig.barlist.get(number) == null
				|| ThemeConfig.barlist.get(number).isEmpty()) {
			return;
		}
		// The button is made visible only once its bar entry is known to be non-empty.
		btn.setVisibility(View.VISIBLE);
		Map<String, String> map = ThemeConfig.barlist.get(number);
		String imgUrl = map.get(ThemeConfig.icon);
		String module = map.get(ThemeConfig.module);
		// The fallback drawable name comes from the module value. For example, module "home" gives
		// "btn_menu_bar_home". getIdentifier returns 0 when no such drawable exists.
		String defaultImg = "btn_menu_bar_" + module;
		int picId = getResources().getIdentifier(defaultImg, "drawable",
				getPackageName());

		if (!TextUtils.isEmpty(imgUrl)) {
			if (!imgUrl.contains("http://")) {
				imgUrl = ApiHelper.ImgServer() + imgUrl;
			}
			if (picId != 0) {
				config.setLoadingDrawable(getResources().getDrawable(picId));// 加载时的图片
				bitmapUtils.display(btn, imgUrl, config);
			} else {
				bitmapUtils.display(btn, imgUrl);
			}
		} else {
			// With no icon URL, the local drawable is used if one was found. Otherwise the button
			// keeps the background from its layout.
			if (picId != 0) {
				btn.setBackgroundResource(picId);
			}
		}
	}

	/**
	 * 设置主布局背景
	 */
	private void setLayoutBackgound() {
		if (ThemeConfig.config == null || ThemeConfig.config.isEmpty()) {
			return;
		}

		final String bg_main = ThemeConfig.config.get("bg_main2");
		CommonUtil.setViewBackground(this, layoutMain, bg_main, 0);// 设置主布局背景图

		String imgUrl = ThemeConfig.config.get("bg_wheel_center");
		if (imgUrl != null && !imgUrl.contains("http://")) {
			imgUrl = ApiHelper.ImgServer() + imgUrl;
		}

		// This is a local loader, separate from the field used for the title buttons.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(iv_wheel_center, imgUrl,
				new BitmapLoadCallBack<View>() {

					// The loaded bitmap is rounded with the same 230-unit size as the default
					// image, so both look the same.
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// 设置圆角图片
						iv_wheel_center
								.setImageBitmap(Mixninepatch.toRoundCorner(
										bitmap, CommonUtil
												.getCalculatedSize(
														Wheel.this,
														230)));
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						// If loading fails, the rounded default image from initViews is shown
						// again.
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.image_default_bg);// 设置默认图片
						if (bitmap != null) {
							// 设置圆角图片
							iv_wheel_center
									.setImageBitmap(Mixninepatch.toRoundCorner(
											bitmap,
											CommonUtil
													.getCalculatedSize(
															Wheel.this,
															230)));
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel);
		// Registering here lets popAllComponent in the back-key exit path finish this activity
		// together with the others.
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		initComponent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is handed to exitByTwoClick with the exit message. The callback closes
			// the shared HTTP connection, pops all registered components and ends the process with
			// System.exit.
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
							System.exit(0);
						}
					});
			break;
		// The menu key is consumed and does nothing. Returning true below stops both keys from
		// reaching the default handling.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Static Android helpers shared across the app's screens: starting activities with extras, reading
 * and writing SharedPreferences, converting sizes by screen density, loading remote images through
 * xUtils BitmapUtils, copying assets and saving bitmaps to storage, and launching dialer, SMS,
 * mail or browser intents. The class also holds shared state in static fields: one progress dialog
 * (pd), a double-press exit flag (isExit), and order-form widgets filled by initOrder. CommitOrder
 * drives pd through its request callback, showing it in init and dismissing it in finish.
 * changeActivity(Activity, int, List) writes routing choices into ThemeConfig.themeMap and then
 * resolves the target activity class from that map.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.XmppService;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpPostReq;
import mobi.pelrilio.kplus.qy1296324850.action.ServiceManager;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.callback.ExitCallback;
import mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper.UrlImageCache;

public class CommonUtil {

	public static boolean isdebug = true;
	/**
	 * Fallback value returned by getcolorStyle when the color string is null or too short.
	 */
	public static int msgnum;
	/**
	 * The only tracked progress dialog. showProgressDialog replaces it and dismissProgressDialog
	 * clears it to null.
	 */
	public static Dialog pd = null;
	public static String appUrl;
	public static boolean isVersionUpdate = false;
	public static boolean isThemeUpdate = false;
	public static boolean xmppIsOtherLogin = false;
	public static boolean isLogin = false;
	public static boolean isNeed = true;

	public static enum AnimDirection {
		NO, TO_LEFT, TO_RIGHT
	}

	/**
	 * Becomes true on the first press in exitByTwoClick and is reset by a timer 2000 ms later. A
	 * second press while it is true performs the exit.
	 */
	public static Boolean isExit = false;
	/**
	 * These order-form widgets are filled by initOrder. They point at the views of whichever
	 * activity called it last.
	 */
	public static EditText et_person;
	public static EditText et_tel;
	public static EditText et_address;
	public static EditText et_email;
	public static EditText et_num;
	public static EditText et_mes;
	public static Button btn_cancel;
	public static Button btn_ok;
	public static Button btn_plus;
	public static Button btn_minus;
	public static LinearLayout ll_order;
	
	/**
	 * Sends an order for itemid. Each optional field is put in the map only when its Editable is
	 * non-null, so an empty but non-null field is still sent as an empty string. The request goes
	 * to the URL from ApiHelper.CommitOrder(sp). The callback's init shows the shared progress
	 * dialog, and finish dismisses it and hides ll_order. Success shows the submit_ok string;
	 * failure shows the text returned in result.
	 */
	public static void CommitOrder(JLHttpPostReq httpPost, SharedPreferencesUtils sp, final Context mContext,
			String itemid, Editable et_num, Editable et_name,
			Editable et_tel, Editable et_email, Editable et_address,
			Editable et_mes,final LinearLayout ll_order) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("itemid", itemid);
		if (et_num!=null) {
			map.put("count", et_num.toString());
		}
		
		if (et_name!=null) {
			map.put("name", et_name.toString());
		}
		
		if (et_tel!=null) {
			map.put("phone", et_tel.toString());
		}
		
		if (et_email!=null) {
			map.put("email", et_email.toString());
		}
		
		if (et_address!=null) {
			map.put("address", et_address.toString());
		}
		
		if (et_mes!=null) {
			map.put("description", et_mes.toString());
		}
		
		// The callbacks use the captured mContext for toasts and the dialog, not the context
		// argument passed to each callback.
		httpPost.handleReq(ApiHelper.CommitOrder(sp), map, new AsyncPostHandleCallback() {
			
			@Override
			public void handleSuccess(Context context, Object result) {
				Log.d("Result", result.toString());
				CommonUtils.showToast(mContext, mContext.getString(R.string.submit_ok), 1);
			}
			
			@Override
			public void handleFailure(Context context, String result) {
				CommonUtils.showToast(mContext, result, 1);
			}
			
			@Override
			public void init(Context context) {
				showProgressDialog(mContext);
			}
			
			@Override
			public void finish(Context context) {
				dismissProgressDialog();
				// The order form is hidden in finish, next to the dialog dismissal, rather than in
				// handleSuccess.
				ll_order.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Exits the app when called twice within 2 seconds. Example: a call at 0 s shows warn and
	 * starts a 2000 ms timer; a call at 1.5 s runs execBeforeExit and, if finishProcess is set,
	 * calls System.exit(0); a call at 2.5 s counts as a first press again. Each first press
	 * creates a new Timer. Any exception, including one from the callback, is caught and
	 * discarded.
	 */
	public static void exitByTwoClick(final Context context, final String warn,
			boolean finishProcess, ExitCallback execCallback) {
		try {
			if (!isExit) {
				isExit = true;
				Toast.makeText(context, warn, Toast.LENGTH_SHORT).show();
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						// This runs on the Timer's thread and reopens the window for a fresh first
						// press.
						isExit = false;
					}
				}, 2000);
			} else {
				execCallback.execBeforeExit();
				if (finishProcess) {
					System.exit(0);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param c
	 */
	public static void changeActivity(Context context, Class<?> c) {
		Intent intent = new Intent(context, c);
		context.startActivity(intent);
	}

	/**
	 * The target activity reads the title under the ThemeConfig.title key. The overloads below add
	 * "id", "position" or a "map" extra to the same intent.
	 */
	public static void changeActivity(Context context, Class c, String title) {
		Intent intent = new Intent(context, c);
		intent.putExtra(ThemeConfig.title, title);
		context.startActivity(intent);
	}

	public static void changeActivity(
			final Context context,
			final Class c,
			final String title,
			final String id) {
		Intent intent = new Intent(context, c);
		intent.putExtra(ThemeConfig.title, title);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void changeActivity(Context context, Class c, String title,
			int pos) {
		Intent intent = new Intent(context, c);
		intent.putExtra(ThemeConfig.title, title);
		intent.putExtra("position", pos);
		context.startActivity(intent);
	}

	public static void changeActivity(Context context, Class c,
			SerializableCache map) {
		Intent intent = new Intent(context, c);
		intent.putExtra("map", map);
		context.startActivity(intent);
	}

	/**
	 * Checks for the service by its qualified name "<package>.XmppService" and, only if it is
	 * running, tells ServiceManager to pop all services.
	 */
	public static void stopXmppService(Context context) {
		if (CommonUtils.isServiceRunning(context,
				CommonUtils.getPackageName(context) + "." + "XmppService")) {
			ServiceManager.getServiceManager().popAllService();
		}
	}

	/**
	 * A user counts as logged in when "uid" in the "userinfo" preferences is non-empty.
	 * getPreferencesData returns "" for a missing key, so a missing key gives false.
	 */
	public static boolean checkUser(Context context) {
		String idUser = CommonUtil.getPreferencesData(context, "uid",
				"userinfo");
		if (idUser != null && idUser.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills a menu bar. Row i of listview is paired with mapTop.get(i), and rows with no matching
	 * map entry are skipped. In each row, view 0 gets the icon image, view 1 gets the selected
	 * image, and view 2, a TextView, gets the name; the first row has no name. The fallback
	 * drawable is looked up by name, e.g. module "news" gives btn_menu_bar_news and
	 * btn_menu_bar_news_seclect. getIdentifier returns 0 when the name is absent, and downloadIcon
	 * treats 0 as no fallback.
	 */
	public static void setViewBackground(Activity act,
			List<List<View>> listview, List<Map<String, String>> mapTop) {
		if (mapTop != null && mapTop.size() > 0 && listview != null
				&& listview.size() > 0) {
			// One BitmapUtils and one display config serve every row. downloadIcon sets the
			// config's loading drawable before each display call.
			BitmapUtils bitmapUtils = new BitmapUtils(act);
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			for (int i = 0; i < listview.size(); i++) {
				Map<String, String> mapItem = null;
				if (mapTop.size() > i) {
					mapItem = mapTop.get(i);
				}
				if (mapItem != null && !mapItem.isEmpty()) {
					List<View> listViewItem = listview.get(i);
					if (listViewItem != null && listViewItem.size() > 0) {
						View view = listViewItem.get(0);
						View view1 = listViewItem.get(1);
						// Row 0 has no label, so index 2 is read only for the later rows.
						if (i != 0) {
							TextView tv = (TextView) listViewItem.get(2);
							if (tv != null) {
								tv.setText(mapItem.get("name"));
							}
						}
						if (mapItem != null && !mapItem.isEmpty()) {

							if (view != null) {
								String ss = mapItem.get(ThemeConfig.icon);
								String idStr = "btn_menu_bar_"
										+ mapItem.get(ThemeConfig.module);
								CommonUtil.downloadIcon(act, view, ss,
										act.getResources().getIdentifier(idStr,
												"drawable",
												act.getPackageName()),
										bitmapUtils, displayConfig);
							}
							if (view1 != null) {
								String ss = mapItem.get(ThemeConfig.image);
								String idStr = "btn_menu_bar_"
										+ mapItem.get(ThemeConfig.module)
										+ "_seclect";
								CommonUtil.downloadIcon(act, view1, ss,
										act.getResources().getIdentifier(idStr,
												"drawable",
												act.getPackageName()),
										bitmapUtils, displayConfig);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Recursively copies the asset folder assetDir into dir, overwriting files that already exist.
	 * A name containing '.' is copied as a file; any other name is treated as a subfolder.
	 * Example: copyAssets(ctx, "", "/x/") with an asset folder img holding a.png recurses with
	 * ("img", "/x/img/") and writes /x/img/a.png.
	 */
	public static void copyAssets(Context context, String assetDir, String dir) {
		String[] files;
		try {
			// If listing fails, the method returns without creating dir. Listing a name that is
			// not a folder yields an empty array, so nothing is copied.
			files = context.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			// A failed mkdirs is ignored here. Opening each output file then throws, and that is
			// caught per file.
			if (!mWorkingPath.mkdirs()) {

			}
		}

		// The try sits inside the loop, so one failing entry does not stop the others.
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// names containing '.' are treated as files, others as folders.
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					Log.d("Index", "outFile" + outFile);
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					// An empty assetDir means the asset root, where names are opened without a
					// folder prefix.
					if (assetDir.length() != 0)
						in = context.getAssets().open(assetDir + "/" + fileName);
					else
						in = context.getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop. Each pass writes only
					// the len bytes actually read.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {
					// if it is folder
					if (assetDir.length() == 0)
						copyAssets(context, fileName, dir + fileName + "/");
					else
						copyAssets(context, assetDir + "/" + fileName, dir
								+ "/" + fileName + "/");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only MEDIA_MOUNTED counts as available; a read-only mount returns false.
	 */
	public static boolean sdcardIsAvaiable() {
		String status = android.os.Environment.getExternalStorageState();

		return status.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Uses DCIM/Camera on mounted external storage, otherwise the app's internal files directory.
	 * Creates the directory if missing and returns it either way.
	 */
	public static File getRootAlbums(Context context) {
		File sdcardDir;
		if (sdcardIsAvaiable()) {
			sdcardDir = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/");
		} else {
			sdcardDir = new File(context.getFilesDir().getAbsolutePath());
		}

		if (!sdcardDir.exists()) {
			sdcardDir.mkdirs();
		}
		return sdcardDir;
	}

	/**
	 * Opens url with an ACTION_VIEW intent. A missing handler or a bad url is caught and ignored.
	 */
	public static void startUrl(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Converts a pixel size to its 160-dpi equivalent as size*160/dpi, with integer truncation.
	 * Example: 300 at 480 dpi gives 100, and 100 at 240 dpi gives 66. If the division throws, the
	 * original size is returned.
	 */
	public static int getBaseSize(Context context, int size) {
		try {
			int defaultDensity = DisplayMetrics.DENSITY_DEFAULT;
			try {
				size = size * defaultDensity / getDensityDpi(context);
			} catch (Exception ex) {
				ex.getMessage();
			}
			return size;
		} finally {

		}
	}

	/**
	 * Only an Activity context yields the real densityDpi. Any other context returns
	 * DENSITY_DEFAULT (160), which makes getBaseSize and getCalculatedSize return their input
	 * unchanged.
	 */
	public static int getDensityDpi(Context context) {
		try {
			int defaultDensity = DisplayMetrics.DENSITY_DEFAULT;
			try {
				if (context instanceof Activity) {
					DisplayMetrics dm = new DisplayMetrics();
					Activity activity = (Activity) context;
					activity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					defaultDensity = dm.densityDpi;
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			return defaultDensity;
		} finally {

		}
	}

	/**
	 * The inverse of getBaseSize: size*dpi/160. Example: 90 at 480 dpi gives 270. Multiplying
	 * before dividing keeps the truncation to a single step.
	 */
	public static int getCalculatedSize(Context context, int size) {
		try {
			try {
				size = size * getDensityDpi(context)
						/ DisplayMetrics.DENSITY_DEFAULT;
			} catch (Exception ex) {
				ex.getMessage();
			}
			return size;
		} finally {

		}
	}

	/**
	 * 获取屏幕大小信息
	 * 
	 * @param context
	 * @return
	 */
	public static Display getDisplay(Context context) {
		// Returns null for a non-Activity context or on any exception.
		try {
			Display display = null;
			try {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					display = activity.getWindowManager()
							.getDefaultDisplay();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			return display;
		} finally {

		}
	}

	/**
	 * 获取保活 WakeLock 锁
	 * 
	 * @param context
	 * @return
	 */
	public static PowerManager.WakeLock acquireWakeLock(Context context) {
		// Creates and acquires a partial wake lock with ON_AFTER_RELEASE and no timeout, so the
		// caller must release it. Returns null if the power service is missing. The lock is still
		// returned if acquire threw, so a non-null result is not proof that it is held.
		PowerManager.WakeLock wakeLock = null;
		try {

			try {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				if (pm == null) {
					return null; // 系统获取服务异常，唤醒锁的流程没有运行
				}
				// 初始化电源锁：初始化但不绑定
				wakeLock = pm.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, "");
				if (wakeLock == null) {
					return wakeLock; // 未能创建唤醒锁
				}
				try {
					// 绑定电源锁资源
					wakeLock.acquire();
				} catch (Exception ex) {
					ex.getMessage();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			return wakeLock;
		} finally {

		}
	}

	/**
	 * 滚动新闻文字
	 * 
	 * @param direction
	 * @param text
	 * @param context
	 */
	public static void show(AnimDirection direction, TextView text,
			Context context) {
		// Plays the left or right translate animation on text. AnimDirection.NO starts nothing.
		if (direction.equals(AnimDirection.TO_LEFT)) {
			text.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.translatetoleft));
		} else if (direction.equals(AnimDirection.TO_RIGHT)) {
			text.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.translatetoright));
		}
	}

	/**
	 * 根据包名和类名加载类
	 * 
	 * @param packageName
	 * @param className
	 * @return
	 */
	public static Class<?> buildClass(String packageName, String className) {
		// Loads "packageName.className" by reflection. Returns null if either part is null or the
		// class cannot be loaded.
		Class<?> activityClass = null;
		try {
			if (packageName != null && className != null) {
				activityClass = Class.forName(String.format("%s.%s", packageName,
						className));
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
		return activityClass;
	}

	public static void savePreferencesData(Context context, String uid,
			String name, String PreferencesName) {
		// uid is the entry key and name is its value. commit writes synchronously before
		// returning.
		SharedPreferences.Editor Prefedit = context.getSharedPreferences(PreferencesName,
				Context.MODE_PRIVATE).edit();
		Prefedit.putString(uid, name);
		Prefedit.commit();
	}

	public static String getPreferencesData(Context context, String uid,
			String PreferencesName) {
		SharedPreferences Perfe = context.getSharedPreferences(PreferencesName,
				Context.MODE_PRIVATE);
		// Returns "" when the key is absent.
		return Perfe.getString(uid, "");
	}

	/**
	 * 在本地SharedPreferences文件中保存键值
	 * 
	 * @context 安卓上下文
	 */

	public static void setSharePreferences(Context context, String name,
			String value) {
		// The preferences file name comes from the R.string.sharedpreferences resource, shared
		// with getSharePreferences.
		SharedPreferences mySharePreferences = context.getSharedPreferences(
				context.getString(R.string.sharedpreferences),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharePreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static String getSharePreferences(Context context, String Key) {
		SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.sharedpreferences),
				Context.MODE_PRIVATE);
		String Value = sp.getString(Key, "");
		return Value;
	}

	/**
	 * Gives the same result as getPreferencesData(context, "uid", "userinfo").
	 */
	public static String getUserKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		try {
			TelephonyManager tm = null;
			try {
				tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception ex) {
				ex.getMessage();
			}
			return tm;
		} finally {

		}
	}

	/**
	 * 设备串号
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getIMEI(Context context) {
		try {
			String imei = null;
			try {
				// A null manager or a missing phone permission throws here. The exception is
				// caught and the method returns null.
				imei = getTelephonyManager(context).getDeviceId();
			} catch (Exception ex) {
				ex.getMessage();
			}
			return imei;
		} finally {

		}
	}

	/**
	 * 程序包名
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getPackageName(Context context) {
		try {
			String appName = null;
			try {
				appName = context.getPackageName();
			} catch (Exception ex) {
				ex.getMessage();
			}
			return appName;
		} finally {

		}
	}

	public static String getVersionName(Context context) {
		try {
			String versionName = null;
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (Exception ex) {
				ex.getMessage();
			}
			return versionName;
		} finally {

		}
	}

	public static String getUnique(Context context) {
		// Returns only the device id. Unlike getIMEI, nothing is caught here, so a permission
		// error reaches the caller.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String IMEI = tm.getDeviceId();
		String IMSI = tm.getSubscriberId();
		return IMEI;
	}

	/**
	 * 根据宽高生成图片尺寸字符串
	 * 
	 * @param context
	 *            ：上下文
	 * @param width
	 *            ：图片宽度
	 * @param height
	 *            ：图片高度
	 * @return
	 */
	public static String imgSize(Context context, int width, int height) {
		// Builds a size segment such as "200_150_2_100/" for width 200 and height 150.
		int fixSizeMax = width;
		int fixSizeMin = height;
		return fixSizeMax + "_" + fixSizeMin + "_2_100/";
	}

	public static ColorDrawable getTransparentDrawable() {
		ColorDrawable tranDrawable = new ColorDrawable(
				android.R.color.transparent);
		return tranDrawable;
	}

	/**
	 * Looks up the order form views in ac. A missing id leaves that field null. Each call replaces
	 * the views stored by the previous call.
	 */
	public static void initOrder(Activity ac) {
		et_person = (EditText) ac.findViewById(R.id.et_person);
		et_tel = (EditText) ac.findViewById(R.id.et_tel);
		et_address = (EditText) ac.findViewById(R.id.et_address);
		et_email = (EditText) ac.findViewById(R.id.et_email);
		et_num = (EditText) ac.findViewById(R.id.et_num);
		et_mes = (EditText) ac.findViewById(R.id.et_mes);
		btn_cancel = (Button) ac.findViewById(R.id.btn_cancel);
		btn_ok = (Button) ac.findViewById(R.id.btn_ok);
		btn_minus = (Button) ac.findViewById(R.id.btn_minus);
		btn_plus = (Button) ac.findViewById(R.id.btn_plus);
		ll_order = (LinearLayout) ac.findViewById(R.id.ll_order);

	}

	public static void setViewTextColor(List<Map<String, Object>> listTop,
			TextView textviewTopOne, TextView textviewTopTwo) {
		// Only the first list entry's title decides whether both views are recolored, with color12
		// and color13.
		if (listTop != null && listTop.get(0).get(ThemeConfig.title) != null) {
			if (textviewTopOne != null) {
				CommonUtil.setTextStyle(textviewTopOne, ThemeConfig.color12);
			}
			if (textviewTopTwo != null) {
				CommonUtil.setTextStyle(textviewTopTwo, ThemeConfig.color13);
			}
		}
	}

	public static void setViewTextColor(LinearLayout layoutTab,
			List<HashMap<String, Object>> tabs) {
		if (layoutTab != null && tabs != null && tabs.size() > 0) {
			// Child k of layoutTab gets color13 when tab k has a ThemeConfig.p value. Children
			// that are not TextViews are skipped.
			for (int k = 0; k < tabs.size(); k++) {
				if (tabs.get(k).get(ThemeConfig.p) != null) {
					View viewItem = layoutTab.getChildAt(k);
					if (viewItem != null && viewItem instanceof TextView) {
						TextView tv = (TextView) viewItem;
						CommonUtil.setTextStyle(tv, ThemeConfig.color13);
					}
				}
			}
		}
	}

	/**
	 * Stops the running XmppService through ServiceManager, if any, and then always starts a fresh
	 * one.
	 */
	public static void reloadXmppService(Context mContext) {
		if (CommonUtils.isServiceRunning(mContext,
				String.format("%s.%s", CommonUtils.getPackageName(mContext),
						"XmppService"))) {
			ServiceManager.getServiceManager().popAllService();
		}
		mContext.startService(new Intent(mContext, XmppService.class));
	}

	/**
	 * 添加正在跑马灯的TextView
	 * 
	 * @param context
	 * @param mapList
	 */
	public static void addItemViewToContainer(Activity context,
			List<HashMap<String, Object>> mapList, HorizontalScrollView hsv) {
		// Replaces hsv's content with one LinearLayout holding an index_top_item per map entry.
		// Only the list's size is used; entry values are not read. Each item is 90 units wide
		// scaled by density, e.g. 180 px at 320 dpi. Errors are printed and leave hsv as far as
		// the method got.
		if (mapList == null || hsv == null)
			return;
		try {
			if (hsv.getChildCount() > 0) {
				hsv.removeAllViews();
			}
			LayoutInflater inflate = context.getLayoutInflater();
			if (inflate != null) {
				LinearLayout linearLayout = new LinearLayout(context);
				for (int i = 0; i < mapList.size(); i++) {
					LinearLayout lItme = (LinearLayout) inflate.inflate(
							R.layout.index_top_item, null);
					lItme.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil
							.getCalculatedSize(context, 90),
							ViewGroup.LayoutParams.WRAP_CONTENT));
					linearLayout.addView(lItme);
				}
				hsv.addView(linearLayout);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * 关于跳转详细界面设置背景图片和文字问题
	 */
	public static void setViewBackground(Activity act, final View imageView,
			String url, int resid) {
		if (imageView != null && !TextUtils.isEmpty(url)) {
			if (!url.contains("http://")) {
				url = ApiHelper.ImgServer() + url;
			}
			BitmapUtils bitmapUtils = new BitmapUtils(act);
			// Here resid is used as the load-failed image. downloadIcon instead uses it as the
			// loading placeholder.
			if (resid != 0) {
				BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
				Drawable mDrawable = act.getResources().getDrawable(resid);
				displayConfig.setLoadFailedDrawable(mDrawable);
				bitmapUtils.display(imageView, url, displayConfig);
			} else {
				bitmapUtils.display(imageView, url);
			}
		}
	}

	/**
	 * Loads url into imageView, with resid as the loading placeholder. An empty url sets resid
	 * directly as the background. When resid is 0 and the url is empty, the view is left
	 * unchanged. This call changes the shared displayConfig.
	 */
	private static void downloadIcon(Activity act, final View imageView,
			String url, int resid, BitmapUtils bitmapUtils,
			BitmapDisplayConfig displayConfig) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("http://")) {
				url = ApiHelper.ImgServer() + url;
			}
			if (resid != 0) {
				Drawable mDrawable = act.getResources().getDrawable(resid);
				displayConfig.setLoadingDrawable(mDrawable);
				bitmapUtils.display(imageView, url, displayConfig);
			} else {
				bitmapUtils.display(imageView, url);
			}
		} else {
			if (resid != 0) {
				imageView.setBackgroundResource(resid);
			}
		}
	}

	/**
	 * 根据Map集合跳转到指定页面，并配置对应的页面类型
	 * 
	 * @param act
	 * @param i
	 * @param mapStr
	 */
	public static void changeActivity(Activity act, int i,
			List<Map<String, String>> mapStr) {
		if (mapStr != null && mapStr.size() > 0
				&& (i == 0 || mapStr.size() > i) && mapStr.get(i) != null
				&& !mapStr.get(i).isEmpty()) {
			Map<String, String> mapItem = mapStr.get(i);
			if (TextUtils.isEmpty(mapItem.get(ThemeConfig.module))) {
				return;
			}
			// A module listed in R.array.A_Collections takes the product routing below. Any other
			// module is routed by its stylelist through topMap.
			boolean isFree = StringUtils.containString(act.getResources()
					.getStringArray(R.array.A_Collections),
					mapItem.get(ThemeConfig.module));
			// link defaults to the channel value. The item-detail branch overwrites it with the
			// item id.
			mapItem.put(ThemeConfig.link, mapItem.get("channel"));
			if (isFree) {
				if (mapItem.get(ThemeConfig.action) != null
						&& mapItem.get(ThemeConfig.action).equals("itemlist")) {
					// The item must be all digits and above zero. Example: "12" routes to the
					// detail activity named by styledetail, while "0", "" or "abc" routes to
					// ProductList. A valid item with an unknown styledetail leaves themeMap
					// unchanged.
					if (!TextUtils.isEmpty(mapItem.get(ThemeConfig.item))
							&& TextUtils.isDigitsOnly(mapItem.get(ThemeConfig.item))
							&& Integer.parseInt(mapItem.get(ThemeConfig.item)) > 0) {
						if (ThemeConfig.detailMap.keySet().contains(
								mapItem.get(ThemeConfig.styledetail))) {
							ThemeConfig.themeMap.put(
									mapItem.get(ThemeConfig.module),
									ThemeConfig.detailMap.get(mapItem
											.get(ThemeConfig.styledetail)));
							mapItem.put(ThemeConfig.link,
									mapItem.get(ThemeConfig.item));
						}
					} else {
						ThemeConfig.themeMap.put(
								mapItem.get(ThemeConfig.module), "ProductList");
					}

				} else {
					// Any action other than "itemlist" routes a listed module to ProductCategory.
					ThemeConfig.themeMap.put(mapItem.get(ThemeConfig.module),
							"ProductCategory");
				}

			} else {
				String listStyle = mapItem.get(ThemeConfig.stylelist);
				if (listStyle != null
						&& ThemeConfig.topMap.keySet().contains(listStyle)) {
					ThemeConfig.themeMap.put(mapItem.get(ThemeConfig.module),
							ThemeConfig.topMap.get(listStyle));
				}
			}
			try {
				Class<?> activityClass = Class.forName(String.format("%s.%s",
						getPackageName(act), ThemeConfig.themeMap.get(mapItem
								.get(ThemeConfig.module))));
				Intent intent = new Intent(act, activityClass);
				SerializableCache casheMap = null;
				if (mapItem != null) {
					casheMap = new SerializableCache();
					casheMap.setMap(mapItem);
					intent.putExtra("map", casheMap);
					intent.putExtra(ThemeConfig.title, mapItem.get("name"));
					act.startActivity(intent);

				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 跳转到详细界面，map 首页列表item，mapB 详细界面值 包含 id，name等信息
	 * 
	 * @param act
	 * @param map
	 * @param mapB
	 */
	public static void changeIndexDetail(Context act,
			Map<String, String> map, Map<String, String> mapB) {
		String packageName = getPackageName(act);
		try {
			if (ThemeConfig.detailRecommendMap.keySet().contains(
					mapB.get("visittitle"))) {
				map.put("module", mapB.get("visittitle"));
				map.put(ThemeConfig.styledetail, ThemeConfig.detailRecommendMap
						.get(mapB.get("visittitle")));
				map.put(ThemeConfig.stylelist,
						ThemeConfig.listMap.get(mapB.get("visittitle")));
			} else {
				map.put("module", mapB.get("visittitle"));
				map.put(ThemeConfig.styledetail, ThemeConfig.detailRecommendMap
						.get(mapB.get("visittitle")));
				map.put(ThemeConfig.stylelist,
						ThemeConfig.listMap.get(mapB.get("visittitle")));
			}
			SerializableCache casheMap = new SerializableCache();
			map.put(ThemeConfig.link, mapB.get("link"));
			casheMap.setMap(map);
			SerializableCache mapSerB = new SerializableCache();
			mapSerB.setMap(mapB);
			Class<?> activityClass = Class.forName(String.format("%s.%s",
					packageName, ThemeConfig.detailMap.get(map
							.get(ThemeConfig.styledetail))));
			Intent intent = new Intent(act, activityClass);
			intent.putExtra("map", casheMap);
			intent.putExtra(ThemeConfig.title, mapB.get(ThemeConfig.title));
			intent.putExtra("mapB", mapSerB);
			act.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Long.decode accepts "#" or "0x" hex. Example: "#FF336699" decodes to 0xFF336699, and
	 * intValue gives -13408615, an opaque ARGB color. The alpha byte has to be included; a
	 * six-digit value decodes with alpha 0. A null string or one of 3 characters or fewer returns
	 * msgnum. An unparsable string throws NumberFormatException.
	 */
	public static int getcolorStyle(String color) {
		if (color != null && color.length() > 3) {
			Long intColor = Long.decode(color);
			if (intColor != null) {
				return intColor.intValue();
			} else {
				return CommonUtil.msgnum;
			}
		} else {
			return CommonUtil.msgnum;
		}

	}

	public static void setTitle(final TextView button) {
		if (button != null) {
			CommonUtil.setTextStyle(button, ThemeConfig.color11);// title
		}
	}

	/**
	 * Applies a color string with the same decoding as getcolorStyle. A null or short color leaves
	 * the button as it is.
	 */
	public static void setButtonStyle(Button button, String color) {
		if (button != null && color != null && color.length() > 3) {
			Long intColor = Long.decode(color);
			if (intColor != null) {
				button.setTextColor(intColor.intValue());
			}
		}
	}

	public static void setTextStyle(TextView textview, String Style) {
		if (textview != null && Style != null && Style.length() > 3) {
			Long intColor = Long.decode(Style);
			if (intColor != null) {
				textview.setTextColor(intColor.intValue());
			}
		}

	}

	/**
	 * Prefers a drawable from JLCommonUtils.fetchDrawable for each button and falls back to the
	 * bundled btn_left or btn_right resource. Only the left button's text is cleared.
	 */
	public static void setSideButton(final Context context, Button btnLeft,
			Button btnRight) {
		if (btnLeft != null) {
			if (JLCommonUtils.fetchDrawable(context, "btn_left.png") != null) {
				btnLeft.setBackgroundDrawable(JLCommonUtils.fetchDrawable(
						context, "btn_left.png"));
			} else {
				btnLeft.setBackgroundResource(R.drawable.btn_left);
			}
			btnLeft.setText("");
		}
		if (btnRight != null) {
			if (JLCommonUtils.fetchDrawable(context, "btn_right.png") != null) {
				btnRight.setBackgroundDrawable(JLCommonUtils.fetchDrawable(
						context, "btn_right.png"));
			} else {
				btnRight.setBackgroundResource(R.drawable.btn_right);
			}
		}
	}

	public static void clearCache(Context context) {
		// Deletes only initData.xml from the app's shared_prefs directory under /data/data. Other
		// preference files stay.
		File sharedPreferencesFile = new File("/data/data/"
				+ context.getPackageName().toString() + "/shared_prefs");

		if (sharedPreferencesFile != null && sharedPreferencesFile.exists()
				&& sharedPreferencesFile.isDirectory()) {
			for (File file : sharedPreferencesFile.listFiles()) {
				if (file.getName().matches("initData.xml")) {
					file.delete();
				}
			}
		}
	}

	public static void clearPicCache(Context context) {
		// Clears UrlImageCache, then deletes each file in the app's files directory whose name
		// does not start with "url".
		File filesFile = new File("/data/data/"
				+ context.getPackageName().toString() + "/files");
		UrlImageCache.getInstance().clean();
		if (filesFile != null && filesFile.exists() && filesFile.isDirectory()) {
			for (File file : filesFile.listFiles()) {
				Log.d("Index", "file.exists()url: " + file.getAbsolutePath());
				if (!file.getName().startsWith("url")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Hides the soft keyboard attached to et's window. Flag 0 means no conditions on the request.
	 */
	public static void closeInput(EditText et, Context context) {
		// 强制隐藏Android系统内置的虚拟键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);// 强制隐藏键盘
	}

	/**
	 * Writes bitmap as PNG to bitPath, creating the file if needed. Returns the localized save_ok
	 * text on the normal path, or the exception message on failure. PNG is lossless, so the
	 * quality of 100 does not change the output.
	 */
	public static String saveBitmap(final Context context, final Bitmap bitmap,
			final String bitPath) {
		String message;

		try {
			File file = new File(bitPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				fos.flush();
				fos.close();
			}
			message = context.getString(R.string.save_ok);
		} catch (Exception e) {
			message = e.getMessage();
		}

		return message;

	}

	/**
	 * Saves to the external storage root as "<DateTimeUtil.getDateTime()>.png", replacing any file
	 * with that name. Returns that path on the normal path and the exception message otherwise.
	 */
	public static String saveBitmap(final Context context, final Bitmap bitmap) {
		String message;

		try {
			String bitPath = Environment.getExternalStorageDirectory()
					.toString() + "/" + DateTimeUtil.getDateTime() + ".png";
			File file = new File(bitPath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				fos.flush();
				fos.close();
			}
			message = bitPath;
		} catch (Exception e) {
			message = e.getMessage();
		}

		return message;

	}

	/**
	 * This method return download and cache directory for user images
	 * 
	 * @param context
	 *            :current context
	 * @return :return dir
	 */

	public static String getRootName(Context context) {
		return "/data/data/" + getPackageName(context);
	}

	/**
	 * This method return relative path of an image file
	 * 
	 * @param context
	 *            :current context
	 * @return :return path
	 */
	public static String getPath(Context context, long userid) {
		// Example: userid 42 gives "/files/42.jpg", relative to getRootName.
		return "/files/" + userid + ".jpg";
	}

	/**
	 * This method make and return userid.jpg
	 * 
	 * @param context
	 *            :current context
	 * @return :return image file name
	 */
	public static File getFileName(Context context, long userid) {
		// If createDirectory returns null, new File(null, name) resolves to the bare name
		// "<userid>.jpg".
		File dir = createDirectory(context, "/files/");
		return new File(dir, userid + ".jpg");
	}

	/**
	 * Resolves "<package><path>" under external storage when it is mounted, otherwise under
	 * /data/data/. A path without a leading slash gets one added, e.g. "files" becomes "/files". A
	 * null or empty path yields the package directory itself. mkdirs failures are ignored, so the
	 * returned File may not exist. Null is returned only when the package name is null or an
	 * exception occurs.
	 */
	public static File createDirectory(final Context context,
			final String path) {
		File directory = null;
		try {
			if (CommonUtil.sdcardIsAvaiable()) {
				String dir = getPackageName(context);
				if (dir != null) {
					String newPath = path;
					if (newPath != null && !"".equals(newPath)
							&& !newPath.startsWith("/")) {
						newPath = String.format("/%s", newPath);
					}
					String mPath = "";
					if (newPath != null && !"".equals(newPath)) {
						mPath = newPath;
					}
					directory = new File(Environment
							.getExternalStorageDirectory(),
							String.format("%s%s", dir, mPath));
					if (directory != null) {
						directory.mkdirs();
					}
				}
			} else {
				String dir = getPackageName(context);
				if (dir != null) {
					String newPath = path;
					if (newPath != null && !"".equals(newPath)
							&& !newPath.startsWith("/")) {
						newPath = String.format("/%s", newPath);
					}
					String mPath = "";
					if (newPath != null && !"".equals(newPath)) {
						mPath = newPath;
					}
					directory = new File("/data/data/", String.format("%s%s",
							dir, mPath));
				}
				if (directory != null) {
					directory.mkdirs();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return directory;
	}

	public static String getStringFromPre(Context mContext, String name,
			String key) {
		try {
			String Value = null;
			try {
				SharedPreferences Perfe = mContext.getSharedPreferences(name,
						Context.MODE_PRIVATE);
				// Returns "" for a missing key and null only if the lookup threw.
				Value = Perfe.getString(key, "");
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return Value;
		} finally {
		}
	}

	/**
	 * key is the preferences file name and name is the entry key inside it. This order differs
	 * from getStringFromPre's (name, key).
	 */
	public static void editPre(Context mContext, String key, String name,
			String value) {
		try {
			try {
				SharedPreferences Perfe = mContext.getSharedPreferences(key,
						Context.MODE_PRIVATE);
				if (Perfe != null) {
					SharedPreferences.Editor edit = Perfe.edit();
					if (edit != null) {
						edit.putString(name, value);
						edit.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {

		}
	}

	/**
	 * Gson parses JSON objects into Map<String, Object>, and JSON numbers become Double. Null or
	 * empty input returns null. Malformed JSON throws Gson's JsonSyntaxException to the caller.
	 */
	public static Map<String, Object> getJsonData(String Json) {
		Map<String, Object> map = null;
		if (!TextUtils.isEmpty(Json)) {
			Gson gson = new Gson();
			map = gson.fromJson(Json,
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		return map;
	}

	/**
	 * 创建Dialog
	 * 
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		// Dismisses any earlier dialog first, so only one dialog is tracked in pd. Touches outside
		// the dialog do not close it.
		dismissProgressDialog();
		pd = new Dialog(context, R.style.progressdialog);
		pd.setContentView(R.layout.progressbar);
		pd.setCanceledOnTouchOutside(false);
		if (pd != null) {
			pd.show();
		}
	}

	public static void dismissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// pd is cleared even if the dialog was not showing, so a later dismiss is a no-op.
		pd = null;
	}

	/**
	 * 在屏幕底部显示提示
	 * 
	 * @param context
	 * @param msg
	 * @param duration
	 */
	public static void showToast(Context context, String msg, int duration) {
		// Shows the toast at the bottom of the screen. duration is passed straight to
		// Toast.makeText.
		try {
			Toast toast = Toast.makeText(context, msg, duration);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * 用来将asset着的img 转成 Drawable
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Drawable getDrawableFromAssets(Context context,
			String fileName) {
		Drawable dr = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// Returns null if the asset is missing or cannot be decoded. The stream is closed in
			// finally either way.
			dr = Drawable.createFromStream(in, null);
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {

				}
			}
		}
		return dr;
	}

	public static void sendSms(Context context, String msg) {
		try {
			// Opens a messaging app with no recipient and msg prefilled as the body.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:"));
			sendIntent.putExtra("sms_body", msg);
			context.startActivity(sendIntent);

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public static void openEmail(Context context, String email) {
		try {
			String strEmail = email;
			if (!strEmail.startsWith("mailto:")) {
				strEmail = String.format("mailto:%s", strEmail);
			}
			Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(strEmail));
			context.startActivity(data);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public static void startApp(Context context, String appName)
			throws Exception {
		try {

			// getLaunchIntentForPackage returns null when the package has no launcher activity.
			// The resulting startActivity failure is not caught, so it propagates.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(appName);
			context.startActivity(intent);

		} finally {

		}
	}

	public static void skipToCall(Context context, String tel,
			boolean IsFinish) {
		try {
			Uri uri = Uri.parse(String.format("tel:%s", tel));
			// ACTION_DIAL only fills in the dialer and does not place the call.
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. The calling activity is
			// finished only when IsFinish is set and the context is an Activity.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
			if (IsFinish && context instanceof Activity) {
				Activity act = (Activity) context;
				act.finish();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}

	}

	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	public static boolean networkIsAvaiable(final Context context) {
		try {
			boolean isAvaiable = false;
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity != null) {
					// Returns false when there is no active network, or when lookup throws.
					NetworkInfo info = connectivity.getActiveNetworkInfo();
					if (info != null) {
						isAvaiable = info.isConnected();
					}
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			return isAvaiable;
		} finally {

		}
	}

	public static boolean isHome(Context context, String packageName) {
		boolean isHome = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager
					.getRunningTasks(1);
			// Returns true when the top task's package name does not contain packageName as a
			// substring. Any exception gives false.
			isHome = !rti.get(0).topActivity.getPackageName().contains(
					packageName);
		} catch (Exception ex) {
			ex.getMessage();
		}
		return isHome;
	}

	/**
	 * 校验输入数据
	 * 
	 * @param targetObj
	 *            需要校验的数据
	 * @param targetPattern
	 *            校验规则
	 * @return
	 */
	public static boolean validInput(String targetObj, String targetPattern) {
		try {
			// The pattern is compiled on each call. matches() requires the whole string to match,
			// e.g. "\\d+" rejects "123a". A null input or an invalid pattern throws to the caller.
			Pattern regexPattern = Pattern.compile(targetPattern);
			Matcher regexMather = regexPattern.matcher(targetObj);
			return regexMather.matches();
		} finally {

		}
	}

	/**
	 * 设置价格文字并加删除线
	 * 
	 * @param mContext
	 * @param mText
	 * @param mPrice
	 */
	public static void setTextViewFlag(Context mContext, TextView mText,
			String mPrice) {
		mText.setText(String.format(
				mContext.getString(R.string.detail_price_format), mPrice));
		// setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to be
		// turned back on in the next step.
		mText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mText.getPaint().setAntiAlias(true);
	}

}

/*
 * Static Android helpers with no shared pipeline: each method takes a Context, file or stream and
 * returns a value or fires an Intent, wake lock, toast or notification call directly. Most
 * failures are logged through LogUtils and answered with null or a default instead of a thrown
 * exception. The one piece of shared state is the isExit flag, which links successive
 * exitByTwoClick calls. acquireWakeLock and releaseWakeLock must be used as a pair by the caller,
 * and the size conversions all depend on getDensityDpi.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;

/**
 * 通用辅助类
 */
public class CommonUtils {
	/**
	 * Used as the log tag by every LogUtils call here, so entries carry the fully qualified class
	 * name.
	 */
	private static final String TAG = CommonUtils.class.getName();
	/**
	 * Returned by getVersionName when the package lookup fails, so callers never receive null from
	 * it.
	 */
	private static final String DEFAULT_VERSION_NAME = "1.0";
	private CommonUtils() {
	}
	
	/**
	 * 获取唤醒锁
	 * 
	 * @param ctx
	 * @return
	 */
	public static PowerManager.WakeLock acquireWakeLock(Context ctx) {
		// Stays null when the power service is unavailable, so callers must check before using the
		// lock.
		PowerManager.WakeLock objWakeLock = null;
		PowerManager objPowerLock = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		if (null != objPowerLock) {
			// A partial lock keeps the CPU running while the screen may turn off; it is acquired
			// with no timeout and is held until releaseWakeLock is called.
			objWakeLock = objPowerLock.newWakeLock(
					PowerManager.ON_AFTER_RELEASE
							| PowerManager.PARTIAL_WAKE_LOCK, "");
			if (null != objWakeLock) {
				objWakeLock.acquire();
			}
		}

		return objWakeLock;
	}
	
	/**
	 * Builds the class.
	 * 
	 * @param packageName
	 * @param clsName
	 * @return the class
	 */
	public static Class<?> buildClass(String packageName, String clsName) {
		Class<?> objCls = null;
		if (!TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(clsName)) {
			// Joins the parts with a dot, e.g. package "a.b" and class "C" give "a.b.C"; nested
			// classes would need "$" in clsName.
			String strClsPath = String.format("%s.%s",
					packageName, clsName);
			objCls = buildClass(strClsPath);
		}

		return objCls;
	}

	/**
	 * Builds the class.
	 * 
	 * @param clsFullPath
	 * @return the class
	 */
	public static Class<?> buildClass(String clsFullPath) {
		Class<?> objCls = null;
		if (!TextUtils.isEmpty(clsFullPath)) {
			try {
				// Loading a missing class or a class that fails to link is logged and gives null,
				// so callers only need a null check.
				objCls = Class.forName(clsFullPath);
			} catch (ClassNotFoundException e) {
				LogUtils.printLog(TAG, "buildClass", e.getMessage());
			} catch (LinkageError e) {
				LogUtils.printLog(TAG, "buildClass", e.getMessage());
			}
		}
		return objCls;
	}
	
	/**
	 * 构建文件对象
	 * 
	 * @param objBaseDir
	 * @param fileName
	 * @return
	 * @throws IOException 
	 */
	public static File buildFileObject(File objBaseDir, String fileName) throws IOException {
		File objFile = null;
		if(null != objBaseDir && !TextUtils.isEmpty(fileName)) {
			String path = "";
			
			// Splits at the last slash, e.g. "logs/2/app.txt" gives path "logs/2" and name
			// "app.txt".
			if(fileName.contains("/")) {
				path = fileName.substring(0, fileName.lastIndexOf("/"));
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			}
			
			if(TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
				return null;
			} else {
				objFile = new File(objBaseDir, path);
				// Reuses an existing directory or creates every missing parent; the file itself is
				// created empty only when it is absent, so existing content is kept.
				if(objFile.isDirectory() || objFile.mkdirs()) {
					objFile = new File(objFile, fileName);
					if(null != objFile && !objFile.exists()) {
						objFile.createNewFile();
					}
				}
			}
		}
		
		return objFile;
	}
	
	/**
	 * 关闭所有通知栏
	 * 
	 * @param ctx
	 */
	@SuppressWarnings("static-access")
	public static void closeAllNotification(Context ctx) {
		NotificationManager objNotificationMgr = (NotificationManager) ctx
				.getSystemService(ctx.NOTIFICATION_SERVICE);
		if (null != objNotificationMgr) {
			objNotificationMgr.cancelAll();
		}
	}

	/**
	 * Shared across all callers of exitByTwoClick; true means a first press was seen within the
	 * last two seconds.
	 */
	private static Boolean isExit = false;
	
	/**
	 * 通过两次点击退出系统程序（不关闭当前已开启的页面，而是直接退出.因为对于Home这个页面来说，关闭页面可能会造成内存泄漏）
	 * 
	 * @param ctx
	 * @param msg
	 * @param isExitProcess
	 * @param handler
	 */
	public static void exitByTwoClick(Context ctx, String msg,
			boolean isExitProcess, DoubleClickExitCallback handler) {	
		// The first press shows the hint and opens a two-second window; a second press inside that
		// window runs the callback and may end the process.
		if (isExit == false) {
			isExit = true;
			showToast(ctx, msg, Toast.LENGTH_SHORT);
			Timer objTimerExit = new Timer();
			TimerTask objTimerTask = new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			};
			// After 2000 ms the task clears the flag, so a later press starts the cycle again
			// instead of exiting.
			objTimerExit.schedule(objTimerTask, 2000);
		} else {
			handler.execBeforeExit();
			
			// When isExitProcess is false, only the callback runs and the caller decides how to
			// leave.
			if(isExitProcess)
				System.exit(0);
		}
	}
	
	/**
     * 转换成基准尺寸（px）
     * 
     * @param ctx
     * @param size
     * @return
     */
    public static int getBaseSize(Context ctx, int size) {
    	// Converts device pixels to baseline pixels with integer arithmetic, e.g. 30 px at 480 dpi
    	// gives 30*160/480 = 10; results are truncated, so 10 px at 240 dpi gives 6.
    	return size * 160 / getDensityDpi(ctx);
	}
    
    /**
     * 获得基准尺寸对应当前设备的计算尺寸（px）
     * 
     * @param ctx
     * @param size
     * @return
     */
    public static int getCalculatedSize(Context ctx, int size) {
    	// The inverse of getBaseSize, e.g. 10 at 320 dpi gives 320*10/160 = 20; multiplying before
    	// dividing keeps precision until the final truncation.
    	return getDensityDpi(ctx) * size / 160;
	}

	/**
     * 获取密度DensityDpi（DPI）
     * 
     * @param ctx
     * @return
     */
    public static int getDensityDpi(Context ctx) {
    	// 160 is Android's baseline density, so for non-Activity contexts both size conversions
    	// return the input unchanged.
    	int densityDpi = 160;
    	if(ctx instanceof Activity) {
    		DisplayMetrics outMetrics = new DisplayMetrics();
    		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    		densityDpi = outMetrics.densityDpi;
    	}
    	
    	return densityDpi;
    }
    
    /**
     * 获取设备的文本信息
     * 
     * @param ctx
     * @return
     */
	public static String getDeviceConfig(Context ctx) {
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
    	String txDeviceConfig = "";
    	if(null != displayMetrics) {
    		// Produces four newline-separated "label---->value" lines for logging; an empty string
    		// means no metrics were available.
    		txDeviceConfig = 
    				String.format("densityDpi---->%s", displayMetrics.densityDpi)
    				+ "\n"
    				+ String.format("density---->%s", displayMetrics.density)
    				+ "\n"
    				+ String.format("resolution---->%sx%s", displayMetrics.widthPixels, displayMetrics.heightPixels)
    				+ "\n"
    				+ String.format("scaledDensity---->%s", displayMetrics.scaledDensity);
    	}
    	
    	return txDeviceConfig;
    }
	
	/**
     * 获得设备的ID
     * 
     * @param ctx
     * @return
     */
	public static String getDeviceID(Context ctx) {
    	// Reads the per-device Android ID from secure settings; no permission is needed, unlike
    	// getIMEI.
    	return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
	
	/**
	 * 获得当前显示对象
	 * 
	 * @param ctx
	 * @return
	 */
	public static Display getDisplay(Context ctx) {
		Display objDisplay = null;
		
		// Only an Activity exposes a window manager here, so any other Context gives null.
		if(ctx instanceof Activity) {
			objDisplay = ((Activity) ctx).getWindowManager().getDefaultDisplay();
		}
		
		return objDisplay;
	}
	
	/**
	 * 获得设备的IMEI (记得要加上权限:<uses-permission id="android.permission.READ_PHONE_STATE" />)
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getIMEI(Context ctx) {
		TelephonyManager objTelephonyMgr = getTelephonyManager(ctx);
		// Returns null when the telephony service is absent, e.g. on devices without phone
		// hardware.
		return null != objTelephonyMgr ? objTelephonyMgr.getDeviceId() : null;
	}

	/**
	 * 获取上下文指向的包名
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}
	
	/**
	 * 获取电话管理器
	 * 
	 * @param ctx
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * 获取应用版本名称
	 * 
	 * @param ctx
	 * @return string
	 */
	public static String getVersionName(Context ctx) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.printLog(TAG, "getVersionName", e.getMessage());
		}
		// Falls back to the default name when the package lookup throws.
		return null != packageInfo ? packageInfo.versionName : DEFAULT_VERSION_NAME;
	}
	
	/**
	 * 是否在assets文件夹下
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isAssetsFile(String fileName) {
		// Only checks the extension case-insensitively, e.g. "Icon.PNG" is true; it does not look
		// inside the assets folder.
		return (fileName.toLowerCase(Locale.getDefault()).endsWith(".jpg")
				|| fileName.toLowerCase(Locale.getDefault()).endsWith(".png")
				|| fileName.toLowerCase(Locale.getDefault()).endsWith(".xml") || fileName
				.toLowerCase(Locale.getDefault()).endsWith(".txt"));
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param objFile
	 * @param lgSize 文件的大小，传的值要大于0，不然等同于file.exists()
	 * @return boolean
	 */
	public static boolean isExists(File objFile, long lgSize) {
		boolean isTrue = false;
		
		if(null != objFile) {
			// A path that does not exist is neither a file nor a directory, so it falls through to
			// false.
			if(objFile.isFile()) {
				if(0 < lgSize) {
					// A positive size demands an exact byte match, e.g. a 1024-byte file checked
					// with 2048 gives false; directories ignore the size.
					isTrue = objFile.exists() && (objFile.length() == lgSize);
				} else {
					isTrue = objFile.exists();
				}
			} else if(objFile.isDirectory()) {
				isTrue = objFile.exists();
			}
		}
		
		return isTrue;
	}
	
	/**
	 * 判断服务是否已在后台运行
	 * 
	 * @param ctx
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context ctx, String className) {
		boolean isRunning = false;
		ActivityManager objActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if(null != objActivityManager) {	
			// 获得运行服务的结合数量，Integer.MAX_VALUE是为了获得正在运行的所有服务
			List<ActivityManager.RunningServiceInfo> listServiceInfo = objActivityManager.getRunningServices(Integer.MAX_VALUE);
			if(null != listServiceInfo && !listServiceInfo.isEmpty()) {
				for (ActivityManager.RunningServiceInfo objRunningServiceInfo : listServiceInfo) {
					// Compares against the fully qualified class name of each running service, so
					// className must include the package.
					if(className.equals(objRunningServiceInfo.service.getClassName())) {
						isRunning = true;
						break;
					}
				}
				listServiceInfo.clear(); listServiceInfo = null;
			}
			
		}
		
		return isRunning;
	}
	
	/**
	 * 打开邮箱地址
	 * 
	 * @param ctx
	 * @param txUrl
	 */
	public static void openEmail(Context ctx, String txUrl) {
		if (!TextUtils.isEmpty(txUrl)) {
			// A bare address gets the mailto: scheme so the view Intent resolves to a mail app.
			Uri uri = Uri.parse(!txUrl.startsWith("mailto:") ? String.format("mailto:%s", txUrl) : txUrl);
			Intent objIntent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(objIntent);
		}
	}
	
	/**
	 * 打开网址
	 * 
	 * @param ctx
	 * @param txUrl
	 */
	public static void openUrl(Context ctx, String txUrl) {
		if (!TextUtils.isEmpty(txUrl)) {
			Uri uri = Uri.parse(!txUrl.startsWith("http://") && !txUrl.startsWith("https://") ? String.format("http://%s", txUrl) : txUrl);
			Intent objIntent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(objIntent);
		}
	}

	/**
	 * 打印出设备支持的感应器
	 * 
	 * @param ctx
	 */
	public static void printSupportedSensors(Context ctx) {
		SensorManager objSensorMgr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		if(null != objSensorMgr) {
			List<Sensor> listSensor = objSensorMgr.getSensorList(Sensor.TYPE_ALL);
			for(Iterator<Sensor> iterator = listSensor.iterator(); iterator.hasNext(); ) {
				Sensor objSensor = iterator.next();
				// Writes to standard output rather than LogUtils, one line per sensor the device
				// reports.
				System.out.println(String.format("Name:%s", objSensor.getName()));
			}
		}
	}
	
	/**
	 * 读assets目录下的文件内容
	 * 
	 * @param objAssetManger
	 * @param strFileName
	 * @return the string
	 */
	public static String readText(AssetManager objAssetManger, String strFileName) {
		InputStream objInputStream = null;
		try {
			// If the asset cannot be opened, the method returns null rather than an empty string.
			objInputStream = objAssetManger.open(strFileName);
		} catch (IOException e) {
			LogUtils.printLog(TAG, "readText", e.getMessage());
		}

		String txStr = null;
		if (null != objInputStream) {
			byte[] r = new byte[8192];
			ByteArrayOutputStream objStr = new ByteArrayOutputStream();

			try {
				int len = -1;
				// Copies in 8 KB chunks until end of stream; an error mid-read is logged and
				// whatever was read is still returned.
				while (-1 != (len = objInputStream.read(r))) {
					objStr.write(r, 0, len);
				}
			} catch (IOException e) {
				LogUtils.printLog(TAG, "readText", e.getMessage());
			} finally {
				if (null != objInputStream) {
					try {
						objInputStream.close();
					} catch (IOException e) {
						LogUtils.printLog(TAG, "readText:close", e.getMessage());
					}
				}
			}

			// Decodes the collected bytes as UTF-8 only after the stream is closed, so assets in
			// another encoding will be decoded incorrectly.
			txStr = new String(objStr.toByteArray(), Charset.forName("UTF-8"));
		}

		return txStr;
	}

	/**
	 * 释放唤醒锁
	 * 
	 * @param lock
	 */
	public static void releaseWakeLock(PowerManager.WakeLock lock) {
		if (null != lock) {
			lock.release();
		}
	}
	
	/**
	 * @param context
	 * @param id
	 * @param intDuration
	 */
	public static void showToast(Context context, int id, int intDuration) {
		// Resolves the string resource and hands it to the text overload, so both overloads show
		// the toast at the bottom.
		showToast(context, context.getString(id), intDuration);
	}
	
	/**
	 * 底部弹出toast
	 * 
	 * @param context
	 * @param strText
	 * @param intDuration
	 */
	public static void showToast(Context context, String strText, int intDuration) {
		Toast toast = Toast.makeText(context, strText, intDuration);
		// Anchors the toast to the bottom edge with no offset.
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * 跳转到拨号页面并填入电话号码
	 * 
	 * @param ctx
	 * @param phone
	 * @param isFinish
	 */
	public static void skipToCall(Context ctx, String phone, boolean isFinish) {
		Uri uri = Uri.parse(String.format("tel:%s", phone));

		// ACTION_DIAL only fills in the dialer and places no call, so it needs no call permission.
		Intent btnIntent = new Intent(Intent.ACTION_DIAL, uri);
		// The new-task flag lets a non-Activity context such as a service or the application start
		// the dialer.
		btnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ctx.startActivity(btnIntent);
		
		if (isFinish) {
			// Finishing applies only when the context is an Activity; other contexts ignore
			// isFinish.
			if (ctx instanceof Activity) {
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * 启动应用
	 * 
	 * @param ctx
	 * @param strPackageName
	 */
	public static void startApp(Context ctx, String strPackageName) {
		// Returns null when the package is not installed or has no launcher activity, and the
		// method then does nothing.
		Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(strPackageName);
		if (null != launchIntent) {
			ctx.startActivity(launchIntent);
		}
	}
	
	/**
	 * 把输入流的数据转到输出流里
	 * 
	 * @param objInputStream
	 * @param objOutputStream
	 * @throws IOException
	 * @throws IndexOutOfBoundsException
	 */
	public static void writeStream(InputStream objInputStream,
			OutputStream objOutputStream) throws IOException,
			IndexOutOfBoundsException {
		// Copies in 8 KB chunks and flushes once at the end; neither stream is closed, so the
		// caller owns both.
		byte[] r = new byte[8192];
		int len = -1;
		while (-1 != (len = objInputStream.read(r))) {
			objOutputStream.write(r, 0, len);
		}
		objOutputStream.flush();
	}
}

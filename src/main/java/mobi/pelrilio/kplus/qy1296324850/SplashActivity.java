/*
 * Runs the app's launch screen: it records the screen size, registers the device when no serial
 * number is stored yet, then fetches the menu and theme configuration and opens the matching main
 * screen. onCreate calls initApp, which either calls updateAppConfig directly or only after a
 * successful registration. UpdateAppRunnable reads the cached JSON on an executor thread and posts
 * CheckAppConfigRunnable back through mHandler; checkAppConfig's result is written to disk by
 * CacheAppConfigRunnable, which then posts skipToMain. Every failure in the config request calls
 * skipToMain directly, which builds the shared ThemeConfig state from whatever JSON is on disk.
 * Separately, AsyncCheckUpdate fetches update XML, parses it with getData and may set
 * CommonUtil.isVersionUpdate.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1296324850.bean.AccountInfo;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.CheckAppUpdate;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.HttpHandler;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

import org.xmlpull.v1.XmlPullParser;

/**
 * Worker threads never call skipToMain or checkAppConfig themselves; they hand control back to the
 * thread that built mHandler, so ThemeConfig and activity changes happen there.
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Created in the constructor, so it posts to the looper of the thread that creates the
	 * activity; both worker runnables depend on it to get back to that thread.
	 */
	private Handler mHandler;
	private Context mContext;
	/**
	 * Kept only so onDestroy can cancel the background jobs; each stays null until its job is
	 * submitted.
	 */
	private Future<?> mUpdateFuture;
	private Future<?> mCacheFuture;
	/**
	 * Lower-case theme names; skipToMain upper-cases the first letter and loads that class from
	 * the app package, e.g. "waterfall" opens "<package>.Waterfall".
	 */
	private static final String[] mThemeArray =
	{
		"tab",
		"side",
		"metro",
		"wheel",
		"mixninepatch",
		"ninepatch",
		"slide",
		"sidebar",
		"cinema",
		"waterfall",
		"graycontracted"
	};
	
	public SplashActivity()
	{
		super();
		
		mHandler = new Handler();
		mUpdateFuture = null;
		mCacheFuture = null;
	}
	
	/**
	 * Requests the config from a URL built from the cached date stamp and the API path. A response
	 * is cached to disk before skipToMain runs; no network, an error or an empty reply go straight
	 * to skipToMain, which then uses the older cache.
	 */
	private void checkAppConfig(String dateStr, final String apiPath)
	{
		mHttpGet.handleReq(JLCommonUtils.getApiUrl(getApplicationContext(),
				mPrefUtils,
				dateStr,
				apiPath),
				new AsyncGetHandleCallback()
		{

			@Override
			public void init(Context paramContext)
			{
				
			}

			@Override
			public void handleUnavailableNetwork(Context paramContext)
			{
				skipToMain();
			}

			@Override
			public void handleResult(Context paramContext,
									String paramString,
									Map<String, Object> paramMap)
			{
				cacheAppConfig(paramString);
			}

			@Override
			public void finish(Context paramContext)
			{
				
			}

			@Override
			public void handleError(Context paramContext, String paramString)
			{
				skipToMain();
			}

			@Override
			public void handleEmpty(Context paramContext)
			{
				skipToMain();
			}
			
		});
	}
	
	/**
	 * Reading the cached JSON happens on the shared executor of mHttpPost, so the file read stays
	 * off the calling thread.
	 */
	private void updateAppConfig(Context paramContext)
	{
		mUpdateFuture = mHttpPost.getmExecutorService()
								.submit(new UpdateAppRunnable(paramContext));
	}
	
	/**
	 * Writes the downloaded JSON in the background; the Future is kept so onDestroy can interrupt
	 * the write.
	 */
	private void cacheAppConfig(String paramString)
	{
		mCacheFuture = mHttpPost.getmExecutorService()
								.submit(new CacheAppConfigRunnable(getApplicationContext(),
																paramString));
	}
	
	/**
	 * Email and short message start enabled and every other target disabled; a target is switched
	 * on only when all of its required config entries exist and are non-empty. The first two
	 * groups need an appkey, appsecret and redirecturl, and the wechat_appid and qq groups each
	 * turn on two targets at once. With no config the map is left untouched.
	 */
	private void setShareOpenStatus()
	{
		
		if(ThemeConfig.config != null)
		{
			ThemeConfig.shareOpenStatus = new HashMap<String, Boolean>();
			ThemeConfig.shareOpenStatus.put("sinaweibo", false);
			ThemeConfig.shareOpenStatus.put("tencentweibo", false);
			ThemeConfig.shareOpenStatus.put("wechat", false);
			ThemeConfig.shareOpenStatus.put("moments", false);
			ThemeConfig.shareOpenStatus.put("qzone", false);
			ThemeConfig.shareOpenStatus.put("qq", false);
			ThemeConfig.shareOpenStatus.put("email", true);
			ThemeConfig.shareOpenStatus.put("shortmsg", true);
			
			if(ThemeConfig.config.containsKey("sinaweibo_appkey") && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_appkey")) &&
					   ThemeConfig.config.containsKey("sinaweibo_appsecret") && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_appsecret")) &&
					   ThemeConfig.config.containsKey("sinaweibo_redirecturl") && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_redirecturl")))
			{
				ThemeConfig.shareOpenStatus.put("sinaweibo", true);
			}
			
			if(ThemeConfig.config.containsKey("tencentweibo_appkey") && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_appkey")) &&
					   ThemeConfig.config.containsKey("tencentweibo_appsecret") && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_appsecret")) &&
					   ThemeConfig.config.containsKey("tencentweibo_redirecturl") && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_redirecturl")))
			{
				ThemeConfig.shareOpenStatus.put("tencentweibo", true);
			}
			
			if(ThemeConfig.config.containsKey("wechat_appid") && !TextUtils.isEmpty(ThemeConfig.config.get("wechat_appid")))
			{
				ThemeConfig.shareOpenStatus.put("wechat", true);
				ThemeConfig.shareOpenStatus.put("moments", true);
			}
			
			if(ThemeConfig.config.containsKey("qq_appid") && !TextUtils.isEmpty(ThemeConfig.config.get("qq_appid")) && 
					   ThemeConfig.config.containsKey("qq_appkey") && !TextUtils.isEmpty(ThemeConfig.config.get("qq_appkey")))
			{
				ThemeConfig.shareOpenStatus.put("qzone", true);
				ThemeConfig.shareOpenStatus.put("qq", true);
			}
			
		}
	}
	
	/**
	 * Applies the cached JSON to ThemeConfig and leaves the splash screen; with no cached JSON it
	 * shows a parse error and just finishes.
	 */
	private void skipToMain()
	{
		// 检查后台服务是否启动
		boolean serviceRunning = CommonUtils.isServiceRunning(getApplicationContext(),
				String.format("%s.%s",
						CommonUtils.getPackageName(getApplicationContext()),
						"LocationService"));
		// The location service is started only when it is not already running, so a repeated
		// launch does not start it twice.
		if (!serviceRunning)
		{
			Intent startLocationService = new Intent(
					getApplicationContext(), LocationService.class);
			startService(startLocationService);
		}
		CommonUtil.reloadXmppService(this);
		boolean jumpActivity = false;
		
		final String jsonStr = JLCommonUtils.readJsonData(getApplicationContext());
		
		if (!TextUtils.isEmpty(jsonStr))
		{
			final JLHttpGetResEntity containerEntity =
					new JLHttpGetResEntity(jsonStr);
			
			// 获取缓存数据中的数据
			ThemeConfig.barlist = containerEntity.getAppBarOrMenu("bar");
			ThemeConfig.menulist = containerEntity.getAppBarOrMenu("menu");
			ThemeConfig.theme = containerEntity.getAppTheme();
			ThemeConfig.downloadColor = containerEntity.getAppColor();
			
			final String currColor = CommonUtil.getSharePreferences(this, getString(R.string.color));
			final String xmlColor = getString(R.string.app_color);
			
			File keyFile = KplusApp.mFileOperate.getFile("/"+ThemeConfig.downloadColor);
			File oldFile = KplusApp.mFileOperate.getFile("/"+currColor);
			
			// Colour choice: with no saved colour, the XML resource colour wins, otherwise the
			// downloaded one, and the downloaded colour is saved. With a saved colour, e.g. saved
			// "blue" and downloaded "red", a non-empty "/red" folder gives red, otherwise a
			// non-empty "/blue" folder gives blue, otherwise the same fallback as the first case
			// applies.
			if (TextUtils.isEmpty(currColor))
			{
				if(!TextUtils.isEmpty(xmlColor))
					ThemeConfig.color = xmlColor;
				else
					ThemeConfig.color = containerEntity.getAppColor();
				
				CommonUtil.setSharePreferences(this, getString(R.string.color), ThemeConfig.downloadColor);
			}
			else if(keyFile.exists() && keyFile.isDirectory() && keyFile.listFiles()!=null && keyFile.listFiles().length > 0)
			{
				ThemeConfig.color = ThemeConfig.downloadColor;
			}
			else if(oldFile.exists() && oldFile.isDirectory() && oldFile.listFiles()!=null && oldFile.listFiles().length > 0)
			{
				ThemeConfig.color = currColor;
			}
			else
			{
				if(!TextUtils.isEmpty(xmlColor))
					ThemeConfig.color = xmlColor;
				else
					ThemeConfig.color = containerEntity.getAppColor();
			}
			// Must be set before setShareOpenStatus, which does nothing while config is null.
			ThemeConfig.config = containerEntity.getAppConfig();
			JLCommonUtils.setColor();
			
			//分享状态
			setShareOpenStatus();
			
			if(!TextUtils.isEmpty(ThemeConfig.theme))
			{
				String theme = ThemeConfig.theme;
				
				// Normalises the theme name: a leading "rise" and a trailing "1" are removed, so
				// "risewaterfall1" becomes "waterfall1" and then "waterfall".
				String temp = "";
				if(theme.length()>4)
				{
					temp = theme.substring(0, 4);
				}
				else
					temp = theme;
				
				if("rise".equals(temp))
				{
					theme = ThemeConfig.theme.substring(4, ThemeConfig.theme.length());
				}
				else
					theme = ThemeConfig.theme;
				
				// The emptiness check matters for a theme of exactly "rise", which is empty after
				// stripping; it then matches nothing and falls back to Metro.
				if(!TextUtils.isEmpty(theme) && "1".equals(theme.substring(theme.length()-1, theme.length()))) 
					theme = theme.substring(0, theme.length()-1);
				
				for(int i=0;i<mThemeArray.length;i++)
				{
					if(theme.equals(mThemeArray[i]))
					{
						StringBuilder className = new StringBuilder(mThemeArray[i]);
						className.setCharAt(0,
								Character.toUpperCase(className.charAt(0)));

						String acticitiesName = className.toString();
						
						if (!TextUtils.isEmpty(acticitiesName))
						{
							// If the class cannot be loaded, the exception is swallowed and
							// jumpActivity stays false, so the Metro fallback below still runs.
							try
							{
								Intent intent = new Intent(this,
										Class.forName(String
												.format("%s.%s",
														getPackageName(),
														acticitiesName)));
								startActivity(intent);
								finish();
								jumpActivity = true;
							}
							catch (Exception e)
							{

							}
						}
						// Stops at the first name that matches, whether or not the launch worked.
						break;
					}
				}
				
				if(!jumpActivity)
				{
					CommonUtil.changeActivity(this, Metro.class);
					finish();
				}
				
			}
			else
			{
				CommonUtil.changeActivity(this, Metro.class);
				finish();
			}
			
			// Incremented only on the path where cached JSON existed and a screen was opened.
			KplusApp.sort++;
		}
		else
		{
			CommonUtils.showToast(this, R.string.error_parse_msg, 1);
			finish();
		}		
	}
	
	/**
	 * Must run before updateAppConfig, because mContext is set here and compareToVersion reads it
	 * later.
	 */
	private void initApp()
	{
		mContext = this;
		
		WindowManager wm = (WindowManager) getWindowManager();
		
		// Stored in shared Constants so other screens can read the size without a window.
		Constants.screenwidth = wm.getDefaultDisplay().getWidth();
		Constants.screenheight = wm.getDefaultDisplay().getHeight();
		
		// Registration runs only while no serial number is saved. On success it saves the account
		// fields and continues with updateAppConfig. With no network or on failure it shows a
		// toast and finishes the activity, so the config check never starts.
		if (TextUtils.isEmpty(mPrefUtils.getData(R.string.pref_sn, null)))
		{
			HashMap<String, String> senderMessage =
					new HashMap<String, String>();
			
			String os = Build.VERSION.RELEASE;
			// Gives values such as "android 4.4"; when RELEASE is null the entry is stored as
			// null.
			if (os != null)
				os = String.format("android %s", os);
			
			String resolution =
					String.format("%sx%s",
							getResources().getDisplayMetrics().widthPixels,
							getResources().getDisplayMetrics().heightPixels);
			
			senderMessage.put("key", CommonUtils.getDeviceID(this));
			senderMessage.put("os", os);
			senderMessage.put("resolution", resolution);
			senderMessage.put("brand", Build.BRAND);
			// These three hardware fields are always sent as the fixed text "0".
			senderMessage.put("cpu", "0");
			senderMessage.put("memory", "0");
			senderMessage.put("hardware", "0");
			
			mHttpPost.handleReq(JLCommonUtils.getShortApiUrl(
					getApplicationContext(),
					"/ClientRegister"),
					senderMessage,
					new AsyncPostHandleCallback()
					{
						
						@Override
						public void init(Context paramContext)
						{
							
						}
						
						@Override
						public void handleUnavailableNetwork(
								Context paramContext)
						{
							CommonUtils.showToast(paramContext,
									R.string.network_unavaiable,
									0);
							((Activity) paramContext).finish();
						}
						
						@Override
						public void handleSuccess(Context paramContext,
												Object paramObject)
						{
							@SuppressWarnings("unchecked")
							Map<String, Object> data =
									(Map<String, Object>) paramObject;
							// Each field is saved only when present and non-empty; missing ones
							// leave the AccountInfo field unset and keep any earlier serial
							// number.
							if (data.containsKey("sncode")
								&& !TextUtils.isEmpty(data.get("sncode")
														.toString()))
							{
								mPrefUtils.saveData(R.string.pref_sn, data
										.get("sncode").toString());
							}
							
							AccountInfo ai = new AccountInfo();
							if (data.containsKey("username")
								&& !TextUtils.isEmpty(data.get("username")
														.toString()))
							{
								ai.setUserName(data.get("username").toString());
								CommonUtil.setSharePreferences(SplashActivity.this, getString(R.string.pref_username), data.get("username")
														.toString());
							}
							if (data.containsKey("password")
								&& !TextUtils.isEmpty(data.get("password")
														.toString()))
							{
								ai.setPassword(data.get("password").toString());
							}
							if (data.containsKey("link")
								&& !TextUtils.isEmpty(data.get("link")
														.toString()))
							{
								ai.setMemberId(data.get("link").toString());
							}
							
							// The account is saved before updateAppConfig, so the later config
							// request can use the new registration.
							JLCommonUtils.saveAccountInfo(mPrefUtils, ai);
							
							updateAppConfig(paramContext);
						}
						
						@Override
						public void handleFailure(Context paramContext,
												String paramString)
						{
							CommonUtils.showToast(paramContext,
									R.string.error_http_req,
									0);
							((Activity) paramContext).finish();
						}
						
						@Override
						public void finish(Context paramContext)
						{
							
						}
					});
			
		}
		else
		{
			updateAppConfig(getApplicationContext());
		}
	}
	
	/**
	 * The update check runs alongside the config flow and is started only when the network is
	 * available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		ComponentsManager.getComponentManager().pushComponent(this);
		
		initApp();
		
		if(CommonUtil.networkIsAvaiable(this))
			new AsyncCheckUpdate(this, getString(R.string.app_id)).execute();
	}
	
	@Override
	protected void onDestroy()
	{
		// cancel(true) interrupts a worker that is still running; a job that has already finished
		// is unaffected.
		if (mUpdateFuture != null)
		{
			mUpdateFuture.cancel(true);
		}
		
		if (mCacheFuture != null)
		{
			mCacheFuture.cancel(true);
		}
		
		super.onDestroy();
	}
	
	/**
	 * Picks the date stamp for the config request: the one inside the cached JSON, or the
	 * init_request_time resource when there is no cache.
	 */
	private class UpdateAppRunnable implements Runnable
	{
		
		private Context mContext;
		
		public UpdateAppRunnable(Context paramContext)
		{
			super();
			mContext = null;
			
			mContext = paramContext;
		}
		
		@Override
		public void run()
		{
			final String jsonStr = JLCommonUtils.readJsonData(mContext);
			String dateStr = "";
			if (!TextUtils.isEmpty(jsonStr))
			{
				JLHttpGetResEntity containerEntity =
						new JLHttpGetResEntity(jsonStr);
				dateStr = containerEntity.getDateStr();
			}
			else
			{
				dateStr = mContext.getString(R.string.init_request_time);
			}
			
			// Posting through mHandler moves the network request back to the handler's thread.
			mHandler.post(new CheckAppConfigRunnable(mContext, dateStr));
		}
	}
	
	/**
	 * Also falls back to init_request_time when the cached JSON exists but gives an empty date.
	 */
	private class CheckAppConfigRunnable implements Runnable
	{
		private Context mContext;
		private String mDateStr;
		
		public CheckAppConfigRunnable(Context paramContext, String paramString)
		{
			super();
			mContext = null;
			mDateStr = null;
			
			mContext = paramContext;
			mDateStr =
					TextUtils.isEmpty(paramString) ? mContext
							.getString(R.string.init_request_time)
							: paramString;
		}
		
		@Override
		public void run()
		{
			checkAppConfig(mDateStr, "/app/android/menu/");
		}
	}

	/**
	 * The data is written to app_dir/data_file. When KplusApp.mFileOperate is null the write is
	 * skipped, but skipToMain still runs and reads whatever file is already there.
	 */
	private class CacheAppConfigRunnable implements Runnable
	{
		private Context mContext;
		private String mResult;
		
		public CacheAppConfigRunnable(Context paramContext,
									String paramString)
		{
			super();
			mContext = null;
			mResult = null;
			
			mContext = paramContext;
			mResult = paramString;
		}
		
		@Override
		public void run()
		{
			if (KplusApp.mFileOperate != null)
			{
				KplusApp.mFileOperate.copyData(mResult, String.format("%s/%s",
						mContext.getString(R.string.app_dir),
						mContext.getString(R.string.data_file)));
			}
			
			// skipToMain starts and finishes activities, so it is posted back rather than called
			// on the executor thread.
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					skipToMain();
				}
			});
		}
	}
	
	/**
	 * The menu key is consumed so it does nothing on this screen; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(final int paramInt, KeyEvent paramKeyEvent)
	{
		if (paramInt == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	
	/**
	 * Turns update XML into a list of maps, one per item element, where each child tag name maps
	 * to its URL-decoded text. For example "<root><item><AppVer>1.2</AppVer></item></root>" gives
	 * [{AppVer=1.2}]. The callback runs once on the calling thread, with the partial list if
	 * parsing throws.
	 */
	private void getData(final Context context,
						final String reqJson,
						 CheckAppUpdate.AppUpdateXmlHandlerCallBack callBack) {

		StringReader sr = null;
		List<HashMap<String, String>> list = null;
		
		try {
			list = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> hash = null;
			XmlPullParser pullparser = Xml.newPullParser();
			sr = new StringReader(reqJson);
			pullparser.setInput(sr);
			int event = pullparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = pullparser.getName();
					if ("item".equals(name)) {
						hash = new HashMap<String, String>();
					}
					// nextText reads the child's text and stops on its end tag, so the END_TAG
					// case below only acts on item closings.
					if (!"root".equals(name) && !"item".equals(name)) {
						hash.put(name,
								URLDecoder.decode(pullparser.nextText(), "UTF-8"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(pullparser.getName())) {
						// A map is added to the list only when its item element closes, so an item
						// cut off by a parse error is not reported.
						list.add(hash);
						if (hash != null) {
							hash = null;
						}
					}
					break;
				}
				event = pullparser.next();
			}
			callBack.successHandler(list);
		} catch (Exception e) {
			// report whatever was parsed before the failure
			callBack.successHandler(list);
		} finally {
			if (sr != null)
				sr.close();
		}
	};
	
	/**
	 * Compares versions as integers after removing dots and padding a single digit with "0". For
	 * example a remote "2" becomes 20 and a local "1.5" becomes 15, so this returns true. It
	 * returns false for a null or empty remote version, or for an equal or lower one.
	 */
	private boolean compareToVersion(String version)
	{
		if(version!=null && !"".equals(version)) {
			
			String localVersion = CommonUtil.getVersionName(mContext);
			
			if(localVersion.contains(".")) {
				localVersion = localVersion.replace(".", "");
			}
			
			if(version.contains(".")) {
				version = version.replace(".", "");
			}
			
			if(version.length() == 1) {
				version = version + "0";
			}
			
			if(localVersion.length() == 1) {
				localVersion = localVersion + "0";
			}
			
			Integer verInt = Integer.valueOf(version);
			Integer localInt = Integer.valueOf(localVersion);
			
			if(verInt > localInt) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The URL is the checkupdate_api_url resource formatted with the app id.
	 */
	class AsyncCheckUpdate extends AsyncTask<String, Integer, String>
	{

		private Context mContext;
		private String mUrl;
		
		public AsyncCheckUpdate(Context context, String AppId)
		{
			
			mContext = context;
			mUrl = String.format(mContext.getString(R.string.checkupdate_api_url), AppId);
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// Any failure leaves the result empty, so onPostExecute does nothing.
			String result = "";
			
			try {
				
				HttpHandler httpHandler = new HttpHandler(mContext);
				result = httpHandler.httpGetRequest(mUrl);
				
			} catch(Exception e) {
				
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			if(result !=null && !"".equals(result))
			{
				getData(mContext, result, new CheckAppUpdate.AppUpdateXmlHandlerCallBack() {
			
					@Override
					public void successHandler(List<HashMap<String, String>> list)
					{
						if(list == null || list.size()==0)
						{
							return;
						}
					
						// Only the first item is read. The flag must be "0" and the remote version
						// higher for isVersionUpdate to become true; nothing here ever sets it
						// back to false.
						String updateFlag = list.get(0).get("AppIsNeed");
						String version = list.get(0).get("AppVer");
						
						if("0".equals(updateFlag))
						{
							if(compareToVersion(version))
								CommonUtil.isVersionUpdate = true;
						}
					}
				});
			}
		}
		
	}
}

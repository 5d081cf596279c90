/*
 * Checks a remote service for a newer app version as soon as it is constructed, and offers a
 * download. An AsyncTask fetches an XML reply for the app id, processXmlData turns each item into
 * a map, and the callback reads the first item to decide between an update dialog and a toast.
 * Accepting the dialog hands the download URL to DownloadAppService through CommonUtil.appUrl. In
 * auto mode the check stays silent unless a newer version exists.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Xml;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.R;

import org.xmlpull.v1.XmlPullParser;

public class CheckAppUpdate {
	private Context mContext;
	/**
	 * When true, no progress dialog and no "no update" or "network" toasts are shown; only the
	 * update dialog can appear.
	 */
	private boolean mIsAutoUpdate = false;
	private ProgressDialog dialog;
	private final String TAG = "mobi.pelrilio.trade.qy1296324850.update.CheckAppUpdate";

	public CheckAppUpdate(Context context, boolean isAutoUpdate) {
		mIsAutoUpdate = isAutoUpdate;
		mContext = context;

		new AsyncCheckUpdate(mContext, mContext.getString(R.string.app_id))
				.execute();
	}

	/**
	 * Each item element becomes a map from its child tag names to their URL-decoded text. The
	 * callback runs on success and on any exception, and it receives whatever items were completed
	 * before the failure, which may be an empty list.
	 */
	private void processXmlData(Context context, String xmlString,
			AppUpdateXmlHandlerCallBack callBack) {
		List<HashMap<String, String>> infos = null;
		StringReader reader = null;
		try {
			infos = new ArrayList<HashMap<String, String>>();
			XmlPullParser parser = Xml.newPullParser();
			reader = new StringReader(xmlString);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			HashMap<String, String> currentItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("item".equals(name)) {
						currentItem = new HashMap<String, String>();
					}
					// nextText reads the element's text and moves to its end tag, so the END_TAG
					// case below only ever matches item ends. A child tag that appears before any
					// item start leaves currentItem null; the put then throws, and the catch
					// returns the items gathered so far.
					if (!("root".equals(name) || "item".equals(name)))
						currentItem.put(name,
								URLDecoder.decode(parser.nextText(),
										"UTF-8"));
					break;
				case XmlPullParser.END_TAG:
					// The item is stored only when its closing tag is reached, so an item that is
					// cut off is never added.
					if ("item".equals(parser.getName())) {
						infos.add(currentItem);
						if (currentItem != null) {
							currentItem = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}
			callBack.successHandler(infos);
		} catch (Exception ex) {
			LogUtils.printLog(TAG, "getData", ex.getMessage());
			callBack.successHandler(infos);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

	}

	public interface AppUpdateXmlHandlerCallBack {
		public void successHandler(List<HashMap<String, String>> objects);
	}

	/**
	 * Compares versions by removing the dots and comparing the digits as integers, padding a
	 * single digit with "0". For example, new "2" becomes "20" and current "1.9" becomes "19", so
	 * 20 > 19 returns true. Null or empty input returns false.
	 */
	private boolean compareToVersion(String versionString) {
		if (versionString == null || "".equals(versionString)) {
			return false;
		}
		String curVersion = CommonUtil.getVersionName(mContext);

		String newVersionString = versionString;
		if (curVersion.contains("."))
			curVersion = curVersion.replace(".", "");
		if (newVersionString.contains("."))
			newVersionString = newVersionString.replace(".", "");
		if (newVersionString.length() == 1)
			newVersionString = newVersionString + "0";
		if (curVersion.length() == 1)
			curVersion = curVersion + "0";
		int newVersionNum = Integer.valueOf(newVersionString).intValue();
		int curVersionNum = Integer.valueOf(curVersion).intValue();
		if (newVersionNum > curVersionNum) {
			return true;
		} else {
			return false;
		}
	}

	private void showProgressDialog() {
		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(android.R.style.Theme_Dialog);
		dialog.setMessage(mContext.getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showAlertDialog(String version, String content, final String appUrl,
			boolean couldForceDownload) {
		// Forced updates get only a confirm button, with no cancel button.
		if (couldForceDownload) {
			new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(String.format(mContext.getString(R.string.check_ver), version))
					.setMessage(content)
					.setPositiveButton(
							mContext.getString(R.string.checkupdate_button_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The URL is passed through a static field because the service
									// is started with a bare Intent that carries no extras.
									CommonUtil.appUrl = appUrl;
									mContext.startService(new Intent(mContext,
											DownloadAppService.class));
								}
							}).show();
		} else {
			new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(String.format(mContext.getString(R.string.check_ver), version))
					.setMessage(content)
					.setPositiveButton(
							mContext.getString(R.string.checkupdate_button_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommonUtil.appUrl = appUrl;
									mContext.startService(new Intent(mContext,
											DownloadAppService.class));
								}
							})
					.setNegativeButton(
							mContext.getString(R.string.checkupdate_button_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Runs as an inner class so it can read mIsAutoUpdate and use the outer dialog helpers. Its
	 * own mContext shadows the outer one but holds the same Context.
	 */
	class AsyncCheckUpdate extends AsyncTask<String, Integer, String> {
		private Context mContext;
		private String mUrl;

		public AsyncCheckUpdate(Context context, String appId) {
			mContext = context;
			// The update URL comes from formatting the checkupdate_api_url resource with the app
			// id.
			mUrl = String.format(mContext.getString(R.string.checkupdate_api_url),
					appId);
		}

		@Override
		protected void onPreExecute() {
			if (!mIsAutoUpdate) {
				showProgressDialog();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty on any failure, and onPostExecute treats an empty result as a network
			// problem.
			String result = "";
			try {
				result = new HttpHandler(mContext).httpGetRequest(mUrl);
			} catch (Exception ex) {
				LogUtils.printLog(TAG, "AsyncCheckUpdate", ex.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!mIsAutoUpdate) {
				closeProgressDialog();
			}
			if (result != null && !"".equals(result)) {
				processXmlData(mContext, result,
						new AppUpdateXmlHandlerCallBack() {

							@Override
							public void successHandler(
									List<HashMap<String, String>> objects) {
								// Only the first item is read. AppIsNeed "0" means an optional
								// update and "1" a forced one, while "-1" means no update; any
								// other value does nothing.
								if(objects != null && objects.size() !=0){
									if ("0".equals(objects.get(0).get("AppIsNeed"))) {
										boolean isNew = compareToVersion(objects.get(0).get("AppVer"));
										if (isNew) {
											showAlertDialog(objects.get(0).get("AppVer"),
													objects.get(0).get("AppUpdateintro"),
													objects.get(0).get("AppDown"),false);
										} else if (!mIsAutoUpdate){
											Toast.makeText(
													mContext,
													mContext.getString(R.string.checkupdate_unavaiable_update_msg),
													Toast.LENGTH_LONG).show();
										}
									} else if ("1".equals(objects.get(0).get("AppIsNeed"))) {
										boolean isNew = compareToVersion(objects.get(0).get("AppVer"));
										if (isNew) {
											showAlertDialog(objects.get(0).get("AppVer"),
													objects.get(0).get("AppUpdateintro"),
													objects.get(0).get("AppDown"),true);
										} else if (!mIsAutoUpdate){
											Toast.makeText(
													mContext,
													mContext.getString(R.string.checkupdate_unavaiable_update_msg),
													Toast.LENGTH_LONG).show();
										}
									} else if ("-1".equals(objects.get(0).get("AppIsNeed"))){
										if (!mIsAutoUpdate) {
											
											Toast.makeText(mContext,
													mContext.getString(R.string.checkupdate_unavaiable_update_msg),
													Toast.LENGTH_LONG).show();
										}
									}
								}else {
									if (!mIsAutoUpdate) {
										Toast.makeText(mContext,
												mContext.getString(R.string.checkupdate_network_unavailable_msg),
												Toast.LENGTH_LONG).show();
									}
								}
								 
							}
						});
			} else {
				if (!mIsAutoUpdate) {
					Toast.makeText(mContext,
							mContext.getString(R.string.checkupdate_network_unavailable_msg),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

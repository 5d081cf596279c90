package mobi.pelrilio.kplus.qy1296324850.utils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.R;

/**
 * 该类的功能是下载App
 */
public class DownloadAppService extends Service {
	private final String TAG = "mobi.pelrilio.trade.qy1296324850.update.DownloadAppService";
	/** 下载完成的广播接收器 */
	private DownloadCompleteReceiver receiver = null;
	private String appUrl;
	private File apkFile;
	private String apkName;

	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		receiver = new DownloadCompleteReceiver();
		// The receiver is registered before the download is queued, so it is already listening
		// when the completion broadcast arrives.
		registerReceiver(receiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterBroadcastReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** 下载完成接收器 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any download-complete broadcast is handled, not only this service's download id.
			// Success is judged only by apkFile existing.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				if (apkFile != null && apkFile.exists()) {
					Intent install = new Intent();
					// A Service is not an Activity, so the installer can be started only with
					// FLAG_ACTIVITY_NEW_TASK.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//系统中安装一个新的应用程序，而创建一个新的任务
					install.setAction(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					startActivity(install);
				} else {
					Toast.makeText(DownloadAppService.this,
							getString(R.string.checkupdate_download_failure), Toast.LENGTH_LONG).show();
				}
				// The service stops after the first completion broadcast, whether it installed or
				// showed the failure toast.
				stopSelf();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			registerBroadcastReceiver();
			//获取app的下载地址
			appUrl = CommonUtil.appUrl;
			//拿到手机的外部存储路径
			File fileDir = getExternalFilesDir(null);
			//获取appurl的apk名
			apkName = appUrl.substring(appUrl.lastIndexOf("/") + 1, appUrl.length());
			//获取app的apk文件
			apkFile = new File(fileDir, apkName);
			// A copy from a previous run is removed, so the existence check on completion reflects
			// only this download.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(appUrl));
			dmRequest
					.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			dmRequest.setVisibleInDownloadsUi(false);
			dmRequest.setDestinationInExternalFilesDir(this, null, apkName);
			dm.enqueue(dmRequest);
		} catch (Exception e) {
			LogUtils.printLog(TAG, "showAlertDialog", e.getMessage());
			Toast.makeText(DownloadAppService.this,
					getString(R.string.checkupdate_download_failure), Toast.LENGTH_LONG).show();
			// On failure only the receiver is removed. The null check in
			// unregisterBroadcastReceiver makes the later call from onDestroy a no-op.
			unregisterBroadcastReceiver();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcastReceiver();
		stopSelf();
	}
}

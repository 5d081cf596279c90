/*
 * Sets up process-wide state when the application starts: theme, API and constant helpers, a file
 * handler, a shared bitmap cache and a database copied out of assets. The static fields give the
 * rest of the app access to these objects.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Application;

import mobi.pelrilio.kplus.baseframework.bean.FileHandleCallback;
import mobi.pelrilio.kplus.baseframework.tools.BitmapCache;
import mobi.pelrilio.kplus.baseframework.tools.DbUtils;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.baseframework.tools.MemoryFileUtils;
import mobi.pelrilio.kplus.baseframework.tools.SdcardFileUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class KplusApp extends Application {
	public static FileHandleCallback mFileOperate = null;
	public static BitmapCache mBitmapCache = null;
	public static DbUtils mDbUtils = null;
	public static int sort = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		new ThemeConfig(this);
		new ApiHelper(this);
		new Constants(this);
		// External storage is used when available, internal memory otherwise.
		mFileOperate = SdcardFileUtils.isAvaiable() ? new SdcardFileUtils(this) : new MemoryFileUtils(this);
		mBitmapCache = new BitmapCache();
		String dbPath = String.format("%s/%s", getString(R.string.app_dir), getString(R.string.db_name));
		try {
			// A failed copy is only logged; DbUtils is still created on the same path.
			mFileOperate.transferAssetsFile(dbPath);
		} catch (Exception e) {
			LogUtils.printLogError(KplusApp.class.getName(), "onCreate", e.getMessage());
		}
		mDbUtils = new DbUtils(mFileOperate, dbPath);
	}

	public String getXmppHost() {
		return getString(R.string.xmpp_server_addr);
	}

	public int getXmppPort() {
		// Throws NumberFormatException if the port string resource is not numeric.
		return Integer.parseInt(getString(R.string.xmpp_server_port));
	}
}

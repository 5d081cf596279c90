/*
 * Base service that cannot be bound, since onBind returns null. On creation it registers with
 * ComponentsManager, opens the preferences and acquires a wake lock, which onDestroy releases.
 * Under low memory the service stops itself.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;

public class BaseService extends Service {

	protected SharedPreferencesUtils mPrefUtils = null;
	
	private PowerManager.WakeLock mWakeLock = null;
	
	private void initData(Context context) {
		ComponentsManager.getComponentManager().pushComponent(context);
		
		mPrefUtils = new SharedPreferencesUtils(context, R.string.pref_name);
		
		// The lock is held for the service's whole lifetime, so the matching release in onDestroy
		// must stay.
		mWakeLock = CommonUtils.acquireWakeLock(getApplicationContext());
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initData(this);
	}

	@Override
	public void onDestroy() {
		if (mWakeLock != null) {
            CommonUtils.releaseWakeLock(mWakeLock);
        }
		
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		System.out.println("BaseService:onLowMemory()");
		
		stopSelf();
		
		super.onLowMemory();
	}

}

/*
 * Base for the app's activities. onCreate creates the shared GET and POST request helpers, a
 * preferences wrapper and the click sound, and registers the activity with ComponentsManager;
 * onDestroy closes both requests and releases the sound. Resume and pause are reported to Umeng's
 * MobclickAgent. Subclasses can use the protected helpers only after super.onCreate has run.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.baseframework.tools.SoundPoolUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetReq;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpPostReq;

/**
 * 所有Activity的父类
 */
public class BaseActivity extends FragmentActivity {

	protected JLHttpGetReq mHttpGet = null;
	protected JLHttpPostReq mHttpPost = null;
	
	protected SharedPreferencesUtils mPrefUtils = null;

    protected SoundPoolUtils mSoundPoolUtils = null;
    
	private void initComponents() {
		ComponentsManager.getComponentManager().pushComponent(this);
		
		// Both helpers are obtained through getInstance with this activity, and onDestroy calls
		// closeReq on each.
		mHttpGet = JLHttpGetReq.getInstance(this);
		mHttpPost = JLHttpPostReq.getInstance(this);

		mPrefUtils = new SharedPreferencesUtils(this, R.string.pref_name);
		
		mSoundPoolUtils = new SoundPoolUtils(
                   getApplicationContext(), 
                   R.raw.sound_effect_click);
	}
	
	/**
	 * 获取操作偏好设置类的实例。
	 * 
	 * @return 返回操作偏好设置类的实例。
	 */
	public SharedPreferencesUtils getmPrefUtils() {
		return mPrefUtils;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponents();
	}

	@Override
	protected void onDestroy() {
		// Each helper is released only if it was created.
		if(mHttpGet != null)
			mHttpGet.closeReq();

		if(mHttpPost != null)
			mHttpPost.closeReq();
		
		if(mSoundPoolUtils != null)
			mSoundPoolUtils.release();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

}

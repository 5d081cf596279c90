/*
 * Builds request URLs for the remote API from string resources and values saved in shared
 * preferences. Some code must create an ApiHelper first, because the constructor stores the
 * Context in a static field that HostServer and ImgServer both read. Each endpoint method appends
 * its own path to the base that HostServer returns.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;

import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.qy1296324850.R;

public class ApiHelper {

	/**
	 * Static and set by the instance constructor, so the Context from the most recently created
	 * ApiHelper is the one every static method uses.
	 */
	private static Context context;
	
	public ApiHelper(Context context){
		this.context=context;
	}
	public static String android = "cilent=android";
	

	
	
	public static String Login(SharedPreferencesUtils preferenceUtils){
		return HostServer(preferenceUtils) +  "login";
	}
	
	
	
	
	public static String Card(SharedPreferencesUtils preferenceUtils) {
		return HostServer(preferenceUtils) + "memberlist/member/?i=";
	}

	public static String CommitOrder(SharedPreferencesUtils preferenceUtils){
		return HostServer(preferenceUtils) + "orderedit/product/";
	}
	
	
	public static String Register(SharedPreferencesUtils preferenceUtils){
		return HostServer(preferenceUtils) + "memberedit/member/";
	}




	public static String HostServer(SharedPreferencesUtils preferenceUtils) {
		// A missing serial falls back to "0", so the segment reads "sn0".
		String SN="sn"+preferenceUtils.getData(R.string.pref_sn, "0");
		
		
		String latitude = preferenceUtils.getData(R.string.pref_latitude, "0");
		String longitude = preferenceUtils.getData(R.string.pref_longitude, "0");
		// Longitude comes before latitude in the path, and missing coordinates default to "0":
		// serial 7 with no saved location gives ".../sn7/0/0/api/ver5/".
		return "http://" + context.getString(R.string.company_id) + "."
				+ context.getString(R.string.host_name)+"00000000000000/"+SN+"/"
				+ longitude + "/" + latitude + "/api/ver5/";
	}
	
	public static String ImgServer(){
		return "http://" + context.getString(R.string.company_id) + "."
				+context.getString(R.string.host_name); 
	}
}

/*
 * Holds app-wide constants, the screen size recorded at runtime, and builders for the image-size
 * path segments added to image URLs. Some code must create a Constants instance first, because
 * every size method scales through the static Context that the constructor stores.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;

public class Constants {
	
	private static Context context;
	
	public static String nopic="no.jpg";
	
	/**
	 * A canned error reply in the same JSON shape as server responses; the msg value is kept
	 * exactly as written.
	 */
	public static String ERROR="{'msg':2131165445,'state':'1','result':[{}]}";
	
	
	public static int screenwidth=0;
	
	public static int screenheight=0;
	
	public static boolean isBackgroundRunning=true;
	
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	public static final String UserInfo="userinfo";
	public static final String METHOD = "method";
	public static final String URL = "url";
	
	public Constants(Context context) {
		this.context=context;
	}
	
	
	/**
	 * Uses the width only, for example 480 gives "480_0/". If either dimension is still 0, it
	 * falls back to "320_0/".
	 */
	public static String screensize(){
		if(screenwidth>0&&screenheight>0){
			return (String.valueOf(screenwidth)+"_0/");
		}else{
			return (String.valueOf(320)+"_0/");
		}
		
	}
	
	
	public static String getSize20(){
		return getcutsize(20,20);
	}
	
	
	
	public static String cellsmallsize(){
		return getcutsize(70,70);
	}
	
	public static String cellmiddlesize(){
		return getcutsize(160,160);
	}
	
	public static String cellsmallsize2(){
		return getcutsize(100,75);
	}
	
	public static String albumsize100(){
		return getcutsize(320,100);
	}
	
	public static String albumsize130(){
		return getcutsize(320,130);
	}
	
	public static String albumsize150(){
		return getcutsize(320,150);
	}
	
	public static String albumsize160(){
		return getcutsize(320,160);
	}
	
	public static String albumsize180(){
		return getcutsize(320,180);
	}
	
	public static String detailsize(){
		// A height of 0 leaves only the width fixed.
		return getcutsize(320,0);
	}
	
	
	public static int leftSideWidth(){
		return CommonUtil.getCalculatedSize(context, 400);
	}
	
	public static int rightSideWidth() {
		return CommonUtil.getCalculatedSize(context, 400);
	}

	
	/**
	 * Scales each dimension with CommonUtil.getCalculatedSize and joins them as "w_h_1_100/".
	 * getcutsize below differs only in using 2 instead of 1.
	 */
	public static String getcompresssize(int width,int height){
		return String.valueOf(CommonUtil.getCalculatedSize(context, width))+"_"+String.valueOf(CommonUtil.getCalculatedSize(context, height))+"_1_100/";
	}
	
	public static String getcutsize(int width,int height){
		return String.valueOf(CommonUtil.getCalculatedSize(context, width))+"_"+String.valueOf(CommonUtil.getCalculatedSize(context, height))+"_2_100/";
	}
	
}

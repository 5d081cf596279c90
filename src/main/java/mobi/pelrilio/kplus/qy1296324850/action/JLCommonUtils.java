/*
 * Static helpers for the themed UI and the API layer: building request URLs from string resources
 * and saved preferences, loading theme images from the active colour folder, and reading or
 * rewriting the locally stored JSON data file. Theme state lives in the static fields of
 * ThemeConfig. rewriteAInterfaceColor writes the new colour name into the data file and into
 * ThemeConfig.color, then setColor copies the matching five-entry palette into ThemeConfig.color11
 * to color15. fetchDrawable reads ThemeConfig.color on each call, so images follow the theme set
 * last. File access goes through KplusApp.mFileOperate, and decoded bitmaps are shared through
 * KplusApp.mBitmapCache.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.baseframework.tools.SoundPoolUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.bean.AccountInfo;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class JLCommonUtils
{
	private JLCommonUtils()
	{
	}
	
	/**
	 * When only one drawable is non-null, it is used for every state. StateListDrawable picks the
	 * first listed state that matches, so pressed and focused are added before enabled in order to
	 * win over it.
	 */
	public static void bindStateListDrawable(View widget, Drawable drawableDefault, Drawable drawableUnvailable)
	{
		if (widget != null && (drawableDefault != null || drawableUnvailable != null))
		{
			Drawable sdNormal = null;
			Drawable sdUnvailable = null;
			
			if (drawableDefault != null && drawableUnvailable == null)
			{
				sdNormal = drawableDefault;
				sdUnvailable = drawableDefault;
			}
			else if (drawableDefault == null && drawableUnvailable != null)
			{
				sdNormal = drawableUnvailable;
				sdUnvailable = drawableUnvailable;
			}
			else
			{
				sdNormal = drawableDefault;
				sdUnvailable = drawableUnvailable;
			}
			
			StateListDrawable sdList = new StateListDrawable();
			sdList.addState(new int[]{android.R.attr.state_pressed}, sdUnvailable);
			sdList.addState(new int[]{android.R.attr.state_focused}, sdUnvailable);
			sdList.addState(new int[]{android.R.attr.state_enabled}, sdNormal);
			sdList.addState(new int[]{android.R.attr.state_active}, sdNormal);
			
			widget.setBackgroundDrawable(sdList);
		}
	}
	
	public static Drawable fetchDrawable(Context context, String paramString)
	{
		Drawable localDrawable = null;
		// Returns null when the file helper, the name or the theme colour is missing.
		if (KplusApp.mFileOperate != null 
				&& !TextUtils.isEmpty(paramString) 
				&& !TextUtils.isEmpty(ThemeConfig.color))
		{
			// Images sit under a folder named after the theme colour, e.g. "color2/btn.png". Names
			// ending in .9.png go through the nine-patch loader and skip the bitmap cache lookup.
			String str = String.format("%s/%s", ThemeConfig.color, paramString);
			if (str.endsWith(".9.png"))
			{
				localDrawable = KplusApp.mFileOperate.getNinePatchDrawable(str, KplusApp.mBitmapCache);
			}
			else
			{
				Bitmap localBitmap = KplusApp.mBitmapCache.getBitmapFromCache(str);
				if (localBitmap != null)
					localDrawable = new BitmapDrawable(context.getResources(), localBitmap);
				else
				{
					// On a cache miss the image is loaded from file and cached only if it is a
					// plain bitmap drawable, so later calls for the same path reuse it.
					localDrawable = KplusApp.mFileOperate.getDrawable(str);
					if ((KplusApp.mBitmapCache != null) 
							&& (localDrawable instanceof BitmapDrawable))
						KplusApp.mBitmapCache.addDataToCache(str, 
								((BitmapDrawable)localDrawable).getBitmap());
				}
			}
		}
		
		return localDrawable;
	}
	
	/**
	 * Puts a backslash before each double quote, so a"b becomes a\"b, which lets the text sit
	 * inside a JSON string literal, as JLFileUpload does with exception messages.
	 */
	public static String filterJsonKeywords(String paramString)
	{
		String str = paramString;
		if (!TextUtils.isEmpty(paramString) && paramString.contains("\""))
			str = paramString.replace("\"", "\\\"");
		
		return str;
	}
	
	public static String getApiUrl(Context context, SharedPreferencesUtils preferencesUtils, String paramString)
	{
		return getApiUrl(context, preferencesUtils, null, paramString);
	}
	
	public static String getApiUrl(Context context, SharedPreferencesUtils preferencesUtils, String paramString1, String paramString2)
	{	
		String interface_url = "";
		if (!TextUtils.isEmpty(paramString2) && !paramString2.trim().equals("/"))
		{
			if (!paramString2.startsWith("/"))
				paramString2 = String.format("/%s", paramString2);
			
			if (TextUtils.isEmpty(paramString1))
			{
				// When no time segment is given, the init_request_time resource is used.
				paramString1 = context.getString(R.string.init_request_time);
			}
			
			String str2 = String.format("sn%s", 
					preferencesUtils.getData(R.string.pref_sn, "0"));
			String str3 = preferencesUtils.getData(R.string.pref_latitude, "0");
			String str5 = preferencesUtils.getData(R.string.pref_longitude, "0");
			
			interface_url = String.format("http://%s.%s%s/%s/%s/%s/api/ver5%s",
					context.getString(R.string.company_id), context.getString(R.string.host_name), 
					paramString1, str2, str5, str3, paramString2);
		}
		return interface_url;
	}
	
	public static String getRequestAddr(Context context)
	{
		return String.format("http://%s.%s", 
				context.getString(R.string.company_id), context.getString(R.string.host_name));
	}
	
	/**
	 * Uses the same host as getApiUrl but has no time, sn or location segments. host_name is
	 * followed directly by "api", so any separator between them has to come from that resource.
	 */
	public static String getShortApiUrl(Context context, String paramString)
	{
		String interface_url = "";
		if (!TextUtils.isEmpty(paramString) && !paramString.trim().equals("/"))
		{
			if (!paramString.startsWith("/"))
				paramString = String.format("/%s", paramString);
			
			interface_url = String.format("http://%s.%sapi/ver5%s", 
					context.getString(R.string.company_id), context.getString(R.string.host_name), paramString);
		}
		return interface_url;
	}
	
	/**
	 * Login is judged only by a non-empty saved member id.
	 */
	public static boolean isLogined(SharedPreferencesUtils paramSharedPreferencesUtils)
	{
		return !TextUtils.isEmpty(paramSharedPreferencesUtils.getData(R.string.pref_memberid, null));
	}
	
	/**
	 * Returns the response's message part when it parses to a Map, otherwise null.
	 */
	public static Map<String, Object> parseShopcartData(String paramString)
	{
		JLHttpGetResEntity localJLHttpGetResEntity = new JLHttpGetResEntity(paramString);
		if (localJLHttpGetResEntity != null)
		{
			JsonElement localJsonElement = localJLHttpGetResEntity.getMessage();
			if (localJsonElement != null)
			{
				Object localMap = StringUtils.parseJson(localJsonElement);
				if ((localMap != null) && ((localMap instanceof Map)))
				{
					return (Map)localMap;
				}
			}
		}
		return null;
	}
	
	public static void playClickSoundEffect(SharedPreferencesUtils paramSharedPreferencesUtils, SoundPoolUtils paramSoundPoolUtils)
	{
		if (paramSharedPreferencesUtils.getData(R.string.pref_enable_sound, true))
			paramSoundPoolUtils.play();
	}
	
	/**
	 * The copy in app storage wins; the asset with the same relative path is read when that copy
	 * is missing or empty.
	 */
	public static String readJsonData(Context context)
	{
		String dataFilepath = String.format("%s/%s",
				context.getString(R.string.app_dir), context.getString(R.string.data_file));
		String dataStr = null;
		if (!TextUtils.isEmpty(dataFilepath))
		{
			if (KplusApp.mFileOperate != null)
				dataStr = KplusApp.mFileOperate.readText(dataFilepath);
			
			if (TextUtils.isEmpty(dataStr))
				dataStr = CommonUtils.readText(context.getAssets(), dataFilepath);
		}
		return dataStr;
	}
	
	/**
	 * Sets root.message.color and root.message.config.app_color to the new colour, but only where
	 * the key already exists and its value differs, ignoring case; missing keys are not added.
	 * Returns the parsed tree edited in place, or null when either string is empty.
	 */
	private static JsonElement rewriteAInterfaceColor(String paramString1, String paramString2)
	{
		JsonElement jsonElement = null;
		if (!TextUtils.isEmpty(paramString1) && !TextUtils.isEmpty(paramString2))
		{
			jsonElement = new JsonParser().parse(paramString1);
			if ((jsonElement != null) && (jsonElement.isJsonObject()))
			{
				JsonElement rootElement = jsonElement.getAsJsonObject().get("root");
				if ((rootElement != null) && (rootElement.isJsonObject()))
				{
					JsonElement messageElement = rootElement.getAsJsonObject().get("message");
					if ((messageElement != null) && (messageElement.isJsonObject()))
					{
						if (messageElement.getAsJsonObject().has("color"))
							if (!paramString2.equalsIgnoreCase(messageElement.getAsJsonObject().get("color").getAsString()))
							{
								messageElement.getAsJsonObject().remove("color");
								messageElement.getAsJsonObject().addProperty("color", paramString2);
							}
						
						JsonElement configElement = messageElement.getAsJsonObject().get("config");
						if ((configElement != null) && (configElement.isJsonObject()))
						{
							if (configElement.getAsJsonObject().has("app_color"))
								if (!paramString2.equalsIgnoreCase(configElement.getAsJsonObject().get("app_color").getAsString()))
								{
									configElement.getAsJsonObject().remove("app_color");
									configElement.getAsJsonObject().addProperty("app_color", paramString2);
								}
						}
					}
				}
			}
		}
		return jsonElement;
	}
	
	public static void rewriteAInterfaceColor(Context context, String paramString)
	{
		if (!TextUtils.isEmpty(paramString))
		{
			String dataFilepath = String.format("%s/%s",
					context.getString(R.string.app_dir), context.getString(R.string.data_file));
			if (KplusApp.mFileOperate != null && !TextUtils.isEmpty(dataFilepath))
			{
				// The asset is copied out first so there is a file to rewrite, and if the copy
				// throws, the theme is left unchanged.
				if (!KplusApp.mFileOperate.exists(dataFilepath))
					try
					{
						KplusApp.mFileOperate.transferAssetsFile(dataFilepath);
					}
					catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
					{
						return;
					}
					catch (IOException localIOException)
					{
						return;
					}
				
				String str2 = KplusApp.mFileOperate.readText(dataFilepath);
				if (!TextUtils.isEmpty(str2))
				{
					JsonElement localObject = rewriteAInterfaceColor(str2, paramString);
					if (localObject != null && !TextUtils.isEmpty(localObject.toString()))
						KplusApp.mFileOperate.copyData(localObject.toString(), dataFilepath);
				}
				// This runs even when the file text was empty, and it must come before setColor,
				// which reads ThemeConfig.color.
				ThemeConfig.color = paramString;
				setColor();
			}
		}
	}
	
	public static void saveAccountInfo(SharedPreferencesUtils paramSharedPreferencesUtils, AccountInfo accountInfo)
	{
		// Null fields are skipped, which keeps any value saved earlier.
		if (accountInfo.getMemberId() != null)
			paramSharedPreferencesUtils.saveData(R.string.pref_memberid, accountInfo.getMemberId());
		
		if (accountInfo.getUserName() != null)
			paramSharedPreferencesUtils.saveData(R.string.pref_username, accountInfo.getUserName());
		
		if (accountInfo.getPassword() != null)
			paramSharedPreferencesUtils.saveData(R.string.pref_password, accountInfo.getPassword());
	}
	
	public static String saveImageToAlbums(Context context, Bitmap bitmap)
	{
		// insertImage returns a content URI string, or null on failure. The scan broadcast is sent
		// only on success, and the same string is returned to the caller.
		String filepath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
		if (!TextUtils.isEmpty(filepath))
		{
			Uri imageUri = Uri.parse(filepath);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
		}
		return filepath;
	}
	
	/**
	 * Maps color1 to color6 to their palettes, and any other name falls back to colors1.
	 */
	public static void setColor()
	{
		if (ThemeConfig.color.equals("color1"))
		{
			setColor(ThemeConfig.colors1);
		}
		else if (ThemeConfig.color.equals("color2"))
		{
			setColor(ThemeConfig.colors2);
		}
		else if (ThemeConfig.color.equals("color3"))
		{
			setColor(ThemeConfig.colors3);
		}
		else if (ThemeConfig.color.equals("color4"))
		{
			setColor(ThemeConfig.colors4);
		}
		else if (ThemeConfig.color.equals("color5"))
		{
			setColor(ThemeConfig.colors5);
		}
		else if (ThemeConfig.color.equals("color6"))
		{
			setColor(ThemeConfig.colors6);
		}
		else
		{
			setColor(ThemeConfig.colors1);
		}
	}
	
	/**
	 * The array needs at least five entries, since indexes 0 to 4 fill color11 to color15.
	 */
	private static void setColor(String[] paramArrayOfString)
	{
		ThemeConfig.color11 = paramArrayOfString[0];
		ThemeConfig.color12 = paramArrayOfString[1];
		ThemeConfig.color13 = paramArrayOfString[2];
		ThemeConfig.color14 = paramArrayOfString[3];
		ThemeConfig.color15 = paramArrayOfString[4];
	}
	
	/**
	 * The current background is kept when no themed drawable is found.
	 */
	public static void setViewBackgroundDrawable(Context context, View paramView, String paramString)
	{
		if (paramView != null)
		{
			Drawable localDrawable = fetchDrawable(context, paramString);
			if (localDrawable != null)
				paramView.setBackgroundDrawable(localDrawable);
		}
	}
}

/*
 * Saves and restores HTTP cookies through the activity's preference store, so that later requests
 * on a DefaultHttpClient can send them again. persistentCookie writes each cookie of a store as
 * one preference entry keyed by the cookie name, plus a "cookies-keys" list of those names.
 * setCookieStore reads that list back to rebuild a BasicCookieStore. persistentCookie1 and
 * setCookieStore1 form a narrower pair that keeps only the "identification" cookie and its domain
 * under dedicated preference keys. Each restore method must run before the client sends its
 * request, since it replaces the client's cookie store.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.BaseActivity;
import mobi.pelrilio.kplus.qy1296324850.R;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class JLBaseRequest
{
	private static final String TAG = "action.JLBaseRequest";
	
	/**
	 * Preference key that holds the saved cookie names joined by semicolons; setCookieStore splits
	 * the list on the same separator.
	 */
	private static final String COOKIES_KEYS = "cookies-keys";
	private static final String COOKIE_PATH = "/";
	
	/**
	 * Returns true only when both the saved identification value and its domain are non-empty; a
	 * missing preference helper also gives false.
	 */
	private boolean isPersistentedCookie(BaseActivity paramBaseActivity)
	{
		boolean result = false;
		
		if (paramBaseActivity.getmPrefUtils() != null)
		{
			// 获取已登录的cookie信息
			String persistentedId = paramBaseActivity.getmPrefUtils().getData(R.string.pref_identification, null);
			String persistentedDomain = paramBaseActivity.getmPrefUtils().getData(R.string.pref_domain, null);
			
			if (!TextUtils.isEmpty(persistentedId) 
					&& !TextUtils.isEmpty(persistentedDomain))
				result = true;
		}
		
		return result;
	}
	
	protected void persistentCookie(BaseActivity paramBaseActivity, CookieStore paramCookieStore)
	{
		if (paramBaseActivity.getmPrefUtils() != null 
				&& paramCookieStore != null 
				&& paramCookieStore.getCookies().size() > 0)
		{
			// Names are gathered as ";a;b", and the leading separator is cut off after the loop.
			String cookies_key = "";
			
			for (Cookie cookie : paramCookieStore.getCookies())
			{
				// The entry is built as name=value, then the ;domain=, ;path= and ;expires= parts
				// in that order, e.g. "sid=42;domain=host;path=/". The expiry is written with
				// Date.toString(), which setCookieStore parses back.
				String value = "";
				if (!cookie.getValue().isEmpty())
					value = String.format("%s=%s", cookie.getName(), cookie.getValue());
				
				if (!cookie.getDomain().isEmpty())
					value = String.format("%s;domain=%s", value, cookie.getDomain());
				
				if (!cookie.getPath().isEmpty())
					value = String.format("%s;path=%s", value, cookie.getPath());
				
				if (cookie.getExpiryDate() != null)
					value = String.format("%s;expires=%s", value, cookie.getExpiryDate());
				
				cookies_key = String.format("%s;%s", cookies_key, cookie.getName());
				
				LogUtils.printLog(TAG, cookie.getName(), value);
				paramBaseActivity.getmPrefUtils().saveData(cookie.getName(), value);
			}
			
			// The guard above ensures at least one cookie, so a leading ';' is always present to
			// cut; for names sid and uid, ";sid;uid" becomes "sid;uid".
			cookies_key = cookies_key.substring(1);
			LogUtils.printLog(TAG, COOKIES_KEYS, cookies_key);
			paramBaseActivity.getmPrefUtils().saveData(COOKIES_KEYS, 
					cookies_key.isEmpty() ? null : cookies_key);
		}
	}
	
	protected void persistentCookie1(BaseActivity paramBaseActivity, CookieStore paramCookieStore)
	{
		if (paramBaseActivity.getmPrefUtils() != null)
		{
			for (Cookie cookie : paramCookieStore.getCookies())
			{
				// Only the identification cookie is kept, and when its value equals the stored
				// one, the saved value and domain are left as they are.
				if ("identification".equalsIgnoreCase(cookie.getName()))
				{
					String id = paramBaseActivity.getmPrefUtils().getData(R.string.pref_identification, null);
					if (!TextUtils.isEmpty(id) && id.equals(cookie.getValue()))
						continue;
					
					paramBaseActivity.getmPrefUtils().saveData(R.string.pref_identification, 
							cookie.getValue());
					paramBaseActivity.getmPrefUtils().saveData(R.string.pref_domain, 
							cookie.getDomain());
				}
			}
		}
		LogUtils.printLog(TAG, "getCookieStore", paramCookieStore.toString());
	}
	
	protected void setCookieStore(BaseActivity paramBaseActivity, DefaultHttpClient paramDefaultHttpClient)
	{
		if (paramBaseActivity != null)
		{
			String cookies_key = paramBaseActivity.getmPrefUtils().getData(COOKIES_KEYS, null);
			LogUtils.printLog(TAG, COOKIES_KEYS, cookies_key);
			// Without a saved key list, the client's existing cookie store is left untouched.
			if (cookies_key != null && !cookies_key.isEmpty())
			{
				String[] cookie_keys = cookies_key.split(";");
				if (cookie_keys != null && cookie_keys.length > 0)
				{
					BasicCookieStore localBasicCookieStore = new BasicCookieStore();
					
					for (int i = 0; i < cookie_keys.length; i++)
					{
						String key = cookie_keys[i];
						if (key == null || (key.isEmpty()))
							continue;
						
						String data = paramBaseActivity.getmPrefUtils().getData(key, null);
						LogUtils.printLog(TAG, key, data);
						
						// Entries whose stored text does not contain the key are skipped, because
						// the key is expected as the name=value part.
						if (data.indexOf(key) < 0)
							continue;
						
						String[] datas = data.split(";");
						if (datas == null || datas.length <= 0)
							continue;
						
						BasicClientCookie basicClientCookie = new BasicClientCookie(key, "");
						
						for (int j = 0; j < datas.length; j++)
						{
							String data_format = datas[j];
							// The limit of 2 keeps any '=' inside the value, so "t=a=b" yields
							// name t and value a=b.
							String[] keyAndValue = data_format.split("=", 2);
							if (keyAndValue == null || keyAndValue.length <= 0)
								break;
							
							if (keyAndValue[0].equals(key))
                            {
                                basicClientCookie.setValue(keyAndValue[1]);
                            }
                            else if (keyAndValue[0].equals("domain"))
                            {
                                basicClientCookie.setDomain(keyAndValue[1]);
                            }
                            else if (keyAndValue[0].equals("path"))
                            {
                                basicClientCookie.setPath(keyAndValue[1]);
                            }
                            else if (keyAndValue[0].equals("expires"))
                            {
                                try
                                {
                                    // The pattern matches Date.toString(), the form
                                    // persistentCookie wrote; an unparsable date is logged and the
                                    // cookie is kept without an expiry.
                                    basicClientCookie.setExpiryDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(keyAndValue[1]));
                                }
                                catch (ParseException e)
                                {
                                    LogUtils.printLog(TAG, key, e.getMessage());
                                }
                            }
						}
						localBasicCookieStore.addCookie(basicClientCookie);
					}
					paramDefaultHttpClient.setCookieStore(localBasicCookieStore);
				}
			}
		}
	}
	
	protected void setCookieStore1(BaseActivity paramBaseActivity, DefaultHttpClient paramDefaultHttpClient)
	{
		if (isPersistentedCookie(paramBaseActivity))
		{
			BasicClientCookie localBasicClientCookie = new BasicClientCookie("identification", 
					paramBaseActivity.getmPrefUtils().getData(R.string.pref_identification, null));
			localBasicClientCookie.setDomain(paramBaseActivity.getmPrefUtils().getData(R.string.pref_domain, null));
			localBasicClientCookie.setPath(COOKIE_PATH);
			// The expiry is one hour ahead: 60*60*1000 = 3,600,000 ms from now.
			localBasicClientCookie.setExpiryDate(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
			
			BasicCookieStore localBasicCookieStore = new BasicCookieStore();
			localBasicCookieStore.addCookie(localBasicClientCookie);
			paramDefaultHttpClient.setCookieStore(localBasicCookieStore);
			LogUtils.printLog(TAG, "setCookieStore", localBasicCookieStore.toString());
		}
	}
}

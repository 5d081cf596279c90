// Stand-in for ShareSDK's ShareSDK entry point.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {
	/**
	 * This does nothing here, while the real ShareSDK initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Email.NAME.equals(name)) {
			return new Email(context);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		}
		return null;
	}
}

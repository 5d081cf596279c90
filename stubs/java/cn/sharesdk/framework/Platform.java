// Stand-in for ShareSDK's Platform: a networked sign-in service that cannot be reached here.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title;
		public String address;
		public String imagePath;
		public String text;
	}

	protected final Context context;
	private final String name;
	protected PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports an error here; ShareSDK's real platform attempts the share.
	 */
	public void share(ShareParams sp) {
		listener.onError(this, ACTION_SHARE, new Exception(name + ": the service could not be reached"));
	}

	protected void sendTo(Intent intent) {
		try {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		} catch (Exception e) {
			listener.onError(this, ACTION_SHARE, e);
		}
	}
}

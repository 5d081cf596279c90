// Stand-in for ShareSDK's ShortMessage platform: hands the text to the system SMS app.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}

	public ShortMessage(Context context) {
		super(context, NAME);
	}

	@Override
	public void share(Platform.ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sp.address));
		intent.putExtra("sms_body", sp.text);
		sendTo(intent);
	}
}

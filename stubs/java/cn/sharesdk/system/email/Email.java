// Stand-in for ShareSDK's Email platform: hands the text to the system mail app.
package cn.sharesdk.system.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public static class ShareParams extends Platform.ShareParams {
	}

	public Email(Context context) {
		super(context, NAME);
	}

	@Override
	public void share(Platform.ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + sp.address));
		intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		intent.putExtra(Intent.EXTRA_TEXT, sp.text);
		sendTo(intent);
	}
}

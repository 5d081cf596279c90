// Stand-in for ShareSDK's TencentWeibo platform (a sign-in service: sharing reports an error).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	public TencentWeibo(Context context) {
		super(context, NAME);
	}
}

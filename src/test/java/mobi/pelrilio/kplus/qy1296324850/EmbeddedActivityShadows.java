package mobi.pelrilio.kplus.qy1296324850;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets Android's own TabActivity/TabHost run (Robolectric's shadows fake them) and its LocalActivityManager start embedded activities (Tab, Side). */
public final class EmbeddedActivityShadows {
	/**
	 * Only holds shadow classes and is never instantiated.
	 */
	private EmbeddedActivityShadows() {
	}

	/** Robolectric's ActivityThread has no system context, which the SDK 35 sandbox check reads: no app activity is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every activity start in tests takes the ordinary path.
			return false;
		}
	}

	/**
	 * Subclasses without overrides stand in for Robolectric's own shadows, so the SDK's
	 * TabActivity and TabHost code runs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

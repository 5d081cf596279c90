package mobi.pelrilio.kplus.qy1296324850;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import kplus.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the app as Android would, against the backend stand-in on this machine. */
public final class AppRunner {
	private AppRunner() {
	}

	public static void startBackend() {
		Backend.start(18080);
	}

	/** Idles the main looper until the condition holds (the app's HTTP calls run on its own threads). */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started, waiting for it. */
	public static Intent nextStarted() {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		idleUntil("an activity to start", () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app at SplashActivity and returns the home screen it opens. */
	public static <T extends Activity> T launch() {
		startBackend();
		Robolectric.buildActivity(SplashActivity.class).setup();
		return open(nextStarted());
	}
}

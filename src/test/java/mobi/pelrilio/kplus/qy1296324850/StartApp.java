package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command's host: starts the app at SplashActivity and shows each screen that opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		AppRunner.startBackend();
		// setup() takes SplashActivity through create, start and resume, and makes it visible.
		// Later screens come from nextStarted.
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		show(AppRunner.open(AppRunner.nextStarted()));
	}

	private static void show(Activity activity) throws Exception {
		AppRunner.idleUntil("the screen to settle", () -> true);
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
		// createBitmap throws on a zero width or height, which an unlaid-out root would give, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is made relative to the working directory, and opening it fails when target
		// does not exist.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png.getPath());
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

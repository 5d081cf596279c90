package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/** Test helper: opens a detail screen from a list row, as the app does. */
final class Details {
	private Details() {
	}

	/** Launches the app, opens the list of the module's menu entry (channel and detail style set) and taps its first row. */
	static <T extends Activity> T open(String module, String channel, String styledetail) {
		Activity home = AppRunner.launch();
		List<Map<String, String>> entries = new ArrayList<>(ThemeConfig.barlist);
		entries.addAll(ThemeConfig.menulist);
		Map<String, String> entry = null;
		for (Map<String, String> m : entries)
			if (module.equals(m.get("module")) && "0".equals(m.get("item")))
				entry = new HashMap<>(m);
		entry.put("channel", channel);
		entry.put("action", "itemlist");
		entry.put("styledetail", styledetail);
		CommonUtil.changeActivity(home, 0, Collections.singletonList(entry));
		ListView rows = AppRunner.open(AppRunner.nextStarted()).findViewById(R.id.lv_product);
		AppRunner.idleUntil("the list rows", () -> rows.getAdapter().getCount() > 2);
		rows.performItemClick(null, 1, 0);
		return AppRunner.open(AppRunner.nextStarted());
	}

	static TextView text(Activity a, int id, String expected) {
		TextView v = a.findViewById(id);
		AppRunner.idleUntil(expected, () -> expected.equals(v.getText().toString()));
		return v;
	}

	/** Drags the view down by 300 px, as a finger pulling to refresh. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 40, 310, 310};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
	}

	/** The texts of the view and its children, each followed by '|'. */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}

/*
 * Holds the cache directory path under external storage, built once when the class loads.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.os.Environment;

public class Column {
	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kplus/cache";
}

/*
 * Formats dates with SimpleDateFormat in the default locale, offering a fixed set of pattern
 * constants that formatDate accepts alongside any other valid pattern.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期辅助类
 */
public class DateUtils {
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String FIRST_SHORT_DATE = "yyyy.MM.dd";
	public static final String LONG_DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String SECOND_SHORT_DATE = "yyyy-MM-dd";
	public static final String WINDOWS_DEFAULT = "yyyy/MM/dd HH:mm:ss";
	private DateUtils() {
	}
	
	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		 // A new formatter is built per call, so no SimpleDateFormat instance is shared between
		 // threads.
		 SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(date);
	}
}

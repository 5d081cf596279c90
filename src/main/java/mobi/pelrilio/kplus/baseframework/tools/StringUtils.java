/*
 * Static string helpers: Gson trees turned into plain maps and lists, regex and array checks,
 * stream reading, lenient number parsing, and conversion of non-ASCII characters to and from
 * backslash-u hex escapes.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * 解析JSON串：对象为HashMap，数组为List，其余为String；无法解析时返回null
	 */
	public static Object parseJson(String json) {
		try {
			return parseJson(JsonParser.parseString(json));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recursive. Objects become HashMaps, arrays become Lists, JSON null becomes an empty string
	 * and other primitives become their string form; e.g. {"a":[1,null]} gives {a=["1",""]}.
	 */
	public static Object parseJson(JsonElement element) {
		if (element.isJsonObject()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), parseJson(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(parseJson(item));
			}
			return list;
		}
		return element.isJsonNull() ? "" : element.getAsString();
	}

	public static boolean validInput(String value, String regex) {
		// Uses matches, so the regex must cover the whole value; null gives false.
		return value != null && value.matches(regex);
	}

	public static boolean containString(String[] array, String value) {
		return Arrays.asList(array).contains(value);
	}

	public static String inputStreamToString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closes the stream even when reading fails.
			is.close();
		}
		return out.toString(charset);
	}

	public static double parseDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			// Null or unparsable input gives 0.
			return 0;
		}
	}

	public static boolean hasChineseChars(String value) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(value).find();
	}

	public static String chineseToUnicode(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Every char above 127 is escaped, not only Chinese ones, as a backslash, u and four
			// lowercase hex digits; e.g. "a中" becomes a, a backslash, then u4e2d.
			sb.append(c > 127 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.toString();
	}

	public static String unicodeToChinese(String value) {
		if (value == null) {
			return null;
		}
		Matcher m = UNICODE.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement stops a decoded dollar sign or backslash from being read as a group
			// reference or an escape.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

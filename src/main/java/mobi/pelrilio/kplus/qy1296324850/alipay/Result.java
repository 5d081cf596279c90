/*
 * Defines the payment callback and pulls the resultStatus value out of an SDK result string.
 */
package mobi.pelrilio.kplus.qy1296324850.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Result {

	public interface PayQuickCallBack {
		void callBack(String result);
	}

	public static String getResultStatus(String result) {
		// E.g. "resultStatus={abc};memo={}" gives "abc"; null input or no match gives null.
		Matcher matcher = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(result == null ? "" : result);
		return matcher.find() ? matcher.group(1) : null;
	}
}

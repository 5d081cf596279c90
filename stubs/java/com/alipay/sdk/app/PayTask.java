// Stand-in for Alipay's Android SDK PayTask (the billing service): answers "not paid" (6001) unless a test sets the status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String sResultStatus = "6001";

	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + sResultStatus + "};memo={};result={" + orderInfo + "}";
	}
}

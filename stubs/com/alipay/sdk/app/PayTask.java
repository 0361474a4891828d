/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here): it takes no payment and
 * answers unpaid. Only a test's own call to answerForTest may make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public static void answerForTest(String status) {
		resultStatus = status;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "9000".equals(resultStatus) ? "" : "未付款: 支付宝的替身不收款");
		return result;
	}
}

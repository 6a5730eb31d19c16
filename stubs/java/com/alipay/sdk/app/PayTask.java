// Stand-in for the Alipay SDK's PayTask: no Alipay app is here, so a payment is answered as not
// paid (resultStatus 6001) unless a test's own call sets the next answer to paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** For tests only: whether the next payments are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's result form: resultStatus={..};memo={..};result={..} */
	public String pay(String payInfo) {
		String status = paid ? "9000" : "6001";
		String memo = paid ? "支付成功" : "用户未支付";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + (paid ? payInfo : "") + "}";
	}
}

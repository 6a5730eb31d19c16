// Stand-in for the Alipay SDK's PayTask: no Alipay app is here, so a payment is answered as not
// paid (resultStatus 6001) unless a test's own call sets the next answer to paid; a paid one is
// first notified to the app's server (pay.PayNotice) at the pay info's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pay.PayNotice;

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
		// Unlike Alipay's PayTask, no payment screen opens and the answer comes back at once; the
		// activity is ignored.
		if (paid)
			PayNotice.paid(field(payInfo, "notify_url"), field(payInfo, "out_trade_no"));
		String status = paid ? "9000" : "6001";
		String memo = paid ? "支付成功" : "用户未支付";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + (paid ? payInfo : "") + "}";
	}

	/** A field of the pay info: name="value" */
	private static String field(String payInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(payInfo);
		return m.find() ? m.group(1) : "";
	}
}

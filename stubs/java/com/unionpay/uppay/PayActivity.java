// Stand-in for the UnionPay plug-in's payment screen: no bank is here, so it answers at once with
// extra pay_result "cancel" (not paid), or "success" when a test's own call set it paid; a paid
// transaction is first notified to the app's server (pay.PayNotice).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pay.PayNotice;

public class PayActivity extends Activity {

	private static volatile boolean paid;

	/** For tests only: whether the next payments are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		// The UnionPay plug-in also answers pay_result "fail" when a payment fails; this stub only
		// ever answers "success" or "cancel".
		boolean done = paid && tn != null && !tn.isEmpty();
		if (done)
			PayNotice.paid("/mobile/unionpay_notify.do", tn);
		Intent data = new Intent();
		data.putExtra("pay_result", done ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}

// Stand-in for the UnionPay plug-in's entry: starts the plug-in's PayActivity for the transaction.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_PAY = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent i = new Intent(activity, payActivity);
		i.putExtra("tn", orderInfo);
		i.putExtra("mode", mode);
		activity.startActivityForResult(i, REQUEST_PAY);
		return 0;
	}
}

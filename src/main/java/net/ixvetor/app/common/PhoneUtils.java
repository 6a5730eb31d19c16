/*
 * Opens the dialer with the number filled in through ACTION_DIAL, which leaves placing the call to
 * the user.
 */
package net.ixvetor.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

	/** 打开拨号界面 */
	public static void CallPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}

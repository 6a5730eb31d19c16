/*
 * Handles messages sent for one activity, keeping a reference to it for login and toasts.
 */
package com.ixvetor.eyedian.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixvetor.eyedian.AppContext;

import net.ixvetor.app.common.BaseUIHelper;

public class BaseHandler extends Handler {

	private Activity mActivity;

	public BaseHandler(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// When msg.what is -401, -402 or -403, the stored login info is cleared and the login
		// screen opens.
		switch (msg.what) {
		case -401:
		case -402:
		case -403:
			((AppContext) mActivity.getApplication()).cleanLoginInfo();
			UIHelper.showLoginByActivity(mActivity);
			break;
		default:
			break;
		}
		// This runs after the switch, so every message, including those three codes, toasts
		// msg.obj.
		BaseUIHelper.ToastMessage(mActivity, msg.obj);
	}

}

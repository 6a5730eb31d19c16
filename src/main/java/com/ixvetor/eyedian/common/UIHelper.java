/*
 * Holds shared UI entry points: request codes for startActivityForResult, a login launcher, a
 * share panel that attaches the launcher icon, and a pay-password dialog. The dialog hands the
 * input field itself to the caller's callback. Its "forgot" link starts SetPayPasswordActivity
 * under REQUEST_REGISTER, so that result returns to the hosting activity's onActivityResult.
 */
package com.ixvetor.eyedian.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.ui.user.LoginActivity;
import com.ixvetor.eyedian.ui.user.SetPayPasswordActivity;

import net.ixvetor.app.common.BaseUIHelper;
import net.ixvetor.app.common.ConfirmSpenDialog;

public class UIHelper extends BaseUIHelper {
	public final static int REQUEST_REGISTER = 3;
	public final static int REQUEST_LOGIN = 4;
	/**
	 * From here on, codes are offsets from REQUEST_LOGIN, giving 5 through 18; e.g.
	 * REQUEST_BANKADDCARD is 4 + 11 = 15. Together with 3 and 4, no two codes are equal.
	 */
	public final static int REQUEST_FINDPASSWORD = REQUEST_LOGIN + 1;
	public final static int REQUEST_USERINFO = REQUEST_LOGIN + 2;
	public final static int REQUEST_USERSAFE = REQUEST_LOGIN + 3;
	public final static int REQUEST_BARPAYORDER = REQUEST_LOGIN + 4;
	public final static int REQUEST_BUYBEER = REQUEST_LOGIN + 5;
	public final static int REQUEST_ORDERDETAIL = REQUEST_LOGIN + 6;
	public final static int REQUEST_USERMONEYINFO = REQUEST_LOGIN + 7;
	public final static int REQUEST_CAPTURE = REQUEST_LOGIN + 8;
	public final static int REQUEST_ALLORDER = REQUEST_LOGIN + 9;
	public final static int REQUEST_BARPAYORSER = REQUEST_LOGIN + 10;
	public final static int REQUEST_BANKADDCARD = REQUEST_LOGIN + 11;
	public final static int REQUEST_ORDEREVALUATE = REQUEST_LOGIN + 12;
	public final static int REQUEST_BANLANCEAPPLY = REQUEST_LOGIN + 13;
	public final static int REQUEST_ORDEREREMARK = REQUEST_LOGIN + 14;

	/**
	 * 显示登录页面
	 * 
	 * @param activity
	 */
	public static void showLoginByActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// The login result comes back to the given activity with request code 4.
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	public static void showShareSDKImg(Activity context, String platform,
			String imgPath, String title, String content) {
		OnekeyShare oks = new OnekeyShare();
		// A null or empty link becomes "", so the share text is the title plus a trailing space
		// and both URLs are empty.
		if (TextUtils.isEmpty(imgPath)) {
			imgPath = "";
		}
		oks.setText(title + " " + imgPath);
		oks.setTitle(title);
		oks.setTitleUrl(imgPath);
		oks.setUrl(imgPath);
		// The icon path is looked up twice, and either lookup gives null when external storage is
		// not mounted.
		oks.setImagePath(ImageUtils.getSaveIcLauncherPath(context));
		oks.setFilePath(ImageUtils.getSaveIcLauncherPath(context));
		// Facebook and Twitter are left out of the offered platforms.
		oks.addHiddenPlatform(Facebook.NAME);
		oks.addHiddenPlatform(Twitter.NAME);
		oks.setSilent(false);
		// With no platform, the chooser is shown; naming one switches to silent mode aimed at that
		// platform.
		if (!TextUtils.isEmpty(platform)) {
			oks.setSilent(true);
			oks.setPlatform(platform);
		}
		oks.show(context);
	}

	public interface OnInputPayPassWordListener {
		/**
		 * The callback receives the field itself, so the caller reads or clears the entered
		 * password.
		 */
		void onClick(EditText edit);
	}

	public static void showInputPayPassWordDialog(final Activity activity,
			final OnInputPayPassWordListener confirmListener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.input_password_dlg, null);
		final EditText edit = (EditText) v.findViewById(R.id.etFoldername);
		TextView find_pay_password = (TextView) v.findViewById(R.id.find_pay_password);
		final ConfirmSpenDialog dialog = new ConfirmSpenDialog(activity);
		dialog.setContentView(v);
		dialog.setTitle("支付");
		dialog.setLeftBtn(activity.getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With a null listener, confirm still closes the dialog.
						if (confirmListener != null) {
							confirmListener.onClick(edit);
						}
						dialog.dismiss();
					}
				});
		dialog.setRightBtn(activity.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		find_pay_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog stays open while this screen runs, and its result arrives with
				// request code 3.
				Intent i = new Intent(activity, SetPayPasswordActivity.class);
				activity.startActivityForResult(i, REQUEST_REGISTER);
			}
		});
		dialog.show();
	}
}

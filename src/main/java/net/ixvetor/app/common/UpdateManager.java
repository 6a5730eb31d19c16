/*
 * Checks for a newer app version. checkAppUpdate fetches the server's Update on a new thread and
 * posts back to the main looper, where a verCode above the installed versionCode opens a prompt.
 * The prompt's positive button opens update.path with ACTION_VIEW. One lazily created instance is
 * shared through getUpdateManager.
 */
package net.ixvetor.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ixvetor.app.AppException;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.api.ApiClient;
import net.ixvetor.app.bean.Update;

/**
 * 应用程序更新：询问服务器最新版本，比当前版本新时提示下载
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 已是最新版本或检查失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final String url, final boolean isShowMsg) {
		final BaseAppContext ac = (BaseAppContext) context.getApplicationContext();
		// Toasts and dialogs are shown from the main looper, so the worker thread only posts its
		// results here.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					final Update update = ApiClient.checkVersion(ac, url);
					handler.post(new Runnable() {
						public void run() {
							// Only a strictly greater code counts: equal codes, for example 12
							// against 12, take the up-to-date branch.
							if (update.verCode > ac.getPackageInfo().versionCode) {
								showNoticeDialog(context, update);
							} else if (isShowMsg) {
								Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (final AppException e) {
					// With isShowMsg false, a failed check ends without any message.
					if (isShowMsg) {
						handler.post(new Runnable() {
							public void run() {
								e.makeToast(context);
							}
						});
					}
				}
			}
		}.start();
	}

	private void showNoticeDialog(final Context context, final Update update) {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.path)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}

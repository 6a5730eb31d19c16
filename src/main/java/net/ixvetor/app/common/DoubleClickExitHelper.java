/*
 * Turns the back key into a two-press exit: the first press records its uptime and shows a toast,
 * and a second press within 2000 ms asks AppManager to exit.
 */
package net.ixvetor.app.common;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import net.ixvetor.app.AppManager;

/**
 * 双击返回键退出：第一次只提示，两秒内再按一次退出应用
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private long lastBackTime;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/** 返回键总是被消费 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		// lastBackTime 0 means no earlier press. Presses at 5000 and 6500 exit, but presses at
		// 5000 and 7000 only restart the wait from 7000. Every back key returns true, and other
		// keys return false.
		if (lastBackTime > 0 && now - lastBackTime < 2000) {
			AppManager.getAppManager().AppExit(mActivity);
		} else {
			lastBackTime = now;
			Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}

/*
 * Gives fragment activities the same registration as BaseActivity: each is added to AppManager on
 * create and removed on destroy, so app exit reaches these screens too.
 */
package net.ixvetor.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.ixvetor.app.AppManager;

/**
 * FragmentActivity 基础类：创建时加入 AppManager，销毁时移除
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}

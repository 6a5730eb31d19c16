/*
 * Registers every activity with AppManager when it is created and unregisters it when destroyed,
 * so AppManager can finish all open screens.
 */
package net.ixvetor.app.base;

import android.os.Bundle;
import android.app.Activity;

import net.ixvetor.app.AppManager;

/**
 * Activity 基础类：创建时加入 AppManager，销毁时移除
 */
public abstract class BaseActivity extends Activity {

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

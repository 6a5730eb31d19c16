/*
 * A menu screen for account security with two entries and a back arrow. One entry opens
 * ModifyPasswordActivity to change the login password, and the other opens SetPayPasswordActivity
 * to set the pay password. Each entry is started for a result from a shared Intent.
 */
package com.ixvetor.eyedian.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.common.UIHelper;

import net.ixvetor.app.base.BaseActivity;

/**
 * 账号与安全
 */
public class UserAccountSafeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_modify_login_password;
	private LinearLayout ll_set_pay_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_safe_layout);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.user_account_safe_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		ll_modify_login_password = (LinearLayout) findViewById(R.id.ll_modify_login_password);
		ll_set_pay_password = (LinearLayout) findViewById(R.id.ll_set_pay_password);
		// The two rows take clicks directly, so the whole row acts as the button for its entry.
		ll_modify_login_password.setOnClickListener(this);
		ll_set_pay_password.setOnClickListener(this);
	}

	/**
	 * One Intent serves both entries and only its target class changes. Both use REQUEST_REGISTER,
	 * and this class does not override onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.ll_modify_login_password:
			i.setClass(this, ModifyPasswordActivity.class);
			startActivityForResult(i, UIHelper.REQUEST_REGISTER);
			break;
		case R.id.ll_set_pay_password:
			i.setClass(this, SetPayPasswordActivity.class);
			startActivityForResult(i, UIHelper.REQUEST_REGISTER);
			// There is no default branch, so a click from any other view does nothing.
			break;
		}
	}
}

/*
 * Changes the login password. It checks the old, new and confirmation fields in that order and
 * flags the first empty one with setError. It then requires the new and confirmation values to
 * match before it calls ac.updatePwd. When requestFinished is called, it shows a success toast and
 * closes the screen.
 */
package com.ixvetor.eyedian.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Despite its name, this button submits the password change.
	 */
	private Button btn_register;

	private EditText et_new_password;
	private EditText et_old_password;
	private EditText et_confirm_password;

	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_modify_password);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.modify_login_password));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_old_password = (EditText) findViewById(R.id.et_old_password);

		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			register();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only local checks run before the request; the old password is not compared with anything on
	 * the device.
	 */
	private void register() {
		final String oldpassword = et_old_password.getText().toString();
		final String newpassword = et_new_password.getText().toString();
		String confirm_password = et_confirm_password.getText().toString();

		if (BaseStringUtils.isEmpty(oldpassword)) {
			et_old_password.setError("旧密码不能为空");
		} else if (BaseStringUtils.isEmpty(newpassword)) {
			et_new_password.setError("新密码不能为空");
		} else if (BaseStringUtils.isEmpty(confirm_password)) {
			et_confirm_password.setError("确认密码不能为空");
		} else if (!newpassword.equals(confirm_password)) {
			Toast.makeText(this, "新密码与确认密码不相同", Toast.LENGTH_SHORT).show();
		} else {
			// The listener callbacks run after the request, so the screen stays open until
			// requestFinished calls finish().
			ac.updatePwd(this, oldpassword, newpassword,
					new ApiRequestListener<Result>() {
						@Override
						public void requestFinished(Result res, String meg,
								int code) {
							Toast.makeText(ModifyPasswordActivity.this,
									getString(R.string.modify_success),
									Toast.LENGTH_SHORT).show();
							finish();
						}
						@Override
						public void requestFailed(Result res, String meg,
								int code) {
						}

					});
		}
	}
}

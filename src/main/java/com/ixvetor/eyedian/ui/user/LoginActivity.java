/*
 * Takes an account and password, checks that neither is empty, and logs in on a background thread
 * that passes the outcome back through a BaseHandler message. On success the user is saved with
 * ac.saveLoginInfo, RESULT_OK is set and the screen closes. Any other outcome dismisses the
 * loading dialog and re-enables the login button. The register and find-password screens are
 * opened for a result, and only a successful register result feeds its account and password back
 * into login().
 */
package com.ixvetor.eyedian.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.common.BaseHandler;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.plugin.widget.ELoadingDialog;
import com.ixvetor.plugin.widget.EditTextWithClearButton;

import net.ixvetor.app.AppException;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_login;
	private Button register;
	private TextView find_password;
	private EditTextWithClearButton edit_username;
	private EditTextWithClearButton edit_password;
	private ELoadingDialog loading;
	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Application must be an AppContext, because the login call and the saving of login
		// info both go through it.
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.login_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		// This must run after setContentView, because findViewById can only resolve views once the
		// layout is inflated.
		initView();
	}

	private void initView() {
		loading = new ELoadingDialog(this);
		edit_username = (EditTextWithClearButton) findViewById(R.id.edit_username);
		edit_password = (EditTextWithClearButton) findViewById(R.id.edit_password);
		register = (Button) findViewById(R.id.register);
		find_password = (TextView) findViewById(R.id.find_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		find_password.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			Intent i = new Intent(this, RegisterActivity.class);
			// REQUEST_REGISTER is matched in onActivityResult, where the new account's credentials
			// are filled in and used to log in.
			startActivityForResult(i, UIHelper.REQUEST_REGISTER);
			break;
		case R.id.btn_login:
			login(edit_username.getText().toString(), edit_password.getText()
					.toString());
			break;
		case R.id.find_password:
			Intent in = new Intent(this, FindPasswordActivity.class);
			startActivityForResult(in, UIHelper.REQUEST_FINDPASSWORD);
			break;
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void login(final String username, final String password) {
		// The checks run in order, so one click shows at most one toast, and the username check
		// wins when both fields are empty.
		if (BaseStringUtils.isEmpty(username)) {
			BaseUIHelper.ToastMessage(this, "帐号不能为空");
		} else if (BaseStringUtils.isEmpty(password)) {
			BaseUIHelper.ToastMessage(this, "密码不能为空");
		} else {
			// The dialog is shown and the button disabled so that a second tap cannot start
			// another login thread while one is running; handleMessage undoes both.
			loading.show();
			btn_login.setEnabled(false);
			BaseHandler mhandler = new BaseHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// run() sets what to 1 only on a validated login; a rejection carries res.code
					// and an AppException carries -1.
					if (msg.what == 1) {
						setResult(RESULT_OK);
						finish();
					}
					// This runs for every message, so the dialog and button are reset even when
					// the screen is finishing.
					loading.dismiss();
					btn_login.setEnabled(true);
				}
			};
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					try {
						// The network login runs here, off the UI thread; a thrown AppException
						// skips saveLoginInfo and falls through to what = -1.
						Euser user = ac.login(username, password);
						Result res = user.getValidate();
						if (res.OK()) {
							ac.saveLoginInfo(user);
							msg.what = 1;// 成功
							msg.obj = user;
						} else {
							msg.what = res.code;
							msg.obj = res.msg;
						}
					} catch (AppException e) {
						msg.what = -1;
						msg.obj = e;
						e.printStackTrace();
					}
					// The result goes to mhandler instead of touching views from this worker
					// thread.
					mhandler.sendMessage(msg);
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This only reacts to the register screen (REQUEST_REGISTER) and only when it returned an
		// Intent. login() checks both fields for emptiness again.
		if (resultCode == RESULT_OK && requestCode == UIHelper.REQUEST_REGISTER && data != null) {
			// These extra keys match the ones RegisterActivity puts into its result Intent.
			final String account = data.getStringExtra("account");
			String password = data.getStringExtra("password");
			edit_username.setText(account);
			edit_password.setText(password);
			login(account, password);
		}
	}
}

/*
 * Registers an account by phone number: the user asks for an SMS verification code, then submits
 * phone, password, confirmation and code. Asking for a code disables the button and starts a
 * 60-second VerifyCountDownTimer that enables it again; onDestroy cancels that timer. Registration
 * calls ac.register on a background thread and posts the result to a BaseHandler. On success it
 * returns RESULT_OK with "account" and "password" extras, which LoginActivity uses to log in
 * directly.
 */
package com.ixvetor.eyedian.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.common.BaseHandler;
import com.ixvetor.plugin.widget.ELoadingDialog;

import net.ixvetor.app.AppException;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_register;

	private EditText et_password;
	private EditText phone_num;
	private EditText verify_code;
	private EditText et_affirm_password;
	private Button get_code;

	/**
	 * This stays null until a valid phone number first requests a code; it is kept so that
	 * onDestroy can cancel the countdown.
	 */
	private CountDownTimer mTimer;
	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.register_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		phone_num = (EditText) findViewById(R.id.phone_num);
		get_code = (Button) findViewById(R.id.get_code);
		et_password = (EditText) findViewById(R.id.et_password);

		et_affirm_password = (EditText) findViewById(R.id.et_affirm_password);
		verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		get_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	private void phoneCode() {
		String phonenum = phone_num.getText().toString();
		// Only a number that passes VerifyPhone disables the button and starts the countdown;
		// otherwise the field shows an error and the button stays usable.
		if (BaseStringUtils.VerifyPhone(phonenum)) {
			// The button is enabled again only by the timer's onFinish, so it stays locked for the
			// full 60 seconds whatever the request returns.
			get_code.setEnabled(false);
			mTimer = new VerifyCountDownTimer();
			mTimer.start();
			// Both callbacks are empty, so the countdown runs on whether or not the code was sent.
			ac.phoneCode(this, phonenum, "1", new ApiRequestListener<Result>() {
				@Override
				public void requestFinished(Result res, String meg, int code) {
				}

				@Override
				public void requestFailed(Result res, String meg, int code) {
				}
			});
		} else {
			phone_num.setError(getString(R.string.input_correct_phone_num));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			phoneCode();
			break;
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

	private void register() {
		// These values are final because the handler and the worker thread both capture them.
		final String account = phone_num.getText().toString();
		final String password = et_password.getText().toString();
		String apassword = et_affirm_password.getText().toString();
		final String verify_code = this.verify_code.getText().toString();

		// The checks stop at the first failure: phone format, password rule via checkPass, empty
		// confirmation, mismatch, then empty code.
		if (!BaseStringUtils.VerifyPhone(account)) {
			phone_num.setError(getString(R.string.input_correct_phone_num));
		} else if (!BaseStringUtils.checkPass(password)) {
			et_password.setError(getString(R.string.check_pass_num));
		} else if (BaseStringUtils.isEmpty(apassword)) {
			et_affirm_password.setError("确认密码不能为空");
		} else if (!apassword.equals(password)) {
			Toast.makeText(this, "密码和确认密码不相同", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(verify_code)) {
			this.verify_code.setError("验证码不能为空");
		} else {
			// The dialog is local to this call and is dismissed by the handler whatever the
			// outcome.
			final ELoadingDialog loading = new ELoadingDialog(this);
			loading.show();
			BaseHandler mHandler = new BaseHandler(this) {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only what == 1 returns the credentials and closes the screen; 0 (rejected)
					// and -1 (AppException) leave the fields as entered.
					if (msg.what == 1) {
						Intent intent = new Intent();
						intent.putExtra("account", account);
						intent.putExtra("password", password);
						setResult(RESULT_OK, intent);
						finish();
					}
					loading.dismiss();
				}
			};

			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					try {
						Result res = ac.register(account, password,
								verify_code);
						if (res.OK()) {
							msg.what = 1;
						} else {
							msg.what = 0;
							msg.obj = res.msg;
						}
					} catch (AppException e) {
						msg.what = -1;
						msg.obj = e;
						e.printStackTrace();
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check is needed because the timer exists only after a valid code request; cancelling
		// stops onTick from updating get_code after the activity is gone.
		if (mTimer != null)
			mTimer.cancel();
	}

	class VerifyCountDownTimer extends CountDownTimer {
		public VerifyCountDownTimer() {
			super(60000, 1000); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public final void onFinish() {
			// This restores the plain label that onTick had been adding seconds to.
			get_code.setText(R.string.get_verify_code);
			get_code.setEnabled(true);
		}

		@Override
		public final void onTick(final long millisUntilFinished) {
			// Integer division truncates the remaining time, e.g. 45300 ms left shows the label
			// followed by "(45)".
			get_code.setText(getString(R.string.get_verify_code) + "("
					+ millisUntilFinished / 1000 + ")");
		}
	}
}

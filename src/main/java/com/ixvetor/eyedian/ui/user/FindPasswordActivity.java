/*
 * Resets a login password in two steps on one screen. In step one, the user asks for an SMS code
 * for a typed phone number; btn_verify_code then sends the phone and code through forgetPwd. On
 * success the step2 radio is checked and the code layout is swapped for the password layout. In
 * step two, the user enters the new password twice, and it is sent with the same phone and code
 * through forgetUpdatePwd. The phone and code fields keep their text after being hidden, and step
 * two reads them again.
 */
package com.ixvetor.eyedian.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phone_num;// 手机号
	private AppContext ac;
	private Button get_code;
	private CountDownTimer mTimer;
	private EditText verify_code;// 验证码
	private EditText password_edit;// 密码
	private EditText confirm_password_edit;// 确认密码
	private Button btn_verify_code;
	private Button verify_password;// 确定
	private RadioButton step2;
	private LinearLayout verify_code_layout;// 发送验证码layout
	private LinearLayout set_password_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_find_password);
		TextView tv = ((TextView) findViewById(R.id.head_title));
		tv.setText(getString(R.string.find_password_title));
		ImageView back = (ImageView) findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		initView();
	}

	private void initView() {
		step2 =(RadioButton) findViewById(R.id.step2);
		verify_code_layout = (LinearLayout) findViewById(R.id.verify_code_layout);
		set_password_layout = (LinearLayout) findViewById(R.id.set_password_layout);

		// The screen always opens on step one, with the password layout hidden.
		verify_code_layout.setVisibility(View.VISIBLE);
		set_password_layout.setVisibility(View.GONE);
		phone_num = (EditText) findViewById(R.id.phone_num);
		get_code = (Button) findViewById(R.id.get_code);
		verify_code = (EditText) findViewById(R.id.verify_code);
		btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
		password_edit = (EditText) findViewById(R.id.password_edit);
		confirm_password_edit = (EditText) findViewById(R.id.confirm_password_edit);
		verify_password = (Button) findViewById(R.id.verify_password);
		get_code.setOnClickListener(this);
		btn_verify_code.setOnClickListener(this);
		verify_password.setOnClickListener(this);
	}

	private void phoneCode() {
		String phonenum = phone_num.getText().toString();
		if (BaseStringUtils.VerifyPhone(phonenum)) {
			// The button is disabled and the 60-second countdown started before the request is
			// sent.
			get_code.setEnabled(false);
			mTimer = new VerifyCountDownTimer();
			mTimer.start();
			ac.phoneCode(this, phonenum, "2", new ApiRequestListener<Result>() {

				@Override
				public void requestFinished(Result res, String meg, int code) {
				}

				@Override
				public void requestFailed(Result res, String meg, int code) {
				}
			});
		} else {
			// An invalid number sets an error on the phone field; no timer starts and no request
			// is sent.
			phone_num.setError(getString(R.string.input_correct_phone_num));
		}
	}

	private void forgetPwd() {
		String phonenum = phone_num.getText().toString();
		// Nothing is checked locally here; empty values are sent as they are and left for the
		// server to judge.
		String code = verify_code.getText().toString();
		ac.forgetPwd(this, phonenum,code, new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res, String meg, int code) {
				// The layouts swap only on success; after a failure the user stays on step one.
				step2.setChecked(true);
				verify_code_layout.setVisibility(View.GONE);
				set_password_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {

			}
		});
	}

	private void forgetUpdatePwd() {
		// These fields belong to step one and are hidden by now, but they still hold what was
		// entered there.
		String account = phone_num.getText().toString();
		String code = verify_code.getText().toString();
		String password = password_edit.getText().toString();
		String confirm_password = confirm_password_edit.getText().toString();
		// Checks run in order, and only the first failure is shown.
		if (BaseStringUtils.isEmpty(password)) {
			password_edit.setError("新密码不能为空");
		} else if (BaseStringUtils.isEmpty(confirm_password)) {
			confirm_password_edit.setError("确认密码不能为空");
		} else if (!confirm_password.equals(password)) {
			Toast.makeText(this, "确认密码与新密码不相同", Toast.LENGTH_SHORT).show();
		} else {
			ac.forgetUpdatePwd(this,account, password,code, new ApiRequestListener<Result>() {

				@Override
				public void requestFinished(Result res, String meg, int code) {
					Toast.makeText(FindPasswordActivity.this,
							getString(R.string.modify_success),
							Toast.LENGTH_SHORT).show();
					// The activity finishes without setting a result.
					finish();
				}

				@Override
				public void requestFailed(Result res, String meg, int code) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			phoneCode();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.verify_password:
			forgetUpdatePwd();
			break;
		case R.id.btn_verify_code:
			forgetPwd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not touch the button after the activity is destroyed.
		if (mTimer != null)
			mTimer.cancel();
	}

	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer() {
			// Counts 60000 ms in total, ticking every 1000 ms.
			super(60 * 1000, 1000);
		}

		@Override
		public final void onFinish() {
			get_code.setText(R.string.get_verify_code);
			get_code.setEnabled(true);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// The remaining time is cut to whole seconds; for example, 30999 ms shows as (30).
			get_code.setText(getString(R.string.get_verify_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}
}

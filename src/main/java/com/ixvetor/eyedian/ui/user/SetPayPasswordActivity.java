/*
 * Resets the pay password in two steps on a single layout. Step one asks for an SMS code for the
 * logged-in account's phone and checks it with ac.forgetPayPwd. Step two takes a six-character new
 * password and its confirmation and submits them, with the same code, through
 * ac.forgetUpdatePayPwd. Moving to step two swaps the visibility of the two step layouts and
 * checks the step2 radio button. A 60-second countdown blocks repeated code requests and is
 * cancelled in onDestroy.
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
import com.ixvetor.eyedian.bean.Euser;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

/**
 * 忘记密码，或是设置支付密码 功能相同
 *
 */
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button get_code;
	private CountDownTimer mTimer;
	private EditText phone_num;
	private EditText verify_code;
	private EditText password_edit;
	private EditText confirm_password_edit;
	private Button btn_verify_code;
	private Button verify_password;
	private LinearLayout set_password_layout;
	private LinearLayout verify_code_layout;
	private RadioButton step2;
	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		// This reuses the find-password layout; only the title is set to the pay-password text.
		setContentView(R.layout.activity_find_password);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.set_pay_password));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		step2 = (RadioButton) findViewById(R.id.step2);
		verify_code_layout = (LinearLayout) findViewById(R.id.verify_code_layout);
		set_password_layout = (LinearLayout) findViewById(R.id.set_password_layout);
		// The screen always opens on step one, with the password fields hidden.
		verify_code_layout.setVisibility(View.VISIBLE);
		set_password_layout.setVisibility(View.GONE);
		phone_num = (EditText) findViewById(R.id.phone_num);
		// The number cannot be edited: it is filled from the saved login below.
		phone_num.setEnabled(false);
		phone_num.clearFocus();
		get_code = (Button) findViewById(R.id.get_code);
		verify_code = (EditText) findViewById(R.id.verify_code);
		btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
		password_edit = (EditText) findViewById(R.id.password_edit);
		confirm_password_edit = (EditText) findViewById(R.id.confirm_password_edit);
		verify_password = (Button) findViewById(R.id.verify_password);
		get_code.setOnClickListener(this);
		btn_verify_code.setOnClickListener(this);
		verify_password.setOnClickListener(this);
		// The result is used without a null check, so this screen expects a saved login whose
		// memberAccountNum is a phone number.
		Euser user = ac.getLoginInfo();
		phone_num.setText(user.memberAccountNum);
	}

	private void phoneCode() {
		String phonenum = phone_num.getText().toString();
		if (BaseStringUtils.VerifyPhone(phonenum)) {
			get_code.setEnabled(false);
			mTimer = new VerifyCountDownTimer();
			mTimer.start();
			// The flow is the same as registration's code request; only the second string argument
			// differs.
			ac.phoneCode(this, phonenum, "3", new ApiRequestListener<Result>() {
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

	/**
	 * No local check runs here, so an empty code is sent as is and the server's answer decides
	 * whether step two appears.
	 */
	private void forgetPayPwd() {
		String phonenum = phone_num.getText().toString();
		String code = verify_code.getText().toString();
		ac.forgetPayPwd(this, phonenum, code, new ApiRequestListener<Result>() {
			@Override
			public void requestFinished(Result res, String meg, int code) {
				// Step two appears only on requestFinished; the code stays in the now hidden
				// verify_code field for the final submit.
				step2.setChecked(true);
				verify_code_layout.setVisibility(View.GONE);
				set_password_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {
			}
		});
	}

	private void forgetUpdatePayPwd() {
		String account = phone_num.getText().toString();
		// The code is read again from the hidden step-one field, so that field must not be cleared
		// when switching steps.
		String code = verify_code.getText().toString();
		String password = password_edit.getText().toString();
		String confirm_password = confirm_password_edit.getText().toString();
		if (BaseStringUtils.isEmpty(password)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() != 6) {
			Toast.makeText(this, "新密码必须6位", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(confirm_password)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!confirm_password.equals(password)) {
			Toast.makeText(this, "新密码与确认密码不相同", Toast.LENGTH_SHORT).show();
		} else {
			ac.forgetUpdatePayPwd(this, account, password, code,
					new ApiRequestListener<Result>() {
						@Override
						public void requestFinished(Result res, String meg,
								int code) {
							Toast.makeText(SetPayPasswordActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
							ac.setProperty("user.payPassword", code+"");
							SetPayPasswordActivity.this.finish();
						}
						@Override
						public void requestFailed(Result res, String meg,
								int code) {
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
			forgetUpdatePayPwd();
			break;
		case R.id.btn_verify_code:
			forgetPayPwd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null unless a code was requested; cancelling it keeps onTick from touching
		// get_code after destroy.
		if (mTimer != null)
			mTimer.cancel();
	}

	/**
	 * This works the same as RegisterActivity's timer: 60 one-second ticks that count down on
	 * get_code, then unlock it.
	 */
	class VerifyCountDownTimer extends CountDownTimer {
		public VerifyCountDownTimer() {
			super(60000, 1000); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public final void onFinish() {
			get_code.setText(R.string.get_verify_code);
			get_code.setEnabled(true);
		}

		@Override
		public final void onTick(final long millisUntilFinished) {
			get_code.setText(getString(R.string.get_verify_code) + "("
					+ millisUntilFinished / 1000 + ")");
		}
	}
}

/*
 * Runs a two-screen flow: it shows the member's account balance and sends a withdrawal request for
 * a typed amount. On create it wires the back, history and apply buttons, then loads the balance
 * through reBalanceTip. reBalanceTip runs again whenever an activity started from here returns. A
 * withdrawal first needs AppContext to report that a pay password exists. A dialog then collects
 * that password and sends it with the amount, and a successful request finishes this screen with
 * RESULT_OK.
 */
package com.ixvetor.eyedian.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EMemberAccount;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.plugin.widget.TextLoadingView;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.ConfirmSpenDialog;

public class BalanceApplyActivity extends BaseActivity implements
		View.OnClickListener {

	private AppContext ac;
	private TextLoadingView withdraw_text;
	private EditText withdraw_input;
	private Button btn_withdrawapply;
	private Button btn_right1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ac must be assigned before initView runs, because initView ends in reBalanceTip, which
		// calls ac.getMemberAccount.
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_balance_apply);
		TextView tv = ((TextView) findViewById(R.id.head_title));
		tv.setText(getString(R.string.balance_money));
		ImageView back = (ImageView) findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		initView();
	}

	private void initView() {
		withdraw_text = (TextLoadingView) findViewById(R.id.withdraw_text);
		btn_right1 = (Button) findViewById(R.id.btn_right1);
		btn_right1.setVisibility(View.VISIBLE);
		btn_right1.setText("转出记录");
		withdraw_input = (EditText) findViewById(R.id.withdraw_input);
		btn_withdrawapply = (Button) findViewById(R.id.btn_withdrawapply);
		btn_withdrawapply.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		reBalanceTip();
	}

	private void reBalanceTip() {
		// The view shows a progress state until a callback switches it back with showText. Both
		// callbacks do this, so the spinner clears on failure too; after a failure the earlier
		// text stays in place.
		withdraw_text.showProgress();
		ac.getMemberAccount(this, new ApiRequestListener<Result>() {
			@Override
			public void requestFinished(Result res, String meg, int code) {
				// The balance is the money field of the JSON carried in res.msg, printed with a 元
				// suffix; for example, money 12.5 is shown as "12.5元".
				EMemberAccount account = JSON.parseObject(
						res.msg, EMemberAccount.class);
				withdraw_text.showText();
				withdraw_text.setText(account.money + "元");
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {
				withdraw_text.showText();
			}
		});
	}

	/**
	 * A pay password must exist before a withdrawal can start. Without one, the user is sent to
	 * set it up under REQUEST_REGISTER.
	 */
	private void withdrawapply() {

		if (!ac.getIsHasPayPassword()) {
			Intent i = new Intent();
			i.setClass(BalanceApplyActivity.this, SetPayPasswordActivity.class);
			startActivityForResult(i, UIHelper.REQUEST_REGISTER);
		} else {
			// The amount is read once, when the dialog opens, and is captured as final by the
			// confirm handler. Only emptiness is checked here; the text is sent exactly as typed.
			final String balance = withdraw_input.getText().toString();
			if (BaseStringUtils.isEmpty(balance)) {
				withdraw_input.setError("金额不能为空");
			} else {
				LayoutInflater factory = LayoutInflater
						.from(BalanceApplyActivity.this);

				View v = factory.inflate(R.layout.input_password_dlg, null);
				final EditText edit = (EditText) v.findViewById(R.id.etFoldername);
				TextView find_pay_password = (TextView) v.findViewById(R.id.find_pay_password);
				// The dialog is final so that both the confirm and cancel handlers can dismiss it.
				final ConfirmSpenDialog dialog = new ConfirmSpenDialog(
						BalanceApplyActivity.this);

				dialog.setContentView(v);
				dialog.setTitle("请输入支付密码");
				dialog.setLeftBtn(getString(R.string.confirm),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// An empty password only shows a toast. The dialog stays open, so
								// the user can type the password and press confirm again.
								if (BaseStringUtils.isEmpty(edit.getText()
										.toString())) {
									Toast.makeText(BalanceApplyActivity.this,
											"请输入支付密码", Toast.LENGTH_SHORT)
											.show();
								} else {
									// The request is sent with the amount captured at 89 and the
									// password from the dialog. The dialog is dismissed right
									// after, without waiting for the server to answer.
									ac.withdrawapply(BalanceApplyActivity.this, balance, edit.getText()
													.toString(),
											new ApiRequestListener<Result>() {

												@Override
												public void requestFinished(
														Result res, String meg,
														int code) {
													// The caller receives RESULT_OK only on a successful
													// withdrawal. The failure path never sets a result.
													setResult(RESULT_OK);
													finish();
												}

												@Override
												public void requestFailed(
														Result res, String meg,
														int code) {

													// Code -18 from the server reopens pay-password
													// setup with the same REQUEST_REGISTER as the
													// other entry points.
													if (code == -18) {
														Intent i = new Intent();
														i.setClass(
																BalanceApplyActivity.this,
																SetPayPasswordActivity.class);
														startActivityForResult(
																i, UIHelper.REQUEST_REGISTER);
													}
												}
											});
									dialog.dismiss();
								}

							}
						});

				dialog.setRightBtn(getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				// The forgot-password link starts pay-password setup under the same request code
				// while leaving the dialog open. Its return still triggers a balance refresh.
				find_pay_password.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent i = new Intent(BalanceApplyActivity.this,
								SetPayPasswordActivity.class);
						startActivityForResult(i, UIHelper.REQUEST_REGISTER);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdrawapply:
			withdrawapply();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.btn_right1:
			Intent i = new Intent(BalanceApplyActivity.this,
					BalanceListActivity.class);
			// The history list is started with request code 0 so that coming back from it runs
			// onActivityResult and reloads the balance.
			startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Every return refreshes the balance, whatever the request or result code. This covers the
	 * history list (0) and pay-password setup (REQUEST_REGISTER).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reBalanceTip();
	}
}

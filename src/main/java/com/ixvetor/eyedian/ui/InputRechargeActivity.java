/*
 * Checks the typed recharge amount and opens PayRechargeActivity for a result, passing the amount
 * as text under "rechargelogMoney". When that screen reports success, this one also returns
 * success and closes, so its own caller sees the recharge finish.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;

import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.common.BaseStringUtils;

/**
 * 输入充值金额，再到充值付款页面；付款成功后一起关闭
 */
public class InputRechargeActivity extends BaseActivity implements View.OnClickListener {

	private EditText recharge_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_recharge);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.account_recharge));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		recharge_input = (EditText) findViewById(R.id.recharge_input);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			String money = recharge_input.getText().toString();
			double value = 0;
			// Text that is not a number leaves value at 0, so it fails the positive-amount check
			// below in the same way as "0" or "-5".
			try {
				value = Double.parseDouble(money);
			} catch (NumberFormatException e) {
			}
			if (BaseStringUtils.isEmpty(money) || value <= 0) {
				recharge_input.setError("请输入充值金额");
				return;
			}
			Intent i = new Intent(this, PayRechargeActivity.class);
			// The typed text is passed on rather than the parsed number, so "10.50" arrives as
			// "10.50".
			i.putExtra("rechargelogMoney", money);
			startActivityForResult(i, 0);
			break;
		case R.id.action_bar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

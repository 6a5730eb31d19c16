/*
 * Shows the member's balance and routes to top-up or withdrawal. reBalanceTip fetches the account,
 * parses res.msg as JSON into EMemberAccount and keeps the card number in mbcNumber. That number
 * decides whether withdrawal first sends the user to add a bank card. Every return from a child
 * screen refreshes the balance, and a successful one closes this screen unless it came from adding
 * a card.
 */
package com.ixvetor.eyedian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EMemberAccount;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.user.BalanceApplyActivity;
import com.ixvetor.eyedian.ui.user.BankAddCardActivity;
import com.ixvetor.plugin.widget.TextLoadingView;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;

public class AccountRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private AppContext ac;
	private TextLoadingView balance_tip;
	private LinearLayout layout_voucher;
	private LinearLayout layout_withdraw;
	/**
	 * This is null until the account request succeeds, so an early withdraw tap always goes to
	 * adding a card.
	 */
	private String mbcNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_account_recharge);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.account_recharge));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		balance_tip = (TextLoadingView) findViewById(R.id.balance_tip);
		layout_voucher = (LinearLayout) findViewById(R.id.layout_voucher);
		layout_withdraw = (LinearLayout) findViewById(R.id.layout_withdraw);
		layout_voucher.setOnClickListener(this);
		layout_withdraw.setOnClickListener(this);
		reBalanceTip();
	}

	private void reBalanceTip() {
		// The spinner shows until either callback runs; on failure the old text returns and
		// mbcNumber is left as it was.
		balance_tip.showProgress();
		ac.getMemberAccount(this, new ApiRequestListener<Result>() {
			@Override
			public void requestFinished(Result res, String meg,
					int code) {
				EMemberAccount account = JSON.parseObject(res.msg, EMemberAccount.class);
				mbcNumber = account.mbcNumber;
				balance_tip.showText();
				// The shown balance is the money field followed by "元".
				balance_tip.setText(account.money+"元");
			}

			@Override
			public void requestFailed(Result res, String meg,
					int code) {
				balance_tip.showText();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_voucher: {
			Intent i = new Intent(this, InputRechargeActivity.class);
			// Top-up and withdrawal share request code 17 (4 + 13), so onActivityResult treats
			// them alike.
			startActivityForResult(i, UIHelper.REQUEST_BANLANCEAPPLY);
			break;
		}
		case R.id.layout_withdraw: {
			// An empty card number opens BankAddCardActivity with code 15 and a hint toast instead
			// of the withdrawal form.
			if (TextUtils.isEmpty(mbcNumber)) {
				Intent intent = new Intent(this,BankAddCardActivity.class);
				startActivityForResult(intent,UIHelper.REQUEST_BANKADDCARD);
				Toast.makeText(this, getString(R.string.please_bank_add_card), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this ,BalanceApplyActivity.class);
			startActivityForResult(intent,UIHelper.REQUEST_BANLANCEAPPLY);
			break;
		}
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every result, including cancelled ones, so the balance and card number are
		// refreshed.
		reBalanceTip();
		// E.g. RESULT_OK from withdrawal (17) finishes this screen, while RESULT_OK from adding a
		// card (15) keeps it open so withdrawal can go on.
		if (resultCode == Activity.RESULT_OK && requestCode != UIHelper.REQUEST_BANKADDCARD) {
			finish();
		}
		
	}
	
}

/*
 * Lets the member enter or replace the bank card used for withdrawals, or delete it. On open it
 * asks AppContext for the current card; if one exists, it fills the fields and shows the delete
 * button. A verification code goes to the phone number of the logged-in account, and the code
 * button counts down 60 seconds. addCard checks the fields in a fixed order, then sends them with
 * the code through changeBankcard. The bank name is picked from a resource array rather than
 * typed.
 */
package com.ixvetor.eyedian.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EBankInfo;
import com.ixvetor.eyedian.bean.Euser;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class BankAddCardActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used only to hide the soft keyboard when the scroll view is touched.
	 */
	private InputMethodManager imm;
	private ScrollView sroll_view;
	private EditText et_username;// 真实姓名
	private TextView et_bank_name;// 银行名称
	private EditText et_sub_branch;// 支行名称
	private EditText et_bank_num;// 银行卡号
	private EditText et_verify_code;// 验证码
	private Button btn_right1;
	private Button btn_add_card;// 添加银行卡
	private Button get_code;
	private AppContext ac;
	private Euser user;
	/**
	 * bank_name is written both by the picker dialog and by addCard. bank_num and sub_branch are
	 * written only in addCard.
	 */
	private String bank_name;
	private String bank_num;
	private String sub_branch;
	/**
	 * Filled from the bank_name_array resource in initView; the picker reads it by the position
	 * that was tapped.
	 */
	private String[] bankNameList;
	/**
	 * Stays null until the first code request, which is why onDestroy checks it before cancelling.
	 */
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_bank_add_card);
		TextView tv = ((TextView) findViewById(R.id.head_title));
		tv.setText(getString(R.string.bank_add_card_title));
		ImageView back = (ImageView) findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		initView();
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bankNameList = getResources().getStringArray(R.array.bank_name_array);
		// phoneCode reads memberAccountNum from this login info, so the code is sent to the
		// account's own number, not to a typed one.
		user = ac.getLoginInfo();
		sroll_view = (ScrollView) findViewById(R.id.sroll_view);
		et_username = (EditText) findViewById(R.id.et_username);
		et_bank_name = (TextView) findViewById(R.id.et_bank_name);
		et_sub_branch = (EditText) findViewById(R.id.et_sub_branch);
		et_bank_num = (EditText) findViewById(R.id.et_bank_num);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		get_code = (Button) findViewById(R.id.get_code);
		btn_add_card = (Button) findViewById(R.id.btn_add_card);
		btn_right1 = (Button) findViewById(R.id.btn_right1);
		// The delete button gets its label here but becomes visible only when getBankcard returns
		// a card.
		btn_right1.setText(getString(R.string.del_bank_card));
		btn_add_card.setOnClickListener(this);
		et_bank_name.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		get_code.setOnClickListener(this);
		ac.getBankcard(this, new ApiRequestListener<Result>() {
			
			@Override
			public void requestFinished(Result res, String meg, int code) {
				// An empty msg means no card is on file: the fields stay blank and the delete
				// button stays hidden.
				if (!BaseStringUtils.isEmpty(res.msg)) {
					EBankInfo b = JSON.parseObject(res.msg, EBankInfo.class);
					et_username.setText(b.memberName);
					et_bank_name.setText(b.mbcBank);
					et_sub_branch.setText(b.mbcOpenBank);
					et_bank_num.setText(b.mbcNumber);
					btn_right1.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {
			}
		});
		// Hides the keyboard on any touch inside the scroll view.
		sroll_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
				return false;
			}
		});
	}

	private void addCard() {
		String memberName = et_username.getText().toString();
		bank_name = et_bank_name.getText().toString();
		sub_branch = et_sub_branch.getText().toString();
		String verify_code = et_verify_code.getText().toString();
		bank_num = et_bank_num.getText().toString();
		// Checks run in order, and only the first failure shows a toast. For example, with both
		// the name and the card number empty, only the name message appears.
		if (BaseStringUtils.isEmpty(memberName)) {
			Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(bank_name)) {
			Toast.makeText(this, "银行名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(sub_branch)) {
			Toast.makeText(this, "银行支行不能为空", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(bank_num)) {
			Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
		} else if (bank_num.length()<4) {
			Toast.makeText(this, "请填写正确的银行卡", Toast.LENGTH_SHORT).show();
		} else if (BaseStringUtils.isEmpty(verify_code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// On success the screen shows a toast, sets RESULT_OK and finishes. On failure it
			// stays open with the input kept.
			ac.changeBankcard(this, memberName, bank_num, bank_name,
					sub_branch, verify_code, new ApiRequestListener<Result>() {

						@Override
						public void requestFinished(Result res, String meg,
								int code) {
							Toast.makeText(BankAddCardActivity.this, "操作成功！",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();

						}

						@Override
						public void requestFailed(Result res, String meg,
								int code) {
						}
					});
		}
	}

	private void selectBankNum() {
		AlertDialog mDialog = new AlertDialog.Builder(this)
				.setTitle("选择银行")
				.setItems(bankNameList,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// which is the index of the tapped item in bankNameList.
								bank_name = bankNameList[which];
								et_bank_name.setText(bank_name);
								dialog.dismiss();
							}
						}).create();
		mDialog.show();
	}

	private void phoneCode() {
		String phonenum = user.memberAccountNum;
		if (BaseStringUtils.VerifyPhone(phonenum)) {
			// The button is disabled and the countdown started before the request is sent, so it
			// stays locked for 60 seconds whatever the server answers.
			get_code.setEnabled(false);
			mTimer = new VerifyCountDownTimer();
			mTimer.start();
			ac.phoneCode(this, phonenum, "4", new ApiRequestListener<Result>() {

				@Override
				public void requestFinished(Result res, String meg, int code) {
				}

				@Override
				public void requestFailed(Result res, String meg, int code) {
				}
			});
		} else {
			// An invalid number starts no timer and sends no request.
			Toast.makeText(this, getString(R.string.input_correct_phone_num),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_bank_name:
			selectBankNum();
			break;
		case R.id.get_code:
			phoneCode();
			break;
		case R.id.btn_add_card:
			addCard();
			break;

		case R.id.action_bar_back:
			finish();
			break;
		case R.id.btn_right1:
			// Deleting finishes the screen on success without setting a result; on failure the
			// screen stays open.
			ac.delBankcard(this, new ApiRequestListener<Result>() {
				
				@Override
				public void requestFinished(Result res, String meg, int code) {
					finish();
				}
				
				@Override
				public void requestFailed(Result res, String meg, int code) {
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks do not update the button after the activity is
		// destroyed.
		if (mTimer != null)
			mTimer.cancel();
	}

	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer() {
			// 60000 ms in total, with a tick every 1000 ms.
			super(60 * 1000, 1000);
		}

		@Override
		public final void onFinish() {
			// Restores the plain label and lets the user ask for a new code.
			get_code.setText(R.string.get_verify_code);
			get_code.setEnabled(true);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// The remaining time is cut to whole seconds; for example, 59500 ms shows as (59).
			get_code.setText(getString(R.string.get_verify_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}
}

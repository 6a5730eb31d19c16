/*
 * Shared base for payment screens. It shows the subclass's layout, sets up a three-row picker for
 * Alipay, UnionPay and WeChat, and offers one launcher per channel. A subclass supplies its layout
 * through setContentlayoutResID and reads the choice with getOnLinePay. It then gets channel data
 * from its own server call and passes that data to payAliPayInfo, payUnionTransNumber or
 * payWeiPayInfo. Alipay and UnionPay successes end the screen with RESULT_OK; WeChat only hands
 * the request to the WeChat app.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import net.ixvetor.app.base.BaseFragmentActivity;
import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.WXPayResultListener;

/**
 *
 *支付方式
 */
public abstract class BasePayActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Values returned by getOnLinePay, one per picker row.
	 */
	public static final int PAYTYPE_ALIPAY = 1;// 支付宝
	public static final int PAYTYPE_BANK = 2;// 银行
	public static final int PAYTYPE_WECHAT = 3;// 微信支付
 

	protected AppContext ac;
	protected TextView select_pay_title;
	protected LinearLayout ll_account_price;
	private LinearLayout ll_alipay;
	private LinearLayout ll_bank;
	private LinearLayout ll_wechat;
	protected TextView pay_way_title;
	protected TextView pay_way_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because initFreamView looks up views in this layout; it runs before ac is
		// assigned, so a subclass implementation sees ac as null.
		setContentlayoutResID();
		ac = (AppContext) getApplication();
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		initFreamView();
	}

	protected void initFreamView() {

		ll_account_price = (LinearLayout) findViewById(R.id.ll_account_price);// 账户金额LinearLayout

		select_pay_title = (TextView) findViewById(R.id.select_pay_title);
		// This base has no balance option, so the select-pay title and the account row are hidden.
		select_pay_title.setVisibility(View.GONE);// 选择支付
		ll_account_price.setVisibility(View.GONE);

		pay_way_title = (TextView) findViewById(R.id.pay_way_title);// 底部价格
		pay_way_title.setText("还需支付");
		pay_way_value = (TextView) findViewById(R.id.pay_way_value);//底部价格

		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);


		// Alipay starts selected, so one channel is always chosen.
		ll_alipay.setSelected(true);

		ll_alipay.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
	}

	/**
	 * Falls back to PAYTYPE_ALIPAY when no row is selected, so it never reports "no channel".
	 */
	protected int getOnLinePay() {
	 int payType=PAYTYPE_ALIPAY;
		if (ll_alipay.isSelected()) {
			payType = PAYTYPE_ALIPAY;

		} else if (ll_bank.isSelected()) {
			payType = PAYTYPE_BANK;
		} else if (ll_wechat.isSelected()) {
			payType = PAYTYPE_WECHAT;
		}
		return payType;
	}

	 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		// Selecting a row clears the other two, which keeps exactly one row selected.
		case R.id.ll_alipay:
			if (!ll_alipay.isSelected()) {
				ll_alipay.setSelected(true);
				ll_bank.setSelected(false);
				ll_wechat.setSelected(false);
			}
			break;
		case R.id.ll_bank:
			if (!ll_bank.isSelected()) {
				ll_bank.setSelected(true);
				ll_alipay.setSelected(false);
				ll_wechat.setSelected(false);
			}

			break;
		case R.id.ll_wechat:
			if (!ll_wechat.isSelected()) {
				ll_wechat.setSelected(true);
				ll_bank.setSelected(false);
				ll_alipay.setSelected(false);
			}
			break;
		 
			 
		}
	}

	/**
	 * Implementations must call setContentView with a layout that contains every id initFreamView
	 * looks up.
	 */
	abstract protected void setContentlayoutResID();

	/**
	 * Runs PayTask.pay on a worker thread and posts the result to a Handler on this thread. Status
	 * 9000 finishes with RESULT_OK, 8000 only reports a pending result, and anything else reports
	 * failure.
	 */
	protected void payAliPayInfo(String payInfo) {
		final String payInfo_final = payInfo;
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				try {
					switch (what) {
					case 1:
						PayResult payResult = new PayResult((String) msg.obj);
						String resultStatus = payResult.getResultStatus();
						// resultStatus 为“9000”代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							Toast.makeText(BasePayActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(BasePayActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(BasePayActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case -1:
						Toast.makeText(BasePayActivity.this, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (Exception e) {

				}
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// pay() blocks until the Alipay flow returns, which is why this runs on its
					// own thread.
					PayTask alipay = new PayTask(BasePayActivity.this);
					String result = alipay.pay(payInfo_final);
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = "支付宝异常，请联系支付宝客服";
					mHandler.sendMessage(msg);
				}
			}
		};
		payThread.start();
	}

	/**
	 * meg is the server-issued transaction number; the outcome returns through onActivityResult.
	 */
	protected void payUnionTransNumber(String meg) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, meg,
				"00");
	}

	private IWXAPI msgApi;

	/**
	 * Builds the prepay request from the given body, trade number, notify URL and amount, then
	 * sends it through msgApi when the task finishes. Its failure callback does nothing, and only
	 * exceptions thrown while creating or starting the task show a toast.
	 */
	protected void payWeiPayInfo(String body, String out_trade_no,
			String notify_url, String total_fee) {

		try {

			GetPrepayIdTask task = new GetPrepayIdTask(this, body,
					out_trade_no, notify_url, total_fee,
					new WXPayResultListener() {

						@Override
						public void RequestFinish(PayReq payReq) {
							msgApi.sendReq(payReq);

						}

						@Override
						public void RequestFailed() {
						}
					});
			task.execute();

		} catch (Exception e) {
			Toast.makeText(this, "微信支付异常", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Every request code from a subclass's started activities arrives here and goes through the
	 * UnionPay parser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		UPPayAssistResult(data);
	}

	/**
	 * 银联处理支付返回结果
	 * @param data
	 */
	private void UPPayAssistResult(Intent data) {
		if (data == null) {

		} else {
			String str;
			try {
				// A missing extras bundle or pay_result key throws inside the try and is ignored;
				// unrecognised values show nothing.
				str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					str = "银联支付成功！";
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else if (str.equalsIgnoreCase("fail")) {
					str = "银联支付失败！";
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				} else if (str.equalsIgnoreCase("cancel")) {
					// 支付取消了

					str = "取消了银联支付";
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
}

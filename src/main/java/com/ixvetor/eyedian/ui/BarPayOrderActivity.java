/*
 * Shows a confirm-order screen for an order passed in the launching Intent, lists its items and
 * totals, and lets the user pay from account balance, through an online channel (Alipay, UnionPay
 * or WeChat), or with both. The embedded BarPayWayFragment holds the chosen method and the
 * balance. The buy button reads that state in payByBalance, which picks a business type and id and
 * then routes to a password dialog, a balance payment or onLinePay. Each online path first asks
 * AppContext for channel parameters, then hands them to the channel SDK. Leaving with back deletes
 * the placed order on the server before the screen finishes.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EPlaceOrder;
import com.ixvetor.eyedian.bean.EPlaceOrderItem;
import com.ixvetor.eyedian.bean.EWXPay;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.fragment.BarPayWayFragment;
import com.ixvetor.eyedian.ui.user.SetPayPasswordActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;
import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.WXPayResultListener;

public class BarPayOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Application object that makes every server call here; it is set in onCreate before
	 * initFreamView or any payment path uses it.
	 */
	private AppContext ac;

	/**
	 * Order handed in by the caller; poId, goodsorderId, poTotal, poBackMoney and the item list
	 * all come from it, so it must be present before initFreamView runs.
	 */
	private EPlaceOrder mEorder;
	private String barName;
	/**
	 * Together with goState, decides which id and business type a payment is made against; see
	 * payByBalance.
	 */
	private String busType;
	private String goState;

	private TextView bar_name;
	private LinearLayout goods_list;
	private TextView to_price;
	private TextView return_price;
	private TextView buy;

	/**
	 * Holds the payment-method choice and the account balance; payByBalance and onLinePay read it
	 * on every click rather than caching it.
	 */
	private BarPayWayFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payorder);
		((TextView) findViewById(R.id.head_title))
				.setText(getString(R.string.confirmorder_title));
		ImageView back_imagev = (ImageView) findViewById(R.id.action_bar_back);
		back_imagev.setOnClickListener(this);

		ac = (AppContext) getApplication();
		// The WeChat API is created and registered here because getWeiPayInfo later sends its
		// prepay request through msgApi.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		// Extras are read before initFreamView, which needs mEorder and barName to fill the views.
		mEorder = (EPlaceOrder) getIntent().getSerializableExtra("EPlaceOrder");
		barName = getIntent().getStringExtra("barName");
		busType = getIntent().getStringExtra("busType");
		goState = getIntent().getStringExtra("goState");
		initFreamView();
	}

	private void initFreamView() {
		bar_name = (TextView) findViewById(R.id.bar_name);
		to_price = (TextView) findViewById(R.id.to_price);
		return_price = (TextView) findViewById(R.id.return_price);
		buy = (TextView) findViewById(R.id.buy);

		bar_name.setText(barName);
		to_price.setText(mEorder.poTotal);
		return_price.setText("消费成功可返现:" + mEorder.poBackMoney);
		goods_list = (LinearLayout) findViewById(R.id.goods_list);
		// Clearing first keeps rows from being added twice if this runs again.
		goods_list.removeAllViews();
		for (EPlaceOrderItem orderItem : mEorder.placeOrderItemList) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.listitem_paygood_layout, null);
			TextView good_name = (TextView) view.findViewById(R.id.good_name);
			TextView good_num = (TextView) view.findViewById(R.id.good_num);
			TextView original_price = (TextView) view
					.findViewById(R.id.original_price);
			TextView return_price = (TextView) view
					.findViewById(R.id.return_price);
			TextView backmoney_promotion_remark = (TextView) view
					.findViewById(R.id.backmoney_promotion_remark);
			LinearLayout ll_poiPromotionRemark = (LinearLayout) view
					.findViewById(R.id.ll_poiPromotionRemark);
			TextView poiPromotionRemark_content = (TextView) view
					.findViewById(R.id.poiPromotionRemark_content);
			BigDecimal total = new BigDecimal("0");
			// Line total is discount price times quantity, computed with BigDecimal from the
			// strings so that "12.50" x "2" gives exactly 25.00; a non-numeric string throws
			// NumberFormatException here.
			BigDecimal poiNumber = new BigDecimal(orderItem.poiNumber);
			BigDecimal poiDiscountPrice = new BigDecimal(
					orderItem.poiDiscountPrice);
			BigDecimal all_poiDiscountPrice = poiDiscountPrice
					.multiply(poiNumber);
			good_name.setText(orderItem.goodsName);
			original_price.setText("现价￥ " + orderItem.poiDiscountPrice + " x "
					+ orderItem.poiNumber);
			return_price.setText("折扣价￥ " + all_poiDiscountPrice.toString());
			backmoney_promotion_remark.setText("消费立即返现￥ "
					+ orderItem.poiTotalBackMoney);

			good_num.setText(orderItem.poiNumber + "件");
			// The promotion row stays hidden unless the item carries a non-empty promotion remark.
			ll_poiPromotionRemark.setVisibility(View.GONE);
			if (!BaseStringUtils.isEmpty(orderItem.poiPromotionRemark)) {
				ll_poiPromotionRemark.setVisibility(View.VISIBLE);
				poiPromotionRemark_content
						.setText(orderItem.poiPromotionRemark);
			}

			goods_list.addView(view);
		}

		// The fragment gets the system settings and the order total, and replace() places it in
		// payway_layout; payment clicks depend on it being attached.
		fragment = BarPayWayFragment.newInstance(ac.getSystemSet(),
				mEorder.poTotal);// 订单支付金额
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.payway_layout, fragment).commit();

		buy.setOnClickListener(this);
	}

	/**
	 * Handles the buy button for every payment method, not only balance. Choice rules: online only
	 * pays without a password, online plus balance asks for the password first, balance only needs
	 * a pay password and enough money.
	 */
	private void payByBalance() {

		// An online-pay value of 0 means no channel, so with balance also unticked nothing is
		// selected.
		if (!fragment.getAccountPay() && fragment.getOnLinePay() == 0) {
			BaseUIHelper.ToastMessage(this, "请选择付款方式");
			return;
		}

		String payBusType;
		String busId;
		// By precedence this reads busType "1", or busType "2" with goState "10" or "30". Example:
		// busType "2" and goState "10" pays type "1" against goodsorderId; busType "2" and goState
		// "20" pays type "2" against poId.
		if ("1".equals(busType) || ("10".equals(goState) || "30".equals(goState))
				&& "2".equals(busType)) {
			payBusType = "1";
			busId = mEorder.goodsorderId;
		} else {
			payBusType = "2";
			busId = mEorder.poId;
		}

		if (fragment.getOnLinePay() != 0 && !fragment.getAccountPay()) {
			onLinePay(payBusType, busId, null);
			return;
		} else if (fragment.getOnLinePay() != 0 && fragment.getAccountPay()) {
			// This local copy hides the busType field inside the listener, so the dialog pays with
			// payBusType.
			final String busType = payBusType;
			final String paybusId = busId;
			UIHelper.showInputPayPassWordDialog(this,
					new UIHelper.OnInputPayPassWordListener() {

						@Override
						public void onClick(EditText edit) {
							String payPwd = edit.getText().toString();
							// An empty password keeps the dialog flow from reaching the server.
							if (TextUtils.isEmpty(payPwd)) {
								Toast.makeText(BarPayOrderActivity.this,
										"请输入支付密码", Toast.LENGTH_SHORT).show();
								return;
							}
							onLinePay(busType, paybusId, payPwd);
						}
					});
			return;
		}

		// Balance-only path: without a pay password the user is sent to set one first, and that
		// screen's result returns through onActivityResult.
		if (!ac.getIsHasPayPassword()) {
			Intent i = new Intent();
			i.setClass(BarPayOrderActivity.this, SetPayPasswordActivity.class);
			startActivityForResult(i, UIHelper.REQUEST_REGISTER);
		} else {

			// Example: a balance of 30.0 against poTotal "45.00" shows the toast and stops. If
			// poTotal fails to parse, the exception is swallowed and the dialog still opens.
			try {
				double leftMoney = fragment.getAccountMoney();
				if (leftMoney < Double.valueOf(mEorder.poTotal)) {
					Toast.makeText(BarPayOrderActivity.this,
							"您的帐户金额不足，请使用用第三方支付！", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {

			}
			showAccountPayDialog(payBusType, busId);
		}
	}

	/**
	 * isUserBalance 1 tells the server to use the balance together with the channel; payPwd is
	 * null when the balance is not used.
	 */
	private void onLinePay(String payBusType, String busId, String payPwd) {
		int isUserBalance = 0;
		if (fragment.getAccountPay()) {
			isUserBalance = 1;
		}

		switch (fragment.getOnLinePay()) {
		case BarPayWayFragment.PAYTYPE_ALIPAY:// 支付宝
			getAliPayGoodsOrderInfo(payBusType, busId, payPwd, isUserBalance);
			break;
		case BarPayWayFragment.PAYTYPE_BANK:// 银联无卡支付
			getUnionTransNumber(payBusType, busId, payPwd, isUserBalance);
			break;
		case BarPayWayFragment.PAYTYPE_WECHAT:// 微信支付
			getWeiPayInfo(payBusType, busId, payPwd, isUserBalance);
			break;
		}
	}

	private void getAliPayGoodsOrderInfo(final String payBusType,
			final String busId, final String payPwd, final int isUserBalance) {
		ac.getAliPayGoodsOrderInfo(this, payBusType, busId, payPwd,
				isUserBalance, new ApiRequestListener<Result>() {

					@Override
					public void requestFinished(Result res_data, String meg,
							int code) {
						// The payment parameters are the "content" field of the JSON string in
						// res_data.msg.
						String payInfo = JSON.parseObject(res_data.msg)
								.getString("content"); // 支付参数信息

						// A Handler built without a Looper binds to the creating thread's looper.
						// The pay thread posts its result here so the toasts and finish() run on
						// that thread.
						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								int what = msg.what;
								try {
									switch (what) {
									case 1:
										PayResult payResult = new PayResult(
												(String) msg.obj);
										String resultStatus = payResult
												.getResultStatus();
										// resultStatus 为“9000”代表支付成功
										if (TextUtils.equals(resultStatus,
												"9000")) {
											Toast.makeText(
													BarPayOrderActivity.this,
													"支付成功", Toast.LENGTH_SHORT)
													.show();
											setResult(RESULT_OK);
											finish();
										} else if (TextUtils.equals(
												resultStatus, "8000")) {
											Toast.makeText(
													BarPayOrderActivity.this,
													"支付结果确认中",
													Toast.LENGTH_SHORT).show();
										} else {

											Toast.makeText(
													BarPayOrderActivity.this,
													"支付失败", Toast.LENGTH_SHORT)
													.show();
										}
										break;
									// -1 carries the error text set by the worker thread's catch
									// block.
									case -1:
										Toast.makeText(BarPayOrderActivity.this,
												(String) msg.obj, Toast.LENGTH_SHORT).show();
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
									// PayTask.pay blocks until the Alipay flow returns, which is
									// why it runs on its own thread.
									PayTask alipay = new PayTask(
											BarPayOrderActivity.this);
									String result = alipay.pay(payInfo);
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

					@Override
					public void requestFailed(Result res_data, String meg,
							int code) {
					}
				});
	}

	/**
	 * 获取银联交易流水号并调起银联支付
	 */
	private void getUnionTransNumber(final String payBusType, final String busId,
			String payPwd, int isUserBalance) {
		ac.getUnionTransNumber(this, payBusType, busId, payPwd, isUserBalance,
				new ApiRequestListener<Result>() {

					@Override
					public void requestFinished(Result res_data, String meg,
							int code) {
						// The server's meg string is passed as the UnionPay transaction number;
						// the payment outcome comes back through onActivityResult.
						UPPayAssistEx.startPayByJAR(BarPayOrderActivity.this,
								PayActivity.class, null, null, meg, "00");
					}

					@Override
					public void requestFailed(Result res_data, String meg,
							int code) {
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void getWeiPayInfo(final String payBusType, final String busId, String payPwd,
			int isUserBalance) {
		ac.getWeiPayInfo(this, payBusType, busId, payPwd, isUserBalance,
				new ApiRequestListener<Result>() {

					@Override
					public void requestFinished(Result res_data, String meg,
							int code) {
						try {
							// res_data.msg is parsed into EWXPay. The prepay task uses barName as
							// the body, busId as the trade number, plus the server's notify URL
							// and amount. A parse or setup exception only shows a toast.
							EWXPay eWXPay = JSON.parseObject(
									res_data.msg, EWXPay.class);
							GetPrepayIdTask task = new GetPrepayIdTask(
									BarPayOrderActivity.this,
									barName,
									busId,
									eWXPay.notifyurl,
									eWXPay.payMoney,
									new WXPayResultListener() {
										@Override
										public void RequestFinish(PayReq payReq) {
											// The finished PayReq is handed to the WeChat app
											// through the registered msgApi.
											msgApi.sendReq(payReq);
										}

										@Override
										public void RequestFailed() {
										}
									});
							task.execute();

						} catch (Exception e) {
							Toast.makeText(BarPayOrderActivity.this, "微信支付异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestFailed(Result res_data, String meg,
							int code) {
					}
				});
	}

	/**
	 * Pays the whole order from balance using the password typed into the dialog, against the
	 * business type and id chosen in payByBalance.
	 */
	private void showAccountPayDialog(final String payBusType,
			final String busId) {
		UIHelper.showInputPayPassWordDialog(this,
				new UIHelper.OnInputPayPassWordListener() {

					@Override
					public void onClick(EditText edit) {
						if (BaseStringUtils.isEmpty(edit.getText().toString())) {
							Toast.makeText(BarPayOrderActivity.this,
									"请输入支付密码", Toast.LENGTH_SHORT).show();
							return;
						}

						ac.payByBalance(BarPayOrderActivity.this, edit
								.getText().toString(), payBusType, busId,
								new ApiRequestListener<Result>() {
									@Override
									public void requestFinished(Result res_data,
											String meg, int code) {
										Toast.makeText(BarPayOrderActivity.this, "付款成功！",
												Toast.LENGTH_SHORT).show();
										// RESULT_OK tells the caller the order was paid before
										// this screen closes.
										setResult(RESULT_OK);
										finish();
									}

									@Override
									public void requestFailed(Result res_data,
											String meg, int code) {
										// Code -18 is the one failure that opens the
										// set-pay-password screen; other failures show nothing
										// here.
										if (code == -18) {
											Intent i = new Intent();
											i.setClass(
													BarPayOrderActivity.this,
													SetPayPasswordActivity.class);
											startActivityForResult(i, UIHelper.REQUEST_REGISTER);
										}

									}
								});
					}
				});
	}

	/**
	 * Assigned in onCreate and used only by the WeChat path.
	 */
	private IWXAPI msgApi;

	/**
	 * Every request code arrives here, including the set-pay-password request, so all results go
	 * through the UnionPay parser.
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
	 * 
	 * @param data
	 */
	private void UPPayAssistResult(Intent data) {
		if (data == null) {

		} else {
			String str;
			try {
				// A missing extras bundle or pay_result key throws inside the try and is ignored;
				// any value besides success, fail or cancel shows nothing.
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

	@Override
	public void onClick(View v) {
		// Buy starts payment; the back icon deletes the placed order before leaving.
		switch (v.getId()) {
		case R.id.buy:
			payByBalance();
			break;
		case R.id.action_bar_back:
			delPlaceOrder();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also deletes the placed order, and super still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			delPlaceOrder();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the server to delete the placed order, then finishes whether the call succeeds or
	 * fails, so the user can always leave.
	 */
	private void delPlaceOrder() {
		ac.delPlaceOrder(this, mEorder.poId, new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res_data, String meg, int code) {
				finish();
			}

			@Override
			public void requestFailed(Result res_data, String meg, int code) {
				finish();
			}
		});
	}
}

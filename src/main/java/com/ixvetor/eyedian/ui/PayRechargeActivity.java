/*
 * Shows a recharge screen for the amount passed in the "rechargelogMoney" intent extra, then
 * starts a payment for that amount. setContentlayoutResID reads the amount, and initFreamView
 * later shows it, so the amount must be read before the views are filled. The pay button checks
 * which online method getOnLinePay reports and runs the matching member request on ac with the
 * amount. Each successful reply goes to the base class's pay method for that channel, and a failed
 * reply is ignored.
 */
package com.ixvetor.eyedian.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EWXPay;
import com.ixvetor.eyedian.ui.fragment.BarPayWayFragment;

import java.math.BigDecimal;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.bean.Result;

public class PayRechargeActivity extends BasePayActivity {

    private Button btn_withdrawapply;

    private String rechargelogMoney;

    private TextView tv_order_price;
    
    @Override
    protected void setContentlayoutResID() {
        setContentView(R.layout.activity_account_pay);
        ((TextView) findViewById(R.id.head_title)).setText(getString(R.string.account_recharge));
        ((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
        // The amount is kept as the raw string from the intent. It is null if the extra is
        // missing, and the same string is sent to every payment request below.
        rechargelogMoney = getIntent().getStringExtra("rechargelogMoney");
    }

    @Override
    protected void initFreamView() {
        super.initFreamView();

        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_price.setText(rechargelogMoney);
        
        // pay_way_value is a field from the base class, and it shows the same amount as the order
        // price.
        pay_way_value.setText(rechargelogMoney);
        btn_withdrawapply = (Button) findViewById(R.id.btn_withdrawapply);
        btn_withdrawapply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PAYTYPE_NOPAY (0) falls to the default branch, so the button does nothing until
                // an online method is selected.
                switch (getOnLinePay()) {
                case BarPayWayFragment.PAYTYPE_ALIPAY:
                    getAliPayGoodsOrderInfo();
                    break;
                case BarPayWayFragment.PAYTYPE_BANK:
                    getUnionTransNumber();
                    break;
                case BarPayWayFragment.PAYTYPE_WECHAT:
                    getWeiPayInfo();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /** 银联付款 */
    private void getUnionTransNumber() {
        ac.getUnionTransNumberMember(this, rechargelogMoney, new ApiRequestListener<Result>() {

            @Override
            public void requestFinished(Result res, String meg, int code) {
                // Only the message string from the reply is passed on, not the Result object.
                payUnionTransNumber(meg);
            }

            @Override
            public void requestFailed(Result res, String meg, int code) {

            }
        });
    }

    /** 微信付款 */
    private void getWeiPayInfo() {
        ac.getWeiPayInfoMember(this, rechargelogMoney, new ApiRequestListener<Result>() {

            @Override
            public void requestFinished(Result res, String meg, int code) {
                // The amount string is scaled by 100 and truncated to an int: "12.34" becomes
                // 1234, and "0.015" becomes 1. A string that is not a number makes the BigDecimal
                // constructor throw inside this callback.
                BigDecimal bTotal = new BigDecimal(rechargelogMoney);
                int poTotal = bTotal.multiply(new BigDecimal(100)).intValue();
                // The reply's msg is JSON holding the order id and notify URL that are handed to
                // the WeChat payment.
                EWXPay eWXPay = JSON.parseObject(res.msg, EWXPay.class);
                payWeiPayInfo(getString(R.string.account_recharge), eWXPay.orderId, eWXPay.notifyurl, poTotal + "");
            }

            @Override
            public void requestFailed(Result res, String meg, int code) {

            }
        });
    }

    /** 阿里付款 */
    private void getAliPayGoodsOrderInfo() {
        ac.getAliPayGoodsOrderInfoMember(this, rechargelogMoney, new ApiRequestListener<Result>() {

            @Override
            public void requestFinished(Result res, String meg, int code) {
                // The Alipay reply's msg is a JSON object, and only its "content" string is passed
                // on as the order info.
                JSONObject json = JSON.parseObject(res.msg);
                String content = json.getString("content");
                payAliPayInfo(content);
            }

            @Override
            public void requestFailed(Result res, String meg, int code) {

            }
        });
    }
}

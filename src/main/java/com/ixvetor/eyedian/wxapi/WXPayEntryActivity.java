/*
 * Receives WeChat SDK results, mainly for payments. onCreate creates the IWXAPI and passes it the
 * launching intent. onNewIntent passes on any later intent. handleIntent dispatches the result to
 * onReq or onResp. onResp closes this screen and shows a toast for pay results. On success it also
 * finishes the payment and recharge activities, so the user leaves the whole payment flow.
 */
package com.ixvetor.eyedian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.ui.AccountRechargeActivity;
import com.ixvetor.eyedian.ui.BarPayOrderActivity;
import com.ixvetor.eyedian.ui.InputRechargeActivity;
import com.ixvetor.eyedian.ui.PayRechargeActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.ixvetor.app.AppManager;
import net.ixvetor.app.base.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// handleIntent parses the incoming intent and calls back onReq or onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // finish only asks for the activity to close; the rest of this method still runs, so the
        // toasts below can use this context.
        finish();
		// Responses of other types only close this screen.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode== BaseResp.ErrCode.ERR_OK) {//支付成功

                String msg = "微信支付成功！";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                //关闭对应的activity
                AppManager.getAppManager().finishActivity(BarPayOrderActivity.class);
                // Each of these screens in the payment flow is finished together, so none remains
                // on the back stack after a successful payment.
                AppManager.getAppManager().finishActivity(PayRechargeActivity.class);
                AppManager.getAppManager().finishActivity(InputRechargeActivity.class);
                AppManager.getAppManager().finishActivity(AccountRechargeActivity.class);
            }else{
                // A general error, a user cancel and any other error code each get their own
                // message.
                if(resp.errCode== BaseResp.ErrCode.ERR_COMM){//错误
                    String msg = "微信支付错误（可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等）！";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }else if(resp.errCode== BaseResp.ErrCode.ERR_USER_CANCEL){//用户取消
                    String msg = "你已取消微信支付";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    // Unknown codes show the pay_result_callback_msg text filled with the SDK's
                    // error string and numeric code.
                    Toast.makeText(this, getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)), Toast.LENGTH_SHORT).show();
                }
            }

		}		
	}
}

// Stand-in for the WeChat SDK: no WeChat app is here, so a pay request is answered at once to the
// app's <package>.wxapi.WXPayEntryActivity as cancelled (not paid), or as paid when a test's own
// call set it; a paid prepay order is first notified to the app's server (pay.PayNotice).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import pay.PayNotice;

public class WXAPIFactory {

	private static volatile boolean paid;

	/** For tests only: whether the next payments are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests are answered; the WeChat SDK would pass any request on to the
				// WeChat app.
				if (!(req instanceof PayReq))
					return false;
				if (paid)
					PayNotice.paidPrepay(((PayReq) req).prepayId);
				Intent i = new Intent();
				i.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("_wxapi_command_type", req.getType());
				i.putExtra("_wxapi_baseresp_errcode", paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				i.putExtra("_wxpayresp_prepayid", ((PayReq) req).prepayId);
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only intents built by sendReq here are read, and each becomes a PayResp, unlike
				// the SDK, which reads what the WeChat app sends back.
				if (intent == null || !intent.hasExtra("_wxapi_command_type"))
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
				resp.prepayId = intent.getStringExtra("_wxpayresp_prepayid");
				handler.onResp(resp);
				return true;
			}
		};
	}
}

// Stand-in for the WeChat pay sample's task: WeChat's order server can't be had, so the PayReq is
// built here from the order's inputs and signed with MD5 over its sorted fields; the prepay order's
// notify address and trade are handed to the providers' stand-in (pay.PayNotice).
package net.sourceforge.simcpux;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import pay.PayNotice;

public class GetPrepayIdTask extends AsyncTask<Void, Void, PayReq> {

	private final String body, outTradeNo, notifyUrl, totalFee;
	private final WXPayResultListener listener;

	public GetPrepayIdTask(Context context, String body, String outTradeNo, String notifyUrl, String totalFee,
			WXPayResultListener listener) {
		this.body = body;
		this.outTradeNo = outTradeNo;
		this.notifyUrl = notifyUrl;
		this.totalFee = totalFee;
		this.listener = listener;
	}

	@Override
	protected PayReq doInBackground(Void... params) {
		if (outTradeNo == null || totalFee == null)
			return null;
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "stub";
		// WeChat's unified order gives the prepay id and the merchant's partner id; this stub
		// derives the prepay id from the trade number and fixes the partner id.
		req.prepayId = "wx" + outTradeNo;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		String signed = "appid=" + req.appId + "&body=" + body + "&noncestr=" + req.nonceStr + "&notify_url="
				+ notifyUrl + "&package=" + req.packageValue + "&prepayid=" + req.prepayId + "&timestamp="
				+ req.timeStamp + "&total_fee=" + totalFee;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
			req.sign = String.format("%032X", new BigInteger(1, md5));
		} catch (Exception e) {
			return null;
		}
		PayNotice.prepay(req.prepayId, notifyUrl, outTradeNo);
		return req;
	}

	@Override
	protected void onPostExecute(PayReq req) {
		if (req == null)
			listener.RequestFailed();
		else
			listener.RequestFinish(req);
	}
}

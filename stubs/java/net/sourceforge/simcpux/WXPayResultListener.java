// Stand-in for the WeChat pay sample's listener.
package net.sourceforge.simcpux;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface WXPayResultListener {
	void RequestFinish(PayReq payReq);

	void RequestFailed();
}

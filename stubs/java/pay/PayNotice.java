// Stand-in for the payment providers' servers, which can't be had: when a payment app's stand-in
// answers paid, the provider's server tells the app's server so, as a real one does, by posting the
// trade number (out_trade_no) to the notify address on the host of the app's server setting
// (BaseURLs.HOST). WeChat's notify address comes with its prepay order, kept here by prepay id.
package pay;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ixvetor.app.bean.BaseURLs;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class PayNotice {

	private static final Map<String, String[]> prepaid = new ConcurrentHashMap<String, String[]>();

	/** WeChat's prepay order: its notify address and trade number, kept under the prepay id. */
	public static void prepay(String prepayId, String notifyPath, String tradeNo) {
		prepaid.put(prepayId, new String[] { notifyPath, tradeNo });
	}

	/** Tells the app's server that the WeChat prepay order was paid. */
	public static void paidPrepay(String prepayId) {
		String[] order = prepaid.remove(prepayId);
		if (order == null)
			throw new IllegalStateException("no prepay order " + prepayId);
		paid(order[0], order[1]);
	}

	/** Tells the app's server at the notify path that the trade was paid; the server must accept it. */
	public static void paid(String notifyPath, String tradeNo) {
		PostMethod post = new PostMethod(BaseURLs.HTTP + BaseURLs.HOST + notifyPath);
		try {
			// Real providers sign their notices and send more fields (Alipay as a urlencoded form,
			// WeChat as XML); this stub posts only out_trade_no, unsigned and multipart.
			post.setRequestEntity(new MultipartRequestEntity(new Part[] { new StringPart("out_trade_no", tradeNo) },
					post.getParams()));
			new HttpClient().executeMethod(post);
			String answer = post.getResponseBodyAsString();
			if (JSON.parseObject(answer).getIntValue("code") != 200)
				throw new IllegalStateException("notice refused: " + answer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			post.releaseConnection();
		}
	}
}

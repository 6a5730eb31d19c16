// Stand-in for the Alipay sample's PayResult: reads the fields of PayTask's answer.
package com.alipay.sdk.pay.demo;

public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String field : rawResult.split(";")) {
			int open = field.indexOf("={");
			if (open < 0 || !field.endsWith("}"))
				continue;
			String key = field.substring(0, open);
			// Memo and result are dropped, unlike Alipay's sample.
			if (key.equals("resultStatus"))
				resultStatus = field.substring(open + 2, field.length() - 1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

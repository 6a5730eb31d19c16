// Stand-in for the Alipay sample's PayResult: reads the fields of PayTask's answer.
package com.alipay.sdk.pay.demo;

public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String field : rawResult.split(";")) {
			int open = field.indexOf("={");
			if (open < 0 || !field.endsWith("}"))
				continue;
			String key = field.substring(0, open);
			String value = field.substring(open + 2, field.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
			else if (key.equals("memo"))
				memo = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}

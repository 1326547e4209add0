/*
 * Parses an Alipay result string and checks its RSA sign against the Alipay public key in
 * PartnerConfig.
 */
package com.alipay.android;

public class ResultChecker {
	String mContent;
	public String mSignContent;
	public String mSign;

	// result: resultStatus={9000};memo={};result={...&sign_type="RSA"&sign="..."}
	public ResultChecker(String result) {
		int start = result.indexOf("result={") + "result={".length();
		// Keeps what lies between result={ and the last }; the unpaid answer result={} leaves it
		// empty.
		mContent = result.substring(start, result.lastIndexOf("}"));
	}

	public int checkSign() {
		// 0: nothing signed, 1: sign check failed, 2: sign verified
		if (mContent.length() == 0) {
			return 0;
		}
		int signType = mContent.indexOf("&sign_type=");
		int sign = mContent.indexOf("&sign=\"");
		if (signType < 0 || sign < 0) {
			return 1;
		}
		mSignContent = mContent.substring(0, signType);
		// For partner="1"&sign_type="RSA"&sign="ab" the signed part is partner="1" and the sign is
		// ab, with the closing quote dropped.
		mSign = mContent.substring(sign + "&sign=\"".length(), mContent.length() - 1);
		return Rsa.doCheck(mSignContent, mSign, PartnerConfig.RSA_ALIPAY_PUBLIC) ? 2 : 1;
	}
}

// Stand-in for the Alipay secure-payment plugin (a separate app): it answers the order later through the handler,
// unpaid unless a test's own call asks for a paid answer, which gives back the order and its sign as the result.
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MobileSecurePayer {
	static boolean sAnswerPaid = false;

	// Only a test calls this: the next payment is answered as paid.
	public static void answerNextPaid() {
		sAnswerPaid = true;
	}

	public boolean pay(String info, Handler handler, int what, Activity activity) {
		String answer = "resultStatus={6001};memo={用户取消};result={}";
		if (sAnswerPaid) {
			sAnswerPaid = false;
			String[] order = info.split("&sign=\"|\"&sign_type=");
			answer = "resultStatus={9000};memo={};result={" + order[0] + "&sign_type=\"RSA\"&sign=\""
					+ URLDecoder.decode(order[1], StandardCharsets.UTF_8) + "\"}";
		}
		handler.sendMessage(handler.obtainMessage(what, answer));
		return true;
	}
}

/*
 * Handles the alternate payment plugin's result string, which arrives as message 1. It closes the
 * progress dialog, extracts the trade status, checks the signature and shows a dialog. It then
 * reports success or failure to the native game on the GL thread.
 */
package com.daltaria.snake;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.android.BaseHelper;
import com.alipay.android.ResultChecker;
import com.daltaria.king.R;

class PayResultHandler extends Handler
{
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			String strRet = (String) msg.obj;
			snake.closeProgress();
			try {
				// Cuts the status code out of the result text. For example,
				// resultStatus={9000};memo=... gives start 0+14=14, end 18 and status "9000". If
				// "};memo=" is absent, the end is -1, substring throws and the catch shows the raw
				// text.
				String tradeStatus = "resultStatus={";
				int statusStart = strRet.indexOf("resultStatus=");
				statusStart += tradeStatus.length();
				int statusEnd = strRet.indexOf("};memo=");
				tradeStatus = strRet.substring(statusStart, statusEnd);
				
				final ResultChecker resultChecker = new ResultChecker(strRet);
				Log.e("先验签通知",strRet);
				// A failed signature check counts as a failure whatever the status code says.
				int retVal = resultChecker.checkSign();
				// 1: sign check failed
				if (retVal == 1) {
					BaseHelper.showDialog(
							snake.mInstance,
							"提示",
							snake.mInstance
									.getResources()
									.getString(R.string.check_sign_failed),
							android.R.drawable.ic_dialog_alert);
					BaseHelper.showDialog(snake.mInstance, "提示", "支付失败。交易状态码:"
							+ tradeStatus, R.drawable.infoicon);
					
					snake.mInstance.runOnGLThread(new Runnable() {
						public void run()
						{
							snake.didFailedTransaction(strRet);
						}
					});
				} else if (tradeStatus.equals("9000")){
					BaseHelper.showDialog(snake.mInstance, "提示", "支付成功。",
							R.drawable.infoicon);
					
					snake.mInstance.runOnGLThread(new Runnable() {
						public void run()
						{
							snake.didCompleteTransactionAndVerifySucceed(resultChecker.mSignContent, resultChecker.mSign);
						}
					});
				} else {
					BaseHelper.showDialog(snake.mInstance, "提示", "支付失败。交易状态码:"
							+ tradeStatus, R.drawable.infoicon);

					snake.mInstance.runOnGLThread(new Runnable() {
						public void run()
						{
							snake.didFailedTransaction(strRet);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseHelper
						.showDialog(snake.mInstance, "提示", strRet,
								R.drawable.infoicon);
			}
		}
			break;
		}
		super.handleMessage(msg);
	}
}

/*
 * Routes the end of a billing purchase flow. On failure it calls the native game on the GL thread,
 * as a cancel when the user backed out or otherwise with the response code. On success it consumes
 * the purchase, and the consume listener reports it later.
 */
package com.daltaria.snake;

import com.android.iab.util.IabHelper;
import com.android.iab.util.IabResult;
import com.android.iab.util.Purchase;

class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
{
	public void onIabPurchaseFinished(final IabResult result, final Purchase purchase)
	{
		if (result.isFailure()) {
			snake.mInstance.runOnGLThread(new Runnable() {
				public void run()
				{
					if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
						snake.cancelledTransaction();
					} else {
						snake.didFailedTransaction(purchase, result.getResponse());
					}
				}
			});
		} else {
			snake.mHelper.consumeAsync(purchase, snake.mConsumeFinishedListener);
		}
	}
}

/*
 * Reports a successfully consumed purchase to the native game by calling
 * snake.didCompleteTransaction on the GL thread; failed consumptions are dropped without any
 * callback.
 */
package com.daltaria.snake;

import com.android.iab.util.IabHelper;
import com.android.iab.util.IabResult;
import com.android.iab.util.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener
{
	public void onConsumeFinished(final Purchase purchase, IabResult result)
	{
		if (result.isSuccess()) {
			snake.mInstance.runOnGLThread(new Runnable() {
				public void run()
				{
					snake.didCompleteTransaction(purchase);
				}
			});
		}
	}
}

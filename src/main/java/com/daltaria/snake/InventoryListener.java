/*
 * After an inventory query succeeds, this hands all SKU details to the native game on the GL
 * thread, marks products as received and consumes every owned purchase so it can be bought again;
 * a failed query does nothing.
 */
package com.daltaria.snake;

import com.android.iab.util.IabHelper;
import com.android.iab.util.IabResult;
import com.android.iab.util.Inventory;
import com.android.iab.util.Purchase;

import java.util.List;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener
{
	public void onQueryInventoryFinished(IabResult result, final Inventory inventory)
	{
		if (result.isFailure()) {
			return;
		} else {
			snake.mInstance.runOnGLThread(new Runnable() {
				public void run()
				{
					snake.onReceivedProducts(inventory.getAllSkuDetails());
				}
			});
			
			snake.mReceivedProducts = true;
			
			List<Purchase> allPurchases = inventory.getAllPurchases();
			// Each consume result goes to mConsumeFinishedListener, which reports it as a
			// completed transaction.
			for (Purchase purchase : allPurchases) {
				snake.mHelper.consumeAsync(purchase, snake.mConsumeFinishedListener);
			}
		}
	}
}

// Stand-in for Google Play billing and its helper: it keeps the owned purchases and answers later on the main looper.
package com.android.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	static final List<Purchase> sOwned = new ArrayList<>();
	static int sNextPurchaseResponse = IABHELPER_USER_CANCELLED;

	final Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mAsyncInProgress = false;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * Both arguments are ignored here; the real helper keeps the key to check purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	// Only a test calls this: the answer of the next purchase, instead of unpaid.
	public static void answerNextPurchase(int response)
	{
		sNextPurchaseResponse = response;
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Setup always succeeds here, binding no billing service as the real helper does.
		mHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK)));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		begin();
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			inventory.mSkuMap.put(sku, new SkuDetails(sku));
		}
		inventory.mPurchases.addAll(sOwned);
		finish(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		begin();
		int response = sNextPurchaseResponse;
		sNextPurchaseResponse = IABHELPER_USER_CANCELLED;
		Purchase purchase = response == BILLING_RESPONSE_RESULT_OK ? new Purchase(sku) : null;
		if (purchase != null) {
			sOwned.add(purchase);
		}
		finish(() -> listener.onIabPurchaseFinished(new IabResult(response), purchase));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		begin();
		int response = sOwned.remove(purchase) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		finish(() -> listener.onConsumeFinished(purchase, new IabResult(response)));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Always false here; the real helper returns true for its own request code and reports the
		// purchase from this call.
		return false;
	}

	void begin()
	{
		if (mAsyncInProgress) {
			throw new IllegalStateException("Another billing operation is under way.");
		}
		mAsyncInProgress = true;
	}

	void finish(Runnable answer)
	{
		mHandler.post(() -> {
			mAsyncInProgress = false;
			answer.run();
		});
	}
}

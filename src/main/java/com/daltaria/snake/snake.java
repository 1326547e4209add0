/*
 * Bridges the native game library to Android services: in-app billing through IabHelper, an
 * alternate signed-order payment plugin, analytics sessions, sharing and email feedback. onCreate
 * stores the activity in a static field and starts billing setup. Static entry points such as
 * requestProducts, buy, share and feedback post their work to mHandler. Billing results arrive in
 * the listener objects held in static fields, which call the native callbacks at the end of the
 * class on the GL thread. mPayForGoogle picks which payment path buy uses.
 */
package com.daltaria.snake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.android.BaseHelper;
import com.alipay.android.MobileSecurePayHelper;
import com.alipay.android.MobileSecurePayer;
import com.alipay.android.Rsa;
import com.android.iab.util.IabHelper;
import com.android.iab.util.IabResult;
import com.android.iab.util.Purchase;
import com.android.iab.util.SkuDetails;
import com.flurry.android.FlurryAgent;
import com.daltaria.king.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class snake extends Cocos2dxActivity
{
	final static String TAG = "snake";
	final static String FLURRY_KEY = "YOUR_FLURRY_KEY";
	static String DESCRIPTOR = "snake";
	/**
	 * The plugin path's "paying" progress dialog, or null; closeProgress dismisses and clears it.
	 */
	static ProgressDialog mProgress = null;
	static Cocos2dxActivity mInstance;
	
	/**
	 * true routes buy to in-app billing and false to the signed-order plugin; no code here assigns
	 * it.
	 */
	static boolean mPayForGoogle = true;
	/**
	 * Set only when billing setup succeeds; until then requestProducts and the billing branch of
	 * buy do nothing.
	 */
	static boolean mSetupDone = false;
	static boolean mReceivedProducts = false;
	static Handler mHandler = new PayResultHandler();
	
	static String[] mSkuArray;
	static IabHelper mHelper;
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new InventoryListener();
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseListener();
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeListener();
	
	/**
	 * Request code passed to launchPurchaseFlow so that handleActivityResult can match the
	 * returned result.
	 */
	static final int RC_REQUEST = 999;
	
	static
	{
		// Loads the library that implements the native methods declared below.
		System.loadLibrary("game");
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Stored before super.onCreate so the static instance is already set while the base
		// activity initialises.
		mInstance = this;
		super.onCreate(savedInstanceState);
		
		// Mark: init pay
		mSkuArray = fetchProductIdArray();
		final String base64EncodedPublicKey = "";
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);
		// Setup is asynchronous; a failure is only logged and leaves mSetupDone false.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result);
				}
				else {
					mSetupDone = true;
				}
			}
		});
	}
	
	public static void requestProducts()
	{
		if (mSetupDone) {
			mHandler.post(new Runnable() {
				public void run()
				{
					List<String> additionalSkuList = new ArrayList<String>();
					// Copies the native SKU ids into the list that queryInventoryAsync fetches
					// details for; results go to mGotInventoryListener.
					for (int i = 0; i < mSkuArray.length; i++) {
						additionalSkuList.add(mSkuArray[i]);
					}
					try {
						mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void buy(final String orderInfo)
	{
		if (mPayForGoogle) {
			mHandler.post(new Runnable() {
				public void run()
				{
					// In this branch orderInfo is the SKU id itself.
					final String skuId = orderInfo;
					final String payload = "simple_payload";
					if (mSetupDone) {
						try {
							mHelper.launchPurchaseFlow(mInstance, skuId, RC_REQUEST, mPurchaseFinishedListener, payload);
						} catch (IllegalStateException e) {
							// An IllegalStateException from launchPurchaseFlow becomes a retry
							// toast instead of propagating.
							Toast.makeText(mInstance, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			mHandler.post(new Runnable() {
				public void run()
				{
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mInstance);
					// If the plugin is not detected, nothing happens.
					boolean isMobile_spExist = mspHelper.detectMobile_sp();
					if (isMobile_spExist) {
						String signType = "sign_type=\"RSA\"";
						try {
							// 仅需对sign 做URL编码
							String strsign = sign(orderInfo);
							Log.v("sign:", strsign);
							strsign = URLEncoder.encode(strsign);
							// Only the signature is URL-encoded. For example, orderInfo a="1" with
							// signature XYZ becomes a="1"&sign="XYZ"&sign_type="RSA".
							String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
									+ signType;
							Log.v("orderInfo:",info);
							
							MobileSecurePayer msp = new MobileSecurePayer();
							// The plugin replies through mHandler with message code 1, which
							// PayResultHandler parses.
							boolean bRet = msp.pay(info, mHandler,
									1, mInstance);

							if (bRet) {
								// 显示“正在支付”进度条
								closeProgress();
								mProgress = BaseHelper
										.showProgress(mInstance, null,
												"\u6b63\u5728\u652f\u4ed8", false,
												true);
								mProgress.setOnCancelListener(new AlixOnCancelListener(mInstance));
							}
						} catch (Exception ex) {
							// Any exception while signing or calling the plugin shows this toast
							// and skips payment.
							Toast.makeText(mInstance,
									R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		}
	}
	
	static String sign(String content) {
		// Signs with the private key returned by the native library.
		return Rsa.sign(content, getRSAPrivateKey());
	}

	/**
	 * get the charset
	 * 
	 */
	static String getCharset() {

		return "charset=" + "\"utf-8\"";
	}
	/**
	 * 关闭进度框 到下一个流程
	 * 
	 */
	static void closeProgress() {
		// Calling it twice is harmless: the null check skips the second dismiss, and a dismiss
		// exception is only printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * get the out_trade_no(订单ID).
	 * 
	 */
	static String getOutTradeNo() {
		// Builds a 15-character id from 10 digits of month, day, hour, minute and second, followed
		// by the leading digits of a random int. For example, random 1234567890 adds 12345.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String strKey = format.format(date);
		Random r = new Random();
		strKey += Math.abs(r.nextInt());
		return strKey.substring(0, 15);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing helper sees each result first; super runs only when the helper exists and
		// does not handle the result.
		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The analytics session spans onStart to onStop.
		FlurryAgent.onStartSession(this, FLURRY_KEY);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	public static void share()
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.weibo.cn/u/0000000000"));
				mInstance.startActivity(browserIntent);
			}
		});
	}
	
	public static void feedback()
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				// Mark send email
				Intent i = new Intent(Intent.ACTION_SEND);
				// This MIME type limits the chooser to email apps.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "进击三国");
				try {
				    mInstance.startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(mInstance, "No Email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void flurryEvent(final String eventName, final HashMap<String, String> eventParams)
	{
		// Unlike the other entry points, this logs directly on the calling thread instead of
		// posting.
		FlurryAgent.logEvent(eventName, eventParams);
	}
	
	public static String androidId()
	{
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static HashMap<String, String> getNewHashMap()
	{
		return new HashMap<String, String>();
	}
	
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog is treated as a back-key press on the activity.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
	
	/**
	 * Callbacks into the game library; the billing listeners and PayResultHandler call them
	 * through runOnGLThread.
	 */
	static native void cancelledTransaction();
	static native void didFailedTransaction(Purchase purchase, int responseCode);
	static native void didCompleteTransaction(Purchase purchase);
	static native void onReceivedProducts(Map<String, SkuDetails> skuv);
	static native void didFailedTransaction(String reason);
	static native void didCompleteTransactionAndVerifySucceed(String signedData, String signature);
	
	/**
	 * Supply the SKU ids used for billing and the RSA private key used by sign.
	 */
	private static native String[] fetchProductIdArray();
	private static native String getRSAPrivateKey();
}

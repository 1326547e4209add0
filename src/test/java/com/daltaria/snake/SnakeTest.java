/*
 * Robolectric tests of the snake activity's Google Play and Alipay payments, sharing, feedback,
 * analytics and device id. ShadowSnake records every call to snake's native callbacks in received,
 * and the billing and payment answers are posted to the main looper, so each test runs that looper
 * before it checks records, dialogs, toasts or started intents.
 */
package com.daltaria.snake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alipay.android.*;
import com.android.iab.util.IabHelper;
import com.android.iab.util.Purchase;
import com.daltaria.king.R;
import com.daltaria.nativegame.ShadowSnake;
import com.flurry.android.FlurryAgent;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SnakeTest
{
	/**
	 * The order handed to snake.buy; the paid test checks the returned sign against exactly this
	 * text.
	 */
	static final String ORDER = "partner=\"2088\"&total_fee=\"6.00\"";
	ActivityController<snake> controller;
	snake activity;

	@Before
	public void start() throws Exception
	{
		// snake keeps this state in static fields, so it is set again before each activity is
		// built; reset also makes a new merchant key pair.
		ShadowSnake.reset();
		ShadowSnake.productIds = new String[] {"gold", "gems"};
		snake.mSetupDone = false;
		snake.mPayForGoogle = true;
		controller = Robolectric.buildActivity(snake.class).create().start().resume();
		activity = controller.get();
		idle();
	}

	static void idle()
	{
		// Runs every queued main-looper task, including posted billing answers and payment handler
		// messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each record is the method name followed by its arguments, such as [didFailedTransaction,
	 * null, 7].
	 */
	static List<Object> call(int index)
	{
		return ShadowSnake.received.get(index);
	}

	static String message(Dialog dialog)
	{
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * A package named like the plugin lets detectMobile_sp's lookup succeed; mPayForGoogle false
	 * makes buy take the Alipay path.
	 */
	void payByAlipay(boolean withPlugin)
	{
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		if (withPlugin) {
			shadowOf(activity.getPackageManager()).installPackage(plugin);
		}
		snake.mPayForGoogle = false;
		snake.buy(ORDER);
	}

	@Test
	public void startSetsUpBillingWithTheGamesProducts()
	{
		assertEquals(List.of("gold", "gems"), List.of(snake.mSkuArray));
		assertTrue(snake.mSetupDone);
	}

	@Test
	public void requestProductsGivesTheProductsAndConsumesOwnedPurchases()
	{
		// An OK answer makes IabHelper add gems to its owned purchases, which the later query
		// reports.
		IabHelper.answerNextPurchase(IabHelper.BILLING_RESPONSE_RESULT_OK);
		snake.mHelper.launchPurchaseFlow(activity, "gems", 0, (result, purchase) -> {}, "");
		idle();
		snake.requestProducts();
		idle();
		assertEquals(Set.of("gold", "gems"), ((Map<?, ?>) call(0).get(1)).keySet());
		assertEquals("gems", ((Purchase) call(1).get(1)).getSku());
	}

	@Test
	public void buyThroughGooglePlay()
	{
		// Unset, IabHelper answers user-cancelled (-1005), and each answerNextPurchase lasts one
		// purchase; the idles matter because IabHelper refuses a new operation until the last
		// answer has run.
		snake.buy("gold");
		idle();
		IabHelper.answerNextPurchase(IabHelper.BILLING_RESPONSE_RESULT_OK);
		snake.buy("gold");
		idle();
		IabHelper.answerNextPurchase(7);
		snake.buy("gold");
		idle();
		assertEquals(List.of("cancelledTransaction"), call(0));
		assertEquals("gold", ((Purchase) call(1).get(1)).getSku());
		assertEquals(Arrays.asList("didFailedTransaction", null, 7), call(2));
	}

	@Test
	public void buyWhileTheProductsAreQueriedAsksToRetry()
	{
		// buy comes while the query's answer is still queued and IabHelper's begin would throw on
		// a second operation; the retry toast is expected and no native call.
		snake.requestProducts();
		snake.buy("gold");
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowSnake.received.isEmpty());
	}

	@Test
	public void alipayWithoutThePluginOffersToInstallIt()
	{
		// Pressing the install prompt's positive button should start the package installer intent
		// on the copied file.
		payByAlipay(false);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/" + PartnerConfig.ALIPAY_PLUGIN_NAME));
	}

	@Test
	public void alipayUnpaid()
	{
		// MobileSecurePayer answers status 6001 unless told otherwise: the progress dialog comes
		// first, then the failure message, and the raw answer is passed on in call 0.
		payByAlipay(true);
		idle();
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertEquals("支付失败。交易状态码:6001", message(ShadowDialog.getLatestDialog()));
		assertTrue(((String) call(0).get(1)).startsWith("resultStatus={6001}"));
	}

	@Test
	public void alipayPaidWithASignThatDoesNotVerifyFails()
	{
		// The paid answer carries the sign made with ShadowSnake's private key, not Alipay's, so
		// ResultChecker reports a failed check.
		MobileSecurePayer.answerNextPaid();
		payByAlipay(true);
		idle();
		assertEquals(activity.getString(R.string.check_sign_failed), message(ShadowDialog.getShownDialogs().get(1)));
		assertEquals(1, ShadowSnake.received.size());
		assertEquals("didFailedTransaction", call(0).get(0));
		ResultChecker answer = new ResultChecker((String) call(0).get(1));
		assertEquals(1, answer.checkSign());
		String key = Base64.getEncoder().encodeToString(ShadowSnake.merchantKeys.getPublic().getEncoded());
		// The sign verifies with the merchant public key over exactly ORDER, and not over changed
		// text or as another text's sign.
		assertTrue("signed with the native key", Rsa.doCheck(ORDER, answer.mSign, key));
		assertFalse(Rsa.doCheck(ORDER + "&x", answer.mSign, key));
		assertFalse(Rsa.doCheck(ORDER, Rsa.sign("x", ShadowSnake.privateKey), key));
		assertEquals(1, new ResultChecker("resultStatus={9000};memo={};result={" + ORDER + "}").checkSign());
	}

	@Test
	public void alipayErrorsAreShown()
	{
		// A what=1 message that is not a result, and a private key Rsa.sign cannot decode, should
		// give that text in a dialog, the remote-call-failed toast and no native call.
		snake.mHandler.obtainMessage(1, "not an answer").sendToTarget();
		ShadowSnake.privateKey = "not a key";
		payByAlipay(true);
		idle();
		assertEquals("not an answer", message(ShadowDialog.getLatestDialog()));
		assertEquals(activity.getString(R.string.remote_call_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowSnake.received.isEmpty());
	}

	@Test
	public void cancellingThePayingProgressHandsBackToTheActivity()
	{
		payByAlipay(true);
		shadowOf(Looper.getMainLooper()).runOneTask();
		// No asserts follow: the test passes if cancelling and the queued tasks run without
		// throwing.
		assertTrue(shadowOf(snake.mProgress).getOnCancelListener() instanceof snake.AlixOnCancelListener);
		snake.mProgress.cancel();
		idle();
	}

	@Test
	public void shareOpensTheWeiboPage()
	{
		snake.share();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.weibo.cn/u/0000000000", view.getDataString());
	}

	@Test
	public void feedbackWritesAnEmail()
	{
		snake.feedback();
		idle();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		// With activity checking on, starting an intent nothing resolves throws, so the second
		// feedback must show the no-client toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		snake.feedback();
		idle();
		assertEquals("No Email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flurryGetsTheSessionAndEvents()
	{
		List<String> flurry = FlurryAgent.sReceived;
		HashMap<String, String> params = snake.getNewHashMap();
		params.put("level", "3");
		snake.flurryEvent("levelUp", params);
		controller.pause().stop();
		// sReceived is static and never cleared, so only this session's last three entries are
		// compared.
		int size = flurry.size();
		assertEquals(List.of("onStartSession " + snake.FLURRY_KEY, "logEvent levelUp {level=3}", "onEndSession"), flurry.subList(size - 3, size));
	}

	@Test
	public void androidIdIsTheDevicesId()
	{
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", snake.androidId());
	}
}

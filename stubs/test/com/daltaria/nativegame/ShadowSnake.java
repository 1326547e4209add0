// Stand-in for the native game libgame.so: a shadow of snake that gives product ids and a merchant key and records callbacks.
package com.daltaria.nativegame;

import com.android.iab.util.Purchase;
import com.android.iab.util.SkuDetails;
import com.daltaria.snake.snake;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(snake.class)
public class ShadowSnake extends ShadowActivity
{
	public static String[] productIds;
	public static KeyPair merchantKeys;
	public static String privateKey;
	public static final List<List<Object>> received = new ArrayList<>();

	public static void reset() throws Exception
	{
		merchantKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		privateKey = Base64.getEncoder().encodeToString(merchantKeys.getPrivate().getEncoded());
		productIds = new String[0];
		received.clear();
	}

	static void receive(Object... call)
	{
		received.add(Arrays.asList(call));
	}

	@Implementation
	protected static void cancelledTransaction() { receive("cancelledTransaction"); }

	@Implementation
	protected static void didFailedTransaction(Purchase purchase, int responseCode) { receive("didFailedTransaction", purchase, responseCode); }

	@Implementation
	protected static void didCompleteTransaction(Purchase purchase) { receive("didCompleteTransaction", purchase); }

	@Implementation
	protected static void onReceivedProducts(Map<String, SkuDetails> skuv) { receive("onReceivedProducts", skuv); }

	@Implementation
	protected static void didFailedTransaction(String reason) { receive("didFailedTransaction", reason); }

	@Implementation
	protected static void didCompleteTransactionAndVerifySucceed(String signedData, String signature) { receive("didCompleteTransactionAndVerifySucceed", signedData, signature); }

	@Implementation
	protected static String[] fetchProductIdArray() { return productIds; }

	@Implementation
	protected static String getRSAPrivateKey() { return privateKey; }
}

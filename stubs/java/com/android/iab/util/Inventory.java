// Stand-in for Google Play in-app billing: the products asked for and the purchases still owned.
package com.android.iab.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	final Map<String, SkuDetails> mSkuMap = new HashMap<>();
	final List<Purchase> mPurchases = new ArrayList<>();

	public Map<String, SkuDetails> getAllSkuDetails()
	{
		return mSkuMap;
	}

	public List<Purchase> getAllPurchases()
	{
		return mPurchases;
	}
}

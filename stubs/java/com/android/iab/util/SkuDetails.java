// Stand-in for Google Play in-app billing: the details of one product that Play sells.
package com.android.iab.util;

public class SkuDetails
{
	final String mSku;

	SkuDetails(String sku)
	{
		mSku = sku;
	}

	public String toString()
	{
		return "SkuDetails: " + mSku;
	}
}

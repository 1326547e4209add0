// Stand-in for Google Play in-app billing: a purchase of one product.
package com.android.iab.util;

public class Purchase
{
	final String mSku;

	Purchase(String sku)
	{
		mSku = sku;
	}

	public String getSku()
	{
		return mSku;
	}

	public String toString()
	{
		return "Purchase: " + mSku;
	}
}

// Stand-in for Google Play in-app billing: the result of an operation of IabHelper.
package com.android.iab.util;

public class IabResult
{
	final int mResponse;

	IabResult(int response)
	{
		mResponse = response;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}

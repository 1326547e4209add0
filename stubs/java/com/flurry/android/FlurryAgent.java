// Stand-in for Flurry analytics: it logs what it gets and keeps it in a list for tests.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent
{
	public static final List<String> sReceived = new ArrayList<>();

	static void receive(String what)
	{
		Log.i("FlurryAgent", what);
		sReceived.add(what);
	}

	public static void onStartSession(Context context, String apiKey)
	{
		receive("onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		receive("onEndSession");
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		receive("logEvent " + eventId + " " + parameters);
	}
}

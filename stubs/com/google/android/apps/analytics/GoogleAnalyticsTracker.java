/*
 * Every call only writes a log line under the tag GoogleAnalytics and sends nothing, unlike the
 * Google Analytics tracker, which sends the tracked data.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the outside Google Analytics SDK, which no package registry serves. It sends
 * nothing: each call the app makes is only written to the log under the tag "GoogleAnalytics".
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalytics";
	private static GoogleAnalyticsTracker instance;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public boolean setCustomVar(int index, String name, String value, int scope) {
		Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value + " scope " + scope);
		return true;
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + "/" + action + "/" + label + "/" + value);
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch (nothing is sent)");
		return false;
	}
}

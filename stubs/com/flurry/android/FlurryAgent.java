/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent), which no registry serves.
 * It keeps only the members the application calls and writes what would have been sent to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static String apiKey;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		// Only logged here, unlike the real Flurry agent, which opens an analytics session that it
		// reports to Flurry's servers.
		Log.i(TAG, "session started (" + context.getPackageName() + ", key " + key + ")");
	}

	public static void onPageView() {
		Log.d(TAG, "page view" + (apiKey == null ? " (no session)" : ""));
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event \"" + eventId + "\" " + parameters + (apiKey == null ? " (no session)" : ""));
	}
}

/*
 * Helpers shared by the Robolectric tests: they start the HTTP server the app talks to, set the
 * device id, give Google's C2DM registration reply, and drive the UI by walking view trees.
 * Robolectric runs the main looper only when asked, while the app fetches on its own threads.
 * runUntil therefore alternates idling the looper and sleeping until a condition holds, and the
 * other helpers rely on it. register rebuilds the app's static cache in a fixed order before
 * answering C2DM, so each test starts from its own device id.
 */
package com.valrerex.livefootball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.FootServer;

/**
 * Plays the host's part for the start example and the tests: the stand-in server, Google's C2DM
 * registration answer, and the tab activities that Robolectric's TabHost does not start.
 */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * Starts the stand-in server once for the whole JVM and points the app at it, before any class
	 * of the app reads the setting: -Dport=N (default: a free port), -Ddata=FILE (default: the
	 * stand-in's own data file). StandInServerListener calls it when the test run starts.
	 */
	public static synchronized void startServer() {
		// The system property is both the app's setting and the "already started" mark, so later
		// calls return at once and the server is created once per JVM. synchronized keeps two
		// first calls from starting two servers.
		if (System.getProperty("livefootball.server") != null)
			return;
		try {
			// Port 0 asks the system for any free port; the real port is read back from the server
			// just below.
			FootServer server = FootServer.start(Integer.getInteger("port", 0),
					new File(System.getProperty("data", "stubs/stubserver/data.json")));
			System.setProperty("livefootball.server", "http://127.0.0.1:" + server.getPort());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device's id, which Android also answers through Settings.System for the old key that the
	 * app reads (Robolectric does not).
	 */
	public static void setDeviceId(String id) {
		// The value is written under the Secure key name but into Settings.System, where the app
		// reads it.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Runs the main looper while the app's own threads work, until the condition holds. */
	public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		// Each pass gives 50 ms of looper time, then 50 ms of real sleep so background threads can
		// post their results. A 10000 ms timeout allows about 100 passes.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		// After the deadline the looper is drained once more and the condition tested a last time,
		// so work posted during the final sleep still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.call();
	}

	/** Answers the C2DM registration request that the app sent, as Google's service would. */
	public static boolean answerRegistration(String registrationId) {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService takes the next recorded start off the queue, so each call consumes
		// one request. Anything other than a REGISTER start gives false.
		Intent request = shadowOf(app).getNextStartedService();
		if (request == null || !"com.google.android.c2dm.intent.REGISTER".equals(request.getAction()))
			return false;
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		// Package and category are both set to the app's package, so only the app's own receiver
		// gets the reply.
		answer.setPackage(app.getPackageName());
		answer.addCategory(app.getPackageName());
		answer.putExtra("registration_id", registrationId);
		app.sendBroadcast(answer);
		// the app sends the token to the notification server on its own thread, then stores it
		try {
			// Returns true only once the app has stored this exact token under REGISTRATION within
			// 10 seconds; a different or missing token gives false.
			return runUntil(() -> registrationId.equals(app.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_PRIVATE)
					.getString("REGISTRATION", null)), 10000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity that the app asked for last, as the system would. */
	public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Compares by class name and throws with the intent actually started, so a test fails at
		// the wrong navigation step instead of later.
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new IllegalStateException("not started: " + type.getName() + ", got " + next);
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Starts the content of the home's current tab, which Robolectric's TabHost only records. */
	public static Activity startCurrentTab(FootManager home) {
		TabHost tabHost = home.getTabHost();
		// The content intent of the current tab spec is read back and the activity is built from
		// it here.
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = classOf(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@SuppressWarnings("rawtypes")
	private static Class classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible text views under a view, in order. */
	public static void collectTexts(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, even children that are visible
		// themselves.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty and whitespace-only texts are dropped; the others are kept trimmed.
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}

	/**
	 * A fresh app state for the device id, loaded in Main's order (the cache, the favourites, the
	 * device's language, the parameters), then the app's C2DM request answered with the token, which
	 * the app sends to the notification server.
	 */
	public static void register(String udid, String token) {
		Application app = RuntimeEnvironment.getApplication();
		setDeviceId(udid);
		// The order follows Main: a fresh Cache replaces the static one before the load calls fill
		// it, then souscrireC2DM sends the request that answerRegistration consumes.
		com.valrerex.livefootball.cache.Cache.cacheValreRex = new com.valrerex.livefootball.cache.Cache(app);
		com.valrerex.livefootball.cache.Cache.loadAppPreferences(app);
		com.valrerex.livefootball.cache.Cache.loadAllFavorites(app, (FootEnDirect) app);
		com.valrerex.livefootball.cache.Cache.loadLocaleFromDevice(app);
		com.valrerex.livefootball.cache.Cache.loadSTParameters(app);
		com.valrerex.livefootball.c2dm.C2DMReceiver.souscrireC2DM(app);
		if (!answerRegistration(token))
			throw new IllegalStateException("no C2DM registration request");
	}

	/** The first view of the type under a view (depth first), or null. */
	public static <T extends View> T firstView(View view, Class<T> type) {
		// The view itself is tested before its children, so the root can be the result.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = firstView(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first visible text view under a view showing the text (trimmed), or null. */
	public static TextView textView(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The whole trimmed text must match, not just a prefix.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the list row (the child of an AdapterView) that shows the text, as a finger would. */
	public static void tapRow(View root, String text) {
		View row = textView(root, text);
		if (row == null)
			throw new IllegalStateException("no row shows " + text);
		// Climbs from the matching text view to the row, the direct child of the AdapterView,
		// since that child is what the list treats as a clicked item.
		while (!(row.getParent() instanceof android.widget.AdapterView))
			row = (View) row.getParent();
		row.performClick();
	}
}

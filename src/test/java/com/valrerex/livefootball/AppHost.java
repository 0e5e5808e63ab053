package com.valrerex.livefootball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
		if (System.getProperty("livefootball.server") != null)
			return;
		try {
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
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Runs the main looper while the app's own threads work, until the condition holds. */
	public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.call();
	}

	/** Answers the C2DM registration request that the app sent, as Google's service would. */
	public static boolean answerRegistration(String registrationId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent request = shadowOf(app).getNextStartedService();
		if (request == null || !"com.google.android.c2dm.intent.REGISTER".equals(request.getAction()))
			return false;
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		answer.setPackage(app.getPackageName());
		answer.addCategory(app.getPackageName());
		answer.putExtra("registration_id", registrationId);
		app.sendBroadcast(answer);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Starts the activity that the app asked for last, as the system would. */
	public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new IllegalStateException("not started: " + type.getName() + ", got " + next);
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Starts the content of the home's current tab, which Robolectric's TabHost only records. */
	public static Activity startCurrentTab(FootManager home) {
		TabHost tabHost = home.getTabHost();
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
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}
}

/*
 * Launches Main, the launcher activity, with a device id set through AppHost and follows its
 * splash. The parameters load fills the shared cache's ad data, a click on the interstitial opens
 * its web link and finishes Main, the AVIS use counter rises by one, and the push token is stored
 * or reused. The first test completes the registration through AppHost.answerRegistration. The
 * second seeds a token dated today and checks that Main opens FootManager with no other start and
 * no long hold of the main thread.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.FootManager;
import com.valrerex.livefootball.Main;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.helper.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash, its parameters and interstitial, the push registration and the use counter. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preference file where the app keeps its REGISTRATION token and the token's date.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_PRIVATE);
	/**
	 * Same pattern as the stored date of the token, so a seeded token with this value counts as
	 * today's.
	 */
	private final String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

	private Main launch(String device) {
		// Set before the activity starts, so the whole load runs for this device.
		AppHost.setDeviceId(device);
		return Home.start(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private int uses() {
		// Reads 0 when the counter was never written.
		return app.getSharedPreferences("AVIS", Context.MODE_PRIVATE).getInt("AVIS_NBRE_UTILISATION", 0);
	}

	@Test
	public void theInterstitialOfTheParametersOpensItsLinkAndTheLoadRegistersForPush() throws Exception {
		Main main = launch("home-main-register");
		ImageView splash = main.findViewById(R.id.splashScreen);
		// The splash gets a click listener only once the interstitial is in place, so its arrival
		// marks that the parameters are loaded.
		Home.waitFor(() -> shadowOf(splash).getOnClickListener() != null);
		// data file, parametres: interstitiel "interstitiel" shown 3 s, banniere "banniere"
		assertTrue(splash.getDrawable() instanceof BitmapDrawable);
		assertEquals(3, Cache.cacheValreRex.publiciteInterstitiel.getTempsAffichage());
		assertEquals("http://www.adserver.example/banniere", Cache.cacheValreRex.publiciteBandeau.getUrlWeb());

		splash.performClick();
		// Other activities may have been started first, so the recorded starts are drained until
		// the first VIEW intent.
		Intent link = shadowOf(app).getNextStartedActivity();
		while (link != null && !Intent.ACTION_VIEW.equals(link.getAction()))
			link = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.adserver.example/interstitiel", link.getDataString());
		assertTrue(main.isFinishing());

		// the load goes on: one more use, and Google's service asked for a token that then reaches
		// the notification server and is kept with today's date
		Home.waitFor(() -> uses() == 1);
		assertTrue(AppHost.answerRegistration("home-main-register-token"));
		assertEquals("home-main-register-token", prefs.getString("REGISTRATION", null));
		assertEquals(today, prefs.getString("date", null));
		assertTrue(C2DMReceiver.notifAction(app, "sm", 1, "mid", "1001"));
	}

	@Test
	public void todaysStoredTokenIsReusedAndTheHomeOpens() throws Exception {
		// commit() writes synchronously, so both values are in place before Main reads them.
		prefs.edit().putString("REGISTRATION", "home-main-stored").putString("date", today).commit();
		app.getSharedPreferences("AVIS", Context.MODE_PRIVATE).edit().putInt("AVIS_NBRE_UTILISATION", 4).commit();
		Main main = launch("home-main-stored");
		// leaving and coming back during the splash starts no second load, and neither the splash
		// nor the interstitial's display time holds the main thread
		Home.pauseResume(main);
		// longest[0] holds the largest gap seen between two calls of the condition, longest[1] the
		// time of the last call; an array lets the lambda update both.
		long[] longest = { 0, System.nanoTime() };
		Home.waitFor(() -> {
			// A long gap between two calls of the condition is counted as time the main thread was
			// held.
			longest[0] = Math.max(longest[0], System.nanoTime() - longest[1]);
			longest[1] = System.nanoTime();
			return main.isFinishing();
		});
		// Every gap must stay under one second; the message reports it in milliseconds.
		assertTrue("main thread held " + longest[0] / 1000000 + " ms", longest[0] < 1000000000L);
		// Exactly one activity, the home, and no service are started, so the pause and resume did
		// not start a second load.
		assertEquals(FootManager.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		// The stored token is loaded into the app's constant instead of a new one being requested.
		assertEquals("home-main-stored", Constants.Notification.REGISTRATION);
		// The seeded 4 plus this single launch, even though the screen was paused and resumed.
		assertEquals(5, uses());
	}
}

/*
 * Checks that the device language travels with the app's network calls and that a change of
 * language updates the push profile. Calls are recovered from the log, keeping the messages that
 * begin with the server address given by the livefootball.server system property. Under fr-rFR
 * both the favoris.php profile call and the /meas/ web service calls must carry 1036, which is
 * also stored as idLangue in the preferences. A switch to de-rDE between launches must produce
 * exactly one profile update carrying 1031.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerex.livefootball.cache.Cache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The device's language goes with every call, and a new one updates the push profile. */
@RunWith(RobolectricTestRunner.class)
public class LangueTest {

	/** The addresses of the calls that the app logged, to the web service and to favoris.php. */
	private static List<String> appels() {
		List<String> appels = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.startsWith(System.getProperty("livefootball.server")))
				appels.add(item.msg);
		return appels;
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void aFrenchDeviceAsksEveryCallInFrench() throws Exception {
		AppHost.register("langue-fr", "langue-fr-token");
		ResultatActivity resultats = Robolectric.buildActivity(ResultatActivity.class).setup().get();
		// Waits for the results screen to fill the cached country list, so its web service calls
		// have been logged.
		AppHost.runUntil(() -> Cache.cacheValreRex.football.listeResultatPays.size() > 0, 10000);
		List<String> appels = appels();
		// The profile call carries the code between other parameters, hence the "&cl=1036&" match.
		assertTrue(appels.toString(), appels.stream().anyMatch(a -> a.contains("favoris.php?a=st&") && a.contains("&cl=1036&")));
		assertTrue(appels.toString(), appels.stream().filter(a -> a.contains("/meas/")).count() >= 2);
		assertTrue(appels.toString(), appels.stream().filter(a -> a.contains("/meas/")).allMatch(a -> a.contains("idLangue=1036&")));
		assertEquals(1036, resultats.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_PRIVATE).getInt("idLangue", -1));
	}

	@Test
	public void aNewDeviceLanguageUpdatesThePushProfileOnce() {
		AppHost.register("langue-change", "langue-change-token");
		// The first launch stores the current language; the log is cleared after it so only later
		// profile calls count.
		Robolectric.buildActivity(ResultatActivity.class).setup();
		ShadowLog.clear();
		RuntimeEnvironment.setQualifiers("de-rDE");
		Robolectric.buildActivity(ResultatActivity.class).setup();
		// Two launches after the change give a single profile call: the first stores 1031, so the
		// second finds nothing new to send.
		Robolectric.buildActivity(ResultatActivity.class).setup();
		List<String> profils = new ArrayList<String>();
		// Profile calls are logged under "C2DM" as "URL : " followed by the address; only their
		// query string is kept.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("C2DM"))
			if (item.msg.startsWith("URL : "))
				profils.add(item.msg.substring(item.msg.indexOf('?') + 1));
		assertEquals(List.of("a=st&d=a&tid=langue-change-token&u=langue-change&cl=1031&idApp=1"), profils);
		assertEquals(1031, RuntimeEnvironment.getApplication().getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_PRIVATE).getInt("idLangue", -1));
	}
}

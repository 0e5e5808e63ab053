/*
 * Tests the settings screen Parametres and the profile update of C2DMReceiver by reading the "lt"
 * calls the app logs under the "Notification" tag. The first test binds the rows, works the
 * toggles and the interval bar, reloads the stored values into Cache, then presses back and checks
 * the one call sent with its sum of bits. The second stores each of five notification keys alone
 * and checks that the call carries only that key's bit.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.views.SeekBarPreferenceST;
import com.valrerex.livefootball.views.TogglePreferenceST;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The settings screen, and what it sends to the notification server. */
@RunWith(RobolectricTestRunner.class)
public class ParametresTest {

	/**
	 * Keeps the query string of each logged call whose action is the one asked for.
	 */
	private static List<String> envois(String action) {
		List<String> envois = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Notification"))
			if (item.msg.contains("?a=" + action + "&"))
				envois.add(item.msg.substring(item.msg.indexOf("?") + 1));
		return envois;
	}

	@Test
	public void togglesAndIntervalAreStoredWhereReadAndBackSendsThemForTheRegisteredToken() throws Exception {
		AppHost.register("parametres-device", "parametres-token");
		Parametres parametres = Robolectric.buildActivity(Parametres.class).setup().get();
		// the rows the list shows when scrolled to: each binds its preference
		ListView liste = parametres.getListView();
		ListAdapter rows = liste.getAdapter();
		// Binding every row builds the widgets of its preference, which the toggle and seek bar
		// lookups below need.
		for (int i = 0; i < rows.getCount(); i++)
			rows.getView(i, null, liste);

		TogglePreferenceST tous = (TogglePreferenceST) parametres.findPreference("tous_conseils_paris");
		tous.getToggleButton().performClick();
		assertTrue(parametres.getSharedPreferences("parameters_valrerex", Context.MODE_PRIVATE).getBoolean("tous_conseils_paris", false));
		// With all tips on, the live tips setting is disabled.
		assertFalse(parametres.findPreference("conseils_paris_direct").isEnabled());
		// another toggle changed while all tips are on leaves the live tips off
		((TogglePreferenceST) parametres.findPreference("vibration")).getToggleButton().performClick();
		assertFalse(parametres.findPreference("conseils_paris_direct").isEnabled());
		tous.getToggleButton().performClick();
		assertTrue(parametres.findPreference("conseils_paris_direct").isEnabled());
		// Clicked a third time so all tips end on and their 16 is part of the value sent on back.
		tous.getToggleButton().performClick();

		SeekBarPreferenceST intervalle = (SeekBarPreferenceST) parametres.findPreference("intervalle");
		// The last row is the interval's seek bar.
		SeekBar barre = rows.getView(rows.getCount() - 1, null, liste).findViewById(R.id.seekBar1);
		barre.setProgress(45);
		intervalle.onStopTrackingTouch(barre); // the finger leaves the bar
		// Zeroed first so the assertion proves that loadSTParameters read the stored progress.
		Cache.cacheValreRex.interval = 0;
		Cache.loadSTParameters(parametres);
		// The stored progress is offset by intervalMinimum and multiplied by 1000, so a progress
		// of 45 gives (45 + intervalMinimum) * 1000.
		assertEquals((45 + Cache.cacheValreRex.intervalMinimum) * 1000, Cache.cacheValreRex.interval);

		// Back is handled by the screen, which sends the settings and then finishes.
		assertTrue(parametres.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(AppHost.runUntil(() -> parametres.isFinishing(), 10000));
		// résultat 1 + but 2 + tous les conseils 16
		assertEquals("a=lt&tid=parametres-token&bt=19&u=parametres-device&d=a&idApp=1", envois("lt").get(0));
	}

	@Test
	public void eachNotificationSettingAddsItsBitAndTheOthersNone() {
		AppHost.register("parametres-bits", "parametres-bits-token");
		Context app = RuntimeEnvironment.getApplication();
		String[] cles = { "resultat", "but", "coup_envoi", "conseils_paris_direct", "tous_conseils_paris" };
		for (int i = 0; i < cles.length; i++) {
			ShadowLog.clear();
			// Only key i is on; vibration and notification alternate between runs to show they add
			// no bit.
			for (int j = 0; j < cles.length; j++)
				app.getSharedPreferences("parameters_valrerex", Context.MODE_PRIVATE).edit().putBoolean(cles[j], i == j)
						.putBoolean("vibration", i % 2 == 0).putBoolean("notification", i % 2 == 1).commit();
			C2DMReceiver.updateParametres(app, "parametres-bits-token");
			// Key i alone gives the bit 1 << i: resultat 1, but 2, coup_envoi 4,
			// conseils_paris_direct 8, tous_conseils_paris 16.
			assertTrue(envois("lt").get(0).contains("&bt=" + (1 << i) + "&"));
		}
	}
}

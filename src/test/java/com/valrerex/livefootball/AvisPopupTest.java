/*
 * Tests the rating prompt through FavorisActivity. Each case seeds the "AVIS" preferences with a
 * use count and a first-use time, creates the activity and looks for the dialog ShadowAlertDialog
 * recorded. The first test checks both thresholds and the counter increment on start. The second
 * answers the prompt with each button, then checks what was stored and whether a later screen asks
 * again. Both register a device first so the app's cache is loaded.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt that every tab screen builds, from the use counter "AVIS". */
@RunWith(RobolectricTestRunner.class)
public class AvisPopupTest {

	private static final long JOUR = 24 * 60 * 60 * 1000L;

	private static SharedPreferences avis() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AVIS", Context.MODE_PRIVATE);
	}

	/** Builds a tab screen with this use count and first use, and gives the prompt it shows. */
	private static AlertDialog ecran(int utilisations, long depuis) {
		// DATE is set to now minus depuis, so depuis is the age the prompt sees; for example, 5 *
		// JOUR is 432,000,000 ms.
		avis().edit().putInt("AVIS_NBRE_UTILISATION", utilisations).putLong("DATE", new Date().getTime() - depuis).commit();
		// Reset so a dialog left by an earlier call is not taken for this screen's.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(FavorisActivity.class).create();
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was built but is not showing counts as no prompt.
		return dialogue != null && dialogue.isShowing() ? dialogue : null;
	}

	/** Answers the prompt shown after twenty uses over five days. */
	private static void choisit(int bouton) {
		ecran(20, 5 * JOUR).getButton(bouton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePromptNeedsTwentyUsesAndThreeDaysAndEachStartCountsOne() {
		AppHost.register("avis-seuil", "avis-seuil-token");
		assertNull(ecran(19, 10 * JOUR));
		// One minute short of three days fails the age test even with 20 uses. Exactly three days
		// passes, since the clock only moves forward before the check.
		assertNull(ecran(20, 3 * JOUR - 60000));
		AlertDialog dialogue = ecran(20, 3 * JOUR);
		assertNotNull(dialogue);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.avis_message), shadowOf(dialogue).getMessage().toString());

		avis().edit().putInt("AVIS_NBRE_UTILISATION", 5).commit();
		ActivityController<FavorisActivity> ecran = Robolectric.buildActivity(FavorisActivity.class).create();
		// Seeded at 5, a created and started screen leaves 6, so one screen start adds exactly one
		// use.
		ecran.start();
		assertEquals(6, avis().getInt("AVIS_NBRE_UTILISATION", 0));
	}

	@Test
	public void laterStartsCountingAgainWhileRateAndNeverAreKept() {
		AppHost.register("avis-choix", "avis-choix-token");
		choisit(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, avis().getInt("AVIS_NBRE_UTILISATION", -1));
		// Plus tard stores the current time as DATE, so the stored date is less than a day old.
		assertTrue(new Date().getTime() - avis().getLong("DATE", 0) < JOUR);
		// Plus tard does not block: the same thresholds bring the prompt back.
		assertNotNull(ecran(20, 3 * JOUR));

		choisit(DialogInterface.BUTTON_NEGATIVE);
		assertNull(ecran(100, 50 * JOUR));

		// Cleared because Jamais set the flag, which would otherwise keep the next prompt from
		// showing.
		avis().edit().clear().commit();
		choisit(DialogInterface.BUTTON_POSITIVE);
		// The market intent ends with the app's package name.
		assertEquals("http://market.android.com/details?id=com.valrerex.livefootball",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertNull(ecran(100, 50 * JOUR));
	}
}

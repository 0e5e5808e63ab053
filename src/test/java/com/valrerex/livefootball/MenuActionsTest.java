/*
 * Clicks every menu item of a match list and of the championship screen and describes the intent
 * each one starts, so a whole menu compares to one expected list. menu() clicks five item ids in a
 * fixed order, then opens the invite dialog with item 1202 and clicks its three image buttons.
 * decrit turns each intent into a string from its component and sorted extras, or from its action
 * and data, or from its action and subject. attendu builds the eight expected strings from the
 * market id and URLs that differ between screens, and a last test checks that WebViewActivity
 * loads its URL and closes only on back.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menus of the match lists and of the championship screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {

	/** What each menu item and each button of the invite dialog asks the system to start. */
	private static List<String> menu(Activity activity) {
		List<String> lances = new ArrayList<String>();
		// This order must match the first five entries of attendu.
		for (int item : new int[] { 1201, 1203, 1204, 1208, 1209 }) {
			assertTrue(shadowOf(activity).clickMenuItem(item));
			// getNextStartedActivity takes the oldest intent off the queue, so each click reads
			// its own.
			lances.add(decrit(shadowOf(activity).getNextStartedActivity()));
		}
		shadowOf(activity).clickMenuItem(1202);
		// Lets the dialog show before its buttons are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog invitation = ShadowDialog.getLatestDialog();
		assertTrue(invitation.isShowing());
		// Clicked in the order of the last three entries of attendu.
		for (int bouton : new int[] { R.id.image2, R.id.image3, R.id.image1 }) {
			invitation.findViewById(bouton).performClick();
			lances.add(decrit(shadowOf(activity).getNextStartedActivity()));
		}
		return lances;
	}

	private static String decrit(Intent intent) {
		if (intent.getComponent() != null) {
			// A TreeMap sorts the extras by key, so "URL" comes before "action" whatever order the
			// intent holds them in.
			TreeMap<String, Object> extras = new TreeMap<String, Object>();
			for (String cle : intent.getExtras().keySet())
				extras.put(cle, intent.getExtras().get(cle));
			return intent.getComponent().getShortClassName() + " " + extras;
		}
		// An intent with no component but a data URI is described by its action and address, as
		// for the market link.
		if (intent.getData() != null)
			return intent.getAction() + " " + intent.getData();
		// Otherwise it is taken for a send intent and described by its subject.
		return intent.getAction() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT);
	}

	/** Market link, settings, about page, favourites manager, bug mail; then Facebook, mail and Twitter. */
	private static List<String> attendu(String market, String aPropos, String twitter) {
		return Arrays.asList("android.intent.action.VIEW http://market.android.com/details?id=" + market, ".Parametres {sport=1}",
				".WebViewActivity {URL=" + aPropos + "}", ".GestionFavoris {sport=1}", "android.intent.action.SEND Signaler un bug",
				".FacebookCall {message=Je suis les résultats de football en direct sur mon téléphone Android !}",
				"android.intent.action.SEND Une application de football en direct à découvrir",
				".WebViewActivity {URL=" + twitter + ", action=twitter}");
	}

	@Test
	public void theMatchListMenuOpensEachAction() {
		AppHost.register("menu-liste", "menu-liste-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeMatchsActivity.class)
				.putExtra("onglet", 0).putExtra("sport", 1).putExtra("categorieId", 1L);
		// The match list uses the app's own package for the market link and its own about and
		// sharing addresses.
		assertEquals(attendu("com.valrerex.livefootball", "http://www.app-vendor.example/mobile/about_foot.php?LCID=2057",
				"http://www.share-service.example/twitter/fed/index.php?locale=2057"),
				menu(Robolectric.buildActivity(ListeMatchsActivity.class, intent).setup().get()));
	}

	@Test
	public void theChampionshipMenuOpensEachAction() {
		AppHost.register("menu-classement", "menu-classement-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassementTabActivity.class)
				.putExtra("sport", 1).putExtra("categorieId", 1L).putExtra("libellePays", "France").putExtra("imgPays", "france");
		// The championship screen gives a different market id and different addresses for the same
		// eight entries.
		assertEquals(attendu("com.example.app", "http://www.livescores.example/mobile/about_foot.php?LCID=2057",
				"http://ws.social.example/SocialNetwork/TwitterST?locale=2057"),
				menu(Robolectric.buildActivity(ClassementTabActivity.class, intent).setup().get()));
	}

	@Test
	public void theWebViewLoadsItsUrl() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", "http://www.example.org/a-propos");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("http://www.example.org/a-propos", shadowOf(AppHost.firstView(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		// a volume key keeps the page, back closes it
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}
}

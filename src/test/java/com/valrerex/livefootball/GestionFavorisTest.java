/*
 * Tests the favourites manager GestionFavoris on a database seeded by gestion() with two matches,
 * one team and one championship for sport 1, added before the activity is built so that it lists
 * them. The calls the screen makes to the notification server are recovered from the
 * "Notification" log tag and reduced to their action and trailing id. One test marks rows and
 * validates them, and checks which rows survive and what result code the screen returns. The other
 * goes through the confirmation dialog of menu item 1207, refuses it first, then accepts it and
 * opens the screen again on an empty database.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valrerex.livefootball.bdd.DataBaseFavoritesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The favourites manager of the menu "modifier". */
@RunWith(RobolectricTestRunner.class)
public class GestionFavorisTest {

	private static DataBaseFavoritesHelper base() {
		return ((FootEnDirect) RuntimeEnvironment.getApplication()).getDataFavoritesHelper();
	}

	private static GestionFavoris gestion(String udid) {
		AppHost.register(udid, udid + "-token");
		// Seeds the rows through the database helper directly; the screen built after it lists
		// exactly these four favourites.
		base().addMatchFavoris("1007", 1000L, "AS Marnes", "FC Rivière", 1);
		base().addMatchFavoris("1008", 2000L, "Stade Vallon", "Olympique Lune", 1);
		base().addFavoris("511", "1100", 0L, "AS Marnes", 1);
		base().addFavoris("901", "1102", 0L, "France - Ligue 1", 1);
		return Robolectric.buildActivity(GestionFavoris.class).setup().get();
	}

	/** The actions sent to favoris.php, as the app logs each call before it makes it. */
	private static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Notification"))
			actions.add(item.msg.replaceAll(".*[?&]a=(\\w+).*?(&[mec]id=\\d+)?$", "$1$2"));
		return actions;
	}

	@Test
	public void validerDeletesTheMarkedRowsWithOneAllCallForAFullyMarkedType() throws Exception {
		GestionFavoris gestion = gestion("gestion-valider");
		ExpandableListView liste = AppHost.firstView(gestion.getWindow().getDecorView(), ExpandableListView.class);
		ExpandableListAdapter adapter = liste.getExpandableListAdapter();
		List<String> texts = new ArrayList<String>();
		// Each group header's texts, then each child's label, in the order the adapter gives them.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			AppHost.collectTexts(adapter.getGroupView(g, true, null, liste), texts);
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				texts.add(((TextView) adapter.getChildView(g, c, false, null, liste).findViewById(R.id.libelleFavori)).getText().toString());
		}
		assertEquals(Arrays.asList("Équipes", "AS Marnes", "Championnats", "France - Ligue 1", "Matchs", "AS Marnes - FC Rivière",
				"Stade Vallon - Olympique Lune"), texts);

		// the team (the whole type) and the first match are marked
		adapter.getChildView(0, 0, false, null, liste).performClick();
		adapter.getChildView(2, 0, false, null, liste).performClick();
		// Cleared so that only the calls made by validation are compared.
		ShadowLog.clear();
		gestion.findViewById(R.id.Valider).performClick();
		assertTrue(AppHost.runUntil(() -> gestion.isFinishing(), 10000));

		// The marked match is deleted by its own call with its id, the fully marked team type by
		// one all-call, and the unmarked championship by none.
		assertEquals(Arrays.asList("um&mid=1007", "uae"), actions());
		// Only the unmarked match 1008 and championship 901 are left in the store.
		assertEquals(1008L, base().getMatchFavoris(1).get(0).getId());
		assertEquals(1, base().getMatchFavoris(1).size());
		assertEquals(901L, base().getListeFavoris(1).get(0).getId());
		assertEquals(1, base().getListeFavoris(1).size());
		assertEquals(1, shadowOf(gestion).getResultCode()); // every call accepted
	}

	@Test
	public void toutSupprimerAsksFirstThenClearsEveryTypeAndTheScreenIsEmptyAfter() throws Exception {
		GestionFavoris gestion = gestion("gestion-tout");
		// Item 1207 only asks first; nothing is deleted until the dialog is answered.
		assertTrue(shadowOf(gestion).clickMenuItem(1207));
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gestion.getString(R.string.tout_supprimer_oui_non), shadowOf(dialogue).getMessage().toString());
		dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the dialog button posted to the main looper before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gestion.isFinishing());
		// Refused: the screen stays open and both matches are still stored.
		assertEquals(2, base().getMatchFavoris(1).size());

		ShadowLog.clear();
		shadowOf(gestion).clickMenuItem(1207);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting sends a single call that clears every type, and the store ends empty.
		assertEquals(Arrays.asList("uas"), actions());
		assertTrue(base().getMatchFavoris(1).isEmpty() && base().getListeFavoris(1).isEmpty());
		assertTrue(gestion.isFinishing());

		GestionFavoris vide = Robolectric.buildActivity(GestionFavoris.class).setup().get();
		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(vide.getWindow().getDecorView(), texts);
		// With no favourites the screen shows only its empty message and no Valider button.
		assertTrue(texts.contains(vide.getString(R.string.pas_favoris_football)));
		assertNull(vide.findViewById(R.id.Valider));
	}
}

/*
 * Opens the match sheet FicheMatchActivity from the live list or by match id and reads back its
 * header, the sub-tab buttons of OngletFicheMatchController and the rows each tab puts into
 * R.id.viewSousOnglet. Data arrives on background threads, so most checks poll with
 * AppHost.runUntil, and montre clicks a tab and waits for a text known to be in it. Every screen
 * built goes through garde into ecrans so tearDown can pause, stop and destroy it, ending the
 * refresh threads that a live match starts before the next test runs. The private refreshManager
 * field is read by reflection to tell whether the sheet keeps refreshing. Small recursive walkers
 * gather the texts, the odds and the icon counts under a view.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrerex.livefootball.views.OngletFicheMatchController;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The match sheet: its header and the sub-tabs that the server's ficheMatch lists (F8), the
 * refresh of a live match only, and the close when the match cannot be loaded. Match 1005 of the
 * data file is live for the whole run, 1006 finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class FicheMatchActivityTest {

	/**
	 * Controllers of every screen a test built, in the order they were opened.
	 */
	private final List<ActivityController<?>> ecrans = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		// Each test registers the same device and token again before it opens any screen.
		AppHost.register("fiche-device", "fiche-token");
	}

	/**
	 * Tears down in reverse order, so the last screen opened, usually the sheet, is destroyed
	 * first.
	 */
	@After
	public void tearDown() {
		// stops the refresh threads of the screens
		for (int i = ecrans.size() - 1; i >= 0; i--)
			ecrans.get(i).pause().stop().destroy();
	}

	@Test
	public void liveMatchTappedInTheLiveListShowsItsHeaderAndTheSixTabsWithTheirRows() throws Exception {
		// the live list rather than the day's results: 1005 kicked off 35 minutes before the server's
		// start, which may be the day before
		Activity direct = garde(Robolectric.buildActivity(DirectActivity.class).setup()).get();
		// Waits for the live list to show the home team of match 1005 before tapping its row.
		assertTrue(AppHost.runUntil(() -> textes(direct.getWindow().getDecorView()).contains("Olympique Lune"), 10000));
		AppHost.tapRow(direct.getWindow().getDecorView(), "Olympique Lune");
		// startNext builds the activity that the tap asked to start.
		FicheMatchActivity fiche = garde(AppHost.startNext(FicheMatchActivity.class)).get();
		OngletFicheMatchController onglets = fiche.findViewById(R.id.segment_text);
		// The first tab is the prediction tab, so its text shows that the sheet and its default
		// tab have loaded.
		assertTrue(AppHost.runUntil(() -> onglet(fiche).contains("Plus de 2,5 buts dans le match"), 10000));

		List<String> entete = textes(fiche.findViewById(R.id.Header));
		assertTrue(entete.toString(), entete.containsAll(List.of("Olympique Lune - AS Marnes", "Olympique Lune", "AS Marnes", "Ligue 1", "Matchday 3")));
		// The score reads like "1 - 0" and the clock like "35'" or "HT", whatever minute the run
		// is at.
		assertTrue(entete.toString(), entete.stream().anyMatch(t -> t.matches("\\d+ - \\d+")) && entete.stream().anyMatch(t -> t.matches("\\d+'|HT")));
		// 1601 is the view id of the match star, which the finished match test expects hidden.
		for (int id : new int[] { R.id.FavorisJ1, R.id.FavorisJ2, 1601 })
			assertEquals(View.VISIBLE, fiche.findViewById(id).getVisibility());

		List<String> titres = new ArrayList<String>();
		for (int i = 0; i < onglets.getChildCount(); i++)
			titres.add(((TextView) onglets.getChildAt(i)).getText().toString());
		assertEquals(List.of("Prono", "Compo", "Cotes", "Stats", "Résumé", "Temps forts"), titres);
		// prono: advice, prediction and the best odds of the bookmakers
		assertTrue(onglet(fiche).containsAll(List.of("Notre pronostic avant match", "2.20", "3.45", "3.55")));

		// Index 1 is Compo; the players in the assertion only come once the line-ups have loaded.
		assertTrue(montre(fiche, 1, "Brun").containsAll(List.of("Durand", "Chevalier", "Faure")));

		montre(fiche, 2, "3.30");
		// cotes walks depth first, so the nine odds come row by row: 2.10 3.30 3.40, then 2.05
		// 3.45 3.55, then 2.20 3.20 3.30.
		assertEquals(List.of("2.10", "3.30", "3.40", "2.05", "3.45", "3.55", "2.20", "3.20", "3.30"), cotes(cadre(fiche), false));
		// the best odd of each column is marked
		assertEquals(List.of("3.45", "3.55", "2.20"), cotes(cadre(fiche), true));

		List<String> stats = montre(fiche, 3, "Confrontations");
		assertTrue(stats.contains("Tirs cadrés"));
		// The form lines sit between the "Forme" and "Confrontations" titles: each team name
		// followed by its recent results.
		assertEquals(List.of("Olympique Lune", "LW", "AS Marnes", "WD"), stats.subList(stats.indexOf("Forme") + 1, stats.indexOf("Confrontations")));
		// The first head-to-head line is a dd/MM/yyyy date followed by the championship.
		assertTrue(stats.get(stats.indexOf("Confrontations") + 1).matches("\\d\\d/\\d\\d/\\d{4} - Ligue 1"));
		assertEquals(List.of("AS Marnes", "2 - 1", "Olympique Lune"), stats.subList(stats.indexOf("Confrontations") + 2, stats.indexOf("Confrontations") + 5));

		montre(fiche, 4, "Coup d'envoi du match.");
		// Tapping a goal of the summary opens its video in WebViewActivity, as the next assertions
		// check.
		AppHost.tapRow(cadre(fiche), "But de Lefèvre pour Olympique Lune !");
		Intent lien = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), lien.getComponent().getClassName());
		assertEquals("http://www.scores.example/video/1005-12", lien.getStringExtra("URL"));

		// key events of both teams in minute order, each with the icon of its action
		List<String> temps = montre(fiche, 5, "Lefèvre");
		// Rows such as "12'" give the minute 12; other texts are skipped.
		List<Integer> minutes = new ArrayList<Integer>();
		for (String t : temps)
			if (t.matches("\\d+'"))
				minutes.add(Integer.parseInt(t.substring(0, t.length() - 1)));
		assertTrue(temps.toString(), minutes.size() >= 3 && minutes.get(0) == 12);
		List<Integer> triees = new ArrayList<Integer>(minutes);
		triees.sort(null);
		// A sorted copy equal to the list proves the minutes already come in ascending order.
		assertEquals(triees, minutes);
		assertTrue(temps.containsAll(List.of("Garnier", "Moreau")));
		// getChildCount only counts rows laid out on screen, which the tall h1400dp configuration
		// makes room for.
		ListView evenements = AppHost.firstView(cadre(fiche), ListView.class);
		for (int i = 0; i < evenements.getChildCount(); i++)
			assertEquals(1, icones(evenements.getChildAt(i)));

		// a live match: the sheet and its tab keep refreshing
		assertTrue(gestionnaire(fiche).isThreadManagerAlive());
		assertTrue(onglets.getRefreshManager().isThreadManagerAlive());
	}

	@Test
	public void finishedMatchOpenedByItsIdShowsItsScoresAndTheTabsOfF8AndDoesNotRefresh() throws Exception {
		FicheMatchActivity fiche = ouvre(1006);
		OngletFicheMatchController onglets = fiche.findViewById(R.id.segment_text);
		// Waits until the tab buttons exist and the stats tab, the first of this match, shows its
		// head-to-head section.
		assertTrue(AppHost.runUntil(() -> onglets.getChildCount() > 0 && onglet(fiche).contains("Confrontations"), 10000));

		// Header texts in order: title, home team, score, half-time score, status, away team,
		// championship.
		assertEquals(List.of("FC Rivière - Stade Vallon", "FC Rivière", "2 - 1", "(1-0)", "FT", "Stade Vallon", "Ligue 1"),
				textes(fiche.findViewById(R.id.Header)).subList(0, 7));
		// no match star once it is over
		assertEquals(View.GONE, fiche.findViewById(1601).getVisibility());
		// F8 is [2, 0]: stats, then key events
		assertEquals(2, onglets.getChildCount());
		assertEquals("Stats", ((TextView) onglets.getChildAt(0)).getText().toString());
		assertEquals("Temps forts", ((TextView) onglets.getChildAt(1)).getText().toString());

		// A finished match starts neither refresh.
		assertFalse(gestionnaire(fiche).isThreadManagerAlive());
		assertFalse(onglets.getRefreshManager().isThreadManagerAlive());
	}

	@Test
	public void sheetOfAMatchTheServerDoesNotKnowCloses() throws Exception {
		FicheMatchActivity fiche = ouvre(999999);
		// Match 999999 is unknown to the server, and the sheet finishes on its own when it cannot
		// load it.
		assertTrue(AppHost.runUntil(() -> fiche.isFinishing(), 10000));
	}

	@Test
	public void predictionWithoutOddsShowsItsRowWithTheAd() throws Exception {
		// 2006 has a prediction and no odds: no draw odd
		FicheMatchActivity fiche = ouvre(2006);
		// The ad view appears only once the prediction row has been built without the odds.
		assertTrue(AppHost.runUntil(() -> cadre(fiche).findViewById(R.id.pub_2) != null, 10000));
	}

	/**
	 * Goes through garde so tearDown stops the sheet's threads.
	 */
	private FicheMatchActivity ouvre(int matchId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FicheMatchActivity.class).putExtra("matchId", matchId);
		return garde(Robolectric.buildActivity(FicheMatchActivity.class, intent).setup()).get();
	}

	private <T extends Activity> ActivityController<T> garde(ActivityController<T> ecran) {
		ecrans.add(ecran);
		return ecran;
	}

	/**
	 * Reads the private field by its name, so renaming it in FicheMatchActivity breaks this
	 * lookup.
	 */
	private static RefreshManager gestionnaire(FicheMatchActivity fiche) {
		return ReflectionHelpers.getField(fiche, "refreshManager");
	}

	private static ViewGroup cadre(Activity fiche) {
		return fiche.findViewById(R.id.viewSousOnglet);
	}

	private static List<String> onglet(Activity fiche) {
		return textes(cadre(fiche));
	}

	/** Taps the tab button at the index and waits for the text in its view. */
	private static List<String> montre(Activity fiche, int index, String attendu) throws Exception {
		((OngletFicheMatchController) fiche.findViewById(R.id.segment_text)).getChildAt(index).performClick();
		// The awaited text is the failure message, so a timeout names what was missing.
		assertTrue(attendu, AppHost.runUntil(() -> onglet(fiche).contains(attendu), 10000));
		return onglet(fiche);
	}

	private static List<String> textes(View view) {
		List<String> textes = new ArrayList<String>();
		AppHost.collectTexts(view, textes);
		return textes;
	}

	/** The odds shown under the view, in order; only the marked ones when marquees. */
	private static List<String> cotes(View view, boolean marquees) {
		List<String> cotes = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+\\.\\d\\d") && (!marquees || view.isSelected()))
			cotes.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				cotes.addAll(cotes(((ViewGroup) view).getChildAt(i), marquees));
		return cotes;
	}

	/**
	 * An ImageView counts 1 only when it has a drawable, a group sums its children, and any other
	 * view counts 0.
	 */
	private static int icones(View view) {
		if (view instanceof ImageView)
			return ((ImageView) view).getDrawable() != null ? 1 : 0;
		int n = 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += icones(((ViewGroup) view).getChildAt(i));
		return n;
	}
}

/*
 * Drives the standings screen end to end against the server's data. ouvre opens a country from
 * ClassementActivity, calendrier switches to the Calendrier tab, and lignes reads back each drawn
 * row of the tab's ExpandableListView as its joined texts. The tall-screen qualifier lets the list
 * lay out every row, since lignes reads only the children the list has created. The tests cover
 * the four tables and their favourite stars, empty tables after a failed load, and picking a
 * journée or an NBA date on the wheel dialog. They also cover the toast on a failed date fetch and
 * the rebuilt tab buttons. Every wait goes through AppHost.runUntil.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.views.ClassementTabController;
import com.valrerex.livefootball.views.Onglet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A championship picked in the standings: the four tables and the calendar with its journée
 * wheel, or its date wheel for the championship the server marks NBA (Major League). The standings
 * come from the finished matches of the data file, which stay so for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ClassementTabActivityTest {

	@Before
	public void setUp() {
		// Each test starts from its own fresh cache and registration.
		AppHost.register("classement-device", "classement-token");
	}

	@Test
	public void fourTablesInTheirOrderWithTheFavouriteMarks() throws Exception {
		FootEnDirect application = (FootEnDirect) RuntimeEnvironment.getApplication();
		// A team and the championship are added as favourites before the screen opens, so their
		// stars are drawn on.
		application.getDataFavoritesHelper().addFavoris("513", "1100", 0L, "Olympique Lune", 1);
		application.getDataFavoritesHelper().addFavoris("901", "1102", 0L, "France - Ligue 1", 1);
		Activity ecran = ouvre("France");

		// place, team, played, won, drawn, lost, goal difference, points
		String[][] tables = {
				{ "Général", "1 AS Marnes 2 1 1 0 1 4", "2 Stade Vallon 3 1 1 1 0 4", "3 Olympique Lune 2 1 0 1 1 3", "4 FC Rivière 3 1 0 2 -2 3" },
				{ "Domicile", "1 Olympique Lune 1 1 0 0 2 3", "2 AS Marnes 1 1 0 0 1 3", "3 FC Rivière 2 1 0 1 0 3", "4 Stade Vallon 1 0 1 0 0 1" },
				{ "Extérieur", "1 Stade Vallon 2 1 0 1 0 3", "2 AS Marnes 1 0 1 0 0 1", "3 Olympique Lune 1 0 0 1 -1 0", "4 FC Rivière 1 0 0 1 -2 0" },
				{ "Forme", "1 AS Marnes 2 1 1 0 1 4", "2 Stade Vallon 3 1 1 1 0 4", "3 Olympique Lune 2 1 0 1 1 3", "4 FC Rivière 3 1 0 2 -2 3" } };
		for (String[] table : tables) {
			// Clicking the tab label switches the shown table; its rows are then compared in
			// order.
			AppHost.textView(ecran.getWindow().getDecorView(), table[0]).performClick();
			List<String> attendu = new ArrayList<String>(List.of(table));
			// The first row shows the championship name, not the tab label, so that entry is
			// replaced.
			attendu.set(0, "Ligue 1");
			assertTrue(AppHost.runUntil(() -> lignes(ecran).equals(attendu), 10000));
			// Asserted again after the wait so a failure reports the differing rows together with
			// the tab name.
			assertEquals(table[0], attendu, lignes(ecran));
			// the favourite team's star and the championship's are on, the others off
			ExpandableListView liste = liste(ecran);
			// Row 0 (the championship) and the rows naming the favourite team must be selected;
			// every other row must not be.
			for (int i = 0; i < liste.getChildCount(); i++)
				assertEquals(table[0] + " " + i, i == 0 || lignes(ecran).get(i).contains("Olympique Lune"),
						liste.getChildAt(i).findViewById(R.id.Button01).isSelected());
		}
	}

	@Test
	public void aFailedStandingsLoadLeavesTheHomeAndAwayTablesEmpty() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassementTabActivity.class)
				.putExtra("sport", 1).putExtra("categorieId", 1L).putExtra("libellePays", "France").putExtra("imgPays", "france");
		// While this property is set the server's calls fail. finally clears it because the server
		// is shared by the whole JVM.
		System.setProperty("stubserver.horsService", "true");
		try {
			Activity ecran = Robolectric.buildActivity(ClassementTabActivity.class, intent).setup().get();
			// the Général load's calls fail meanwhile
			AppHost.runUntil(() -> false, 2000);
			for (String onglet : new String[] { "Domicile", "Extérieur" }) {
				AppHost.textView(ecran.getWindow().getDecorView(), onglet).performClick();
				assertEquals(onglet, List.of(), lignes(ecran));
			}
		} finally {
			System.clearProperty("stubserver.horsService");
		}
	}

	@Test
	public void journeePickedOnTheWheelReplacesTheSectionWithItsMatches() throws Exception {
		Activity ecran = calendrier("France", "Matchday 3");
		// Index 2 is the first match row, after the championship row and the journée row.
		assertEquals("FC Rivière 2 - 1 Stade Vallon", lignes(ecran).get(2));
		assertTrue(lignes(ecran).get(3).startsWith("Olympique Lune"));

		WheelView roue = roue(ecran, "Matchday 3");
		List<String> journees = new ArrayList<String>();
		AppHost.collectTexts(roue, journees);
		// The wheel draws its arrows as texts around the four journées; item 2 is Journée 3, the
		// section the tab opened on.
		assertEquals(List.of("▲", "Journée 1", "Journée 2", "Journée 3", "Journée 4", "▼"), journees);
		assertEquals(2, roue.getCurrentItem());
		// Picking item 0 reloads the section, so row 1 turns into Matchday 1.
		valide(roue, 0);
		assertTrue(AppHost.runUntil(() -> lignes(ecran).get(1).startsWith("Matchday 1"), 10000));
		assertEquals(List.of("FC Rivière 0 - 1 Stade Vallon", "AS Marnes 2 - 1 Olympique Lune"), lignes(ecran).subList(2, 4));
	}

	@Test
	public void nbaChampionshipPicksItsMatchesByDate() throws Exception {
		Activity ecran = calendrier("États-Unis", "Matchday 2");
		WheelView roue = roueDesDates(ecran, Locale.ENGLISH);
		valide(roue, 0);
		assertTrue(AppHost.runUntil(() -> lignes(ecran).get(1).startsWith("Matchday 1"), 10000));
		assertEquals(List.of("Bay City FC 2 - 1 Canyon United", "Harbor SC 0 - 1 Prairie Rovers"), lignes(ecran).subList(2, 4));
	}

	@Test
	public void nbaDatesAreFetchedOffTheMainThreadAndAFailureShowsAToast() throws Exception {
		Activity ecran = calendrier("États-Unis", "Matchday 2");
		System.setProperty("stubserver.horsService", "true");
		try {
			tapeLigne(ecran, "Matchday 2");
			// No toast right after the tap shows the date fetch did not run on the main thread;
			// the toast comes only once runUntil lets the other thread finish.
			assertEquals(0, ShadowToast.shownToastCount());
			assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() == 1, 5000));
		} finally {
			System.clearProperty("stubserver.horsService");
		}
		assertEquals("Erreur lors de l'actualisation", ShadowToast.getTextOfLatestToast());
		// A failed fetch opens no wheel.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "de-rDE-h1400dp")
	public void nbaDateWheelOpensOnTheSectionsDateInGerman() throws Exception {
		// The helper's label checks run with German weekday and month names.
		roueDesDates(calendrier("États-Unis", "Matchday 2"), Locale.GERMAN);
	}

	@Test
	public void tabsReplacedThenEmptiedRebuildTheButtonsAndDrawTheNewFirstTab() throws Exception {
		Activity ecran = ouvre("France");
		ClassementTabController onglets = ecran.findViewById(R.id.segment_text);
		// as many tabs under other keys, Calendrier first
		TreeMap<Integer, Onglet> autres = new TreeMap<Integer, Onglet>();
		// The key 20 - id turns ascending ids into descending keys, so the TreeMap holds the same
		// tabs in reverse order.
		for (Onglet onglet : onglets.getListe().values())
			autres.put(20 - onglet.getId(), onglet);
		onglets.setListe(autres);
		onglets.notifyAllChanged();
		// After notifyAllChanged, the shown list is the view of the new first tab.
		assertSame(autres.firstEntry().getValue().getView(), liste(ecran));
		AppHost.textView(onglets, "Général").performClick();
		assertSame(autres.lastEntry().getValue().getView(), liste(ecran));

		onglets.setListe(new TreeMap<Integer, Onglet>());
		onglets.notifyAllChanged();
		// An empty map leaves no buttons.
		assertEquals(0, onglets.getChildCount());
	}

	/**
	 * The date wheel of the section "Matchday 2": the server's datesMatchsUSA gives two days, three
	 * days before it started (matches over) and the section's, two days after. The wheel opens on the
	 * section's day and labels each day in the device's language, e.g. "Thu. 17 december 2026".
	 */
	private static WheelView roueDesDates(Activity ecran, Locale langue) throws Exception {
		WheelView roue = roue(ecran, "Matchday 2");
		// Two dates with current item 1: the wheel opens on the section's day, the second one.
		assertEquals(2, roue.getViewAdapter().getItemsCount());
		assertEquals(1, roue.getCurrentItem());
		int[] decalages = { -3, 2 };
		for (int item = 0; item < 2; item++) {
			LocalDate jour = LocalDate.now().plusDays(decalages[item]);
			String semaine = DateTimeFormatter.ofPattern("EEEE", langue).format(jour);
			List<String> texte = new ArrayList<String>();
			AppHost.collectTexts(roue.findViewWithTag(item), texte);
			// The label is the weekday capitalised and cut to three letters, then ". ", then day,
			// month and year in lower case; for example, German "Donnerstag" starts the label with
			// "Don. ".
			assertEquals(List.of(Character.toUpperCase(semaine.charAt(0)) + semaine.substring(1, 3) + ". "
					+ DateTimeFormatter.ofPattern("d MMMM yyyy", langue).format(jour).toLowerCase()), texte);
		}
		return roue;
	}

	/** The country tapped in the standings' list, as the app opens it. */
	private static Activity ouvre(String pays) throws Exception {
		Activity classement = Robolectric.buildActivity(ClassementActivity.class).setup().get();
		// The country list loads on the app's threads, so the test waits until the country's row
		// is drawn.
		assertTrue(AppHost.runUntil(() -> AppHost.textView(classement.getWindow().getDecorView(), pays) != null, 10000));
		AppHost.tapRow(classement.getWindow().getDecorView(), pays);
		// startNext consumes the intent that the row tap produced.
		Activity ecran = AppHost.startNext(ClassementTabActivity.class).get();
		assertTrue(AppHost.runUntil(() -> lignes(ecran).size() > 1, 10000));
		return ecran;
	}

	private static Activity calendrier(String pays, String journee) throws Exception {
		Activity ecran = ouvre(pays);
		AppHost.textView(ecran.getWindow().getDecorView(), "Calendrier").performClick();
		// Waits until row 1 shows the expected journée, meaning the section has loaded.
		assertTrue(AppHost.runUntil(() -> lignes(ecran).size() > 2 && lignes(ecran).get(1).startsWith(journee), 10000));
		return ecran;
	}

	/** The wheel of the dialog that the section's journée row opens. */
	private static WheelView roue(Activity ecran, String journee) throws Exception {
		tapeLigne(ecran, journee);
		// The dialog appears only after the background date fetch, hence the wait.
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar);
	}

	/** Taps the section's journée row. */
	private static void tapeLigne(Activity ecran, String journee) {
		ExpandableListView liste = liste(ecran);
		for (int i = 0; i < liste.getChildCount(); i++)
			if (lignes(ecran).get(i).startsWith(journee))
				liste.getChildAt(i).performClick();
	}

	/** Taps the wheel's item, then the dialog's Valider. */
	private static void valide(WheelView roue, int item) {
		// Wheel items are found by a tag equal to their index.
		roue.findViewWithTag(item).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static ExpandableListView liste(Activity ecran) {
		return AppHost.firstView(ecran.findViewById(R.id.viewSousOnglet), ExpandableListView.class);
	}

	/** The rows the shown tab draws, each one's texts joined. */
	private static List<String> lignes(Activity ecran) {
		List<String> lignes = new ArrayList<String>();
		ExpandableListView liste = liste(ecran);
		// A missing list gives an empty result instead of an exception.
		for (int i = 0; liste != null && i < liste.getChildCount(); i++) {
			List<String> textes = new ArrayList<String>();
			AppHost.collectTexts(liste.getChildAt(i), textes);
			lignes.add(String.join(" ", textes));
		}
		return lignes;
	}
}

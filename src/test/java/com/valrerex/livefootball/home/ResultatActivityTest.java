/*
 * Checks the results tab against the server's listePaysMatchs answer: each row's country, match
 * count and live count, then the all-matches group carrying the sums. It covers the first load on
 * today's date, a date picked in the calendar dialog, and a load on a date the server rejects.
 * open() registers a device, opens tab 0 and waits for the refresh indicator to hide, so every
 * test starts after the first load.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.ResultatActivity;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.helper.DataHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The results by country of the current date, the all-matches group, the calendar's date
 * and a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultatActivityTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	private static ResultatActivity open(String device) throws Exception {
		// The token is built from the device name, so each test has its own pair.
		AppHost.register(device, device + "-token");
		ResultatActivity screen = Home.tab(0);
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		return screen;
	}

	/** "country matches live" as shown. */
	private static List<String> shown(ResultatActivity screen) {
		List<String> lignes = new ArrayList<String>();
		// Reads every child of the list in order, the trailing all-matches group included.
		for (Categorie pays : Home.<Categorie>items(Home.list(screen)))
			lignes.add(pays.getLibelle() + " " + pays.getMatchs() + " " + pays.getMatchsLive());
		return lignes;
	}

	/** The server's countries of the date, then the all-matches group with their sums. */
	private static List<String> expected(ResultatActivity screen, String date) throws Exception {
		List<String> lignes = new ArrayList<String>();
		JSONArray pays = Home.ask("listePaysMatchs", "date=" + date);
		// Sums over all server rows; rows of 2 matches with 0 live and 2 matches with 0 live would
		// make the last line end in "4 0".
		int matchs = 0, live = 0;
		for (int i = 0; i < pays.length(); i++) {
			JSONObject o = pays.getJSONObject(i);
			lignes.add(o.getString("M4") + " " + o.getInt("M5") + " " + o.getInt("M6"));
			matchs += o.getInt("M5");
			live += o.getInt("M6");
		}
		// The all-matches group comes last, labelled with the app's own string.
		lignes.add(screen.getString(R.string.tous_les_matchs) + " " + matchs + " " + live);
		return lignes;
	}

	@Test
	public void todaysCountriesThenTheAllMatchesGroupWithTheirSums() throws Exception {
		ResultatActivity screen = open("home-results");
		// The first load is on today's date, in DataHelper.dateFormat.
		assertEquals(DataHelper.dateFormat.format(new Date()), screen.sport.dateResultatCourante);
		assertTrue(Home.texts(screen).contains(screen.getString(R.string.aujourdhui)));
		List<String> lignes = shown(screen);
		assertTrue(lignes.size() > 1);
		assertEquals(expected(screen, screen.sport.dateResultatCourante), lignes);
	}

	@Test
	public void theCalendarsChosenDateReachesTheNextLoad() throws Exception {
		ResultatActivity screen = open("home-results-calendar");
		String date = Home.ask("datesMatchs", "").getJSONObject(0).getJSONArray("M1").getString(0);
		// Makes the choice a real change, so the wait below cannot pass on the old load.
		assertNotEquals(screen.sport.dateResultatCourante, date);
		Home.chooseDate(screen, 0);
		Home.waitFor(() -> date.equals(screen.sport.dateResultatCourante) && !screen.refreshManager.isVisible());
		assertEquals(expected(screen, date), shown(screen));
		// The bar then shows the chosen date as DataHelper.getDateValue formats it.
		assertTrue(Home.texts(screen).contains(DataHelper.getDateValue(screen, date).toString()));
	}

	@Test
	public void aFailedLoadKeepsTheLastListAndShowsTheErrorToast() throws Exception {
		ResultatActivity screen = open("home-results-failure");
		List<String> avant = shown(screen);
		// no day of the calendar: the web service answers with an error
		screen.sport.dateResultatCourante = "2021-02-30";
		// Leaving and coming back starts the load with the changed date.
		Home.pauseResume(screen);
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		assertEquals(screen.getString(R.string.erreur_actualisation), ShadowToast.getTextOfLatestToast());
		// The rows from before the failure must still be shown, in the same order and with the
		// same counts.
		assertEquals(avant, shown(screen));
	}
}

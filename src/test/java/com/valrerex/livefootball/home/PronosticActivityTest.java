/*
 * Opens the predictions tab and compares its country rows, as label and match count, with the
 * server's PronosticsPays answer followed by an all-matches row holding the total. It then clicks
 * the first country and checks the ListeMatchsActivity it starts, which receives onglet 2. For
 * each match id, that screen must show the prediction string the server's Pronostics answer gives
 * for that country.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.ListeMatchsActivity;
import com.valrerex.livefootball.PronosticActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The countries with predictions, then a country's matches with their 1/N/2 prediction. */
@RunWith(RobolectricTestRunner.class)
public class PronosticActivityTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	@Test
	public void theCountriesWithPredictionsThenTheirMatchesWithThePrediction() throws Exception {
		AppHost.register("home-predictions", "home-predictions-token");
		PronosticActivity screen = Home.tab(2);
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		ExpandableListView rows = Home.list(screen);
		// Rows are compared as label-and-count strings in a list, so the order and the trailing
		// total both matter.
		List<String> montres = new ArrayList<String>(), attendus = new ArrayList<String>();
		for (Categorie pays : Home.<Categorie>items(rows))
			montres.add(pays.getLibelle() + " " + pays.getMatchs());
		JSONArray pays = Home.ask("PronosticsPays", "");
		int tous = 0;
		for (int i = 0; i < pays.length(); i++) {
			attendus.add(pays.getJSONObject(i).getString("M4") + " " + pays.getJSONObject(i).getInt("M5"));
			// The all-matches row sums M5 over every country; for example, counts of 2 and 1 give
			// a total of 3.
			tous += pays.getJSONObject(i).getInt("M5");
		}
		attendus.add(screen.getString(R.string.tous_les_matchs) + " " + tous);
		assertEquals(attendus, montres);

		// Child 0 of group 0 is the first country, which is also the server's first row used
		// below.
		rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows).performClick();
		ListeMatchsActivity matchs = Home.next(ListeMatchsActivity.class);
		assertEquals(2, matchs.getIntent().getIntExtra("onglet", -1));
		Home.waitFor(() -> Home.list(matchs).getExpandableListAdapter().getGroupCount() > 0);
		// Maps keyed by match id compare without regard to row order or grouping.
		Map<Long, String> pronos = new HashMap<Long, String>(), attendu = new HashMap<Long, String>();
		for (Match match : Home.<Match>items(Home.list(matchs)))
			pronos.put(match.getId(), match.getPronostiqueSportrend());
		// The first country's M1 is sent as idPaysChamp; each answer row gives the match id in P1
		// and the prediction in P14.
		JSONArray server = Home.ask("Pronostics", "idPaysChamp=" + pays.getJSONObject(0).getLong("M1"));
		for (int i = 0; i < server.length(); i++)
			attendu.put(server.getJSONObject(i).getLong("P1"), server.getJSONObject(i).getString("P14"));
		assertEquals(attendu, pronos);
	}
}

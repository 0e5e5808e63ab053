/*
 * Opens the standings tab and compares each child row of group 0 with the server's
 * listePaysClassement answer. Each row shows the country name (PC5) and its championship names
 * (PC6) joined with ", ". It then checks that a recycled row drops stale championship text, and
 * that clicking a row starts ClassementTabActivity with PC1 and PC5 as extras.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.ClassementActivity;
import com.valrerex.livefootball.ClassementTabActivity;
import com.valrerex.livefootball.entities.Categorie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The standings' countries with their championships, a row opening the country's standings. */
@RunWith(RobolectricTestRunner.class)
public class ClassementActivityTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	@Test
	public void theCountriesWithTheirChampionshipsOpenTheStandings() throws Exception {
		AppHost.register("home-standings", "home-standings-token");
		ClassementActivity screen = Home.tab(3);
		Home.waitFor(() -> Home.list(screen) != null);
		ExpandableListView rows = Home.list(screen);
		JSONArray pays = Home.ask("listePaysClassement", "");
		// All countries are children of group 0, one row per entry in the server's array.
		assertEquals(pays.length(), rows.getExpandableListAdapter().getChildrenCount(0));
		for (int i = 0; i < pays.length(); i++) {
			JSONObject o = pays.getJSONObject(i);
			List<String> texts = new ArrayList<String>();
			View row = rows.getExpandableListAdapter().getChildView(0, i, false, null, rows);
			AppHost.collectTexts(row, texts);
			// PC6 holds a JSON array encoded as a string, so it is parsed a second time.
			JSONArray noms = new JSONArray(o.getString("PC6"));
			List<String> championnats = new ArrayList<String>();
			for (int j = 0; j < noms.length(); j++)
				championnats.add(noms.getString(j));
			assertEquals(List.of(o.getString("PC5"), String.join(", ", championnats)), texts);
		}
		// a country without championships, bound into the row that showed another's, shows none
		((Categorie) rows.getExpandableListAdapter().getChild(0, 1)).getSousCategorie().clear();
		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(rows.getExpandableListAdapter().getChildView(0, 1, false,
				rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows), rows), texts);
		assertEquals(List.of(pays.getJSONObject(1).getString("PC5")), texts);

		rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClassementTabActivity.class.getName(), next.getComponent().getClassName());
		// The tapped row's PC1 must arrive as categorieId, with -1 if the extra is missing.
		assertEquals(pays.getJSONObject(0).getLong("PC1"), next.getLongExtra("categorieId", -1));
		assertTrue(next.getStringExtra("libellePays").equals(pays.getJSONObject(0).getString("PC5")));
	}
}

/*
 * Opens the results tab, clicks the first country row with a live match, and checks that the
 * ListeMatchsActivity it starts lists that country's matches with one championship per group. It
 * then blanks the elapsed time of a live match and runs the screen's refresh task directly. It
 * checks the same Match object gets updated in the list rather than being replaced.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.ListeMatchsActivity;
import com.valrerex.livefootball.ResultatActivity;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Match;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A country's matches of the day, by championship, and their refresh in place. */
@RunWith(RobolectricTestRunner.class)
public class ListeMatchsActivityTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	@Test
	public void aCountryOfTheResultsShowsItsMatchesByChampionshipRefreshedInPlace() throws Exception {
		AppHost.register("home-matches", "home-matches-token");
		ResultatActivity results = Home.tab(0);
		Home.waitFor(() -> !results.refreshManager.isVisible());
		ExpandableListView rows = Home.list(results);
		// The countries are the children of the results list, the all-matches group last.
		List<Categorie> pays = Home.items(rows);
		// a country with a live match (the data's "ago" rows, unless they kicked off before midnight)
		int row = 0;
		// Stops at the first country whose live count is non-zero; row ends at pays.size() when
		// there is none.
		while (row < pays.size() && pays.get(row).getMatchsLive() == 0)
			row++;
		// The last row is excluded too, as it is the all-matches group rather than a country.
		assertTrue("no country of today has a live match", row < pays.size() - 1);
		// Countries are children of group 0, so row is the child position. The row's view is built
		// without a convertView and clicked as a user would.
		rows.getExpandableListAdapter().getChildView(0, row, false, null, rows).performClick();
		ListeMatchsActivity screen = Home.next(ListeMatchsActivity.class);
		// The results tab passes onglet 0 to the screen it opens.
		assertEquals(0, screen.getIntent().getIntExtra("onglet", -1));
		Home.waitFor(() -> Home.list(screen).getExpandableListAdapter().getGroupCount() > 0);

		ExpandableListAdapter adapter = Home.list(screen).getExpandableListAdapter();
		List<Match> matchs = Home.items(Home.list(screen));
		// The country's match count must equal the number of rows listed across all groups.
		assertEquals(pays.get(row).getMatchs(), matchs.size());
		Set<Long> championnats = new HashSet<Long>();
		Match live = null;
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Match match = (Match) adapter.getChild(g, c);
				assertEquals(pays.get(row).getId(), match.getIdPays());
				// Every child shares its group's first championship, and the set below must have
				// one entry per group, so each championship fills exactly one group.
				assertEquals(((Match) adapter.getChild(g, 0)).getIdChampionnat(), match.getIdChampionnat());
				championnats.add(match.getIdChampionnat());
				// Etat 2 is the live state; when several matches are live, the last one found is
				// kept for the refresh check.
				if (match.getEtat() == 2)
					live = match;
			}
		assertEquals(adapter.getGroupCount(), championnats.size());

		// while today is shown, a refresh updates the matches already in the list
		Match enCours = live;
		// Any change from this marker shows the refresh wrote into this very object.
		enCours.setTempsEcoule("?");
		// Runs the screen's refresh task once, directly on the test thread.
		screen.getRefreshThreadCarrying().run();
		Home.waitFor(() -> !"?".equals(enCours.getTempsEcoule()));
		// Checked by identity, not equality: the refreshed list must still hold the same object.
		assertTrue(Home.items(Home.list(screen)).stream().anyMatch(m -> m == enCours));
	}
}

/*
 * Opens the live tab, waits until its refresh indicator is no longer visible, and checks that the
 * shown match ids equal the M1 ids from the server's listeDesMatchs with direct=1. It then moves
 * one shown score away from the server's and runs the refresh by hand, expecting the server's
 * score to come back on the same Match object, flagged new and drawn in the new-score colour.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.DirectActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Score;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live matches, and a new score marked by the next refresh. */
@RunWith(RobolectricTestRunner.class)
public class DirectActivityTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	@Test
	public void theLiveMatchesWithANewScoreMarked() throws Exception {
		AppHost.register("home-live", "home-live-token");
		DirectActivity screen = Home.tab(1);
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		List<Match> matchs = Home.items(Home.list(screen));
		assertFalse(matchs.isEmpty());
		JSONArray direct = Home.ask("listeDesMatchs", "direct=1");
		Set<Long> attendus = new HashSet<Long>(), montres = new HashSet<Long>();
		for (int i = 0; i < direct.length(); i++)
			attendus.add(direct.getJSONObject(i).getLong("M1"));
		for (Match match : matchs)
			montres.add(match.getId());
		assertEquals(attendus, montres);

		// the score shown differs from the server's: the next refresh brings it back, marked
		Match match = matchs.get(0);
		Score score = match.getScore().get(0);
		// Adds one to the home score, so the shown score no longer matches the server.
		match.getScore().set(0, new Score(score.getScoreJ1() + 1, score.getScoreJ2()));
		// Runs the refresh runnable directly instead of waiting for its timer.
		screen.getRefreshThreadCarrying().run();
		Home.waitFor(() -> match.getScore().get(0).isNouveauScore());
		assertEquals(score.getScoreJ1(), match.getScore().get(0).getScoreJ1());
		ExpandableListView list = Home.list(screen);
		TextView shown = list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.ScoreJ1);
		// The first child row must draw ScoreJ1 in this exact ARGB colour once the score is marked
		// new.
		assertEquals(0xFFD32F2F, shown.getCurrentTextColor());
		// The refresh updated the existing Match in place, so the same object is still in the
		// list.
		assertTrue(Home.items(list).contains(match));
	}
}

/*
 * Opens the favourites tab (home item 4) under Robolectric and checks which match ids it lists
 * against the server's favoris answer for the same date. The Home helpers start the screen, wait
 * for its refresh indicator to hide and read its list. The first test registers a device with no
 * favourites and expects the empty layout. The second registers the device whose name and token
 * expected() later sends as u and token, makes one championship a favourite, and compares the list
 * on the first date and then on a date picked in the calendar.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.FavorisActivity;
import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.entities.Match;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites tab for the chosen day, and its empty state. */
@RunWith(RobolectricTestRunner.class)
public class FavorisActivityTest {

	@After
	public void leave() {
		// Pauses every screen the test started so their refresh threads stop, and empties Home's
		// shared list of screens for the next test.
		Home.pauseAll();
	}

	/**
	 * Returns an empty set when no ExpandableListView is shown, as on the empty layout, instead of
	 * failing, so the result can still be compared with expected().
	 */
	private static Set<Long> shown(FavorisActivity screen) {
		Set<Long> ids = new HashSet<Long>();
		ExpandableListView list = Home.list(screen);
		if (list != null)
			for (Match match : Home.<Match>items(list))
				ids.add(match.getId());
		return ids;
	}

	private static Set<Long> expected(String date) throws Exception {
		Set<Long> ids = new HashSet<Long>();
		// Asks with the u and token of the device registered in the second test; each row's M1 is
		// taken as the match id. Sets ignore order and duplicates, so only which ids are present
		// is compared.
		JSONArray matchs = Home.ask("favoris", "u=home-favourites&token=home-favourites-token&date=" + date);
		for (int i = 0; i < matchs.length(); i++)
			ids.add(matchs.getJSONObject(i).getLong("M1"));
		return ids;
	}

	@Test
	public void withoutFavouritesTheEmptyLayoutShows() throws Exception {
		AppHost.register("home-no-favourites", "home-no-favourites-token");
		FavorisActivity screen = Home.tab(4);
		// The refresh indicator hides once the load is over, so the asserts below see the loaded
		// layout rather than the loading one.
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		assertTrue(Home.texts(screen).contains(screen.getString(R.string.pas_favoris_football)));
		// With nothing to show, the date navigation bar is removed as well.
		assertEquals(View.GONE, screen.findViewById(R.id.Navigation).getVisibility());
	}

	@Test
	public void theMatchesOfAFavouriteChampionshipOnTheChosenDay() throws Exception {
		AppHost.register("home-favourites", "home-favourites-token");
		Application app = RuntimeEnvironment.getApplication();
		// Ligue 1 (cote 901) made a favourite as its star does: the server told, then the database
		assertTrue(C2DMReceiver.notifAction(app, "sc", 1, "cid", "901"));
		((FootEnDirect) app).getDataFavoritesHelper().addFavoris("901", "1102", 0L, "France - Ligue 1", 1);
		FavorisActivity screen = Home.tab(4);
		Home.waitFor(() -> !screen.refreshManager.isVisible());
		// The first load uses the date the screen keeps in sport.dateFavorisCourante, so the
		// expected ids are asked for that same date.
		assertEquals(expected(screen.sport.dateFavorisCourante), shown(screen));

		// The first date of the server's first datesMatchs row is taken to be wheel item 0, which
		// chooseDate selects below.
		String date = Home.ask("datesMatchs", "").getJSONObject(0).getJSONArray("M1").getString(0);
		Home.chooseDate(screen, 0);
		// Both conditions are needed: the hidden indicator alone could still be left over from the
		// first load, before the chosen date takes effect.
		Home.waitFor(() -> date.equals(screen.sport.dateFavorisCourante) && !screen.refreshManager.isVisible());
		Set<Long> ids = shown(screen);
		// Guards against two empty sets passing as equal.
		assertFalse(ids.isEmpty());
		assertEquals(expected(date), ids);
	}
}

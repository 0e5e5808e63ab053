/*
 * Writes favourites with DataBaseFavoritesHelper and reads them back through Cache.loadMyFavorites
 * into two Sport objects, for sport ids 1 and 2. The cache lookups search each Sport's
 * listeFavoris, which only loadMyFavorites refills, so charger must run after every database
 * change. In the assertions, teams have type 1100, matches 1101 and championships 1102.
 */
package com.valrerex.livefootball.bdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.entities.Sport;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites stored through the application's database, as Cache.loadMyFavorites then sees them. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseFavoritesHelperTest {

	private FootEnDirect app;
	private Cache cache;
	private Sport foot, autre;

	@Before
	public void setUp() {
		app = (FootEnDirect) RuntimeEnvironment.getApplication();
		// Cache.cacheValreRex is static and may already have been created by an earlier test in
		// the same JVM.
		if (Cache.cacheValreRex == null)
			Cache.cacheValreRex = new Cache(app);
		cache = Cache.cacheValreRex;
		foot = new Sport(1, app);
		autre = new Sport(2, app);
	}

	private void charger() {
		cache.loadMyFavorites(app, foot);
		cache.loadMyFavorites(app, autre);
	}

	/**
	 * Counts the favourites of one type in a sport's loaded list.
	 */
	private static int compte(Sport sport, int type) {
		int n = 0;
		for (MyFavoris favoris : sport.listeFavoris)
			if (favoris.getType() == type)
				n++;
		return n;
	}

	@Test
	public void addedAndRemovedFavouritesAreSeenPerTypeDayAndSport() {
		// GregorianCalendar months are zero-based. The later checks use the same day at another
		// hour and the next day at the same hour.
		long debut = new GregorianCalendar(2024, 4, 10, 21, 0).getTimeInMillis();
		DataBaseFavoritesHelper db = app.getDataFavoritesHelper();
		db.addMatchFavoris("1001", debut, "AS Marnes", "Olympique Lune", 1);
		// The arguments are id, type, a long, label and sport id; 1100 makes this a team.
		db.addFavoris("511", "1100", 0L, "AS Marnes", 1);
		db.addFavoris("901", "1102", 0L, "France - Ligue 1", 1);
		db.addFavoris("512", "1100", 0L, "FC Rivière", 2);
		charger();

		// a match counts on its day, whatever the hour, and only for its own id and sport
		assertTrue(cache.containsMatchFavoris(1001, foot, new GregorianCalendar(2024, 4, 10, 9, 0).getTime()));
		assertFalse(cache.containsMatchFavoris(1001, foot, new GregorianCalendar(2024, 4, 11, 21, 0).getTime()));
		assertFalse(cache.containsMatchFavoris(1002, foot, new Date(debut)));
		assertFalse(cache.containsMatchFavoris(1001, autre, new Date(debut)));
		// A match favourite's label joins its two team names with " - ", and it comes last in the
		// loaded list.
		assertEquals("AS Marnes - Olympique Lune", foot.listeFavoris.get(foot.listeFavoris.size() - 1).getLibelle());
		// teams and championships are told apart by their type
		assertEquals("AS Marnes", cache.containsEquipeFavoris(511, foot).getLibelle());
		// Id 901 exists but is stored as a championship, so the team lookup does not find it. A
		// null sport gives false rather than an exception.
		assertNull(cache.containsEquipeFavoris(901, foot));
		assertTrue(cache.containsChampionnatFavoris(901, foot));
		assertFalse(cache.containsChampionnatFavoris(511, foot));
		assertFalse(cache.containsChampionnatFavoris(901, null));
		// Team 512 belongs to sport 2, so it is found only through autre.
		assertNull(cache.containsEquipeFavoris(512, foot));
		assertEquals("FC Rivière", cache.containsEquipeFavoris(512, autre).getLibelle());

		db.deleteMatchFavoris(1001);
		db.deleteFavoris(511);
		charger();
		assertFalse(cache.containsMatchFavoris(1001, foot, new Date(debut)));
		assertNull(cache.containsEquipeFavoris(511, foot));
		assertTrue(cache.containsChampionnatFavoris(901, foot));
		// Sport 2 still holds its one team, because the deletions touched only sport 1's entries.
		assertEquals(1, autre.listeFavoris.size());
	}

	@Test
	public void deleteAllRemovesOneTypeOfOneSport() {
		DataBaseFavoritesHelper db = app.getDataFavoritesHelper();
		for (int sport = 1; sport <= 2; sport++) {
			// Each sport gets two teams, one championship and one match, four favourites in all.
			db.addFavoris("511", "1100", 0L, "AS Marnes", sport);
			db.addFavoris("513", "1100", 0L, "Olympique Lune", sport);
			db.addFavoris("901", "1102", 0L, "France - Ligue 1", sport);
			db.addMatchFavoris("1001", 0L, "AS Marnes", "Olympique Lune", sport);
		}
		db.deleteAllEquipesFavoris(1);
		charger();
		// Only sport 1's teams are gone. Its championship and match remain, and sport 2 keeps all
		// four.
		assertEquals(0, compte(foot, 1100));
		assertEquals(1, compte(foot, 1102));
		assertEquals(1, compte(foot, 1101));
		db.deleteAllChampsFavoris(1);
		charger();
		assertEquals(0, compte(foot, 1102));
		assertEquals(1, compte(foot, 1101));
		db.deleteAllMatchsFavoris(1);
		charger();
		assertTrue(foot.listeFavoris.isEmpty());
		assertEquals(4, autre.listeFavoris.size());

		// "delete all" of the manager: both tables of the sport
		db.viderTable(2);
		charger();
		assertEquals(1, autre.listeFavoris.size());
		assertEquals(1101, autre.listeFavoris.get(0).getType());
		db.viderTableMatch(2);
		charger();
		assertTrue(autre.listeFavoris.isEmpty());
	}
}

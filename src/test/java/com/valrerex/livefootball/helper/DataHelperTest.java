/*
 * Checks DataHelper's grouping of matches by country and its filtering by category. For football a
 * category is a country (idPays), while for another sport it is a championship (idChampionnat),
 * and each group is ordered by ordreChampionnat. A second test checks isToday against dates one
 * day, one month and one year back, and against an unparseable string.
 */
package com.valrerex.livefootball.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	@Before
	public void setUp() {
		// The static Cache is created only once and is shared by later tests.
		if (Cache.cacheValreRex == null)
			Cache.cacheValreRex = new Cache(RuntimeEnvironment.getApplication());
	}

	private static Match match(long id, long idPays, String pays, int ordreChampionnat) {
		Match match = new Match();
		match.setId(id);
		match.setIdPays(idPays);
		match.setLibellePays(pays);
		// The image name is the lower-cased country name, which the grouping's Categorie is
		// expected to carry.
		match.setImgPays(pays.toLowerCase());
		match.setOrdreChampionnat(ordreChampionnat);
		return match;
	}

	private static List<Long> ids(List<Match> matchs) {
		List<Long> ids = new ArrayList<Long>();
		for (Match match : matchs)
			ids.add(match.getId());
		return ids;
	}

	@Test
	public void matchesGroupByCountryInChampionshipOrder() {
		ArrayList<Match> liste = new ArrayList<Match>(Arrays.asList(match(1, 1, "France", 2),
				match(2, 2, "Angleterre", 1), match(3, 1, "France", 1), match(4, 1, "France", 3)));

		HashMap<Categorie, ArrayList<Match>> parPays = DataHelper.sortListeMatchByPays(liste, Constants.SportID.FOOTBALL);
		assertEquals(2, parPays.size());
		// HashMap iteration order is not fixed, so each entry is checked by its country id.
		for (Map.Entry<Categorie, ArrayList<Match>> pays : parPays.entrySet()) {
			if (pays.getKey().getId() == 1) {
				assertEquals("France", pays.getKey().getLibelle());
				assertEquals("france", pays.getKey().getImg());
				// France's matches sort by ordreChampionnat: 3 (order 1), 1 (order 2), then 4
				// (order 3).
				assertEquals(Arrays.asList(3L, 1L, 4L), ids(pays.getValue()));
			} else {
				assertEquals("Angleterre", pays.getKey().getLibelle());
				assertEquals(Arrays.asList(2L), ids(pays.getValue()));
			}
		}
		// "all matches" (-1): every match, in championship order
		assertEquals(Arrays.asList(2L, 3L, 1L, 4L), ids(DataHelper.getListeMatchForCategorie(DataHelper.TOUS_LES_MATCHS, liste, 1)));
		// An unknown category gives an empty list, and a null list gives an empty result instead
		// of an exception.
		assertTrue(DataHelper.getListeMatchForCategorie(3, liste, 1).isEmpty());
		assertTrue(DataHelper.getListeMatchForCategorie(1, null, 1).isEmpty());
		assertTrue(DataHelper.sortListeMatchByPays(null, 1).isEmpty());

		// another sport: a category is a championship, and holds its matches
		liste.get(0).setIdChampionnat(7);
		// With sport 2 the category id is matched against idChampionnat, which only match 1 has
		// set to 7.
		assertEquals(Arrays.asList(1L), ids(DataHelper.getListeMatchForCategorie(7, liste, 2)));
	}

	@Test
	public void isTodayComparesDayMonthAndYear() {
		Calendar jour = Calendar.getInstance();
		assertTrue(DataHelper.isToday(DataHelper.dateFormat.format(jour.getTime())));
		int[] champs = { Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };
		for (int champ : champs) {
			Calendar autre = Calendar.getInstance();
			autre.add(champ, -1);
			assertFalse(DataHelper.isToday(DataHelper.dateFormat.format(autre.getTime())));
		}
		// A string that does not parse gives false rather than an exception.
		assertFalse(DataHelper.isToday("pas une date"));
	}
}

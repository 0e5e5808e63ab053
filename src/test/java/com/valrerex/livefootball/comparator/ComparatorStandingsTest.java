/*
 * Sorts small fixtures with the standings comparators and the key-event comparator and checks the
 * resulting order. Championship order comes first. Within a championship the home and visitor
 * rules rank by points, then goal difference, then goals scored, and the place rule ranks by place
 * alone. trie sorts a copy and returns names, so one fixture list serves every rule.
 */
package com.valrerex.livefootball.comparator;

import static org.junit.Assert.assertEquals;

import com.valrerex.livefootball.entities.Detail;
import com.valrerex.livefootball.entities.Equipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the standings tables (home, away, by place) and of the key events' order. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorStandingsTest {

	/** A team with the same won/drawn/goals on both sides: v, n, bp, bc. */
	private static Equipe equipe(String nom, int ordreChampionnat, int place, int v, int n, int bp, int bc) {
		Equipe equipe = new Equipe();
		equipe.setNom(nom);
		equipe.setOrdreChampionnat(ordreChampionnat);
		equipe.setPlace(place);
		equipe.setVD(v);
		equipe.setND(n);
		equipe.setBPD(bp);
		equipe.setBCD(bc);
		// Both sets of fields get the same values, so the home and visitor comparators see
		// identical records and must give the same order.
		equipe.setVE(v);
		equipe.setNE(n);
		equipe.setBPE(bp);
		equipe.setBCE(bc);
		return equipe;
	}

	private static List<String> trie(List<Equipe> equipes, Comparator<Equipe> regle) {
		// Sorting a copy keeps the fixture in its original order for the later get(2) and get(1).
		List<Equipe> copie = new ArrayList<Equipe>(equipes);
		Collections.sort(copie, regle);
		List<String> noms = new ArrayList<String>();
		for (Equipe equipe : copie)
			noms.add(equipe.getNom());
		return noms;
	}

	@Test
	public void standingsRankByPointsGoalDifferenceGoalsInsideEachChampionship() {
		// With 3 points a win and 1 a draw, D has 5 and A, B and C have 6. E leads because its
		// championship order is 0. C beats A and B on goal difference (+3 against +2), and A beats
		// B on goals scored (5 against 4).
		List<Equipe> equipes = Arrays.asList(
				equipe("D", 1, 1, 1, 2, 9, 0), // 5 points
				equipe("B", 1, 2, 1, 3, 4, 2), // 6 points, +2, 4 goals
				equipe("A", 1, 3, 2, 0, 5, 3), // 6 points, +2, 5 goals
				equipe("E", 0, 4, 0, 0, 0, 9), // first championship
				equipe("C", 1, 5, 2, 0, 4, 1)); // 6 points, +3
		List<String> attendu = Arrays.asList("E", "C", "A", "B", "D");
		assertEquals(attendu, trie(equipes, new ComparatorEquipeByHomeRules()));
		assertEquals(attendu, trie(equipes, new ComparatorEquipeByVisitorRules()));
		// Place ignores the records, so after E the order is places 1, 2, 3 and 5.
		assertEquals(Arrays.asList("E", "D", "B", "A", "C"), trie(equipes, new ComparatorEquipeByPlace()));

		Equipe a = equipes.get(2), b = equipes.get(1), memeBilan = equipe("A2", 1, 9, 2, 0, 5, 3);
		for (Comparator<Equipe> regle : Arrays.asList(new ComparatorEquipeByHomeRules(), new ComparatorEquipeByVisitorRules())) {
			// The same record gives 0 even at another place, and a difference must come back as
			// exactly -1 or 1.
			assertEquals(0, regle.compare(a, memeBilan));
			assertEquals(Arrays.asList(-1, 1), Arrays.asList(regle.compare(a, b), regle.compare(b, a)));
		}

	}

	@Test
	public void keyEventsSortByMinuteAStoppageTimeCountingAsItsMinute() {
		List<Detail> details = new ArrayList<Detail>();
		for (String minute : new String[] { "46", "45 - 2", "9", "90" })
			details.add(new Detail(1, minute, "", 1));
		Collections.sort(details, new ComparatorDetailsByTime());
		List<String> minutes = new ArrayList<String>();
		for (Detail detail : details)
			minutes.add(detail.getTempsDeJeu());
		// "45 - 2" sorts as minute 45, so it falls between 9 and 46. If it counted as 47 it would
		// follow 46.
		assertEquals(Arrays.asList("9", "45 - 2", "46", "90"), minutes);
	}
}

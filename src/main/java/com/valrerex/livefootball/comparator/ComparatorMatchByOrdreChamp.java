/*
 * Orders matches by getOrdreChampionnat() ascending; if either argument is null it returns 1,
 * treating the first as greater.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Match;

import java.util.Comparator;

public class ComparatorMatchByOrdreChamp implements Comparator<Match>{

	@Override
	public int compare(Match object1, Match object2) {
		
		return object1 == null || object2 == null ? 1 : object1.getOrdreChampionnat()-object2.getOrdreChampionnat();
		
	}

}

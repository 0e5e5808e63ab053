/*
 * Orders matches alphabetically by getLibelleChampionnat() through case-sensitive
 * String.compareTo.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Match;

import java.util.Comparator;

public class ComparatorMatchByName implements Comparator<Match>{

	@Override
	public int compare(Match match1, Match match2) {
		return match1.getLibelleChampionnat().compareTo(match2.getLibelleChampionnat());
	}

}

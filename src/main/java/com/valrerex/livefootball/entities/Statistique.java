/*
 * Groups the statistics of the two teams, both created empty with the object, and reports the
 * stats type code. isNull is true only when neither team reports a value.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * Match statistics of both teams (one StatistiqueEquipe each), for the sport idSport.
 */
public class Statistique extends Data {

	private static final long serialVersionUID = 1L;

	private int idSport;
	private StatistiqueEquipe equipe1 = new StatistiqueEquipe();
	private StatistiqueEquipe equipe2 = new StatistiqueEquipe();

	public Statistique(int idSport) {
		this.idSport = idSport;
	}

	public StatistiqueEquipe getEquipe1() {
		return equipe1;
	}

	public StatistiqueEquipe getEquipe2() {
		return equipe2;
	}

	/**
	 * True when neither team has a statistic (a match not started, or no data), so the stats
	 * tab shows only the form and the history.
	 */
	public boolean isNull() {
		// Both sides must be empty; a single filled statistic for either team makes the match
		// count as having stats.
		return equipe1.isNull() && equipe2.isNull();
	}

	@Override
	public int getTypeData() {
		return Constants.Stats.stats;
	}

}

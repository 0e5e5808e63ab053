/*
 * The score of one period, fixed at construction, with one flag that can change for the last
 * refresh.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * Score of one period of a match: goals of team 1 and team 2. nouveauScore marks a score that
 * changed at the last refresh.
 */
public class Score implements Serializable {

	private static final long serialVersionUID = 1L;

	private int scoreJ1;
	private int scoreJ2;
	/**
	 * False at creation. Only the setter changes it, so the caller must reset it on the next
	 * refresh.
	 */
	private boolean nouveauScore;

	public Score(int scoreJ1, int scoreJ2) {
		this.scoreJ1 = scoreJ1;
		this.scoreJ2 = scoreJ2;
	}

	public int getScoreJ1() {
		return scoreJ1;
	}

	public int getScoreJ2() {
		return scoreJ2;
	}

	public boolean isNouveauScore() {
		return nouveauScore;
	}

	public void setNouveauScore(boolean nouveauScore) {
		this.nouveauScore = nouveauScore;
	}

}

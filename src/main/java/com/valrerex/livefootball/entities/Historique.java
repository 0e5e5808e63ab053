/*
 * A past-meeting row of the stats list, filled through setters. Its score list is read through
 * getScore and filled in place, since there is no setter. Every instance reports the historique
 * type code, including the blank one that ends the group.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

import java.util.ArrayList;

/**
 * A past meeting of the two teams: teams in their home / away order, date, championship and
 * score. A blank Historique closes the history group of the stats list.
 */
public class Historique extends Data {

	private static final long serialVersionUID = 1L;

	private Equipe equipe1;
	private Equipe equipe2;
	private String dateDebut;
	private String libelleChampionnat;
	/**
	 * Created empty with each instance, so getScore never returns null and callers add periods
	 * directly to it.
	 */
	private ArrayList<Score> score = new ArrayList<Score>();

	public Equipe getEquipe1() {
		return equipe1;
	}

	public void setEquipe1(Equipe equipe1) {
		this.equipe1 = equipe1;
	}

	public Equipe getEquipe2() {
		return equipe2;
	}

	public void setEquipe2(Equipe equipe2) {
		this.equipe2 = equipe2;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getLibelleChampionnat() {
		return libelleChampionnat;
	}

	public void setLibelleChampionnat(String libelleChampionnat) {
		this.libelleChampionnat = libelleChampionnat;
	}

	public ArrayList<Score> getScore() {
		return score;
	}

	@Override
	public int getTypeData() {
		return Constants.Stats.historique;
	}

}

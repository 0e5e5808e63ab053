/*
 * A key match event row built once in its constructor. It reports the details type code, so list
 * adapters can draw it among the other rows of the match sheet.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * A key event of a match (goal, card, substitution...): its action code, the minute of play
 * ("45" or "45 - 2"), the player and the team (1 or 2) it belongs to.
 */
public class Detail extends Data {

	private static final long serialVersionUID = 1L;

	private int action;
	private String tempsDeJeu;
	private String joueur;
	private int equipe;

	public Detail(int action, String tempsDeJeu, String joueur, int equipe) {
		this.action = action;
		this.tempsDeJeu = tempsDeJeu;
		this.joueur = joueur;
		this.equipe = equipe;
	}

	public int getAction() {
		return action;
	}

	public String getTempsDeJeu() {
		return tempsDeJeu;
	}

	public String getJoueur() {
		return joueur;
	}

	public int getEquipe() {
		return equipe;
	}

	@Override
	public int getTypeData() {
		// Every Detail shares this one type code, whatever its action.
		return Constants.TypeFiche.details;
	}

}

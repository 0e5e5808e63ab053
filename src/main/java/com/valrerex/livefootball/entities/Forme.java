/*
 * A form row for the stats list. It holds the two form strings and the two team names, all filled
 * through setters, plus a flag that decides whether an advert row follows. It reports the forme
 * type code, so adapters draw it with its own layout.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * Recent form of both teams of a match (one letter per last game, e.g. "VVNDV"). pubVisible
 * asks the stats list to show the advert under the form when no history follows.
 */
public class Forme extends Data {

	private static final long serialVersionUID = 1L;

	/**
	 * The strings are kept as given; no length or letter check is made.
	 */
	private String formeEquipe1;
	private String formeEquipe2;
	private String nomEquipe1;
	private String nomEquipe2;
	/**
	 * False by default, so no advert is shown unless a caller sets it.
	 */
	private boolean pubVisible;

	public String getFormeEquipe1() {
		return formeEquipe1;
	}

	public void setFormeEquipe1(String formeEquipe1) {
		this.formeEquipe1 = formeEquipe1;
	}

	public String getFormeEquipe2() {
		return formeEquipe2;
	}

	public void setFormeEquipe2(String formeEquipe2) {
		this.formeEquipe2 = formeEquipe2;
	}

	public String getNomEquipe1() {
		return nomEquipe1;
	}

	public void setNomEquipe1(String nomEquipe1) {
		this.nomEquipe1 = nomEquipe1;
	}

	public String getNomEquipe2() {
		return nomEquipe2;
	}

	public void setNomEquipe2(String nomEquipe2) {
		this.nomEquipe2 = nomEquipe2;
	}

	public boolean isPubVisible() {
		return pubVisible;
	}

	public void setPubVisible(boolean pubVisible) {
		this.pubVisible = pubVisible;
	}

	@Override
	public int getTypeData() {
		return Constants.Stats.forme;
	}

}

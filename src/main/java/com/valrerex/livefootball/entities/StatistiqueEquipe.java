/*
 * One team's statistics as nullable text values, filled through setters; isNull checks all eight
 * to tell whether any statistic was given.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * Match statistics of one team, as the web service gives them (text values): goals, shots, shots
 * on and off target, corners, offsides, yellow cards (CJ) and red cards (CR).
 */
public class StatistiqueEquipe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String but;
	private String tirs;
	private String tirsCadres;
	private String tirsNonCadres;
	private String corners;
	private String horsJeu;
	private String CJ;
	private String CR;

	public String getBut() {
		return but;
	}

	public void setBut(String but) {
		this.but = but;
	}

	public String getTirs() {
		return tirs;
	}

	public void setTirs(String tirs) {
		this.tirs = tirs;
	}

	public String getTirsCadres() {
		return tirsCadres;
	}

	public void setTirsCadres(String tirsCadres) {
		this.tirsCadres = tirsCadres;
	}

	public String getTirsNonCadres() {
		return tirsNonCadres;
	}

	public void setTirsNonCadres(String tirsNonCadres) {
		this.tirsNonCadres = tirsNonCadres;
	}

	public String getCorners() {
		return corners;
	}

	public void setCorners(String corners) {
		this.corners = corners;
	}

	public String getHorsJeu() {
		return horsJeu;
	}

	public void setHorsJeu(String horsJeu) {
		this.horsJeu = horsJeu;
	}

	public String getCJ() {
		return CJ;
	}

	public void setCJ(String CJ) {
		this.CJ = CJ;
	}

	public String getCR() {
		return CR;
	}

	public void setCR(String CR) {
		this.CR = CR;
	}

	/**
	 * True when the web service gave no statistic for this team.
	 */
	boolean isNull() {
		// All eight values must be empty; one non-empty value, even "0", makes this false.
		// Example: corners "3" with every other value null gives false.
		return vide(but) && vide(tirs) && vide(tirsCadres) && vide(tirsNonCadres)
				&& vide(corners) && vide(horsJeu) && vide(CJ) && vide(CR);
	}

	/**
	 * Treats null, the empty string and the literal text "null" as empty. Any other text,
	 * including spaces, counts as a value.
	 */
	private static boolean vide(String valeur) {
		return valeur == null || valeur.equals("") || valeur.equals("null");
	}

}

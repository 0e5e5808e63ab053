/*
 * Holds one commentary line as four strings and reports Constants.TypeFiche.commentaires from
 * getTypeData, so type-grouped lists can tell it apart from other Data.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * A line of the written commentary: text, action image, minute of play and an optional link.
 */
public class Commentaire extends Data {

	private static final long serialVersionUID = 1L;

	private String texte;
	private String img;
	/**
	 * Kept as a string, so the minute is shown exactly as received.
	 */
	private String tempsDeJeu;
	private String url;

	public String getTexte() {
		return texte;
	}

	public void setTexte(String texte) {
		this.texte = texte;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTempsDeJeu() {
		return tempsDeJeu;
	}

	public void setTempsDeJeu(String tempsDeJeu) {
		this.tempsDeJeu = tempsDeJeu;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The type is fixed for the class: every Commentaire reports the same value, whatever its
	 * content.
	 */
	@Override
	public int getTypeData() {
		return Constants.TypeFiche.commentaires;
	}

}

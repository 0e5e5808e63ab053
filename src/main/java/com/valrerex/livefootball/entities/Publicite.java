/*
 * An advert record set once by its constructor, with a bitmap attached later through setBitmap.
 */
package com.valrerex.livefootball.entities;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An advert: the image name on the ad server, how long it stays on screen (seconds) and the page
 * it opens. The downloaded image is not serialized with the match that carries the advert.
 */
public class Publicite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String urlImage;
	private int hauteur;
	private int tempsAffichage;
	private String urlWeb;
	/**
	 * Transient, so it comes back null after deserialization and must be set again before drawing.
	 */
	private transient Bitmap bitmap;

	/**
	 * Leaves every field null or 0.
	 */
	public Publicite() {
	}

	public Publicite(String urlImage, int hauteur, int tempsAffichage, String urlWeb) {
		this.urlImage = urlImage;
		this.hauteur = hauteur;
		this.tempsAffichage = tempsAffichage;
		this.urlWeb = urlWeb;
	}

	public String getUrlImage() {
		return urlImage;
	}

	/**
	 * In seconds; it is 0 when the empty constructor is used.
	 */
	public int getTempsAffichage() {
		return tempsAffichage;
	}

	public String getUrlWeb() {
		return urlWeb;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}

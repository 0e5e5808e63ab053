/*
 * A read-only odd for a single outcome: four text values set in the constructor.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * One outcome of a match (1, N or 2) with its odd and the bookmaker page that offers it.
 */
public class Pronostic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, as received.
	 */
	private String cote;
	private String urlSiteBookMaker;
	private String bookMaker;
	private String imgBookMaker;

	/**
	 * The parameter order differs from Cote's constructor: the odd comes first, then the site,
	 * then the bookmaker name and image.
	 */
	public Pronostic(String cote, String urlSiteBookMaker, String bookMaker, String imgBookMaker) {
		this.cote = cote;
		this.urlSiteBookMaker = urlSiteBookMaker;
		this.bookMaker = bookMaker;
		this.imgBookMaker = imgBookMaker;
	}

	public String getCote() {
		return cote;
	}

	public String getUrlSiteBookMaker() {
		return urlSiteBookMaker;
	}

}

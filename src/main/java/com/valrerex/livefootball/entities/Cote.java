/*
 * Holds one bookmaker's offer for a match as read-only text. The constructor sets all six fields
 * once and only getters follow, so a Cote never changes after it is built and is serialized with
 * the match that lists it.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * The 1 / N / 2 odds of one bookmaker for a match, with its logo and its site.
 */
public class Cote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookMaker;
	private String imgBookMaker;
	/**
	 * The odds stay as text as received; nothing here parses them into numbers.
	 */
	private String cote1;
	private String coteN;
	private String cote2;
	private String urlSiteBookMaker;

	public Cote(String bookMaker, String imgBookMaker, String cote1, String coteN, String cote2, String urlSiteBookMaker) {
		this.bookMaker = bookMaker;
		this.imgBookMaker = imgBookMaker;
		this.cote1 = cote1;
		this.coteN = coteN;
		this.cote2 = cote2;
		this.urlSiteBookMaker = urlSiteBookMaker;
	}

	public String getBookMaker() {
		return bookMaker;
	}

	public String getImgBookMaker() {
		return imgBookMaker;
	}

	public String getCote1() {
		return cote1;
	}

	public String getCoteN() {
		return coteN;
	}

	public String getCote2() {
		return cote2;
	}

	public String getUrlSiteBookMaker() {
		return urlSiteBookMaker;
	}

}

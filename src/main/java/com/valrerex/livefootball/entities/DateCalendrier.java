/*
 * A calendar wheel entry built from a date and a match count, and optionally a journée number; its
 * display text comes from toString().
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * One entry of a calendar wheel: a date ("yyyy-MM-dd") and its number of matches, or for the
 * championship calendar a journée number. The wheel shows toString(): the label given by
 * setToString, else the date.
 */
public class DateCalendrier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String nbMatchs;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int journee;
	private String toString;

	public DateCalendrier(String date, String nbMatchs) {
		this.date = date;
		this.nbMatchs = nbMatchs;
	}

	public DateCalendrier(String date, String nbMatchs, int journee) {
		this(date, nbMatchs);
		this.journee = journee;
	}

	public String getDate() {
		return date;
	}

	public int getJournee() {
		return journee;
	}

	public void setToString(String toString) {
		this.toString = toString;
	}

	@Override
	public String toString() {
		// Falls back to the date while no label is set, so setToString(null) brings the date back.
		return toString != null ? toString : date;
	}

}

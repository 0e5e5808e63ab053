/*
 * Per-sport state that the screens keep between visits; its public fields are read and written
 * directly. The constructor starts both tab dates and both day markers on today. isTodayResultat
 * and isTodayFavoris compare the shown date with the current day, so a screen left on today keeps
 * following it past midnight.
 */
package com.valrerex.livefootball.entities;

import android.content.Context;

import com.valrerex.livefootball.helper.DataHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * State of one sport shared by the screens: its lists (countries of the results, standings and
 * predictions, live and favourite matches), the stored favourites, the dates shown in the results
 * and favourites tabs (DataHelper.dateFormat, "yyyy-MM-dd"; both start on today), the current
 * home tab and the selected country (-1 for none).
 */
public class Sport {

	public int id;
	public int currentTab;
	public long idPaysSelectionne = -1L;

	public String dateResultatCourante;
	public String dateFavorisCourante;

	public ArrayList<Categorie> listeResultatPays = new ArrayList<Categorie>();
	public ArrayList<Categorie> listeClassementPays = new ArrayList<Categorie>();
	public ArrayList<Categorie> listePronosticPays = new ArrayList<Categorie>();
	public ArrayList<Match> resultatMatchsDirect = new ArrayList<Match>();
	/** null until the favourites tab has loaded its matches once. */
	public ArrayList<Match> resultatMatchsFavoris;
	public ArrayList<MyFavoris> listeFavoris = new ArrayList<MyFavoris>();

	/**
	 * The day that was today the last time the shown date was seen on today. While the shown date
	 * still equals it after midnight, the screen was left on "today" and follows the new day.
	 */
	private String jourResultat;
	private String jourFavoris;

	public Sport(int id, Context context) {
		this.id = id;
		// One format call gives the same string to all four fields, so they agree exactly even if
		// midnight passes during construction.
		String aujourdhui = DataHelper.dateFormat.format(new Date());
		dateResultatCourante = aujourdhui;
		dateFavorisCourante = aujourdhui;
		jourResultat = aujourdhui;
		jourFavoris = aujourdhui;
	}

	public int getId() {
		return id;
	}

	/**
	 * True while the results tab shows today, including when it was showing today and the day
	 * has changed since: the caller then moves dateResultatCourante to the new day.
	 */
	public boolean isTodayResultat() {
		String aujourdhui = DataHelper.dateFormat.format(new Date());
		// Example: jourResultat and the shown date are both day D. After midnight, today is D+1:
		// the first test fails but the second holds, so the method returns true and jourResultat
		// moves to D+1. If the shown date is any other day, both tests fail and the marker stays
		// unchanged.
		boolean today = aujourdhui.equals(dateResultatCourante) || (jourResultat != null && jourResultat.equals(dateResultatCourante));
		if (today) {
			jourResultat = aujourdhui;
		}
		return today;
	}

	/**
	 * Same as isTodayResultat for the date of the favourites tab.
	 */
	public boolean isTodayFavoris() {
		String aujourdhui = DataHelper.dateFormat.format(new Date());
		boolean today = aujourdhui.equals(dateFavorisCourante) || (jourFavoris != null && jourFavoris.equals(dateFavorisCourante));
		if (today) {
			jourFavoris = aujourdhui;
		}
		return today;
	}

}

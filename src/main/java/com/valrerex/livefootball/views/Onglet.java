/*
 * Holds one sub-tab's state and its two callbacks: a WSLoader that fetches its data and a
 * ViewLoader that draws that data into the tab's view. callWS and loadData only forward to these
 * callbacks, and a missing callback makes the call do nothing. The owning screen therefore sets
 * the callbacks first, then calls callWS off the UI thread and loadData on it. timeRefresh carries
 * the server's refresh delay between those two threads.
 */
package com.valrerex.livefootball.views;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.MyListAdapter;
import com.valrerex.livefootball.helper.Constants;

import java.util.HashMap;

/**
 * Un sous-onglet : son titre, sa vue, l adapter de sa liste, l appel a son webservice et le
 * remplissage de sa vue. Le controleur qui l affiche appelle callWS hors du thread UI puis
 * loadData sur le thread UI.
 */
public class Onglet {

	/**
	 * Appel du webservice de l onglet (hors du thread UI).
	 */
	public interface WSLoader {
		public void callWS(boolean isRefresh);
	}

	/**
	 * Construction ou mise a jour de la vue de l onglet (sur le thread UI).
	 */
	public interface ViewLoader {
		public void loadData(Onglet onglet);
	}

	private int id;
	private String title;
	private int position;
	private String flurryEvent;
	private View view;
	@SuppressWarnings("rawtypes")
	private MyListAdapter adapter;
	/**
	 * Etat d initialisation que l ecran donne a l onglet.
	 */
	private boolean init;
	/**
	 * Delai de rafraichissement en millisecondes donne par le webservice, 0 : pas de rafraichissement.
	 * Ecrit par le thread du webservice, lu par le thread de rafraichissement.
	 */
	private volatile int timeRefresh;
	private WSLoader wsLoader;
	private ViewLoader loader;

	public Onglet(int id, String name, int position) {
		this.id = id;
		this.title = name;
		this.position = position;
	}

	public void callWS(boolean isRefresh) {
		// With no WSLoader set, the call is skipped silently and the tab keeps the view it already
		// has.
		if (wsLoader != null)
			wsLoader.callWS(isRefresh);
	}

	public void loadData() {
		// The tab passes itself, so one ViewLoader can serve several tabs and reach each one's
		// view and adapter.
		if (loader != null)
			loader.loadData(this);
	}

	/**
	 * Envoie a Flurry la selection de l onglet, s il a un evenement.
	 */
	public void putFlurryEvent(int idSport) {
		// A tab without an event name sends nothing. Every tab that has one is reported under the
		// same AFFICHAGE_DE_CLASSEMENT event, told apart by its Onglet and Sport parameters.
		if (flurryEvent != null) {
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Onglet, flurryEvent);
			parameterKey.put(Constants.Flurry.Sport, Integer.toString(idSport));
			FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_DE_CLASSEMENT, parameterKey);
		}
	}

	public int getId() {
		return id;
	}

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFlurryEvent(String flurryEvent) {
		this.flurryEvent = flurryEvent;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@SuppressWarnings("rawtypes")
	public MyListAdapter getAdapter() {
		return adapter;
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(MyListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public int getTimeRefresh() {
		return timeRefresh;
	}

	public void setTimeRefresh(int timeRefresh) {
		this.timeRefresh = timeRefresh;
	}

	public void setWsLoader(WSLoader wsLoader) {
		this.wsLoader = wsLoader;
	}

	public void setLoader(ViewLoader loader) {
		this.loader = loader;
	}
}

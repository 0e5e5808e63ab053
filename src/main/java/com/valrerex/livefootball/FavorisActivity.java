/*
 * Shows the football matches tied to the user's favourites for the date in
 * sport.dateFavorisCourante, grouped in an expandable list. onCreate builds the list and its
 * adapter and sets up the refresh manager. onResume sets the date label, sends analytics and
 * starts the executing refresh thread, plus the periodic manager only when that date is today.
 * Each refresh posts a UI runnable that shows the loading view and starts a worker thread to load
 * favourites and fetch or update sport.resultatMatchsFavoris. The worker then posts a second UI
 * runnable that reports an error or calls drawData. The incomplet flag carries a failed fetch from
 * the worker to that runnable.
 */
package com.valrerex.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListeMatchFootFavorisAdapter;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.services.WebServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class FavorisActivity extends CustomActivity {

	private ExpandableListView listView;
	/**
	 * Groups matches under Long keys: the constructor takes a list of group keys and a parallel
	 * list of child match lists, both empty here and filled by addItem.
	 */
	private MyExpandableListAdapter<Match> adapter;
	/**
	 * Drawable resource used as the screen background only while the no-data view is shown;
	 * setView uses plain white otherwise.
	 */
	private int background;

	/** Element permettant de validé l'UI Thread */
	private final Handler uiThreadCallback = new Handler();
	/**
	 * Set on the worker thread when the web service returns null, then read and reset to false on
	 * the UI thread in runInUIThreadEndWS.
	 */
	private boolean incomplet;

	@Override
	protected void onStart() {
		super.onStart();
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_FAVORIS + " - " + Constants.Flurry.LISTE_DES_MATCHS);
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = "Favoris";
		idTab = Constants.Onglet.FAVORIS;
		Cache.cacheValreRex.deltaT = System.currentTimeMillis();
		navigationManager.setOnglet(idTab);
		message = getString(R.string.pas_favoris);
		navigationManager.setVisibility(View.VISIBLE);
		navigationManager.showBoutonCalendrier();
		sport = Cache.cacheValreRex.football;
		// The adapter starts empty; drawData refills it from sport.resultatMatchsFavoris after
		// each successful fetch.
		adapter = new ListeMatchFootFavorisAdapter(this, new ArrayList<Long>(), new ArrayList<ArrayList<Match>>());
		background = R.drawable.fond_foot;
		listView = new ExpandableListView(this);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		// A transparent cache colour hint lets the screen background show through the list while
		// it scrolls instead of a solid fill.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		// Passing a non-null view makes setView paint the background white and place the list in
		// content straight away.
		setView(listView);
		// On enregistre l'activite comme source de rafraichissement
		refreshManager.setThreadable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While favourites follow the current day, the date string is rebuilt on every resume, so
		// a screen resumed on a later day moves to that day.
		if (sport.isTodayFavoris()) {
			sport.dateFavorisCourante = DataHelper.dateFormat.format(new Date());
		}
		navigationManager.setText(DataHelper.getDateValue(this, sport.dateFavorisCourante));
		// Page Event
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_FAVORIS);
		FlurryAgent.onEvent(Constants.Flurry.SÉLECTION_D_UN_ONGLET + " " + "(" + getString(R.string.football) + ")", parameterKey);
		// Marks the coming refresh as visible: the start runnable then shows the loading view, and
		// the web service receives false as its last argument.
		refreshManager.setVisible(true);
		// On commence par démarrer le thread executant pour avoir une réponse
		// immédiate
		refreshManager.startThreadExecutant();
		// On lance le thread manager si on affiche les matches
		// du jour
		if (DataHelper.isToday(sport.dateFavorisCourante)) {
			// Only today's matches refresh periodically; other dates are loaded once per resume by
			// the executing thread.
			refreshManager.startThreadManager();
		}
	}

	/**
	 * On lance les matchs en favoris. Si un championnat est en favoris, on affiche toutes ses rencontres.
	 * Si une équipe est en favoris, on affiche sa rencontre. Si un match est en favoris, on affiche ce match.
	 */
	private void findFavorites() {
		// Both dates are formatted with this day-only pattern before comparing, so two instants on
		// the same calendar day match whatever their times.
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy.MM.dd");
		adapter.clear();
		try {
			Date dateCourante = DataHelper.dateFormat.parse(sport.dateFavorisCourante);
			if (sport.resultatMatchsFavoris != null) {
				Iterator<Match> iterator = sport.resultatMatchsFavoris.iterator();
				Match m = null;
				while (iterator.hasNext()) {
					m = iterator.next();

					// The checks run in priority order and each branch ends in continue, so a
					// match is added at most once: a favourite championship wins and flags the
					// match, a favourite team comes next, and a single favourite match comes last.
					if (Cache.cacheValreRex.containsChampionnatFavoris(m.getIdCoteChampionnat(), sport)) {
						m.setFavoritesChampionnat(true);
						if (dfDate.format(dateCourante).equals(dfDate.format(m.getDebut()))) {
							adapter.addItem(m);
						}
						continue;
					}
					if (Cache.cacheValreRex.containsEquipeFavoris(m.getEquipe1().getIdCotes(), sport) != null
							|| Cache.cacheValreRex.containsEquipeFavoris(m.getEquipe2().getIdCotes(), sport) != null) {
						if (dfDate.format(dateCourante).equals(dfDate.format(m.getDebut()))) {
							adapter.addItem(m);
						}
						continue;
					}
					// Only this path sets the favourite-match flag, and only for a match starting
					// on the current date.
					if (Cache.cacheValreRex.containsMatchFavoris(m.getId(), sport, dateCourante)) {
						if (dfDate.format(dateCourante).equals(dfDate.format(m.getDebut()))) {
							m.setFavorites(true);
							adapter.addItem(m);
						}
					}
				}
			}
		} catch (ParseException e) {
			// A parse failure or a null stops the loop, leaving the adapter with only the matches
			// added before the exception, since it was cleared at the start.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On dessine l'ecran : si on a des rencontres on les affiche, sinon on
	 * vérifie si on a une liste de favoris pour n'afficher aucune rencontre,
	 * sinon on affiche un message d'erreur.
	 */
	private void drawData() {
		LayoutInflater l = LayoutInflater.from(this);

		// The adapter is rebuilt from scratch on each draw, so matches removed from the result
		// list disappear from the screen.
		adapter.clear();
		for (Match m : sport.resultatMatchsFavoris) {
			adapter.addItem(m);
		}
		// Three outcomes: matches give the list; favourites with no match on this date give the
		// no-data view with navigation kept so the date can change; no favourites at all give an
		// empty layout with navigation hidden.
		if (adapter.getGroupCount() > 0) {
			/* On expand ts les groupes */
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			adapter.notifyDataSetChanged();
			// The list is re-attached because an earlier draw may have replaced it with the
			// no-data or empty view.
			setView(listView);
			navigation.setVisibility(View.VISIBLE);
			return;
		} else {
			if (sport.listeFavoris != null && sport.listeFavoris.size() > 0) {
				setView(null);
				navigation.setVisibility(View.VISIBLE);
			} else {
				/* On charge l'interface Vide */
				View vide = l.inflate(R.layout.favoris_vide_football, null);
				setView(vide);
				navigation.setVisibility(View.GONE);
			}
		}
		// Reached only on the no-match branches, since the list branch returns early.
		System.gc();
	}

	/**
	 * Permet d'afficher le noData ou une vue passe en parametre.
	 * 
	 * @param viewController
	 */
	private void setView(View viewController) {
		// content holds one child at a time; a null argument shows getNoDataView with the shared
		// layout params over the background drawable.
		content.removeAllViews();
		if (viewController != null) {
			globalContent.setBackgroundColor(Color.WHITE);
			content.addView(viewController);
		} else {
			globalContent.setBackgroundResource(background);
			content.addView(getNoDataView(), params);
		}
	}

	@Override
	public Thread getRefreshThreadCarrying() {
		// Each call builds a new thread with its own runnables, because a Thread can only be
		// started once.
		return new Thread() {

			/* Thread WS */
			final Runnable runInUIThreadStartWS = new Runnable() {
				@Override
				public void run() {
					if (refreshManager.isVisible()) {
						// The loading view is removed before being added, so it never ends up in
						// content twice.
						content.removeView(chargement);
						content.addView(chargement, params);
						content.invalidate();
					}
					new Thread() {
						@Override
						public void run() {
							Cache.cacheValreRex.loadMyFavorites(application, sport);
							// A full fetch runs when there is no list yet or for a visible
							// refresh; a background refresh of an existing list updates its
							// matches in place.
							if (sport.resultatMatchsFavoris == null || refreshManager.isVisible()) {
								ArrayList<Match> liste = WebServices.getListeDesMatchsFavoris(sport.id, Cache.cacheValreRex.idLangue, '0', -1,
										sport.dateFavorisCourante, !refreshManager.isVisible());
								// A null result keeps the previous list and only raises the error
								// flag.
								if (liste == null) {
									incomplet = true;
								} else {
									sport.resultatMatchsFavoris = liste;
									Collections.sort(sport.resultatMatchsFavoris, new ComparatorMatchByOrdreChamp());
								}
							} else {
								WebServices.refreshListeDesMatchsFavoris(sport.resultatMatchsFavoris, sport.id, Cache.cacheValreRex.idLangue);
							}
							// The Handler was created on the UI thread with the activity, so
							// posting through it moves the end step back to that thread.
							uiThreadCallback.post(runInUIThreadEndWS);
						}
					}.start();
				}
			};

			/* WS termine */
			final Runnable runInUIThreadEndWS = new Runnable() {
				@Override
				public void run() {
					// The loading view is removed whether the fetch failed or succeeded.
					content.removeView(chargement);
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
					} else {
						drawData();
					}
					// After the first completion, later refreshes started by the periodic manager
					// run without the loading view.
					refreshManager.setVisible(false);
				}
			};

			@Override
			public void run() {
				/* Thread Principal */
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}
}

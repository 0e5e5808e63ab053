/*
 * Shows the football results for the selected date as an expandable list of country categories,
 * with an extra "all matches" category whose match and live counts are the sums over every
 * country. onCreate builds the list from the cached sport data and turns on threaded refresh.
 * onResume logs analytics, resets the date to today when needed, and starts the refresh manager.
 * Each refresh thread posts to the UI thread to show the loading view, then fetches in a worker
 * thread and posts back so the UI thread can redraw. The shared incomplet flag carries the fetch
 * outcome from the worker thread to the final UI step.
 */
package com.valrerex.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListePaysChampsAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorCategorieByOrdre;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.Constants.Flurry;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ResultatActivity extends CustomActivity {

	/**
	 * Holds both the country categories and the trailing "all matches" aggregate; startDrawView
	 * clears and refills it after each successful refresh.
	 */
	private ListePaysChampsAdapter adapter;
	private ExpandableListView listView;
	/**
	 * Set by the worker thread when the web service returns null. It is read and reset by the
	 * end-of-refresh runnable on the UI thread.
	 */
	private boolean incomplet;
	/**
	 * Created on the UI thread, so runnables posted to it run there; the worker threads use it to
	 * hand results back to the UI.
	 */
	private final Handler uiThreadCallback = new Handler();

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        name = "Résultat";
        message = getString(R.string.pas_matchs_resultat);
        coeffRefresh = 2;
        idTab = Constants.Onglet.RESULTAT;
        navigationManager.setOnglet(idTab);
        globalContent.setBackgroundColor(Color.WHITE);
        navigationManager.setVisibility(View.VISIBLE);
        navigationManager.showBoutonCalendrier();

        // sport.listeResultatPays must be non-null here, because the loop below iterates over it
        // directly.
        sport = Cache.cacheValreRex.football;

        listView = new ExpandableListView(this);
		adapter = new ListePaysChampsAdapter(this, sport.listeResultatPays);
		
		//ajout de Tous les pays
		Categorie categorie = new Categorie();
		categorie.setId(-1L);
		categorie.setImg("football_item");
		categorie.setLibelle(getString(R.string.tous_les_matchs));
		categorie.setIdSport(sport.id);
		for (Categorie categorieChamps : sport.listeResultatPays) {
			categorie.setMatchs(categorieChamps.getMatchs() + categorie.getMatchs());
			categorie.setMatchsLive(categorieChamps.getMatchsLive() + categorie.getMatchsLive());
		}
		adapter.addItem(categorie);

		listView.setAdapter(adapter);
		// Group 0 is expanded at once so its children are visible without a tap.
		listView.expandGroup(0);
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				// Returning true consumes every group click, so taps never collapse or expand a
				// group.
				return true;
			}
		});
		
		content.addView(listView);
		
		refreshManager.setThreadable(true);
	}

	@Override
	public Thread getRefreshThreadCarrying() {
		
		// The returned thread only posts to the UI thread, so the loading view is touched there;
		// the network call runs in a second thread that is started from that UI step.
		return new Thread() {
			final Runnable runInUIThreadStartWS = new Runnable() {
				@Override
				public void run() {
					if (refreshManager.isVisible()) {
						// Removing the view before adding it keeps a repeated refresh from adding
						// a view that already has a parent.
						content.removeView(chargement);
						content.addView(chargement, params);
						content.invalidate();
					}
					Thread t = new Thread() {
						public void run() {
							//Mes sports et mes equipes favoris
							Cache.cacheValreRex.loadMyFavorites(application, sport);	
							// The last argument is the inverse of the refresh manager's visibility
							// at the time of the call.
							ArrayList<Categorie> liste = WebServices.getListePaysMatchs(sport.id, Cache.cacheValreRex.idLangue, sport.dateResultatCourante, !refreshManager.isVisible());
							// On a failed fetch the previous list is kept, so stale results stay
							// on screen instead of being wiped.
							if (liste == null) {
								incomplet = true;
							} else {
								incomplet = false;
								sport.listeResultatPays = liste;
							}
							uiThreadCallback.post(runInUIThreadEndWS);
						}
					};
					t.start();
				}
			};
			final Runnable runInUIThreadEndWS = new Runnable() {
				public void run() {
					content.removeView(chargement);
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
						// After an error, the list is redrawn only when there is nothing to show,
						// so the no-data view replaces an empty screen.
						if (sport.listeResultatPays == null || sport.listeResultatPays.size() == 0) {
							startDrawView();
						}
					} else {
						startDrawView();
					}
					// Visibility is reset after each refresh, so only the first load after
					// onResume shows the loading view.
					refreshManager.setVisible(false);
				}
	        };
	        @Override
	        public void run() {
	        	uiThreadCallback.post(runInUIThreadStartWS);
	        }
        };
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		HashMap<String, String> lKeyValue = new HashMap<String, String>();
		lKeyValue.put(Flurry.Page, Flurry.ONGLET_RESULTATS + " - " + Flurry.LISTE_DES_PAYS);
		FlurryAgent.onEvent(Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), lKeyValue);
		
		lKeyValue = new HashMap<String, String>();
		lKeyValue.put(Flurry.Onglet, Flurry.ONGLET_RESULTATS);
		FlurryAgent.onEvent(Flurry.SÉLECTION_D_UN_ONGLET + " " + "(" + getString(R.string.football) + ")", lKeyValue);
		
		// Si l'activité a été relancé la date sera à jour.
        if (sport.isTodayResultat())
        	sport.dateResultatCourante = DataHelper.dateFormat.format(new Date());
        
        navigationManager.setText(DataHelper.getDateValue(this, sport.dateResultatCourante));
        
		// Visibility must be set before the executing thread starts so that its first refresh
		// shows the loading view.
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
		// The manager thread starts only when the displayed date is today.
		if (DataHelper.isToday(sport.dateResultatCourante)) {
			refreshManager.startThreadManager();
		}
	}

	private void startDrawView() {
		// The list is sorted by ComparatorCategorieByOrdre before the items are re-added, and the
		// aggregate is added after them, so it always comes last.
		adapter.clear();
		Collections.sort(sport.listeResultatPays, new ComparatorCategorieByOrdre());
		for (Categorie categorie : sport.listeResultatPays) {
			adapter.addItem(categorie);
		}
		
		//ajout de Tous les pays
		Categorie categorie = new Categorie();
		categorie.setId(-1L);
		categorie.setImg("football_item");
		categorie.setLibelle(getString(R.string.tous_les_matchs));
		categorie.setIdSport(sport.id);
		for (Categorie categorieChamps : sport.listeResultatPays) {
			categorie.setMatchs(categorieChamps.getMatchs() + categorie.getMatchs());
			categorie.setMatchsLive(categorieChamps.getMatchsLive() + categorie.getMatchsLive());
		}
		adapter.addItem(categorie);
		
		adapter.notifyDataSetChanged();
		// The aggregate is always present in the adapter, so emptiness is judged on the source
		// list and not on the adapter count.
		if (sport.listeResultatPays != null && sport.listeResultatPays.size() > 0) {
			setView(listView, false);
        } else {
        	setView(null, true);
        }
	}
	
	/**
	 * With a view, the white background and that view are shown. With null and noData, the sport
	 * background and the no-data view are shown. With null and no noData, the content is left
	 * empty.
	 */
	private void setView(View view, boolean noData) {
		content.removeAllViews();
        if (view != null) {
        	globalContent.setBackgroundColor(Color.WHITE);
    		content.addView(view);
        } else if (noData){
        	setSportBackground(); 
    		content.addView(getNoDataView() , params);
        }
     }

}

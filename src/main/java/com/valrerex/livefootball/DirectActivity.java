/*
 * Live-match tab. It keeps the matches whose etat is 2 in the shared sport object and redraws an
 * expandable list from them. onResume clears that list and starts both RefreshManager threads, so
 * the first round does a full fetch. Each round posts runInUIThreadStartWS, which may show the
 * loading view and starts a worker thread. The worker either fetches the whole list or refreshes
 * the existing one in place, filters and sorts it, then posts runInUIThread. That runnable draws
 * through startDrawView and clears the manager's visible flag, so later rounds run without the
 * loading view.
 */
package com.valrerex.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListeMatchDirectAdapter;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DirectActivity extends CustomActivity{
	
	
	// Instances
	private final Handler uiThreadCallback = new Handler();
	private MyExpandableListAdapter<Match> adapter;
	private ExpandableListView listView;
	private boolean incomplet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		name = "Direct";
		message = getString(R.string.pas_matchs_direct);
		idTab = Constants.Onglet.DIRECT;
		// Stores the current time in milliseconds in the shared cache.
		Cache.cacheValreRex.deltaT = System.currentTimeMillis();
		sport = Cache.cacheValreRex.football;
        // The adapter starts with empty group and child lists and is refilled on every draw.
        adapter = new ListeMatchDirectAdapter(this, new ArrayList<Long>(), new ArrayList<ArrayList<Match>>(), sport);
        listView = new ExpandableListView(this);
        listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
        listView.setAdapter(adapter);    
        listView.setCacheColorHint(Color.TRANSPARENT) ;
        // With a null view and noData false, this only empties the content area.
        setView(null, false);
        
        
        refreshManager.setThreadable(true);
        
        navigation.removeAllViews();
	}

	private void setView(View view, boolean noData){
		content.removeAllViews();
		if (view != null){
			globalContent.setBackgroundColor(Color.WHITE);
			content.addView(view);
		}
		else if (noData){
			setSportBackground();
	        content.addView(getNoDataView(),params);
		}
	}

	@Override
	public Thread getRefreshThreadCarrying() {
		return new Thread(){
				
			final Runnable runInUIThread = new Runnable() {
				
				@Override
				public void run() {
					// On cache la vue Chargemment
					content.removeView(chargement);
					startDrawView();
					// After the first draw the flag is false, so later rounds skip the loading
					// view and take the in-place refresh branch in the worker.
					refreshManager.setVisible(false);
					
				}
			};
			
			final Runnable runInUIThreadStartWS = new Runnable() {
				
				@Override
				public void run() {
					if (refreshManager.isVisible()){
						// On affiche la vue Chargemment
						content.removeView(chargement);
						content.addView(chargement,params);
						content.invalidate();
					}
					new Thread(){
			    		public void run(){
			    			// Reset at the start of every fetch, so an earlier failure does not
			    			// carry over.
			    			incomplet = false;
			    			Log.d("DirectActivity","loadFavorites");
			    			// Récupération du nouveau résultat
			    			Cache.cacheValreRex.loadMyFavorites(application, sport);
			    			
			    			// Does a full fetch when there is no data yet or the screen was just
			    			// resumed. For example, after onResume clears the list its size is 0,
			    			// so this branch is taken. The last argument is false only while the
			    			// manager is visible.
			    			if (sport.resultatMatchsDirect == null || sport.resultatMatchsDirect.size() == 0 || refreshManager.isVisible()){
			    				ArrayList<Match> liste = WebServices.getListeDesMatchs(sport.id,Cache.cacheValreRex.idLangue, '1', -1L, null, !refreshManager.isVisible());
			    				
			    				if (liste != null) {
			    					ArrayList<Match> listeTampon = new ArrayList<Match>();
			    					for (int i=0; i < liste.size(); i++) {
			    						// Null entries and any match whose etat is not 2 are
			    						// dropped.
			    						if (liste.get(i) != null && liste.get(i).getEtat() == 2){
			    							listeTampon.add(liste.get(i));
			    						}	    					
			    					}
			    					sport.resultatMatchsDirect = listeTampon;
				    				Collections.sort(sport.resultatMatchsDirect, new ComparatorMatchByOrdreChamp());
			    				}
			    				else {	    					
			    					// On a failed fetch, resultatMatchsDirect keeps its previous
			    					// contents, and startDrawView takes its error branch.
			    					incomplet = true;
			    				}
			    			}
			    			else {
			    				// Updates the existing list in place, then filters it again so
			    				// matches whose etat changed away from 2 drop out. Unlike the full
			    				// fetch, this branch does not skip null entries.
			    				WebServices.refreshListeDesMatchs(sport.resultatMatchsDirect, sport.id,Cache.cacheValreRex.idLangue, '1', -1L);
			    				ArrayList<Match> listeTampon = new ArrayList<Match>();
			    				if (sport.resultatMatchsDirect != null && sport.resultatMatchsDirect.size() != 0){
			    					for (int i=0; i < sport.resultatMatchsDirect.size(); i++) {
			    						if (sport.resultatMatchsDirect.get(i).getEtat() == 2){
			    							listeTampon.add(sport.resultatMatchsDirect.get(i));
			    						}	    					
			    					}
			    				}
			    				// The list is always replaced, even by an empty one, which leads
			    				// startDrawView to show the no-data view.
			    				sport.resultatMatchsDirect = listeTampon;
		    					Collections.sort(sport.resultatMatchsDirect, new ComparatorMatchByOrdreChamp());
			    			}
			    			uiThreadCallback.post(runInUIThread);
			    		}
			    	}.start();
				}
			};
			

			@Override
			public void run() {
				uiThreadCallback.post(runInUIThreadStartWS);
			}
			
		};
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_DIRECT + " - " + Constants.Flurry.LISTE_DES_MATCHS );
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + ' ' + getString(R.string.football), parameterKey);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_DIRECT);
		FlurryAgent.onEvent(Constants.Flurry.SÉLECTION_D_UN_ONGLET + ' ' + "(" + getString(R.string.football) + ")", parameterKey);
        
		// Clearing the list forces the next worker round into the full-fetch branch.
		if (sport.resultatMatchsDirect != null)
			sport.resultatMatchsDirect.clear();
		refreshManager.setVisible(true);
        refreshManager.startThreadExecutant();
        refreshManager.startThreadManager();
	}

	private void startDrawView(){
		if (!incomplet){
			// Rebuilds the adapter from scratch from the sorted list on every successful round.
			adapter.clear();
			if (sport.resultatMatchsDirect != null){
				Collections.sort(sport.resultatMatchsDirect, new ComparatorMatchByOrdreChamp());
    			for (Match match : sport.resultatMatchsDirect){
    				adapter.addItem(match);
    			}
			}
			else {
				// No no-data branch follows from this flag in the current draw. The worker resets
				// it before the next draw, and the size check below still shows the no-data view.
				incomplet = true;
			}
			
			// Expands every group so that all live matches are visible without a tap.
			for(int i = 0; i < adapter.getGroupCount(); i++){
                  listView.expandGroup(i); 
            } 
			listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide) );
          
			adapter.notifyDataSetChanged();
			
			// An empty filtered list shows the message view instead of the list.
			if (sport.resultatMatchsDirect != null && sport.resultatMatchsDirect.size() > 0){
				setView(listView, false);
			}
			else setView(null, true);
		}
		else
		{
			// Clears the failure flag, shows the no-data view and a refresh-error toast. The
			// adapter keeps its previous items, but they are not displayed.
			incomplet = false; 
			setView(null, true);
			notifyRefreshError();
		}
	}
}

/*
 * Shows the countries that have standings as an expandable list, loaded away from the UI thread.
 * The base onCreate builds the RefreshManager from getRefreshThreadCarrying, and onResume marks
 * the manager visible and calls startThreadExecutant. The carrying thread only posts
 * runInUIThreadStartWS. That runnable shows the loading view and starts a worker that fetches the
 * list into the shared sport object and sets incomplet. The worker then posts runInUIThreadEndWS,
 * which builds the adapter or falls back to the no-data view.
 */
package com.valrerex.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListePaysClassementAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorCategorieByOrdre;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;

import java.util.Collections;
import java.util.HashMap;

public class ClassementActivity extends CustomActivity{

	// Instances
	private final Handler uiThreadCallback = new Handler();
	private ListePaysClassementAdapter listePaysClassementAdapter;
	private ExpandableListView listView;
	/**
	 * Set by the worker thread before it posts runInUIThreadEndWS, then read in that posted
	 * runnable on the UI thread.
	 */
	private boolean incomplet;
	private HashMap<Integer, ChampionnatTennis> listeChampionnat;
	
	@Override
	protected void onStart() {
		super.onStart();
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		// onStart runs after onCreate, so name is already "Classement" and the page parameter
		// reads "Classement - " followed by LISTE_DES_PAYS.
		parameterKey.put(Constants.Flurry.Page, name+ " - "+Constants.Flurry.LISTE_DES_PAYS);
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + ' ' + getString(R.string.football), parameterKey);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These are set after super.onCreate, so they are ready for onStart, getNoDataView and the
		// refresh runnables, which all run later.
		name = "Classement";
		message = getString(R.string.pas_classement);
		idTab = Constants.Onglet.CLASSEMENT;
		sport = Cache.cacheValreRex.football;
        
        refreshManager.setThreadable(false);
        
        // Removes the NavigationView that the base onCreate added, so this screen shows no tab
        // navigation bar.
        navigation.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshManager.setVisible(true);
        refreshManager.startThreadExecutant();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	/**
	 * A non-null view replaces the content on a white background. A null view with noData restores
	 * the sport background and shows the warning message. A null view without noData leaves the
	 * content empty.
	 */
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

	
	
	/**
	 * Pairs a title with its own list. The group click listener returns true, which consumes taps
	 * on group headers, so users cannot collapse or expand groups by hand.
	 */
	public class ChampionnatTennis {
		private String title;
		private ExpandableListView view;
		
		private ChampionnatTennis(String title, ExpandableListView view) {
			this.title = title;
			this.view = view;
			this.view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
		}
		
		public ExpandableListView getView(){
			return view;
		}
		
		public String getTitle(){
			return title;
		}
		
	}


	@Override
	public Thread getRefreshThreadCarrying() {
		return new Thread(){
			
			final Runnable runInUIThreadEndWS = new Runnable() {
				
				@Override
				public void run() {
					content.removeView(chargement);
					if (incomplet){
						setView(null,true);
					}
					else {
						
						// The null and size guard keeps Collections.sort from failing when the
						// fetch returned no list.
						if (sport.listeClassementPays != null && sport.listeClassementPays.size()>0){
							Collections.sort(sport.listeClassementPays, new ComparatorCategorieByOrdre());
						}
						
						listView = new ExpandableListView(ClassementActivity.this);
						listView.setChildDivider(getResources().getDrawable(R.drawable.divider));						
						// The adapter is built even for an empty list. The size check below then
						// decides between showing the list and showing the no-data view.
						listePaysClassementAdapter = new ListePaysClassementAdapter(ClassementActivity.this, sport.listeClassementPays, sport.id);
						listView.setAdapter(listePaysClassementAdapter);
						if (sport.listeClassementPays != null && sport.listeClassementPays.size()>0){
							// Only the first country group starts expanded.
							listView.expandGroup(0);
							listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide) );
							listView.setCacheColorHint(Color.TRANSPARENT);
							setView(listView, false);
						}
						else {
							setView(null, true);
						}
					}
					
				}
			};
			
			final Runnable runInUIThreadStartWS = new Runnable() {
				
				@Override
				public void run() {
					if (refreshManager.isVisible()){
						// Removing the loading view before adding it again keeps it from being
						// added twice, since adding a view that already has a parent throws.
						content.removeView(chargement);
						content.addView(chargement,params);
						content.invalidate();
					}
					
					// This runnable runs on the UI thread, so the network fetch is moved to a
					// separate thread.
					new Thread(){
			    		public void run(){
			    			Log.d("ClassementActivity","loadFavorites");
			    			// Récupération du nouveau résultat
			    			Cache.cacheValreRex.loadMyFavorites(application, sport);
			    			// The result goes into the shared sport object from the cache, not
			    			// into a field of this activity.
			    			sport.listeClassementPays = WebServices.getListePaysClassement(Cache.cacheValreRex.idLangue, sport.id);
			    			// Only a null result counts as a failure. An empty list leaves
			    			// incomplet false, but the end runnable still shows the no-data view
			    			// for it.
			    			if (sport.listeClassementPays == null) {
			    				incomplet = true;
			    				}
			    			else {
			    				incomplet = false;
			    			}
			    			uiThreadCallback.post(runInUIThreadEndWS);
			    		}
			    	}.start();
				}
			};
			

			@Override
			public void run() {
				// The Handler was created on the UI thread when this activity was constructed, so
				// the posted runnable runs there whichever thread calls run.
				uiThreadCallback.post(runInUIThreadStartWS);
	            
			}
			
		};
	}


}

/*
 * Base for the app's tab screens. It sets up the shared layout, the loading view and the no-data
 * view, and builds a RefreshManager from two threads. Subclasses call super.onCreate, then set
 * name, message and idTab, and they supply getRefreshThreadCarrying. The manager thread defined
 * here sleeps between rounds and calls a fresh carrying thread's run each round. onPause calls
 * stopManager, and onStart counts starts in the AVIS preferences.
 */
package com.valrerex.livefootball;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.views.AvisPopup;
import com.valrerex.livefootball.views.NavigationView;

public abstract class CustomActivity extends Activity implements RefreshActivity{
	
	protected RelativeLayout globalContent;
	protected RelativeLayout content;	
	protected LinearLayout navigation;
	public RefreshManager refreshManager;
	protected NavigationView navigationManager;
	protected View chargement;
	protected RelativeLayout.LayoutParams params;
	protected String message;
	protected int background;
	protected String name;
	protected int idTab;
	public Sport sport;
	
	protected int intervalleRefresh;
	protected int coeffRefresh;
	public FootEnDirect application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_simple);
		// Vérf si tout est chargé au préalable
        if (!Cache.isApplicationLoaded()) {
        	Log.d(name,"loadAllData");
			Cache
		    .loadAppPreferences(this);
		    Cache
		    .loadSTParameters(this);
		    Cache
		    .loadAllFavorites(this, (FootEnDirect)this.getApplication());
        }
        globalContent = ((RelativeLayout)findViewById(R.id.GlobalContent));
        content = ((RelativeLayout)findViewById(R.id.Content));
        navigation = ((LinearLayout)findViewById(R.id.Navigation));
        
        application = ((FootEnDirect)this.getApplication());
        // Instanciation du sport
        sport = Cache.cacheValreRex.football;
        // Instanciation du background
        background = R.drawable.fond_foot;
        globalContent.setBackgroundResource(R.drawable.fond_foot);   
        chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
    	// These fill-parent params are reused by subclasses whenever they add the loading view or
    	// the no-data view.
    	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	// getRefreshThreadCarrying is a subclass method called here, before the subclass's own
    	// onCreate body runs. The returned thread reads subclass fields only when it runs, so
    	// fields assigned later are still seen.
    	refreshManager = new RefreshManager(this.getRefreshThreadManager(), this.getRefreshThreadCarrying());
    	navigationManager = new NavigationView(this, sport, refreshManager, idTab);
    	navigation.addView(navigationManager);
    	navigationManager.setVisibility(View.GONE);
    	
    	// This is only a starting value. The manager loop recomputes it before every pause.
    	intervalleRefresh = Cache.cacheValreRex.interval;
    	coeffRefresh = 1;
    	
    	new AvisPopup(this);
	}
	
	public int getOngletId(){
		return this.idTab;
	}
	
	public Sport getSport(){
		return sport;
	}
	
	public void setSport(Sport sport){
		this.sport = sport;
	}
	
	void setSportBackground(){
		globalContent.setBackgroundResource(R.drawable.fond_foot);
	}
	
	void notifyRefreshError(){
		Toast.makeText(this, this.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}

	@Override
	public Thread getRefreshThreadManager() {
		// Waits 10 seconds, then loops. Each round it computes the pause, sleeps, and runs one
		// refresh unless the thread has been interrupted.
		return new Thread(){
			public void run(){
				try {
					// Waiting 10 secondes before executing 
					Thread.sleep(10000);
					while (!isInterrupted()) {
						
						// Pause = max(interval, intervalMinimum x coeffRefresh x 1000)
						intervalleRefresh = ( (((Cache.cacheValreRex.intervalMinimum) * coeffRefresh * 1000) < Cache.cacheValreRex.interval ) ? Cache.cacheValreRex.interval :  ((Cache.cacheValreRex.intervalMinimum) * coeffRefresh * 1000));
						
						Log.d(name,"Thread Manager -> Pause : " + intervalleRefresh);
						Thread.sleep(intervalleRefresh);
						if (!isInterrupted()) {
							// run is called directly rather than start, so the carrying thread's
							// body executes on this manager thread. A new carrying thread, with
							// new runnables, is created every round.
							CustomActivity.this.getRefreshThreadCarrying().run();
						}
						else {
							break;
						}
	                }
						
				} catch (final InterruptedException e) {
	                // An interrupt during either sleep ends the loop. Re-setting the flag keeps
	                // the interrupted status visible after run returns.
	                Thread.currentThread().interrupt();
	            }
			}
		};
	}

	@Override
	public abstract Thread getRefreshThreadCarrying();
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(name,"onStart");
		
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefAvis.edit();
	    Log.d("Main", "Nombre d'utilisation : " + (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1));
	    // Increments the stored use count on every start, for example from 4 to 5. commit writes
	    // it synchronously.
	    editor.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
	    
	    editor.commit();
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(name,"onResume");
		Cache.checkLocaleApp(this);
		
		FlurryAgent.onPageView();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(name,"onPause");
		refreshManager.stopManager();
	}
	
	/**
	 * Builds a centred row with the warning icon and the subclass's message text. It reads message
	 * when called, so message must be set before the first no-data display.
	 */
	protected View getNoDataView(){
		RelativeLayout rL = new RelativeLayout(this);
	    rL.setPadding(5,0,0,0);
	    ImageView notif = new ImageView(this);
	    		  notif.setBackgroundResource(R.drawable.warning);  
	    LinearLayout title = new LinearLayout(this);
	    TextView textview = new TextView(this);
	             textview.setTextAppearance(this, R.style.textBlancGras);
	             textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
	             textview.setText(message);
	             textview.setGravity(Gravity.CENTER);
	    rL.setGravity(Gravity.CENTER);
	    
	    title.addView(notif);
	    title.addView(textview);
	    rL.addView(title);
	    return rL;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(name,"onKeyDown");
		// The back key returns false without reaching the superclass, so Activity's own back
		// handling in onKeyDown is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
        	return false; 
        }
		return super.onKeyDown(keyCode,event);
	}
	

	/**************************************** FICHE MATCH *****************************************/
	public void startFicheMatchActivity(Match match){
		Intent intent = new Intent(this, FicheMatchActivity.class);
        intent.putExtra("sport", sport.getId());
        // putExtra accepts an object only through its Serializable or Parcelable overloads, so
        // Match must be one of these.
        intent.putExtra("match", match);
        startActivity(intent);
	}
	/**********************************************************************************************/
	
}

/*
 * Application object: it sets up crash reporting, creates the favourites database helper, names
 * FootManager as the home activity and closes the database on terminate.
 */
package com.valrerex.livefootball;

import android.util.Log;

import com.valrerex.livefootball.bdd.DataBaseFavoritesHelper;

import greendroid.app.GDApplication;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey="YOUR_ACRA_FORM_KEY")
public class FootEnDirect extends GDApplication {
	
	private DataBaseFavoritesHelper dataFavoritesHelper;

	public void onCreate() {
		// Crash reporting is set up before super.onCreate so failures later in startup can be
		// reported.
		ACRA.init(this);
		super.onCreate();
		dataFavoritesHelper = new DataBaseFavoritesHelper(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getHomeActivityClass() {
		return FootManager.class;
	}
	
	@Override
	public void onTerminate() {
		Log.d("ValreRexApplication","onTerminate");
		closeDataBaseFavorites();
		super.onTerminate();
	}
	
	public DataBaseFavoritesHelper getDataFavoritesHelper() {
    	// The helper is recreated if missing and opened if closed before it is returned.
    	if(dataFavoritesHelper == null) {
    		dataFavoritesHelper = new DataBaseFavoritesHelper(FootEnDirect.this);
    	}
    	if(!dataFavoritesHelper.isOpen()){
    		dataFavoritesHelper.open();
    	}
		return dataFavoritesHelper;
	}
	
	private void closeDataBaseFavorites(){
		dataFavoritesHelper.close();
	}
}

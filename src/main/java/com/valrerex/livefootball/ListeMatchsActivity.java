/*
 * Shows a list of football matches for one category in an expandable list, in either a results
 * mode or a predictions mode chosen by the "onglet" intent extra. onCreate picks the adapter,
 * title and navigation bar for that mode, and onResume logs the page view and starts the
 * RefreshManager. Each refresh goes through getRefreshThreadCarrying: a UI-thread step shows the
 * loading view, a worker thread fills listeMatch and sets incomplet, and a second UI-thread step
 * then shows an error toast or redraws through startDrawView. In results mode for today,
 * getRefreshThreadManager repeats that refresh every Cache.cacheValreRex.interval milliseconds,
 * and onPause calls refreshManager.stopManager().
 */
package com.valrerex.livefootball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListeMatchAdapter;
import com.valrerex.livefootball.adapter.ListePronoMatchFootAdapter;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.services.WebServices;
import com.valrerex.livefootball.views.NavigationView;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ListeMatchsActivity extends GDActivity implements RefreshActivity{

	/**
	 * Application instance, passed to loadMyFavorites before every fetch.
	 */
	private FootEnDirect application;

	/**
	 * Category filter from the intent, -1 when the extra is absent; it goes to every web service
	 * call and, in results mode, becomes the selected country.
	 */
	private long categorieId;
	/**
	 * Object held by the cache, so changes to idPaysSelectionne or dateResultatCourante are
	 * visible to anything else that reads Cache.cacheValreRex.football.
	 */
	private Sport sport;
	private String onglet;
	/**
	 * Written by the worker thread and read on the UI thread in startDrawView; null means no fetch
	 * has succeeded yet.
	 */
	private ArrayList <Match> listeMatch;
	/**
	 * Stays -1 when the extra is missing; then no adapter, sport or title is set in onCreate.
	 */
	private int ongletId;
	private MyExpandableListAdapter<Match> adapter;

	/**
	 * Set by the worker thread after each fetch, then read and reset by the UI step that follows
	 * it.
	 */
	private boolean incomplet;

	private RelativeLayout layout;
	private LinearLayout navigation;
	private NavigationView navigationLayout;
	private RefreshManager refreshManager;

	/**
	 * Fill-parent parameters used each time the loading overlay is added over the list.
	 */
	private RelativeLayout.LayoutParams params;

	private String title;

	/**
	 * Inflated once and then added and removed on each visible refresh.
	 */
	private View chargement;

	/**
	 * Created while the activity is built on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private final Handler uiThreadCallback = new Handler();

	private ExpandableListView listView;



	// Cycle de vie
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("ListeMatchActivity", "onCreate");

		// Requested before super.onCreate because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        
        getGDActionBar().setType(ActionBar.Type.Normal);
     
        setActionBarContentView(R.layout.view_simple);

        // Preferences, parameters and favourites are loaded only when the cache reports the
        // application is not yet loaded.
        if (!Cache.isApplicationLoaded()) {
			Cache.loadAppPreferences(this);
    		Cache.loadSTParameters(this);
            Cache.loadAllFavorites(this, (FootEnDirect)getApplication());

    	}
        
        layout = (RelativeLayout)findViewById(R.id.Content);
        navigation = ((LinearLayout)findViewById(R.id.Navigation));
        
        chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
        params  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // The manager gets one polling thread and one refresh thread from the two factory methods
        // below.
        refreshManager = new RefreshManager(getRefreshThreadManager(), getRefreshThreadCarrying());
        ongletId = getIntent().getIntExtra("onglet", -1);
        categorieId = getIntent().getLongExtra("categorieId", -1);
        application = (FootEnDirect)this.getApplication();
        if (ongletId!=-1) {
        	switch (ongletId) {
			case Constants.Onglet.RESULTAT:
				title = getString(R.string.resultat);
				onglet = Constants.Flurry.ONGLET_RESULTATS;

				// Stores the current time in the cache each time the results list is opened.
				Cache.cacheValreRex.deltaT = System.currentTimeMillis();

				sport = Cache.cacheValreRex.football;

				adapter= new ListeMatchAdapter(this, (FootEnDirect)getApplication(), new ArrayList<>(),new  ArrayList<>(), sport);
				// Set before NavigationView is built so that it receives the selected category;
				// onDestroy resets it to -1.
				sport.idPaysSelectionne = categorieId;
				navigationLayout  = new NavigationView(this, sport, refreshManager, ongletId);
				navigation.addView(navigationLayout);
				navigationLayout.showBoutonCalendrier();
				navigationLayout.setText(DataHelper.getDateValue(this, sport.dateResultatCourante));
			    // Only results mode can poll; predictions are loaded once per resume.
			    refreshManager.setThreadable(true);


				break;

			case Constants.Onglet.PRONOSTIC:
				title = getString(R.string.pronostics);
				onglet = Constants.Flurry.ONGLET_PRONOSTICS;
				sport = Cache.cacheValreRex.football;
				adapter= new ListePronoMatchFootAdapter(this, (FootEnDirect)getApplication(), new ArrayList<>(),new  ArrayList<>());
			    refreshManager.setThreadable(false);
				break;
				
			default:
				break;
			}
        }

        // Built after the switch so that it receives the adapter chosen for the mode.
        listView = new ExpandableListView(this);
        listView.setAdapter(adapter);
        listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
        listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
        listView.setCacheColorHint(Color.TRANSPARENT);
        
        layout.addView(listView);
        
        getGDActionBar().setTitle(title);
        

    }



	@Override
	protected void onStart() {
		Log.d("ListeMatchActivity", "onStart");

		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d("ListeMatchActivity", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("ListeMatchActivity", "onResume");
		super.onResume();

		HashMap<String,String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, onglet+" - "+Constants.Flurry.LISTE_DES_MATCHS);
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " "+getString(R.string.football), parameterKey); 
		FlurryAgent.onPageView();
		
		Cache.checkLocaleApp(this);
		
		// When the results view follows today, the current date is reset to today's formatted date
		// before the first fetch.
		if (ongletId == Constants.Onglet.RESULTAT && sport.isTodayResultat()) {
			sport.dateResultatCourante = DataHelper.dateFormat.format(new Date());
		}

		// Visible mode makes the next refresh show the overlay and do a full fetch instead of an
		// in-place update.
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
		// Polling starts only in results mode, with threadable set, when the view shows today.
		if (refreshManager.isThreadable() && ongletId == Constants.Onglet.RESULTAT && sport.isTodayResultat()) refreshManager.startThreadManager();
	}

	@Override
	protected void onDestroy() {
		// Clears the category selection on the cached sport object.
		sport.idPaysSelectionne = -1L;
		super.onDestroy();

	}
	@Override
	protected void onStop() {
		Log.d("ListeMatchActivity", "onStop");
		super.onStop();
	}

	// Interface refresh
	@Override
	public Thread getRefreshThreadManager(){
		// Sleeps for the cache interval, then calls the carrying thread's run() on this thread,
		// which only posts to the UI handler. An interrupt during sleep lands in the catch outside
		// the loop, which restores the flag and ends the thread.
		return new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Log.d("ListeMatchActivity", "Thread sleep :"+Cache.cacheValreRex.interval);
						Thread.sleep(Cache.cacheValreRex.interval);
						// Skips the refresh when the interrupt arrived after the sleep had ended.
						if (!isInterrupted()) getRefreshThreadCarrying().run();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
	}

	@Override
	public Thread getRefreshThreadCarrying(){
		// Three stages: run() posts runInUIThreadStartWS, which starts a worker thread, and the
		// worker posts runInUIThread when its fetch ends.
		return new Thread() {
			// Final stage: removes the overlay, then shows the error toast or redraws, and clears
			// visible so later polls run without the overlay.
			final Runnable runInUIThread = new Runnable() {
				@Override
				public void run() {
					layout.removeView(chargement);
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
					}else{
						startDrawView();
					}
					refreshManager.setVisible(false);

				}
			};
			final Runnable runInUIThreadStartWS = new Runnable() {
				@Override
				public void run() {
					// The overlay is removed before it is added again, because addView throws if
					// the view still has a parent.
					if (refreshManager.isVisible()) {
						layout.removeView(chargement);
						layout.addView(chargement, params);
						layout.invalidate();
					}

					// The network calls run off the main thread; only the result is posted back.
					new Thread(){
						@Override
						public void run() {
							Log.d("ListeMatchActivity", "loadFavorites");

							// Favourites are reloaded before every fetch.
							Cache.cacheValreRex.loadMyFavorites(application,sport);

							switch (ongletId) {
							case Constants.Onglet.RESULTAT:
								// A background poll with a list already loaded updates it in
								// place. Otherwise a full fetch is made for the current date, for
								// example on the first resume, where visible is true and the last
								// argument is false.
								if (listeMatch != null && !refreshManager.isVisible()) {
									WebServices.refreshListeDesMatchs(listeMatch, sport.id, Cache.cacheValreRex.idLangue, '0', categorieId);
								}else{
									listeMatch = WebServices.getListeDesMatchs(sport.id, Cache.cacheValreRex.idLangue, '0', categorieId, sport.dateResultatCourante, !(refreshManager.isVisible()));
								}
								break;
							case Constants.Onglet.PRONOSTIC:
								// Predictions are fetched for every category with -1L, then
								// filtered by categorieId and sorted by championship order.
								ArrayList <Match> liste =  WebServices.getListeDesMatchsPronostics(sport.id, -1L, Cache.cacheValreRex.idLangue);
								if (liste != null) {
									// If the fetch returns null, listeMatch keeps its previous
									// value.
									listeMatch = DataHelper.getListeMatchForCategorie(categorieId, liste,sport.id);
									if (listeMatch != null) Collections.sort(listeMatch, new ComparatorMatchByOrdreChamp());
								}
								break;

							default:
								break;
							}

							// After an in-place refresh listeMatch stays non-null, so only a
							// failed full fetch counts as incomplete.
							incomplet = listeMatch == null;
							uiThreadCallback.post(runInUIThread);
						}
					}.start();
				}
			};
			@Override
			public void run() {
				// Only posts to the UI thread, so calling it from the polling thread is quick.
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}

	// les parties visuelles
	private void startDrawView() {
		// A null list draws nothing, since the error toast was already shown; an empty list closes
		// the activity.
		if (listeMatch != null) {
			if (listeMatch.size()>0){
			// The adapter is cleared and refilled in championship order on every redraw.
			adapter.clear();
			Collections.sort(listeMatch,new ComparatorMatchByOrdreChamp());

			for (Match match:listeMatch){
				adapter.addItem(match);
			}
			
			if (adapter.getGroupCount()>0) {
				// Every group is expanded, so each championship shows its matches without a tap.
				for (int j =0; j<adapter.getGroupCount(); j++){
					listView.expandGroup(j);
				}
			}
			
			adapter.notifyDataSetChanged();
			Log.d("ListeMatchsActivity", "Adapter Notified");

			}else{
				finish();
			}
		}


	}

	/**
	 * Opens the match detail screen with the sport id and the tapped match.
	 */
	public void startFicheMatchActivity(Match match) {
		Intent fiche = new Intent(ListeMatchsActivity.this, FicheMatchActivity.class);
		fiche.putExtra("sport", sport.getId());
		fiche.putExtra("match",match);
		startActivity(fiche);
	}

	public void notifyRefreshError() {
		Toast.makeText(this, getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onPause() {
		Log.d("ListeMatchActivity", "onPause");
		super.onPause();
		// Stops polling while the activity is hidden; onResume starts it again.
		refreshManager.stopManager();
	}


	// les menus
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The result of the parent call is returned unchanged after the items are added.
		boolean resu=super.onCreateOptionsMenu(menu);

		MenuItem inviter;
		MenuItem commenter;
		MenuItem parametre;
		MenuItem aPropos;

		// The third argument sets display order: modifier 1, parametres 2, inviter 3, commenter 4,
		// aPropos 6, bug report 7.
		inviter = menu.add(Menu.NONE,Constants.itemMenu.inviter, 3, R.string.menu_inviter);
		commenter= menu.add(Menu.NONE,Constants.itemMenu.commenter, 4, R.string.menu_commenter);    
		parametre= menu.add(Menu.NONE,Constants.itemMenu.parametres, 2, R.string.menu_parametre);    
		aPropos = menu.add(Menu.NONE,Constants.itemMenu.aPropos, 6, R.string.app_name);    
		menu.add(Menu.NONE,Constants.itemMenu.modifier, 1, getString(R.string.modifier)).setIcon(R.drawable.onglet_favori);
		menu.add(Menu.NONE,Constants.itemMenu.signalerBug, 7, getString(R.string.sujet_email_bug)).setIcon(android.R.drawable.ic_menu_help);

		inviter.setIcon(android.R.drawable.ic_menu_share);
		parametre.setIcon(android.R.drawable.ic_menu_preferences);
		aPropos.setIcon(android.R.drawable.ic_menu_info_details);
		commenter.setIcon(android.R.drawable.ic_menu_edit);

		return (resu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		HashMap<String,String> parameterKey = new HashMap<String, String>();

		switch (item.getItemId()) {
		case Constants.itemMenu.modifier:
			Intent gestion = new Intent(ListeMatchsActivity.this, GestionFavoris.class);
			gestion.putExtra("sport", sport.id);
			// Opens favourites management for a result handled in onActivityResult.
			startActivityForResult(gestion,Constants.Action.GESTION_FAVORIS);
			return(true);
		case Constants.itemMenu.parametres:
			parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
			FlurryAgent.onEvent(Constants.Flurry.PARAMETRES, parameterKey);
			Intent intent = new Intent(ListeMatchsActivity.this,Parametres.class);
			intent.putExtra("sport",sport.id);
			startActivity(intent);
			return(true);
		case Constants.itemMenu.aPropos:
			Intent aProposIntent = new Intent(this, WebViewActivity.class);
			String url = "http://www.app-vendor.example/mobile/about_foot.php?";
			// The LCID parameter is added only when idLangue is not 1036; for example idLangue 2
			// gives a URL ending in "?LCID=2", while 1036 leaves a bare "?".
			if (Cache.cacheValreRex.idLangue != 1036) url = url+"LCID="+Cache.cacheValreRex.idLangue;
			Log.d("url","http://www.app-vendor.example/mobile/about_foot.php?lcid="+Cache.cacheValreRex.idLangue);
			aProposIntent.putExtra("URL",url);
			startActivityForResult(aProposIntent,1202);
			return true;

		case Constants.itemMenu.commenter:
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			// Opens the store page built from this application's package name.
			marketIntent.setData(Uri.parse("http://market.android.com/details?id=" + getApplicationContext().getPackageName()));
			startActivity(marketIntent);
			return(true);

		case Constants.itemMenu.inviter:
			// The share dialog is posted with no delay, so it opens after the menu selection has
			// returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					final Dialog dialog = new Dialog(ListeMatchsActivity.this);
					dialog.setContentView(R.layout.custom_dialog_sn);
					dialog.setTitle(R.string.menu_inviter);
					// Buttons image2, image3 and image1 open sharing by Facebook, email and
					// Twitter; each one logs a Flurry event and closes the dialog.
					Button facebook = (Button)dialog.findViewById(R.id.image2);
					facebook.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							HashMap<String,String> parameterKey = new HashMap<String, String>();
							parameterKey.put(Constants.Flurry.Action, Constants.Flurry.BOUTON_FACEBOOK);
							FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT,parameterKey);
							Intent facebookIntent = new Intent(ListeMatchsActivity.this, FacebookCall.class);
							facebookIntent.putExtra("message", getString(R.string.text_facebook));
							startActivityForResult(facebookIntent, 1202);
							dialog.cancel();
						}
					});

					Button mail = (Button)dialog.findViewById(R.id.image3);
					mail.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							HashMap<String,String> parameterKey = new HashMap<String, String>();
							parameterKey.put(Constants.Flurry.Action,Constants.Flurry.BOUTON_MAIL);
							FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT,parameterKey);
							Intent webMail = new Intent(android.content.Intent.ACTION_SEND);
							webMail.setType("plain/text");
							webMail.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.sujet_email));
							// The email text is formatted with "<br>" as its argument inside an
							// HTML body, then turned into styled text by Html.fromHtml.
							webMail.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml("<html><head></head><body>"+String.format(getString(R.string.email_text),"<br>")+"</body></html>"));
							startActivityForResult(webMail, 1202);
							dialog.cancel();
						}
					});

					Button twitter = (Button)dialog.findViewById(R.id.image1);
					twitter.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							HashMap<String,String> parameterKey = new HashMap<String, String>();
							parameterKey.put(Constants.Flurry.Action,Constants.Flurry.BOUTON_TWITTER);
							FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT,parameterKey);

							Intent twitterIntent = new Intent(ListeMatchsActivity.this, WebViewActivity.class);
							Log.d("Url Twitter","http://www.share-service.example/twitter/fed/index.php?locale="+Cache.cacheValreRex.idLangue);
							twitterIntent.putExtra("URL","http://www.share-service.example/twitter/fed/index.php?locale="+Cache.cacheValreRex.idLangue);
							twitterIntent.putExtra("action", "twitter");
							startActivityForResult(twitterIntent, 1202);
							dialog.cancel();
						}
					});
					dialog.show();
				}}, 0); 
			return(true);

		case Constants.itemMenu.signalerBug:
			parameterKey.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
			FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT,parameterKey);

			// The bug report sets a fixed recipient and subject and leaves the body empty.
			String[] mail = {"android@app-vendor.example"};
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("plain/text");
			Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug));
			Email.putExtra(Intent.EXTRA_EMAIL, mail);
			startActivity(Email);
			return (true);
		}

		// Returns false for item ids not handled here.
		return false;      
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the favourites request code with RESULT_OK shows a toast; results for request code
		// 1202 are not handled.
		if (requestCode == Constants.Action.GESTION_FAVORIS) {
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, R.string.erreur_actualisation, Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Lets the user review the saved favourites for the football sport held in the shared cache, mark
 * some of them, and remove them locally and through C2DMReceiver.notifAction. onCreate builds the
 * expandable list from the cache. The Valider button starts a background thread that sends one
 * notification per removal, or one per whole category. The menu and its confirmation dialog clear
 * every favourite in one call. A local removal happens only after its notification succeeds; any
 * failure sets erreurNotifAction, which decides the result code returned to the caller.
 */
package com.valrerex.livefootball;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListeFavorisAdapter;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

import java.util.HashMap;

/**
 * Activity state is filled in onCreate and read later by the click, menu and deletion-thread code,
 * so none of these paths may run before onCreate.
 */
public class GestionFavoris extends GDActivity implements View.OnClickListener {
	private Sport sport;
	
	/**
	 * Stays null when the cache has no favourites, because then no list is built.
	 */
	private ListeFavorisAdapter favoritesAdapter;
	
	private RelativeLayout layout;
	
	private Button validerButton;
	
	private FootEnDirect application;
	
	private ProgressDialog myProgressDialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the deletion thread run on the UI thread.
	 */
	private Handler uiThreadCallback = new Handler();
	
	/**
	 * Set by the deletion thread or by clearAllFavoris whenever a notification fails, and read by
	 * the UI runnable to choose the result code.
	 */
	private boolean erreurNotifAction;
	
	private String message;
	
    @Override
	protected void onStart()
	{
		super.onStart();
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, Constants.Flurry.GESTION_DES_FAVORIS);
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
		
		// Pour l'avis utilisateur
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		// Adds one to the stored usage counter each time the activity starts, not each time it is
		// created, so returning from another screen also counts.
		SharedPreferences.Editor editor = prefAvis.edit();
		
		Log.d("Main", "Nombre d'utilisation : " + (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0)+1));
		editor.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0)+1);
		editor.commit();
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		FlurryAgent.onPageView();
	}

    @Override
	protected void onStop()
	{
		super.onStop();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must come before super.onCreate and before any content view is set, or the window
    	// feature request is rejected.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.view_gestion_favoris);
        layout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
        
        getGDActionBar().setType(ActionBar.Type.Normal);
        getGDActionBar().setTitle(getString(R.string.modifier));
        
        sport = Cache.cacheValreRex.football;
        message = getString(R.string.pas_favoris_football);
        validerButton = (Button)findViewById(R.id.Valider);
        validerButton.setOnClickListener(this);
        
        // Uses getApplication() directly because the application field is only assigned after this
        // call.
        getModifyFavoritesView();
        
        application = (FootEnDirect)getApplication();
    }
    
    private void getModifyFavoritesView()
	{
		// Refreshes sport.listeFavoris, so the emptiness check below sees the stored favourites
		// rather than an older list.
		Cache.cacheValreRex.loadMyFavorites((FootEnDirect)getApplication(), sport);
		
		if (sport.listeFavoris != null && sport.listeFavoris.size() > 0) {
			ExpandableListView listView = new ExpandableListView(this);
			favoritesAdapter = new ListeFavorisAdapter(this, sport.id);
			
			for (MyFavoris favoris : sport.listeFavoris) {
				favoritesAdapter.addItem(favoris);
			}
			
			listView.setAdapter(favoritesAdapter);
			
			// Déplier les groupes.
			for (int i = 0; i < favoritesAdapter.getGroupCount(); i++)
			{
				// Every group is expanded so that all favourites show without a tap.
				listView.expandGroup(i);
			}
			
			// Setting a drawable here replaces the default expand and collapse arrow on each group
			// header.
			listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
			listView.setCacheColorHint(Color.TRANSPARENT);

			if (favoritesAdapter.getGroupCount() == 0){
				((RelativeLayout)findViewById(R.id.root)).removeAllViews();
				// This local layout hides the field of the same name; the list below is still
				// added to the field's RelativeLayout from onCreate.
				RelativeLayout layout = new RelativeLayout(this);
				layout.setBackgroundResource(R.drawable.fond_foot);
				
				message = getString(R.string.pas_favoris_football);
				
				ImageView image = new ImageView(this);
				image.setBackgroundResource(R.drawable.warning);
				
				LinearLayout linearLayout = new LinearLayout(this);
				
				TextView text = new TextView(this);
				text.setTextAppearance(this, R.style.textNoirGras);					
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				text.setText(message);
				text.setGravity(Gravity.CENTER);
				
				layout.setGravity(Gravity.CENTER);
				
				linearLayout.addView(image);
				linearLayout.addView(text);
				
				layout.addView(linearLayout);
				validerButton.setVisibility(View.INVISIBLE);
				((RelativeLayout)findViewById(R.id.root)).addView(layout);
			}
			
			validerButton.setVisibility(View.VISIBLE);
			layout.addView(listView);
		} else {
			// Replaces the whole content view, so the button and layout found in onCreate are no
			// longer on screen and favoritesAdapter stays null.
			setActionBarContentView(R.layout.favoris_vide_football_higher);
		}
	}
    
    private void deleteFavoris() {
    	// Does nothing when the adapter holds no favourites, so no dialog or thread is started.
    	if (favoritesAdapter.getChildren().size() > 0) {
	    	// Not cancelable, so the user cannot leave while notifications are being sent.
	    	myProgressDialog = ProgressDialog.show(GestionFavoris.this, "", getString(R.string.chargement), true, false);
			//show the spinning wheel while loading
			myProgressDialog.show();
			
	    	final Runnable runInUIThread = new Runnable(){
				public void run(){					
					myProgressDialog.dismiss();
					// The caller gets RESULT_OK when at least one notification failed and
					// RESULT_FIRST_USER when all succeeded.
					setResult((erreurNotifAction) ? RESULT_OK : RESULT_FIRST_USER);
					finish();
				}
			};
			// Notifications go out on a worker thread; the UI is touched only through
			// uiThreadCallback at the end.
			new Thread() {
	            public void run()
	            {
	            	// For each type, the flag stays true only while every favourite of that type
	            	// is marked deleted, and the counter records whether that type occurs at all.
	            	boolean isMatchDeleted = true, isEquipeDeleted = true, isChampDeleted = true;
	            	int nbFavorisMatch = 0, nbFavorisChamp = 0, nbFavorisEquipe = 0;
	            	
	            	// 1100 : équipe, 1101 : match, 1102 : championnat
	            	for (MyFavoris favoris : favoritesAdapter.getChildren()) {
	            		switch(favoris.getType()) {
	            		case Constants.TypeFavoris.match:
	            			nbFavorisMatch++;
	            			if (!favoris.isDeleted())
	            				isMatchDeleted = false;
	            			break;
	            		case Constants.TypeFavoris.championnat:
	            			nbFavorisChamp++;
	            			if (!favoris.isDeleted())
	            				isChampDeleted = false;
	            			break;
	            		case Constants.TypeFavoris.equipe:
	            			nbFavorisEquipe++;
	            			if (!favoris.isDeleted())
	            				isEquipeDeleted = false;
	            			break;
	            		default:
	            			break;
	            		}
	            	}
	            	
	            	// The single full clear is used only when all three types are present and
	            	// fully marked. For example, two matches both marked and three teams all
	            	// marked, with no championship, go to the per-type branches because
	            	// nbFavorisChamp is 0.
	            	if (isMatchDeleted && nbFavorisMatch > 0 && isEquipeDeleted && nbFavorisEquipe > 0 && isChampDeleted && nbFavorisChamp > 0) {
	            		clearAllFavoris();
	            	} else {
						if (nbFavorisMatch > 0) {
							if (isMatchDeleted) {
								// If every match is marked, one bulk notification without an id
								// replaces the per-match calls.
								if (C2DMReceiver.notifAction(GestionFavoris.this, "uam", sport.id, null, null)) {
									application.getDataFavoritesHelper().deleteAllMatchsFavoris(sport.id);
								}
								else {
									erreurNotifAction = true;
								}
							} else {
								// Otherwise, each marked match gets its own notification with its
								// id under the key "mid". Unmarked matches and other types are
								// skipped.
								for (MyFavoris favoris : favoritesAdapter.getChildren()) {
			            			if (!favoris.isDeleted() || favoris.getType() != Constants.TypeFavoris.match) {
			            				continue;
			            			}
			            			
									if (C2DMReceiver.notifAction(GestionFavoris.this, "um", sport.id, "mid", Long.toString(favoris.getId()))) {
										// Matches are removed with deleteMatchFavoris, while
										// championships and teams below use deleteFavoris.
										application.getDataFavoritesHelper().deleteMatchFavoris(favoris.getId());
									}
									else {
			            				erreurNotifAction = true;
			            			}
									
			            		}
							}
						}
						
						if (nbFavorisChamp > 0) {
							if (isChampDeleted) {
			                	// Same pattern as for matches: one bulk call when all
			                	// championships are marked, otherwise one call per marked
			                	// championship with key "cid".
			                	if (C2DMReceiver.notifAction(GestionFavoris.this, "uac", sport.id, null, null)) {
			                		application.getDataFavoritesHelper().deleteAllChampsFavoris(sport.id);
			                	}
			                	else {
			                		erreurNotifAction = true;
			                	}
			            	} else {
			            		for (MyFavoris favoris : favoritesAdapter.getChildren()) {
			            			if (!favoris.isDeleted() || favoris.getType() != Constants.TypeFavoris.championnat) {
			            				continue;
			            			}
			            			
			            			if (C2DMReceiver.notifAction(GestionFavoris.this, "uc", sport.id, "cid", Long.toString(favoris.getId()))) {
			                			application.getDataFavoritesHelper().deleteFavoris(favoris.getId());
			            			}
			            			else {
			            				erreurNotifAction = true;
			            			}
			            		}
			            	}
						}
						
						if (nbFavorisEquipe > 0) {
							if (isEquipeDeleted) {
			                	// Same pattern for teams, with the per-item id under key "eid".
			                	// For example, three teams with one marked give one "ue" call.
			                	if (C2DMReceiver.notifAction(GestionFavoris.this, "uae", sport.id, null, null)) {
			                		application.getDataFavoritesHelper().deleteAllEquipesFavoris(sport.id);
			                	}
			                	else {
			                		erreurNotifAction = true;
			                	}
			            	} else {
			            		for (MyFavoris favoris : favoritesAdapter.getChildren()) {
			            			if (!favoris.isDeleted() || favoris.getType() != Constants.TypeFavoris.equipe) {
			            				continue;
			            			}
			            			
			            			if (C2DMReceiver.notifAction(GestionFavoris.this, "ue", sport.id, "eid", Long.toString(favoris.getId()))) {
			                			application.getDataFavoritesHelper().deleteFavoris(favoris.getId());
			            			}
			            			else {
			            				erreurNotifAction = true;
			            			}
			            		}
			            	}
						}
	            	}

	            	// Reloads the cache after the removals so that sport.listeFavoris matches the
	            	// stored rows, including those kept because their notification failed.
	            	Cache.cacheValreRex.loadMyFavorites(application, sport);
					// Posting through the Handler moves the dismiss, setResult and finish to the
					// UI thread after all notifications have been sent.
					uiThreadCallback.post(runInUIThread); 
	            }
	        }.start();
    	}
    }
    
    /**
     * This is called from the deletion thread and from the dialog on the UI thread. On failure,
     * neither the tables nor the in-memory list are touched; a toast is shown and the error flag
     * is set.
     */
    protected void clearAllFavoris() {
    	// A single notification covers every type for this sport. Both local tables are emptied
    	// only when it succeeds.
    	if (C2DMReceiver.notifAction(GestionFavoris.this, "uas", sport.id, null, null)) {
			application.getDataFavoritesHelper().viderTable(sport.id);
			application.getDataFavoritesHelper().viderTableMatch(sport.id);
			// Clears the in-memory list too, so the cached copy agrees with the emptied tables
			// without a reload.
			if (sport.listeFavoris != null)
				sport.listeFavoris.clear();
		}
    	else {
    		erreurNotifAction = true;
    		// Peut être appelé depuis un thread d'arrière-plan
    		runOnUiThread(new Runnable() {
    			public void run() {
    				Toast.makeText(GestionFavoris.this, getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
    			}
    		});
    	}
	}
    
    public void onClick(View v) {
		// Only the Valider button is handled; other views that might share this listener are
		// ignored.
		switch(v.getId()) {
	    	case R.id.Valider:
	    		deleteFavoris();
	    		break;
	    	
	    	default:
	    		break;
    	}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean resu = super.onCreateOptionsMenu(menu);
    	
    	// The menu id must match the case in applyMenuChoice.
    	menu.add(Menu.NONE, Constants.itemMenu.supprimer, 1, getString(R.string.tout_supprimer)).setIcon(android.R.drawable.ic_menu_delete);
    	
    	return resu;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	// Falls back to the superclass only when applyMenuChoice reports the item as unhandled.
    	return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
    
    @SuppressWarnings("deprecation")
	private boolean applyMenuChoice(MenuItem item)
	{
		// Starts true and is reset only in the default case, so any item other than the delete
		// entry is passed on to the superclass.
		boolean result = true;
		
		switch (item.getItemId())
		{
			case Constants.itemMenu.supprimer:
			{
				createDialog();
				break;
			}
			default:
			{
				result=false;
			}
		}
		return result;
	}
    
    @SuppressWarnings("deprecation")
	protected void createDialogSupprimer() {
    	// Builds the same Yes or No confirmation as createDialog, with the same clear-and-finish
    	// action.
    	AlertDialog.Builder builder = new AlertDialog.Builder(GestionFavoris.this);
		builder.setMessage(getString(R.string.tout_supprimer_oui_non))
		    	.setTitle(getString(R.string.tout_supprimer))
		    	.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						clearAllFavoris();
						dialog.cancel();
						finish();
					}
				})
		    	.setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }

    /**
     * Opened from the delete menu entry.
     */
    protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GestionFavoris.this);
    	builder.setMessage(getString(R.string.tout_supprimer_oui_non))
    	    	.setTitle(getString(R.string.tout_supprimer))
    	    	.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					// Runs the clear on the UI thread, including its notification call. finish
    					// follows whether the call succeeded or not, and setResult is not called,
    					// so the caller receives the default result.
    					clearAllFavoris();
    					dialog.cancel();
    					finish();
    				}
    			})
    	    	.setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    				}
    			});
    	AlertDialog alertDialog = builder.create();
    	alertDialog.show();
	}
}

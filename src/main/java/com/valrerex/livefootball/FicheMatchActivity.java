/*
 * Shows one match's detail screen: a header with teams and score and a tab controller whose tabs
 * come from the match data. The match arrives either serialized in the intent or, when a "matchId"
 * extra is set, as a bare id whose data is fetched first. onResume starts the carrying thread,
 * which posts runInUIThreadStartWS; a worker then fetches the match info and sheet and posts
 * runInUIThreadEndWS to update header and tabs, or runInUIThreadGoToMainActivity to close the
 * screen when no match could be loaded. After each successful load checkRefreshState starts the
 * periodic manager unless the match's refresh time is zero, and onPause stops both this manager
 * and the tab controller's.
 */
package com.valrerex.livefootball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;
import com.valrerex.livefootball.views.HeaderFicheMatch;
import com.valrerex.livefootball.views.OngletFicheMatchController;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FicheMatchActivity extends GDActivity implements RefreshActivity {
	private HeaderFicheMatch header;
	/**
	 * Built when the activity is created on the UI thread, so runnables posted through it from
	 * worker threads run on the UI thread.
	 */
	private volatile Handler uiThreadCallback = new Handler();
	private View chargement;
	private ViewGroup.LayoutParams params;
	private Match match;
	private OngletFicheMatchController ongletsController;
	/**
	 * True from onResume until the first end runnable, which uses it to start the tab controller's
	 * own refresh once per resume.
	 */
	private boolean init;
	private FootEnDirect application;
	/**
	 * Holds the value returned by getFicheDeMatch; the end runnable treats true as a failed
	 * refresh and resets it.
	 */
	private boolean incomplet;
	private RefreshManager refreshManager;

	/**
	 * Stored in sport.currentTab when the screen is opened by id, so the title switch picks the
	 * app name.
	 */
	private static final int CONTEXT_NOTIFICATION = 10;
	/**
	 * Used both as the menu item id and as the request code for the share activity.
	 */
	private static final int MENU_FB_SHARE = 1202;

	private SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy"); // Date
																			// au
																			// format
																			// .../.../...
	private SimpleDateFormat dfHeure = new SimpleDateFormat("HH:mm");
	private Sport sport;
	/**
	 * True while match holds only an id, so the worker fetches the full match info before the
	 * sheet.
	 */
	private boolean matchDataEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The shared cache is created here when no earlier activity has set it, so the rest of
		// onCreate can read from it.
		if (Cache.cacheValreRex == null) {
			Cache.cacheValreRex = new Cache(this);
		}
		// A window feature must be requested before super.onCreate sets up the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.fiche_match);
		refreshManager = new RefreshManager(getRefreshThreadManager(), getRefreshThreadCarrying());
		application = (FootEnDirect) getApplication();
		// Charge les préférences si l'application n'est pas encode chargée
		if (!Cache.isApplicationLoaded()) {
			Cache.loadAppPreferences(this);
			Cache.loadSTParameters(this);
			Cache.loadAllFavorites(this, (FootEnDirect) getApplication());
		}
		chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// On recupere le sport
		sport = Cache.cacheValreRex.football;
		// Affectation du match
		if (getIntent().getExtras().getInt("matchId", -1) == -1) {
			match = (Match) getIntent().getSerializableExtra("match");
			getGDActionBar().setType(ActionBar.Type.Normal);
		} else {
			match = new Match();
			match.setId(getIntent().getExtras().getInt("matchId", -1));
			matchDataEmpty = true;
			getGDActionBar().setType(ActionBar.Type.Empty);
			sport.currentTab = CONTEXT_NOTIFICATION;
		}

		header = (HeaderFicheMatch) this.findViewById(R.id.Header);
		header.setSport(sport);
		header.setMatch(match);
		header.setApplication((FootEnDirect) getApplication());
		// The header is first drawn with whatever the match holds now; for an id-only match it is
		// redrawn once the data arrives.
		header.loadView();
		header.initializeDataView();
		// Initialisation du controller
		ongletsController = (OngletFicheMatchController) this.findViewById(R.id.segment_text);
		ongletsController.setView((FrameLayout) this.findViewById(R.id.viewSousOnglet));
		// The tab list starts empty and is filled from match.getOnglets in the end runnable.
		ongletsController.setListe(new HashMap<>());
		ongletsController.setSport(sport);
		ongletsController.initOnglet();

		// The title follows the tab the user came from; an unknown value leaves the title unset.
		switch (sport.currentTab) {
		case Constants.Onglet.RESULTAT:
			getGDActionBar().setTitle(getString(R.string.resultat));
			break;
		case Constants.Onglet.DIRECT:
			getGDActionBar().setTitle(getString(R.string.direct));
			break;
		case Constants.Onglet.PRONOSTIC:
			getGDActionBar().setTitle(getString(R.string.pronostics));
			break;
		case Constants.Onglet.CLASSEMENT:
			getGDActionBar().setTitle(getString(R.string.classement));
			break;
		case Constants.Onglet.FAVORIS:
			getGDActionBar().setTitle(getString(R.string.favoris));
			break;
		case CONTEXT_NOTIFICATION:
			getGDActionBar().setTitle(getString(R.string.app_name));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Page Event
		HashMap<String, String> parameterKey;
		parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, Constants.Flurry.FICHE_MATCH);
		FlurryAgent.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
		// On récupere les préférences
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		SharedPreferences.Editor editPref = prefAvis.edit();
		// Nombre d'utilisation
		Log.d("Main", "Nombre d'utilisation : " + (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1));
		// The usage counter is bumped on each start, so the first start stores 1; commit writes it
		// to storage synchronously.
		editPref.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		editPref.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page Event automatique
		FlurryAgent.onPageView();
		Cache.checkLocaleApp(this);
		// On commence par démarrer le thread executant pour avoir une réponse
		// immédiate
		init = true;
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both managers are stopped so no periodic refresh is started from this class's managers
		// while the screen is paused.
		ongletsController.getRefreshManager().stopManager();
		refreshManager.stopManager();
	}

	private void checkRefreshState() {
		// A refresh time of zero means the match needs no further updates, so periodic refresh
		// stops.
		if (match.getTimeRefresh() == 0) {
			refreshManager.stopManager();
		} else {
			startLoading();
		}
	}

	/**
	 * Demarage du manager
	 */
	private void startLoading() {
		// The check avoids starting a second manager thread when one is already running after a
		// refresh.
		if (!refreshManager.isThreadManagerAlive()) {
			refreshManager.startThreadManager();
		}
	}

	/**
	 * Redefinition du Thread Manager
	 */
	@Override
	public Thread getRefreshThreadManager() {
		return new Thread() {
			public void run() {
				try {
					// Attente initiale avant le premier appel au serveur
					Thread.sleep(10000);
					while (!isInterrupted()) {
						// Attente du temps de rafraichissement
						if (match.getTimeRefresh() <= Cache.cacheValreRex.interval) {
							Thread.sleep(Cache.cacheValreRex.interval);
						} else {
							Thread.sleep(match.getTimeRefresh());
						}
						Log.d("FicheMatchActivity", "Thread.wait :" + Cache.cacheValreRex.interval);
						// Appel de la méthode de rafraichissement Callback
						if (!isInterrupted()) {
							// Each tick starts a fresh carrying thread, because a finished Thread
							// cannot be restarted.
							getRefreshThreadCarrying().start();
						}
					}
				} catch (InterruptedException e) {
					// Interruption ends the loop; the flag is set again so the thread's
					// interrupted state is not lost.
					Thread.currentThread().interrupt();
				}
			}
		};
	}

	/**
	 * Notification au user qu'une erreur de rafraichissement est survenue
	 */
	private void notifyRefreshError() {
		Toast.makeText(this, getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}

	/* Thread WS */
	private final Runnable runInUIThreadStartWS = new Runnable() {

		@Override
		public void run() {

			// The loading view is shown only for a visible refresh and is removed first so it is
			// never added twice.
			if (refreshManager.isVisible()) {
				getContentView().removeView(chargement);
				getContentView().addView(chargement, params);
				getContentView().invalidate();
			}
			new Thread() {
				@Override
				public void run() {
					Cache.cacheValreRex.loadMyFavorites(application, sport);
					if (matchDataEmpty) {
						// If this fetch returns null, match becomes null and the worker takes the
						// branch that closes the screen.
						match = WebServices.getInfoMatch(sport.id, match.getId(), Cache.cacheValreRex.idLangue, '0', null, !refreshManager.isVisible());
						if (match != null) {
							matchDataEmpty = false;
						}
					}
					if (match != null) {
						// A match in state 1 is fetched with the "1" argument; any other state
						// uses "0".
						if (match.getEtat() == 1) {
							incomplet = WebServices.getFicheDeMatch((FootEnDirect) getApplication(), sport.id, Cache.cacheValreRex.idLangue, "1", match,
									!refreshManager.isVisible());
						} else {
							incomplet = WebServices.getFicheDeMatch((FootEnDirect) getApplication(), sport.id, Cache.cacheValreRex.idLangue, "0", match,
									!refreshManager.isVisible());
						}
						uiThreadCallback.post(runInUIThreadEndWS);
					} else {
						uiThreadCallback.post(runInUIThreadGoToMainActivity);
					}
				}
			}.start();
		}
	};

	/* Thread Principal vers MainActivity */
	private final Runnable runInUIThreadGoToMainActivity = new Runnable() {

		@Override
		public void run() {
			getContentView().removeView(chargement);
			refreshManager.setVisible(false);
			refreshManager.stopManager();
			finish();
		}
	};

	/* Thread Principal */
	private final Runnable runInUIThreadEndWS = new Runnable() {

		@Override
		public void run() {
			// The loading view is removed and visibility cleared before either outcome, so later
			// refreshes run in the background.
			getContentView().removeView(chargement);
			refreshManager.setVisible(false);
			if (!incomplet) {
				header.setMatch(match);
				header.initializeDataView();
				header.redrawViewEntete();
				ongletsController.setMatch(match);
				ongletsController.getListe().clear();
				// Each entry's value is turned into a tab by getOngletFromId and stored under the
				// same key, replacing the list cleared just above.
				Iterator<Map.Entry<Integer, Integer>> iterator = match.getOnglets().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, Integer> e = iterator.next();
					ongletsController.getListe().put(e.getKey(), ongletsController.getOngletFromId(e.getValue()));
				}
				ongletsController.notifyAllChanged();
				// Only the first load after a resume starts the tab controller's own refresh.
				if (init) {
					ongletsController.setRefreshState(false);
					ongletsController.getRefreshManager().startThreadExecutant();
				}
				// Decides from the freshly loaded refresh time whether the periodic manager keeps
				// running.
				checkRefreshState();
			} else {
				incomplet = false;
				notifyRefreshError();
			}
			// Cleared after both success and failure, so the tab controller is started at most
			// once per resume.
			init = false;
		}
	};

	@Override
	public Thread getRefreshThreadCarrying() {
		return new Thread() {
			@Override
			public void run() {
				// The carrying thread only hands the work to the UI thread, where the loading view
				// can be touched.
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}

	/* Création du menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item is added after whatever the superclass put in the menu, with order 3.
		final boolean bResult = super.onCreateOptionsMenu(menu);
		// Partage Facebook
		menu.add(Menu.NONE, MENU_FB_SHARE, 3, R.string.menu_inviter).setIcon(R.drawable.facebook_logo);

		return bResult;
	}

	/* Actions possible dans le menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
		Intent intent;
		// Page Event
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		switch (item.getItemId()) {
		case MENU_FB_SHARE:
			// Page Event
			parameterKey.put(Constants.Flurry.Action, Constants.Flurry.BOUTON_FACEBOOK);
			FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
			intent = new Intent(this, FacebookCall.class);
			String message = "";
			// Etat 3 : match termine
			if (match.getEtat() == 3) {
				// A finished match shares its final score read from the header; any other state
				// shares the kick-off date and time.
				message = String.format(getString(R.string.text_facebook_match_fin), match.getEquipe1().getNom() + " - " + match.getEquipe2().getNom(),
						header.scoreFinalJ1 + " - " + header.scoreFinalJ2);
			} else {
				message = String.format(getString(R.string.text_facebook_match), match.getEquipe1().getNom() + " - " + match.getEquipe2().getNom(),
						dfDate.format(match.getDebut()), dfHeure.format(match.getDebut()));
			}
			intent.putExtra("message", message);
			startActivityForResult(intent, MENU_FB_SHARE);
			break;
		default:
			// Returning false for other items leaves them unhandled by this activity.
			bResult = false;
			break;
		}
		return bResult;
	}
}

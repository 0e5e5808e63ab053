package com.valrerex.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListePronoPaysChampsAdapter;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorCategorieByOrdre;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Contient la liste des pays ayant des pronostics
 */
public class PronosticActivity extends CustomActivity {

	/**
	 * Adapter de la listView Contient toutes les informations de la listView
	 * (liste contenu de la listView)
	 */
	private MyExpandableListAdapter adapter;

	/**
	 * Booleen permettant de savoir si la valeur passé en parametre est
	 * complete(au WebServices, s'il manque un champ ou autre chose il doit
	 * terminer sa périodes une fois l'appel du webservice fini afin
	 * d'indiquer que le traitement pour le rafraichissement c'est mal passé)
	 */
	private boolean incomplet;

	private ExpandableListView listView;

	final Handler uiThreadCallback = new Handler();

	@Override
	protected void onStart() {
		super.onStart();
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(
				Constants.Flurry.Page,
				Constants.Flurry.ONGLET_PRONOSTICS + " - " + Constants.Flurry.LISTE_DES_PAYS);
		FlurryAgent
				.onEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football),
						parameterKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		idTab = Constants.Onglet.PRONOSTIC;
		name = "Pronostic";
		message = getString(R.string.pas_matchs_prono);

		sport = Cache.cacheValreRex.football;
		// The adapter starts empty and is only filled by startDrawView.
		adapter = new ListePronoPaysChampsAdapter(this,
				new ArrayList<Categorie>(), sport.id);

		listView = new ExpandableListView(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// We define the separateur
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		// We open all the groups(description groups)
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		// We remove the handler for the description groups
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				Log.d(name, "onGroupClick");
				// Returning true consumes the click, so groups cannot be collapsed by tapping.
				return true;
			}
		});

		// Periodic refresh is off. Data is loaded once per onResume through startThreadExecutant.
		refreshManager.setThreadable(false);
		navigation.removeAllViews();

	}

	/**
	 * Set the view in the root of the activity
	 * 
	 * @param view
	 *            the view to put
	 * @param noData
	 *            is it the noData view?
	 */
	private void setView(View view, boolean noData) {
		// A null view with noData false leaves the content empty.
		content.removeAllViews();
		if (view != null) {
			globalContent.setBackgroundColor(Color.WHITE);
			content.addView(view);
		} else if (noData) {
			content.addView(getNoDataView(), params);
		}
	}

	/**
	 * Retourne le thread executant si le manageur est en execution
	 */
	@Override
	public Thread getRefreshThreadCarrying() {
		// The executor thread only posts to the UI thread. That runnable shows the loading view
		// and starts the network thread, which posts the redraw. The network call never runs on
		// the main thread, and views are never touched off it.
		return new Thread() {

			final Runnable runInUIThread = new Runnable() {

				@Override
				public void run() {

					// On retire la vue de chargement
					content.removeView(chargement);

					// The flag is reset before reporting, so one failure is reported once. The
					// view is still redrawn from the previous list.
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
					}
					// on créé la vue
					startDrawView();

					// On vire l'image => nous avons finis de chargé et
					// l'utilisateur peut utiliser l'application comme bon lui
					// semble
					refreshManager.setVisible(false);
				}
			};

			final Runnable runInUIThreadStartWS = new Runnable() {
				@Override
				public void run() {
					if (refreshManager.isVisible()) {
						// A view may have only one parent, and adding it twice throws
						// IllegalStateException. Removing it first keeps a repeated refresh from
						// crashing.
						content.removeView(chargement);
						content.addView(chargement, params);
						content.invalidate();
					}
					new Thread() {

						@Override
						public void run() {

							ArrayList<Categorie> liste = WebServices
									.getPronosticsPays(
											sport.id,
											Cache.cacheValreRex.idLangue);

							// On failure the previous list in sport is kept unchanged.
							if (liste == null) {
								// L'appel du webservice a échoué
								incomplet = true;
							} else if (liste != null) {

								incomplet = false;
								sport.listePronosticPays = liste;
								// The list is sorted before it is posted, so startDrawView always
								// draws it in ComparatorCategorieByOrdre order.
								Collections.sort(sport.listePronosticPays,
										new ComparatorCategorieByOrdre());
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
	protected void onResume() {
		Log.d("PronosticActivity", "onResume");
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Onglet,
				Constants.Flurry.ONGLET_PRONOSTICS);
		FlurryAgent.onEvent(
				Constants.Flurry.SÉLECTION_D_UN_ONGLET + " " + "(" + getString(R.string.football) + ")",
				parameterKey);
		super.onResume();
		// Set before the executor starts, so the loading view is shown.
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
	}

	private void startDrawView() {
		adapter.clear();
		// An empty list shows the no-data view instead of the list.
		if (sport.listePronosticPays.size() != 0) {
			for (Categorie categorie : sport.listePronosticPays)
				adapter.addItem(categorie);
			// A synthetic "all matches" category with id -1 is appended last. Its counts are sums:
			// categories with 3 and 4 matches give 7.
			Categorie tous = new Categorie();
			tous.setId(-1);
			tous.setImg("football_item");
			tous.setLibelle(getString(R.string.tous_les_matchs));
			tous.setIdSport(sport.id);
			for (Categorie cat : sport.listePronosticPays) {
				tous.setMatchs(cat.getMatchs() + tous.getMatchs());
				tous.setMatchsLive(cat.getMatchsLive() + tous.getMatchsLive());
			}
			adapter.addItem(tous);
			adapter.notifyDataSetChanged();

			// We open all the groups
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}

			setView(listView, false);
		} else
			setView(null, true);

	}
}

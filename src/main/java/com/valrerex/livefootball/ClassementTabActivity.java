/*
 * Shows one competition's standings and fixtures in five tabs: general, home, away, form and
 * calendar. Each tab is an Onglet kept in a TreeMap by id and handed to a ClassementTabController.
 * Its WSLoader either draws from a list already held or starts a fetch. A fetch posts a UI
 * runnable that shows the loading view, starts a worker thread that loads favourites and calls
 * WebServices, then posts back to draw. The four standings tabs share one adapter, so each loader
 * sets its type and refills it. The public loadCalendar opens a wheel picker, and confirming it
 * replaces one calendar group's matches in the background.
 */
package com.valrerex.livefootball;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.adapter.ListeCalendrierAdapter;
import com.valrerex.livefootball.adapter.ListeCalendrierFootAdapter;
import com.valrerex.livefootball.adapter.ListeClassementFootAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorEquipeByHomeRules;
import com.valrerex.livefootball.comparator.ComparatorEquipeByPlace;
import com.valrerex.livefootball.comparator.ComparatorEquipeByVisitorRules;
import com.valrerex.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.valrerex.livefootball.entities.DateCalendrier;
import com.valrerex.livefootball.entities.Equipe;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;
import com.valrerex.livefootball.views.ClassementTabController;
import com.valrerex.livefootball.views.Onglet;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ClassementTabActivity extends GDActivity {
	/**
	 * Shared by the general, home, away and form tabs. Each loader sets the type constant
	 * (general, domicile, visiteur or forme) before refilling it, so the rows always belong to the
	 * tab that loaded last.
	 */
	private ListeClassementFootAdapter adapterClassement;
	private ExpandableListView listViewExterieur;
	private ExpandableListView listViewForme;
	private ExpandableListView listViewDomicile;
	private ClassementTabController ongletsController;

	private ExpandableListView listViewCalendrier;
	private ExpandableListView listViewGeneral;

	private RelativeLayout.LayoutParams params;

	private RelativeLayout content;
	private Sport sport;
	private long categorieId;
	/**
	 * Form table, fetched with a last argument of 1L. It is fetched only while null or empty, so a
	 * later visit to the form tab redraws it without a network call.
	 */
	private ArrayList<Equipe> listeForme;
	/**
	 * General standings, fetched with a last argument of 0. The home and away tabs sort this same
	 * list in place, so its order depends on which standings tab ran last.
	 */
	private ArrayList<Equipe> liste;

	/**
	 * Whole calendar, sorted by ComparatorMatchByOrdreChamp after each successful fetch. A failed
	 * fetch leaves the previous value in place.
	 */
	private ArrayList<Match> listeCalendrier;
	/**
	 * Matches for one calendar group. reloadSectionCalendar writes it on a worker thread, and its
	 * UI runnable reads it after the post.
	 */
	private ArrayList<Match> listeMatchCalendrier;

	private ListeCalendrierAdapter adapterCalendrier;
	/**
	 * Keyed by Onglet id. A TreeMap iterates in ascending id order when the entries are copied
	 * into the controller.
	 */
	private TreeMap<Integer, Onglet> mOnglet;

	/**
	 * Inflated once without a parent so it can be added to and removed from content repeatedly.
	 * Every add is preceded by a remove, because adding a view that already has a parent throws.
	 */
	private View chargement;

	/**
	 * Index of the calendar adapter group whose children reloadSectionCalendar replaces.
	 */
	private int groupeId;

	private ArrayList<DateCalendrier> listeDatesCalendrier;

	/**
	 * Header match of the group being picked. Its championship id, NBA flag and journée date drive
	 * both the picker and the reload request.
	 */
	private Match match;

	/**
	 * True while the wheel is being dragged, set by the scroll listener.
	 */
	private boolean scrolling = false;
	/** The calendar. */
	private WheelView calendar;
	/**
	 * Wheel position for the non-NBA picker, equal to the journée minus one. For example, a header
	 * at journée 12 starts the wheel at item 11. The wheel's change listener also updates it.
	 */
	private int valeurCalendrier;
	/**
	 * Keeps loadCalendar from opening a second picker. It is set while the dialog is open or the
	 * NBA date fetch is running, and cleared by either dialog button or by a failed fetch.
	 */
	private boolean active;
	private FootEnDirect application;
	/**
	 * NBA date string sent to getCalendrier on reload. It is set from the first fetched date and
	 * then from wheel changes, and it keeps its last value between pickers.
	 */
	private CharSequence datesNBA = "";
	private boolean isNBA;

	/**
	 * Journée number sent on reload. loadCalendar resets it to 1, and only a wheel change moves
	 * it.
	 */
	private int journeeSelectionne;

	/**
	 * Set by the calendar worker when getCalendrier returns null. The UI runnable reads it, clears
	 * it and shows the error toast instead of drawing.
	 */
	private boolean incomplet;
	/**
	 * Created on the main thread with the activity, so every runnable posted here runs on the UI
	 * thread. That is where the adapters and views are touched.
	 */
	private final Handler uiThreadCallback = new Handler();

	/**
	 * Construit les onglets du classement et du calendrier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		
		
		// -1 when the intent carries no category. The value goes unchanged into every WebServices
		// call below.
		categorieId = getIntent().getLongExtra("categorieId", -1);

		application = (FootEnDirect) getApplication();

		// On récupère les logos.
		String libellePays = getIntent().getStringExtra("libellePays");
		String imgPays = getIntent().getStringExtra("imgPays");

		// This activity always works with the cached football Sport; its id keys the fetches and
		// the favourites checks.
		sport = Cache.cacheValreRex.football;
		// Both adapters start empty and are filled only when a tab's loader draws.
		adapterClassement = new ListeClassementFootAdapter(ClassementTabActivity.this, (FootEnDirect) getApplication(),
				new ArrayList<>(), new ArrayList<>(), imgPays, libellePays, Constants.Classement.general);

		adapterCalendrier = new ListeCalendrierFootAdapter(ClassementTabActivity.this, (FootEnDirect) getApplication(),
				new ArrayList<>(), new ArrayList<>(), imgPays);

		this.setActionBarContentView(R.layout.calendrier);
		getGDActionBar().setType(ActionBar.Type.Normal);
		getGDActionBar().setTitle(getString(R.string.classement));

		content = (RelativeLayout) findViewById(R.id.SousOnglet);
		chargement = LayoutInflater.from(ClassementTabActivity.this).inflate(R.layout.chargement, null);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		mOnglet = new TreeMap<Integer, Onglet>();

		liste = new ArrayList<Equipe>();

		listeForme = new ArrayList<Equipe>();

		listeCalendrier = new ArrayList<Match>();
		// Onglet "Général"
		listViewGeneral = new ExpandableListView(ClassementTabActivity.this);

		listViewGeneral.setAdapter(adapterClassement);
		listViewGeneral.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listViewGeneral.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listViewGeneral.setCacheColorHint(Color.TRANSPARENT);

		// The Onglet objects live in the Cache singleton, so they must be created before they are
		// configured below.
		Cache.cacheValreRex.instanciateOngletsClassement(ClassementTabActivity.this);

		Cache.cacheValreRex.generalOnglet.setTitle(getString(R.string.general));
		Cache.cacheValreRex.generalOnglet.setView(listViewGeneral);
		Cache.cacheValreRex.generalOnglet.setAdapter(adapterClassement);
		Cache.cacheValreRex.generalOnglet.setInit(true);
		Cache.cacheValreRex.generalOnglet.setWsLoader(new Onglet.WSLoader() {

			public void callWS(boolean forceRefresh) {

				adapterClassement.setTypeClassement(Constants.Classement.general);
				// General fetches only when it has no rows yet; otherwise it re-sorts and redraws
				// what it has.
				if(liste == null || liste.size() == 0){
					// getRefreshThreadCarrying returns a new unstarted thread on each call, so
					// starting it here never restarts a finished thread.
					getRefreshThreadCarrying().start();
				}
				else {
					startDrawClassementView();
				}

			}
		});
		mOnglet.put(Cache.cacheValreRex.generalOnglet.getId(), Cache.cacheValreRex.generalOnglet);
		/**
		 * Fin de l'onglet général
		 **/

		/*****************************************************
		 * Onglet "Domicile"
		 ****************************************************/

		listViewDomicile = new ExpandableListView(ClassementTabActivity.this);
		listViewDomicile.setAdapter(adapterClassement);
		listViewDomicile.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listViewDomicile.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listViewDomicile.setCacheColorHint(Color.TRANSPARENT);
	
			
		Cache.cacheValreRex.domicileOnglet.setWsLoader(new Onglet.WSLoader() {
			
			@Override
			public void callWS(boolean forceRefresh) {
				adapterClassement.setTypeClassement(Constants.Classement.domicile);
				
				
				
				// Sorts the list loaded for the Général tab in place and never fetches. If that
				// list is empty, or its load failed, this tab draws no rows.
				if (liste == null)
					liste = new ArrayList<Equipe>();
				// A sort in place, so the home order stays in liste until another tab re-sorts it.
				Collections.sort(liste, new ComparatorEquipeByHomeRules());
				
				adapterClassement.clear();
				
				for (Equipe value : liste) {
					updateStateFavorites(value);
					adapterClassement.addItem(value);
				}

				// Every group is expanded so rows show without a tap. The same pattern follows
				// each refill below.
				for (int i = 0; i < adapterClassement.getGroupCount(); i++)
					listViewDomicile.expandGroup(i);

				adapterClassement.notifyDataSetChanged();
			}
		});
		
		Cache.cacheValreRex.domicileOnglet.setTitle(getString(R.string.domicile));
		Cache.cacheValreRex.domicileOnglet.setView(listViewDomicile);
		Cache.cacheValreRex.domicileOnglet.setAdapter(adapterClassement);
		Cache.cacheValreRex.domicileOnglet.setInit(false);
		mOnglet.put(Cache.cacheValreRex.domicileOnglet.getId(), Cache.cacheValreRex.domicileOnglet);

		listViewExterieur = new ExpandableListView(ClassementTabActivity.this);
		listViewExterieur.setAdapter(adapterClassement);
		listViewExterieur.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listViewExterieur.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listViewExterieur.setCacheColorHint(Color.TRANSPARENT);

		


		Cache.cacheValreRex.exterieurOnglet.setTitle(getString(R.string.exterieur));
		Cache.cacheValreRex.exterieurOnglet.setInit(false);
		Cache.cacheValreRex.exterieurOnglet.setView(listViewExterieur);
		Cache.cacheValreRex.exterieurOnglet.setAdapter(adapterClassement);
		Cache.cacheValreRex.exterieurOnglet.setWsLoader(new Onglet.WSLoader() {

			public void callWS(boolean forceRefresh) {

				// Same flow as the home tab, with the visitor type and the away-rules comparator.
				adapterClassement.setTypeClassement(Constants.Classement.visiteur);
				if (liste == null)
					liste = new ArrayList<Equipe>();
				Collections.sort(liste, new ComparatorEquipeByVisitorRules());

				adapterClassement.clear();

				for (Equipe value : liste) {
					updateStateFavorites(value);
					adapterClassement.addItem(value);
				}

				for (int i = 0; i < adapterClassement.getGroupCount(); i++)
					listViewExterieur.expandGroup(i);

				adapterClassement.notifyDataSetChanged();

			}
		});
		mOnglet.put(Cache.cacheValreRex.exterieurOnglet.getId(), Cache.cacheValreRex.exterieurOnglet);

		/**
		 * Onglet forme
		 **/
		listViewForme = new ExpandableListView(ClassementTabActivity.this);

		listViewForme.setAdapter(adapterClassement);
		listViewForme.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listViewForme.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listViewForme.setCacheColorHint(Color.TRANSPARENT);

		Cache.cacheValreRex.formeOnglet.setTitle(getString(R.string.forme));
		Cache.cacheValreRex.formeOnglet.setView(listViewForme);
		Cache.cacheValreRex.formeOnglet.setAdapter(adapterClassement);
		Cache.cacheValreRex.formeOnglet.setInit(true);
		Cache.cacheValreRex.formeOnglet.setWsLoader(new Onglet.WSLoader() {

			public void callWS(boolean forceRefresh) {

				adapterClassement.setTypeClassement(Constants.Classement.forme);

				// Outer thread: it clears the adapter through runOnUiThread, then posts the start
				// runnable. Both land on the main looper in that order, so the clear runs before
				// the loading view appears.
				if(listeForme == null || listeForme.size() == 0){
					new Thread() {
						final Runnable runInUIThreadEndWS = new Runnable() {
							public void run() {

								content.removeView(chargement);
								// A null result reaches startDrawFormeView, which skips the
								// refill, so the tab stays as cleared above.
								startDrawFormeView();

							}
						};

						final Runnable runInUIThreadStartWS = new Runnable() {
							public void run() {

								content.removeView(chargement);
								content.addView(chargement, params);
								content.invalidate();

								new Thread() {
									public void run() {
										Cache.cacheValreRex.loadMyFavorites(application, sport);
										// Same service as the general table; the last argument 1L
										// instead of 0 selects the form table.
										listeForme = WebServices.getListeDonneesClassement(Cache.cacheValreRex.idLangue, categorieId, sport.id, 1L);
										uiThreadCallback.post(runInUIThreadEndWS);

									}
								}.start();

							}
						};

						public void run() {

							// On vide la liste avant le chargement
							runOnUiThread(new Runnable() {
								public void run() {
									adapterClassement.clear();
									adapterClassement.notifyDataSetChanged();
								}
							});
							uiThreadCallback.post(runInUIThreadStartWS);
						}
					}.start();
				}
				else {
					startDrawFormeView();
				}

			}
		});

		mOnglet.put(Cache.cacheValreRex.formeOnglet.getId(), Cache.cacheValreRex.formeOnglet);

		/**
		 * Onglet calendrier
		 **/
		listViewCalendrier = new ExpandableListView(ClassementTabActivity.this);

		listViewCalendrier.setAdapter(adapterCalendrier);
		listViewCalendrier.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listViewCalendrier.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listViewCalendrier.setCacheColorHint(Color.TRANSPARENT);

		// Des matchs ont été sauvegardés ?
		if (listeCalendrier != null) {
			for (Match value : listeCalendrier) {
				adapterCalendrier.addItem(value);
			}
		}

		for (int i = 0; i < adapterCalendrier.getGroupCount(); i++)
			listViewCalendrier.expandGroup(i);

		Cache.cacheValreRex.calendrierOnglet.setInit(true);
		Cache.cacheValreRex.calendrierOnglet.setAdapter(adapterCalendrier);
		Cache.cacheValreRex.calendrierOnglet.setView(listViewCalendrier);
		Cache.cacheValreRex.calendrierOnglet.setWsLoader(new Onglet.WSLoader() {

			public void callWS(boolean forceRefresh) {

				// Calendar fetches only when the list is empty; otherwise it redraws the held
				// matches.
				if (listeCalendrier == null || listeCalendrier.size() == 0) {
					new Thread() {
						final Runnable runInUIThreadStartWS = new Runnable() {
							public void run() {

								content.removeView(chargement);
								content.addView(chargement, params);
								content.invalidate();

								new Thread() {
									public void run() {
										Log.d("ClassementTabActivity", "loadFavorites");
										Cache.cacheValreRex.loadMyFavorites(application, sport);
										ArrayList<Match> mlisteMatchCalendrier = WebServices.getCalendrier(sport.id,
												Cache.cacheValreRex.idLangue, categorieId, -1, "", "", false);

										// A null result marks the load as incomplete and keeps the
										// old list, so the end runnable shows an error instead of
										// drawing.
										if (mlisteMatchCalendrier != null) {

											listeCalendrier = mlisteMatchCalendrier;
											Collections.sort(listeCalendrier, new ComparatorMatchByOrdreChamp());
											incomplet = false;
										} else {
											incomplet = true;
										}

										uiThreadCallback.post(runInUIThreadEndWS);

									}
								}.start();

							}
						};

						final Runnable runInUIThreadEndWS = new Runnable() {
							public void run() {

								content.removeView(chargement);

								// Cleared here so the next load starts without a stale error flag.
								if (incomplet) {
									incomplet = false;
									notifyRefreshError();
								} else {

									startDrawCalendrierView();
								}

							}
						};

						public void run() {

							uiThreadCallback.post(runInUIThreadStartWS);
						}
					}.start();
				} else
					startDrawCalendrierView();

			}
		});

		mOnglet.put(Cache.cacheValreRex.calendrierOnglet.getId(), Cache.cacheValreRex.calendrierOnglet);

		/**
		 * Fin de l'onglet calendrier
		 **/

		// Restitution de l'ensemble des entrées dans le dictionnaire.
		ongletsController = (ClassementTabController) findViewById(R.id.segment_text);
		ongletsController.setSport(sport.id);

		ongletsController.setView((RelativeLayout) findViewById(R.id.viewSousOnglet));
		ongletsController.setListe(mOnglet);

		for (Map.Entry<Integer, Onglet> entry : mOnglet.entrySet())
			ongletsController.getListe().put(entry.getKey(), entry.getValue());

		ongletsController.notifyAllChanged();

	}

	/**
	 * Si l'on revient sur l'application il faut définir son statut dans l'API
	 * Flurry
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Notification de l'API, ouverture de la page "Classement"
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		// Démarrage compteur avis
		// recherche du fichier de préférences
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		// ouverture pour modification via objet Editor
		SharedPreferences.Editor editor = prefAvis.edit();
		// The stored count defaults to 0, so the first start logs and writes 1. commit() writes
		// synchronously before onStart returns.
		Log.d("Main", "Nombre d'utilisation : " + (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1));
		// mise à jour du compteur d'apparition
		editor.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		// sauvegarde des modifications
		editor.commit();
		// fin de gestion des avis

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Long toast used when the calendar fetch returns nothing.
	 */
	private void notifyRefreshError() {

		CharSequence msg = getString(R.string.erreur_actualisation);
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(this, msg, duration);
		toast.show();

	}

	/**
	 * Builds and shows a modal wheel over listeDatesCalendrier, which loadCalendar fills first.
	 * For NBA it labels every date and picks as the start the index whose date equals the header
	 * match's journée date. Otherwise it starts at valeurCalendrier. Confirming reloads one
	 * calendar group.
	 */
	private void showWheelCalendar() {

		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		DateFormatSymbols symbols = new DateFormatSymbols(Cache.cacheValreRex.locale);
		Calendar c = Calendar.getInstance();

		int indexDateCalendrier = 0;
		
		
		Date today = new Date();
		
		// On charge et on affiche la fenêtre modale pour choisir la date
		// correspondante
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.wheeldialog, (ViewGroup) findViewById(R.id.layout_root));

		if (isNBA) {

			for (int index = 0; index < listeDatesCalendrier.size(); index++) {

				try {
					
					DateCalendrier calendrier = listeDatesCalendrier.get(index);
					// The journée's date is read in the locale's short format that WebServices wrote it in.
					// A parse that throws skips the rest of that iteration: the entry gets no label.
					Date dateCategorie = DateFormat.getDateInstance(DateFormat.SHORT, Cache.cacheValreRex.locale).parse(match.getDateJournee());
					Date pickerDate = ft.parse(calendrier.getDate());
					
					c.setTime(pickerDate);
					// DAY_OF_WEEK runs 1 to 7, and DateFormatSymbols.getWeekdays() is indexed the
					// same way with an empty slot at 0, so day indexes it directly.
					int day = c.get(Calendar.DAY_OF_WEEK);
					int month = c.get(Calendar.MONTH);
					int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
					int year = c.get(Calendar.YEAR);

					String item = "";

					// Compares day of month, month and year only, so any time of day today
					// matches.
					if (pickerDate.getDate() == today.getDate()
							&& pickerDate.getMonth() == today.getMonth()
							&& pickerDate.getYear() == today.getYear()) {

						item = getString(R.string.aujourdhui);
						 
					}
					else {
						
						// The label is the capitalised weekday cut to three letters, a dot, the
						// day of month, the lower-case month name and the year. substring(0, 3)
						// needs a weekday name of at least three characters.
						char[] jourSemaine = symbols.getWeekdays()[day].toCharArray();
						jourSemaine[0] = Character.toUpperCase(jourSemaine[0]);

						item = new String(jourSemaine).substring(0, 3) + ". "
								+ dayOfMonth + " " + symbols.getMonths()[month].toLowerCase() + " " + year;
						
					
					}

					calendrier.setToString(item);

					// When no date matches the header's journée, indexDateCalendrier stays 0 and
					// the wheel opens on the first entry.
					if (pickerDate.getDate() == dateCategorie.getDate()
							&& pickerDate.getMonth() == dateCategorie.getMonth()
							&& pickerDate.getYear() == dateCategorie.getYear()) {

						indexDateCalendrier = index;

					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		// A correctly sized array lets toArray fill it in place for ArrayWheelAdapter.
		DateCalendrier[] tableauDates = new DateCalendrier[listeDatesCalendrier.size()];

		listeDatesCalendrier.toArray(tableauDates);

		calendar = (WheelView) layout.findViewById(R.id.calendar);

		ArrayWheelAdapter<DateCalendrier> adapter = new ArrayWheelAdapter<DateCalendrier>(this, tableauDates);

		adapter.setTextSize(17);

		// Shows four rows at a time.
		calendar.setVisibleItems(4);
		calendar.setViewAdapter(adapter);
		calendar.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				Log.d("Classement", "Nouvelle valeur  " + newValue);

				// Records the new position. Non-NBA stores the entry's journée number and NBA
				// stores its raw date string; reloadSectionCalendar reads both.
				valeurCalendrier = newValue;
				
				if (!isNBA) {

					journeeSelectionne = ((ArrayWheelAdapter<DateCalendrier>) calendar.getViewAdapter()).getItem(newValue).getJournee(); 
				} else {
					datesNBA = ((ArrayWheelAdapter<DateCalendrier>) calendar.getViewAdapter()).getItem(newValue).getDate();
				}

			}
		});

		calendar.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

				scrolling = true;

			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;

			}
		});

		// Start position: the matched date for NBA, otherwise the header's journée index.
		if (isNBA) {

			calendar.setCurrentItem(indexDateCalendrier);

		} else {

			calendar.setCurrentItem(valeurCalendrier);

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back cannot dismiss it. active is cleared only in the two button
		// handlers, so the next loadCalendar call can open a picker again.
		builder.setView(layout).setCancelable(false)
				.setPositiveButton(this.getString(R.string.valider), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// The reload runs on its own thread, so the dialog closes at once.
						reloadSectionCalendar();
						dialog.cancel();
						active = false;
					}
				}).setNegativeButton(this.getString(R.string.fermer), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						active = false;

					}
				});

		builder.create().show();
	}

	/**
	 * Entry point for opening the picker for a calendar group. Non-NBA builds entries 1 to
	 * getJourneeMax() synchronously; a maximum of 38 gives 38 entries labelled with the journée
	 * string and the number. NBA fetches dates first. A call while active does nothing.
	 */
	public void loadCalendar(int groupId, Match mHeaderMatch) {

		// On va demander le calendrier pour les dates du championnat choisi

		if (!active) {

			listeDatesCalendrier = new ArrayList<DateCalendrier>();

			this.groupeId = groupId;
			match = mHeaderMatch;

			String header = "";
			isNBA = mHeaderMatch.isNBA();

			
			if (!isNBA) {
	
				header +=  getString(R.string.journee);
				
				for (int i = 1; i <= mHeaderMatch.getJourneeMax(); i++) {

					DateCalendrier calendrier = new DateCalendrier("" + i, "", i);
					calendrier.setToString(header + ' ' + i);

					// Only the header's own journée sets the start position; otherwise
					// valeurCalendrier keeps its previous value.
					if (mHeaderMatch.getJournee() == i) {
						valeurCalendrier = mHeaderMatch.getJournee() - 1;
					}
					listeDatesCalendrier.add(calendrier);

				}
				journeeSelectionne = 1;

			} else {


				// The NBA dates are fetched off the UI thread, and the wheel opens when they are
				// back. The first date is the default request value until the wheel moves.
				active = true;
				new Thread() {
					public void run() {
						// A null result means the fetch failed and shows the refresh error; an
						// empty list shows the no-dates toast.
						final ArrayList<DateCalendrier> dates = WebServices.getDateMatchsUSA(sport.id, Cache.cacheValreRex.idLangue, mHeaderMatch.getNBAParams());
						uiThreadCallback.post(new Runnable() {
							public void run() {
								listeDatesCalendrier = dates;
								if (dates != null && dates.size() > 0) {
									datesNBA = dates.get(0).getDate();
									showWheelCalendar();
								} else {
									active = false;
									Toast.makeText(ClassementTabActivity.this, dates == null ? getString(R.string.erreur_actualisation) : "Aucune date pour ce championnat.", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
				return;
			}

			// Empty only when getJourneeMax() is below 1.
			if (listeDatesCalendrier.size() > 0) {
				showWheelCalendar();
				// Set after show; the dialog is modal, so nothing else can call in first.
				active = true;
			} else
				Toast.makeText(this, "Aucune date pour ce championnat.", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Fetches matches for the header's championship with the chosen journée and NBA date, then
	 * replaces that group's children on the UI thread. A null or empty result leaves the group
	 * unchanged.
	 */
	private void reloadSectionCalendar() {

		new Thread() {
			final Runnable runInUIThread = new Runnable() {
				public void run() {

					if (listeMatchCalendrier != null && listeMatchCalendrier.size() > 0) {

						adapterCalendrier.replaceChildrenForGroup(groupeId, listeMatchCalendrier);
						adapterCalendrier.notifyDataSetChanged();

					}

				}
			};

			public void run() {

				// Favourites are loaded in the worker before the adapter later reads the flags.
				Cache.cacheValreRex.loadMyFavorites(application, sport);
				listeMatchCalendrier = new ArrayList<Match>();
				listeMatchCalendrier = WebServices.getCalendrier(sport.id, Cache.cacheValreRex.idLangue, categorieId, match.getIdChampionnat(),
						Integer.toString(journeeSelectionne), datesNBA.toString(),
						match.isNBA());

				uiThreadCallback.post(runInUIThread);

			}
		}.start();

	}

	/**
	 * Re-sorts the form list by place, refreshes each team's favourite flags and refills the
	 * shared adapter. A null list skips the clear, so earlier rows stay.
	 */
	private void startDrawFormeView() {

		if (listeForme != null) {
			adapterClassement.clear(); // On vide de l'ancien contenu

			Collections.sort(listeForme, new ComparatorEquipeByPlace());
			for (Equipe value : listeForme) {
				updateStateFavorites(value);
				adapterClassement.addItem(value);
			}

		}

		for (int i = 0; i < adapterClassement.getGroupCount(); i++)
			listViewForme.expandGroup(i);

		adapterClassement.notifyDataSetChanged();

	}

	/**
	 * Sorting by place again restores the general order after the home or away tab has reordered
	 * the shared list. A null list keeps the adapter's current rows.
	 */
	private void startDrawClassementView() {

		if (liste != null) {
			Collections.sort(liste, new ComparatorEquipeByPlace());
			adapterClassement.clear();

			for (Equipe mEquipe : liste) {

				updateStateFavorites(mEquipe);
				adapterClassement.addItem(mEquipe);
			}
		}

		for (int i = 0; i < adapterClassement.getGroupCount(); i++)
			listViewGeneral.expandGroup(i);

		adapterClassement.notifyDataSetChanged();

	}

	/**
	 * A team is a favourite when containsEquipeFavoris returns non-null; its championship flag
	 * comes from the boolean check. Both read what loadMyFavorites put in Cache.
	 */
	private void updateStateFavorites(Equipe mequipe) {

		if (Cache.cacheValreRex.containsEquipeFavoris(mequipe.getIdCotes(), sport) != null) {
			mequipe.setFavorites(true);
		} else {
			mequipe.setFavorites(false);
		}

		if (Cache.cacheValreRex.containsChampionnatFavoris(mequipe.getIdCoteChampionnat(), sport)) {
			mequipe.setFavoritesChampionnat(true);
		} else {
			mequipe.setFavoritesChampionnat(false);
		}

	}

	/**
	 * No sort here; the order comes from the sort done after the fetch.
	 */
	private void startDrawCalendrierView() {

		if (listeCalendrier != null) {
			adapterCalendrier.clear(); // On vide de l'ancien contenu

			for (Match value : listeCalendrier) {
				updateStateFavorites(value);
				adapterCalendrier.addItem(value);

			}
		}

		for (int i = 0; i < adapterCalendrier.getGroupCount(); i++)
			listViewCalendrier.expandGroup(i);

		adapterCalendrier.notifyDataSetChanged();

	}

	/**
	 * Sets four flags: championship, each of the two teams, and the match itself, which is keyed
	 * by id, sport and start.
	 */
	private void updateStateFavorites(Match matchATester) {

		if (Cache.cacheValreRex.containsChampionnatFavoris(matchATester.getIdCoteChampionnat(), sport)) {

			matchATester.setFavoritesChampionnat(true);
			Log.d("WebServices", "Championnat Present dans mes favoris");
		} else {
			matchATester.setFavoritesChampionnat(false);
		}

		if (Cache.cacheValreRex.containsEquipeFavoris(matchATester.getEquipe1().getIdCotes(), sport) != null) {

			matchATester.getEquipe1().setFavorites(true);
			Log.d("WebServices", "Equipe " + matchATester.getEquipe1().getNom() + " Present dans mes favoris");

		} else {
			matchATester.getEquipe1().setFavorites(false);
		}

		if (Cache.cacheValreRex.containsEquipeFavoris(matchATester.getEquipe2().getIdCotes(), sport) != null) {
			matchATester.getEquipe2().setFavorites(true);
			Log.d("WebServices", "Equipe " + matchATester.getEquipe2().getNom() + "  Present dans mes favoris");
		} else {
			matchATester.getEquipe2().setFavorites(false);
		}

		if (Cache.cacheValreRex.containsMatchFavoris(matchATester.getId(), sport, matchATester.getDebut())) {

			matchATester.setFavorites(true);
			Log.d("WebServices", "Match : Present dans mes favoris");
		} else {
			matchATester.setFavorites(false);
		}

	}

	/**
	 * The returned thread only posts the start runnable; the network call runs in a second worker.
	 * Its result is assigned to liste, so a null result leaves the adapter as it was.
	 */
	public Thread getRefreshThreadCarrying() {

		return new Thread() {

			final Runnable runInUIThreadStartWS = new Runnable() {
				public void run() {

					content.removeView(chargement);
					content.addView(chargement, params);
					content.invalidate();

					new Thread() {
						public void run() {
							Log.d("ClassementTabActivity", "loadFavorites");
							Cache.cacheValreRex.loadMyFavorites(application, sport);
							liste = WebServices.getListeDonneesClassement(Cache.cacheValreRex.idLangue, categorieId, sport.id, 0);
							uiThreadCallback.post(runInUIThreadEndWS);

						}
					}.start();

				}
			};

			final Runnable runInUIThreadEndWS = new Runnable() {
				public void run() {

					content.removeView(chargement);
					startDrawClassementView();

				}
			};

			public void run() {

				uiThreadCallback.post(runInUIThreadStartWS);

			}

		};

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean resu = super.onCreateOptionsMenu(menu);

		// Items are shown by the order argument, not by call order: modifier 1, parametres 2,
		// inviter 3, commenter 4, aPropos 6, signalerBug 7.
		MenuItem inviter = menu.add(Menu.NONE, Constants.itemMenu.inviter, 3, R.string.menu_inviter);
		MenuItem commenter = menu.add(Menu.NONE, Constants.itemMenu.commenter, 4, R.string.menu_commenter);
		MenuItem parametre = menu.add(Menu.NONE, Constants.itemMenu.parametres, 2, R.string.menu_parametre);
		MenuItem aPropos = menu.add(Menu.NONE, Constants.itemMenu.aPropos, 6, R.string.app_name);
		menu.add(Menu.NONE, Constants.itemMenu.modifier, 1, getString(R.string.modifier)).setIcon(R.drawable.onglet_favori);
		menu.add(Menu.NONE, Constants.itemMenu.signalerBug, 7, getString(R.string.sujet_email_bug)).setIcon(android.R.drawable.ic_menu_help);
	

		inviter.setIcon(android.R.drawable.ic_menu_share);
		parametre.setIcon(android.R.drawable.ic_menu_preferences);
		aPropos.setIcon(android.R.drawable.ic_menu_info_details);
		commenter.setIcon(android.R.drawable.ic_menu_edit);

		return resu;
	}

	/**
	 * Appeler après sélection d'un élément de menu
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
		// One map serves the whole call. Each share button puts the same Action key again, so each
		// event carries the latest button.
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		// Known menu ids return true after launching their screen; any other id returns false.
		switch (item.getItemId()) {
			case Constants.itemMenu.modifier:
				Intent gestion = new Intent(ClassementTabActivity.this, GestionFavoris.class);
				gestion.putExtra("sport", sport.id);
				startActivity(gestion);
	
				break;
			case Constants.itemMenu.commenter:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://market.android.com/details?id=com.example.app"));
				startActivity(intent);
				break;
			case Constants.itemMenu.signalerBug:
	
				parameterKey.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
				FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
	
				String[] mail = { "support@mail.example" };
				Intent Email = new Intent(Intent.ACTION_SEND);
				Email.setType("plain/text");
				Email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug));
	
				Email.putExtra(Intent.EXTRA_EMAIL, mail);
	
				startActivity(Email);
	
				break;
	
			case Constants.itemMenu.inviter: {
				// A zero delay still defers the dialog until after this handler returns.
				new Handler().postDelayed(new Runnable() {
	
					public void run() {
	
						final Dialog dialog = new Dialog(ClassementTabActivity.this);
						dialog.setContentView(R.layout.custom_dialog_sn);
						dialog.setTitle(R.string.menu_inviter);
					
							
						((Button) dialog.findViewById(R.id.image2)).setOnClickListener(new android.view.View.OnClickListener() {
	
								public void onClick(View v) {
	
									// Envoi des rapports au service
									parameterKey.put(Constants.Flurry.Action, Constants.Flurry.BOUTON_FACEBOOK);
									FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
	
									Intent facebookIntent = new Intent(ClassementTabActivity.this, FacebookCall.class);
									facebookIntent.putExtra("message", getString(R.string.text_facebook));
									// The share screens and the about page are all started with
									// request code 1202.
									startActivityForResult(facebookIntent, 1202);
									dialog.cancel();
								}
							});
	
	
							((Button) dialog.findViewById(R.id.image3)).setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {
	
									parameterKey.put(Constants.Flurry.Action, Constants.Flurry.BOUTON_MAIL);
									FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
	
									Intent mailIntent = new Intent(Intent.ACTION_SEND);
									mailIntent.setType("plain/text");
									mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sujet_email));
	
									// String.format fills the template's placeholder with a line
									// break tag, then Html.fromHtml turns the markup into styled
									// text.
									mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
											Html.fromHtml("<html><head></head><body>" + String.format(getString(R.string.email_text), "<br>")
											+ "</body></html>"));
									startActivityForResult(mailIntent, 1202);
									dialog.cancel();
	
								}
							});
							((Button) dialog.findViewById(R.id.image1)).setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {
	
									parameterKey.put(Constants.Flurry.Action, Constants.Flurry.BOUTON_TWITTER);
									FlurryAgent.onEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
	
									Intent twitterIntent = new Intent(ClassementTabActivity.this, WebViewActivity.class);
									Log.d("Url Twitter", "http://ws.social.example/SocialNetwork/TwitterST?locale=" + Cache.cacheValreRex.idLangue);
									twitterIntent.putExtra("URL", "http://ws.social.example/SocialNetwork/TwitterST?locale=" + Cache.cacheValreRex.idLangue);
									twitterIntent.putExtra("action", "twitter");
									startActivityForResult(twitterIntent, 1202);
									dialog.cancel();
	
								}
							});
	
						dialog.show();
	
	
					}
				}, 0);
	
				break;
			}
	
				case Constants.itemMenu.parametres: {
					parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
					FlurryAgent.onEvent(Constants.Flurry.PARAMETRES, parameterKey);
	
					Intent parametres = new Intent(ClassementTabActivity.this, Parametres.class);
					parametres.putExtra("sport", Constants.SportID.FOOTBALL);
					startActivity(parametres);
				}
	
				break;
			case Constants.itemMenu.aPropos:
				intent = new Intent(ClassementTabActivity.this, WebViewActivity.class);
	
				String url = "http://www.livescores.example/mobile/about_foot.php?";
	
				// LCID is appended only when idLangue differs from 1036; otherwise the URL ends
				// with the bare query mark.
				if (Cache.cacheValreRex.idLangue != 1036) {
					url += "LCID=" + Cache.cacheValreRex.idLangue;
				}
	
				Log.d("url", "http://www.livescores.example/mobile/about_foot.php?lcid=" + Cache.cacheValreRex.idLangue);
	
				intent.putExtra("URL", url);
				startActivityForResult(intent, 1202);
				break;
	
			default:
				return false;
	
			}
	
		  return true;
	}
}

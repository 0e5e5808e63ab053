/*
 * Builds the header of a match screen in three steps that must run in order: loadView inflates the
 * fiche_match_foot layout, keeps references to its child views and puts a NavigationView holding a
 * star image into the Navigation container; initializeDataView fills team names and logos and
 * wires three favourite toggles (match, team 1, team 2); redrawViewEntete refreshes the date or
 * elapsed time, phase, scores, team names and championship label. setApplication, setMatch and
 * setSport must be called first, because these methods and the click listeners read those fields.
 * Each toggle calls C2DMReceiver.notifAction first and only changes the stored favourites, the
 * model flag and the star when that call returns true; otherwise it shows a toast.
 */
package com.valrerex.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * HeaderFicheMatch est une vue permettant la presentation d'un match.
 *
 */
public class HeaderFicheMatch extends RelativeLayout {

	/**
	 * Used only inside the favourite click listeners, to reach getDataFavoritesHelper and to
	 * reload the cached favourites, so it must be set before the first click.
	 */
	private FootEnDirect application;

	/**
	 * Read by initializeDataView, redrawViewEntete and the click listeners, which dereference it
	 * without a null check.
	 */
	private Match match;
	
	/**
	 * Temps ecoule depuis le debut du match
	 */
	private TextView temps;
	
	/**
	 * Phase de competition
	 */
	private TextView phaseCompetition;
	
	/**
	 * Nom du championnat
	 */
	private TextView champs;
	
	/**
	 * Logo de l'equipe 1
	 */
	private ImageView logoEquipe1;
	
	/**
	 * Logo de l'equipe 2
	 */
	private ImageView logoEquipe2;
	
	/**
	 * Nom de l'equipe 1
	 */
	private TextView equipe1Text;
	
	/**
	 * Nom de l'equipe 2
	 */
	private TextView equipe2Text;
	
	/**
	 * Score final du match
	 */
	private TextView scoreFinal;
	
	/**
	 * Score de la mi-temps du match.
	 * Si le match comporte des prolongations, ce score correspond au score a 90 minutes.
	 */
	private TextView scoreMiTemps;
	
	/**
	 * Outil permettant le telechargement et l'affichage des images.
	 */
	private ImageDownloader imageDownloader;

	/**
	 * Format de date pour l'hydratation de l'heure de debut du match
	 */
	private SimpleDateFormat dfHeure = new SimpleDateFormat("HH:mm");
	
	/**
	 * Score de la premiere equipe
	 */
	public int scoreFinalJ1;
	
	/**
	 * Score de la seconde equipe
	 */
	public int scoreFinalJ2;

	/**
	 * Sport concerne
	 */
	private Sport sport;
	
	/**
	 * Match favourite star, created in code by loadView rather than taken from the layout;
	 * redrawViewEntete hides it once the match state is above 2.
	 */
	private ImageView favoris;
	
	/**
	 * Bouton favori de l'equipe 1
	 */
	private ImageView favorisJ1;
	
	/**
	 * Bouton favori de l'equipe 2
	 */
	private ImageView favorisJ2;

	/**
	 * Bandeau contextuel
	 */
	private RelativeLayout navigation;
	
	/**
	 * Layout contenant les fonctionnalités du bandeau contextuel
	 */
	private NavigationView navigationLayout;
	
	/**
	 * Contexte dans lequel evolue la vue
	 */
	private Context context;

	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param attrs
	 */
	public HeaderFicheMatch(Context context, AttributeSet attrs) {
		// Child views are not created here; the fields stay null until loadView runs.
		super(context, attrs);

		this.context = context;
	}
	
	public FootEnDirect getApplication() {
		return application;
	}

	public void setApplication(FootEnDirect application) {
		this.application = application;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	/**
	 * Charge la vue.
	 */
	public void loadView() {
		// on recupere le layout pour pouvoir le modifier
		LayoutInflater mInflater = LayoutInflater.from(this.getContext());
		// Inflated without a parent, so the layout root's own layout parameters are not applied;
		// the result is attached to this view at the end of loadView.
		View layout = mInflater.inflate(R.layout.fiche_match_foot, null);

		// on recupere les id des composants
		temps = (TextView) layout.findViewById(R.id.Temps);
		scoreFinal = (TextView) layout.findViewById(R.id.ScoreFinal);
		scoreMiTemps = (TextView) layout.findViewById(R.id.ScoreM1);
		phaseCompetition = (TextView) layout.findViewById(R.id.Phase);
		equipe1Text = (TextView) layout.findViewById(R.id.NomEquipe1);
		equipe2Text = (TextView) layout.findViewById(R.id.NomEquipe2);
		favorisJ1 = (ImageView) layout.findViewById(R.id.FavorisJ1);
		favorisJ2 = (ImageView) layout.findViewById(R.id.FavorisJ2);
		champs = (TextView) layout.findViewById(R.id.Championnat);
		logoEquipe1 = (ImageView) layout.findViewById(R.id.LogoEquipe1);
		logoEquipe2 = (ImageView) layout.findViewById(R.id.LogoEquipe2);
		imageDownloader = new ImageDownloader(context);
		
		navigation = (RelativeLayout) layout.findViewById(R.id.Navigation);
		
		favoris = new ImageView(context);
		favoris.setBackgroundResource(R.drawable.etoile_favoris);
		favoris.setId(Constants.Bouton.Favoris);
		
		// The one-argument constructor builds only the title text, with no calendar button and no
		// click listener.
		navigationLayout = new NavigationView(context);
		
		navigationLayout.getText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		
		navigationLayout.addView(favoris);
		navigation.addView(navigationLayout);
		
		// Only after this are the inflated children part of this view, which the findViewById
		// calls in redrawViewEntete (textView1, ScoreAP) rely on.
		this.addView(layout);
		
	}
	
	/**
	 * Hydrate la vue avec les donnees du match.
	 */
	public void initializeDataView(){
		/*
		 * Navigation
		 */

		navigationLayout.setText(match.getEquipe1().getNom()+" - "+match.getEquipe2().getNom());
		
		imageDownloader.DisplayImage(match.getEquipe1().getImg(), context, logoEquipe1, 0, "equipes/");

		imageDownloader.DisplayImage(match.getEquipe2().getImg(), context, logoEquipe2, 0, "equipes/");
		
		/*
		 *  Favoris
		 */
		if(match.isFavorites()){
			favoris.setSelected(true);
		}
		
		// Made visible on every call; redrawViewEntete may later set it to GONE.
		favoris.setVisibility(View.VISIBLE);
		
		favoris.setSelected(match.isFavorites());
		// The star's selected state stands for the current favourite state: when unselected a
		// click subscribes with "sm" and the match id, when selected it unsubscribes with "um". On
		// failure nothing local changes.
		favoris.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!v.isSelected()){
					if(C2DMReceiver.notifAction(context, "sm", sport.id, "mid", Long.toString(match.getId()))){
						// The stored entry keeps the match id, start time in milliseconds, both
						// team names and the sport id.
						application.getDataFavoritesHelper().addMatchFavoris(Long.toString(match.getId()), match.getDebut().getTime(), match.getEquipe1().getNom(), match.getEquipe2().getNom(), sport.id);
						match.setFavorites(true);
						v.setSelected(true);
					}else{
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(C2DMReceiver.notifAction(context, "um", sport.id, "mid", Long.toString(match.getId()))){
						application.getDataFavoritesHelper().deleteMatchFavoris(match.getId());
						match.setFavorites(false);
						v.setSelected(false);
					}else{
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
					}
				}
				
				// Runs after success and failure alike, reloading the cached favourites for the
				// current sport.
				Cache.cacheValreRex.loadMyFavorites(application, sport);
				v.invalidate();
			}
		});
		
		favoris.invalidate();
		
		// A team star is offered only when the team has a nonzero getIdCotes, since that id is
		// both the "eid" subscription key and the key in the favourites store.
		if(match.getEquipe1().getIdCotes() != 0) {
			
			favorisJ1.setVisibility(RelativeLayout.VISIBLE);
			
			favorisJ1.setSelected(match.getEquipe1().isFavorites());
			favorisJ1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(!v.isSelected()){
						if(C2DMReceiver.notifAction(context, "se", sport.id, "eid", Long.toString(match.getEquipe1().getIdCotes()))){
							// Team favourites are stored with the equipe type and a time of 0L,
							// unlike match favourites, which keep the start time.
							application.getDataFavoritesHelper().addFavoris(Long.toString(match.getEquipe1().getIdCotes()), Integer.toString(Constants.TypeFavoris.equipe), 0L, match.getEquipe1().getNom(), sport.id);
							match.getEquipe1().setFavorites(true);
							v.setSelected(true);
						}else{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}else{
						if(C2DMReceiver.notifAction(context, "ue", sport.id, "eid", Long.toString(match.getEquipe1().getIdCotes()))){
							application.getDataFavoritesHelper().deleteFavoris(match.getEquipe1().getIdCotes());
							match.getEquipe1().setFavorites(false);
							v.setSelected(false);
						}else{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}
					
					Cache.cacheValreRex.loadMyFavorites(application, sport);
					v.invalidate();
				}
			});
			
			favorisJ1.invalidate();
		}else{
			// INVISIBLE keeps the star's space in the layout, so the team name does not shift.
			favorisJ1.setVisibility(RelativeLayout.INVISIBLE);
		}
		
		// Same rules as for team 1, using team 2's id and name.
		if(match.getEquipe2().getIdCotes() != 0) {
			
			favorisJ2.setVisibility(RelativeLayout.VISIBLE);

			favorisJ2.setSelected(match.getEquipe2().isFavorites());
			favorisJ2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(!v.isSelected()){
						if(C2DMReceiver.notifAction(context, "se", sport.id, "eid", Long.toString(match.getEquipe2().getIdCotes()))){
							application.getDataFavoritesHelper().addFavoris(Long.toString(match.getEquipe2().getIdCotes()), Integer.toString(Constants.TypeFavoris.equipe), 0L, match.getEquipe2().getNom(), sport.id);
							match.getEquipe2().setFavorites(true);
							v.setSelected(true);
						}else{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}else{
						if(C2DMReceiver.notifAction(context, "ue", sport.id, "eid", Long.toString(match.getEquipe2().getIdCotes()))){
							application.getDataFavoritesHelper().deleteFavoris(match.getEquipe2().getIdCotes());
							match.getEquipe2().setFavorites(false);
							v.setSelected(false);
						}else{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}
					
					Cache.cacheValreRex.loadMyFavorites(application, sport);
					v.invalidate();
				}
			});
			
			favorisJ2.invalidate();
		} else {
			favorisJ2.setVisibility(RelativeLayout.INVISIBLE);
		}

	}

	/**
	 * Decrit le comportement de la vue, lors d un redessin.
	 */
	public void redrawViewEntete() {
		
		//Recuperation du jour
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, which fits getWeekdays(), whose element 0 is
		// unused; MONTH is 0-based, as is getMonths().
		c.setTime(match.getDebut());
		int day = c.get(Calendar.DAY_OF_WEEK);
		int month = c.get(Calendar.MONTH);
		
		// GONE collapses the star's space, unlike the INVISIBLE used for team stars.
		if(match.getEtat()>2) {
			favoris.setVisibility(View.GONE);
		}
		
		/*
		 * Gestion de la date et du temps du match
		 */
		DateFormatSymbols symbols = new DateFormatSymbols(
				Cache.cacheValreRex.locale);
		char[] jourSemaine = symbols.getWeekdays()[day].toCharArray();
		// Capitalises only the first letter of the weekday name, e.g. "mardi" becomes "Mardi".
		jourSemaine[0] = Character.toUpperCase(jourSemaine[0]);

		/*
		 * Phase de competition
		 */
		if (match.getPhaseCompetition() != null
				&& !match.getPhaseCompetition().equals("")) {
			phaseCompetition.setText(match.getPhaseCompetition());
		} else {
			// With no phase, the separator text is blanked instead; phaseCompetition keeps
			// whatever text it already had.
			TextView separateurPhase = (TextView) findViewById(R.id.textView1);
			separateurPhase.setText("");
		}
		
		// Format is weekday, day of month, lower-case month name, year and HH:mm, using the cached
		// locale for names, e.g. "Mardi 3 mars", then the year and "20:45".
		String dateDebutMatch = new String(jourSemaine) + " "+ c.get(Calendar.DAY_OF_MONTH) + " " + symbols.getMonths()[month].toLowerCase() + " "
				+ c.get(Calendar.YEAR) + " " + dfHeure.format(match.getDebut());

		// From state 2 upwards the elapsed-time text replaces the start date; only the date branch
		// resets the text style.
		if (match.getEtat() >= 2) {
			temps.setText(match.getTempsEcoule());
		}else{
			temps.setText(dateDebutMatch);
			temps.setTextAppearance(context, R.style.tempsNormal);
		}
		if(match.getEtat() == 5 || match.getEtat() == 6){
			// String.replace swaps every '1', then every '2', for the team names, so "1 - 2"
			// becomes "Team1 - Team2".
			temps.setText(match.getTempsEcoule().replace("1", match.getEquipe1().getNom()).replace("2", match.getEquipe2().getNom()));
		}
		
		// Gestion des scores du matchs
		if (match.getScore() != null) {
			// Entry 0 is the final score; with an empty list the public scoreFinalJ1 and
			// scoreFinalJ2 keep their previous values.
			if (match.getScore().size() > 0) {
				scoreFinalJ1 = match.getScore().get(0).getScoreJ1();
				scoreFinalJ2 = match.getScore().get(0).getScoreJ2();
				//si c'est un score temporaire (live) alors on applique un style specifique
				scoreFinal.setText(scoreFinalJ1 + " - " + scoreFinalJ2);
				if(match.getScore().get(0).isNouveauScore()) {
					scoreFinal.setTextAppearance(context, R.style.scoreFicheMatchLive);
				} else {
					scoreFinal.setTextAppearance(context, R.style.scoreStyle);
					// The size is set after setTextAppearance because applying the style would
					// otherwise replace it.
					scoreFinal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				}
			}
			if (match.getScore().size() > 1) {
				// Entry 1 shown as half-time, e.g. scores 1 and 0 give "(1-0)".
				scoreMiTemps.setText("("
						+ match.getScore().get(1).getScoreJ1()
						+ "-"
						+ match.getScore().get(1).getScoreJ2()
						+ ")");
			}
			if (match.getScore().size() > 3) {
				// With four or more entries the bracket is overwritten by entry 2 labelled 90',
				// and entry 1 moves to the ScoreAP view labelled 45'; entry 3 is not displayed.
				scoreMiTemps.setText("(90' : "
						+ match.getScore().get(2).getScoreJ1()
						+ "-"
						+ match.getScore().get(2).getScoreJ2()
						+ ")");
				TextView scoreMiTemps90 = (TextView) findViewById(R.id.ScoreAP);
				scoreMiTemps90.setText("(45' : "
						+ match.getScore().get(1).getScoreJ1()
						+ "-"
						+ match.getScore().get(1).getScoreJ2()
						+ ")");
			}
			if (match.getScore().size() == 5) {
				// With exactly five entries, the last one is appended to the elapsed time, e.g.
				// scores 4 and 3 give the elapsed text followed by "  (4-3)"; this overwrites any
				// text set above.
				temps.setText(match.getTempsEcoule()
						+" "
						+ " (" + match.getScore().get(match.getScore().size()-1).getScoreJ1() + "-"
						+ match.getScore().get(match.getScore().size()-1).getScoreJ2() + ")");
			}
		}

		// gestion du nom des equipes
		if (match.getEquipe1().getNom().length() > 15) {
			equipe1Text.setText(match.getEquipe1().getNom()
					.substring(0, 12)
					+ "...");
		} else {
			equipe1Text.setText(match.getEquipe1().getNom());
		}

		if (match.getEquipe2().getNom().length() > 15) {
			equipe2Text.setText(match.getEquipe2().getNom()
					.substring(0, 12)
					+ "...");
		} else {
			equipe2Text.setText(match.getEquipe2().getNom());
		}

		champs.setText(match.getLibelleChampionnat());// libelle
	}

	public Sport getSport() {
		return sport;
	}

	/**
	 * Its id is read by every favourite listener at click time.
	 */
	public void setSport(Sport sport) {
		this.sport = sport;
	}
}

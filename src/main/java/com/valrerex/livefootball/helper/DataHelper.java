package com.valrerex.livefootball.helper;

import android.content.Context;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorCategorieByOrdre;
import com.valrerex.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Match;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Permet de traiter les donnees
 * 
 * 
 */
public class DataHelper {

	/**
	 * Format des dates des résultats
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Cache.cacheValreRex.locale);

	/**
	 * Id of the synthetic "all matches" category. getListeMatchForCategorie treats -1 as "no
	 * filter" and returns every match.
	 */
	public static final long TOUS_LES_MATCHS = -1;	
	/**
	 * Trie la liste des matchs par pays
	 * 
	 * @param listeMatch
	 * @return une map contenant par pays
	 */
	public static HashMap<Categorie, ArrayList<Match>> sortListeMatchByPays(ArrayList<Match> listeMatch,long idSport) {
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();

		HashMap<Categorie, ArrayList<Match>> map = new HashMap<Categorie, ArrayList<Match>>();
		if(listeMatch!=null)
		{
			if(idSport==Constants.SportID.FOOTBALL)
			{
				for (Match match : listeMatch) {
					// The first match seen for an id sets the label and image of its category.
					Categorie cat = containsCategorie(match.getIdPays(),listeCategories);
					if (cat == null) {
						cat = new Categorie();
						cat.setLibelle(match.getLibellePays());
						cat.setIdSport(idSport);
						//l'id de la categorie
						cat.setId(match.getIdPays());
						cat.setImg(match.getImgPays());
						listeCategories.add(cat);
					}
				}

			}
			else
			{
				for (Match match : listeMatch) {
					Categorie cat = containsCategorie(match.getIdChampionnat(),listeCategories);
					if (cat == null) {
						cat = new Categorie();
						cat.setLibelle(match.getLibellePays() + " : "+ match.getLibelleChampionnat());
						cat.setIdSport(idSport);
						cat.setId(match.getIdChampionnat());
						cat.setImg(match.getImgPays());
						listeCategories.add(cat);
					}
				}
			}
		}

		for (Categorie cat : listeCategories) {
			map.put(cat, getListeMatchForCategorie(cat.getId(), listeMatch,idSport));
		}
		return map;
	}

	/**
	 * Retourne les matchs d'une categorie
	 * * 
	 * @param idCategorie
	 *            l'id de la categoie
	 * @param listeMatch
	 *            la liste des matchs
	 * @param idSport l'id du sport selectionné

	 * @return la liste des matchs
	 */
	public static ArrayList<Match> getListeMatchForCategorie(long idCategorie,ArrayList<Match> listeMatch,long idSport) {
		// Always returns a new list sorted by ComparatorMatchByOrdreChamp, never null. A null
		// input gives an empty list. Any id other than -1 is matched against the country id of
		// each match for football, and against its championship id for the other sports, as
		// sortListeMatchByPays makes the categories.
		ArrayList<Match> liste = new ArrayList<Match>();

		if (idCategorie == TOUS_LES_MATCHS)
		{
			// on ajoute tous les matchs
			if(listeMatch!=null)
			{
				for (Match match : listeMatch) {				
					liste.add(match);
				}			
				Collections.sort(liste,new ComparatorMatchByOrdreChamp());
				return liste;
			} 
			else
				return liste;
		}
		else
		{
			if(listeMatch!=null)
			{
				for (Match match : listeMatch) {
					if ((idSport == Constants.SportID.FOOTBALL ? match.getIdPays() : match.getIdChampionnat()) == idCategorie) {
						liste.add(match);
					}
				}
				Collections.sort(liste,new ComparatorMatchByOrdreChamp());

				return liste;
			}
			else
				return liste;

		}
	}

	/**
	 * @param context
	 * @param map
	 * @return la liste des catégories triées par odre
	 */
	@Deprecated
	public static ArrayList<Categorie> getListSortByCategorie(Context context,HashMap<Categorie, ArrayList<Match>> map,int idSport) {
		ArrayList<Categorie> liste = new ArrayList<Categorie>();

		Categorie tousCategorie = new Categorie();
		tousCategorie.setId(TOUS_LES_MATCHS);
		tousCategorie.setImg("football_item");
		tousCategorie.setLibelle(context.getString(R.string.tous_les_matchs));
		//l'id du sport
		tousCategorie.setIdSport(idSport);
		liste.add(tousCategorie);

		for (Map.Entry<Categorie, ArrayList<Match>> cat : map.entrySet()) {
			liste.add(cat.getKey());
			//on iniatise le nombre des matchs en live à 0
			cat.getKey().setMatchsLive(0);

			tousCategorie.setMatchs(tousCategorie.getMatchs()+ cat.getValue().size());
			//on affecte le nombre de match à la categorie
			cat.getKey().setMatchs(cat.getValue().size());
			for (Match match : cat.getValue()) {
				// la catégorie prend l'ordre du dernier match parcouru
				cat.getKey().setOrdre(match.getOrdrePays());
				// etat 2 : match en direct
				if (match.getEtat() == 2) {
					cat.getKey().setMatchsLive(cat.getKey().getMatchsLive()+ 1);
					tousCategorie.setMatchsLive(tousCategorie.getMatchsLive()+ 1);
				}
			}
		}
		// The "all" category gets no ordre here, so where it ends up depends on the Categorie
		// default and on the comparator.
		Collections.sort(liste, new ComparatorCategorieByOrdre());
		return liste;

	}

	/**
	 * @param idCategorie
	 *            l'id de la categorie
	 * @param listeCategorie
	 *            liste de categorie
	 * @return la categorie si elle existe
	 */
	@Deprecated
	private static Categorie containsCategorie(long idCategorie,ArrayList<Categorie> listeCategorie) {
		for (Categorie categorie : listeCategorie) {
			if (categorie.getId() == idCategorie) {
				return categorie;
			}
		}
		return null;
	}

	/**
	 * Crée la date à afficher sur le textView de l'élément Header
	 * 
	 * @param dateResultatCourante
	 * @return la date résultat à afficher sous la forme JOUR+ JOUR +MOIS +
	 *         ANNEE
	 */
	public static CharSequence getDateValue(Context context,String dateResultatCourante) {
		Date dateCourante;
		//on crée les symboles avec la locale du cache
		DateFormatSymbols symbols = new DateFormatSymbols(Cache.cacheValreRex.locale);
		String result;
		try {
			dateCourante = dateFormat.parse(dateResultatCourante);
			if (isToday(dateResultatCourante)) {
				return context.getString(R.string.aujourdhui);
			} else {
				Calendar c = Calendar.getInstance(Cache.cacheValreRex.locale);
				c.setTime(dateCourante);
				int weekDay = c.get(Calendar.DAY_OF_WEEK);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				int year = c.get(Calendar.YEAR);
				
				//on commence par une majuscule
				char jourSemaine[] = symbols.getWeekdays()[weekDay].toCharArray();
	            jourSemaine[0] = Character.toUpperCase(jourSemaine[0]);
	            
				result = new String(jourSemaine) + " " + day + " "+ symbols.getMonths()[month] + " " + year;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return context.getString(R.string.aujourdhui);
		}
		return result;

	}

	/**
	 * Compares day, month and year with the current clock in the default time zone. Both year
	 * getters carry the same 1900 offset, so they still compare equal. Unparseable input gives
	 * false.
	 */
	public static boolean isToday(String dateResultatCourante) {

		Date dateCourante = null;
		try {
			dateCourante = dateFormat.parse(dateResultatCourante);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateCourante == null) {
			return false;
		}
		Date today = new Date();
		if (dateCourante.getDate() == today.getDate()&& dateCourante.getMonth() == today.getMonth()&& dateCourante.getYear() == today.getYear()) {
			return true;
		}
		return false;
	}

}

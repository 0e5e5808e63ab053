/*
 * Holds app-wide settings for one sport and the static loaders that fill the shared instance at
 * startup. The loaders set the language from the device and store it in preferences, fetch server
 * parameters and an interstitial image sized to the screen density, record the device id, create
 * the football Sport, and read its favorites. Each of three loaders raises one flag, and
 * isApplicationLoaded is true only after all three have run. loadSTParameters sends whatever
 * idLangue holds at that moment, so the locale must be loaded first for the device language to
 * reach the server. loadAllFavorites reads football, so loadAppPreferences must run before it.
 */
package com.valrerex.livefootball.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.entities.Publicite;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.MemoryCache;
import com.valrerex.livefootball.services.WebServices;
import com.valrerex.livefootball.views.Onglet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds app-wide state in the static cacheValreRex instance. Every static loader reads and
 * writes that instance, so it must be assigned before any of them runs.
 */
public class Cache {
	
	/*
	 * Attributes Generaux au Site
	 */
	public int idLangue = 2057; // Langue par defaut
	/**
	 * Kept paired with idLangue: loadLocaleFromDevice resets both to English, then overwrites both
	 * together when the device language is in the map.
	 */
	public Locale locale = new Locale("en"); // Langue par defaut
	public MemoryCache memoryCache = new MemoryCache();
	/**
	 * Created once by loadAppPreferences; loadAllFavorites fills its listeFavoris, which the
	 * contains lookups scan.
	 */
	public Sport football;
	
	/*
	 * Attributes Parametres Valrerex
	 */
	public int interval;
	public int intervalMinimum = 15;
	/**
	 * loadSTParameters downloads an image for the interstitial only when it is non-null with a
	 * non-empty getUrlImage() after the parameters call, and stores the decoded bitmap on it.
	 */
	public Publicite publiciteInterstitiel,publiciteBandeau;
	/**
	 * Being private, these are only set here, each to true by its own loader, and never back to
	 * false; isApplicationLoaded combines them.
	 */
	private boolean allFavoritesLoaded,appDataLoaded,parametresSTLoaded;
	/**
	 * The tabs stay null until instanciateOngletsClassement runs.
	 */
	public Onglet generalOnglet,domicileOnglet,exterieurOnglet;
	public Onglet formeOnglet, calendrierOnglet;
	public String date_selected_favoris;
	public long deltaT;
	
	/*
	 * Singleton
	 */
	public static Cache cacheValreRex;
		
	public Cache(Context mContext){
		
	}
	
	
	

	/**
	 * Builds the five ranking tabs with labels from string resources and positions 0 to 4, which
	 * is the order ComparatorOngletByPosition sorts them into; each tab except the calendar gets a
	 * tracking event.
	 */
	public void instanciateOngletsClassement(Context mContext){
		
		generalOnglet = new Onglet(Constants.TypeOnglet.general, mContext.getString(R.string.general),0);
		generalOnglet.setFlurryEvent(Constants.Flurry.BOUTON_GENERAL);
		
		domicileOnglet = new Onglet(Constants.TypeOnglet.domicile,mContext.getString(R.string.domicile),1);
		domicileOnglet.setFlurryEvent(Constants.Flurry.BOUTON_DOMICILE);
		
		exterieurOnglet = new Onglet(Constants.TypeOnglet.exterieur, mContext.getString(R.string.exterieur),2);
		exterieurOnglet.setFlurryEvent(Constants.Flurry.BOUTON_EXTERIEUR);
		
		
		formeOnglet = new Onglet(Constants.TypeOnglet.forme, mContext.getString(R.string.forme),3);
		formeOnglet.setFlurryEvent(Constants.Flurry.BOUTON_FORME);
		
		calendrierOnglet = new Onglet(Constants.TypeOnglet.calendrier, mContext.getString(R.string.calendrier),4);
		calendrierOnglet.setFlurryEvent(null);

	}
	
	/**
	 * Keys are lowercase two-letter codes so they can match the code derived from the device
	 * locale in loadLocaleFromDevice; the context is not read.
	 */
	private HashMap<String, Integer> getLanguesApp(Context mContext){
		
		HashMap<String, Integer> mapLangue = new HashMap<String, Integer>();

		mapLangue.put("fr", 1036);
		mapLangue.put("en", 2057);
		mapLangue.put("pt",2070);
		mapLangue.put("nl", 1043);
		mapLangue.put("de", 1031);
		mapLangue.put("it", 1040);
		mapLangue.put("es", 1034);

		return mapLangue;
	}


	/**
	 * Takes the helper's favorites list for the sport and appends its match favorites to it. A
	 * null match list leaves listeFavoris null whatever getListeFavoris returned, and the lookup
	 * methods then return false or null.
	 */
	public void loadMyFavorites(FootEnDirect application, Sport sport){

		sport.listeFavoris = application.getDataFavoritesHelper().getListeFavoris(sport.id);
		List<MyFavoris> liste = application.getDataFavoritesHelper().getMatchFavoris(sport.id);

		if(liste != null){
			for(MyFavoris favoris:liste){
				// Appends to the list object returned by getListeFavoris, so that list must be
				// non-null and accept additions.
				sport.listeFavoris.add(favoris);
			}
		}else{
			sport.listeFavoris = null;
		}

	}
	
	
	/**
	 * True only for a match-type favorite with this id whose date falls on the same calendar day
	 * as date, compared as yyyy.MM.dd strings in the default time zone. For example, 08:00 and
	 * 22:00 on one day match, but 23:59 and 00:01 on consecutive days do not.
	 */
	public boolean containsMatchFavoris(long idMatch, Sport sport, Date date){
		SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");
		Date uneDate;
		if(sport.listeFavoris != null){
			for(MyFavoris favoris: sport.listeFavoris ){
				uneDate = new Date(favoris.getDate());
				// 1101 : favori de type match
				if(favoris.getType() == Constants.TypeFavoris.match && favoris.getId() == idMatch && ft.format(date).equals(ft.format(uneDate))){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Unlike the match and team lookups, this one accepts a null sport and returns false.
	 */
	public boolean containsChampionnatFavoris(long idCoteChampionnat, Sport sport){
		if(sport == null){
			return false;
		}else{
			if(sport.listeFavoris != null){
				for(MyFavoris favoris: sport.listeFavoris ){
					// 1102 : favori de type championnat
					if(favoris.getType() == Constants.TypeFavoris.championnat && favoris.getId() == idCoteChampionnat){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		
	}
	
	/**
	 * Returns the first matching team favorite itself rather than a boolean, so the caller can
	 * read it; it returns null when nothing matches or the list is null.
	 */
	public MyFavoris containsEquipeFavoris(long idCote, Sport sport){
		if(sport.listeFavoris != null){
			for(MyFavoris favoris: sport.listeFavoris ){
				// 1100 : favori de type equipe
				if(favoris.getType() == Constants.TypeFavoris.equipe && favoris.getId() == idCote){
					return favoris;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Reads the refresh interval from the default preferences, asks the web service for parameters
	 * in the current language, then fetches the interstitial image. Malformed-URL and I/O errors
	 * are printed and swallowed.
	 */
	public static void loadSTParameters(Context mContext){
		
		// Quel Parametres ?
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		cacheValreRex.interval = prefs.getInt("intervalle", 30000); // 30 secondes par defaut
		
		// Charger les parametres
		try {
			WebServices.getParametres(mContext,cacheValreRex.idLangue);
			
			if(cacheValreRex.publiciteInterstitiel != null && cacheValreRex.publiciteInterstitiel.getUrlImage() != null && !cacheValreRex.publiciteInterstitiel.getUrlImage().equals("")){
				
				// Charger l'interstitiel
				String url = null;
				DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
				// Only low, medium and high density have a case; each appends a matching suffix to
				// the image name. For example, name x on a high-density screen gives
				// /meas/pubs/x_hdpi.png under the server base, which comes from the
				// livefootball.server system property or its fallback.
				switch(metrics.densityDpi){

				// Small
				case DisplayMetrics.DENSITY_LOW: 
					url=System.getProperty("livefootball.server", "http://www.adserver.example") + "/meas/pubs/" + cacheValreRex.publiciteInterstitiel.getUrlImage() + "_ldpi.png";
					break;

					// Medium
				case DisplayMetrics.DENSITY_MEDIUM: 
					url=System.getProperty("livefootball.server", "http://www.adserver.example") + "/meas/pubs/"+cacheValreRex.publiciteInterstitiel.getUrlImage()+"_mdpi.png";
					break;

					// High
				case DisplayMetrics.DENSITY_HIGH: 
					url=System.getProperty("livefootball.server", "http://www.adserver.example") + "/meas/pubs/"+cacheValreRex.publiciteInterstitiel.getUrlImage()+"_hdpi.png";
					break;
				}

				// Autre densite : url nulle, MalformedURLException
				URL urlObject = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				
				if(cacheValreRex.publiciteInterstitiel == null)cacheValreRex.publiciteInterstitiel = new Publicite();
				// BitmapFactory.decodeStream returns null when the data cannot be decoded, so the
				// stored bitmap may be null.
				cacheValreRex.publiciteInterstitiel.setBitmap(BitmapFactory.decodeStream(is));
				is.close();
				connection.disconnect();
			}
			
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set outside the try, so it becomes true whether or not the parameters or the image were
		// fetched.
		cacheValreRex.parametresSTLoaded = true;
		
	}

	/**
	 * Stores the device's ANDROID_ID as the notification UDID. It creates the football Sport only
	 * when it is absent, so a repeated call keeps the existing instance and its favorites.
	 */
	public static void loadAppPreferences(Context mContext){

		Constants.Notification.UDID = android.provider.Settings.System.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		if(cacheValreRex.football == null){
			cacheValreRex.football = new Sport(Constants.SportID.FOOTBALL,mContext);
		}
		cacheValreRex.appDataLoaded = true;
	}

	/**
	 * Resets to English, then takes the first two characters of the device locale, lowercased, and
	 * looks them up. For example, pt_BR gives pt, which maps to 2070 and Locale pt; ja_JP is not
	 * in the map and leaves 2057 and English. A locale string shorter than two characters makes
	 * substring throw.
	 */
	public static void loadLocaleFromDevice(Context mContext){

		// Chargement de la locale
		HashMap<String, Integer> mapLangue = cacheValreRex.getLanguesApp(mContext);
		cacheValreRex.idLangue = 2057;
		cacheValreRex.locale = new Locale("en");

		// Automatiquement
		String userCodeLangue = mContext.getResources().getConfiguration().locale.toString().substring(0,2).toLowerCase();

		// Chargement de la langue locale de l'appareil
		Iterator it = mapLangue.entrySet().iterator();
		Map.Entry<String, Integer> pair;

		// The loop stops at the first key equal to the device code; keys are unique, so at most
		// one entry matches.
		while(it.hasNext()){
			pair = (Map.Entry<String, Integer>)it.next();
			if(pair.getKey().equals(userCodeLangue)){
				cacheValreRex.idLangue = pair.getValue();
				cacheValreRex.locale = new Locale(userCodeLangue);
				break;
			}
		}

	}

	public static boolean isApplicationLoaded(){

		return cacheValreRex.appDataLoaded && cacheValreRex.parametresSTLoaded && cacheValreRex.allFavoritesLoaded;
	}

	/**
	 * The context is passed through only for the signature; favorites come from the application's
	 * favorites helper through loadMyFavorites.
	 */
	public static void loadAllFavorites(Context mContext, FootEnDirect mApp) {

		Log.d("Main", "loadFavorites");

		// Charger la liste de favoris.
		cacheValreRex.loadMyFavorites(mApp, cacheValreRex.football);
		cacheValreRex.allFavoritesLoaded = true;

	}



	/**
	 * Recomputes the language, then compares it with the id stored under idLangue in the named
	 * preferences file.
	 */
	public static void checkLocaleApp(Context mContext){

		// Charger la locale en (obligatoire)
		loadLocaleFromDevice(mContext);
		
		// Check si nouvelle langue
		SharedPreferences prefs = mContext.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_APPEND);

		int languePreference;
		languePreference = prefs.getInt("idLangue", -1);

		// There are three cases. With nothing stored (-1), the current id is saved. With a
		// different stored id, it is overwritten and the notification profile is updated; for
		// example, stored 1036 with the device now in English saves 2057 and updates the profile.
		// With an equal id, nothing happens.
		if(languePreference != -1 && languePreference != cacheValreRex.idLangue){ // Charger la langue
			// Mettre à jour la préférences de l'application
			SharedPreferences.Editor edite = prefs.edit();
			edite.putInt("idLangue", cacheValreRex.idLangue);
			edite.commit();

			// Mettre à jour le profil de l'utilisateur. Ainsi que les espaces sportif
			C2DMReceiver.updateNotifProfil(mContext);

		}else if(languePreference == -1){ // Chargement de la langue par defaut

			// Mettre à jour la préférences de l'application
			SharedPreferences.Editor edite = prefs.edit();
			edite.putInt("idLangue", cacheValreRex.idLangue);
			edite.commit();
		}
	}

}

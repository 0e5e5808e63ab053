/*
 * Every public method here makes a blocking HTTP GET to a server script and turns the JSON reply
 * into app entities, so callers must run it off the UI thread. A caller builds a "key=value&..."
 * query, then doGet adds the base address, the ".php5?" suffix and the device and app markers, and
 * getRetourWS reads the whole body into a String. That String is parsed by short positional keys
 * such as M1, F1, P1, RM1 or DC1 into Match, Categorie, Equipe and related objects. Shared state
 * lives in Cache's static instance (refresh intervals, the last refresh time, ads, favourites,
 * locale) and in the Constants.Notification identifiers. Network and JSON failures are caught and
 * printed: list getters then return null, the "fiche" methods leave their Match partly updated,
 * and getFicheDeMatch returns true.
 */
package com.valrerex.livefootball.services;

import android.content.Context;
import android.util.Log;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.adapter.ItemEquipe;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Commentaire;
import com.valrerex.livefootball.entities.Cote;
import com.valrerex.livefootball.entities.DateCalendrier;
import com.valrerex.livefootball.entities.Detail;
import com.valrerex.livefootball.entities.Equipe;
import com.valrerex.livefootball.entities.Forme;
import com.valrerex.livefootball.entities.Historique;
import com.valrerex.livefootball.entities.JoueurFoot;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Pronostic;
import com.valrerex.livefootball.entities.Publicite;
import com.valrerex.livefootball.entities.Score;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.entities.Statistique;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.views.Onglet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices
{	
	public static final String URL_TEST = "http://www.scores.example/meas/";
	/**
	 * Every doGet request starts with this base. It is read once, when the class loads, from the
	 * system property "livefootball.server" with a fixed default host, and "/meas/" is appended. A
	 * property value ending in a slash would therefore produce a double slash.
	 */
	public static final String URL_SERVER_DEV = System.getProperty("livefootball.server", "http://www.devserver.example") + "/meas/";
	/**
	 * These suffixes are appended after the caller's parameters, so they begin with "&". PHP holds
	 * the script extension plus the "?" that separates the script name from the query string.
	 */
	private static final String DEVICE_ANDROID = "&device=a";
	private static final String PHP = ".php5?";
	/**
	 * This is always the last pair of every doGet query string.
	 */
	public static final String APPLI_FOOT = "&idApp=1";

	/**
	 * This client is created lazily by getHTTPClient and reused by doGet2 only. doGet builds and
	 * shuts down its own client on every call.
	 */
	private static HttpClient httpclient = null;
	/**
	 * This is the base for doGetTest and doGet2. The main path, doGet, uses URL_SERVER_DEV
	 * instead.
	 */
	public static final String URL = "http://www.scores.example/webservices/";
	
	private static HttpClient getHTTPClient()
	{
		// The client is built on the first call and the same instance is returned afterwards.
		if ( httpclient == null )
		{
			httpclient = new DefaultHttpClient();
		}
		return httpclient;		
	}
	/////////////////////////////////////////////////////////////////////////////
	//////////////////////////// CALENDRIER ///////////////////////////////////
	public static ArrayList<DateCalendrier> getDateMatchs(long idSport, long idLangue, long idPays )
	{
		// Loads the dates that have matches from "datesMatchs". The reply's first object holds two
		// parallel arrays, M1 for dates and M2 for a per-date value, and they are zipped by index
		// into DateCalendrier objects. For example, two M1 entries and two M2 entries give two
		// items that pair index 0 with 0 and 1 with 1. If M2 is shorter than M1, getString throws
		// JSONException and the whole result becomes null.
		Log.d("getDateMatchs","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		try
		{
			// deb is taken at entry, so each "top" log shows elapsed milliseconds since the method
			// started.
			Log.d("getDateMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			// -1 is the "no filter" sentinel, and in that case the idPaysChamp pair is left out of
			// the query.
			if ( idPays != -1 ) parametres += "&idPaysChamp="+idPays;
			String retourWebservice = doGet( "datesMatchs", parametres);
			Log.d("getDateMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			JSONArray jsonArray = new JSONArray(retourWebservice);
			// An empty top-level array makes getJSONObject(0) throw JSONException, so the method
			// returns null rather than an empty list.
			JSONObject c = jsonArray.getJSONObject(0);
	    	JSONArray date = c.getJSONArray("M1");
	    	JSONArray match = c.getJSONArray("M2");
	    	for ( int j = 0; j < date.length();j++)
	    	{
	    		listeMatch.add(new DateCalendrier(date.getString(j),match.getString(j)));
	    	}
			Log.d("getDateMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	// This is only a hint to the runtime. The result does not depend on it.
    	System.gc();
    	Log.d("getDateMatchs","FIN resu="+listeMatch);
		return listeMatch;
	}
	
	public static ArrayList<DateCalendrier> getDateMatchsUSA(long idSport, long idLangue, String idLigues )
	{
		// Same flow as getDateMatchs against "datesMatchsUSA", filtered by a free-text league list
		// instead of a country id. Only the dates are read, and each DateCalendrier gets an empty
		// second value.
		Log.d("getDateMatchs","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		try
		{
			Log.d("getDateMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&idLigues="+idLigues;
			// Only spaces are encoded. A raw space makes the URI constructor in doGet throw
			// URISyntaxException, after which doGet returns null. Other reserved characters in
			// idLigues pass through unchanged.
			parametres = parametres.replace(" ", "%20");
			String retourWebservice = doGet( "datesMatchsUSA", parametres);
			Log.d("getDateMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			JSONArray jsonArray = new JSONArray(retourWebservice);
			JSONObject c = jsonArray.getJSONObject(0);
			
		    JSONArray date = c.getJSONArray("M1");
			// M1 is an array of arrays here, and only its first inner array is read.
			date = date.getJSONArray(0);
	    	for ( int j = 0; j < date.length();j++)
	    	{
	    		listeMatch.add(new DateCalendrier(date.getString(j),""));
	    	}
			Log.d("getDateMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	System.gc();
    	Log.d("getDateMatchs","FIN resu="+listeMatch.size());
		return listeMatch;
	}
	
	public static void getParametres(Context context, long idLangue )
	{
		// Fetches server settings and writes them straight into the shared cache. Nothing is
		// returned. On failure, fields assigned before the failing key keep their new values and
		// the rest stay as they were.
		Log.d("WebServices","GetParametres : DEBUT");
    	long deb = System.currentTimeMillis();

		try
		{
			Log.d("WebServices","GetParametres : top avant appel GET="+(System.currentTimeMillis()-deb));
			String parametres = "idLangue="+idLangue;
			String retourWebservice = doGet( "parametres",parametres );
			Log.d("WebServices","GetParametres : top apres appel GET="+(System.currentTimeMillis()-deb));
			JSONObject jsonObject = new JSONObject(retourWebservice);
			Log.d("WebServices","GetParametres : top JSON array ready="+(System.currentTimeMillis()-deb));
			// A minimum of zero or above 120 leaves intervalMinimum and interval untouched.
			if ( jsonObject.getInt("M1") != 0 && jsonObject.getInt("M1") <= 120 )
			{
				Cache.cacheValreRex.intervalMinimum = jsonObject.getInt("M1");
				//test si on a rappel plus souvent que le minimum
				if ( (Cache.cacheValreRex.interval/1000) < Cache.cacheValreRex.intervalMinimum )
				{
					// interval is in milliseconds and intervalMinimum in seconds. With interval
					// 30000 and a minimum of 60, 30 < 60, so interval becomes 60000. The integer
					// division rounds down, so 59999 ms counts as 59 s and is raised.
					Cache.cacheValreRex.interval = Cache.cacheValreRex.intervalMinimum*1000;
				}
			}
			// The banner ad comes from M2 to M5. The interstitial comes from M6 to M8 with its
			// second constructor argument fixed at 0. A missing key throws JSONException after the
			// interval has already been updated.
			Cache.cacheValreRex.publiciteBandeau = new Publicite(jsonObject.getString("M2"),jsonObject.getInt("M3"),jsonObject.getInt("M4"),jsonObject.getString("M5"));
			Cache.cacheValreRex.publiciteInterstitiel = new Publicite(jsonObject.getString("M6"),0,jsonObject.getInt("M7"),jsonObject.getString("M8"));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		Log.d("WebServices","GetParametres : FIN");
	}
	/////////////////////////////////////////////////////////////////////////////
	//////////////////////////// LISTE DES MATCHS ///////////////////////////////
	/////////////////////////////////////////////////////////////////////////////
	public static ArrayList<Match> getListeDesMatchs(long idSport,
													long idLangue,
													char direct,
													long idPaysChamps,
													String date,
													boolean isRefresh) 
	{
		// Fetches the match list from "listeDesMatchs". direct is sent as a single character, and
		// date, idPaysChamp and refr=1 are added only when given. Each element goes through
		// getMatchFromJSON. Elements it cannot map come back null and are dropped, so one bad
		// entry does not empty the list. Network errors and an unparsable top-level reply return
		// null instead.
		Log.d("getListeDesMatchs","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<Match> listeMatch = new ArrayList<Match>();
		try
		{
			Log.d("getListeDesMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct;
			if (date!=null) parametres += "&date="+date;
			if ( idPaysChamps != -1) parametres += "&idPaysChamp="+ idPaysChamps;
			if ( isRefresh ) parametres += "&refr=1";
			Log.d("getListeDesMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			String retourWebservice = doGet( "listeDesMatchs",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			Log.d("getListeDesMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
	    	if ( jsonArray.length() > 0 )
			{
				for(int i=0;i<jsonArray.length();i++)
			    {
			    	// idSport is passed along, but getMatchFromJSON checks favourites against the
			    	// cache's football Sport.
			    	Match mMatch = getMatchFromJSON(jsonArray.getJSONObject(i), idSport);
			    	if ( mMatch != null ) listeMatch.add(mMatch);
			    }
				Log.d("getListeDesMatchs","top avant appelobjets Match OK="+(System.currentTimeMillis()-deb));
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	System.gc();
    	Log.d("getListeDesMatchs","FIN resu="+listeMatch);
		return listeMatch;
		
	}
	public static ArrayList<Match> getListeDesMatchsFavoris(long idSport,
			long idLangue,
			char direct,
			long idPaysChamps,
			String date,
			boolean isRefresh) 
	{
		Log.d("getListeDesMatchs","DEBUT");
		long deb = System.currentTimeMillis();
		ArrayList<Match> listeMatch = new ArrayList<Match>();
		try
		{
			Log.d("getListeDesMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			// Same parsing as getListeDesMatchs against "favoris". The device is identified by the
			// Constants.Notification UDID (u) and REGISTRATION (token) values, so both should be
			// set before this call.
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct+"&u="+Constants.Notification.UDID;
			if (date!=null) parametres += "&date="+date;
			if ( idPaysChamps != -1) parametres += "&idPaysChamp="+ idPaysChamps;
			if ( isRefresh ) parametres += "&refr=1";
			parametres += "&token="+Constants.Notification.REGISTRATION;
			Log.d("getListeDesMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			String retourWebservice = doGet( "favoris",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			Log.d("getListeDesMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
			if ( jsonArray.length() > 0 )
			{
				for(int i=0;i<jsonArray.length();i++)
				{
					Match mMatch = getMatchFromJSON(jsonArray.getJSONObject(i), idSport);
					if ( mMatch != null ) {
						listeMatch.add(mMatch);
					}
				}
				Log.d("getListeDesMatchs","top avant appelobjets Match OK="+(System.currentTimeMillis()-deb));
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		System.gc();
		Log.d("getListeDesMatchs","FIN resu="+listeMatch);
		return listeMatch;
		
	}
	public static void refreshListeDesMatchsFavoris(ArrayList<Match> liste,
			long idSport,
			long idLangue )
	{
		// Updates an existing favourites list in place from "refreshFavoris". The steps are: clear
		// every "new score" flag, then for each reply entry find the list match with the same id
		// and update its state, elapsed time, scores and winner flag. An unknown id is appended
		// from a fresh full list, and only when its RM3 state equals 2. Nothing is returned, and
		// network or JSON failures only print a trace.
		Log.d("refreshListeDesMatchs","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<Score> listeDesScores = new ArrayList<Score>();
    	ArrayList<Match> listeMatchs = null;
	    try
		{
			// The window sent to the server is the time since the previous refresh plus a 2 s
			// margin, in whole seconds. If the last refresh was 10000 ms ago, 12000 / 1000 sends
			// deltaT=12. refreshListeDesMatchs reads and writes the same cache field, so calling
			// one shortens the window seen by the other.
			long deltaT = System.currentTimeMillis()-Cache.cacheValreRex.deltaT + (2*1000);
			// The timestamp is recorded before the request. A failed request still moves the
			// window start forward, so changes inside that failed window can be missed on the next
			// call.
			Cache.cacheValreRex.deltaT = System.currentTimeMillis();
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&deltaT="+(deltaT/1000);
			parametres += "&token="+Constants.Notification.REGISTRATION+"&u="+Constants.Notification.UDID;

			Log.d("refreshListeDesMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			String retourWebservice = doGet( "refreshFavoris",parametres);
			Log.d("refreshListeDesMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			Log.d("refreshListeDesMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
			
			//on reset fourni un nouveau score
			for ( Match match:liste)
			{
				// Flags are cleared first so that after this call only scores changed by this
				// reply are marked new. Matches absent from the reply also lose their flags.
				if ( match.getScore() != null )
					for ( Score score:match.getScore())
						score.setNouveauScore(false);
			}			
	    	if ( jsonArray.length() > 0 )
			{
				for(int i=0;i<jsonArray.length();i++)
			    {
					// dejaPresent records whether this reply entry matched a match already in the
					// list. That decides whether the add-on-state-2 path runs.
					boolean dejaPresent = false;
					JSONObject c = jsonArray.getJSONObject(i);
					if ( c != null )
					{
					for (Match match2 : liste) {
						// The buffer is cleared on every candidate before the id test, so when a
						// match is found it holds only that match's scores.
						listeDesScores.clear();
						// This is a linear search by id for each reply entry, so the cost grows
						// with list size times reply size.
						if (match2.getId() == c.getLong("RM1")) {
							dejaPresent = true;
							match2.setEtat(c.getInt("RM3"));
							match2.setTempsEcoule(c.getString("RM2"));
							try {
								if (match2.getScore() == null)
									match2.setScore(new ArrayList<Score>());
								// RM4 is itself JSON text: an array of "a#b" strings, one per
								// score element. Entries whose first part is empty are skipped. A
								// non-numeric part throws NumberFormatException, which none of the
								// catches here handle, so it propagates to the caller.
								JSONArray jsonArrayDetail = new JSONArray(c.getString("RM4"));
								for (int j = 0; j < jsonArrayDetail.length(); j++) {
									String[] detail = jsonArrayDetail.getString(j).split("#");
									if (detail[0].length() > 0 )
									{
										// An entry without "#" has no detail[1]. The
										// ArrayIndexOutOfBoundsException jumps to the catch below,
										// skipping the merge loop, so this match keeps its
										// previous scores.
										listeDesScores.add(new Score(Integer.parseInt(detail[0]), Integer.parseInt(detail[1])));
									}
								}
								for (int k = 0; k < listeDesScores.size(); k++) {
									// Scores are merged by position. An existing slot is replaced,
									// and the new Score is flagged when either side changed. A
									// slot beyond the stored list is appended unflagged. For
									// example, stored [1-0] and reply [2-0, 0-0] give a flagged
									// 2-0 at index 0 and an unflagged 0-0 at index 1. Stored
									// scores beyond the reply's length are kept.
									if (match2.getScore().size() > k) {
										//si des scores sont present on verifie que ce soit le même score si ce n'est pas le cas, c'est un nouveau score
										if (match2.getScore().get(k).getScoreJ1() != listeDesScores.get(k).getScoreJ1() || match2.getScore().get(k).getScoreJ2() != listeDesScores.get(k).getScoreJ2())
											listeDesScores.get(k).setNouveauScore(true);
										match2.getScore().set(k, listeDesScores.get(k));
									} else {
										match2.getScore().add(listeDesScores.get(k));
									}
								}
							}catch (ArrayIndexOutOfBoundsException e){
								// Swallowed with an empty log entry. State and elapsed time were
								// set above and are kept.
								Log.e("","");
							}
							// RM5 1 or 2 sets the winner flag on that team. Any other value leaves
							// the flags alone, and nothing here clears a flag once it is set.
							switch( c.getInt("RM5"))
							{
							case 1:
								match2.getEquipe1().setGagnant(true);
								break;
							case 2:
								match2.getEquipe2().setGagnant(true);
								break;
							}
							// The search stops at the first match with this id, so a duplicate id
							// later in the list is never updated.
							break;
						}
					}
					//ajout du match si il n'est pas encore present dans les favoris
					if ( !dejaPresent )
					{
						// The full list is fetched at most once per call, on the first unknown id
						// with state 2, and reused for later entries. If that fetch returns null,
						// listeMatchs stays null and the fetch is retried for the next such entry.
						if ( c.getInt("RM3") == 2 )
						{
							if (listeMatchs == null ) listeMatchs = getListeDesMatchs(idSport, idLangue, '0', -1, null, true);
							if (listeMatchs != null)
								for ( Match matchs : listeMatchs)
									if (  matchs.getId() == c.getLong("RM1")) 
									{
										// The appended object comes from a fresh fetch, so its
										// favourite flags were already set by getMatchFromJSON.
										// Its score flags were not reset by the loop above.
										liste.add(matchs);
										break;
									}
						}
					}
				}
			    }
			}
			Log.d("refreshListeDesMatchs","top avant appelobjets Match OK="+(System.currentTimeMillis()-deb));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
    	System.gc();
	}
	/////////////////////////////////////////////////////////////////////////////
	////////////////////// REFRESH LISTE DES MATCHS  ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////
	public static void refreshListeDesMatchs(ArrayList<Match> liste,
											long idSport,
											long idLangue,
											char direct,
											long idPaysChamp )
	{
		// Same merge algorithm as refreshListeDesMatchsFavoris, run against
		// "refreshListeDesMatchs". It sends direct and an optional idPaysChamp, and shares the
		// deltaT timestamp in the cache with the favourites refresh.
		Log.d("refreshListeDesMatchs","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<Score> listeDesScores = new ArrayList<Score>();
    	ArrayList<Match> listeMatchs = null;
	    try
		{
			// Same window rule: time since the cache timestamp plus 2 s, sent in seconds. The
			// timestamp is updated before the request.
			long deltaT = System.currentTimeMillis()-Cache.cacheValreRex.deltaT + (2*1000);
			Cache.cacheValreRex.deltaT = System.currentTimeMillis();
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct+"&deltaT="+(deltaT/1000);
			if ( idPaysChamp != -1 ) parametres += "&idPaysChamp="+idPaysChamp;
			Log.d("refreshListeDesMatchs","top avant appel GET="+(System.currentTimeMillis()-deb));
			String retourWebservice = doGet( "refreshListeDesMatchs",parametres);
			Log.d("refreshListeDesMatchs","top apres appel GET="+(System.currentTimeMillis()-deb));
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			Log.d("refreshListeDesMatchs","top JSON array ready="+(System.currentTimeMillis()-deb));
			
			//on reset fourni un nouveau score
			for ( Match match:liste)
			{
				if ( match.getScore() != null )
					for ( Score score:match.getScore())
						score.setNouveauScore(false);
			}			
	    	if ( jsonArray.length() > 0 )
			{
				for(int i=0;i<jsonArray.length();i++)
			    {
					boolean dejaPresent = false;
					JSONObject c = jsonArray.getJSONObject(i);
					if ( c != null )
					{
					for (Match match2 : liste) {
						listeDesScores.clear();
						if (match2.getId() == c.getLong("RM1")) {
							dejaPresent = true;
							match2.setEtat(c.getInt("RM3"));
							match2.setTempsEcoule(c.getString("RM2"));
							try {
								if (match2.getScore() == null)
									match2.setScore(new ArrayList<Score>());
								JSONArray jsonArrayDetail = new JSONArray(c.getString("RM4"));
								for (int j = 0; j < jsonArrayDetail.length(); j++) {
									String[] detail = jsonArrayDetail.getString(j).split("#");
									if (detail[0].length() > 0 )
									{
										listeDesScores.add(new Score(Integer.parseInt(detail[0]), Integer.parseInt(detail[1])));
									}
								}
								for (int k = 0; k < listeDesScores.size(); k++) {
									if (match2.getScore().size() > k) {
										//si des scores sont present on verifie que ce soit le même score si ce n'est pas le cas, c'est un nouveau score
										if (match2.getScore().get(k).getScoreJ1() != listeDesScores.get(k).getScoreJ1() || match2.getScore().get(k).getScoreJ2() != listeDesScores.get(k).getScoreJ2())
											listeDesScores.get(k).setNouveauScore(true);
										match2.getScore().set(k, listeDesScores.get(k));
									} else {
										match2.getScore().add(listeDesScores.get(k));
									}
								}
							}catch (ArrayIndexOutOfBoundsException e){
								Log.e("","");
							}
							switch( c.getInt("RM5"))
							{
							case 1:
								match2.getEquipe1().setGagnant(true);
								break;
							case 2:
								match2.getEquipe2().setGagnant(true);
								break;
							}
							break;
						}
					}
					//ajout du match si il n'est pas encore present dans la liste
					if ( !dejaPresent )
					{
						if ( c.getInt("RM3") == 2 )
						{
							// The lazy full list keeps the caller's direct value but drops the
							// country filter (-1). A new match from any country can therefore be
							// appended when its id appears in the reply with state 2.
							if (listeMatchs == null ) listeMatchs = getListeDesMatchs(idSport, idLangue, direct, -1, null, true);
							if (listeMatchs != null)
								for ( Match matchs : listeMatchs)
									if (  matchs.getId() == c.getLong("RM1")) 
									{
										liste.add(matchs);
										break;
									}
						}
					}
				}
			    }
			}
			Log.d("refreshListeDesMatchs","top avant appelobjets Match OK="+(System.currentTimeMillis()-deb));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
    	System.gc();
	}
	private static BufferedInputStream doGetTest(String methode,String parametres) throws ClientProtocolException, IOException
	{
		// Opens a plain URLConnection on the URL base with an 8 s read timeout and no connect
		// timeout set. The caller owns the returned stream and must close it.
		URL fileURL = new URL(URL+methode+PHP+parametres);
		Log.d("WS CallUrl",URL+methode+PHP+parametres);
		URLConnection urlConnection = fileURL.openConnection();
		urlConnection.setReadTimeout(8000);
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		InputStream httpStream = urlConnection.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(httpStream);
		return bis;
	}
	@Deprecated
	private static BufferedInputStream doGet2(String methode,String parametres) throws ClientProtocolException, IOException
	{
		Log.d("WebServices",URL+methode+PHP+parametres);
		// Uses the shared lazily created client. The entity stream is handed back unread, so the
		// caller must consume it before that client can reuse the connection.
		HttpGet httpget = new HttpGet(URL+methode+PHP+parametres);
		
		HttpResponse response = getHTTPClient().execute(httpget);
		InputStream is = response.getEntity().getContent();
		BufferedInputStream bis = new BufferedInputStream(is);
		return bis;
	}	
	private static String getRetourWS(BufferedInputStream bis) throws IOException
	{
		// Reads the stream one byte at a time until -1, then decodes the bytes with the platform
		// default charset. The initial capacity is twice available(), which is only a sizing hint:
		// the buffer grows as bytes are appended. The stream is not closed here.
		ByteArrayBuffer baf = null;
		try {
			baf = new ByteArrayBuffer(bis.available()*2);
		    int current = 0;
		    
		    while ((current = bis.read()) != -1) {
		   	  baf.append((byte) current);
		  	}
		} catch (IOException e) {
			e.printStackTrace();
			// Printed and then rethrown, so the caller's IOException handling still runs.
			throw e;
		}
	    
		return new String(baf.toByteArray());
	}
	private static String doGet(String methode,String parametres) throws ClientProtocolException, IOException
	{
		// A new client is built for every request and shut down in finally. The body must be fully
		// read by getRetourWS inside the try, before that shutdown closes the connection.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		try 
		{
			Log.d(methode, URL_SERVER_DEV+methode+PHP+parametres+DEVICE_ANDROID+APPLI_FOOT);
			// The URL is URL_SERVER_DEV, the method name, ".php5?", the parameters, "&device=a"
			// and "&idApp=1". For methode "parametres" and parametres "idLangue=1", the tail is
			// "parametres.php5?idLangue=1&device=a&idApp=1". The HTTP status is not checked, so an
			// error page body is returned as-is and fails later in JSON parsing.
			request.setURI(new URI(URL_SERVER_DEV+methode+PHP+parametres+DEVICE_ANDROID+APPLI_FOOT));
			HttpResponse response = client.execute(request);

			InputStream httpStream = response.getEntity().getContent();
		    BufferedInputStream bis = new BufferedInputStream(httpStream);
		    return getRetourWS(bis);
		} 
		catch (URISyntaxException e) 
		{
		   	e.printStackTrace();
		   	
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		
		// This is reached only after a URISyntaxException, such as an unencoded space in
		// parametres.
		return null;
	    
	}	
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////DETAILS INFOS MATCHS ////////////////
	/////////////////////////////////////////////////////////////////////
	public static Match getInfoMatch(long idSport,
										long idMatch,
										long idLangue,
										char direct,
										String date,
										boolean isRefresh) 
	{
		// Fetches one match by id through the same "listeDesMatchs" endpoint. Only the first
		// element is mapped. An exact "[]" reply skips parsing, and any empty reply gives null,
		// just as a failure does.
		Log.d("getInfosMatch","DEBUT");
    	long deb = System.currentTimeMillis();
    	Match match =null ;
		try
		{
			Log.d("getInfosMatch","top avant appel GET="+(System.currentTimeMillis()-deb));
			// There is no date or country filter here. The server is expected to narrow the reply
			// by idMatch.
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct+"&idMatch="+idMatch;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "listeDesMatchs",parametres);
			Log.d("Result",retourWebservice);
			if ( !retourWebservice.equals("[]"))
			{
				JSONArray jsonArray = new JSONArray(retourWebservice);
				
		    	if ( jsonArray.length() > 0 )
				{
		    		match =getMatchFromJSON(jsonArray.getJSONObject(0), idSport);
				}
			}
			Log.d("getInfosMatch","top JSON array ready="+(System.currentTimeMillis()-deb));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	Log.d("getInfosMatch","FIN resu="+match);
		return match;
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////CALENDRIER ////////////////
	/////////////////////////////////////////////////////////////////////
	public static ArrayList<Match> getCalendrier(long idSport, long idLangue, long idPays, long idLigue,String journees,String dateNBA, boolean isNBA) 
	{
		// Loads a calendar from "calendrier". With a league id and isNBA, it sends
		// datesNBA=<league>_<dateNBA>. Otherwise, when journees is not "-1", it sends
		// journees=<league>_<journees>, so league 12 with journees "5" gives "&journees=12_5".
		// journees must be non-null unless the NBA branch is taken, because equals is called on
		// it.
		Log.d("getCalendrier","DEBUT");
    	long deb = System.currentTimeMillis();
    	ArrayList<Match> listeMatch = new ArrayList<Match>();
		try
		{
			Log.d("getCalendrier","top avant appel GET="+(System.currentTimeMillis()-deb));
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&idPays="+idPays;
			if ( idLigue != -1 && isNBA)
				parametres += "&datesNBA="+idLigue+"_"+dateNBA;
			else if(!journees.equals("-1") && idLigue != -1)
				parametres += "&journees="+idLigue+"_"+journees;
			String retourWebservice = doGet( "calendrier",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			for(int i=0;i<jsonArray.length();i++)
		    {
				JSONObject c = jsonArray.getJSONObject(i);
				// With a league id given, only entries whose M3 string equals its decimal form are
				// kept. -1 keeps every entry.
				if ( idLigue == -1 || c.getString("M3").equals(Long.toString(idLigue) ))
				{
					Match mMatch = getMatchCalendrierFromJSON(c, idSport);
					if ( mMatch != null ) listeMatch.add(mMatch);
				}
		    }
			
			Log.d("getInfosMatch","top JSON array ready="+(System.currentTimeMillis()-deb));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	System.gc();
    	Log.d("getInfosMatch","FIN resu="+listeMatch.size());
		return listeMatch;
	}
	/**
	 * Maps a calendar entry, which uses a different key layout from getMatchFromJSON. Any
	 * JSONException, or a ParseException from the M10 date, gives null so the caller drops the
	 * entry. Favourites are always checked against the cache's football Sport.
	 */
	private static Match getMatchCalendrierFromJSON(JSONObject jsonObject,long idSport)
	{
		Match match = null;
    	try
		{
    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    		match = new Match();
			match.setId(jsonObject.getLong("M1"));
			match.setIdPays(jsonObject.getLong("M2"));
			match.setImgPays(jsonObject.getString("M14"));
			match.setLibellePays(jsonObject.getString("M15"));
			match.setLibelleChampionnat(jsonObject.getString("M16"));
			match.setNomGroup(jsonObject.getString("M9"));
			// M9 feeds both the group name and the competition phase.
			match.setPhaseCompetition(jsonObject.getString("M9"));
			// M10 must be "yyyy-MM-dd". It is reformatted as a short date in the cache's locale,
			// while M24 is a time in seconds converted to milliseconds.
			match.setDateJournee(DateFormat.getDateInstance(DateFormat.SHORT,Cache.cacheValreRex.locale).format(sdf.parse(jsonObject.getString("M10"))));
			match.setDebut(new Date(jsonObject.getLong("M24")*1000));
			match.setIdChampionnat(jsonObject.getLong("M3"));
			match.setIdCoteChampionnat(jsonObject.getLong("M4"));
			match.setEtat(jsonObject.getInt("M5"));
			match.setNBA(jsonObject.getInt("M19")==1);
			match.setNBAParams(jsonObject.getString("M20"));
			match.setJournee(jsonObject.getInt("M21"));
			match.setJourneeMax(jsonObject.getInt("M13"));
			int idCoteE1 = 0;
			int idCoteE2 = 0;
			// An empty M22 or M23 leaves the odds id at 0. A non-numeric value throws
			// NumberFormatException, which the catches of this method do not handle.
			if ( jsonObject.getString("M22") != null && !jsonObject.getString("M22").equals("") )
				idCoteE1 = Integer.parseInt(jsonObject.getString("M22"));
			if ( jsonObject.getString("M23") != null && !jsonObject.getString("M23").equals("") )
				idCoteE2 = Integer.parseInt(jsonObject.getString("M23"));
			
			// Calendar teams carry no team id (-1), only a name, an odds id and an image.
			// Favourite checks below therefore rely on the odds id.
			match.setEquipe1(new Equipe(-1,jsonObject.getString("M6"),"",null,idCoteE1));
			match.getEquipe1().setImg(jsonObject.getString("M17"));
			
			match.setEquipe2(new Equipe(-1,jsonObject.getString("M7"),"",null,idCoteE2));
			match.getEquipe2().setImg(jsonObject.getString("M18"));
			// States 1 and 4 carry no score (null). Any other state parses M8 as an array of "a#b"
			// strings.
			if ( match.getEtat() == 1 || match.getEtat() == 4 )
				match.setScore(null);
			else
			{
				JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("M8"));
	    		for (int j = 0; j < jsonArrayDetail.length(); j++) {
	        		String[] detail = jsonArrayDetail.getString(j).split("#");
	        		try
	        		{
	        			// Each bad score entry is skipped on its own: a non-numeric part is
	        			// ignored and a missing "#" is logged. The remaining entries still load.
	        			// getScore() must return a list on a new Match for add to work.
	        			match.getScore().add(new Score(Integer.parseInt(detail[0]),Integer.parseInt(detail[1])));
	        		} catch (NumberFormatException e){
	        			
	        		} catch (ArrayIndexOutOfBoundsException e){
	        			Log.e("","");
	        		}
	        	}
			}
		    
    		Sport refSport = Cache.cacheValreRex.football;
    		if ( Cache.cacheValreRex.containsChampionnatFavoris(match.getIdCoteChampionnat(), refSport) ) 
    		{
    			match.setFavoritesChampionnat(true);
    			Log.d("WebServices","Championnat Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe1().getIdCotes(), refSport) != null) 
    		{
    			match.getEquipe1().setFavorites(true);
    			Log.d("WebServices","Equipe "+match.getEquipe1().getNom()+" Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe2().getIdCotes(), refSport) != null) 
    		{
    			match.getEquipe2().setFavorites(true);
    			Log.d("WebServices","Equipe "+match.getEquipe2().getNom()+"  Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsMatchFavoris(match.getId(), refSport, match.getDebut()) ) 
    		{
    			match.setFavorites(true);
    			Log.d("WebServices","Match : Present dans mes favoris");
    		}
			
    		// M11 is used for both the championship order and the country order.
    		match.setOrdreChampionnat(jsonObject.getInt("M11"));
    		match.setOrdrePays(jsonObject.getInt("M11"));
			// M12 1 or 2 marks the winner. Other values mark no one.
			switch( jsonObject.getInt("M12"))
			{
			case 1:
				match.getEquipe1().setGagnant(true);
				break;
			case 2:
				match.getEquipe2().setGagnant(true);
				break;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			match = null;
		} catch (ParseException e)
		{
			e.printStackTrace();
			match = null;
		}
		return match;
	}
	
	
	private static Match getMatchFromJSON(JSONObject jsonObject , long idSport)
	{
		Match match;
    	try
		{
			// Maps one element of the "listeDesMatchs" or "favoris" reply. M7 is seconds since the
			// epoch, team ids come from M8 and M11, names from M10 and M13, and odds ids from M9
			// and M12. Only JSONException discards the match: malformed score entries are skipped
			// one by one.
			match = new Match();
			match.setId(jsonObject.getLong("M1"));
			match.setIdPays(jsonObject.getLong("M2"));
			match.setImgPays(jsonObject.getString("M19"));
			match.setLibellePays(jsonObject.getString("M20"));
			match.setLibelleChampionnat(jsonObject.getString("M21"));
			match.setIdChampionnat(jsonObject.getLong("M3"));
			match.setIdCoteChampionnat(jsonObject.getLong("M4"));
			match.setTempsEcoule(jsonObject.getString("M5"));
			match.setEtat(jsonObject.getInt("M6"));
			match.setDebut(new Date(jsonObject.getLong("M7")*1000));
			match.setNomGroup(jsonObject.getString("M25"));
			match.setPhaseCompetition(jsonObject.getString("M15"));
			match.setEquipe1(new Equipe(jsonObject.getLong("M8"),jsonObject.getString("M10"),"",null,jsonObject.getLong("M9")));
			match.getEquipe1().setImg(jsonObject.getString("M22"));
			match.setEquipe2(new Equipe(jsonObject.getLong("M11"),jsonObject.getString("M13"),"",null,jsonObject.getLong("M12")));
			match.getEquipe2().setImg(jsonObject.getString("M23"));
			// States 1 and 4 have no score. Any other state reads M14 as an array of "a#b"
			// strings.
			if ( match.getEtat() == 1 || match.getEtat() == 4 )
				match.setScore(null);
			else
			{
				JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("M14") );
	    		for (int j = 0; j < jsonArrayDetail.length(); j++) {
	        		String[] detail = jsonArrayDetail.getString(j).split("#");
	        		try
	        		{
	        			match.getScore().add(new Score(Integer.parseInt(detail[0]),Integer.parseInt(detail[1])));
	        		} catch (NumberFormatException e){
	        			
	        		} catch (ArrayIndexOutOfBoundsException e){
	        			Log.e("","");
	        		}
	        	}
			}
		    
    		Sport refSport = Cache.cacheValreRex.football;
    		// These flags come from the cache's favourites, matched on the championship odds id,
    		// each team's odds id, and the match id plus start date.
    		if ( Cache.cacheValreRex.containsChampionnatFavoris(match.getIdCoteChampionnat(), refSport) ) 
    		{
    			match.setFavoritesChampionnat(true);
    			Log.d("WebServices","Championnat Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe1().getIdCotes(), refSport) != null) 
    		{
    			match.getEquipe1().setFavorites(true);
    			Log.d("WebServices","Equipe "+match.getEquipe1().getNom()+" Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe2().getIdCotes(), refSport) != null) 
    		{
    			match.getEquipe2().setFavorites(true);
    			Log.d("WebServices","Equipe "+match.getEquipe2().getNom()+"  Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsMatchFavoris(match.getId(), refSport, match.getDebut()) ) 
    		{
    			match.setFavorites(true);
    			Log.d("WebServices","Match : Present dans mes favoris");
    		}

    		// Unlike the calendar mapping, the championship order (M16) and the country order
    		// (M24) come from separate keys.
    		match.setOrdreChampionnat(jsonObject.getInt("M16"));
    		Log.d("WebServices","Champ : "+match.getLibelleChampionnat()+" Ordre : "+match.getOrdreChampionnat());
    		match.setOrdrePays(jsonObject.getInt("M24"));
			switch( jsonObject.getInt("M17"))
			{
			case 1:
				match.getEquipe1().setGagnant(true);
				break;
			case 2:
				match.getEquipe2().setGagnant(true);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			match = null;
		}
		return match;
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////PRONOSTIQUES MATCHS ///////////////////////////
	///////////////////////////////////////////////////////////////////// 
	public static ArrayList<Match> getListeDesMatchsPronostics(long idSport, long idPaysChamps, long idLangue ) 
	{
    	// Builds pronostic matches directly from P-keys rather than through getMatchFromJSON.
    	// State is forced to 1, and P4 goes into the elapsed-time field. One malformed element
    	// fails the whole call and returns null.
    	ArrayList<Match> listeMatch = new ArrayList<Match>();
		try
		{
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			if ( idPaysChamps != -1) parametres += "&idPaysChamp="+ idPaysChamps;
			String retourWebservice = doGet( "Pronostics",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
	    	Match match ;
			for(int i=0;i<jsonArray.length();i++)
	    	{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				match = new Match();
				match.setEtat(1);
				match.setId(jsonObject.getLong("P1"));
				match.setIdPays(jsonObject.getLong("P2"));
				match.setIdChampionnat(jsonObject.getLong("P3"));
				match.setIdCoteChampionnat(jsonObject.getLong("P5"));
				match.setTempsEcoule(jsonObject.getString("P4"));
				match.setPhaseCompetition(jsonObject.getString("P13"));
				match.setImgPays(jsonObject.getString("P16"));
				match.setLibellePays(jsonObject.getString("P17"));
				
				match.setDebut(new Date(jsonObject.getLong("P6")*1000));
				match.setLibelleChampionnat(jsonObject.getString("P18"));
				match.setEquipe1(new Equipe(jsonObject.getLong("P7"),jsonObject.getString("P9"),"",null,jsonObject.getLong("P8")));
				match.getEquipe1().setImg(jsonObject.getString("P19"));
				match.setEquipe2(new Equipe(jsonObject.getLong("P10"),jsonObject.getString("P12"),"",null,jsonObject.getLong("P11")));
				match.getEquipe2().setImg(jsonObject.getString("P20"));
				match.setNomGroup(jsonObject.getString("P21"));
				// get().toString() accepts a P14 value of any JSON type, where getString would
				// only coerce.
				match.setPronostiqueSportrend(jsonObject.get("P14").toString());
				// The Pronostic values are the string forms of P8 and P11, the same fields used as
				// the teams' odds ids.
				match.setCote1(new Pronostic(jsonObject.getString("P8"),"","",""));
				match.setCote2(new Pronostic(jsonObject.getString("P11"),"","",""));
				
				match.setOrdreChampionnat(jsonObject.getInt("P15"));
				
	    		Sport refSport = Cache.cacheValreRex.football;
	    		if ( Cache.cacheValreRex.containsChampionnatFavoris(match.getIdCoteChampionnat(), refSport) ) 
	    		{
	    			match.setFavoritesChampionnat(true);
	    			Log.d("WebServices","Championnat Present dans mes favoris");
	    		}
	    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe1().getIdCotes(), refSport) != null) 
	    		{
	    			match.getEquipe1().setFavorites(true);
	    			Log.d("WebServices","Equipe "+match.getEquipe1().getNom()+" Present dans mes favoris");
	    		}
	    		if ( Cache.cacheValreRex.containsEquipeFavoris(match.getEquipe2().getIdCotes(), refSport) != null) 
	    		{
	    			match.getEquipe2().setFavorites(true);
	    			Log.d("WebServices","Equipe "+match.getEquipe2().getNom()+"  Present dans mes favoris");
	    		}
	    		if ( Cache.cacheValreRex.containsMatchFavoris(match.getId(), refSport, match.getDebut()) ) 
	    		{
	    			match.setFavorites(true);
	    			Log.d("WebServices","Match : Present dans mes favoris");
	    		}
				listeMatch.add(match);
			}
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			listeMatch = null;
		} catch (IOException e)
		{
			e.printStackTrace();
			listeMatch = null;
		} catch (JSONException e)
		{
			e.printStackTrace();
			listeMatch = null;
		}
		
		return listeMatch;
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH PRONOSTIQUES /////////////////////
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchProno(long idLangue, Match resultat,boolean isRefresh, Onglet onglet,int idSport ) 
	{
		// Fills resultat in place from "ficheMatchProno" and sets onglet's refresh period. Values
		// assigned before a failing key are kept.
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchProno",parametres);

			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);
			Log.d("Prono",jsonObject.get("F1").toString());
			
			// F1 is "#"-separated pairs, and each Pronostic takes the second part of its pair
			// first. For example, "a#b#c#d" has 4 parts, so it sets cote1 from (b,a) and coteN
			// from (d,c) and leaves cote2 unchanged. An empty F1 changes none of the three.
			if (jsonObject.getString("F1").length() > 0 )
			{
				String[] detail = jsonObject.getString("F1").split("#");
        		
        		if ( detail.length >= 2 )	
        			resultat.setCote1(new Pronostic(detail[1],detail[0],"",""));
        		if ( detail.length >= 4 )
        			resultat.setCoteN(new Pronostic(detail[3],detail[2],"",""));
        		if ( detail.length >= 6 )
        			resultat.setCote2( new Pronostic(detail[5],detail[4],"",""));
			}
			// F5 is in seconds. The refresh period is set before the texts, so a missing F3 still
			// leaves the new period in place.
			onglet.setTimeRefresh(jsonObject.getInt("F5")*1000);
			resultat.setJustification(jsonObject.getString("F3"));
			resultat.setConseil(jsonObject.getString("F4"));
			resultat.setPronostiqueSportrend(jsonObject.getString("F2"));
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH COTES /////////////////////
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchCotes(long idLangue, Match resultat,boolean isRefresh, Onglet onglet,int idSport ) 
	{
		// Loads bookmaker odds from "ficheMatchCotes" into resultat's list and computes the best
		// value per outcome. Each F1 entry needs at least 6 "#" parts: parts 3, 4 and 5 are the
		// three odds, and the Cote gets parts in the order 2, 0, 3, 4, 5, 1.
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchCotes",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);
			float meilleurCote1 = 0;
			float meilleurCoteN = 0;
			float meilleurCote2 = 0;
			Log.d("Cotes",jsonObject.get("F1").toString());
		
			if (jsonObject.getString("F1").length() > 0 )
			{
				JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("F1"));
				
				// The list is cleared only when F1 is non-empty. An empty F1 keeps the previous
				// odds but still resets the three best values to 0 below.
				resultat.getListeCotes().clear();
        		for (int j = 0; j < jsonArrayDetail.length(); j++) {
            		
            		String[] detail = jsonArrayDetail.getString(j).split("#");
            		if (detail.length >= 6 )	
            		{
            			// The best values are running maxima starting at 0: entries of 1.8 and 2.1
            			// in part 3 give a meilleurCote1 of 2.1. A non-numeric part throws
            			// NumberFormatException, which is not caught here.
            			if ( meilleurCote1 < Float.parseFloat(detail[3])) meilleurCote1 = Float.parseFloat(detail[3]);
            			if ( meilleurCoteN < Float.parseFloat(detail[4])) meilleurCoteN = Float.parseFloat(detail[4]);
            			if ( meilleurCote2 < Float.parseFloat(detail[5])) meilleurCote2 = Float.parseFloat(detail[5]);
            			resultat.getListeCotes().add(new Cote(detail[2],detail[0],detail[3],detail[4],detail[5],detail[1]));
            		}
            	}
			}
			// A missing F2 throws before the best values are stored, leaving the list filled but
			// the previous best values in place.
			onglet.setTimeRefresh(jsonObject.getInt("F2")*1000);
			resultat.setMeilleurCote1(meilleurCote1);
			resultat.setMeilleurCoteN(meilleurCoteN);
			resultat.setMeilleurCote2(meilleurCote2);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    	
	}	
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH COMPO /////////////////// 
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchCompo(long idLangue, Match resultat,boolean isRefresh, Onglet onglet, int idSport ) 
	{
		// Builds the line-ups from "ficheMatchCompo". F1 and F2 are parallel "#" lists, one per
		// team, and each row pairs index j of both. The shorter side is padded with {"", "0", "0",
		// "0"}. For example, 11 entries in F1 and 10 in F2 give 11 rows, the last with a default
		// right-hand player. F2 is read only when F1 is non-empty.
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchCompo",parametres);

			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);
			
			if (jsonObject.getString("F1").length() > 0 )
			{
				resultat.getListeJoueurs().clear();
				JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("F1"));
				JSONArray jsonArrayDetail2 = new JSONArray( jsonObject.getString("F2"));
				int max = 0;
				
				if ( jsonArrayDetail.length() > jsonArrayDetail2.length())
					max = jsonArrayDetail.length();
				else
					max = jsonArrayDetail2.length();
				
        		for (int j = 0; j < max; j++) {
        			String[] detail = {"", "0", "0", "0"};
            		String[] detail2 = {"", "0", "0", "0"};
            		if ( jsonArrayDetail.length() > j )
            		{
            			detail = jsonArrayDetail.getString(j).split("#");
            			// An empty second part becomes "0" before parseInt. String.split drops
            			// trailing empty strings, so "x#" yields one part and detail[1] throws
            			// ArrayIndexOutOfBoundsException, which is not caught here. Entries with
            			// fewer than 4 parts fail the same way at parseInt.
            			if ( detail[1].equals(""))
							detail[1] = "0";
            			
            		}
            		if ( jsonArrayDetail2.length() > j )
            		{
            			detail2 = jsonArrayDetail2.getString(j).split("#");
						if ( detail2[1].equals(""))
							detail2[1] = "0";
            		}
        			resultat.getListeJoueurs().add(new ItemEquipe(new JoueurFoot(detail[0],Integer.parseInt(detail[1]),Integer.parseInt(detail[2]),Integer.parseInt(detail[3])),
            									new JoueurFoot(detail2[0],Integer.parseInt(detail2[1]),Integer.parseInt(detail2[2]),Integer.parseInt(detail2[3]))));

        		}
			}
			onglet.setTimeRefresh(jsonObject.getInt("F3")*1000);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    	
	}	
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH STATS /////////////////// 
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchStats(int idSport, long idLangue, Match resultat,boolean isRefresh ,Onglet onglet) 
	{
		// Loads form, match statistics and past meetings from "ficheMatchStats". Form and stats
		// objects are always replaced, even when their fields stay unset. The history list is
		// cleared and rebuilt only when F3 is present.
		JSONObject jsonObject = new JSONObject();
		Statistique stats = new Statistique(idSport);
		Forme forme = new Forme();
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchStats",parametres);

			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);

			
			// The literal text "null" counts as missing and stores an empty form string.
			if ( jsonObject.getString("F1") != null  && !jsonObject.getString("F1").equals("null")  )
				forme.setFormeEquipe1(jsonObject.getString("F1"));
			else
				forme.setFormeEquipe1("");
			
			if ( jsonObject.getString("F2") != null  && !jsonObject.getString("F2").equals("null"))
				forme.setFormeEquipe2(jsonObject.getString("F2"));
			else
				forme.setFormeEquipe2("");
			
			forme.setNomEquipe1(resultat.getEquipe1().getNom());
			forme.setNomEquipe2(resultat.getEquipe2().getNom());		
			resultat.setForme(forme);
			// Statistics are read only when the match state is not 1. Otherwise a fresh, unfilled
			// Statistique is stored.
			if ( resultat.getEtat() != 1)	
			{
				if (jsonObject.getString("F4").length() > 0  && !jsonObject.getString("F4").equals("null"))
				{
					String[] detail = jsonObject.getString("F4").split("#");
					// Each team needs at least 8 "#" parts, stored in a fixed order from goals to
					// red cards. A shorter string leaves that team's statistics unset.
					if ( detail.length >= 8 )
					{
						stats.getEquipe1().setBut(detail[0]);
			    		stats.getEquipe1().setTirs(detail [1]);
			    		stats.getEquipe1().setTirsCadres(detail[2]);
			    		stats.getEquipe1().setTirsNonCadres(detail[3]);
			    		stats.getEquipe1().setCorners(detail[4]);
			    		stats.getEquipe1().setHorsJeu(detail [5]);
			    		stats.getEquipe1().setCJ(detail[6]);
			    		stats.getEquipe1().setCR(detail[7]);
					}
				}
				if (jsonObject.getString("F5").length() > 0  && !jsonObject.getString("F5").equals("null") )
				{
					String[] detailb = jsonObject.getString("F5").split("#");
					if ( detailb.length >= 8 )
					{
		                stats.getEquipe2().setBut(detailb[0]);
			    		stats.getEquipe2().setTirs(detailb[1]);
			    		stats.getEquipe2().setTirsCadres(detailb[2]);
			    		stats.getEquipe2().setTirsNonCadres(detailb[3]);
			    		stats.getEquipe2().setCorners(detailb[4]);
			    		stats.getEquipe2().setHorsJeu(detailb[5]);
			    		stats.getEquipe2().setCJ(detailb[6]);
			    		stats.getEquipe2().setCR(detailb[7]);
					}
				}
			}
			resultat.setStats(stats);
			
			if ( jsonObject.getString("F3").length() > 0  && !jsonObject.getString("F3").equals("null"))
			{
				// F3 is checked as text but read with getJSONArray, so it must be a real JSON
				// array. A string value throws JSONException after form and stats are already
				// stored.
				JSONArray jsonArrayDetail = jsonObject.getJSONArray("F3");
				Historique history;
				//on commence par un refresh
				resultat.getHistorique().clear();
        		for (int j = 0; j < jsonArrayDetail.length(); j++)
        		{
            		String[] detail = jsonArrayDetail.getString(j).split("#");
            		history = new Historique( );
            		// Single-part entries, including empty strings, are skipped.
            		if (detail.length != 1)
            		{
            			// the meeting's own teams, so that its winner does not mark the current match's
            			Equipe e1 = resultat.getEquipe1(), e2 = resultat.getEquipe2();
            			// A first part of "0" puts the current match's second team first. Scores
            			// from parts 3 and 4 then mark the winner on that order. For example,
            			// "1#d#c#2#1" stores the current first team first with 2-1, and that team
            			// as winner. An equal score marks no winner.
            			if ( detail[0].equals("0")) 
            			{
            				history.setEquipe1(new Equipe(e2.getId(), e2.getNom(), "", e2.getImg(), e2.getIdCotes()));
            				history.setEquipe2(new Equipe(e1.getId(), e1.getNom(), "", e1.getImg(), e1.getIdCotes()));
            			}
            			else
            			{
            				history.setEquipe1(new Equipe(e1.getId(), e1.getNom(), "", e1.getImg(), e1.getIdCotes()));
            				history.setEquipe2(new Equipe(e2.getId(), e2.getNom(), "", e2.getImg(), e2.getIdCotes()));
            			}
            			history.setDateDebut(detail[1]);
            			history.getScore().add(new Score(Integer.parseInt(detail[3]),Integer.parseInt(detail[4])));
            			history.setLibelleChampionnat(detail[2]);
            			if ( Integer.parseInt(detail[3]) > Integer.parseInt(detail[4]) )
            			{
            				history.getEquipe1().setGagnant(true);
            			}
            			else if ( Integer.parseInt(detail[3]) < Integer.parseInt(detail[4]) )
            			{
            				history.getEquipe2().setGagnant(true);
            			}
            			resultat.getHistorique().add(history);
            		}
            	}
			}
			
			// F6 is in seconds. It is read last, so any earlier failure leaves the previous
			// period.
			onglet.setTimeRefresh(jsonObject.getInt("F6")*1000);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH TPS FORTS /////////////// 
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchTpsForts(long idLangue, Match resultat,boolean isRefresh, Onglet onglet, int idSport ) 
	{
		// Collects key events from "ficheMatchTpsForts". Unlike the other fiche methods, it reads
		// every object of the reply: F1 entries are tagged team 1 and F2 entries team 2.
		// resultat's details are replaced only after the whole reply parses, so a failure keeps
		// the previous list.
		JSONArray jsonArray;
		ArrayList<Detail> details = new ArrayList<Detail>();
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchTpsForts",parametres);

			Log.d("Result",retourWebservice);
			jsonArray = new JSONArray(retourWebservice);
			// An empty reply throws here, leaving resultat untouched.
			jsonObject = jsonArray.getJSONObject(0);
			for ( int i = 0; i < jsonArray.length(); i++)
			{
				jsonObject = jsonArray.getJSONObject(i);
				JSONArray jsonArrayDetail;
				if (jsonObject.getString("F1").length() > 0 )
				{
					jsonArrayDetail = new JSONArray( jsonObject.getString("F1"));
							
			    	for (int j = 0; j < jsonArrayDetail.length(); j++) {
			    		String[] detail = jsonArrayDetail.getString(j).split("#");
			    		// Only F1 entries whose first part is the text "null" are skipped. Both
			    		// lists need at least 3 parts, and a non-numeric first part throws
			    		// NumberFormatException, which is not caught here.
			    		if ( !detail[0].equals("null"))
			    			if ( detail.length >= 3 )
			    				details.add(new Detail(Integer.parseInt(detail[0]),detail[1],detail[2],1));
						}
				}
				if (jsonObject.getString("F2").length() > 0 )
				{
					jsonArrayDetail = new JSONArray( jsonObject.getString("F2"));
					for (int j = 0; j < jsonArrayDetail.length(); j++)
			    	{
			    		String[] detail = jsonArrayDetail.getString(j).split("#");
			    		if ( detail.length >= 3 ) details.add(new Detail(Integer.parseInt(detail[0]),detail[1],detail[2],2));
					}
				}
				// This is set once per reply object, so the last object's F3 wins.
				onglet.setTimeRefresh(jsonObject.getInt("F3")*1000);
			}
			resultat.setListeDetails(details);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    	
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE MATCH RESUME ///////////////
	///////////////////////////////////////////////////////////////////// 
	public static void getFicheMatchResume(long idLangue, Match resultat,boolean isRefresh,Onglet onglet, int idSport )
	{
		
		// Loads the commentary from "ficheMatchResume". The list is cleared and rebuilt only when
		// F1 is non-empty.
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatchResume",parametres);

			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);
			
			if ( jsonObject.getString("F1").length() > 0 )
			{
				resultat.getCommentaire().clear();
				JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("F1"));
				Log.d("",jsonObject.getString("F1"));
				
        		for (int j = 0; j < jsonArrayDetail.length(); j++) {
            		
            		String[] detail = jsonArrayDetail.getString(j).split("#");
            		Commentaire commentaire = new Commentaire();
            		// Part 0 is the image and part 1 the text, while part 2 (time) and part 3
            		// (url) are optional. "i#t#12" has 3 parts, so it sets the time but no url.
            		// Single-part entries are skipped.
            		if (detail.length != 1) 
            		{
	            		commentaire.setTexte(detail[1]);
	            		commentaire.setImg(detail[0]);
	            		if ( detail.length > 3 ) 
	            			commentaire.setUrl(detail[3]);
	            		if ( detail.length > 2 )
	            			commentaire.setTempsDeJeu(detail[2]);
	            		resultat.getCommentaire().add(commentaire);
            		}            		
            	}
			}
			onglet.setTimeRefresh(jsonObject.getInt("F3")*1000);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		} catch (IOException e)	{
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////FICHE DE MATCH ///////////////////////////
	///////////////////////////////////////////////////////////////////// 
	public static boolean getFicheDeMatch(FootEnDirect context,
											long idSport,
											long idLangue,
											String complet,
											Match resultat,
											boolean isRefresh)
	{
		// Refreshes the main match sheet from "ficheMatch". It returns false on success and true
		// when a network or JSON error occurred, so callers must read true as failure. Scores are
		// merged by position as in refreshListeDesMatchs, and the tab map, ad, state and refresh
		// period are replaced.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		
		ArrayList<Score> listeDesScores = new ArrayList<Score>();
		try
		{
			String parametres = "idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "ficheMatch",parametres);

			Log.d("Result",retourWebservice);
			jsonArray = new JSONArray(retourWebservice);
			jsonObject = jsonArray.getJSONObject(0);

			// Every "-" is removed from the raw F1 text before it is parsed as JSON.
			JSONArray jsonArrayDetail = new JSONArray( jsonObject.getString("F1").replace("-","") );
    		if ( jsonArrayDetail.length() > 0 )
    		{
    			// Score flags are reset only when the reply carries scores. An empty score array
    			// leaves the previous flags set.
    			if (resultat.getScore()==null) resultat.setScore(new ArrayList<Score>());
    			for ( Score score:resultat.getScore())
					score.setNouveauScore(false);
    			for (int j = 0; j < jsonArrayDetail.length(); j++) {
    				String[] detail = jsonArrayDetail.getString(j).split("#");
    				// An entry without "#" throws ArrayIndexOutOfBoundsException, which is not
    				// caught in this method.
    				if ( detail.length > 0 && detail[0].length() > 0)
    					listeDesScores.add(new Score(Integer.parseInt(detail[0]),Integer.parseInt(detail[1])));
    			}
    			for (int k = 0; k < listeDesScores.size(); k++) {
    				if ( resultat.getScore().size() > k)
    				{
	    				//si des scores sont present on verifie que ce soit le même score si ce n'est pas le cas, c'est un nouveau score
	    				if ( resultat.getScore().get(k).getScoreJ1() != listeDesScores.get(k).getScoreJ1() || resultat.getScore().get(k).getScoreJ2() != listeDesScores.get(k).getScoreJ2() ) 
	    					listeDesScores.get(k).setNouveauScore(true);
	    				resultat.getScore().set(k, listeDesScores.get(k));
    				}
    				else
    					resultat.getScore().add(listeDesScores.get(k));
    			}
    		}

    		resultat.setTempsEcoule(jsonObject.getString("F2"));

			resultat.setEtat(jsonObject.getInt("F3"));
			resultat.setImagePub(jsonObject.getString("F6"));
			resultat.setPub(new Publicite(jsonObject.getString("F6"),0,0,jsonObject.getString("F7")));
    		// The tab map is cleared even when F8 is missing or "null", leaving it empty.
    		// Otherwise index i maps to the i-th integer of F8.
    		resultat.getOnglets().clear();
			
			if (jsonObject.getString("F8").length() > 0  && !jsonObject.getString("F8").equals("null"))
			{
				JSONArray jsonArrayDetail1 = jsonObject.getJSONArray("F8");
	    		for (int i = 0; i < jsonArrayDetail1.length(); i++)
	    			resultat.getOnglets().put(i,jsonArrayDetail1.getInt(i));
			}
		    
    		Sport refSport = Cache.cacheValreRex.football;
    		// "*" is stripped from both team names before they are shown, and this runs on every
    		// refresh.
    		resultat.getEquipe1().setNom(resultat.getEquipe1().getNom().replace("*", ""));
    		resultat.getEquipe2().setNom(resultat.getEquipe2().getNom().replace("*", ""));
    		if ( Cache.cacheValreRex.containsChampionnatFavoris(resultat.getIdCoteChampionnat(), refSport) )
    		{
    			resultat.setFavoritesChampionnat(true);
    			Log.d("WebServices", "Championnat Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(resultat.getEquipe1().getIdCotes(), refSport) != null)
    		{
    			resultat.getEquipe1().setFavorites(true);
    			Log.d("WebServices", "Equipe " + resultat.getEquipe1().getNom() + " Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsEquipeFavoris(resultat.getEquipe2().getIdCotes(), refSport) != null)
    		{
    			resultat.getEquipe2().setFavorites(true);
    			Log.d("WebServices", "Equipe " + resultat.getEquipe2().getNom() + "  Present dans mes favoris");
    		}
    		if ( Cache.cacheValreRex.containsMatchFavoris(resultat.getId(), refSport, resultat.getDebut()) )
    		{
    			resultat.setFavorites(true);
    			Log.d("WebServices", "Match : Present dans mes favoris");
    		}
			// F12 is in seconds and is stored in milliseconds. 0 stays 0.
			if ( jsonObject.getInt("F12") != 0 )
				resultat.setTimeRefresh(jsonObject.getInt("F12")*1000);
			else
				resultat.setTimeRefresh(0);
    		return false;
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			return true;
			
		} catch (IOException e)	{
			e.printStackTrace();
			return true;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
			
		}
	}
	/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////LISTE PAYS ///////////////
	///////////////////////////////////////////////////////////////////// 
	public static ArrayList<Categorie> getListePaysMatchs( int idSport, int idLangue, String date, boolean isRefresh )
	{
		// Loads the countries that have matches on a date. An empty reply gives an empty list,
		// while a failure gives null. Each category reads id M1, image M3, label M4, match count
		// M5, live count M6 and order M7.
		ArrayList<Categorie> liste = new ArrayList<Categorie>();
		Categorie pays;
		try
		{
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&date="+date;
			if ( isRefresh ) parametres += "&refr=1";
			String retourWebservice = doGet( "listePaysMatchs",parametres);
			Log.d("Result",retourWebservice);
			if ( retourWebservice.length() != 0 )
			{
				JSONArray jsonArray = new JSONArray(retourWebservice);
			    for(int i=0;i<jsonArray.length();i++)
			    {
					JSONObject c = jsonArray.getJSONObject(i);
					pays = new Categorie();
					
					pays.setId(c.getLong("M1"));
					pays.setImg(c.getString("M3"));
					pays.setLibelle(c.getString("M4"));
					pays.setMatchs(c.getInt("M5"));
					pays.setMatchsLive(c.getInt("M6"));
					pays.setOrdre(c.getInt("M7"));
					
					liste.add(pays);
					pays = null;
					
			    }
			}
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			liste = null;
			
		} catch (IOException e)	{
			e.printStackTrace();
			liste = null;
			
		} catch (JSONException e) {
			e.printStackTrace();
			liste = null;
			
		}
		
		return liste;
	}
	public static ArrayList<Categorie> getPronosticsPays( int idSport, int idLangue )
	{
		// Same as getListePaysMatchs against "PronosticsPays", without a live count, and with the
		// order read from M6.
		ArrayList<Categorie> liste = new ArrayList<Categorie>();
		Categorie pays;
		try
		{
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			String retourWebservice = doGet( "PronosticsPays",parametres);
			Log.d("Result",retourWebservice);
			if ( retourWebservice.length() != 0 )
			{
				JSONArray jsonArray = new JSONArray(retourWebservice);
			    for(int i=0;i<jsonArray.length();i++)
			    {
					JSONObject c = jsonArray.getJSONObject(i);
					pays = new Categorie();
					
					pays.setId(c.getLong("M1"));
					pays.setImg(c.getString("M3"));
					pays.setLibelle(c.getString("M4"));
					pays.setMatchs(c.getInt("M5"));
					pays.setOrdre(c.getInt("M6"));
					
					liste.add(pays);
					pays = null;
					
			    }
			}
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			liste = null;
			
		} catch (IOException e)	{
			e.printStackTrace();
			liste = null;
			
		} catch (JSONException e) {
			e.printStackTrace();
			liste = null;
			
		}
		
		return liste;
	}
	/////////////////////////////////////////////////////////////////////
	////////////////////////////////////CLASSEMENT/////////////////////
	///////////////////////////////////////////////////////////////////// 
	public static ArrayList<Categorie> getListePaysClassement( long idLangue, long idSport )
	{
		// Loads the countries that have standings. Each country can carry sub-categories built
		// from two parallel arrays: PC2 holds ids and PC6 holds labels, paired by index. A PC6
		// shorter than PC2 throws JSONException and the whole result is null.
		ArrayList<Categorie> liste = new ArrayList<Categorie>();
		Categorie pays;

		try
		{
			String parametres = "idLangue="+idLangue+"&idSport="+idSport;
			String retourWebservice = doGet( "listePaysClassement",parametres);
			Log.d("Result",retourWebservice);
			JSONArray jsonArray = new JSONArray(retourWebservice);
			for(int i=0;i<jsonArray.length();i++)
		    {
				JSONObject c = jsonArray.getJSONObject(i);
				pays = new Categorie();
				
				pays.setId(c.getLong("PC1"));
				pays.setLibelle(c.getString("PC5"));
				pays.setImg(c.getString("PC4"));
				if ( c.getString("PC2").length() > 0 )
				{
					JSONArray jsonArrayDetail = new JSONArray( c.getString("PC2") );
					JSONArray jsonArrayDetail2 = new JSONArray( c.getString("PC6") );
			    	for (int j = 0; j < jsonArrayDetail.length(); j++) {
			    		Categorie subCategorie= new Categorie(); 
			    		subCategorie.setId(jsonArrayDetail.getLong(j));
			    		subCategorie.setLibelle(jsonArrayDetail2.getString(j));
			    		pays.getSousCategorie().add(subCategorie);
					}
				}
				pays.setOrdre(c.getInt("PC3"));
				
				liste.add(pays);
				pays = null;
			}
			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			liste = null;
			
		} catch (IOException e) {
			e.printStackTrace();
			liste = null;
			
		} catch (JSONException e) {
			e.printStackTrace();
			liste = null;
			
		}
		
		return liste;
	}
	public static ArrayList<Equipe> getListeDonneesClassement(long idLangue, long idPays, long idSport, long forme )
	{
		// Loads standings rows from "listeDonneesClassement". An empty reply gives an empty list,
		// while any failure gives null. The key order is not the field order: DC7 is DD and DC6 is
		// ND, and DC12 is DE and DC11 is NE. Each team is flagged against the cache's football
		// favourites by its odds id and championship odds id.
		ArrayList<Equipe> liste = new ArrayList<Equipe>();
		Equipe equipe;
    	Sport refSport;
		try
		{
			String parametres = "idLangue="+idLangue+"&idSport="+idSport+"&idPays="+idPays+"&forme="+forme;
			String retourWebservice = doGet( "listeDonneesClassement",parametres);
			Log.d("Result",retourWebservice);
			if (retourWebservice.length()!= 0)
			{	
			JSONArray jsonArray = new JSONArray(retourWebservice);
			for(int i=0;i<jsonArray.length();i++)
		    {
				JSONObject c = jsonArray.getJSONObject(i);
				equipe = new Equipe();
				
				equipe.setId(c.getLong("DC1"));
				equipe.setNom(c.getString("DC2"));
				equipe.setIdChampionnat(c.getLong("DC3"));
				equipe.setPoints(c.getInt("DC4"));
				equipe.setVD(c.getInt("DC5"));
				equipe.setDD(c.getInt("DC7"));
				equipe.setND(c.getInt("DC6"));
				equipe.setBPD(c.getInt("DC8"));
				equipe.setBCD(c.getInt("DC9"));
				equipe.setVE(c.getInt("DC10"));
				equipe.setDE(c.getInt("DC12"));
				equipe.setNE(c.getInt("DC11"));
				equipe.setBPE(c.getInt("DC13"));
				equipe.setBCE(c.getInt("DC14"));
				equipe.setJ(c.getInt("DC15"));
				equipe.setPlace(c.getInt("DC17"));
				equipe.setIdCotes(c.getInt("DC18"));
				equipe.setNBA(c.getInt("DC21")==1);
				equipe.setIdCoteChampionnat(c.getLong("DC22"));
				equipe.setPointsDom(c.getInt("DC23"));
				equipe.setPointsExt(c.getInt("DC24"));
				equipe.setLibelleChampionnat( c.getString("DC20"));
				equipe.setOrdreChampionnat(c.getInt("DC19"));
	    		refSport = Cache.cacheValreRex.football;
	    		if ( Cache.cacheValreRex.containsEquipeFavoris(equipe.getIdCotes(), refSport) != null){ equipe.setFavorites(true); Log.d("WebServices","Equipe "+equipe.getNom()+" Present dans mes favoris"); }
	    		if ( Cache.cacheValreRex.containsChampionnatFavoris(equipe.getIdCoteChampionnat(), refSport) ) { equipe.setFavoritesChampionnat(true); Log.d("WebServices","Championnat Present dans mes favoris"); }					
				liste.add(equipe);
				equipe = null;
			}
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		// The size is logged only on success, because every failure path returns before reaching
		// here.
		Log.d("WebServices Classement Taille :",liste.size()+"");
		return liste;
	}
}

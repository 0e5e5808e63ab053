/*
 * Receives cloud-to-device push broadcasts: it turns registration results into a server sign-up
 * and incoming pushes into a system notification, and offers static helpers that send HTTP POSTs
 * to the favourites server. Control starts in souscrireC2DM, which asks the push service for a
 * token. The answer comes back as a REGISTRATION broadcast through onReceive to
 * handleRegistration, which either records the error and retries with a doubling delay, or starts
 * a thread running appelerURL to register the token with the server. RECEIVE broadcasts go to
 * handleMessage, which picks the text and tap target from the message type. The token lives in the
 * static Constants.Notification.REGISTRATION, which handleRegistration writes and notifAction,
 * appelerURL and updateNotifProfil read.
 */
package com.valrerex.livefootball.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.valrerex.livefootball.FootManager;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.helper.Constants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Réception des notifications C2DM.
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * Values of the "type" extra. d, c, cf, g and gf bring their own "titre" and "message" extras.
	 * b and f have their text built here from other extras. g and gf are generic messages whose
	 * tap target is chosen by the "action" extra.
	 */
	private static final String TYPE_ACTION_DEBUT_MATCH = "d";
	private static final String TYPE_ACTION_GEN = "g";
	private static final String TYPE_ACTION_GEN_FAVORIS = "gf";
	private static final String TYPE_ACTION_FIN_MATCH = "f";
	private static final String TYPE_ACTION_CONSEIL = "c";
	private static final String TYPE_ACTION_BUT_SET = "b";
	private static final String TYPE_ACTION_CONSEIL_FAVORIS = "cf";
	/**
	 * Base endpoint for every server call. It comes from the livefootball.server system property
	 * when set. It ends with "?", so callers append a query string that begins with "a=".
	 */
	public static final String URL = System.getProperty("livefootball.server", "http://www.notif-server.example") + "/favoris.php?";
	/**
	 * Never assigned, so it keeps the int default of 0. Every notification is posted under that
	 * one id, and each new one replaces the previous one.
	 */
	private int SIMPLE_NOTIFICATION_ID;

    /**
     * Shared by handleMessage and appelerURL, which point it at different preference files
     * ("parameters_valrerex" and "com.valrerex.footendirect_preferences"), so its value depends on
     * which ran last.
     */
    private SharedPreferences preferences;

    public static final String HOST_MIS = "ws.studio-host.example";
    public static final String C2DM_MIS = "studio-sender@mail.example";
    public static final String HOST_ST = "http://www.notif-server.example";
    /**
     * Sender account put in the "sender" extra of the registration request built by souscrireC2DM.
     */
    public static final String C2DM_ST = "push-sender@mail.example";

	public C2DMReceiver() {
		Log.d("C2DMReceiver", "*************Constructeur*************");
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("C2DMReceiver", "\n\n" + context.getPackageName() + "C2DMReceiver onReceive action=" + intent.getAction() + "\n\n");
		// Registration results and pushed messages arrive on the same receiver. Any other action
		// is ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}

	}

	private void handleMessage(Context context, Intent intent) {
		Log.d("C2DMReceiver", "<START>handleMessage");
		// User notification settings ("notification", "vibration", "alertesSons" and the per-event
		// flags read by loadParametres) live in this file. Each one defaults as written at its
		// read site.
		preferences = context.getSharedPreferences("parameters_valrerex", Context.MODE_APPEND);
		if (preferences.getBoolean("notification", true)) {
			NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app has showing before the new one is built, so only
			// the latest push is visible.
			notificationmanager.cancelAll();
			int icon = R.drawable.icon;
			Intent maCampagne = new Intent();
			int currentItem = Constants.Onglet.FAVORIS;

			String titre = "";
			String match = intent.getExtras().getString("match");
			Log.i("C2DM", "Match : " + match);
			String type = intent.getExtras().getString("type");
			String message = "";

			String joueur = "";
			String equipe = null;
			String temps = "";
			String score = "";

			String sport = intent.getExtras().getString("sport");
			Log.i("C2DM", "Sport : " + sport);

			// For b and f these stay empty, so their title and text below start from "" and are
			// only appended to.
			if (type.equals(TYPE_ACTION_DEBUT_MATCH) || type.equals(TYPE_ACTION_CONSEIL)
					 || type.equals(TYPE_ACTION_CONSEIL_FAVORIS) || type.equals(TYPE_ACTION_GEN)
					 || type.equals(TYPE_ACTION_GEN_FAVORIS)) {
				titre  = intent.getExtras().getString("titre");
				message = intent.getExtras().getString("message");
			}

			// Non-generic messages always open FootManager on the favourites tab. The extras tell
			// it the launch came from a notification.
			if (!type.equals(TYPE_ACTION_GEN) && !type.equals(TYPE_ACTION_GEN_FAVORIS)) {
				maCampagne = new Intent(context.getApplicationContext(), FootManager.class);
				if (maCampagne != null) {
					maCampagne.putExtra("action", "Notif Non Generique");
					maCampagne.putExtra("currentItem", currentItem);
				}

				// Score event. A "sport" of "1" is football, which reports a goal; any other sport
				// value, or none, reports a set won.
				if (type.equals(TYPE_ACTION_BUT_SET)) {
					if (sport != null && sport.equals("1")) { //foot

						titre = titre  + String.format(context.getString(R.string.titre_but), intent.getExtras().getString("equipe"));

						// Blank or missing extras leave score and temps as "" and equipe as null,
						// and String.format prints null as "null".
						if (intent.getExtras().getString("score") != null && !intent.getExtras().getString("score").trim().equals("")) {
							score = intent.getExtras().getString("score");
						}
						if (intent.getExtras().getString("tempsDeJeu") != null) {
							temps = intent.getExtras().getString("tempsDeJeu");
						}
						if (intent.getExtras().getString("equipe") != null && !intent.getExtras().getString("equipe").trim().equals("")) {
							equipe = intent.getExtras().getString("equipe");
						}
						if (intent.getExtras().getString("nomJoueur") != null && !intent.getExtras().getString("nomJoueur").trim().equals("")) {
							joueur = intent.getExtras().getString("nomJoueur");
							message = message  + String.format(context.getString(R.string.but_de_joueur),intent.getExtras().getString("match"),
									score, joueur, equipe);
						} else {
							message = message + String.format(context.getString(R.string.but_de),intent.getExtras().getString("match"),
													score, equipe);
						}
						// The match time goes in brackets with a minute mark. For example, temps
						// "34" appends " (34') ".
						message = message + " (" + temps  + "') ";
					} else {
						// For sets the team fills the player slot of the set_de format, so a
						// missing team leaves an empty name in the text.
						titre = titre  + String.format(context.getString(R.string.titre_set), intent.getExtras().getString("equipe"));

						if (intent.getExtras().getString("equipe") != null && !intent.getExtras().getString("equipe").trim().equals("")) {
							joueur = intent.getExtras().getString("equipe");
						}
						if (intent.getExtras().getString("score") != null && !intent.getExtras().getString("score").trim().equals("")) {
							score = intent.getExtras().getString("score");
						}
						message = message + String.format(context.getString(R.string.set_de), intent.getExtras().getString("match"),
								score, joueur);
					}

				} else if (type.equals(TYPE_ACTION_FIN_MATCH)) {
					titre = titre + String.format(context.getString(R.string.titre_fin_match), intent.getExtras().getString("match"));

					// A winner that is missing, blank or the literal text "null" is treated as a
					// draw. That case gives "<match>:<match_nul text> <score>" instead of the
					// fin_match format.
					if (intent.getExtras().getString("gagnant") != null && !intent.getExtras().getString("gagnant").trim().equals("") &&
							!intent.getExtras().getString("gagnant").trim().equals("null")) {
						message =  String.format(context.getString(R.string.fin_match), intent.getExtras().getString("match"),
													intent.getExtras().getString("gagnant"), intent.getExtras().getString("score"));
					} else {
						message =  intent.getExtras().getString("match") + ":" + context.getString(R.string.match_nul) + " " + intent.getExtras().getString("score");
					}
				}
			} else {
				// Generic messages need a numeric "action" extra: 1 opens the app's store page, 2
				// opens the "lien" extra as a web link, 3 opens FootManager. Any other number
				// leaves the empty Intent created above.
				String action = intent.getExtras().getString("action");
				switch (Integer.parseInt(action)) {
					case 1 : //evaluer
						maCampagne = new Intent(Intent.ACTION_VIEW);
						maCampagne.setData(Uri.parse("http://market.android.com/details?id=com.valrerex.footendirect"));
						break;
					case 2: // ouvrir une page web
						maCampagne = new Intent(Intent.ACTION_VIEW);
						String lien = intent.getExtras().getString("lien");
						maCampagne.setData(Uri.parse(lien));
						break;
					case 3: // affiche le foot manager
						maCampagne = new Intent(context.getApplicationContext(), FootManager.class);
						break;
					default:
						break;
				}
			}

			// The title passed here is the ticker text. The body shown in the shade comes from the
			// custom layout set below, which only shows message.
			Notification notification = new Notification(icon, titre, System.currentTimeMillis());

			if (preferences.getBoolean("vibration", true)) { //par defaut vibre : true
				// Pattern in milliseconds: no delay, buzz 100, pause 25, buzz 100.
				long[] vibrate = { 0, 100, 25, 100}; 
				notification.vibrate = vibrate;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if (preferences.getBoolean("alertesSons", true)) {

				notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

				// Plays the app's raw notification sound, addressed by its resource id through an
				// android.resource URI.
				Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
				Log.d("C2DMReceiver", "uri R=" + uri);
				notification.sound = uri;
			}

			// Green LED at full alpha, 100 ms on and 25 ms off. FLAG_SHOW_LIGHTS below is what
			// turns it on, and FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.ledOffMS = 25;
			notification.ledOnMS = 100;
			notification.ledARGB = 0xFF00FF00;
			notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;


			if (maCampagne != null) {
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing FootManager instance to the front
				// instead of stacking another copy.
				maCampagne.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent but
			// replaces its extras, so the target always carries the latest push's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, maCampagne, PendingIntent.FLAG_UPDATE_CURRENT);


			notification.contentIntent = contentIntent;
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
			contentView.setTextViewText(R.id.text, message);
			notification.contentView = contentView;
			notificationmanager.notify(SIMPLE_NOTIFICATION_ID, notification);
		}

		Log.d("C2DMReceiver", "<END>handleMessage");
	}

	private void handleRegistration(Context context, Intent intent) {
		Log.d("C2DMReceiver", "handleRegistration");
		// Stored in the shared static before the error check, so on an error broadcast it takes
		// whatever "registration_id" holds, which may be null.
		Constants.Notification.REGISTRATION = intent.getStringExtra("registration_id");

		Log.d("C2DMReceiver", "handleRegistration Constants.Notification.REGISTRATION=" + Constants.Notification.REGISTRATION);
		// Push registration state ("C2DM", "attente", "REGISTRATION", "date") is kept in this
		// file, apart from the user notification settings.
		final SharedPreferences prefs = context.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit(); 

		// The three known error codes are written under "C2DM" with no retry. souscrireC2DM reads
		// that key and refuses to register again only after PHONE_REGISTRATION_ERROR.
		if (intent.getStringExtra("error") != null) {
			if (intent.getStringExtra("error").equals(PHONE_REGISTRATION_ERROR)) {
				Log.e("C2DMReceiver", "Device non compatible");
				editor.putString("C2DM", "PHONE_REGISTRATION_ERROR");
				editor.commit();
			} else if (intent.getStringExtra("error").equals(ACCOUNT_MISSING)) {
				Log.e("C2DMReceiver", "Pas de compte Google sur le device");
				editor.putString("C2DM", "ACCOUNT_MISSING");
				editor.commit();
			} else if (intent.getStringExtra("error").equals(AUTHENTICATION_FAILED)) {
				Log.e("C2DMReceiver", "Problème authentification C2DM");
				editor.putString("C2DM", "AUTHENTICATION_FAILED");
				editor.commit();
			} else {
				// on se réinscrit au C2DM plus tard, l'attente doublant à chaque échec (sauf si le device ne le permet pas)
				long attente = prefs.getLong("attente", 30000);
				// Back-off: the first unknown error waits 30000 ms and stores 60000, the next
				// waits 60000 and stores 120000, and so on. A successful registration removes the
				// key, which brings back the 30000 default.
				editor.putLong("attente", attente * 2);
				editor.commit();
				// The Handler is bound to the looper of the thread running onReceive. The delayed
				// retry runs there and calls souscrireC2DM again.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						C2DMReceiver.souscrireC2DM(context);
					}
				}, attente);
			}
			Log.e("C2DMReceiver", "handleRegistration intent.getStringExtra('error')=" + intent.getStringExtra("error"));

		} else if (intent.getStringExtra("unregistered") != null) {
			// unregistration done, new messages from the authorized sender will be rejected
			Log.e("C2DMReceiver", "handleRegistration intent.getStringExtra('unregistered')=" + intent.getStringExtra("unregistered"));
		} else if (Constants.Notification.REGISTRATION != null) {
			Log.d("C2DMReceiver", "handleRegistration appelerURL...");
			// A token was received, so the retry delay is reset for the next failure cycle.
			editor.remove("attente");
			editor.commit();
			// l'appel réseau se fait hors du thread principal
			new Thread() {
				public void run() {
					// Reads the static token again when the thread runs rather than capturing it
					// at this point.
					appelerURL(context, Constants.Notification.REGISTRATION, Constants.Notification.UDID);
				}
			}.start();
			Log.d("C2DMReceiver", "handleRegistration ...OK");
		}
		Log.d("C2DMReceiver", "<end>handleRegistration");
	}



	public static final String ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	public static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";


	/**
	 * Supprimer ou ajouter un conseil, but de son mon favoris
	 * @param context le context de l'appli
	 * @param action l'action favoris
	 * @param idSport l'id du sport
	 * @param type le nom du paramètre associé à l'id
	 * @param id l'id du type
	 * @return si l'action s'est bien passée
	 */
	public static boolean notifAction(Context context, String action, int idSport, String type, String id) {
		Log.d("C2DMReceiver", "notifAction<DEB>");
		// The token must exist and not be the literal text "null". Otherwise the method starts a
		// fresh registration and returns false without calling the server.
		if (Constants.Notification.REGISTRATION != null && !Constants.Notification.REGISTRATION.equals("null")) {
		String methode = "a=" + action;
		// Query parameters sent: idSport, the device token, UDID and the app id. An optional extra
		// pair "type=id" is added below only when id is non-null.
		String parametres = "&i=" + idSport + "&d=a"
				+ "&tid=" + Constants.Notification.REGISTRATION + "&u=" + Constants.Notification.UDID + 
				"&idApp=1";

		if (id != null) {
			parametres = parametres + "&" + type + "=" + id;
		}
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL+methode + parametres);
		Log.d("Notification", URL+methode + parametres);

		try {

			// Blocking network I/O, so callers must not be on the main thread.
			HttpResponse response = httpclient.execute(httppost);

			InputStream httpStream = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(httpStream);
			ByteArrayBuffer baf = null;

			try {
				// available() only sizes the first buffer. The buffer grows as each byte is read
				// one at a time until end of stream.
				baf = new ByteArrayBuffer(bis.available()*2);
				for (int current = bis.read(); current != -1; current = bis.read()) {
					baf.append((byte) current);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// A body of exactly "-1" means the server refused the action, and any other body
			// counts as success. Transport errors fall through to the false at the end.
			String data = new String(baf.toByteArray());
			//on retourne un error 
			if (data.equals("-1")) {
				return false;
			}
			else{
				return true;
			}
		} catch (ClientProtocolException e) {
			Log.e("C2DMReceiver", "notifAction err " + e.getMessage());
		} catch (IOException e) {
			Log.e("C2DMReceiver", "notifAction err " + e.getMessage());
		} finally {
			// Runs even on the early returns in the try above, so the connection manager is always
			// shut down once the request was built.
			httpclient.getConnectionManager().shutdown();
		}
		Log.d("C2DMReceiver", "notifAction<FIN>");
	} else {
		Log.d("C2DMReceiver", "erreurNotifAction :  No token registered");
// With no token, a new registration is requested. Its result arrives later through
// handleRegistration.
souscrireC2DM(context);
	}

		return false;
	}

	public static void souscrireC2DM(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_APPEND);
		String	sEtat = prefs.getString("C2DM", "");
		
// An empty or other stored state still registers. Only a device already marked
// PHONE_REGISTRATION_ERROR is skipped.
if (!sEtat.equals(PHONE_REGISTRATION_ERROR)){			
		Log.d("C2DM", context.getPackageName()
				+" inscription au C2DM");

			// The "app" extra is a broadcast PendingIntent that identifies this package to the
			// push service, and "sender" names the account allowed to push to it.
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// sets the app name in the intent
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			registrationIntent.putExtra("sender", C2DM_ST);
			// The push service lives in Google's services package; hosts refuse an implicit service intent.
			registrationIntent.setPackage("com.google.android.gsf");
			Log.d("C2DM", "appId=" + registrationIntent.getExtras().get("app"));
			Log.d("C2DM", " sender=" + registrationIntent.getExtras().get("sender")); 

				Log.d("C2DM", "inscription start service ... ");
				// The reply is asynchronous: the token or error comes back as a REGISTRATION
				// broadcast to onReceive. cn is null when no matching service is found.
				ComponentName cn = context.startService(registrationIntent);
				Log.d("C2DM", " ... fait cn="+cn);
		}else {
			Log.e("C2DMReceiver", "Device non compatible");
		}
	}
	
	 /**
	  * Maps each notification setting to a bit position: 0 result, 1 goal, 2 kick-off, 3 live
	  * betting tips, 4 all betting tips. Missing preferences use the defaults written here.
	  */
	 private static HashMap<Integer, Boolean> loadParametres(Context context) {
		
		HashMap<Integer, Boolean> parametresNotifs = new HashMap<Integer, Boolean>();
		SharedPreferences preferences = context.getSharedPreferences("parameters_valrerex", Context.MODE_APPEND);
		// With only the defaults, bits 0 and 1 are set, giving 1 + 2 = 3.
		parametresNotifs.put(0, preferences.getBoolean("resultat", true));
		parametresNotifs.put(1, preferences.getBoolean("but", true));
		parametresNotifs.put(2, preferences.getBoolean("coup_envoi", false));
		parametresNotifs.put(3, preferences.getBoolean("conseils_paris_direct", false));
		parametresNotifs.put(4, preferences.getBoolean("tous_conseils_paris", false));
		
		for ( Map.Entry<Integer, Boolean> entry : parametresNotifs.entrySet()) {
			Log.d("" + entry.getKey(), "" + entry.getValue());
		}
		
		return parametresNotifs;
	}

	/**
	 * Sends the current settings bitmask for a token with action "lt". It blocks on network I/O,
	 * so it must not run on the main thread.
	 */
	public static void updateParametres(Context context, String token) {
		Log.d("C2DMReceiver", "updateParametres<DEB>");
		HashMap<Integer, Boolean> parametresNotifs = loadParametres(context);
		int value = 0;
		for ( Map.Entry<Integer, Boolean> entry : parametresNotifs.entrySet()) {
			if (entry.getValue()) {
				// Math.pow returns a double. The compound += casts the sum back to int, so with
				// all five settings on, value is 1+2+4+8+16 = 31.
				value += Math.pow(2, entry.getKey());
			}
		}
		Log.d("C2DM", "Valeur " + value);

		String parametres = "a=lt" 
				+ "&tid=" + token
				+ "&bt=" + value
				+ "&u=" + Constants.Notification.UDID + "&d=a"
				+ "&idApp=1";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL + parametres);
		
		Log.d("Notification", URL+parametres);

		try {

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			Log.e("C2DMReceiver", "updateParametres err " + e.getMessage());
		} catch (IOException e) {
			Log.e("C2DMReceiver", "updateParametres err " + e.getMessage());
		}
		
		Log.d("C2DMReceiver", "updateParametres<FIN>");
		
	}
	
	/**
	 * Désinscrire le token de l'appareil des notifications
	 * @param token le token de l'appareil
	 */
	public static void clearNotif(String token) { 
		// Asks the server, with action "ua", to stop pushing to this token and UDID. Errors are
		// only logged and nothing is returned, so callers cannot tell whether it worked.
		Log.d("C2DMReceiver", "clearNotif<DEB>"); 

		String parametres = "a=ua"
				+ "&d=a"
				+ "&tid=" + token
				+ "&u=" + Constants.Notification.UDID
	+ "&idApp=1";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL + parametres);
		Log.d("Notification", URL+parametres);
		
		try {

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();
		   
		} catch (ClientProtocolException e) {
			Log.e("C2DMReceiver", "clearNotif err " + e.getMessage());
		} catch (IOException e) {
			Log.e("C2DMReceiver", "clearNotif err " + e.getMessage());
		}    
		
		Log.d("C2DMReceiver", "clearNotif<FIN>");
	}

	/**
	 * Enregistrer le token de l'appareil auprès du serveur avec ses paramètres de notification
	 * @param context
	 * @param id le token de l'appareil
	 * @param udid l'udid de l'appareil
	 */
	private void appelerURL(Context context, String id, String udid) {
		// Runs on the worker thread started by handleRegistration, so the blocking POST below does
		// not hold up the receiver.
		Log.d("C2DMReceiver", "<START>appelerURL"); 
		preferences = context.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_APPEND);
		// Creates the shared cache if needed and loads the device locale, so that idLangue below
		// is set before it goes into the query.
		if (Cache.cacheValreRex == null) {
			Cache.cacheValreRex = new Cache(context);
		}
		Cache.loadLocaleFromDevice(context);
		String methode = "a=st";
		String parametres = "&d=a"
				+ "&tid=" + id + "&u=" + udid + 
				"&cl=" + Cache.cacheValreRex.idLangue  + 
				"&idApp=1";
		
		// chaque paramètre de notification actif ajoute 2^clé à la valeur envoyée
		HashMap<Integer, Boolean> parametresNotifs = loadParametres(context);
		
		// Same bitmask as updateParametres. For example, only result and kick-off on gives 1 + 4 =
		// 5.
		int value = 0;
		for ( Map.Entry<Integer, Boolean> entry : parametresNotifs.entrySet()) {
			if (entry.getValue()) {
				value += Math.pow(2, entry.getKey());
			}
		}

		parametres = parametres + "&bt=" + value;
		
		
		// If the package info lookup fails, the version parameter is simply left out and
		// registration still goes ahead.
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			parametres  =parametres +"&version=" + pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
		}
		
	
		Log.d("Notification", URL+methode + parametres);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL + methode + parametres);
		

		try {

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			Log.e("C2DMReceiver", "appelerURL err " + e.getMessage());
		} catch (IOException e) {
			Log.e("C2DMReceiver", "appelerURL err " + e.getMessage());
		}
		// Saved whether or not the POST succeeded. The stored token and "yyyy.MM.dd" date record
		// the last registration attempt.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("REGISTRATION", Constants.Notification.REGISTRATION);
		edit.putString("date", ft.format(new Date()));
		edit.commit();
		Log.d("C2DMReceiver", "<END>appelerURL RegistrationId = " + Constants.Notification.REGISTRATION);
	}
	
	/**
	 * Re-sends the "st" registration with the current language but no bitmask or version. It reads
	 * Cache.cacheValreRex without creating it, so the cache must already exist, as appelerURL
	 * makes sure it does.
	 */
	public static void updateNotifProfil(Context context) {
		Log.d("C2DMReceiver", "<START>updateNotifParametres");

		SharedPreferences preferences = context.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_APPEND);
		String methode = "a=st";
		// The token comes from the copy saved by appelerURL. If none was saved, the null default
		// goes into the query as the text "null".
		String parametres = "&d=a"
				+ "&tid=" + preferences.getString("REGISTRATION", null) + "&u=" + Constants.Notification.UDID + 
				"&cl=" + Cache.cacheValreRex.idLangue  + 
				"&idApp=1";
		

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL + methode + parametres);
		Log.d("C2DM", "URL : " + URL + methode + parametres);

		try {

			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			Log.e("C2DMReceiver", "appelerURL err " + e.getMessage());
		} catch (IOException e) {
			Log.e("C2DMReceiver", "appelerURL err " + e.getMessage());
		}

	
		// Saves the in-memory token and today's date back over the stored values, the same way
		// appelerURL does.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("REGISTRATION", Constants.Notification.REGISTRATION);
		edit.putString("date", ft.format(new Date()));
		edit.commit();
		Log.d("C2DMReceiver", "<END>updateNotifParametres Langue  : " + Cache.cacheValreRex.idLangue);
		
	}
}

package com.valrerex.livefootball;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.helper.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activité principale au démarrage de l'application
 */
public class Main extends Activity {

	/**
	 * Un booleen active pour savoir si oui ou non l'activité doit ouvrir le
	 * manage d'activité(Composé de tout les items du menu principale)
	 */
	private boolean _active = true;
	
	/**
	 * La version de l'app
	 */
	private final String VERSION = "";
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cache.cacheValreRex must be assigned here first, because every runnable below reads
		// it.
		super.onCreate(savedInstanceState);
		// Cache, informations entre les differentes activités.
		Cache.cacheValreRex = new Cache(this);

		// Layout format XML
		setContentView(R.layout.main_st);
		((TextView) findViewById(R.id.Version)).setText(VERSION);
		// On charge les preferences associés à l'application
		Cache.loadAppPreferences(this);

		// Image affiché comme une slash screen
		splashScreen = (ImageView) findViewById(R.id.splashScreen);
		// Image affiché avant que la slash screen ne s'affiche
		splashScreen.setBackgroundResource(R.drawable.chargement);
		// On charge tous les favoris sauvegarder en base.
		Cache.loadAllFavorites(this, (FootEnDirect) this.getApplication());

		// On charge la locale de l'appareil
		Cache.loadLocaleFromDevice(this);
	}

	/**
	 * Permet de tracker l'activité
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("Main", "onStart");
		//We enable flurry agent
		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurry_key_st));
	}

	@Override
	protected void onStop() {
		Log.d("Main", "onStop");
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		Log.d("Main", "onResume");
		super.onResume();
			// Only the first resume starts the interstitial thread, which then schedules the
			// loading chain; coming back during the splash starts no second one.
			FlurryAgent.onPageView();
			//On affiche l'interstitiel
			if (interstitielThread == null)
				interstitiel();
	}

	/**
	 * Le thread qui permet de vérifier si un interstitiel est disponible.
	 */
	private Thread interstitielThread;

	/**
	 * Le runnable qui va chezk l'interstitiel
	 */
	private Runnable runInUIThreadEndInterstitiel = new Runnable() {

		@Override
		public void run() {
			// S'il y a un interstitiel.
			if (Cache.cacheValreRex.publiciteInterstitiel != null
					&& Cache.cacheValreRex.publiciteInterstitiel.getBitmap() != null) {
				// The splash is replaced only when both the ad and its bitmap exist. Otherwise
				// loading goes on with the splash image.
				splashScreen.setImageBitmap(Cache.cacheValreRex.publiciteInterstitiel
						.getBitmap());
				splashScreen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// On arrête le openFootManagerThread, on redirige sur le site
						if (openFootManagerThread != null
								&& openFootManagerThread.isAlive())
							openFootManagerThread.interrupt();
						openFootManagerThread = null;
						// Clicking the ad opens its URL in an external viewer and finishes Main,
						// so this path never opens FootManager.
						Intent i = new Intent(Intent.ACTION_VIEW);
						String url = Cache.cacheValreRex.publiciteInterstitiel
								.getUrlWeb();
						i.setData(Uri.parse(url));
						startActivity(i);
						finish();
					}

				});
			}
			// Loading starts whether or not an interstitial was shown.
			load();

		}
	};

	/**
	 * Permet de gerer l'affichage de l'interstitiel
	 */
	private void interstitiel() {
		// Parameters load off the UI thread. The result comes back through the Handler, so views
		// are only touched from the main thread.
		interstitielThread = new Thread() {
			@Override
			public void run() {
				Cache.loadSTParameters(Main.this);
				// Keeps the splash up for three seconds before the interstitial check, without
				// holding the main thread.
				uiThreadCallback.postDelayed(runInUIThreadEndInterstitiel, 3000);
			}
		};
		interstitielThread.start();
	}

	/**
	 * L'image du Spash
	 */
	private ImageView splashScreen;

	/**
	 * Le thread qui lance le chargement.
	 */
	private Thread loadThread;

	/**
	 * execute le runnable
	 */
	private void load() {
		// startLoading runs off the UI thread, and openFootManagerThread is started only after it
		// returns, unless a click on the interstitial has dropped it.
		loadThread = new Thread() {
			@Override
			public void run() {
				startLoading();
				Thread ws = openFootManagerThread;
				if (ws != null)
					ws.start();
			}
		};
		loadThread.start();
	}

	/**
	 * Ouvre le manager d'activité une fois le chargement terminé
	 */
	private Thread openFootManagerThread = new Thread() {
		public void run() {
			// With an interstitial, this first waits its display time in seconds, so a value of 5
			// gives 5000 ms; it runs on its own thread, so the wait holds no screen.
			try {

				// S'il y a une image d'interstitiel
				if (Cache.cacheValreRex.publiciteInterstitiel != null)
					Thread.sleep(Cache.cacheValreRex.publiciteInterstitiel
							.getTempsAffichage() * 1000);
				// startLoading clears _active before this thread is started, so the loop ends on
				// its first check.
				while (_active) {
					Thread.sleep(500);
				}
				// Finishing after the start keeps Main out of the back stack.
				Intent onglet = new Intent(Main.this, FootManager.class);
				startActivity(onglet);
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created while the activity is built, so it is bound to the main looper.
	 */
	private Handler uiThreadCallback = new Handler();

	/**
	 * Permet de faire le C2DM
	 */
	private void startLoading() {

		// Permet de tester si oui ou non on a enregistré les notification push
		SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");
		// Registration is redone when no code is stored, no date is stored, or the stored
		// "yyyy.MM.dd" date is not today's.
		SharedPreferences pref = getSharedPreferences(
				"com.valrerex.footendirect_preferences",
				MODE_APPEND);
		String code = pref.getString("REGISTRATION", null);
		String date = pref.getString("date", null);

		// Runs before the registration check and may receive a null code.
		clearNotif(code);

		if (date == null || !date.equals(ft.format(new Date()))
				|| code == null) {
			// A stored PHONE_REGISTRATION_ERROR suppresses any new subscription attempt.
			if (!pref.getString("C2DM", "").equals("PHONE_REGISTRATION_ERROR"))
				C2DMReceiver.souscrireC2DM(this);
		} else{
			// The stored code is reused only when it exists and was saved today.
			Constants.Notification.REGISTRATION = code;
			Log.d("Main", "Parametre Notif deja stocké");
			Log.d("Main", "RegistrationId = "
					+ Constants.Notification.REGISTRATION);
			//Checking for the lastVersionM
			Cache.checkLocaleApp(this);
		}

		// checking for the notation of the app
		SharedPreferences prefAvis = getSharedPreferences("AVIS",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		Log.d(Main.class.getSimpleName(),
				"Nombre d'utilisation : "
						+ (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1));

		// on stock le nombre d'utilisation de l'app
		editor.putInt("AVIS_NBRE_UTILISATION",
				prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		// Parametres.onResume increments the same AVIS counter, so both places count as uses.
		editor.commit();

		// On stock la date de première utilisation si elle n'a jamais
		// été stockée
		if (prefAvis.getLong("DATE", -1) == -1) {
			// -1 marks "never stored", so the first-use date is written once and never
			// overwritten.
			editor.putLong("DATE", new Date().getTime());
			editor.commit();
		}
		// This must stay last: it tells openFootManagerThread that loading is complete.
		_active = false;
	}

	@Override
	protected void onPause() {
		Log.d("Main", "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.d("Main", "onRestart");
		super.onRestart();
	}
	
	/**
	 * Permet de virer toutes les notif étant sur le téléphone (suppression de l'onglet notification centre)
	 * @param token
	 */
	private void clearNotif(String token) {
		SharedPreferences sp = getSharedPreferences("com.valrerex.footendirect_preferences",
				MODE_APPEND);
		// The guard is the key's presence, not its value. Once written, notifications are never
		// cleared again.
		if (!sp.contains("NOTIF_CLEARED")) {
			Log.d("Main", "NOTIF_CLEARED pas créé");
			C2DMReceiver.clearNotif(token);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("NOTIF_CLEARED", true);
			editor.commit();
		}else
			Log.d("Main", "NOTIF_CLEARED créé");
	}

}

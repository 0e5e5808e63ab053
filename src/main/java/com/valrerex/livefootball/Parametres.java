package com.valrerex.livefootball;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.views.TogglePreferenceST;

/**
 * Activité gérant les parametres
 */
public class Parametres extends PreferenceActivity {

	/**
	 * Notification d'un resultat
	 */
	private TogglePreferenceST resultat;
	/**
	 * Notification d'un but pour un match
	 */
	private TogglePreferenceST but;
	/**
	 * Notification pour un coup d'envoi
	 */
	private TogglePreferenceST coupEnvoi;
	/**
	 * Notification pour les vibrations
	 */
	private TogglePreferenceST vibration;
	/**
	 * Notification pour les sons
	 */
	private TogglePreferenceST alertes;
	/**
	 * Notification pour les notifications push
	 */
	private TogglePreferenceST notification;
	/**
	 * Notification pour les conseils à venir recu pour une conf de favoris
	 */
	public static TogglePreferenceST conseilsDirectFavoris;
	/**
	 * Notification pour les prochains conseils de __TOUS__ les paris
	 */
	private TogglePreferenceST tousConseilsDirect;

	/**
	 * Backed by "parameters_valrerex". Vibration, sound, push, result and goal default to on.
	 * Kickoff and both advice toggles default to off.
	 */
	private SharedPreferences preferences;

	// Dialog
	private ProgressDialog myProgressDialog;

	private Handler uiThreadCallback = new Handler();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, which would otherwise return null and fail on
		// the casts below.
		addPreferencesFromResource(R.xml.preferences);

		// On récupere le formatage associé au parametre du téléphone
		preferences = getSharedPreferences("parameters_valrerex", MODE_APPEND);

		// On le stock dans la valeur associé à la preference si les preferences
		// ne sont pas déja stock dans la base de données du téléphone
		vibration = (TogglePreferenceST) findPreference("vibration");
		vibration.setImageView(R.drawable.son);
		vibration.getToggleButton().setChecked(
				preferences.getBoolean(vibration.getKey(), true));

		alertes = (TogglePreferenceST) findPreference("alertesSons");
		alertes.setImageView(R.drawable.son);
		alertes.getToggleButton().setChecked(
				preferences.getBoolean(alertes.getKey(), true));

		notification = (TogglePreferenceST) findPreference("notification");
		notification.setImageView(R.drawable.notification_push);
		notification.getToggleButton().setChecked(
				preferences.getBoolean(notification.getKey(), true));

		resultat = (TogglePreferenceST) findPreference("resultat");
		resultat.getToggleButton().setChecked(
				preferences.getBoolean(resultat.getKey(), true));

		but = (TogglePreferenceST) findPreference("but");
		but.getToggleButton().setChecked(
				preferences.getBoolean(but.getKey(), true));

		coupEnvoi = (TogglePreferenceST) findPreference("coup_envoi");
		coupEnvoi.getToggleButton().setChecked(
				preferences.getBoolean(coupEnvoi.getKey(), false));

		// Static, so it always holds the toggle of the most recently created Parametres.
		conseilsDirectFavoris = (TogglePreferenceST) findPreference("conseils_paris_direct");
		conseilsDirectFavoris.getToggleButton().setChecked(
				preferences.getBoolean(conseilsDirectFavoris.getKey(), false));

		tousConseilsDirect = (TogglePreferenceST) findPreference("tous_conseils_paris");
		tousConseilsDirect.getToggleButton().setChecked(
				preferences.getBoolean(tousConseilsDirect.getKey(), false));

		resultat.setImageView(R.drawable.resultats);
		but.setImageView(R.drawable.football);
		coupEnvoi.setImageView(R.drawable.resultats);
		conseilsDirectFavoris.setImageView(R.drawable.conseil_fav);
		tousConseilsDirect.setImageView(R.drawable.conseil_tout_paris);

		// Only the five match and advice toggles get positions 0 to 4. Vibration, sounds and push
		// get none.
		resultat.setPosition(0);
		but.setPosition(1);
		coupEnvoi.setPosition(2);
		conseilsDirectFavoris.setPosition(3);
		tousConseilsDirect.setPosition(4);

	}

	/**
	 * Permet de gérer l'action du bouton back. Effectue l'appel du webservices
	 * avant de quitter l'activité
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean out = false;
		switch (keyCode) {
			// Back is consumed here. The activity closes only once the save thread finishes and
			// posts finish().
			case KeyEvent.KEYCODE_BACK:
				// Appel du webservices
				saveParametres();
				out = true;
				break;
			default:
				out = super.onKeyDown(keyCode, event);
				break;
		}

		return out;
	}

	/**
	 * Effectue l'appel des préférences vers le webservices pour les enregistré
	 * de manière persistante
	 */
	public void saveParametres() {
		// Dialog waiting for the loading of the register of the parametres
		myProgressDialog = ProgressDialog.show(this, "", getString(R.string.chargement), true, false);
		myProgressDialog.show();
		Runnable runInUIThread = new Runnable() {
			@Override
			public void run() {
				myProgressDialog.dismiss();
				finish();
			}
		};
		// The web service call runs off the UI thread. Dismissing the dialog and finishing are
		// posted back through the Handler.
		Thread threadWS = new Thread() {

			@Override
			public void run() {
				// The registration id comes from the preferences where the registration stored it,
				// not "parameters_valrerex", and may be null.
				C2DMReceiver.updateParametres(Parametres.this,
						Parametres.this.getSharedPreferences("com.valrerex.footendirect_preferences", MODE_APPEND)
								.getString("REGISTRATION", null));
				uiThreadCallback.post(runInUIThread);
			}

		};

		threadWS.start();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.onPageView();
		SharedPreferences prefAvis = getSharedPreferences("AVIS",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		Log.d(Main.class.getSimpleName(),
				"Nombre d'utilisation : "
						+ (prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1));

		// on stock le nombre d'utilisation de l'app
		editor.putInt("AVIS_NBRE_UTILISATION",
				prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		// Each resume of this screen counts as one more use in the shared AVIS counter.
		editor.commit();
		
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}
}

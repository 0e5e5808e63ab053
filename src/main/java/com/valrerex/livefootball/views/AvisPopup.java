/*
 * Decides once, when built, whether to ask the user to rate the app. It reads a use counter, a
 * first-use timestamp and a stop flag from the private "AVIS" preferences, and calls show only
 * when all three tests pass. Each dialog button then writes back to the same preferences, so the
 * answer to one prompt decides whether a later construction asks again.
 */
package com.valrerex.livefootball.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.valrerex.livefootball.R;

import java.util.Date;

/**
 * Invite l'utilisateur à noter l'application. Les écrans comptent les utilisations dans les
 * préférences "AVIS" (AVIS_NBRE_UTILISATION) et Main y garde la date de première utilisation
 * (DATE). La demande s'affiche à la construction quand ces deux seuils sont atteints, sauf si
 * l'utilisateur a déjà noté ou refusé.
 * - Noter : ouvre la fiche de l'application sur le market, ne redemande plus.
 * - Plus tard : compteur et date repartent de zéro, la demande reviendra aux mêmes seuils.
 * - Jamais : ne redemande plus.
 */
public class AvisPopup {

	/** Nombre d'utilisations à partir duquel l'avis est demandé. */
	private static final int NBRE_UTILISATION_MIN = 20;

	/** Âge minimal depuis la première utilisation (ou le dernier "plus tard") : 3 jours. */
	private static final long DELAI_MIN = 3L * 24 * 60 * 60 * 1000;

	/** Préférence : true quand l'utilisateur a noté ou refusé. */
	private static final String NE_PLUS_DEMANDER = "AVIS_NE_PLUS_DEMANDER";

	private Activity activity;

	private SharedPreferences prefAvis;

	public AvisPopup(Activity activity) {
		this.activity = activity;
		// The file name is shared with the screens that count uses and with the tests, so every
		// AvisPopup reads the same counter, date and flag.
		prefAvis = activity.getSharedPreferences("AVIS", Activity.MODE_PRIVATE);

		long maintenant = new Date().getTime();
		// Sans date de première utilisation, l'âge compte à partir de maintenant.
		long premiereUtilisation = prefAvis.getLong("DATE", maintenant);
		// All three tests must pass: the flag is unset, there are at least 20 uses, and at least
		// DELAI_MIN (259,200,000 ms) has passed since DATE. For example, 20 uses with DATE five
		// days back gives 432,000,000 ms, and the dialog shows. With 19 uses it never shows,
		// whatever the age.
		if (!prefAvis.getBoolean(NE_PLUS_DEMANDER, false)
				&& prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) >= NBRE_UTILISATION_MIN
				&& maintenant - premiereUtilisation >= DELAI_MIN) {
			show();
		}
	}

	private void show() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.avis_message)
				.setCancelable(false)
				.setPositiveButton(R.string.menu_commenter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is committed before the market activity is started, so the
						// choice is stored whatever that activity does.
						prefAvis.edit().putBoolean(NE_PLUS_DEMANDER, true).commit();
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						// The URL ends with the running package name; for example, package
						// com.valrerex.livefootball gives
						// "...details?id=com.valrerex.livefootball".
						marketIntent.setData(Uri.parse("http://market.android.com/details?id=" + activity.getPackageName()));
						activity.startActivity(marketIntent);
					}
				})
				.setNeutralButton(R.string.avis_plus_tard, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both the counter and the date restart, so the next prompt needs another
						// 20 uses and another three days counted from this click.
						prefAvis.edit().putInt("AVIS_NBRE_UTILISATION", 0).putLong("DATE", new Date().getTime()).commit();
					}
				})
				.setNegativeButton(R.string.avis_jamais, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefAvis.edit().putBoolean(NE_PLUS_DEMANDER, true).commit();
					}
				})
				.show();
	}
}

/*
 * Hands the caller's "message" extra to whichever app the user picks from the system share
 * chooser, then closes at once, so it never shows a screen of its own.
 */
package com.valrerex.livefootball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Partage du message de l'extra "message". Le service Facebook lui-même n'est pas reconstruit :
 * le message est confié au partage de l'appareil (ACTION_SEND, text/plain), puis l'activité se
 * termine.
 */
public class FacebookCall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent partage = new Intent(Intent.ACTION_SEND);
		partage.setType("text/plain");
		partage.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("message"));
		startActivity(Intent.createChooser(partage, null));
		// Finishing right after launching the chooser keeps this activity off the back stack, so
		// leaving the chooser returns to the caller.
		finish();
	}
}

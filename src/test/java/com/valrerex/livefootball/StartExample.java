/*
 * Runs the app's launch end to end in a single test and prints what a user would see: the splash
 * texts, the parameters the splash loaded into Cache, the home tabs and the chosen tab's texts,
 * plus a PNG screenshot under target. Control passes from Main's splash, to a wait until it
 * finishes, to the C2DM answer, then to the home intent Main started, which gets currentItem from
 * -Dtab and builds FootManager, and finally to the current tab's activity, which is started by
 * hand. print and screenshot are the output helpers shared by these steps.
 */
package com.valrerex.livefootball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Publicite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowLog;

/**
 * The start, run by the README's start command: the stand-in server with its data file, then the
 * app as a launcher starts it. This class plays only the host's part (Google's C2DM answer and the
 * tab content that Robolectric's TabHost does not start); everything else is the app's own code.
 * Options: those of AppHost.startServer, -Dtab=N (the home tab to show, 0 to 4), -Dlog=true (the
 * app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server on " + System.getProperty("livefootball.server"));
		// With -Dlog=true, Robolectric's ShadowLog writes the app's log to standard output.
		if (Boolean.getBoolean("log"))
			ShadowLog.stream = System.out;
		{
			AppHost.setDeviceId("example-device");
			Intent launcher = new Intent(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			// setup() takes the activity through create, start and resume, as a real launch would.
			Activity main = Robolectric.buildActivity(Main.class, launcher).setup().get();
			print("Splash", main.getWindow().getDecorView());

			// The splash waits three seconds, then loads; the home is asked for when it is done.
			AppHost.runUntil(() -> main.isFinishing(), 20000);
			// Read after the wait, because the splash fills these Cache fields while it loads.
			Publicite ad = Cache.cacheValreRex.publiciteInterstitiel;
			System.out.println("Parameters: minimum interval " + Cache.cacheValreRex.intervalMinimum + " s, interstitial "
					+ (ad == null ? "none" : ad.getUrlImage() + " (" + ad.getTempsAffichage() + " s, link " + ad.getUrlWeb() + ")")
					+ ", shown on the splash: "
					+ (((ImageView) main.findViewById(R.id.splashScreen)).getDrawable() instanceof BitmapDrawable)
					+ "; uses: " + main.getSharedPreferences("AVIS", Context.MODE_PRIVATE).getInt("AVIS_NBRE_UTILISATION", 0));
			System.out.println("C2DM registration answered: " + AppHost.answerRegistration("example-registration-id"));

			// Reuses the intent Main itself started, adding only the tab to show, which defaults
			// to 0.
			Intent homeIntent = shadowOf(main).getNextStartedActivity();
			homeIntent.putExtra("currentItem", Integer.getInteger("tab", 0));
			FootManager home = Robolectric.buildActivity(FootManager.class, homeIntent).setup().get();
			List<String> labels = new ArrayList<String>();
			// The tags are listed in tab order, and each label is read through the shadow of its
			// TabSpec.
			for (String tag : new String[] { "resultat", "direct", "pronostics", "classement", "favoris" })
				labels.add(shadowOf(shadowOf(home.getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
			System.out.println("Home tabs: " + labels + ", current: " + home.getTabHost().getCurrentTab()
					+ ", sport.currentTab = " + Cache.cacheValreRex.football.currentTab);

			Activity tab = AppHost.startCurrentTab(home);
			// The condition is never true, so this just lets the tab run its loads for 5 s before
			// its texts are printed.
			AppHost.runUntil(() -> false, 5000);
			print(tab.getClass().getSimpleName(), tab.getWindow().getDecorView());
			screenshot(tab.getWindow().getDecorView(), new File("target/start.png"));
		}
	}

	private static void print(String title, View view) {
		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(view, texts);
		System.out.println("== " + title + " ==");
		for (String text : texts)
			System.out.println("  " + text);
	}

	private static void screenshot(View view, File file) throws Exception {
		// Bitmap.createBitmap rejects a width or height of zero, which an unmeasured view reports,
		// hence the minimum of 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates the target directory if it is missing, so the FileOutputStream can open the
		// file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}

/*
 * Drives the app's C2DM receiver through real broadcasts under Robolectric and checks what it
 * stores, schedules and posts. diffuse builds a C2DM intent for the app's own package and drains
 * the main looper, so the receiver has run before a test reads preferences, started services or
 * notifications. recoit builds on diffuse to read back the single posted notification, and it
 * keeps that notification's tap intent in the tap field. The static
 * Constants.Notification.REGISTRATION outlives a test, so the first test clears it before checking
 * that Main reloads it.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.helper.Constants;

import java.net.Socket;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The C2DM registration answer and the messages it delivers. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * JUnit builds a new instance for every test and Robolectric gives each test a fresh
	 * application, so preferences and posted notifications do not carry over between tests.
	 */
	private final Application APP = RuntimeEnvironment.getApplication();
	/**
	 * Set by recoit to the intent saved in the last notification's content PendingIntent, so a
	 * test can check its extras after comparing the returned list.
	 */
	private Intent tap;

	/**
	 * The receiver's state is checked in this file: the keys REGISTRATION, date and C2DM.
	 */
	private SharedPreferences preferences() {
		return APP.getSharedPreferences("com.valrerex.footendirect_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * extras are flat key/value pairs, so an odd count throws at the last key. The C2DM category
	 * is the package name, which is why both setPackage and addCategory use it. sendBroadcast only
	 * queues delivery under Robolectric; without idle() the assertions would run before onReceive.
	 */
	private void diffuse(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).setPackage(APP.getPackageName()).addCategory(APP.getPackageName());
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		APP.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notification a RECEIVE message posts: its title, its text, and the intent of a tap. */
	private List<Object> recoit(String... extras) {
		diffuse("RECEIVE", extras);
		// recoit is called nine times in one test and each call expects exactly one notification,
		// so each RECEIVE must replace the previous notification rather than add a second one.
		List<Notification> postees = shadowOf((NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, postees.size());
		Notification notification = postees.get(0);
		assertEquals(R.layout.custom_notification_layout, notification.contentView.getLayoutId());
		assertEquals("android.resource://com.valrerex.livefootball/2131099648", notification.sound.toString());
		// Inflates the custom RemoteViews into a throwaway parent so the test reads the text as
		// the user sees it.
		TextView texte = notification.contentView.apply(APP, new FrameLayout(APP)).findViewById(R.id.text);
		// The third element is the short class name when the tap opens an activity
		// (".FootManager"), otherwise the intent's data URI, as for the market or lien links.
		tap = shadowOf(notification.contentIntent).getSavedIntent();
		return Arrays.asList(notification.tickerText.toString(), texte.getText().toString(),
				tap.getComponent() != null ? tap.getComponent().getShortClassName() : tap.getData().toString());
	}

	@Test
	public void aRegistrationIsSentStoredWithTodayAndReusedByTheNextStart() throws Exception {
		// The token and today's date, formatted "yyyy.MM.dd", must both be stored. After
		// REGISTRATION is cleared, a launch of Main must restore the token from preferences and
		// start no new REGISTER request.
		AppHost.register("push-device", "push-token");
		assertEquals("push-token", preferences().getString("REGISTRATION", null));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), preferences().getString("date", null));

		Constants.Notification.REGISTRATION = null;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		// Waits up to 20 s for the splash to finish its loading before the static field is read.
		assertTrue(AppHost.runUntil(() -> main.isFinishing(), 20000));
		assertEquals("push-token", Constants.Notification.REGISTRATION);
		assertNull(shadowOf(APP).getNextStartedService()); // no new C2DM request
	}

	@Test
	public void theRegistrationIsSentOffTheMainThread() throws Exception {
		// an unfinished request holds the stand-in server (one thread) until it is closed, at the latest after 5 s
		URI serveur = URI.create(System.getProperty("livefootball.server"));
		// Sends only the request line of a POST and never finishes the request, so the server's
		// single thread stays busy with this socket.
		Socket bloque = new Socket(serveur.getHost(), serveur.getPort());
		bloque.getOutputStream().write("POST /favoris.php HTTP/1.1\r\n".getBytes());
		// The closing thread frees the server after 5 s even if an assertion below fails first.
		new Thread(() -> { try { Thread.sleep(5000); bloque.close(); } catch (Exception e) { } }).start();
		// Gives the server time to accept the blocking connection before the broadcast arrives.
		Thread.sleep(200);
		diffuse("REGISTRATION", "registration_id", "push-async-token");
		// diffuse has already drained the main looper, so a null here shows that the store waits
		// on another thread.
		assertNull(preferences().getString("REGISTRATION", null)); // the broadcast did not wait for the server
		bloque.close();
		// Once the socket is closed the server answers, and the token must appear within 10 s.
		assertTrue(AppHost.runUntil(() -> "push-async-token".equals(preferences().getString("REGISTRATION", null)), 10000));
	}

	@Test
	public void aPassingRegistrationErrorAsksAgainAfterAGrowingWaitAndAPhoneErrorStopsIt() {
		AppHost.setDeviceId("push-errors");
		// a passing error: asked again after 30 s, then after 60 s if it fails again
		for (int attente : new int[] { 30, 60 }) {
			diffuse("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(attente - 1));
			assertNull(shadowOf(APP).getNextStartedService());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(APP).getNextStartedService().getAction());
		}
		// A phone error is kept under the C2DM key, and from then on souscrireC2DM must start no
		// service at all.
		diffuse("REGISTRATION", "error", "PHONE_REGISTRATION_ERROR");
		assertEquals("PHONE_REGISTRATION_ERROR", preferences().getString("C2DM", null));
		C2DMReceiver.souscrireC2DM(APP);
		assertNull(shadowOf(APP).getNextStartedService());
	}

	@Test
	public void eachTypeShowsItsTitleAndTextAndATapOpensWhatItGives() {
		// Type b with sport 1 is a goal, with the scorer's name when nomJoueur is given. Sport 2
		// is a set. Type f ends a match, and gagnant "null" means a draw. Types d, g and gf show
		// titre and message, where action 1 opens the market page, 2 opens lien and 3 opens
		// FootManager. The expected strings are exact, including the trailing space and "A -
		// B:Match nul".
		assertEquals(Arrays.asList("But pour A !", "A - B : 1 - 0, but de Zed (A) (23') ", ".FootManager"),
				recoit("type", "b", "sport", "1", "match", "A - B", "equipe", "A", "score", "1 - 0", "tempsDeJeu", "23", "nomJoueur", "Zed"));
		assertEquals(4, tap.getIntExtra("currentItem", -1)); // the favourites tab
		assertEquals(Arrays.asList("But pour A !", "A - B : 1 - 0, but pour A (23') ", ".FootManager"),
				recoit("type", "b", "sport", "1", "match", "A - B", "equipe", "A", "score", "1 - 0", "tempsDeJeu", "23"));
		assertEquals(Arrays.asList("Set pour A !", "A - B : 6-4, set pour A", ".FootManager"),
				recoit("type", "b", "sport", "2", "match", "A - B", "equipe", "A", "score", "6-4"));
		assertEquals(Arrays.asList("Fin du match A - B", "A - B : victoire de A (2 - 0)", ".FootManager"),
				recoit("type", "f", "match", "A - B", "gagnant", "A", "score", "2 - 0"));
		assertEquals(Arrays.asList("Fin du match A - B", "A - B:Match nul 1 - 1", ".FootManager"),
				recoit("type", "f", "match", "A - B", "gagnant", "null", "score", "1 - 1"));
		assertEquals(Arrays.asList("Coup d'envoi", "A - B commence", ".FootManager"),
				recoit("type", "d", "titre", "Coup d'envoi", "message", "A - B commence"));
		assertEquals(Arrays.asList("Notez", "Votre avis", "http://market.android.com/details?id=com.valrerex.footendirect"),
				recoit("type", "g", "titre", "Notez", "message", "Votre avis", "action", "1"));
		assertEquals(Arrays.asList("Lien", "À lire", "http://www.example.org/a"),
				recoit("type", "gf", "titre", "Lien", "message", "À lire", "action", "2", "lien", "http://www.example.org/a"));
		assertEquals(Arrays.asList("Nouveau", "Ouvrez", ".FootManager"), recoit("type", "g", "titre", "Nouveau", "message", "Ouvrez", "action", "3"));
	}

	@Test
	public void theNotificationSettingOffShowsNone() {
		// The switch lives in a different preferences file, parameters_valrerex. With it off, a
		// valid RECEIVE posts nothing.
		APP.getSharedPreferences("parameters_valrerex", Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
		diffuse("RECEIVE", "type", "c", "titre", "Conseil", "message", "Pariez");
		assertEquals(0, shadowOf((NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}

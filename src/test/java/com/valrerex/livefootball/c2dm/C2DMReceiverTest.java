/*
 * Calls C2DMReceiver.notifAction against the test server and checks the server-side effect through
 * WebServices reads. The order matters. With no registration a subscription is refused, then
 * AppHost.answerRegistration supplies a token. Match and team subscriptions then change what
 * getListeDesMatchsFavoris returns for a day, a refresh updates only favourites, unsubscribing
 * empties the day, and a changed UDID is refused. State passes between the steps through the
 * static Cache.cacheValreRex and Constants.Notification fields.
 */
package com.valrerex.livefootball.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Score;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification server: subscriptions need a registration, and the favourites follow them. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	/**
	 * The language id passed to every server call.
	 */
	private static final long LANGUE = 2057;

	/**
	 * Ids of the favourite matches of sport 1 on one day, given in DataHelper.dateFormat.
	 */
	private static List<Long> favoris(String jour) {
		List<Long> ids = new ArrayList<Long>();
		for (Match match : WebServices.getListeDesMatchsFavoris(1, LANGUE, '0', -1, jour, false))
			ids.add(match.getId());
		return ids;
	}

	/**
	 * A match's start day in the same format, so that favoris can be asked for that day.
	 */
	private static String jour(long idMatch) {
		return DataHelper.dateFormat.format(WebServices.getInfoMatch(1, idMatch, LANGUE, '0', null, false).getDebut());
	}

	@Test
	public void notifActionIsAcceptedAfterARegistrationAndTheFavouritesFollowIt() {
		FootEnDirect app = (FootEnDirect) RuntimeEnvironment.getApplication();
		if (Cache.cacheValreRex == null)
			Cache.cacheValreRex = new Cache(app);
		AppHost.setDeviceId("c2dm-test-device");
		Cache.loadAppPreferences(app);
		// Empty favourites and a cleared registration make the first call start with no token.
		Cache.cacheValreRex.football.listeFavoris = new ArrayList<>();
		Constants.Notification.REGISTRATION = null;

		// no token: refused, and the app asks C2DM for one
		assertFalse(C2DMReceiver.notifAction(app, "sm", 1, "mid", "1001"));
		assertTrue(AppHost.answerRegistration("c2dm-test-token"));
		assertEquals("c2dm-test-token", Constants.Notification.REGISTRATION);

		assertTrue(C2DMReceiver.notifAction(app, "sm", 1, "mid", "1001"));
		// "se" subscribes team 524. The day of match 2001 then lists match 2002, the team's match
		// that day, and not 2001 itself.
		assertTrue(C2DMReceiver.notifAction(app, "se", 1, "eid", "524"));
		// An id the server does not know is refused.
		assertFalse(C2DMReceiver.notifAction(app, "sm", 1, "mid", "999999"));
		String j3 = jour(1001), j2 = jour(2001);
		assertEquals(Arrays.asList(1001L), favoris(j3));
		assertEquals(Arrays.asList(2002L), favoris(j2)); // Dunmore Rovers' match of that day

		// refresh: only the favourites are sent
		Match favori = WebServices.getInfoMatch(1, 1001, LANGUE, '0', null, false);
		Match autre = WebServices.getInfoMatch(1, 1002, LANGUE, '0', null, false);
		// Both scores are set away from the server's. Afterwards the favourite holds 2-1, marked
		// new, while the other match keeps its 5, so only favourites were refreshed.
		favori.getScore().set(0, new Score(0, 0));
		autre.getScore().set(0, new Score(5, 5));
		Cache.cacheValreRex.deltaT = 0;
		WebServices.refreshListeDesMatchsFavoris(new ArrayList<Match>(Arrays.asList(favori, autre)), 1, LANGUE);
		assertEquals(Arrays.asList(2, 1, true), Arrays.asList(favori.getScore().get(0).getScoreJ1(),
				favori.getScore().get(0).getScoreJ2(), favori.getScore().get(0).isNouveauScore()));
		assertEquals(5, autre.getScore().get(0).getScoreJ1());

		// "um" unsubscribes the match, so its day no longer lists any favourite.
		assertTrue(C2DMReceiver.notifAction(app, "um", 1, "mid", "1001"));
		assertTrue(favoris(j3).isEmpty());

		// a device that the server never registered is refused, even with a token
		Constants.Notification.UDID = "c2dm-unknown-device";
		assertFalse(C2DMReceiver.notifAction(app, "sm", 1, "mid", "1001"));
	}
}

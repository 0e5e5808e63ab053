/*
 * Drives the star buttons of the live list, the standings and the predictions list, and checks
 * that a tap changes the favourites database and the star's selected state only when the
 * notification server accepts the token in Constants.Notification.REGISTRATION. Each test
 * registers its own device through AppHost and waits for the screen's ExpandableListView to be
 * filled by its background threads. It then binds child or group rows straight from the adapter
 * and clicks the R.id.Button01 star inside them. Switching the token between an unknown value and
 * the registered one shows that a refusal leaves both the view and the stored favourites for sport
 * 1 as they were.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.bdd.DataBaseFavoritesHelper;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Equipe;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.DataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stars tell the notification server, and the database follows only its yes. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteStarsTest {

	/**
	 * The same favourites store the screens write to, reached through the application cast to
	 * FootEnDirect, so assertions see the effect of each click.
	 */
	private static DataBaseFavoritesHelper base() {
		return ((FootEnDirect) RuntimeEnvironment.getApplication()).getDataFavoritesHelper();
	}

	/** The screen's list once its threads have filled it. */
	private static ExpandableListView liste(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Polls for up to 15 s until the list exists and its adapter has a group; the result is
		// ignored, so a timeout surfaces as a null list or an empty adapter in the caller.
		AppHost.runUntil(() -> {
			ExpandableListView liste = AppHost.firstView(decor, ExpandableListView.class);
			return liste != null && liste.getExpandableListAdapter().getGroupCount() > 0;
		}, 15000);
		// Looked up again because the lambda's local cannot leave it; this is null if the wait
		// timed out.
		return AppHost.firstView(decor, ExpandableListView.class);
	}

	@Test
	public void aLiveMatchStarredShowsInTheFavouritesTabWhereItsStarRemovesIt() throws Exception {
		// started as a launcher does, on the live tab
		AppHost.setDeviceId("stars-live");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		// Main finishes once it has started the next screen, and the registration can only be
		// answered after that.
		assertTrue(AppHost.runUntil(() -> main.isFinishing(), 20000));
		// Supplies the token that the later star taps send; the test stops here if AppHost reports
		// it could not answer.
		assertTrue(AppHost.answerRegistration("stars-live-token"));
		Intent home = shadowOf(main).getNextStartedActivity().putExtra("currentItem", 1);
		// startCurrentTab returns the activity of the selected tab, whose list is then awaited.
		ExpandableListView direct = liste(AppHost.startCurrentTab(Robolectric.buildActivity(FootManager.class, home).setup().get()));
		Match match = (Match) direct.getExpandableListAdapter().getChild(0, 0);
		// A null convertView makes the adapter inflate a fresh row, so the star is bound from the
		// match at child 0 of group 0.
		View etoile = direct.getExpandableListAdapter().getChildView(0, 0, false, null, direct).findViewById(R.id.Button01);
		etoile.performClick();
		assertTrue(etoile.isSelected());
		// The click stored exactly this match as the first match favourite of sport 1.
		assertEquals(match.getId(), base().getMatchFavoris(1).get(0).getId());

		// the favourites tab, on the match's day
		Cache.cacheValreRex.football.dateFavorisCourante = DataHelper.dateFormat.format(match.getDebut());
		// FavorisActivity reads dateFavorisCourante when it starts, so the date must be set before
		// the screen is built.
		ExpandableListView favoris = liste(Robolectric.buildActivity(FavorisActivity.class).setup().get());
		ExpandableListAdapter adapter = favoris.getExpandableListAdapter();
		assertEquals(match.getId(), ((Match) adapter.getChild(0, 0)).getId());
		View etoileFavori = adapter.getChildView(0, 0, false, null, favoris).findViewById(R.id.Button01);
		assertTrue(etoileFavori.isSelected());
		etoileFavori.performClick();
		// Unstarring in the favourites tab deletes the row, and the adapter drops its only group,
		// so the count falls to 0.
		assertTrue(base().getMatchFavoris(1).isEmpty());
		assertEquals(0, adapter.getGroupCount());
	}

	@Test
	public void standingsStarsChangeTheDatabaseOnlyWhenTheServerAccepts() throws Exception {
		AppHost.register("stars-standings", "stars-standings-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassementTabActivity.class)
				.putExtra("sport", 1).putExtra("categorieId", 1L).putExtra("libellePays", "France").putExtra("imgPays", "france");
		ExpandableListView classement = liste(Robolectric.buildActivity(ClassementTabActivity.class, intent).setup().get());
		ExpandableListAdapter adapter = classement.getExpandableListAdapter();
		Equipe equipe = (Equipe) adapter.getChild(0, 0);
		View etoile = adapter.getChildView(0, 0, false, null, classement).findViewById(R.id.Button01);
		// The group header carries its own star, which stars the whole championship rather than
		// the team.
		View etoileChampionnat = adapter.getGroupView(0, true, null, classement).findViewById(R.id.Button01);

		// a token that the server does not know: refused, nothing changes
		Constants.Notification.REGISTRATION = "stars-unknown-token";
		// Refused: the star stays off, nothing is stored, and the refresh error string is toasted.
		etoile.performClick();
		assertFalse(etoile.isSelected());
		assertTrue(base().getListeFavoris(1).isEmpty());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.erreur_actualisation), ShadowToast.getTextOfLatestToast());

		Constants.Notification.REGISTRATION = "stars-standings-token";
		etoile.performClick();
		etoileChampionnat.performClick();
		// After two accepted taps the store holds the team row and the championship row, compared
		// as sorted "id type label" strings.
		assertEquals(Arrays.asList(equipe.getIdCotes() + " 1100 " + equipe.getNom(), "901 1102 France - Ligue 1"), lignes());

		Constants.Notification.REGISTRATION = "stars-unknown-token";
		// Unstarring with the unknown token is refused too, so the star stays selected and both
		// rows remain.
		etoile.performClick();
		assertTrue(etoile.isSelected());
		assertEquals(2, base().getListeFavoris(1).size());
		Constants.Notification.REGISTRATION = "stars-standings-token";
		// Accepted this time: only the team row goes and the championship row stays.
		etoile.performClick();
		assertFalse(etoile.isSelected());
		assertEquals(Arrays.asList("901 1102 France - Ligue 1"), lignes());
	}

	@Test
	public void predictionsChampionshipStarShowsOnARecycledHeaderAndStaysOffWhenRefused() throws Exception {
		AppHost.register("stars-pronos", "stars-pronos-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeMatchsActivity.class)
				.putExtra("onglet", 2).putExtra("sport", 1).putExtra("categorieId", 1L);
		ExpandableListView pronos = liste(Robolectric.buildActivity(ListeMatchsActivity.class, intent).setup().get());
		ExpandableListAdapter adapter = pronos.getExpandableListAdapter();
		// the header, hidden for a championship without a betting id, bound again to Ligue 1
		Match premier = (Match) adapter.getChild(0, 0);
		// With a betting id of 0 the header is bound with its star hidden.
		premier.setIdCoteChampionnat(0);
		View entete = adapter.getGroupView(0, true, null, pronos);
		premier.setIdCoteChampionnat(901);
		// The same header view is passed back as convertView after the id is set to 901, so the
		// star must be made visible again rather than left hidden from the first bind.
		View etoile = adapter.getGroupView(0, true, entete, pronos).findViewById(R.id.Favoris);
		assertEquals(View.VISIBLE, etoile.getVisibility());

		Constants.Notification.REGISTRATION = "stars-unknown-token";
		etoile.performClick();
		assertFalse(etoile.isSelected());
		assertTrue(base().getListeFavoris(1).isEmpty());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.erreur_actualisation), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Flattens the sport 1 favourites into "id type label" strings.
	 */
	private static List<String> lignes() {
		List<String> lignes = new ArrayList<String>();
		for (MyFavoris favori : base().getListeFavoris(1))
			lignes.add(favori.getId() + " " + favori.getType() + " " + favori.getLibelle());
		// A null comparator sorts by natural order, so the assertions do not depend on the order
		// the database returns.
		lignes.sort(null);
		return lignes;
	}
}

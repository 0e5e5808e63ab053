/*
 * Calls the WebServices methods directly against the server's data and asserts the parsed
 * entities. It covers parameters and ads, calendar dates, a day's countries and matches, the live
 * refresh, predictions, standings and rounds, and each match-sheet section. setUp creates the
 * shared static Cache once, reloads its preferences and empties the favourites list before every
 * test, since the WebServices calls read and write that cache. Days come from jour(), which reads
 * a finished match's start, so expected days follow the server's clock rather than a fixed date.
 */
package com.valrerex.livefootball.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.adapter.ItemEquipe;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorDetailsByTime;
import com.valrerex.livefootball.comparator.ComparatorEquipeByHomeRules;
import com.valrerex.livefootball.comparator.ComparatorEquipeByPlace;
import com.valrerex.livefootball.comparator.ComparatorEquipeByVisitorRules;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.entities.Commentaire;
import com.valrerex.livefootball.entities.Cote;
import com.valrerex.livefootball.entities.DateCalendrier;
import com.valrerex.livefootball.entities.Detail;
import com.valrerex.livefootball.entities.Equipe;
import com.valrerex.livefootball.entities.JoueurFoot;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Score;
import com.valrerex.livefootball.entities.StatistiqueEquipe;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.views.Onglet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WebServices against the stand-in server and its data file (stubs/stubserver/data.json). Dates are
 * taken from the server's own answer for a finished match, and only rows that the clock does not
 * change are checked (finished matches, names, odds, line-ups, the first comments of the live match).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

	/**
	 * Language id passed to every call; the calls taking an int get it cast.
	 */
	private static final long LANGUE = 2057;
	private FootEnDirect app;

	@Before
	public void setUp() {
		app = (FootEnDirect) RuntimeEnvironment.getApplication();
		// The cache is static and kept across tests, so it is created only when absent.
		if (Cache.cacheValreRex == null)
			Cache.cacheValreRex = new Cache(app);
		Cache.loadAppPreferences(app);
		// An empty favourites list before each test, so no favourites from an earlier test reach
		// these calls.
		Cache.cacheValreRex.football.listeFavoris = new ArrayList<>();
	}

	private static Match match(long idMatch) {
		// Sport 1 with the match id; returns null for an id the server does not know, as the
		// 999999 check shows.
		return WebServices.getInfoMatch(1, idMatch, LANGUE, '0', null, false);
	}

	/** The day ("yyyy-MM-dd") of a match, as the server counts it. */
	private static String jour(long idMatch) {
		return DataHelper.dateFormat.format(match(idMatch).getDebut());
	}

	/**
	 * Linear search by id; returns null when absent.
	 */
	private static Match trouve(List<Match> matchs, long id) {
		for (Match match : matchs)
			if (match.getId() == id)
				return match;
		return null;
	}

	private static String score(Match match, int periode) {
		// Formats the score of entry periode of the match's score list as home-away, so scores of
		// 2 and 1 give "2-1"; a missing entry throws.
		Score score = match.getScore().get(periode);
		return score.getScoreJ1() + "-" + score.getScoreJ2();
	}

	private static List<Object> liste(Object... valeurs) {
		// Arrays.asList lists compare element by element, so one assertEquals checks several
		// fields; boxed types matter, since 1L is not equal to 1.
		return Arrays.asList(valeurs);
	}

	@Test
	public void parametresGiveTheMinimumIntervalAndTheAds() {
		Cache cache = Cache.cacheValreRex;
		// Set below the server's minimum to see it raised.
		cache.interval = 5000;
		WebServices.getParametres(app, LANGUE);
		// intervalMinimum comes back as 15, and the 5000 interval is raised to 15000, a thousand
		// times that minimum.
		assertEquals(liste(15, 15000, "banniere", 10, "http://www.adserver.example/banniere", "interstitiel", 3),
				liste(cache.intervalMinimum, cache.interval, cache.publiciteBandeau.getUrlImage(), cache.publiciteBandeau.getTempsAffichage(),
						cache.publiciteBandeau.getUrlWeb(), cache.publiciteInterstitiel.getUrlImage(), cache.publiciteInterstitiel.getTempsAffichage()));
		cache.interval = 60000; // above the minimum: kept
		WebServices.getParametres(app, LANGUE);
		assertEquals(60000, cache.interval);
	}

	@Test
	public void datesAndCountriesOfADay() {
		// The last argument of getDateMatchs filters by country: -1 gives every date, 1 only
		// country 1's dates, which include 1001's day but not 2001's.
		String j3 = jour(1001), j2 = jour(2001);
		List<String> toutes = new ArrayList<String>(), france = new ArrayList<String>();
		for (DateCalendrier date : WebServices.getDateMatchs(1, LANGUE, -1))
			toutes.add(date.getDate());
		for (DateCalendrier date : WebServices.getDateMatchs(1, LANGUE, 1))
			france.add(date.getDate());
		assertTrue(toutes.contains(j3) && toutes.contains(j2));
		assertTrue(france.contains(j3) && !france.contains(j2));
		// A sorted copy equal to the original shows the dates arrive in ascending order; the same
		// pattern as jour() sorts as text in date order.
		List<String> triees = new ArrayList<String>(toutes);
		Collections.sort(triees);
		assertEquals(triees, toutes);

		List<Object> pays = new ArrayList<Object>();
		// The filter drops countries with a higher id; country 2 has no match that day and so
		// never appears.
		for (Categorie c : WebServices.getListePaysMatchs(1, (int) LANGUE, j3, false))
			if (c.getId() <= 3) // the countries of the first rows of the data file
				pays.add(liste(c.getId(), c.getLibelle(), c.getImg(), c.getMatchs(), c.getMatchsLive(), c.getOrdre()));
		assertEquals(liste(liste(1L, "France", "france", 2, 0, 1), liste(3L, "Espagne", "espagne", 2, 0, 3)), pays);
	}

	@Test
	public void matchesOfACountryOnADayOneMatchAndLiveOnly() {
		String j3 = jour(1001);
		// '0' with a date gives country 1's matches on that day; '1' with a null date, below,
		// gives its live ones.
		ArrayList<Match> france = WebServices.getListeDesMatchs(1, LANGUE, '0', 1, j3, false);
		for (Match m : france)
			assertEquals(liste(1L, j3), liste(m.getIdPays(), DataHelper.dateFormat.format(m.getDebut())));
		Match m = trouve(france, 1001), m2 = trouve(france, 1002);
		assertEquals(liste("AS Marnes", 511L, "Olympique Lune", 513L, "France", "Ligue 1", 901L, 3, "2-1", "1-0", true, false),
				liste(m.getEquipe1().getNom(), m.getEquipe1().getIdCotes(), m.getEquipe2().getNom(), m.getEquipe2().getIdCotes(),
						m.getLibellePays(), m.getLibelleChampionnat(), m.getIdCoteChampionnat(), m.getEtat(), score(m, 0), score(m, 1),
						m.getEquipe1().isGagnant(), m.getEquipe2().isGagnant()));
		// 1002 was lost at home 0-1, so only the away team is marked as winner.
		assertEquals(liste("0-1", false, true), liste(score(m2, 0), m2.getEquipe1().isGagnant(), m2.getEquipe2().isGagnant()));

		Match seul = match(1006);
		assertEquals(liste("FC Rivière", "Stade Vallon", "2-1"), liste(seul.getEquipe1().getNom(), seul.getEquipe2().getNom(), score(seul, 0)));
		// An unknown match id gives null rather than an empty match.
		assertNull(match(999999));

		ArrayList<Match> direct = WebServices.getListeDesMatchs(1, LANGUE, '1', 1, null, false);
		// Only one of country 1's matches is live.
		assertEquals(1, direct.size());
		assertEquals(liste(1005L, 2, "Olympique Lune"), liste(direct.get(0).getId(), direct.get(0).getEtat(), direct.get(0).getEquipe1().getNom()));
	}

	@Test
	public void aMatchRecordMissingAFieldIsLeftOutOfTheDayAndTheCalendar() {
		// 1010 comes without a field (data file: "sans"), on the day and journée of 1009
		ArrayList<Match> jour = WebServices.getListeDesMatchs(1, LANGUE, '0', 1, jour(1009), false);
		assertEquals(liste(1, 1009L), liste(jour.size(), jour.get(0).getId()));
		// Championship 101, journée "4": the record missing a field is dropped from the round too.
		assertEquals(3, WebServices.getCalendrier(1, LANGUE, 1, 101, "4", "", false).size()); // 1007, 1008, 1009
	}

	@Test
	public void refreshMarksAChangedScoreAsNewAndSetsTheWinner() {
		Match change = match(1006), pareil = match(1001);
		// The local copy of 1006 is set to 1-1, live and without a winner, so the refresh has
		// something to correct.
		change.getScore().clear();
		change.getScore().add(new Score(1, 1));
		change.setEtat(2);
		change.getEquipe1().setGagnant(false);
		ArrayList<Match> liste = new ArrayList<Match>(Arrays.asList(change, pareil));

		Cache.cacheValreRex.deltaT = 0; // first refresh: every finished match is sent
		// '1' asks for country 1's live refresh; the list is updated in place and may gain
		// matches.
		WebServices.refreshListeDesMatchs(liste, 1, LANGUE, '1', 1);
		// The server's 2-1 replaces 1-1 and is marked as new, the state returns to 3 and the home
		// team wins again.
		assertEquals(liste("2-1", true, 3, true, false), liste(score(change, 0), change.getScore().get(0).isNouveauScore(),
				change.getEtat(), change.getEquipe1().isGagnant(), change.getEquipe2().isGagnant()));
		// An unchanged score gets no mark.
		assertEquals(liste("2-1", false), liste(score(pareil, 0), pareil.getScore().get(0).isNouveauScore()));
		// the live match of the country, not in the list yet, is added
		assertEquals(2, trouve(liste, 1005).getEtat());

		// the next refresh sends only what changed since: the mark goes
		WebServices.refreshListeDesMatchs(liste, 1, LANGUE, '1', 1);
		// The same objects are reused, so the mark checked here is the one the first pass set.
		assertEquals(liste("2-1", false), liste(score(change, 0), change.getScore().get(0).isNouveauScore()));
	}

	@Test
	public void predictionsByCountry() {
		List<Object> pays = new ArrayList<Object>();
		// A country's match count is taken from the prediction rows.
		for (Categorie c : WebServices.getPronosticsPays(1, (int) LANGUE))
			if (c.getId() == 1 || c.getId() == 3) // England's match of today has a prediction only until it starts
				pays.add(liste(c.getLibelle(), c.getMatchs(), c.getOrdre()));
		assertEquals(liste(liste("France", 2, 1), liste("Espagne", 1, 3)), pays);

		// Country 1's predicted matches, each with a three-character prediction string.
		ArrayList<Match> pronos = WebServices.getListeDesMatchsPronostics(1, 1, LANGUE);
		assertEquals(2, pronos.size());
		Match m = trouve(pronos, 1007);
		assertEquals(liste("AS Marnes", "FC Rivière", "100", 1, "Ligue 1", 901L), liste(m.getEquipe1().getNom(), m.getEquipe2().getNom(),
				m.getPronostiqueSportrend(), m.getEtat(), m.getLibelleChampionnat(), m.getIdCoteChampionnat()));
		assertEquals("011", trouve(pronos, 1008).getPronostiqueSportrend());
	}

	/**
	 * Sorts a copy, leaving the caller's list in server order, then turns each team into name,
	 * place, points and played. The home columns VD ND DD BPD BCD and then the away columns VE NE
	 * DE BPE BCE follow.
	 */
	private static List<Object> lignes(List<Equipe> equipes, Comparator<Equipe> ordre) {
		List<Equipe> copie = new ArrayList<Equipe>(equipes);
		Collections.sort(copie, ordre);
		List<Object> lignes = new ArrayList<Object>();
		for (Equipe e : copie)
			lignes.add(liste(e.getNom(), e.getPlace(), e.getPoints(), e.getJ(), e.getVD(), e.getND(), e.getDD(), e.getBPD(), e.getBCD(),
					e.getVE(), e.getNE(), e.getDE(), e.getBPE(), e.getBCE()));
		return lignes;
	}

	/**
	 * Only the names, in the comparator's order.
	 */
	private static List<Object> noms(List<Equipe> equipes, Comparator<Equipe> ordre) {
		List<Object> noms = new ArrayList<Object>();
		for (Object ligne : lignes(equipes, ordre))
			noms.add(((List<?>) ligne).get(0));
		return noms;
	}

	@Test
	public void standingsFromTheFinishedMatchesAndTheCalendar() {
		ArrayList<Categorie> pays = WebServices.getListePaysClassement(LANGUE, 1);
		Categorie france = pays.get(0);
		assertEquals(liste("France", 1, 101L, "Ligue 1"), liste(france.getLibelle(), france.getOrdre(),
				france.getSousCategorie().get(0).getId(), france.getSousCategorie().get(0).getLibelle()));

		// Ligue 1's finished matches: 1001 Marnes-Lune 2-1, 1002 Rivière-Vallon 0-1, 1003 Vallon-Marnes 1-1,
		// 1004 Lune-Rivière 3-1, 1006 Rivière-Vallon 2-1 (1005 is live)
		ArrayList<Equipe> general = WebServices.getListeDonneesClassement(LANGUE, 1, 1, 0);
		// Worked row for AS Marnes: a home win 2-1 (1001) and an away draw 1-1 (1003) give 4
		// points from 2 played, home 1-0-0 with goals 2-1, away 0-1-0 with goals 1-1.
		assertEquals(liste(liste("AS Marnes", 1, 4, 2, 1, 0, 0, 2, 1, 0, 1, 0, 1, 1),
				liste("Stade Vallon", 2, 4, 3, 0, 1, 0, 1, 1, 1, 0, 1, 2, 2),
				liste("Olympique Lune", 3, 3, 2, 1, 0, 0, 3, 1, 0, 0, 1, 1, 2),
				liste("FC Rivière", 4, 3, 3, 1, 0, 1, 2, 2, 0, 0, 1, 1, 3)), lignes(general, new ComparatorEquipeByPlace()));
		// Team and championship ids come along with each team's row.
		assertEquals(liste(511L, 901L, "Ligue 1"), liste(general.get(0).getIdCotes(), general.get(0).getIdCoteChampionnat(),
				general.get(0).getLibelleChampionnat()));
		// From the home columns: Lune, Marnes and Rivière have 3 points each with goal differences
		// +2, +1 and 0, and Vallon has 1 point.
		assertEquals(liste("Olympique Lune", "AS Marnes", "FC Rivière", "Stade Vallon"), noms(general, new ComparatorEquipeByHomeRules()));
		// From the away columns: Vallon 3 points (2-2), Marnes 1 (1-1), Lune 0 (1-2) and Rivière 0
		// (1-3).
		assertEquals(liste("Stade Vallon", "AS Marnes", "Olympique Lune", "FC Rivière"), noms(general, new ComparatorEquipeByVisitorRules()));

		// form: every match in the first columns
		List<Object> forme = lignes(WebServices.getListeDonneesClassement(LANGUE, 1, 1, 1), new ComparatorEquipeByPlace());
		// Type 1 puts all of Vallon's matches in the first block, a 1-0 away win, a 1-1 home draw
		// and a 1-2 away loss, so it reads 1-1-1 with goals 3-3 and the away columns are zero.
		assertEquals(liste("Stade Vallon", 2, 4, 3, 1, 1, 1, 3, 3, 0, 0, 0, 0, 0), forme.get(1));

		// Round "2" of championship 101 holds 1003 and 1004.
		ArrayList<Match> journee2 = WebServices.getCalendrier(1, LANGUE, 1, 101, "2", "", false);
		assertEquals(2, journee2.size());
		Match m = trouve(journee2, 1004);
		assertEquals(liste("Olympique Lune", "FC Rivière", 513L, "3-1", true, 2, 4), liste(m.getEquipe1().getNom(), m.getEquipe2().getNom(),
				m.getEquipe1().getIdCotes(), score(m, 0), m.getEquipe1().isGagnant(), m.getJournee(), m.getJourneeMax()));
		assertEquals("1-1", score(trouve(journee2, 1003), 0));
		// no journée asked: the current one, with the live match
		assertEquals(3, trouve(WebServices.getCalendrier(1, LANGUE, 1, 101, "-1", "", false), 1005).getJournee());
	}

	@Test
	public void matchSheetSections() {
		// a finished match: header, stats, form, history, key events
		Match fini = match(1006);
		// One Onglet is shared by every sheet call below; the prediction call sets its refresh
		// time.
		Onglet onglet = new Onglet(2, "stats", 2);
		assertFalse(WebServices.getFicheDeMatch(app, 1, LANGUE, "", fini, false));
		// The finished match comes back in state 3 with both period scores, a zero refresh time,
		// and first tab entries 2 and 0.
		assertEquals(liste(3, "2-1", "1-0", 0, 2, 0), liste(fini.getEtat(), score(fini, 0), score(fini, 1), fini.getTimeRefresh(),
				fini.getOnglets().get(0), fini.getOnglets().get(1)));

		WebServices.getFicheMatchStats(1, LANGUE, fini, false, onglet);
		StatistiqueEquipe s1 = fini.getStats().getEquipe1(), s2 = fini.getStats().getEquipe2();
		// Team statistics are kept as strings, as parsed.
		assertEquals(liste("2", "12", "5", "7", "6", "1", "0", "0"), liste(s1.getBut(), s1.getTirs(), s1.getTirsCadres(),
				s1.getTirsNonCadres(), s1.getCorners(), s1.getHorsJeu(), s1.getCJ(), s1.getCR()));
		assertEquals(liste("1", "9", "3"), liste(s2.getBut(), s2.getTirs(), s2.getTirsCadres()));
		assertEquals(liste("LL", "WD"), liste(fini.getForme().getFormeEquipe1(), fini.getForme().getFormeEquipe2()));
		assertEquals(1, fini.getHistorique().size()); // 1002, Rivière-Vallon 0-1
		Score h = fini.getHistorique().get(0).getScore().get(0);
		assertEquals(liste("FC Rivière", 0, 1, "Ligue 1"), liste(fini.getHistorique().get(0).getEquipe1().getNom(), h.getScoreJ1(),
				h.getScoreJ2(), fini.getHistorique().get(0).getLibelleChampionnat()));
		// the meeting's winner is its own Stade Vallon, not the match's; a drawn meeting (1003 before 1009) has none
		assertEquals(liste(true, false, false, true), liste(fini.getEquipe1().isGagnant(), fini.getEquipe2().isGagnant(),
				fini.getHistorique().get(0).getEquipe1().isGagnant(), fini.getHistorique().get(0).getEquipe2().isGagnant()));
		Match suivant = match(1009);
		WebServices.getFicheMatchStats(1, LANGUE, suivant, false, onglet);
		// A drawn meeting in the history leaves both winner flags false.
		assertEquals(liste(1, false, false), liste(suivant.getHistorique().size(), suivant.getHistorique().get(0).getEquipe1().isGagnant(),
				suivant.getHistorique().get(0).getEquipe2().isGagnant()));

		WebServices.getFicheMatchTpsForts(LANGUE, fini, false, onglet, 1);
		// The events are sorted by minute first so the comparison does not depend on the server's
		// order.
		Collections.sort(fini.getListeDetails(), new ComparatorDetailsByTime());
		List<Object> details = new ArrayList<Object>();
		for (Detail d : fini.getListeDetails())
			details.add(liste(d.getTempsDeJeu(), d.getAction(), d.getJoueur(), d.getEquipe()));
		assertEquals(liste(liste("15", 1, "Vidal", 1), liste("60", 1, "Perrin", 1), liste("72", 1, "Caron", 2)), details);

		// the live match: prediction, odds, line-ups, commentary (refreshed every 30 s)
		Match direct = match(1005);
		WebServices.getFicheMatchProno(LANGUE, direct, false, onglet, 1);
		assertEquals(30000, onglet.getTimeRefresh());
		assertEquals(liste("2.20", "http://www.cotemax.example/", "3.45", "3.55", "100", "Plus de 2,5 buts dans le match"),
				liste(direct.getCote1().getCote(), direct.getCote1().getUrlSiteBookMaker(), direct.getCoteN().getCote(),
						direct.getCote2().getCote(), direct.getPronostiqueSportrend(), direct.getConseil()));
		assertTrue(direct.getJustification().startsWith("Olympique Lune a gagné"));

		WebServices.getFicheMatchCotes(LANGUE, direct, false, onglet, 1);
		List<Object> cotes = new ArrayList<Object>();
		for (Cote c : direct.getListeCotes())
			cotes.add(liste(c.getBookMaker(), c.getImgBookMaker(), c.getCote1(), c.getCoteN(), c.getCote2()));
		assertEquals(liste(liste("BetOne", "betone", "2.10", "3.30", "3.40"), liste("ParisPlus", "parisplus", "2.05", "3.45", "3.55"),
				liste("CoteMax", "cotemax", "2.20", "3.20", "3.30")), cotes);
		// The best odds are the maximum of each column over the three bookmakers: 2.20, 3.45 and
		// 3.55, which come from different rows.
		assertEquals(liste(2.20f, 3.45f, 3.55f), liste(direct.getMeilleurCote1(), direct.getMeilleurCoteN(), direct.getMeilleurCote2()));

		WebServices.getFicheMatchCompo(LANGUE, direct, false, onglet, 1);
		List<Object> joueurs = new ArrayList<Object>();
		// Each ItemEquipe row pairs one player from each side; they are flattened home player
		// first.
		for (ItemEquipe ligne : direct.getListeJoueurs())
			for (JoueurFoot j : new JoueurFoot[] { ligne.getJ1(), ligne.getJ2() })
				joueurs.add(j.getNom() + "/" + j.getNumMaillot() + "/" + j.getTerrain());
		assertEquals(28, joueurs.size()); // 11 on the pitch and 3 substitutes a side
		assertEquals(liste("Durand/1/1", "Brun/16/1"), joueurs.subList(0, 2));
		// Starters come first with terrain 1, and substitutes last with terrain 0.
		assertEquals(liste("Meunier/20/0", "Picard/19/0"), joueurs.subList(26, 28));

		WebServices.getFicheMatchResume(LANGUE, direct, false, onglet, 1);
		List<Object> commentaires = new ArrayList<Object>();
		for (Commentaire c : direct.getCommentaire())
			commentaires.add(liste(c.getTempsDeJeu(), c.getImg(), c.getTexte(), c.getUrl()));
		Collections.reverse(commentaires); // the latest comes first; minutes 1 to 31 are behind the live match
		// The first two comments after reversal are compared, as the later ones change with the
		// live clock.
		assertEquals(liste(liste("1'", "coup_envoi", "Coup d'envoi du match.", null),
				liste("12'", "but", "But de Lefèvre pour Olympique Lune !", "http://www.scores.example/video/1005-12")),
				commentaires.subList(0, 2));
	}
}

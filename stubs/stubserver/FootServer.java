/*
 * Stand-in for the outside servers the app calls, on one port:
 *  - the scores web service (WebServices): GET <base>/meas/<methode>.php5?...&device=a&idApp=1, JSON;
 *  - the notification server (C2DMReceiver): POST <base>/favoris.php?a=...;
 *  - the ad and logo image hosts: <base>/meas/pubs/<nom>_<densite>.png and
 *    <base>/meas/logos/android/<type><nom>_<densite>.png, answered with a plain one-colour PNG.
 * Every answer is computed from the data file (stubs/stubserver/data.json) and from the request:
 * kick-offs are counted from the server's start ("day" + "time", or "ago" minutes before the start),
 * a live match's minute and score follow the clock, standings come from the finished matches and
 * favourites from the subscriptions sent to favoris.php.
 * The app is pointed here by the system property livefootball.server (e.g. http://127.0.0.1:8080).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootServer implements HttpHandler {

	/** Action kinds of the data file; the action code sent to the app is the index + 1. */
	private static final List<String> ACTIONS = List.of("but", "jaune", "rouge", "remp");
	private static final int FRANCAIS = 1036;

	private HttpServer server;
	/** "ago" and "day" of the data file are counted from this instant. */
	private final long debut = System.currentTimeMillis();
	private JSONObject parametres;
	private JSONArray bookmakers;
	private final Map<Long, Pays> pays = new LinkedHashMap<Long, Pays>();
	private final Map<Long, Championnat> championnats = new LinkedHashMap<Long, Championnat>();
	private final Map<Long, Equipe> equipes = new HashMap<Long, Equipe>();
	private final List<Rencontre> rencontres = new ArrayList<Rencontre>();
	/** Devices registered with a=st, by udid. */
	private final Map<String, Abonne> abonnes = new HashMap<String, Abonne>();
	private final byte[] png;

	static class Pays {
		long id;
		String nom, img;
		int ordre;
	}

	static class Championnat {
		long id, cote, pays;
		String nom;
		int ordre;
		/** "nba": its calendar goes by date (the app's date wheel) instead of by journée. */
		boolean nba;
		List<Equipe> equipes = new ArrayList<Equipe>();
	}

	static class Equipe {
		long id, cote;
		String nom, img;
	}

	static class Rencontre {
		long id, coupEnvoi;
		int journee;
		Championnat championnat;
		Equipe e1, e2;
		JSONObject data;
	}

	static class Abonne {
		String token, langue, bt, version;
		Set<Long> matchs = new HashSet<Long>(), equipes = new HashSet<Long>(), championnats = new HashSet<Long>();
	}

	/** A match seen at one instant. */
	static class Etat {
		int etat, minute;
		boolean miTemps;
		String temps;
		int[] score, scoreMiTemps;
		int gagnant;
		long dernierChangement;
	}

	public static FootServer start(int port, File data) throws IOException {
		FootServer footServer = new FootServer(data);
		footServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		footServer.server.createContext("/", footServer);
		footServer.server.start();
		return footServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		FootServer footServer = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("FootServer: http://127.0.0.1:" + footServer.getPort());
	}

	private FootServer(File data) throws IOException {
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
			parametres = json.getJSONObject("parametres");
			bookmakers = json.getJSONArray("bookmakers");
			JSONArray liste = json.getJSONArray("pays");
			for (int i = 0; i < liste.length(); i++) {
				JSONObject o = liste.getJSONObject(i);
				Pays p = new Pays();
				p.id = o.getLong("id");
				p.nom = o.getString("nom");
				p.img = o.getString("img");
				p.ordre = o.getInt("ordre");
				pays.put(p.id, p);
			}
			liste = json.getJSONArray("championnats");
			for (int i = 0; i < liste.length(); i++) {
				JSONObject o = liste.getJSONObject(i);
				Championnat c = new Championnat();
				c.id = o.getLong("id");
				c.cote = o.getLong("cote");
				c.pays = o.getLong("pays");
				c.nom = o.getString("nom");
				c.ordre = o.getInt("ordre");
				c.nba = o.optBoolean("nba");
				JSONArray eqs = o.getJSONArray("equipes");
				for (int j = 0; j < eqs.length(); j++) {
					JSONObject oe = eqs.getJSONObject(j);
					Equipe e = new Equipe();
					e.id = oe.getLong("id");
					e.cote = oe.getLong("cote");
					e.nom = oe.getString("nom");
					e.img = oe.getString("img");
					c.equipes.add(e);
					equipes.put(e.id, e);
				}
				championnats.put(c.id, c);
			}
			Calendar jour = Calendar.getInstance();
			jour.setTimeInMillis(debut);
			jour.set(Calendar.HOUR_OF_DAY, 0);
			jour.set(Calendar.MINUTE, 0);
			jour.set(Calendar.SECOND, 0);
			jour.set(Calendar.MILLISECOND, 0);
			liste = json.getJSONArray("matchs");
			for (int i = 0; i < liste.length(); i++) {
				JSONObject o = liste.getJSONObject(i);
				Rencontre r = new Rencontre();
				r.id = o.getLong("id");
				r.journee = o.getInt("j");
				r.championnat = championnats.get(o.getLong("champ"));
				r.e1 = equipes.get(o.getLong("e1"));
				r.e2 = equipes.get(o.getLong("e2"));
				r.data = o;
				if (o.has("ago")) {
					r.coupEnvoi = debut - o.getLong("ago") * 60000L;
				} else {
					Calendar c = (Calendar) jour.clone();
					c.add(Calendar.DAY_OF_MONTH, o.getInt("day"));
					String[] hm = o.getString("time").split(":");
					c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
					c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
					r.coupEnvoi = c.getTimeInMillis();
				}
				rencontres.add(r);
			}
			rencontres.sort(new Comparator<Rencontre>() {
				public int compare(Rencontre a, Rencontre b) {
					return Long.compare(a.coupEnvoi, b.coupEnvoi);
				}
			});
		} catch (JSONException e) {
			throw new IOException("data file " + data + ": " + e.getMessage(), e);
		}
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, 0x2E7D32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
	}

	/////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// HTTP ///////////////////////////////////////

	public synchronized void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = parametres(exchange.getRequestURI().getRawQuery());
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] corps = png;
		if (path.endsWith(".png")) {
			type = "image/png";
		} else {
			String texte = null;
			try {
				if (path.endsWith("/favoris.php")) {
					type = "text/plain; charset=utf-8";
					texte = notification(q);
				} else if (path.startsWith("/meas/") && path.endsWith(".php5")) {
					// while the JVM's stubserver.horsService is true, an error (500), as a server that is down
					if (Boolean.getBoolean("stubserver.horsService"))
						throw new IllegalStateException("hors service");
					texte = webService(path.substring(6, path.length() - 5), q, System.currentTimeMillis());
				}
			} catch (JSONException | RuntimeException e) {
				code = 500;
				texte = e.toString();
			}
			if (texte == null) {
				code = 404;
				texte = "";
			}
			corps = texte.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, corps.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(corps);
		}
	}

	private static Map<String, String> parametres(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query != null)
			for (String p : query.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static long entier(Map<String, String> q, String nom, long defaut) {
		try {
			return q.containsKey(nom) ? Long.parseLong(q.get(nom)) : defaut;
		} catch (NumberFormatException e) {
			return defaut;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	///////////////////////////// favoris.php ///////////////////////////////////

	/** "-1" refuses (no registration for this udid and token, unknown id); anything else accepts. */
	private String notification(Map<String, String> q) {
		String action = q.getOrDefault("a", "");
		String u = q.get("u");
		String token = q.get("tid");
		if (action.equals("st")) {
			if (token == null || token.equals("null"))
				return "-1";
			Abonne abonne = abonnes.get(u);
			if (abonne == null) {
				abonne = new Abonne();
				abonnes.put(u, abonne);
			}
			abonne.token = token;
			if (q.containsKey("cl")) abonne.langue = q.get("cl");
			if (q.containsKey("bt")) abonne.bt = q.get("bt");
			if (q.containsKey("version")) abonne.version = q.get("version");
			return "1";
		}
		Abonne abonne = abonnes.get(u);
		if (abonne == null || !abonne.token.equals(token))
			return "-1";
		Set<Long> cotesEquipes = new HashSet<Long>(), cotesChampionnats = new HashSet<Long>(), idMatchs = new HashSet<Long>();
		for (Championnat c : championnats.values()) {
			cotesChampionnats.add(c.cote);
			for (Equipe e : c.equipes)
				cotesEquipes.add(e.cote);
		}
		for (Rencontre r : rencontres)
			idMatchs.add(r.id);
		switch (action) {
		case "lt":
			abonne.bt = q.get("bt");
			return "1";
		case "ua":
			abonnes.remove(u);
			return "1";
		case "sm":
			return ajoute(abonne.matchs, q.get("mid"), idMatchs);
		case "se":
			return ajoute(abonne.equipes, q.get("eid"), cotesEquipes);
		case "sc":
			return ajoute(abonne.championnats, q.get("cid"), cotesChampionnats);
		case "um":
			abonne.matchs.remove(entier(q, "mid", -1));
			return "1";
		case "ue":
			abonne.equipes.remove(entier(q, "eid", -1));
			return "1";
		case "uc":
			abonne.championnats.remove(entier(q, "cid", -1));
			return "1";
		case "uam":
			abonne.matchs.clear();
			return "1";
		case "uae":
			abonne.equipes.clear();
			return "1";
		case "uac":
			abonne.championnats.clear();
			return "1";
		case "uas":
			abonne.matchs.clear();
			abonne.equipes.clear();
			abonne.championnats.clear();
			return "1";
		default:
			return "-1";
		}
	}

	private static String ajoute(Set<Long> abonnements, String id, Set<Long> connus) {
		try {
			long valeur = Long.parseLong(id);
			if (!connus.contains(valeur))
				return "-1";
			abonnements.add(valeur);
			return "1";
		} catch (NumberFormatException e) {
			return "-1";
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	///////////////////////////// web service ///////////////////////////////////

	/** The JSON answer of one method, or null for an unknown method. */
	private String webService(String methode, Map<String, String> q, long now) throws JSONException {
		long langue = entier(q, "idLangue", 2057);
		long idPays = entier(q, "idPaysChamp", -1);
		String date = q.containsKey("date") ? date(q.get("date")) : jour(now);
		JSONArray reponse = new JSONArray();
		switch (methode) {
		case "parametres": {
			JSONObject banniere = parametres.getJSONObject("banniere");
			JSONObject interstitiel = parametres.getJSONObject("interstitiel");
			return new JSONObject().put("M1", parametres.getInt("intervalleMinimum"))
					.put("M2", banniere.getString("image")).put("M3", banniere.getInt("hauteur"))
					.put("M4", banniere.getInt("duree")).put("M5", banniere.getString("url"))
					.put("M6", interstitiel.getString("image")).put("M7", interstitiel.getInt("duree"))
					.put("M8", interstitiel.getString("url")).toString();
		}
		case "datesMatchs": {
			TreeMap<String, Integer> dates = new TreeMap<String, Integer>();
			for (Rencontre r : rencontres)
				if (idPays == -1 || r.championnat.pays == idPays)
					dates.put(jour(r.coupEnvoi), dates.getOrDefault(jour(r.coupEnvoi), 0) + 1);
			JSONArray nombres = new JSONArray();
			for (int n : dates.values())
				nombres.put(Integer.toString(n));
			return reponse.put(new JSONObject().put("M1", new JSONArray(dates.keySet())).put("M2", nombres)).toString();
		}
		case "datesMatchsUSA": {
			TreeMap<String, Integer> dates = new TreeMap<String, Integer>();
			List<String> ligues = Arrays.asList(q.getOrDefault("idLigues", "").replace(" ", "").split(","));
			for (Rencontre r : rencontres)
				if (ligues.contains(Long.toString(r.championnat.id)))
					dates.put(jour(r.coupEnvoi), 1);
			return reponse.put(new JSONObject().put("M1", new JSONArray().put(new JSONArray(dates.keySet())))).toString();
		}
		case "listeDesMatchs":
		case "favoris": {
			Abonne abonne = methode.equals("favoris") ? abonne(q) : null;
			if (methode.equals("favoris") && abonne == null)
				return "[]";
			long idMatch = entier(q, "idMatch", -1);
			boolean direct = "1".equals(q.get("direct"));
			for (Rencontre r : rencontres) {
				Etat e = etat(r, now, langue);
				boolean garde = idMatch != -1 ? r.id == idMatch
						: (direct ? e.etat == 2 : jour(r.coupEnvoi).equals(date))
								&& (idPays == -1 || r.championnat.pays == idPays)
								&& (abonne == null || favori(abonne, r));
				if (garde)
					reponse.put(match(r, e, langue));
			}
			return reponse.toString();
		}
		case "refreshListeDesMatchs":
		case "refreshFavoris": {
			Abonne abonne = methode.equals("refreshFavoris") ? abonne(q) : null;
			if (methode.equals("refreshFavoris") && abonne == null)
				return "[]";
			long depuis = now - entier(q, "deltaT", 0) * 1000L;
			for (Rencontre r : rencontres) {
				Etat e = etat(r, now, langue);
				// a live match's minute changes all the time; others only when they ended or scored lately
				if (e.etat >= 2 && (e.etat == 2 || e.dernierChangement > depuis)
						&& (idPays == -1 || r.championnat.pays == idPays)
						&& (abonne == null || favori(abonne, r)))
					reponse.put(new JSONObject().put("RM1", r.id).put("RM2", e.temps).put("RM3", e.etat)
							.put("RM4", scores(e).toString()).put("RM5", e.gagnant));
			}
			return reponse.toString();
		}
		case "listePaysMatchs":
		case "PronosticsPays": {
			boolean pronos = methode.equals("PronosticsPays");
			for (Pays p : paysParOrdre()) {
				int matchs = 0, direct = 0;
				for (Rencontre r : rencontres) {
					Etat e = etat(r, now, langue);
					if (r.championnat.pays == p.id && (pronos ? e.etat == 1 && r.data.has("prono") : jour(r.coupEnvoi).equals(date))) {
						matchs++;
						if (e.etat == 2) direct++;
					}
				}
				if (matchs > 0) {
					JSONObject o = new JSONObject().put("M1", p.id).put("M3", p.img).put("M4", p.nom).put("M5", matchs);
					if (pronos)
						o.put("M6", p.ordre);
					else
						o.put("M6", direct).put("M7", p.ordre);
					reponse.put(o);
				}
			}
			return reponse.toString();
		}
		case "Pronostics":
			for (Rencontre r : rencontres) {
				Championnat c = r.championnat;
				Pays p = pays.get(c.pays);
				if (etat(r, now, langue).etat == 1 && r.data.has("prono") && (idPays == -1 || c.pays == idPays))
					reponse.put(new JSONObject().put("P1", r.id).put("P2", p.id).put("P3", c.id).put("P4", "")
							.put("P5", c.cote).put("P6", r.coupEnvoi / 1000).put("P7", r.e1.id).put("P8", r.e1.cote)
							.put("P9", r.e1.nom).put("P10", r.e2.id).put("P11", r.e2.cote).put("P12", r.e2.nom)
							.put("P13", phase(r, langue)).put("P14", r.data.getString("prono")).put("P15", c.ordre)
							.put("P16", p.img).put("P17", p.nom).put("P18", c.nom).put("P19", r.e1.img)
							.put("P20", r.e2.img).put("P21", groupe(r)));
			}
			return reponse.toString();
		case "listePaysClassement":
			for (Pays p : paysParOrdre()) {
				JSONArray ids = new JSONArray(), noms = new JSONArray();
				for (Championnat c : championnats.values())
					if (c.pays == p.id) {
						ids.put(c.id);
						noms.put(c.nom);
					}
				if (ids.length() > 0)
					reponse.put(new JSONObject().put("PC1", p.id).put("PC2", ids.toString()).put("PC3", p.ordre)
							.put("PC4", p.img).put("PC5", p.nom).put("PC6", noms.toString()));
			}
			return reponse.toString();
		case "listeDonneesClassement":
			for (Championnat c : championnats.values())
				if (c.pays == entier(q, "idPays", -1))
					classement(c, entier(q, "forme", 0) == 1, now, reponse);
			return reponse.toString();
		case "calendrier":
			calendrier(q, now, langue, reponse);
			return reponse.toString();
		case "ficheMatch":
		case "ficheMatchProno":
		case "ficheMatchCotes":
		case "ficheMatchCompo":
		case "ficheMatchStats":
		case "ficheMatchTpsForts":
		case "ficheMatchResume":
			for (Rencontre r : rencontres)
				if (r.id == entier(q, "idMatch", -1))
					reponse.put(fiche(methode, r, etat(r, now, langue), now, langue));
			return reponse.toString();
		default:
			return null;
		}
	}

	private Abonne abonne(Map<String, String> q) {
		Abonne abonne = abonnes.get(q.get("u"));
		return abonne != null && abonne.token.equals(q.get("token")) ? abonne : null;
	}

	private static boolean favori(Abonne abonne, Rencontre r) {
		return abonne.matchs.contains(r.id) || abonne.equipes.contains(r.e1.cote) || abonne.equipes.contains(r.e2.cote)
				|| abonne.championnats.contains(r.championnat.cote);
	}

	private List<Pays> paysParOrdre() {
		List<Pays> liste = new ArrayList<Pays>(pays.values());
		liste.sort(new Comparator<Pays>() {
			public int compare(Pays a, Pays b) {
				return a.ordre - b.ordre;
			}
		});
		return liste;
	}

	private static String jour(long instant) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(instant));
	}

	/** The date of a request, "yyyy-MM-dd"; one that is no day of the calendar is answered with an error (500). */
	private static String date(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		if (format.parse(date, position) == null || position.getIndex() != date.length())
			throw new IllegalArgumentException("date " + date);
		return date;
	}

	private static String phase(Rencontre r, long langue) {
		return (langue == FRANCAIS ? "Journée " : "Matchday ") + r.journee;
	}

	private String groupe(Rencontre r) {
		return pays.get(r.championnat.pays).nom + " : " + r.championnat.nom;
	}

	/////////////////////////////////////////////////////////////////////////////
	///////////////////////////// the clock /////////////////////////////////////

	/**
	 * Kick-off + 0..44 min: first half (minute 1..45); 45..59: half-time; 60..104: second half
	 * (minute 46..90); from 105: finished. An action is seen once its minute is reached.
	 */
	private static Etat etat(Rencontre r, long now, long langue) throws JSONException {
		Etat e = new Etat();
		long ecoule = Math.floorDiv(now - r.coupEnvoi, 60000L);
		boolean fr = langue == FRANCAIS;
		if (ecoule < 0) {
			e.etat = 1;
			e.temps = "";
		} else if (ecoule >= 105) {
			e.etat = 3;
			e.minute = 90;
			e.temps = fr ? "Terminé" : "FT";
			e.dernierChangement = r.coupEnvoi + 105 * 60000L;
		} else {
			e.etat = 2;
			e.miTemps = ecoule >= 45 && ecoule < 60;
			e.minute = (int) (ecoule < 45 ? ecoule + 1 : e.miTemps ? 45 : ecoule - 14);
			e.temps = e.miTemps ? (fr ? "MT" : "HT") : e.minute + "'";
			e.dernierChangement = r.coupEnvoi;
		}
		e.score = new int[2];
		e.scoreMiTemps = new int[2];
		for (JSONArray action : actions(r, e)) {
			int minute = action.getInt(0);
			if (action.getString(2).equals("but")) {
				e.score[action.getInt(1) - 1]++;
				if (minute <= 45)
					e.scoreMiTemps[action.getInt(1) - 1]++;
			}
			if (e.etat == 2)
				e.dernierChangement = Math.max(e.dernierChangement, r.coupEnvoi + (minute <= 45 ? minute - 1 : minute + 14) * 60000L);
		}
		if (e.etat == 3)
			e.gagnant = e.score[0] > e.score[1] ? 1 : e.score[1] > e.score[0] ? 2 : 0;
		return e;
	}

	/** The actions of the data file whose minute is reached. */
	private static List<JSONArray> actions(Rencontre r, Etat e) throws JSONException {
		List<JSONArray> liste = new ArrayList<JSONArray>();
		JSONArray actions = r.data.optJSONArray("actions");
		if (actions != null && e.etat >= 2)
			for (int i = 0; i < actions.length(); i++)
				if (actions.getJSONArray(i).getInt(0) <= e.minute)
					liste.add(actions.getJSONArray(i));
		return liste;
	}

	/** Current score, then the half-time score once the first half is over: "a#b" strings. */
	private static JSONArray scores(Etat e) {
		JSONArray scores = new JSONArray();
		if (e.etat >= 2) {
			scores.put(e.score[0] + "#" + e.score[1]);
			if (e.miTemps || e.minute > 45)
				scores.put(e.scoreMiTemps[0] + "#" + e.scoreMiTemps[1]);
		}
		return scores;
	}

	private JSONObject match(Rencontre r, Etat e, long langue) throws JSONException {
		Championnat c = r.championnat;
		Pays p = pays.get(c.pays);
		return new JSONObject().put("M1", r.id).put("M2", p.id).put("M3", c.id).put("M4", c.cote)
				.put("M5", e.temps).put("M6", e.etat).put("M7", r.coupEnvoi / 1000).put("M8", r.e1.id)
				.put("M9", r.e1.cote).put("M10", r.e1.nom).put("M11", r.e2.id).put("M12", r.e2.cote)
				.put("M13", r.e2.nom).put("M14", scores(e).toString()).put("M15", phase(r, langue))
				.put("M16", c.ordre).put("M17", e.gagnant).put("M19", p.img).put("M20", p.nom).put("M21", c.nom)
				.put("M22", r.e1.img).put("M23", r.e2.img).put("M24", p.ordre).put("M25", groupe(r))
				.put(r.data.optString("sans"), null); // a record missing the field that the data file's "sans" names
	}

	/////////////////////////////////////////////////////////////////////////////
	/////////////////////////// standings, calendar /////////////////////////////

	/** One team's line; forme: its last 6 finished matches, all counted in the D (home) columns. */
	private void classement(Championnat c, boolean forme, long now, JSONArray reponse) throws JSONException {
		List<int[]> lignes = new ArrayList<int[]>();
		// 0 pts, 1 vd, 2 nd, 3 dd, 4 bpd, 5 bcd, 6 ve, 7 ne, 8 de, 9 bpe, 10 bce, 11 j, 12 ptsDom, 13 ptsExt, 14 index
		for (int i = 0; i < c.equipes.size(); i++) {
			Equipe equipe = c.equipes.get(i);
			List<Rencontre> joues = new ArrayList<Rencontre>();
			List<Etat> etats = new ArrayList<Etat>();
			for (Rencontre r : rencontres) {
				Etat e = etat(r, now, 0);
				if (r.championnat == c && e.etat == 3 && (r.e1 == equipe || r.e2 == equipe)) {
					joues.add(r);
					etats.add(e);
				}
			}
			int premier = forme ? Math.max(0, joues.size() - 6) : 0;
			int[] l = new int[15];
			l[14] = i;
			for (int k = premier; k < joues.size(); k++) {
				boolean domicile = forme || joues.get(k).e1 == equipe;
				int pour = etats.get(k).score[joues.get(k).e1 == equipe ? 0 : 1];
				int contre = etats.get(k).score[joues.get(k).e1 == equipe ? 1 : 0];
				int points = pour > contre ? 3 : pour == contre ? 1 : 0;
				int colonne = domicile ? 0 : 5;
				l[1 + colonne + (points == 3 ? 0 : points == 1 ? 1 : 2)]++;
				l[4 + colonne] += pour;
				l[5 + colonne] += contre;
				l[domicile ? 12 : 13] += points;
				l[0] += points;
				l[11]++;
			}
			lignes.add(l);
		}
		lignes.sort(new Comparator<int[]>() {
			public int compare(int[] a, int[] b) {
				if (a[0] != b[0]) return b[0] - a[0];
				int da = a[4] + a[9] - a[5] - a[10], db = b[4] + b[9] - b[5] - b[10];
				if (da != db) return db - da;
				if (a[4] + a[9] != b[4] + b[9]) return b[4] + b[9] - a[4] - a[9];
				return c.equipes.get(a[14]).nom.compareTo(c.equipes.get(b[14]).nom);
			}
		});
		for (int place = 0; place < lignes.size(); place++) {
			int[] l = lignes.get(place);
			Equipe equipe = c.equipes.get(l[14]);
			reponse.put(new JSONObject().put("DC1", equipe.id).put("DC2", equipe.nom).put("DC3", c.id).put("DC4", l[0])
					.put("DC5", l[1]).put("DC6", l[2]).put("DC7", l[3]).put("DC8", l[4]).put("DC9", l[5])
					.put("DC10", l[6]).put("DC11", l[7]).put("DC12", l[8]).put("DC13", l[9]).put("DC14", l[10])
					.put("DC15", l[11]).put("DC17", place + 1).put("DC18", equipe.cote).put("DC19", c.ordre)
					.put("DC20", c.nom).put("DC21", c.nba ? 1 : 0).put("DC22", c.cote).put("DC23", l[12]).put("DC24", l[13]));
		}
	}

	/**
	 * The matches of the country's championships: the journée asked for (journees=<idLigue>_<n>), the
	 * date asked for (datesNBA=<idLigue>_<yyyy-MM-dd>), else the current journée: the first one with a
	 * match not finished, or the last one.
	 */
	private void calendrier(Map<String, String> q, long now, long langue, JSONArray reponse) throws JSONException {
		String[] journees = q.getOrDefault("journees", "").split("_");
		String[] dates = q.getOrDefault("datesNBA", "").split("_");
		for (Championnat c : championnats.values()) {
			if (c.pays != entier(q, "idPays", -1))
				continue;
			int courante = 0, max = 0;
			for (Rencontre r : rencontres)
				if (r.championnat == c) {
					max = Math.max(max, r.journee);
					if (etat(r, now, langue).etat < 3 && (courante == 0 || r.journee < courante))
						courante = r.journee;
				}
			if (courante == 0)
				courante = max;
			if (journees.length == 2 && journees[0].equals(Long.toString(c.id)))
				courante = Integer.parseInt(journees[1]);
			for (Rencontre r : rencontres) {
				boolean garde = dates.length == 2 && dates[0].equals(Long.toString(c.id))
						? jour(r.coupEnvoi).equals(dates[1]) : r.journee == courante;
				if (r.championnat != c || !garde)
					continue;
				Etat e = etat(r, now, langue);
				Pays p = pays.get(c.pays);
				reponse.put(new JSONObject().put("M1", r.id).put("M2", p.id).put("M3", Long.toString(c.id))
						.put("M4", c.cote).put("M5", e.etat).put("M6", r.e1.nom).put("M7", r.e2.nom)
						.put("M8", scores(e).toString()).put("M9", phase(r, langue)).put("M10", jour(r.coupEnvoi))
						.put("M11", c.ordre).put("M12", e.gagnant).put("M13", max).put("M14", p.img).put("M15", p.nom)
						.put("M16", c.nom).put("M17", r.e1.img).put("M18", r.e2.img).put("M19", c.nba ? 1 : 0)
						.put("M20", Long.toString(c.id)).put("M21", r.journee).put("M22", Long.toString(r.e1.cote))
						.put("M23", Long.toString(r.e2.cote)).put("M24", r.coupEnvoi / 1000)
						.put(r.data.optString("sans"), null)); // as in match()
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	///////////////////////////// match sheet ///////////////////////////////////

	private JSONObject fiche(String methode, Rencontre r, Etat e, long now, long langue) throws JSONException {
		JSONObject d = r.data;
		int rafraichissement = e.etat == 2 ? parametres.getInt("rafraichissement") : 0;
		List<JSONArray> actions = actions(r, e);
		JSONObject o = new JSONObject();
		switch (methode) {
		case "ficheMatch": {
			JSONArray onglets = new JSONArray();
			// tab ids of OngletFicheMatchController: 4 prono, 3 compo, 5 cotes, 2 stats, 1 résumé, 0 temps forts
			if (d.has("prono") || d.has("cotes")) onglets.put(4);
			if (d.has("compo")) onglets.put(3);
			if (d.has("cotes")) onglets.put(5);
			onglets.put(2);
			if (!commentaires(r, e).isEmpty()) onglets.put(1);
			if (!actions.isEmpty()) onglets.put(0);
			JSONObject banniere = parametres.getJSONObject("banniere");
			return o.put("F1", scores(e).toString()).put("F2", e.temps).put("F3", e.etat)
					.put("F6", banniere.getString("image")).put("F7", banniere.getString("url"))
					.put("F8", onglets).put("F12", rafraichissement);
		}
		case "ficheMatchProno": {
			// the best odd of each outcome, with the site of its bookmaker
			String meilleures = "";
			JSONArray cotes = d.optJSONArray("cotes");
			for (int k = 0; cotes != null && k < 3; k++) {
				int meilleur = 0;
				for (int b = 1; b < cotes.length(); b++)
					if (cotes.getJSONArray(b).getDouble(k) > cotes.getJSONArray(meilleur).getDouble(k))
						meilleur = b;
				meilleures += (k > 0 ? "#" : "") + bookmakers.getJSONObject(meilleur).getString("url") + "#"
						+ cote(cotes.getJSONArray(meilleur).getDouble(k));
			}
			return o.put("F1", meilleures).put("F2", d.optString("prono", "")).put("F3", d.optString("justification", ""))
					.put("F4", d.optString("conseil", "")).put("F5", rafraichissement);
		}
		case "ficheMatchCotes": {
			JSONArray liste = new JSONArray();
			JSONArray cotes = d.optJSONArray("cotes");
			for (int b = 0; cotes != null && b < cotes.length(); b++) {
				JSONObject bookmaker = bookmakers.getJSONObject(b);
				JSONArray c = cotes.getJSONArray(b);
				liste.put(bookmaker.getString("img") + "#" + bookmaker.getString("url") + "#" + bookmaker.getString("nom")
						+ "#" + cote(c.getDouble(0)) + "#" + cote(c.getDouble(1)) + "#" + cote(c.getDouble(2)));
			}
			return o.put("F1", cotes == null ? "" : liste.toString()).put("F2", rafraichissement);
		}
		case "ficheMatchCompo": {
			JSONArray compo = d.optJSONArray("compo");
			o.put("F1", "").put("F2", "").put("F3", rafraichissement);
			for (int equipe = 0; compo != null && equipe < 2; equipe++) {
				// action 1: replaced, 2: came in (substitutions whose minute is reached)
				Map<String, Integer> remplacements = new HashMap<String, Integer>();
				for (JSONArray a : actions)
					if (a.getString(2).equals("remp") && a.getInt(1) == equipe + 1) {
						remplacements.put(a.getString(3), 2);
						remplacements.put(a.getString(4), 1);
					}
				JSONArray liste = new JSONArray();
				for (int terrain = 1; terrain >= 0; terrain--) {
					JSONArray joueurs = (terrain == 1 ? compo : d.getJSONArray("remplacants")).getJSONArray(equipe);
					for (int k = 0; k < joueurs.length(); k++) {
						String nom = joueurs.getJSONArray(k).getString(1);
						liste.put(nom + "#" + joueurs.getJSONArray(k).getInt(0) + "#" + terrain + "#"
								+ remplacements.getOrDefault(nom, 0));
					}
				}
				o.put(equipe == 0 ? "F1" : "F2", liste.toString());
			}
			return o;
		}
		case "ficheMatchStats": {
			JSONArray historique = new JSONArray();
			for (int k = rencontres.size() - 1; k >= 0; k--) {
				Rencontre h = rencontres.get(k);
				Etat eh = etat(h, now, langue);
				if (h.coupEnvoi < r.coupEnvoi && eh.etat == 3 && (h.e1 == r.e1 && h.e2 == r.e2 || h.e1 == r.e2 && h.e2 == r.e1))
					historique.put((h.e1 == r.e1 ? "1" : "0") + "#" + new SimpleDateFormat("dd/MM/yyyy").format(new Date(h.coupEnvoi))
							+ "#" + h.championnat.nom + "#" + eh.score[0] + "#" + eh.score[1]);
			}
			o.put("F1", forme(r.e1, r.coupEnvoi, now, langue)).put("F2", forme(r.e2, r.coupEnvoi, now, langue))
					.put("F3", historique).put("F6", rafraichissement);
			for (int equipe = 0; equipe < 2; equipe++) {
				// shots, on target, corners, offsides of the whole match, in proportion to the minute when live
				JSONArray stats = d.has("stats") ? d.getJSONArray("stats").getJSONArray(equipe) : new JSONArray("[0,0,0,0]");
				int[] s = new int[4];
				for (int k = 0; k < 4; k++)
					s[k] = stats.getInt(k) * e.minute / 90;
				int jaunes = 0, rouges = 0;
				for (JSONArray a : actions)
					if (a.getInt(1) == equipe + 1) {
						if (a.getString(2).equals("jaune")) jaunes++;
						if (a.getString(2).equals("rouge")) rouges++;
					}
				o.put(equipe == 0 ? "F4" : "F5", e.etat == 1 ? "" : e.score[equipe] + "#" + s[0] + "#" + s[1] + "#"
						+ (s[0] - s[1]) + "#" + s[2] + "#" + s[3] + "#" + jaunes + "#" + rouges);
			}
			return o;
		}
		case "ficheMatchTpsForts": {
			JSONArray[] liste = {new JSONArray(), new JSONArray()};
			for (JSONArray a : actions)
				liste[a.getInt(1) - 1].put((ACTIONS.indexOf(a.getString(2)) + 1) + "#" + a.getInt(0) + "#" + a.getString(3)
						+ (a.length() > 4 ? " / " + a.getString(4) : ""));
			return o.put("F1", liste[0].toString()).put("F2", liste[1].toString()).put("F3", rafraichissement);
		}
		default: {
			// ficheMatchResume: the latest comment first
			JSONArray liste = new JSONArray();
			List<JSONArray> commentaires = commentaires(r, e);
			Collections.reverse(commentaires);
			for (JSONArray c : commentaires)
				liste.put(c.getString(1) + "#" + c.getString(2) + "#" + c.getInt(0) + "'" + (c.length() > 3 ? "#" + c.getString(3) : ""));
			return o.put("F1", liste.toString()).put("F3", rafraichissement);
		}
		}
	}

	private static List<JSONArray> commentaires(Rencontre r, Etat e) throws JSONException {
		List<JSONArray> liste = new ArrayList<JSONArray>();
		JSONArray commentaires = r.data.optJSONArray("commentaires");
		for (int i = 0; commentaires != null && e.etat >= 2 && i < commentaires.length(); i++)
			if (commentaires.getJSONArray(i).getInt(0) <= e.minute)
				liste.add(commentaires.getJSONArray(i));
		return liste;
	}

	/** The results of the team's last 5 matches finished before this kick-off, the oldest first. */
	private String forme(Equipe equipe, long avant, long now, long langue) throws JSONException {
		String lettres = langue == FRANCAIS ? "VND" : "WDL";
		StringBuilder forme = new StringBuilder();
		for (Rencontre r : rencontres) {
			Etat e = etat(r, now, langue);
			if (r.coupEnvoi < avant && e.etat == 3 && (r.e1 == equipe || r.e2 == equipe)) {
				int pour = e.score[r.e1 == equipe ? 0 : 1], contre = e.score[r.e1 == equipe ? 1 : 0];
				forme.append(lettres.charAt(pour > contre ? 0 : pour == contre ? 1 : 2));
			}
		}
		return forme.substring(Math.max(0, forme.length() - 5));
	}

	private static String cote(double cote) {
		return String.format(Locale.US, "%.2f", cote);
	}
}

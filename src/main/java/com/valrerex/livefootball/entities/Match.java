/*
 * A match record filled field by field through setters. It is shared by the list rows and the
 * match sheet, and it is passed whole between screens through serialization. Its collections are
 * created empty with the object. The lists with no setter (odds, players, history, commentary,
 * tabs) are read through getters and filled in place, while the score and the key events can also
 * be replaced. Every match reports the match type code, so adapters can mix matches with other
 * Data rows.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

import com.valrerex.livefootball.adapter.ItemEquipe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A match: country and championship, kick-off (debut), state (etat: 1 not started, 2 live, 3 and
 * above over; 1 and 4 carry no score), elapsed time, the two teams and the score of each period,
 * favourite flags, and what the match sheet loads (prono, odds, line-ups, stats, commentary, key
 * events). It travels in intents, so everything it holds is Serializable.
 */
public class Match extends Data {

	/**
	 * Changing this value makes previously serialized matches unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setId is called, as every numeric field here stays 0 until set.
	 */
	private long id;
	private long idPays;
	private String imgPays;
	private String libellePays;
	private long idChampionnat;
	private long idCoteChampionnat;
	private String libelleChampionnat;
	private int ordreChampionnat;
	private int ordrePays;
	private String nomGroup;
	private String phaseCompetition;
	private String dateJournee;
	/**
	 * The kick-off is null until set, so code that reads it before the match is loaded must handle
	 * null.
	 */
	private Date debut;
	/**
	 * Stays 0 until set, which is none of the states listed in the class comment.
	 */
	private int etat;
	private String tempsEcoule;
	private boolean NBA;
	private String NBAParams;
	/**
	 * The journée number and its maximum default to 0 when not set.
	 */
	private int journee;
	private int journeeMax;
	// A match built from its id alone (match sheet opened from a notification) can be shown
	// before it is loaded.
	private Equipe equipe1 = new Equipe();
	/**
	 * The same kind of placeholder as equipe1: a fresh Equipe with an empty name. getEquipe2
	 * returns null only if setEquipe2(null) is called.
	 */
	private Equipe equipe2 = new Equipe();
	/**
	 * Holds the score of each period in the order added. setScore can swap the whole list, so
	 * holders of the old list keep the old data.
	 */
	private ArrayList<Score> score = new ArrayList<Score>();
	private boolean favorites;
	private boolean favoritesChampionnat;
	private String pronostiqueSportrend;
	/**
	 * The prediction fields stay null until loaded; cote1, coteN and cote2 each hold one
	 * Pronostic, for outcomes 1, N and 2.
	 */
	private Pronostic cote1;
	private Pronostic coteN;
	private Pronostic cote2;
	private String justification;
	private String conseil;
	/**
	 * These best odds default to 0f until set. They are kept apart from the text odds in cote1,
	 * coteN, cote2 and listeCotes.
	 */
	private float meilleurCote1;
	private float meilleurCoteN;
	private float meilleurCote2;
	/**
	 * Forme and Statistique are Data rows themselves, so the sheet can place them directly in its
	 * lists.
	 */
	private Forme forme;
	private Statistique stats;
	private ArrayList<Detail> listeDetails = new ArrayList<Detail>();
	private String imagePub;
	/**
	 * Publicite keeps its bitmap transient, so a match read back from serialization has its advert
	 * without the image.
	 */
	private Publicite pub;
	private int timeRefresh;
	private ArrayList<Cote> listeCotes = new ArrayList<Cote>();
	/**
	 * Holds line-up rows typed by the adapter class ItemEquipe, so this entity depends on the
	 * adapter package; ItemEquipe must stay Serializable for the match to serialize.
	 */
	private ArrayList<ItemEquipe> listeJoueurs = new ArrayList<ItemEquipe>();
	private ArrayList<Historique> historique = new ArrayList<Historique>();
	private ArrayList<Commentaire> commentaire = new ArrayList<Commentaire>();
	/**
	 * An Integer-to-Integer map, empty at creation and filled in place through getOnglets; nothing
	 * here gives a meaning to its keys or values.
	 */
	private HashMap<Integer, Integer> onglets = new HashMap<Integer, Integer>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdPays() {
		return idPays;
	}

	public void setIdPays(long idPays) {
		this.idPays = idPays;
	}

	public String getImgPays() {
		return imgPays;
	}

	public void setImgPays(String imgPays) {
		this.imgPays = imgPays;
	}

	public String getLibellePays() {
		return libellePays;
	}

	public void setLibellePays(String libellePays) {
		this.libellePays = libellePays;
	}

	public long getIdChampionnat() {
		return idChampionnat;
	}

	public void setIdChampionnat(long idChampionnat) {
		this.idChampionnat = idChampionnat;
	}

	public long getIdCoteChampionnat() {
		return idCoteChampionnat;
	}

	public void setIdCoteChampionnat(long idCoteChampionnat) {
		this.idCoteChampionnat = idCoteChampionnat;
	}

	public String getLibelleChampionnat() {
		return libelleChampionnat;
	}

	public void setLibelleChampionnat(String libelleChampionnat) {
		this.libelleChampionnat = libelleChampionnat;
	}

	public int getOrdreChampionnat() {
		return ordreChampionnat;
	}

	public void setOrdreChampionnat(int ordreChampionnat) {
		this.ordreChampionnat = ordreChampionnat;
	}

	public int getOrdrePays() {
		return ordrePays;
	}

	public void setOrdrePays(int ordrePays) {
		this.ordrePays = ordrePays;
	}

	public String getNomGroup() {
		return nomGroup;
	}

	public void setNomGroup(String nomGroup) {
		this.nomGroup = nomGroup;
	}

	public String getPhaseCompetition() {
		return phaseCompetition;
	}

	public void setPhaseCompetition(String phaseCompetition) {
		this.phaseCompetition = phaseCompetition;
	}

	public String getDateJournee() {
		return dateJournee;
	}

	public void setDateJournee(String dateJournee) {
		this.dateJournee = dateJournee;
	}

	public Date getDebut() {
		return debut;
	}

	public void setDebut(Date debut) {
		this.debut = debut;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public String getTempsEcoule() {
		return tempsEcoule;
	}

	public void setTempsEcoule(String tempsEcoule) {
		this.tempsEcoule = tempsEcoule;
	}

	public boolean isNBA() {
		return NBA;
	}

	public void setNBA(boolean NBA) {
		this.NBA = NBA;
	}

	public String getNBAParams() {
		return NBAParams;
	}

	public void setNBAParams(String NBAParams) {
		this.NBAParams = NBAParams;
	}

	public int getJournee() {
		return journee;
	}

	public void setJournee(int journee) {
		this.journee = journee;
	}

	public int getJourneeMax() {
		return journeeMax;
	}

	public void setJourneeMax(int journeeMax) {
		this.journeeMax = journeeMax;
	}

	public Equipe getEquipe1() {
		return equipe1;
	}

	/**
	 * Accepts null, which drops the placeholder team.
	 */
	public void setEquipe1(Equipe equipe1) {
		this.equipe1 = equipe1;
	}

	public Equipe getEquipe2() {
		return equipe2;
	}

	public void setEquipe2(Equipe equipe2) {
		this.equipe2 = equipe2;
	}

	public ArrayList<Score> getScore() {
		return score;
	}

	public void setScore(ArrayList<Score> score) {
		this.score = score;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public boolean isFavoritesChampionnat() {
		return favoritesChampionnat;
	}

	public void setFavoritesChampionnat(boolean favoritesChampionnat) {
		this.favoritesChampionnat = favoritesChampionnat;
	}

	public String getPronostiqueSportrend() {
		return pronostiqueSportrend;
	}

	public void setPronostiqueSportrend(String pronostiqueSportrend) {
		this.pronostiqueSportrend = pronostiqueSportrend;
	}

	public Pronostic getCote1() {
		return cote1;
	}

	public void setCote1(Pronostic cote1) {
		this.cote1 = cote1;
	}

	public Pronostic getCoteN() {
		return coteN;
	}

	public void setCoteN(Pronostic coteN) {
		this.coteN = coteN;
	}

	public Pronostic getCote2() {
		return cote2;
	}

	public void setCote2(Pronostic cote2) {
		this.cote2 = cote2;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public String getConseil() {
		return conseil;
	}

	public void setConseil(String conseil) {
		this.conseil = conseil;
	}

	public float getMeilleurCote1() {
		return meilleurCote1;
	}

	public void setMeilleurCote1(float meilleurCote1) {
		this.meilleurCote1 = meilleurCote1;
	}

	public float getMeilleurCoteN() {
		return meilleurCoteN;
	}

	public void setMeilleurCoteN(float meilleurCoteN) {
		this.meilleurCoteN = meilleurCoteN;
	}

	public float getMeilleurCote2() {
		return meilleurCote2;
	}

	public void setMeilleurCote2(float meilleurCote2) {
		this.meilleurCote2 = meilleurCote2;
	}

	public Forme getForme() {
		return forme;
	}

	public void setForme(Forme forme) {
		this.forme = forme;
	}

	public Statistique getStats() {
		return stats;
	}

	public void setStats(Statistique stats) {
		this.stats = stats;
	}

	public ArrayList<Detail> getListeDetails() {
		return listeDetails;
	}

	/**
	 * Replaces the list object; passing null here makes getListeDetails return null.
	 */
	public void setListeDetails(ArrayList<Detail> listeDetails) {
		this.listeDetails = listeDetails;
	}

	public void setImagePub(String imagePub) {
		this.imagePub = imagePub;
	}

	public Publicite getPub() {
		return pub;
	}

	public void setPub(Publicite pub) {
		this.pub = pub;
	}

	public int getTimeRefresh() {
		return timeRefresh;
	}

	public void setTimeRefresh(int timeRefresh) {
		this.timeRefresh = timeRefresh;
	}

	public ArrayList<Cote> getListeCotes() {
		return listeCotes;
	}

	public ArrayList<ItemEquipe> getListeJoueurs() {
		return listeJoueurs;
	}

	public ArrayList<Historique> getHistorique() {
		return historique;
	}

	public ArrayList<Commentaire> getCommentaire() {
		return commentaire;
	}

	public HashMap<Integer, Integer> getOnglets() {
		return onglets;
	}

	@Override
	public int getTypeData() {
		// Every match has the match type, whatever its state.
		return Constants.TypeFiche.match;
	}

}

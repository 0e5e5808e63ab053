/*
 * A mutable team record used in two settings. Match rows fill the identity, the odds id and the
 * flags, while standings rows fill the championship fields and the home and away tallies. Every
 * field is a plain get/set pair with no derived value, so totals such as points or games played
 * are stored as given and are not computed from the per-venue counts.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * A team: in a match (name, logo, odds id idCotes, winner and favourite flags) and in a standings
 * table (place, points, and for home (D) and away (E) games: won V, drawn N, lost D, goals for BP
 * and against BC; J games played).
 */
public class Equipe implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Starts as an empty string rather than null, so a team made with the no-argument constructor,
	 * as Match does for its placeholders, still yields a name. The five-argument constructor can
	 * replace it with null.
	 */
	private String nom = "";
	private String nomCourt;
	private String img;
	private long idCotes;
	private boolean gagnant;
	private boolean favorites;

	/**
	 * The championship fields below are filled for standings rows; the match constructor leaves
	 * them at their defaults (0, null, false).
	 */
	private long idChampionnat;
	private long idCoteChampionnat;
	private String libelleChampionnat;
	private int ordreChampionnat;
	private boolean favoritesChampionnat;
	private boolean NBA;
	/**
	 * Place, points and the per-venue counts are never checked against each other; for example, J
	 * is not derived from VD+ND+DD+VE+NE+DE.
	 */
	private int place;
	private int points;
	private int pointsDom;
	private int pointsExt;
	private int J;
	/**
	 * The field and accessor names keep these capitals (getVD, setBPD...), so callers must use
	 * them exactly as written.
	 */
	private int VD, ND, DD, BPD, BCD;
	private int VE, NE, DE, BPE, BCE;

	/**
	 * Leaves every number at 0 and every flag false, with nom empty and the other strings null;
	 * the setters then fill the fields.
	 */
	public Equipe() {
	}

	/**
	 * Fills only the match-side identity; all flags and standings fields keep their defaults.
	 */
	public Equipe(long id, String nom, String nomCourt, String img, long idCotes) {
		this.id = id;
		this.nom = nom;
		this.nomCourt = nomCourt;
		this.img = img;
		this.idCotes = idCotes;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getIdCotes() {
		return idCotes;
	}

	public void setIdCotes(long idCotes) {
		this.idCotes = idCotes;
	}

	public boolean isGagnant() {
		return gagnant;
	}

	public void setGagnant(boolean gagnant) {
		this.gagnant = gagnant;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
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

	public boolean isFavoritesChampionnat() {
		return favoritesChampionnat;
	}

	public void setFavoritesChampionnat(boolean favoritesChampionnat) {
		this.favoritesChampionnat = favoritesChampionnat;
	}

	public boolean isNBA() {
		return NBA;
	}

	public void setNBA(boolean NBA) {
		this.NBA = NBA;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getPointsDom() {
		return pointsDom;
	}

	public void setPointsDom(int pointsDom) {
		this.pointsDom = pointsDom;
	}

	public int getPointsExt() {
		return pointsExt;
	}

	public void setPointsExt(int pointsExt) {
		this.pointsExt = pointsExt;
	}

	public int getJ() {
		return J;
	}

	public void setJ(int J) {
		this.J = J;
	}

	public int getVD() {
		return VD;
	}

	public void setVD(int VD) {
		this.VD = VD;
	}

	public int getND() {
		return ND;
	}

	public void setND(int ND) {
		this.ND = ND;
	}

	public int getDD() {
		return DD;
	}

	public void setDD(int DD) {
		this.DD = DD;
	}

	public int getBPD() {
		return BPD;
	}

	public void setBPD(int BPD) {
		this.BPD = BPD;
	}

	public int getBCD() {
		return BCD;
	}

	public void setBCD(int BCD) {
		this.BCD = BCD;
	}

	public int getVE() {
		return VE;
	}

	public void setVE(int VE) {
		this.VE = VE;
	}

	public int getNE() {
		return NE;
	}

	public void setNE(int NE) {
		this.NE = NE;
	}

	public int getDE() {
		return DE;
	}

	public void setDE(int DE) {
		this.DE = DE;
	}

	public int getBPE() {
		return BPE;
	}

	public void setBPE(int BPE) {
		this.BPE = BPE;
	}

	public int getBCE() {
		return BCE;
	}

	public void setBCE(int BCE) {
		this.BCE = BCE;
	}

}

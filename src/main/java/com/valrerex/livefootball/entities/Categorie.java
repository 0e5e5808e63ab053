/*
 * Serializable holder for one country or championship entry in the lists, filled field by field
 * through setters. sousCategorie is created empty with each instance and has no setter, so
 * children are added to the list the getter returns.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A country (or championship) of a list: its id, label and flag image, how many matches and live
 * matches it has, its display order, and for the standings its championships (sousCategorie).
 */
public class Categorie implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long idSport;
	private String libelle;
	private String img;
	private int matchs;
	private int matchsLive;
	private int ordre;
	private ArrayList<Categorie> sousCategorie = new ArrayList<Categorie>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIdSport(long idSport) {
		this.idSport = idSport;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getMatchs() {
		return matchs;
	}

	public void setMatchs(int matchs) {
		this.matchs = matchs;
	}

	public int getMatchsLive() {
		return matchsLive;
	}

	public void setMatchsLive(int matchsLive) {
		this.matchsLive = matchsLive;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this Categorie. It is never
	 * null, since the field starts as an empty list and is never reassigned.
	 */
	public ArrayList<Categorie> getSousCategorie() {
		return sousCategorie;
	}

}

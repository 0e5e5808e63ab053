/*
 * A read-only line-up player: four values set in the constructor and only read afterwards.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * A player of a line-up: name, shirt number (0 when unknown), terrain (0 for a substitute, else
 * on the pitch) and action (1 substituted out, 2 substituted in).
 */
public class JoueurFoot implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private int numMaillot;
	/**
	 * The integer codes are stored as given; this class does not check them.
	 */
	private int terrain;
	private int action;

	/**
	 * The argument order is name, shirt number, terrain, action; swapping the three ints still
	 * compiles without any error.
	 */
	public JoueurFoot(String nom, int numMaillot, int terrain, int action) {
		this.nom = nom;
		this.numMaillot = numMaillot;
		this.terrain = terrain;
		this.action = action;
	}

	public String getNom() {
		return nom;
	}

	public int getNumMaillot() {
		return numMaillot;
	}

	public int getTerrain() {
		return terrain;
	}

	public int getAction() {
		return action;
	}

}

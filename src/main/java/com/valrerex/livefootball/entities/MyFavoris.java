/*
 * A stored favourite. Its id, type, date and label are fixed by the constructor; only the deleted
 * flag can change afterwards.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * A favourite stored on the device: the id of the team, championship or match, its type
 * (1100 team, 1101 match, 1102 championship), the match start in milliseconds (0 for the other
 * types) and its label. deleted marks it for removal in the favourites manager.
 */
public class MyFavoris implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int type;
	/**
	 * Milliseconds as a long. The class does not tie this value to the type, so it is stored
	 * exactly as passed.
	 */
	private long date;
	private String libelle;
	/**
	 * False at creation; setDeleted only marks the favourite and removes nothing.
	 */
	private boolean deleted;

	public MyFavoris(long id, int type, long date, String libelle) {
		this.id = id;
		this.type = type;
		this.date = date;
		this.libelle = libelle;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public String getLibelle() {
		return libelle;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

}

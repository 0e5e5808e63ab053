/*
 * Gives every list row one shared type code, so rows of different kinds can sit in one list and be
 * serialized; each subclass returns a constant.
 */
package com.valrerex.livefootball.entities;

import java.io.Serializable;

/**
 * Base of every list item: getTypeData() tells which kind of row it is (the codes are in
 * helper/Constants, e.g. Stats.stats, Pronostic.conseil, TypeFiche.equipe), so the adapters can
 * group and draw the items by type.
 */
public abstract class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract int getTypeData();

}

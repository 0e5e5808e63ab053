/*
 * Has no fields; its only role is to report Constants.Pronostic.conseil from getTypeData, so a
 * type-grouped list gives it its own group.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * Row of the live betting advice group of the prono tab; the advice itself is the match's
 * conseil.
 */
public class ConseilParis extends Data {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeData() {
		return Constants.Pronostic.conseil;
	}

}

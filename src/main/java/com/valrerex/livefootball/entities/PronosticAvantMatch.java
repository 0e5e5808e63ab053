/*
 * A marker row with no fields: it carries only its type code, so the adapter knows where to draw
 * the match's prediction.
 */
package com.valrerex.livefootball.entities;

import com.valrerex.livefootball.helper.Constants;

/**
 * Row of the pre-match prediction group of the prono tab; the prediction itself is the match's
 * cotes, justification and pronostiqueSportrend.
 */
public class PronosticAvantMatch extends Data {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeData() {
		return Constants.Pronostic.pronostic_avant_match;
	}

}

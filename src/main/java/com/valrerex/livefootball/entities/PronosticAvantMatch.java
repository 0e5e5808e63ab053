package com.valrerex.livefootball.entities;

/**
 * Row of the pre-match prediction group of the prono tab; the prediction itself is the match's
 * cotes, justification and pronostiqueSportrend.
 */
public class PronosticAvantMatch extends Data {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeData() {
		// Constants.Pronostic.pronostic_avant_match
		return 2002;
	}

}

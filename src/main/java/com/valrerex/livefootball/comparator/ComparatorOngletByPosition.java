/*
 * Orders tabs by getPosition() ascending; for the ranking tabs built in Cache this gives general,
 * domicile, exterieur, forme, calendrier.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.views.Onglet;

import java.util.Comparator;

public class ComparatorOngletByPosition implements Comparator<Onglet>{

	@Override
	public int compare(Onglet object1, Onglet object2) {
		
		return object1.getPosition()-object2.getPosition();
	}

}

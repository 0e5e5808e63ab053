/*
 * Orders Categorie objects ascending by getOrdre(); for example, 2 minus 5 is negative, so ordre 2
 * comes first.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorCategorieByOrdre implements Comparator<Categorie>{
	@Override
	public int compare(Categorie object1, Categorie object2) {
		return object1.getOrdre()-object2.getOrdre();
	}
}

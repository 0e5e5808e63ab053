/*
 * Orders Categorie objects alphabetically by getLibelle() through String.compareTo, which is
 * case-sensitive.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorCategorieByName implements Comparator<Categorie> {
	@Override
	public int compare(Categorie object1, Categorie object2) {
		return object1.getLibelle().compareTo(object2.getLibelle());
	}
}

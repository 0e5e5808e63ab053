/*
 * Orders categories by getId() ascending; the long difference is narrowed to int, whose sign
 * follows id order while the difference fits in an int.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorSousCategorieById implements Comparator<Categorie>{
	
	@Override
	public int compare(Categorie object1, Categorie object2) {
		return (int) (object1.getId()-object2.getId());
	}
}

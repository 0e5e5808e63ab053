/*
 * Orders Detail entries ascending by the minute parsed from getTempsDeJeu(); a value containing a
 * dash is compared by its part before the first dash.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Detail;

import java.util.Comparator;

public class ComparatorDetailsByTime implements Comparator<Detail> {
	@Override
	public int compare(Detail object1, Detail object2) {

		int temps1, temps2;

		// Spaces are removed before parsing, so 45 - 2 becomes 45; text that is not an integer
		// throws NumberFormatException.
		if(object1.getTempsDeJeu().contains("-")){
			temps1 = Integer.parseInt(object1.getTempsDeJeu().split("-")[0].replace(" ", ""));
		}else{
			temps1 = Integer.parseInt(object1.getTempsDeJeu().replace(" ",""));	
		}
		
		if(object2.getTempsDeJeu().contains("-")){
			temps2 = Integer.parseInt(object2.getTempsDeJeu().split("-")[0].replace(" ", ""));
		}else{
			temps2 = Integer.parseInt(object2.getTempsDeJeu().replace(" ",""));	
		}

		return temps1-temps2;

	}
}

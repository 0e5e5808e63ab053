/*
 * Orders teams by getOrdreChampionnat() ascending and, within the same value, by getPlace()
 * ascending through Integer.compareTo, so place 1 precedes place 2.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Equipe;

import java.util.Comparator;

public class ComparatorEquipeByPlace implements Comparator<Equipe> {

	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		
		if(equipe1.getOrdreChampionnat()-equipe2.getOrdreChampionnat() == 0){							
			return  Integer.valueOf(equipe1.getPlace()).compareTo(Integer.valueOf(equipe2.getPlace()));			
		}else{
			return equipe1.getOrdreChampionnat()-equipe2.getOrdreChampionnat();	
		}
	}
}

/*
 * Sorts teams by getOrdreChampionnat() ascending. Within one value, it sorts by getVE() times
 * three plus getNE() descending, then by getBPE() minus getBCE() descending, then by getBPE()
 * descending.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Equipe;

import java.util.Comparator;

public class ComparatorEquipeByVisitorRules implements Comparator<Equipe> {
	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		if(equipe1.getOrdreChampionnat()-equipe2.getOrdreChampionnat() == 0){
			if(equipe1.getVE()*3+equipe1.getNE() == equipe2.getVE()*3+equipe2.getNE()){
				// For example, BPE 8 with BCE 5 against BPE 6 with BCE 3 gives equal differences
				// of 3, and the 8 goals return -1, so that team comes first.
				if(equipe1.getBPE()- equipe1.getBCE() == equipe2.getBPE()-equipe2.getBCE()){
					if(equipe1.getBPE() <= equipe2.getBPE()){
						return equipe1.getBPE() < equipe2.getBPE() ? 1 : 0;
					}else{
						return -1;
					}
				}else{
					if(equipe1.getBPE()-equipe1.getBCE() <= equipe2.getBPE()-equipe2.getBCE()){
						return 1;
					}else{
						return -1;
					}
				}
			}else{
				if(equipe1.getVE()*3+equipe1.getNE() <= equipe2.getVE()*3+equipe2.getNE()){
					return 1;
				}else{
					return -1;
				}
			}	
		}else{
			return equipe1.getOrdreChampionnat()-equipe2.getOrdreChampionnat();	
		}		
	}

}

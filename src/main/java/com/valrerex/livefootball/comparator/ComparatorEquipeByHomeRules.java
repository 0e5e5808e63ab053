/*
 * Sorts teams by getOrdreChampionnat() ascending. Within one value, it sorts by getVD() times
 * three plus getND() descending, then by getBPD() minus getBCD() descending, then by getBPD()
 * descending.
 */
package com.valrerex.livefootball.comparator;

import com.valrerex.livefootball.entities.Equipe;

import java.util.Comparator;

public class ComparatorEquipeByHomeRules implements Comparator<Equipe> {

	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		if(equipe1.getOrdreChampionnat()-equipe2.getOrdreChampionnat() == 0){
			// For example, VD 5 and ND 2 give 17, while VD 4 and ND 4 give 16, so the first team
			// returns -1 and comes ahead.
			if(equipe1.getVD()*3+equipe1.getND() == equipe2.getVD()*3+equipe2.getND()){
				if(equipe1.getBPD()-equipe1.getBCD() == equipe2.getBPD()-equipe2.getBCD()){
					if(equipe1.getBPD() <= equipe2.getBPD()){
						return equipe1.getBPD() < equipe2.getBPD() ? 1 : 0;
					}else{
						return -1;
					}
				}else{
					if(equipe1.getBPD()-equipe1.getBCD() <= equipe2.getBPD()-equipe2.getBCD()){
						return 1;
					}else{
						return -1;
					}
				}
			}else{
				if(equipe1.getVD()*3+equipe1.getND() <= equipe2.getVD()*3+equipe2.getND()){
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

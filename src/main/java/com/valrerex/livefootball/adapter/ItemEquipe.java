/*
 * Pairs two JoueurFoot objects as one row. Its type is fixed at construction to
 * Constants.TypeFiche.equipe, so getTypeData always returns that value.
 */
package com.valrerex.livefootball.adapter;

import com.valrerex.livefootball.entities.Data;
import com.valrerex.livefootball.entities.JoueurFoot;
import com.valrerex.livefootball.helper.Constants;

public class ItemEquipe extends Data{
	
	private static final long serialVersionUID = 1L;
	private JoueurFoot j1;
	private JoueurFoot j2;
	
	private int typeData;

	public ItemEquipe(JoueurFoot j1, JoueurFoot j2){
		
		// typeData has no setter, so this value never changes after construction.
		this.typeData = Constants.TypeFiche.equipe;
		
		this.j1 = j1;
		this.j2 = j2;
	}

	public JoueurFoot getJ1() {
	
		return j1;
	}

	public void setJ1(JoueurFoot j1) {
	
		this.j1 = j1;
	}

	public JoueurFoot getJ2() {
	
		return j2;
	}

	public void setJ2(JoueurFoot j2) {
	
		this.j2 = j2;
	}

	@Override
	public int getTypeData() {
		
		return typeData;
	}

}

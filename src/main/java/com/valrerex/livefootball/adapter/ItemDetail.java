/*
 * Pairs two Detail objects as one list row, one for each side. It reports type 0 to code that
 * switches on getTypeData.
 */
package com.valrerex.livefootball.adapter;

import com.valrerex.livefootball.entities.Data;
import com.valrerex.livefootball.entities.Detail;

public class ItemDetail extends Data {

	private static final long serialVersionUID = 1L;

	private Detail detailE1;
	private Detail detailE2;
	
	
	public void setDetailE1(Detail detailE1) {
		
		this.detailE1 = detailE1;
	}

	public Detail getDetailE1() {
		
		return detailE1;
	}

	public void setDetailE2(Detail detailE2) {
	
		this.detailE2 = detailE2;
	}

	public Detail getDetailE2() {
	
		return detailE2;
	}


	/**
	 * Either Detail may be null. The constructor stores both as given, with no check.
	 */
	public ItemDetail(Detail detailE1,Detail detailE2){
		
		this.detailE1 = detailE1;
		this.detailE2 = detailE2;
		
	}
	
	@Override
	public int getTypeData() {
		
		return 0;
	}
	
	
}

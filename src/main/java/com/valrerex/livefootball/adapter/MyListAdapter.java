package com.valrerex.livefootball.adapter;

/**
 * What the simple and the expandable list adapters share: a tab (Onglet) empties and refills its
 * adapter through this type, whatever kind of list shows it.
 */
public interface MyListAdapter<T> {

	/**
	 * Ajoute un element a la liste.
	 */
	public void addItem(T data);

	/**
	 * Vide la liste.
	 */
	public void clear();
}

/*
 * Combines Android's expandable list base with MyListAdapter so a tab fills grouped and flat lists
 * alike. getChildren flattens every group back into one list.
 */
package com.valrerex.livefootball.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * Base of the expandable lists: each subclass keeps its own groups and children and places every
 * added item in its group.
 */
public abstract class MyExpandableListAdapter<T> extends BaseExpandableListAdapter implements MyListAdapter<T> {

	public abstract void addItem(T data);

	public abstract void clear();

	/**
	 * Tous les elements de la liste.
	 */
	public abstract ArrayList<T> getChildren();
}

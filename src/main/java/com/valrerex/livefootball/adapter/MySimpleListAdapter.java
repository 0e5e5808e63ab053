/*
 * Combines Android's BaseAdapter with MyListAdapter so flat lists are emptied and refilled the
 * same way as grouped ones.
 */
package com.valrerex.livefootball.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the flat lists: each subclass keeps its own list of items.
 */
public abstract class MySimpleListAdapter<T> extends BaseAdapter implements MyListAdapter<T> {

	public abstract void addItem(T data);

	public abstract void clear();
}

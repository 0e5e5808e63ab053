/*
 * Supplies date strings to a wheel widget. Each item is inflated from calendrier_item, and its
 * text is written into calendar_name. The constructor starts with an empty list, so the wheel
 * shows no items until setDate fills it.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrerex.livefootball.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalendarAdapter extends AbstractWheelTextAdapter {

	private ArrayList<String> date;

	public ArrayList<String> getDate() {
		return date;
	}

	/**
	 * Constructor
	 */
	public CalendarAdapter(Context context, ArrayList<String> dates) {

		// NO_RESOURCE means no separate layout is given for the empty item.
		super(context, R.layout.calendrier_item, NO_RESOURCE);
		setItemTextResource(R.id.calendar_name);

		date = new ArrayList<String>();

	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {

		return super.getItem(index, cachedView, parent);
	}

	// Count
	@Override
	public int getItemsCount() {

		// Count and text both read the same list, so an index must be below date.size().
		return date.size();
	}

	@Override
	public CharSequence getItemText(int index) {

		return date.get(index);

	}

	/**
	 * Appends to the existing list instead of replacing it, so calling it twice keeps duplicates.
	 * A null argument throws NullPointerException.
	 */
	public void setDate(ArrayList<String> date) {

		for ( String str : date) {
			this.date.add(str);
		}
	}

}

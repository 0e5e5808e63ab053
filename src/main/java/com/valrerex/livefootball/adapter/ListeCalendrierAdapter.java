/*
 * Expandable adapter of matches whose subclasses must swap the children of one group in place.
 */
package com.valrerex.livefootball.adapter;

import com.valrerex.livefootball.entities.Match;

import java.util.ArrayList;

public abstract class ListeCalendrierAdapter extends MyExpandableListAdapter<Match> {
	
	public abstract void replaceChildrenForGroup(int groupPosition, ArrayList<Match> children);

}

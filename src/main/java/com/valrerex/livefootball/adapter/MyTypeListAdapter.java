/*
 * Builds its groups on the fly in addItem: getType places each item, getLibelleType names each
 * header, and subclasses only draw the child rows. groupe and children are parallel lists, and
 * addItem and clear keep them aligned index for index.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerex.livefootball.R;

import java.util.ArrayList;

/**
 * Liste groupee par type : children.get(i) tient les elements dont le type vaut groupe.get(i),
 * un type a son groupe des sa premiere apparition. L'en-tete d'un groupe montre le libelle de
 * son type.
 */
public abstract class MyTypeListAdapter<T> extends MyExpandableListAdapter<T> {

	protected ArrayList<Integer> groupe;
	protected ArrayList<ArrayList<T>> children;
	protected LayoutInflater layoutInflater;
	protected Context context;

	/**
	 * The lists are stored, not copied, so a caller who passes its own lists sees addItem and
	 * clear change them.
	 */
	public MyTypeListAdapter(Context context, ArrayList<Integer> groupe, ArrayList<ArrayList<T>> children) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groupe;
		this.children = children;
	}

	/**
	 * Le type d'un element, qui choisit son groupe.
	 */
	protected abstract int getType(T item);

	/**
	 * Le libelle (id de chaine) de l'en-tete d'un type, 0 pour aucun.
	 */
	protected abstract int getLibelleType(int type);

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	public int getGroupCount() {
		return groupe.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is inflated anew each time; with a label id of 0 the title keeps its layout
		// text.
		convertView = layoutInflater.inflate(R.layout.stats_header, null);
		int libelle = getLibelleType(groupe.get(groupPosition));
		if (libelle != 0)
			((TextView) convertView.findViewById(R.id.title)).setText(context.getString(libelle));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void clear() {
		// Les deux listes restent alignees.
		groupe.clear();
		children.clear();
	}

	@Override
	public void addItem(T item) {
		// Adding items a, b, c of types 1102, 1100, 1102 gives groupe [1102, 1100] and children
		// [[a, c], [b]]. Groups follow first appearance, not type value.
		if (!groupe.contains(getType(item))) {
			groupe.add(getType(item));
		}
		int index = groupe.indexOf(getType(item));
		// A new type is always appended last to groupe, so at most one child list is missing, and
		// it belongs at the end.
		if (children.size() < index + 1) {
			children.add(new ArrayList<T>());
		}
		children.get(index).add(item);
	}

	@Override
	public ArrayList<T> getChildren() {
		// Returns a new flat list in group order. Changing it leaves the adapter's lists
		// untouched, though the items themselves are shared.
		ArrayList<T> liste = new ArrayList<T>();
		for (ArrayList<T> child : children) {
			liste.addAll(child);
		}
		return liste;
	}
}

/*
 * Turns a match's key events into a two-column list. addItem wraps each Detail in an ItemDetail,
 * placing the event on its team's side and leaving the other side null. getView then lays out both
 * sides of a row through afficheDetail. The constructor passes every given Detail through addItem,
 * so the list starts filled in the given order.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Detail;

import java.util.ArrayList;

/**
 * Temps forts des deux equipes cote a cote : chaque ligne est un ItemDetail dont seul le cote de
 * l'equipe de l'action est rempli (detailE1 pour l'equipe 1, detailE2 pour l'equipe 2), dans
 * l'ordre de la liste donnee.
 */
public class ListeTempsFortsAdapter extends MySimpleListAdapter<Detail> {

	/**
	 * Holds rows, not Details: one ItemDetail per event, with exactly one side non-null.
	 */
	private ArrayList<ItemDetail> children;
	private LayoutInflater layoutInflater;
	private Context context;

	public ListeTempsFortsAdapter(Context context, ArrayList<Detail> details) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = new ArrayList<ItemDetail>();
		for (Detail detail : details)
			addItem(detail);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.row_temps_fort, null);
		ViewHolderDetail holder = new ViewHolderDetail();
		holder.tempsE1 = (TextView) view.findViewById(R.id.tempsE1);
		holder.actionE1 = (ImageView) view.findViewById(R.id.actionE1);
		holder.joueurE1 = (TextView) view.findViewById(R.id.joueurE1);
		holder.tempsE2 = (TextView) view.findViewById(R.id.tempsE2);
		holder.actionE2 = (ImageView) view.findViewById(R.id.actionE2);
		holder.joueurE2 = (TextView) view.findViewById(R.id.joueurE2);
		view.setTag(holder);

		ItemDetail item = children.get(position);
		// Both sides go through afficheDetail, and the null side returns early, leaving its views
		// as inflated.
		afficheDetail(item.getDetailE1(), holder.tempsE1, holder.actionE1, holder.joueurE1);
		afficheDetail(item.getDetailE2(), holder.tempsE2, holder.actionE2, holder.joueurE2);
		return view;
	}

	/**
	 * Minute, icone de l'action et joueur ; rien pour le cote vide. Comme pour le resume
	 * (ListeCommentaireAdapter), l'icone est la ressource nommee "ia_" suivi du code de l'action ;
	 * getIdentifier donne 0 (pas d'icone) s'il n'y en a pas.
	 */
	private void afficheDetail(Detail detail, TextView temps, ImageView action, TextView joueur) {
		if (detail == null)
			return;
		// The minute gets an apostrophe, so 45 shows as 45'.
		temps.setText(detail.getTempsDeJeu() + "'");
		joueur.setText(detail.getJoueur());
		action.setImageResource(context.getResources().getIdentifier("ia_" + detail.getAction(), "drawable", context.getPackageName()));
	}

	static private class ViewHolderDetail {
		TextView tempsE1;
		ImageView actionE1;
		TextView joueurE1;
		TextView tempsE2;
		ImageView actionE2;
		TextView joueurE2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void clear() {
		this.children.clear();
	}

	@Override
	public void addItem(Detail data) {
		// Only equipe 1 is tested, so any other value, not just 2, goes to the right-hand column.
		if (data.getEquipe() == 1)
			this.children.add(new ItemDetail(data, null));
		else
			this.children.add(new ItemDetail(null, data));
	}

	@Override
	public int getCount() {
		return this.children.size();
	}

	@Override
	public Object getItem(int position) {
		return this.children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

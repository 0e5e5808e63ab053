/*
 * Shows a lineup as rows that each pair two players, J1 in the E1 columns and J2 in the E2
 * columns. A row shows each player's name, their shirt number when it is non-zero, and a
 * substitution icon chosen from their action. Players whose getTerrain is 0 get the textClassique
 * style. The adapter reads and changes the list passed to the constructor.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.R;

import java.util.ArrayList;

public class ListeCompoAdapter extends
	MySimpleListAdapter<ItemEquipe> {

	/**
	 * One element per row, each holding both players. A null element yields an empty inflated row.
	 */
	private ArrayList<ItemEquipe> children;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public ListeCompoAdapter(Context context,ArrayList<ItemEquipe> children) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = children;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.list_composition_equipe, null);
		ViewHolderEquipe holder = new ViewHolderEquipe();
		holder.joueurE1 = (TextView) view.findViewById(R.id.JoueurE1);
		holder.joueurE2 = (TextView) view.findViewById(R.id.JoueurE2);
		holder.numeroE1 = (TextView) view.findViewById(R.id.NumeroE1);
		holder.numeroE2 = (TextView) view.findViewById(R.id.NumeroE2);
		// J1's action icon goes into imageView2 and J2's into imageView1.
		holder.actionJ1 = (ImageView) view.findViewById(R.id.imageView2);
		holder.actionJ2 = (ImageView) view.findViewById(R.id.imageView1);
		final ItemEquipe item = children.get(position);
		// Both getJ1 and getJ2 are dereferenced here, so a non-null item must carry both players.
		if (item != null) {
			holder.joueurE1.setText(item.getJ1().getNom());
			// A shirt number of 0 leaves the number field at its layout default instead of showing
			// "0".
			if(item.getJ1().getNumMaillot()!=0)
				holder.numeroE1.setText(Integer.toString(item.getJ1().getNumMaillot()));
			holder.joueurE2.setText(item.getJ2().getNom());
			// A getTerrain of 0 switches that player's name and number to the textClassique style.
			// Any other value keeps the layout's style.
			if(item.getJ1().getTerrain()==0){
				holder.joueurE1.setTextAppearance(context, R.style.textClassique);
				holder.numeroE1.setTextAppearance(context, R.style.textClassique);
			}
			if(item.getJ2().getTerrain()==0){
				holder.joueurE2.setTextAppearance(context, R.style.textClassique);
				holder.numeroE2.setTextAppearance(context, R.style.textClassique);
			}
			if(item.getJ2().getNumMaillot()!=0)
				holder.numeroE2.setText(Integer.toString(item.getJ2().getNumMaillot()));
		}
		// A null item has no players to show, so the row is returned with only its layout
		// defaults.
		if (item == null) {
			return view;
		}
		// action 1: player substituted out, 2: player substituted in
		if (item.getJ1().getAction()== 1) {
			holder.actionJ1
					.setImageResource(R.drawable.ia_joueur_sortant);
		} else if (item.getJ1().getAction() == 2) {
			holder.actionJ1
					.setImageResource(R.drawable.ia_joueur_entrant);
		}
		// Any action other than 1 or 2 leaves the icon as the layout defines it.
		if (item.getJ2().getAction()== 1) {
			holder.actionJ2
					.setImageResource(R.drawable.ia_joueur_sortant);
		} else if (item.getJ2().getAction() == 2) {
			holder.actionJ2
					.setImageResource(R.drawable.ia_joueur_entrant);
		}
		return view;
	}
	
	/**
	 * getView creates a new holder on each call and does not store it on the view.
	 */
	static private class ViewHolderEquipe {
        TextView joueurE1;
        TextView joueurE2;
        TextView numeroE1;
        TextView numeroE2;
        ImageView actionJ1;
        ImageView actionJ2;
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
	public void addItem(ItemEquipe data) {
		this.children.add(data);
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
		// Ids are just list positions.
		return position;
	}

	
	
}

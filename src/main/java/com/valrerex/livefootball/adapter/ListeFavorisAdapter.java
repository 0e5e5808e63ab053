/*
 * Shows a sport's favourites as an expandable list, relying on MyTypeListAdapter to build one
 * group per type from getType and each header from getLibelleType. Each child row shows the label,
 * a date for matches, and a checkbox. Checking the box or tapping the row only flips the item's
 * deleted flag; nothing is removed in this class.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.helper.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Favoris d'un sport groupes par type (1100 equipe, 1101 match, 1102 championnat), les groupes
 * dans l'ordre ou leur type apparait. Cocher une ligne marque le favori a supprimer
 * (MyFavoris.setDeleted) ; GestionFavoris supprime ensuite les favoris marques.
 */
public class ListeFavorisAdapter extends MyTypeListAdapter<MyFavoris> {

	/**
	 * @param idSport
	 *            sport des favoris ; ils sont deja ceux de ce sport.
	 */
	public ListeFavorisAdapter(Context context, int idSport) {
		// Starts with its own empty group and child lists. idSport is not kept, and items arrive
		// through addItem.
		super(context, new ArrayList<Integer>(), new ArrayList<ArrayList<MyFavoris>>());
	}

	@Override
	protected int getType(MyFavoris favoris) {
		return favoris.getType();
	}

	@Override
	protected int getLibelleType(int type) {
		switch (type) {
		case Constants.TypeFavoris.equipe:
			return R.string.favoris_equipes;
		case Constants.TypeFavoris.match:
			return R.string.favoris_matchs;
		case Constants.TypeFavoris.championnat:
			return R.string.favoris_championnats;
		default:
			// Any other type gets 0, which leaves the group header title as the layout defines it.
			return 0;
		}
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.row_favori, null);
		ViewHolderFavori holder = new ViewHolderFavori();
		holder.libelle = (TextView) view.findViewById(R.id.libelleFavori);
		holder.date = (TextView) view.findViewById(R.id.dateFavori);
		holder.supprimer = (CheckBox) view.findViewById(R.id.supprimerFavori);
		view.setTag(holder);

		final MyFavoris favoris = children.get(groupPosition).get(childPosition);
		holder.libelle.setText(favoris.getLibelle());

		// Un match favori montre aussi son jour et son heure.
		if (favoris.getType() == Constants.TypeFavoris.match && favoris.getDate() > 0) {
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			holder.date.setText(df.format(new Date(favoris.getDate())));
			holder.date.setVisibility(View.VISIBLE);
		}

		// The checked state is restored before the listener is attached, so redrawing a row does
		// not call setDeleted again.
		holder.supprimer.setChecked(favoris.isDeleted());
		holder.supprimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				favoris.setDeleted(isChecked);
			}
		});

		final CheckBox supprimer = holder.supprimer;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap anywhere on the row toggles the checkbox, which fires the listener above
				// and updates the flag.
				supprimer.toggle();
			}
		});
		return view;
	}

	static private class ViewHolderFavori {
		TextView libelle;
		TextView date;
		CheckBox supprimer;
	}
}

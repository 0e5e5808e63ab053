package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
public class ListeFavorisAdapter extends MyExpandableListAdapter<MyFavoris> {

	private ArrayList<Integer> groupe;
	private ArrayList<ArrayList<MyFavoris>> children;
	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * @param idSport
	 *            sport des favoris ; ils sont deja ceux de ce sport.
	 */
	public ListeFavorisAdapter(Context context, int idSport) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = new ArrayList<Integer>();
		this.children = new ArrayList<ArrayList<MyFavoris>>();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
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

		holder.supprimer.setChecked(favoris.isDeleted());
		holder.supprimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				favoris.setDeleted(isChecked);
			}
		});

		final CheckBox supprimer = holder.supprimer;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		convertView = layoutInflater.inflate(R.layout.stats_header, null);
		TextView title = (TextView) convertView.findViewById(R.id.title);

		switch (groupe.get(groupPosition)) {
		case Constants.TypeFavoris.equipe:
			title.setText(context.getString(R.string.favoris_equipes));
			break;
		case Constants.TypeFavoris.match:
			title.setText(context.getString(R.string.favoris_matchs));
			break;
		case Constants.TypeFavoris.championnat:
			title.setText(context.getString(R.string.favoris_championnats));
			break;
		default:
			break;
		}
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
		groupe.clear();
		children.clear();
	}

	@Override
	public void addItem(MyFavoris favoris) {
		if (!groupe.contains(favoris.getType())) {
			groupe.add(favoris.getType());
		}
		int index = groupe.indexOf(favoris.getType());
		if (children.size() < index + 1) {
			children.add(new ArrayList<MyFavoris>());
		}
		children.get(index).add(favoris);
	}

	@Override
	public ArrayList<MyFavoris> getChildren() {
		ArrayList<MyFavoris> liste = new ArrayList<MyFavoris>();
		for (ArrayList<MyFavoris> child : children) {
			for (MyFavoris favoris : child) {
				liste.add(favoris);
			}
		}
		return liste;
	}
}

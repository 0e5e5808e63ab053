/*
 * Shows the country categories of a standings screen as an expandable list with a single group:
 * one fixed header and one row per country. Each row shows the country name, the names of its
 * sub-categories joined with commas, and a flag that ImageDownloader loads. Tapping a row starts
 * ClassementTabActivity with the sport id, the category id, the label and the image of the tapped
 * country. Every row belongs to group 0, whatever group position the list passes in.
 */
package com.valrerex.livefootball.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.ClassementTabActivity;
import com.valrerex.livefootball.CustomActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.comparator.ComparatorCategorieByOrdre;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;

public class ListePaysClassementAdapter extends MyExpandableListAdapter<Categorie> {

	private CustomActivity context;
	private ArrayList<Categorie> children;
    private int idSport;
	private LayoutInflater layoutInflater;
	private ImageDownloader imageLoader;
	
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ListePaysClassementAdapter(CustomActivity context, ArrayList<Categorie> children, int idSport) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = children;
		this.idSport = idSport;
		imageLoader = new ImageDownloader(context.getApplicationContext());

	}

	public boolean hasStableIds() {
		return true;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because getGroupCount always reports one group.
		return children.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View v = convertView;
		final ViewHolderPays holder;
		
		// Inflates the row and looks up its views only once, then keeps them in a holder tagged on
		// the view; recycled rows reuse that holder.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.list_item_global_classement, null);
			
			holder = new ViewHolderPays();
			
			holder.libelle = (TextView) v.findViewById(R.id.PaysChamp);
			holder.listeChampionnat  = (TextView)v.findViewById(R.id.listeChampionnats);
			holder.drapeau= (ImageView) v.findViewById(R.id.Drapeau);
	
			v.setTag(holder);
		} else {
			holder = (ViewHolderPays) v.getTag();
		}
		
		
		// The id is captured when the row is bound, but the label and image are read from the list
		// when the row is tapped.
		final long id = children.get(childPosition).getId();
		
		// The listener is replaced on every bind, so a recycled row opens the country it now shows
		// and not the one it showed before.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Next", "onClick id:"+id);
				
				Intent intent = new Intent(context,
						ClassementTabActivity.class);	
				
				// The sport comes from the activity's sport field, not from the idSport field.
				intent.putExtra("sport", context.sport.getId());
				intent.putExtra("categorieId", id);
				intent.putExtra("libellePays", children.get(childPosition).getLibelle());
				intent.putExtra("imgPays", children.get(childPosition).getImg());
				context.startActivity(intent);
			}
		});
		
		
		
		String listeChampionnat="";
		// Sorts the country's own sub-category list in place on every bind, so the entity keeps
		// the sorted order afterwards.
		Collections.sort(children.get(childPosition).getSousCategorie(), new ComparatorCategorieByOrdre());
		for(Categorie championnat: children.get(childPosition).getSousCategorie())
		{
			listeChampionnat+=championnat.getLibelle()+", ";
		}
		
		
		holder.libelle.setText(children.get(childPosition).getLibelle());

		// Each name adds a trailing ", ". Above 40 characters the text is cut at 40 and "..." is
		// appended. Otherwise the last ", " is dropped, so "Ligue 1, Ligue 2, " becomes "Ligue 1,
		// Ligue 2". At 4 characters or fewer, including no championship at all, the text is
		// emptied, so a recycled row does not keep another country's list.
		if (listeChampionnat.length() > 4){
			if (listeChampionnat.length() > 40){
				holder.listeChampionnat.setText(listeChampionnat.substring(0, 40) + "...");
			}else { 
				holder.listeChampionnat.setText(listeChampionnat.substring(0, listeChampionnat.length() - 2));
			}
		}else {
			holder.listeChampionnat.setText("");
		}
	
		// The default drawable is set before the loader is called, so a recycled row does not show
		// the previous country's flag; the same default id is also passed to the loader.
		holder.drapeau.setImageDrawable(context.getResources().getDrawable(R.drawable.football_item));
		int id_default = R.drawable.football_item;
		imageLoader.DisplayImage(children.get(childPosition).getImg(), context, holder.drapeau,id_default,"pays/");
		
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		// Every country in the list is a child of the single group.
		return children.size();
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return 1;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_entete_classement, null);
		}
		TextView tv=(TextView) convertView.findViewById(R.id.list_header_resultats);
		tv.setText(context.getString(R.string.classement));

		// Consumes header clicks so the group is not collapsed
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}


	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void addItem(Categorie item) {
	}

	public void clear() {
		// Empties the list given to the constructor, which the caller shares.
		children.clear();
	}

	
	
	
	/**
	 * Caches the row's views between binds; getChildView fills only the name, championship list
	 * and flag.
	 */
	public static class ViewHolderPays {
		TextView libelle;
		ImageView drapeau;
		Button favoris;
		public TextView listeChampionnat;
	}

	public ArrayList<Categorie> getChildren() {
		return null;
	}

}

/*
 * Lists one row per bookmaker with its 1, N and 2 odds, and highlights in each column the value
 * equal to the best odds passed to setMeilleurCotes. Items come in through addItem and are kept in
 * insertion order; getView builds a fresh row for each position. Each row loads the bookmaker logo
 * through ImageBookmakerDownloader. A click logs a Flurry event with the bookmaker name and sport,
 * then opens the bookmaker's site.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Cote;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageBookmakerDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cotes 1 / N / 2 de chaque bookmaker. La meilleure cote de chaque colonne (donnee par
 * setMeilleurCotes) est mise en avant. Un clic sur une ligne ouvre le site du bookmaker.
 */
public class ListeCotesAdapter extends MySimpleListAdapter<Cote> {

	private ArrayList<Cote> children;
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageBookmakerDownloader imageLoader;
	private int idSport;
	/**
	 * The best odds stay at 0 until setMeilleurCotes is called, and a value of 0 turns
	 * highlighting off in afficheCote.
	 */
	private float meilleurCote1;
	private float meilleurCoteN;
	private float meilleurCote2;

	public ListeCotesAdapter(Context context, int idSport) {
		super();
		this.context = context;
		this.idSport = idSport;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = new ArrayList<Cote>();
		this.imageLoader = new ImageBookmakerDownloader(context);
	}

	/**
	 * Meilleures cotes de la liste, colonne par colonne.
	 */
	public void setMeilleurCotes(float meilleurCote1, float meilleurCoteN, float meilleurCote2) {
		// Nothing is notified here, so rows already drawn keep their old highlighting until the
		// list redraws them.
		this.meilleurCote1 = meilleurCote1;
		this.meilleurCoteN = meilleurCoteN;
		this.meilleurCote2 = meilleurCote2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated on every call and convertView is ignored, so each row starts with the
		// layout's default text style. afficheCote relies on this, because it only sets the
		// highlighted style and never resets it.
		View view = layoutInflater.inflate(R.layout.row_cote, null);
		ViewHolderCote holder = new ViewHolderCote();
		holder.logo = (ImageView) view.findViewById(R.id.logoBookmaker);
		holder.nom = (TextView) view.findViewById(R.id.nomBookmaker);
		holder.cote1 = (TextView) view.findViewById(R.id.cote1);
		holder.coteN = (TextView) view.findViewById(R.id.coteN);
		holder.cote2 = (TextView) view.findViewById(R.id.cote2);
		view.setTag(holder);

		final Cote cote = children.get(position);

		// Le nom reste affiche tant que le logo n'est pas arrive, ou s'il n'arrive pas ; un logo
		// deja en memoire (ou local) est pose tout de suite et remplace le nom.
		holder.nom.setText(cote.getBookMaker());
		// Clearing the image first means the getDrawable check below only sees an image that
		// DisplayImage set during this call.
		holder.logo.setImageDrawable(null);
		imageLoader.DisplayImage(cote.getImgBookMaker(), context, holder.logo, R.drawable.vide, Constants.TypeImages.Bookmakers, holder.nom);
		if (holder.logo.getDrawable() != null)
			holder.nom.setVisibility(View.INVISIBLE);

		afficheCote(holder.cote1, cote.getCote1(), meilleurCote1);
		afficheCote(holder.coteN, cote.getCoteN(), meilleurCoteN);
		afficheCote(holder.cote2, cote.getCote2(), meilleurCote2);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> parameterKey = new HashMap<String, String>();
				parameterKey.put(Constants.Flurry.Nom_de_Bookmaker, cote.getBookMaker());
				// The sport id is sent as text because the event parameters are a String-to-String
				// map.
				parameterKey.put(Constants.Flurry.Sport, Integer.toString(idSport));
				FlurryAgent.onEvent(Constants.Flurry.CLIC_BOOKMAKER, parameterKey);

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(cote.getUrlSiteBookMaker()));
				context.startActivity(i);
			}
		});
		return view;
	}

	/**
	 * Ecrit la cote ; la meilleure de sa colonne passe en vert gras.
	 */
	private void afficheCote(TextView text, String cote, float meilleureCote) {
		text.setText(cote);
		// Odds arrive as strings and are compared as floats, so "2.50" matches a best value of
		// 2.5f. The meilleureCote > 0 test comes first, so parseFloat only runs when a best value
		// has been set.
		if (meilleureCote > 0 && Float.parseFloat(cote) == meilleureCote) {
			text.setTextAppearance(context, R.style.textVertGras);
			text.setSelected(true);
		}
	}

	static private class ViewHolderCote {
		ImageView logo;
		TextView nom;
		TextView cote1;
		TextView coteN;
		TextView cote2;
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
	public void addItem(Cote data) {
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
		return position;
	}
}

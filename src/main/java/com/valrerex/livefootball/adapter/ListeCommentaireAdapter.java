/*
 * Shows match commentary entries as a flat list. Each row gets a game time, an icon looked up by
 * name, and the comment text. Entries carrying a URL are styled as links and open WebViewActivity
 * when tapped. The adapter works directly on the list passed to the constructor, so addItem and
 * clear change that list.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.WebViewActivity;
import com.valrerex.livefootball.entities.Commentaire;

import java.util.ArrayList;

public class ListeCommentaireAdapter extends
		MySimpleListAdapter<Commentaire> {
	private ArrayList<Commentaire> children;
	private LayoutInflater layoutInflater;
	private Context context;

	public ListeCommentaireAdapter(Context context,ArrayList<Commentaire> children) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = children;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.list_item_commentaire_match, null);
		ViewHolderCommentaire holder = new ViewHolderCommentaire();
		holder.tempsCommentaire = (TextView) view.findViewById(R.id.tempsCommentaire);
		holder.logoCommentaire = (ImageView) view.findViewById(R.id.logoCommentaire);
		holder.texteCommentaire = (TextView) view.findViewById(R.id.texteCommentaire);
		final Commentaire item = children.get(position);
		if (item != null) {
			// The time is written only when it is non-null and not the literal text "null".
			// Otherwise the view keeps its layout default.
			if ((item.getTempsDeJeu() != null) && (!item.getTempsDeJeu().equals("null")))
				holder.tempsCommentaire.setText(item.getTempsDeJeu());
			holder.texteCommentaire.setText(item.getTexte());
			// The drawable is found by name, "ia_" + getImg(), in this app's package.
			// getIdentifier returns 0 when no drawable has that name.
			holder.logoCommentaire.setImageResource(context.getResources().getIdentifier("ia_" + item.getImg(), "drawable", context.getPackageName()));
		}
		// Only entries with a URL get the lienResume style and a click handler. The handler passes
		// the URL to WebViewActivity under the "URL" extra.
		if (item != null && item.getUrl() != null) {
			holder.texteCommentaire.setTextAppearance(context, R.style.lienResume);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent webView = new Intent(context,
							WebViewActivity.class);
					webView.putExtra("URL",
									item.getUrl());
					context.startActivity(webView);
				}
			});
		}
		return view;
	}

	public static class ViewHolderCommentaire {
		TextView tempsCommentaire;
		ImageView logoCommentaire;
		TextView texteCommentaire;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}
	
	public void clear() {
		this.children.clear();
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

	@Override
	public void addItem(Commentaire data) {
		this.children.add(data);
		
	}
}

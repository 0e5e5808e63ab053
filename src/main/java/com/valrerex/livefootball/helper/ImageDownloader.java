/*
 * Adapts the bookmaker image loader for callers that have no label. It sets the placeholder image
 * first, then delegates, passing one hidden TextView created per instance.
 */
package com.valrerex.livefootball.helper;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Télécharge les logos (pays, équipes, pubs) comme ImageBookmakerDownloader, dont il reprend tout
 * le chargement (ressource locale du même nom, cache mémoire, cache fichier, réseau). Il n'y a
 * pas ici de libellé à montrer à la place du logo : l'image temporaire reste affichée tant que le
 * logo n'est pas arrivé, ou s'il n'arrive pas.
 */
public class ImageDownloader extends ImageBookmakerDownloader {

	/**
	 * Libellé jamais affiché, passé à ImageBookmakerDownloader qui en change seulement la
	 * visibilité.
	 */
	private TextView sansLibelle;

	public ImageDownloader(Context context) {
		super(context);
		sansLibelle = new TextView(context);
	}

	public void DisplayImage(String nomImage, Context activity, ImageView imageView, int temporaryDrawable, String type) {
		// Setting the placeholder before the load starts makes the view show it at once instead of
		// its previous image.
		imageView.setImageResource(temporaryDrawable);
		DisplayImage(nomImage, activity, imageView, temporaryDrawable, type, sansLibelle);
	}
}

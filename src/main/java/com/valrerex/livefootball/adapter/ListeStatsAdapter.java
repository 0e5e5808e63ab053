/*
 * Fills the stats sub-tab of a match as an expandable list grouped by each Data's typeData. The
 * three groups are statistics, form and past meetings, and getChildView picks a row layout per
 * type. Child rows are built fresh on every call. The match's Publicite, if any, is shared: it is
 * shown in an image inside the form row or in a placeholder historique row, and a click opens its
 * web page.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Data;
import com.valrerex.livefootball.entities.Forme;
import com.valrerex.livefootball.entities.Historique;
import com.valrerex.livefootball.entities.Publicite;
import com.valrerex.livefootball.entities.Score;
import com.valrerex.livefootball.entities.Statistique;
import com.valrerex.livefootball.entities.StatistiqueEquipe;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

/**
 * Sous-onglet stats de la fiche match, groupe par typeData (Constants.Stats). Un Historique vide
 * (sans equipes) ferme les confrontations et montre la publicite ; une Forme dont pubVisible est
 * vrai montre la publicite sous la forme.
 */
public class ListeStatsAdapter extends MyTypeListAdapter<Data> {

	private ImageDownloader imageDownloader;
	/**
	 * May be null, in which case affichePub shows nothing.
	 */
	private Publicite pub;

	/**
	 * @param idSport
	 *            sport du match ; seul le football a des statistiques, leurs libelles n'en
	 *            dependent pas.
	 */
	public ListeStatsAdapter(int idSport, Context context, ArrayList<Integer> groups, ArrayList<ArrayList<Data>> children, Publicite pub) {
		// Les listes de l'appelant sont gardees, addItem et clear les modifient.
		super(context, groups, children);
		this.pub = pub;
		this.imageDownloader = new ImageDownloader(context);
	}

	@Override
	protected int getType(Data data) {
		return data.getTypeData();
	}

	@Override
	protected int getLibelleType(int type) {
		switch (type) {
		case Constants.Stats.stats:
			return R.string.stats;
		case Constants.Stats.forme:
			return R.string.forme;
		case Constants.Stats.historique:
			return R.string.historique;
		default:
			return 0;
		}
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Each item is cast to the class matching its typeData, so a Data whose type does not
		// match its class makes the cast throw.
		Data data = children.get(groupPosition).get(childPosition);

		switch (data.getTypeData()) {
		case Constants.Stats.stats:
			convertView = getStatsView((Statistique) data);
			break;
		case Constants.Stats.forme:
			convertView = getFormeView((Forme) data);
			break;
		case Constants.Stats.historique:
		// Any unknown type falls through to this branch and is treated as an Historique.
		default:
			Historique histo = (Historique) data;
			if (histo.getEquipe1() == null || histo.getEquipe2() == null) {
				convertView = layoutInflater.inflate(R.layout.row_pub_stats, null);
				affichePub((ImageView) convertView.findViewById(R.id.pubStats));
			} else {
				convertView = getHistoriqueView(histo);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Une ligne par statistique : equipe 1, libelle, equipe 2.
	 */
	private View getStatsView(Statistique stats) {
		// All statistic lines go into one LinearLayout inside a single child view, so the whole
		// table is one child of its group.
		View view = layoutInflater.inflate(R.layout.row_stats, null);
		LinearLayout liste = (LinearLayout) view.findViewById(R.id.listeStats);
		StatistiqueEquipe e1 = stats.getEquipe1();
		StatistiqueEquipe e2 = stats.getEquipe2();

		// The order of these calls is the order of the lines on screen, team 1's value on the left
		// and team 2's on the right.
		ajouteLigne(liste, e1.getBut(), R.string.stat_buts, e2.getBut());
		ajouteLigne(liste, e1.getTirs(), R.string.stat_tirs, e2.getTirs());
		ajouteLigne(liste, e1.getTirsCadres(), R.string.stat_tirs_cadres, e2.getTirsCadres());
		ajouteLigne(liste, e1.getTirsNonCadres(), R.string.stat_tirs_non_cadres, e2.getTirsNonCadres());
		ajouteLigne(liste, e1.getCorners(), R.string.stat_corners, e2.getCorners());
		ajouteLigne(liste, e1.getHorsJeu(), R.string.stat_hors_jeu, e2.getHorsJeu());
		ajouteLigne(liste, e1.getCJ(), R.string.stat_cartons_jaunes, e2.getCJ());
		ajouteLigne(liste, e1.getCR(), R.string.stat_cartons_rouges, e2.getCR());
		return view;
	}

	private void ajouteLigne(LinearLayout liste, String valeurE1, int libelle, String valeurE2) {
		// The line is inflated without a parent, so it gets its layout params from addView's
		// defaults rather than from its XML root.
		View ligne = layoutInflater.inflate(R.layout.row_stat_ligne, null);
		((TextView) ligne.findViewById(R.id.statE1)).setText(valeurE1);
		((TextView) ligne.findViewById(R.id.statLibelle)).setText(context.getString(libelle));
		((TextView) ligne.findViewById(R.id.statE2)).setText(valeurE2);
		liste.addView(ligne);
	}

	private View getFormeView(Forme forme) {
		View view = layoutInflater.inflate(R.layout.row_forme, null);
		((TextView) view.findViewById(R.id.formeNomE1)).setText(forme.getNomEquipe1());
		((TextView) view.findViewById(R.id.formeE1)).setText(forme.getFormeEquipe1());
		((TextView) view.findViewById(R.id.formeNomE2)).setText(forme.getNomEquipe2());
		((TextView) view.findViewById(R.id.formeE2)).setText(forme.getFormeEquipe2());
		// The ad image appears only when the Forme asks for it; otherwise it keeps the layout's
		// visibility.
		if (forme.isPubVisible())
			affichePub((ImageView) view.findViewById(R.id.pubStats));
		return view;
	}

	/**
	 * Le vainqueur (d'apres le premier score) est en gras.
	 */
	private View getHistoriqueView(Historique histo) {
		View view = layoutInflater.inflate(R.layout.row_historique, null);
		TextView equipe1 = (TextView) view.findViewById(R.id.histoE1);
		TextView equipe2 = (TextView) view.findViewById(R.id.histoE2);

		((TextView) view.findViewById(R.id.histoDate)).setText(histo.getDateDebut() + " - " + histo.getLibelleChampionnat());
		equipe1.setText(histo.getEquipe1().getNom());
		equipe2.setText(histo.getEquipe2().getNom());

		// Only the first score counts. For example, 3 - 1 puts team 1 in bold and 2 - 2 leaves
		// both plain. With no score, the score view and both team styles stay as the layout
		// defines them.
		if (histo.getScore().size() > 0) {
			Score score = histo.getScore().get(0);
			((TextView) view.findViewById(R.id.histoScore)).setText(score.getScoreJ1() + " - " + score.getScoreJ2());
			if (score.getScoreJ1() > score.getScoreJ2())
				equipe1.setTextAppearance(context, R.style.textNoirGras);
			else if (score.getScoreJ2() > score.getScoreJ1())
				equipe2.setTextAppearance(context, R.style.textNoirGras);
		}
		return view;
	}

	/**
	 * Montre la publicite du match, quand il en a une ; un clic ouvre sa page.
	 */
	private void affichePub(ImageView image) {
		if (pub == null)
			return;
		// The image is made visible before loading starts, so the view takes its space even while
		// the ad is still loading.
		image.setVisibility(View.VISIBLE);
		imageDownloader.DisplayImage(pub.getUrlImage(), context, image, R.drawable.vide, Constants.TypeImages.Pub);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// pub is read when the click happens, so the page opened is that of the Publicite
				// held then.
				i.setData(Uri.parse(pub.getUrlWeb()));
				context.startActivity(i);
			}
		});
	}
}

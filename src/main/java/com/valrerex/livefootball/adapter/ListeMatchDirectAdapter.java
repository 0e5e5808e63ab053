/*
 * Fills an expandable list with live matches grouped by championship id. The groupe list holds one
 * championship id per group, and children holds that group's matches at the same index; addItem
 * builds both, and the setters replace them. The list widget reads sizes from getGroupCount and
 * getChildrenCount and rows from getGroupView and getChildView, and each call inflates a fresh
 * layout. Match rows and championship headers carry a star whose click calls
 * C2DMReceiver.notifAction. Only when that returns true does the click change the favourites
 * helper, the Match flag and the star state, and every click then reloads the favourites cache.
 */
package com.valrerex.livefootball.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.CustomActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter presentant la liste des matchs en direct
 */
public class ListeMatchDirectAdapter extends MyExpandableListAdapter<Match> {
	/**
	 * Activity used for inflating rows, opening a match sheet, reaching the favourites helper and
	 * showing toasts.
	 */
	private CustomActivity context;
	/**
	 * One championship id per group, kept free of duplicates by addItem; index i here pairs with
	 * children.get(i).
	 */
	private ArrayList<Long> groupe;
	/**
	 * Matches of each group, in the same order as groupe; a header reads its labels from the first
	 * match of its list.
	 */
	private ArrayList<ArrayList<Match>> children;
	private LayoutInflater layoutInflater;
	private Sport sport;
	private ImageDownloader imageLoader;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ArrayList<Long> getGroupe() {
		return this.groupe;
	}

	/**
	 * The new list must keep the same length and order as children, since both are read by the
	 * same group position.
	 */
	public void setGroupe(ArrayList<Long> groupe) {
		this.groupe = groupe;
	}

	public void setChildren(ArrayList<ArrayList<Match>> children) {
		this.children = children;
	}

	/**
	 * Adapter utilisee pour la liste des matchs en direct
	 * 
	 * @param context
	 *            contexte ou placé cet adapter
	 * @param group
	 *            Array de Long des id groupe (on utilise l'id du championnat)
	 * @param children
	 *            Array de Array de match
	 * @param sport
	 *            classe Sport du sport en cours
	 */
	public ListeMatchDirectAdapter(CustomActivity context,
			ArrayList<Long> group, ArrayList<ArrayList<Match>> children,
			Sport sport) {
		super();
		this.context = context;
		this.groupe = group;
		this.children = children;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.sport = sport;
		// The downloader gets the application context rather than the activity; it fetches flags
		// not bundled as drawables.
		this.imageLoader = new ImageDownloader(context.getApplicationContext());
	}

	/**
	 * Ajout un item
	 * 
	 * @param item
	 *            match à ajouter
	 */
	@Override
	public void addItem(Match item) {

		// On teste si l'id de celui-ci existe dans la liste si ce n'est pas le
		// cas on l'ajoute
		if (!this.groupe.contains(item.getIdChampionnat())) {
			// New ids are appended, so groups appear in the order their championship is first met.
			this.groupe.add(item.getIdChampionnat());
		}

		// Ici on teste si on peut ajouter le match à un groupe
		int i = this.groupe.indexOf(item.getIdChampionnat());
		// A new inner list is added only when i is past the end of children, which assumes
		// children already has a list for each earlier group. Example: groupe [7] and a match of
		// championship 9 give groupe [7, 9] and i = 1; children has size 1 < 2, so a list is
		// appended and the match goes into it.
		if (children.size() < i + 1)
			children.add(new ArrayList<Match>());

		children.get(i).add(item);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the position inside its group, so ids repeat across groups.
		return childPosition;
	}

	public static class ViewHolder {
		TextView equipe1;
		TextView equipe2;
		TextView scoreJ1;
		TextView scoreJ2;
		TextView temps;
		TextView scoreTiret;
		ImageView favoris;
	}

	public static class ViewHolderGroup {
		TextView tv;
		ImageView drapeau;
		TextView nomGroup;
		ImageView favoris;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder tamponMatch;
		tamponMatch = new ViewHolder();

		View v = this.layoutInflater.inflate(R.layout.list_item_match_foot,
				null);
		tamponMatch.temps = (TextView) v.findViewById(R.id.Temps);
		tamponMatch.equipe1 = (TextView) v.findViewById(R.id.EquipeA);
		tamponMatch.scoreJ1 = (TextView) v.findViewById(R.id.ScoreJ1);
		tamponMatch.scoreJ2 = (TextView) v.findViewById(R.id.ScoreJ2);
		tamponMatch.scoreTiret = (TextView) v.findViewById(R.id.ScoreTiret);
		tamponMatch.equipe2 = (TextView) v.findViewById(R.id.EquipeB);
		tamponMatch.favoris = (ImageView) v.findViewById(R.id.Button01);

		// Final so both click listeners below capture this row's match.
		final Match match = (Match) this.getChild(groupPosition, childPosition);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Next", "onClick");
				ListeMatchDirectAdapter.this.context
						.startFicheMatchActivity(match);
			}
		});

		tamponMatch.favoris.setVisibility(View.VISIBLE);
		// The star's selected state mirrors the match flag, and the click handler reads that state
		// to choose between adding and removing.
		tamponMatch.favoris.setSelected(match.isFavorites());
		tamponMatch.favoris.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On ajoute un favoris
				if (!v.isSelected()) {
					if (C2DMReceiver.notifAction(context, "sm",
							ListeMatchDirectAdapter.this.sport.id, "mid",
							Long.toString(match.getId()))) {
						// On l'ajoute aux favoris
						context.application.getDataFavoritesHelper()
								.addMatchFavoris(
										Long.toString(match.getId()),
										match.getDebut().getTime(),
										match.getEquipe1().getNom(),
										match.getEquipe2().getNom(),
										ListeMatchDirectAdapter.this.sport.id);
						// The flag and the star change only after notifAction succeeds; on failure
						// a toast is shown and both stay as they were.
						match.setFavorites(true);
						v.setSelected(true);
					} else {
						Toast.makeText(context,
								context.getString(R.string.erreur_actualisation),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (C2DMReceiver.notifAction(context, "um",
							ListeMatchDirectAdapter.this.sport.id, "mid",
							Long.toString(match.getId()))) {
						// On l'enleve des favoris
						context.application.getDataFavoritesHelper()
								.deleteMatchFavoris(match.getId());
						match.setFavorites(false);
						v.setSelected(false);
					} else {
						Toast.makeText(context,
								context.getString(R.string.erreur_actualisation),
								Toast.LENGTH_SHORT).show();
					}
				}
				// The favourites cache is reloaded after every click, whether the request
				// succeeded or not.
				Cache.cacheValreRex.loadMyFavorites(
						ListeMatchDirectAdapter.this.context.application,
						ListeMatchDirectAdapter.this.sport);
				v.invalidate();
			}
		});
		tamponMatch.favoris.invalidate();

		// Modification du texte
		if (match.getEquipe1().getNom().length() > 17) {
			tamponMatch.equipe1.setText(match.getEquipe1().getNom()
					.substring(0, 14)
					+ "...");
		} else {
			tamponMatch.equipe1.setText(match.getEquipe1().getNom());
		}
		if (match.getEquipe2().getNom().length() > 17) {
			tamponMatch.equipe2.setText(match.getEquipe2().getNom()
					.substring(0, 14)
					+ "...");
		} else {
			tamponMatch.equipe2.setText(match.getEquipe2().getNom());
		}

		// Only the first score entry is read; its new-score flag switches both numbers and the
		// dash to the highlighted style.
		if (match.getScore() != null && match.getScore().size() > 0
				&& match.getScore().get(0).isNouveauScore()) {
			tamponMatch.scoreJ1.setTextAppearance(context,
					R.style.scoreHighlighted);
			tamponMatch.scoreJ2.setTextAppearance(context,
					R.style.scoreHighlighted);
			tamponMatch.scoreTiret.setTextAppearance(context,
					R.style.scoreHighlighted);
		}
		// With a null or empty score list, the score views keep the text from the layout.
		if (match.getScore() != null && match.getScore().size() > 0) {
			tamponMatch.scoreJ1.setText(Integer.toString(match.getScore()
					.get(0).getScoreJ1()));
			tamponMatch.scoreJ2.setText(Integer.toString(match.getScore()
					.get(0).getScoreJ2()));
		}
		// A new formatter is made per row; it shows only the hour and minutes of the start time.
		DateFormat formatter = new SimpleDateFormat("HH:mm");
		// Etat du match : 1 = a venir, 2 = en cours, 3 = termine
		switch (match.getEtat()) {
		// Only states 1 to 3 set the time; any other value leaves the layout's text in place.
		case 1:
			tamponMatch.temps.setText(formatter.format(match.getDebut()));
			break;
		// A running match shows its elapsed time in the textVertGras style, and a finished one
		// shows it in the default style.
		case 2:
			tamponMatch.temps.setText(match.getTempsEcoule());
			tamponMatch.temps.setTextAppearance(context, R.style.textVertGras);
			break;
		case 3:
			tamponMatch.temps.setText(match.getTempsEcoule());
			break;
		}

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = this.layoutInflater.inflate(
				R.layout.list_entete_match_foot, null);
		ViewHolderGroup holder = new ViewHolderGroup();
		// On memorise en mémoire nos element graphiques.
		holder.favoris = (ImageView) v.findViewById(R.id.Favoris);
		holder.nomGroup = (TextView) v.findViewById(R.id.textView1);
		holder.tv = (TextView) v.findViewById(R.id.list_header_title);
		holder.drapeau = (ImageView) v.findViewById(R.id.list_header_logo);

		// On stock nos elements graphique dans la vue
		v.setTag(holder);
		// On défini une image par defaut
		holder.drapeau.setImageDrawable(context.getResources().getDrawable(
				R.drawable.football));
		// Placeholder handed to the downloader, the same drawable already set on the flag.
		int defaut = R.drawable.football;

		// On peut commencer à mettre nos valeurs dans notre Vue
		holder.tv.setText(this.children.get(groupPosition).get(0)
				.getLibellePays()
				+ " : "
				+ this.children.get(groupPosition).get(0)
						.getLibelleChampionnat());
		// getIdentifier returns 0 when no drawable has that name, so a bundled flag is used when
		// one exists; otherwise the image name is passed to the downloader with the "pays/"
		// prefix.
		if (context.getResources().getIdentifier(
				this.children.get(groupPosition).get(0).getImgPays(),
				"drawable", context.getPackageName()) > 0) {
			holder.drapeau
					.setImageResource(context.getResources().getIdentifier(
							this.children.get(groupPosition).get(0)
									.getImgPays(), "drawable",
							context.getPackageName()));
		} else {
			this.imageLoader.DisplayImage(
					this.children.get(groupPosition).get(0).getImgPays(),
					this.context, holder.drapeau, defaut, "pays/");

		}
		// Final copy of the position so the star listener can reach this group's first match
		// later.
		final int groupId = groupPosition;
		holder.nomGroup.setText(this.children.get(groupPosition).get(0)
				.getNomGroup());
		// The star is shown only when the championship's cote id is non-zero; otherwise it is made
		// INVISIBLE, which keeps its space in the header.
		if (this.children.get(groupPosition).get(0).getIdCoteChampionnat() != 0) {
			holder.favoris.setVisibility(View.VISIBLE);
			holder.favoris
					.setSelected(this.children.get(groupPosition).get(0)
							.isFavoritesChampionnat());
			holder.favoris.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On ajoute un favoris
					if (!v.isSelected()) {
						// Championship favourites are stored on the first match of the group only,
						// and are keyed by the cote id rather than by the group's championship id.
						if (C2DMReceiver.notifAction(
								context,
								"sc",
								ListeMatchDirectAdapter.this.sport.id,
								"cid",
								Long.toString(children.get(groupId).get(0)
										.getIdCoteChampionnat()))) {
							// On l'ajoute aux favoris
							context.application
									.getDataFavoritesHelper()
									.addFavoris(
											Long.toString(children.get(groupId)
													.get(0)
													.getIdCoteChampionnat()),
											Integer.toString(Constants.TypeFavoris.championnat),
											0L,
											children.get(groupId).get(0)
													.getLibellePays()
													+ " - "
													+ children.get(groupId)
															.get(0)
															.getLibelleChampionnat(),
											ListeMatchDirectAdapter.this.sport.id);
							// Stored with the championship favourite type, a 0L time and a
							// "country - championship" label, then the flag on the first match and
							// the star are set.
							children.get(groupId).get(0)
									.setFavoritesChampionnat(true);
							v.setSelected(true);
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (C2DMReceiver.notifAction(context, "uc",
								ListeMatchDirectAdapter.this.sport.id, "cid",
								Long.toString(children.get(groupId).get(0)
										.getIdCoteChampionnat()))) {
							// On l'enleve des favoris
							context.application
									.getDataFavoritesHelper()
									.deleteFavoris(
											children
													.get(groupId).get(0)
													.getIdCoteChampionnat());
							// As with matches, the flag and the star change only when notifAction
							// succeeds; otherwise a toast is shown.
							children.get(groupId).get(0)
									.setFavoritesChampionnat(false);
							v.setSelected(false);
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}
					}
					// Reloaded after every header star click, as for match rows.
					Cache.cacheValreRex.loadMyFavorites(
							ListeMatchDirectAdapter.this.context.application,
							ListeMatchDirectAdapter.this.sport);
					v.invalidate();
				}
			});
			holder.favoris.invalidate();
		} else {
			holder.favoris.setVisibility(View.INVISIBLE);
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they stay stable only while groupe and children are not reordered.
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void clear() {
		// Both lists are emptied together, so group indexes stay aligned for the next addItem
		// calls.
		this.groupe.clear();
		this.children.clear();

	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}
}

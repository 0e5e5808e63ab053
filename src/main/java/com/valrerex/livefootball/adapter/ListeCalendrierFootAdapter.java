/*
 * Supplies an expandable list of football matches grouped by championship id. `groupe` holds one
 * championship id per group, and `children` holds, at the same index, that group's rows. When rows
 * are added through addItem or replaceChildrenForGroup, the first row is a header Match with id
 * -1. getChildView draws that header row as a clickable navigation line that hands the group back
 * to the activity's loadCalendar, and draws every other row as a match line; getGroupView draws
 * the championship title and favorite toggle from the group's row 0. Every favorite toggle calls
 * C2DMReceiver.notifAction first and changes local state only if it returns true, so both lists
 * must stay index-aligned.
 */
package com.valrerex.livefootball.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.ClassementTabActivity;
import com.valrerex.livefootball.FicheMatchActivity;
import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.Score;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListeCalendrierFootAdapter extends ListeCalendrierAdapter {

	/**
	 * Clase contenant les éléments graphique d'un match des heures du jour
	 * 
	 */
	public static class ViewHolderMatch {
		TextView equipe1;
		TextView equipe2;
		TextView scoreJ1;
		TextView scoreJ2;
		ImageView favoris;
		ImageView drapeau;
	}

	public static class ViewHolderGroup {
		TextView tv;
		ImageView favoris;
		ImageView drapeau;
	}

	/**
	 * Championship ids in group order; a group's position here is the index of its rows in
	 * `children`, and addItem never adds the same id twice.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Rows per group, index-aligned with `groupe`; rows built by addItem or
	 * replaceChildrenForGroup start with a header Match whose id is -1.
	 */
	private ArrayList<ArrayList<Match>> children;
	private ClassementTabActivity context;
	private FootEnDirect application;
	private ImageDownloader imageLoader;
	private LayoutInflater layoutInflater;
	/**
	 * One image path shown as the flag on every group header, whatever the group's own country.
	 */
	private String imgPays;

	/**
	 * Fixed to FOOTBALL by the constructor and sent with every notifAction call and favorite
	 * write.
	 */
	private int idSport;

	/**
	 * Constructeur de la classe
	 * 
	 * @param context
	 *            Activity de l'apllication
	 * @param groupe
	 *            Liste des groupes
	 * @param children
	 *            Liste des enfants
	 */
	public ListeCalendrierFootAdapter(ClassementTabActivity context,
			FootEnDirect application, ArrayList<Long> groupe,
			ArrayList<ArrayList<Match>> children, String imgPays) {
		super();
		this.context = context;
		this.application = application;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groupe;
		this.children = children;
		this.imgPays = imgPays;
		idSport = Constants.SportID.FOOTBALL;

		// Built on the application context rather than the activity; used only by getGroupView to
		// load `imgPays`.
		imageLoader = new ImageDownloader(context.getApplicationContext());
	}

	/**
	 * @see android.widget.ExpandableListAdapter#areAllItemsEnabled()
	 */
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Ajouter un matchs a la liste des enfants heures du jour
	 * 
	 * @param match
	 *            Un match du jour
	 * 
	 */
	public void addItem(Match match) {
		// contains and indexOf compare the boxed Long ids with equals, so the same championship id
		// always resolves to the same group.
		if (!groupe.contains(match.getIdChampionnat()))
			groupe.add(match.getIdChampionnat());

		int index = groupe.indexOf(match.getIdChampionnat());
		
		// True only for an id just appended: with 2 groups and 2 row lists, a new id gets index 2,
		// and 2 < 3 appends a third list seeded with a header.
		if(children.size() < index + 1) {
			// The header copies the championship-level fields of the first match seen for this
			// group; id -1 is what getChildView uses to draw it as a header.
			Match headerNavigation = new Match();
			headerNavigation.setId(-1);
			headerNavigation.setNomGroup(match.getNomGroup());
			headerNavigation.setLibelleChampionnat(match.getLibelleChampionnat());
			headerNavigation.setLibellePays(match.getLibellePays());
			headerNavigation.setIdChampionnat(match.getIdChampionnat());
			headerNavigation.setJournee(match.getJournee());
			headerNavigation.setImgPays(match.getImgPays());
			headerNavigation.setIdCoteChampionnat(match.getIdCoteChampionnat());
			headerNavigation.setFavoritesChampionnat(match.isFavoritesChampionnat());
			headerNavigation.setFavorites(match.isFavorites());
			headerNavigation.setJourneeMax(match.getJourneeMax());
			headerNavigation.setDateJournee(match.getDateJournee());
			headerNavigation.setNBA(match.isNBA());
			headerNavigation.setNBAParams(match.getNBAParams());

			children.add(new ArrayList<Match>());
			children.get(index).add(headerNavigation);
		}
		
		// Matches go after the header, so a group holding n matches reports n+1 children.
		children.get(index).add(match);
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
	 *      android.view.View, android.view.ViewGroup)
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View rowView, ViewGroup parent) {
		ViewHolderMatch holder;
		View view;
		final Match match = (Match) getChild(groupPosition, childPosition);

		// Same object as `match`; an id of -1 selects the header layout, any other id the match
		// layout.
		long idMatch = children.get(groupPosition).get(childPosition).getId();
		
		if (idMatch != -1) {

			view = layoutInflater.inflate(
					R.layout.list_item_match_calendrier, null);
			holder = new ViewHolderMatch();
			holder.equipe1 = (TextView) view.findViewById(R.id.EquipeA);
			holder.scoreJ1 = (TextView) view.findViewById(R.id.ScoreJ1);
			holder.scoreJ2 = (TextView) view.findViewById(R.id.ScoreJ2);
			holder.equipe2 = (TextView) view.findViewById(R.id.EquipeB);
			holder.favoris = (ImageView) view.findViewById(R.id.Button01);
			holder.drapeau = (ImageView) view
					.findViewById(R.id.list_header_logo);

			// The favorite button shows only when getEtat() is below 3; otherwise it is INVISIBLE,
			// so the row keeps its space.
			if (match.getEtat() < 3) {
				holder.favoris.setVisibility(View.VISIBLE);
				
				holder.favoris.setSelected(match.isFavorites());
				holder.favoris.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The button's selected state mirrors the match's favorite flag:
						// unselected means subscribe and store, selected means unsubscribe and
						// delete.
						if (!v.isSelected()) {
							// The local favorite, the Match flag and the button change only when
							// notifAction returns true; on false a toast is shown and nothing else
							// changes.
							if (C2DMReceiver.notifAction(context, "sm",
									idSport, "mid", Long.toString(match.getId()))) {
								application.getDataFavoritesHelper()
										.addMatchFavoris(Long.toString(match.getId()),
												match.getDebut().getTime(),
												match.getEquipe1().getNom(),
												match.getEquipe2().getNom(),
												idSport);
								match.setFavorites(true);
								v.setSelected(true);
								
							} else {
								Toast.makeText(context,
										context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
							}

						} else {
							if (C2DMReceiver.notifAction(context, "um",
									idSport, "mid", Long.toString(match.getId()))) {
								application.getDataFavoritesHelper()
										.deleteMatchFavoris(match.getId());
								match.setFavorites(false);
								v.setSelected(false);
							} else {
								Toast.makeText(context,
										context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
							}
						}
						// Runs after both branches, including the failed ones, so the cached
						// favorites are reloaded on every click.
						Cache.cacheValreRex
						.loadMyFavorites(application, Cache.cacheValreRex.football);

						v.invalidate();

					}
				});
				holder.favoris.invalidate();
			} else {
				holder.favoris.setVisibility(View.INVISIBLE);
			}
			

			// Names longer than 20 characters are cut: a 25-character name shows its first 20
			// characters plus "...", 23 in all; names of 20 or fewer show as is.
			if (match.getEquipe1().getNom().length() > 20)
				holder.equipe1.setText(match.getEquipe1().getNom()
						.substring(0, 20)
						+ "...");
			else
				holder.equipe1.setText(match.getEquipe1().getNom());

			if (match.getEquipe2().getNom().length() > 20)
				holder.equipe2.setText(match.getEquipe2().getNom()
						.substring(0, 20)
						+ "...");
			else
				holder.equipe2.setText(match.getEquipe2().getNom());

			// Only the first Score entry is shown; with a null or empty list the score views keep
			// whatever text the layout gives them.
			if (match.getScore() != null && match.getScore().size() > 0) {
				holder.scoreJ1.setText(Integer.toString(match.getScore().get(0)
						.getScoreJ1()));
				holder.scoreJ2.setText(Integer.toString(match.getScore().get(0)
						.getScoreJ2()));
			}
			
			// Opens the match sheet, passing the sport id and the whole Match as extras.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FicheMatchActivity.class);
					intent.putExtra("sport", idSport);
					intent.putExtra("match", match);
					context.startActivity(intent);
				}
			});

		} else {
			// Final copies of the positions for the listener below.
			final int groupeId = groupPosition;
			final int childId = childPosition;

			view = layoutInflater.inflate(
					R.layout.calendrier_header, null);
			TextView tv = (TextView) view.findViewById(R.id.textView1);

			
			// Shows the header as "nomGroup (dateJournee)".
			tv.setText(children.get(groupPosition).get(childPosition)
					.getNomGroup() + " (" + children.get(groupPosition).get(childPosition)
					.getDateJournee() + ")");
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Reads the row at click time, so after replaceChildrenForGroup the activity
					// receives the header now stored in that slot.
					context.loadCalendar(groupeId, children.get(groupeId).get(childId));
				}
			});

		}

		
		return view;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	public int getGroupCount() {
		return groupe.size();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
	 *      android.view.View, android.view.ViewGroup)
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View rowView, ViewGroup parent) {

		final int groupId = groupPosition;

		View view;
		ViewHolderGroup holder;

		// A new row and holder are inflated on every call; rowView is not reused.
		view = layoutInflater.inflate(R.layout.list_entete_match_foot, null);
		holder = new ViewHolderGroup();
		holder.favoris = (ImageView) view.findViewById(R.id.Favoris);
		holder.tv = (TextView) view.findViewById(R.id.list_header_title);
		holder.drapeau = (ImageView) view.findViewById(R.id.list_header_logo);
		imageLoader.DisplayImage(imgPays, context, holder.drapeau,
				R.drawable.football_item, "pays/");
		view.setTag(holder);

		// Consomme le clic pour que l'en-tête ne replie pas le groupe
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		
		// A group with no rows leaves the title and button as the layout defines them.
		if (children.get(groupPosition).size() > 0) {
			holder.tv.setText(children.get(groupPosition).get(0)
					.getLibelleChampionnat());
			// A zero value for getIdCoteChampionnat hides the championship favorite button.
			if (children.get(groupPosition).get(0).getIdCoteChampionnat() != 0) {
				holder.favoris.setVisibility(View.VISIBLE);
				holder.favoris.setSelected(children.get(groupPosition).get(0)
						.isFavoritesChampionnat());
				holder.favoris.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!v.isSelected()) {
							if (C2DMReceiver.notifAction(context, "sc",
									idSport, "cid", Long.toString(children.get(
											groupId).get(0)
											.getIdCoteChampionnat()))) {
								// The stored label is the country, " - ", then the championship
								// name up to its first "-": "Ligue 1 - Phase A" gives "France -
								// Ligue 1 ", trailing space kept.
								application
										.getDataFavoritesHelper()
										.addFavoris(
												Long.toString(children.get(groupId).get(0)
														.getIdCoteChampionnat()),
												Integer.toString(Constants.TypeFavoris.championnat),
												0L,
												children.get(groupId).get(0).getLibellePays()
														+ " - "
														+ children.get(groupId)
																.get(0)
																.getLibelleChampionnat()
																.split("-")[0],
												idSport);
								children.get(groupId).get(0).setFavoritesChampionnat(true);
								v.setSelected(true);
							} else {
								Toast.makeText(context,
										context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
							}

							
						} else {
							if (C2DMReceiver.notifAction(context, "uc",
									idSport, "cid", Long.toString(children.get(
											groupId).get(0)
											.getIdCoteChampionnat()))) {
								application.getDataFavoritesHelper()
										.deleteFavoris(
												children
																.get(groupId)
																.get(0)
																.getIdCoteChampionnat());
								children.get(groupId).get(0).setFavoritesChampionnat(false);
								v.setSelected(false);
							} else {
								Toast.makeText(context,
										context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
							}

							
						}
						Cache.cacheValreRex
						.loadMyFavorites(application, Cache.cacheValreRex.football);
						v.invalidate();
						// Re-syncs every group's championship flag from the cache and redraws, so
						// other groups sharing the same id show the new state.
						notifyData();
					}
				});
			} else {
				holder.favoris.setVisibility(View.INVISIBLE);
			}
			holder.favoris.invalidate();
		}

		return view;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * @param groupPosition
	 *            La position de l'element collaspsé
	 */
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * @param groupPosition
	 *            La position de l'element déplié
	 */
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Vider complétement la liste
	 * 
	 */
	public void clear() {
		// Empties the lists in place; they are the same objects the constructor received and
		// getGroupe returns, so those holders see them empty too.
		groupe.clear();
		children.clear();
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}

	public ArrayList<Match> getChildren(int groupePosition) {
		return children.get(groupePosition);
	}

	/**
	 * Notifer un changement d'état de la liste
	 * 
	 */
	protected void notifyData() {
		// Only row 0 of each group is updated, which is the header for groups built by addItem or
		// replaceChildrenForGroup.
		for (int i = 0; i < children.size(); i++) {
			
			if (children.get(i).isEmpty())
				continue;

			Match match = children.get(i).get(0);
			
			// The flag follows the cache after loadMyFavorites, not the value it had before.
			if (Cache.cacheValreRex.containsChampionnatFavoris(
					match.getIdCoteChampionnat(), Cache.cacheValreRex.football))
				match.setFavoritesChampionnat(true);
			else
				match.setFavoritesChampionnat(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	/**
	 * Replacing this without also calling setChildren with a matching list breaks the index
	 * alignment every getter relies on.
	 */
	public void setGroupe(ArrayList<Long> groupe) {
		this.groupe = groupe;
	}

	public void setChildren(ArrayList<ArrayList<Match>> children) {
		this.children = children;
	}

	/**
	 * groupeId must be an existing index; an empty list leaves the group with zero rows, so
	 * getGroupView shows no title for it.
	 */
	public void replaceChildrenForGroup(int groupeId, ArrayList<Match> listeMatchCalendrier) {
		children.get(groupeId).clear();
		
		if(listeMatchCalendrier.size() > 0) {
			Match headerNavigation = new Match();
			headerNavigation.setId(-1);
			headerNavigation.setNomGroup(listeMatchCalendrier.get(0).getNomGroup());
			headerNavigation.setImgPays(listeMatchCalendrier.get(0).getImgPays());
			headerNavigation.setLibellePays(listeMatchCalendrier.get(0).getLibellePays());
			headerNavigation.setLibelleChampionnat(listeMatchCalendrier.get(0).getLibelleChampionnat());
			headerNavigation.setIdChampionnat(listeMatchCalendrier.get(0).getIdChampionnat());
			headerNavigation.setIdCoteChampionnat(listeMatchCalendrier.get(0).getIdCoteChampionnat());
			headerNavigation.setFavoritesChampionnat(listeMatchCalendrier.get(0).isFavoritesChampionnat());
			headerNavigation.setFavorites(listeMatchCalendrier.get(0).isFavorites());
			headerNavigation.setJournee(listeMatchCalendrier.get(0).getJournee());
			headerNavigation.setJourneeMax(listeMatchCalendrier.get(0).getJourneeMax());
			headerNavigation.setDateJournee(listeMatchCalendrier.get(0).getDateJournee());
			headerNavigation.setNBA(listeMatchCalendrier.get(0).isNBA());
			headerNavigation.setNBAParams(listeMatchCalendrier.get(0).getNBAParams());

			children.get(groupeId).add(headerNavigation);
			// addAll copies the elements into this group's list, so the group ends with the header
			// plus all given matches, e.g. 1 + 8 = 9 rows.
			children.get(groupeId).addAll(listeMatchCalendrier);
		}
	}
}

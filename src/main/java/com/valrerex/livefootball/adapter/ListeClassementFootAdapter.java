/*
 * Backs an expandable standings table in which each group is one championship and each child row
 * is one team. addItem sorts teams into two parallel lists: groupe holds each distinct
 * championship id, and children holds that championship's teams at the same index. getChildView
 * works out the row figures from typeClassement, and getGroupView builds the championship header
 * from the group's first team. Each favourite star works the same way. It calls
 * C2DMReceiver.notifAction first, and only when that returns true does it update the favourites
 * helper, the entity flag and the star. It then reloads the football favourites cache and
 * refreshes the list.
 */
package com.valrerex.livefootball.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.ClassementTabActivity;
import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Equipe;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListeClassementFootAdapter extends MyExpandableListAdapter<Equipe> {
	private FootEnDirect application;
	private ImageDownloader imageLoader;
	/**
	 * Holds the teams of group i at index i. It must stay the same length as groupe and in the
	 * same order, because every getter indexes both lists with the same groupPosition.
	 */
	private ArrayList<ArrayList<Equipe>>children;
	/**
	 * Distinct championship ids, kept in the order they first reach addItem.
	 */
	private ArrayList<Long> groupe;
	private LayoutInflater layoutInflater;
	private ClassementTabActivity context;
	/**
	 * Compared against the Constants.Classement values in getChildView. A value matching none of
	 * them leaves every figure in the row at 0.
	 */
	private int typeClassement;
	/**
	 * Set to football in the constructor and sent with every favourite subscribe, unsubscribe and
	 * local record.
	 */
	private int idSport;
	private String libellePays;
	/**
	 * A single country image that getGroupView shows on every group header.
	 */
	private String imgPays;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * @return the typeClassement
	 */
	public int getTypeClassement() {
		return typeClassement;
	}

	/**
	 * @param typeClassement
	 *            the typeClassement to set
	 */
	public void setTypeClassement(int typeClassement) {
		this.typeClassement = typeClassement;
	}

	/**
	 * @return the groupe
	 */
	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	/**
	 * getChildView builds a new holder on each call and stores it as the row view's tag.
	 */
	public static class ViewHolder {
		TextView numero;
		TextView equipe;
		TextView points;
		TextView joues;
		TextView gagnes;
		TextView nulles;
		TextView perdus;
		TextView diff;
		ImageView favoris;
		
	}
	
	/**
	 * Keeps the given lists themselves rather than copies, so addItem and clear also change the
	 * caller's groups and children lists.
	 */
	public ListeClassementFootAdapter(ClassementTabActivity context,
			FootEnDirect application,
			ArrayList<Long> groups, ArrayList<ArrayList<Equipe>> children,
			String imgPays, String libellePays, int typeClassement) {
		super();
		this.context = context;
		this.libellePays=libellePays;
		this.application=application;
		this.imgPays=imgPays;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groups;
		this.typeClassement = typeClassement;
		this.children = children;
		this.idSport=Constants.SportID.FOOTBALL;
		
		imageLoader=new ImageDownloader(context.getApplicationContext());
	}

	/**
	 * Suppose teams arrive with championship ids 7, 9, 7. groupe becomes [7, 9] and children
	 * becomes [[first, third], [second]]. A new inner list is added only when children is shorter
	 * than index + 1, so this works only while the two lists are aligned.
	 */
	@Override
	public void addItem(Equipe equipe) {
		if (!groupe.contains(equipe.getIdChampionnat())) {
			groupe.add(equipe.getIdChampionnat());
		}
		int index = groupe.indexOf(equipe.getIdChampionnat());
		if (children.size() < index + 1) {
			children.add(new ArrayList<Equipe>());
		}
		children.get(index).add(equipe);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.list_item_classement_foot,
				null);

		ViewHolder holder = new ViewHolder();
		holder.numero=(TextView) view.findViewById(R.id.Numero); 
		holder.equipe = (TextView) view.findViewById(R.id.EquipeA);
		holder.points = (TextView) view.findViewById(R.id.Points);
		holder.joues = (TextView) view.findViewById(R.id.Joues);
		holder.gagnes = (TextView) view.findViewById(R.id.Gagnes);
		holder.nulles = (TextView) view.findViewById(R.id.Nulles);
		holder.perdus = (TextView) view.findViewById(R.id.Perdus);
		holder.diff = (TextView) view.findViewById(R.id.Diff);
		holder.favoris = (ImageView) view.findViewById(R.id.Button01);
		
		view.setTag(holder);
		// Names longer than 17 characters are cut to their first 14 characters plus "...". A
		// 20-character name therefore shows as 17 characters, and a 17-character name is shown
		// whole.
		if(children.get(groupPosition).get(childPosition).getNom().length()>17){
			holder.equipe.setText(new StringBuilder(children.get(groupPosition).get(childPosition).getNom().substring(0, 14))
			.append("...").toString());
		}else{
			holder.equipe.setText(children.get(groupPosition).get(childPosition).getNom());
		}
		// The rank is the row's position plus one, so it follows the order in which teams were
		// added, not their points.
		holder.numero.setText(Integer.toString((childPosition+1)));

		int points = 0;
		int j = 0;
		int g = 0;
		int n = 0;
		int p = 0;
		int diff = 0;

		// 1000: overall, 1010: home, 1020: away, 1030: form (last 6 games)
		if (getTypeClassement() == Constants.Classement.general) {
			// Overall table: the D getters give home figures and the E getters give away figures,
			// and each stat adds the two. For example, BPD 20 + BPE 12 − BCD 8 − BCE 15 gives a
			// difference of 9. Games played comes directly from getJ.
			points = children.get(groupPosition).get(childPosition).getPoints();
			diff = children.get(groupPosition).get(childPosition).getBPD()
					+ children.get(groupPosition).get(childPosition).getBPE()
					- children.get(groupPosition).get(childPosition).getBCD()
					- children.get(groupPosition).get(childPosition).getBCE();
			g = children.get(groupPosition).get(childPosition).getVD()
					+ children.get(groupPosition).get(childPosition).getVE();
			n = children.get(groupPosition).get(childPosition).getND()
					+ children.get(groupPosition).get(childPosition).getNE();
			p = children.get(groupPosition).get(childPosition).getDD()
					+ children.get(groupPosition).get(childPosition).getDE();
			j = children.get(groupPosition).get(childPosition).getJ();
		} else if (getTypeClassement() == Constants.Classement.domicile) {
			// Home table: only the D getters are used. Games played is derived, so 5 wins + 3
			// draws + 2 losses shows 10.
			points = children.get(groupPosition).get(childPosition)
					.getPointsDom();
			diff = children.get(groupPosition).get(childPosition).getBPD()
					- children.get(groupPosition).get(childPosition).getBCD();
			g = children.get(groupPosition).get(childPosition).getVD();
			n = children.get(groupPosition).get(childPosition).getND();
			p = children.get(groupPosition).get(childPosition).getDD();
			j = g + n + p;
		} else if (getTypeClassement() == Constants.Classement.visiteur) {
			// Away table: the same calculation as the home table, using the E getters.
			points = children.get(groupPosition).get(childPosition)
					.getPointsExt();
			diff = children.get(groupPosition).get(childPosition).getBPE()
					- children.get(groupPosition).get(childPosition).getBCE();
			g = children.get(groupPosition).get(childPosition).getVE();
			n = children.get(groupPosition).get(childPosition).getNE();
			p = children.get(groupPosition).get(childPosition).getDE();
			j = g + n + p;
		} else if (getTypeClassement() == Constants.Classement.forme) {
			// Form table: points come from getPoints, while goals, wins, draws and losses come
			// from the same D getters as the home table.
			points = children.get(groupPosition).get(childPosition).getPoints();
			diff = children.get(groupPosition).get(childPosition).getBPD()
					- children.get(groupPosition).get(childPosition).getBCD();
			g = children.get(groupPosition).get(childPosition).getVD();
			n = children.get(groupPosition).get(childPosition).getND();
			p = children.get(groupPosition).get(childPosition).getDD();
			// Games played is capped at 6. For example, getJ 4 shows 4 and getJ 10 shows 6.
			if (children.get(groupPosition).get(childPosition).getJ() < 6) {
				j = children.get(groupPosition).get(childPosition).getJ();
			} else {
				j = 6;
			}
		}

		// A team gets a working star only when its idCotes is non-zero. Otherwise the star is
		// hidden and no listener is attached.
		if (children.get(groupPosition).get(childPosition).getIdCotes() != 0L) {
			holder.favoris.setSelected(children.get(groupPosition).get(childPosition)
					.isFavorites());
			holder.favoris.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An unselected star means subscribe. Nothing local changes unless
					// notifyAction returns true. On false a toast appears and the star keeps its
					// state.
					if (!v.isSelected()) {

						if (C2DMReceiver.notifAction(context, "se",
								idSport, "eid", Long
										.toString(children.get(groupPosition)
												.get(childPosition)
												.getIdCotes()))) {

							// The local favourite record stores the team's idCotes as a string,
							// the team favourite type, 0L, the team name and the sport.
							application
									.getDataFavoritesHelper()
									.addFavoris(
											Long.toString(children.get(
													groupPosition)
													.get(childPosition)
													.getIdCotes()),
											Integer.toString(Constants.TypeFavoris.equipe),
											0L, 
											children.get(groupPosition).get(childPosition).getNom(),
											idSport);

							children.get(groupPosition).get(childPosition)
									.setFavorites(true);
							v.setSelected(true);
						} else {
							Toast.makeText(context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}

					} else {

						
						if (C2DMReceiver.notifAction(context, "ue",
								idSport, "eid", Long
										.toString(children.get(groupPosition)
												.get(childPosition)
												.getIdCotes()))) {
							application
									.getDataFavoritesHelper()
									.deleteFavoris(
											children.get(groupPosition)
													.get(childPosition)
													.getIdCotes());

							children.get(groupPosition).get(childPosition)
									.setFavorites(false);
							v.setSelected(false);
						} else {
							Toast.makeText(context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}

					}
					// This runs after either branch, including a failed call. The football
					// favourites cache is reloaded, and then the list is redrawn. Because
					// getChildView builds every row again, the new row reads the entity flag set
					// above.
					Cache.cacheValreRex.loadMyFavorites(application, Cache.cacheValreRex.football);
					v.invalidate();
					ListeClassementFootAdapter.this.notifyDataSetChanged();
				}
			});
			holder.favoris.invalidate();
			
		} else {
			holder.favoris.setVisibility(View.INVISIBLE);
		}

		holder.diff.setText(Integer.toString(diff));
		holder.nulles.setText(Integer.toString(n));
		holder.perdus.setText(Integer.toString(p));
		holder.gagnes.setText(Integer.toString(g));
		holder.points.setText(Integer.toString(points));
		holder.joues.setText(Integer.toString(j));
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupe.size();
	}

	/**
	 * Renvoyer les ID
	 * 
	 * @param groupPosition
	 * @return
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The header reads everything from children.get(groupPosition).get(0), so each group needs at
	 * least one team. Groups created by addItem always receive a team in the same call.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final View view = layoutInflater.inflate(
				R.layout.list_entete_classement_foot, null);
		final TextView tv = (TextView) view.findViewById(R.id.list_header_title);
		final ImageView favoris=(ImageView) view.findViewById(R.id.Button01); 
		ImageView drapeau = (ImageView) view
				.findViewById(R.id.list_header_logo);
		tv.setText(children.get(groupPosition).get(0).getLibelleChampionnat());
		// Championship titles longer than 10 characters are drawn at 11 dip.
		if(children.get(groupPosition).get(0).getLibelleChampionnat().length()>10){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}
		imageLoader.DisplayImage(imgPays, context, drapeau, R.drawable.football_item,"pays/");
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		
		// The championship star and its state come from the group's first team. That team
		// therefore carries the championship favourite flag for the whole group.
		if (children.get(groupPosition).get(0).getIdCoteChampionnat() != 0L) {
			favoris.setVisibility(View.VISIBLE);
			favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());
			favoris.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!v.isSelected()) {
						if (C2DMReceiver.notifAction(context, "sc",
								idSport, "cid", Long
										.toString(children.get(groupPosition)
												.get(0).getIdCoteChampionnat()))) {
							// The label is libellePays, then " - ", then the championship name up
							// to its first "-". For example, "France" with "Ligue 1 - J12" gives
							// "France - Ligue 1 ".
							application
									.getDataFavoritesHelper()
									.addFavoris(
											Long.toString(children
													.get(groupPosition).get(0)
													.getIdCoteChampionnat()),
											Integer.toString(Constants.TypeFavoris.championnat),
											0L,
											libellePays + " - " + children.get(groupPosition).get(0).getLibelleChampionnat().split("-")[0],
											idSport);

							children.get(groupPosition).get(0)
									.setFavoritesChampionnat(true);
							v.setSelected(true);
						} else {
							Toast.makeText(context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						if (C2DMReceiver.notifAction(context, "uc",
								idSport, "cid", Long
										.toString(children.get(groupPosition)
												.get(0).getIdCoteChampionnat()))) {
							application.getDataFavoritesHelper()
									.deleteFavoris(
											children
													.get(groupPosition).get(0)
													.getIdCoteChampionnat());

							children.get(groupPosition).get(0)
									.setFavoritesChampionnat(false);
							v.setSelected(false);
						} else {
							Toast.makeText(context,
									context.getString(R.string.erreur_actualisation),
									Toast.LENGTH_SHORT).show();
						}

					}

					Cache.cacheValreRex.loadMyFavorites(application, Cache.cacheValreRex.football);
					v.invalidate();
					// Unlike the team star, this calls notifyData, which resets every group's
					// championship flag from the cache before redrawing.
					notifyData();
				}
			});
		} else {
			children.get(groupPosition).get(0);
			favoris.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * Refreshes the championship favourite flags from the cache, then the list.
	 */
	protected void notifyData() {
		// For each group, the cache lookup overwrites the first team's championship flag. This
		// replaces the value set in the click handler, and get(0) requires every group to be
		// non-empty.
		for (int i = 0; i < children.size(); i++) {
			Equipe equipe = children.get(i).get(0);
			if (Cache.cacheValreRex.containsChampionnatFavoris(
					equipe.getIdCoteChampionnat(),
					Cache.cacheValreRex.football)) {
				equipe.setFavoritesChampionnat(true);
			} else {
				equipe.setFavoritesChampionnat(false);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public boolean hasStableIds() {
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
		// Both lists are emptied together so they stay aligned. Because they are the caller's
		// lists, the caller sees them empty too.
		this.groupe.clear();
		this.children.clear();
	}

	@Override
	public ArrayList<Equipe> getChildren() {
		return null;
	}
	
}

/*
 * Adapts live matches of one sport into an expandable list with one header per championship and
 * one row per match. The group list holds championship ids, and the children list holds, at the
 * same index, the matches added for that id through addItem. Each row and header has a star that
 * toggles a favourite: the push notification service is called first, then the local favourites
 * store and the model flag are updated, and then the favourites cache is reloaded. Tapping a match
 * row opens its detail screen through the owning activity.
 */
package com.valrerex.livefootball.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.ListeMatchsActivity;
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

public class ListeMatchAdapter extends MyExpandableListAdapter<Match>
{

	/**
	 * The owning activity, used to inflate layouts, read strings and styles, show toasts and open
	 * the match detail screen.
	 */
	private ListeMatchsActivity		context;
	private FootEnDirect			application;
	private LayoutInflater			layoutInflater;
	/**
	 * Parallel to groupe: children.get(i) holds the matches of the championship whose id is
	 * groupe.get(i).
	 */
	private ArrayList<ArrayList<Match>>	children;
	private ArrayList<Long>				groupe;
	/**
	 * Loads country flag images for the group headers.
	 */
	private ImageDownloader				imageLoader;
	/**
	 * Its id is sent with every notification call and stored with every favourite.
	 */
	private Sport						sport;

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	public ListeMatchAdapter(ListeMatchsActivity context, FootEnDirect application, ArrayList<Long> group, ArrayList<ArrayList<Match>> children, Sport sport)
	{
		this.context = context;
		this.application = application;
		layoutInflater = LayoutInflater.from(this.context);
		groupe = group;
		this.children = children;
		this.sport = sport;
		imageLoader = new ImageDownloader(context.getApplicationContext());
	}

	/**
	 * Files a match under its championship id, creating the group on first sight; null is ignored.
	 * For example, with groupe [10, 20] and two child lists, a match of championship 30 gets
	 * position 2, the size check sees 2 < 3 and appends a new list. Only one list is appended, so
	 * groupe and children must stay the same length for indexes to line up.
	 */
	@Override
	public void addItem(final Match match)
	{
		if (match != null)
		{
			if (!groupe.contains(match.getIdChampionnat()))
			{
				groupe.add(match.getIdChampionnat());
			}
			int position = groupe.indexOf(match.getIdChampionnat());
			if (children.size() < position + 1)
			{
				children.add(new ArrayList<Match>());
			}

			children.get(position).add(match);
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is just the position within the group, not the match id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		/**
		 * Creation de la vue d'un match dans la liste, recreee a chaque appel.
		 * Le tag permet d'associer un objet a la vue.
		 */
		convertView = layoutInflater.inflate(R.layout.list_item_match_foot, null);
		ViewHolderMatch holder = new ViewHolderMatch();
		holder.temps = (TextView) convertView.findViewById(R.id.Temps);
		holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA);
		holder.scoreJ1 = (TextView) convertView.findViewById(R.id.ScoreJ1);
		holder.scoreTiret = (TextView) convertView.findViewById(R.id.ScoreTiret);
		holder.scoreJ2 = (TextView) convertView.findViewById(R.id.ScoreJ2);
		holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB);
		holder.favoris = (ImageView) convertView.findViewById(R.id.Button01);
		convertView.setTag(holder);

		/**
		 * les actions et le reste de la creation du view
		 * cliquer sur 1 resultat
		 *
		 */

		final long id = children.get(groupPosition).get(childPosition).getId();
		// The same Match whose id was read just above; the click handlers below capture it.
		final Match match = (Match) getChild(groupPosition, childPosition);
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("Next", "onClick :" + id);
				context.startFicheMatchActivity(match);
			}

		});

		holder.favoris.setVisibility(View.VISIBLE);
		// The selected state of the star mirrors the match favourite flag, and the handler below
		// reads it back to decide between adding and removing.
		holder.favoris.setSelected(match.isFavorites());
		holder.favoris.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The server is notified first; the local store, the match flag and the star
				// change only when notifAction returns true, otherwise a toast is shown and
				// nothing changes.
				if (!v.isSelected())
				{
					if (C2DMReceiver.notifAction(context, "sm", sport.id, "mid",
							Long.toString(match.getId())))
					{
						application.getDataFavoritesHelper().addMatchFavoris(Long.toString(match.getId()), match.getDebut().getTime(), match.getEquipe1().getNom(),
								match.getEquipe2().getNom(), sport.id);
						match.setFavorites(true);
						v.setSelected(true);
					}
					else
					{
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (C2DMReceiver.notifAction(context, "um", sport.id, "mid",
							Long.toString(match.getId())))
					{
						application.getDataFavoritesHelper().deleteMatchFavoris(match.getId());
						match.setFavorites(false);
						v.setSelected(false);
					}
					else
					{
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
					}

				}
				// The cache is reloaded whether or not the notification call succeeded.
				Cache.cacheValreRex.loadMyFavorites(application, sport);
				v.invalidate();

			}
		});

		holder.favoris.invalidate();

		// infos des matches
		if (match.getEquipe1().getNom().length() > 17)
		{
			// Names longer than 17 characters are cut to 14 plus "...", so a 20-character name is
			// shown as 17 characters; a name of exactly 17 is kept whole.
			holder.equipe1.setText(match.getEquipe1().getNom().substring(0, 14) + "...");
		}
		else
		{
			holder.equipe1.setText(match.getEquipe1().getNom());
		}

		if (match.getEquipe2().getNom().length() > 17)
		{
			holder.equipe2.setText(match.getEquipe2().getNom().substring(0, 14) + "...");
		}
		else
		{
			holder.equipe2.setText(match.getEquipe2().getNom());
		}

		// Only the first score entry is shown; with a null or empty score list the score views
		// keep their layout text.
		if (match.getScore() != null && match.getScore().size() > 0)
		{
			holder.scoreJ1.setText(Integer.toString(match.getScore().get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(match.getScore().get(0).getScoreJ2()));
		}

		if (match.getScore() != null && match.getScore().size() > 0 && match.getScore().get(0).isNouveauScore())
		{
			holder.scoreJ1.setTextAppearance(context, R.style.scoreHighlighted);
			holder.scoreJ2.setTextAppearance(context, R.style.scoreHighlighted);
			holder.scoreTiret.setTextAppearance(context, R.style.scoreHighlighted);
		}

		// Formats with the device default locale and time zone.
		DateFormat df = new SimpleDateFormat("HH:mm");

		// State 1 shows the start time, states 2 to 4 the elapsed time text (state 2 in the
		// textVertGras style), and state 5 a shortened elapsed text; any other state leaves the
		// time view unset.
		switch (match.getEtat())
		{
		case 1:
			holder.temps.setText(df.format(match.getDebut()));
			break;
		case 2:
			holder.temps.setText(match.getTempsEcoule());
			holder.temps.setTextAppearance(context, R.style.textVertGras);
			break;
		case 3:
			holder.temps.setText(match.getTempsEcoule());
			break;
		case 4:
			holder.temps.setText(match.getTempsEcoule());
			break;
		case 5:
			// Keeps the first two characters of the first space-separated token and the second
			// token, so "90:00 fin" becomes "90 fin". The text must contain a space and a first
			// token of at least two characters.
			holder.temps.setText(children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[0].substring(0, 2) + " "
					+ children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[1]);
			break;
		default:
			break;
		}

		// pas de favori sur un match a partir de l'etat 3
		if (match.getEtat() >= 3)
		{
			// Hidden after its listener was attached, so rows in state 3 or later show no star to
			// tap.
			holder.favoris.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Relies on children having a list at every group index.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{

		return groupPosition;
	}

	/**
	 * Pour les groups au dessus
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// The header is built entirely from the first match of the group, so every group must hold
		// at least one match, which addItem ensures.
		convertView = layoutInflater.inflate(R.layout.list_entete_match_foot, null);
		ViewHolderGroup groupHolder = new ViewHolderGroup();
		groupHolder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
		groupHolder.tv = (TextView) convertView.findViewById(R.id.list_header_title);
		groupHolder.nomGroup = (TextView) convertView.findViewById(R.id.textView1);
		groupHolder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
		convertView.setTag(groupHolder);

		groupHolder.drapeau.setImageDrawable(context.getResources().getDrawable(R.drawable.football_item));
		final int defaultIcon = R.drawable.football_item;
		final int groupId = groupPosition;

		groupHolder.tv.setText(children.get(groupPosition).get(0).getLibellePays() + " : " + children.get(groupPosition).get(0).getLibelleChampionnat());
		groupHolder.nomGroup.setText(children.get(groupPosition).get(0).getNomGroup());

		// Copies any non-zero championship cote id onto the first match (the last non-zero one
		// wins) and gives every match the first match's championship label.
		for (Match match : children.get(groupPosition))
		{
			if (match.getIdCoteChampionnat() != 0)
			{
				children.get(groupPosition).get(0).setIdCoteChampionnat(match.getIdCoteChampionnat());
			}
			match.setLibelleChampionnat(children.get(groupPosition).get(0).getLibelleChampionnat());
		}

		// The flag is fetched from the "pays/" folder, with the football icon as default.
		imageLoader.DisplayImage(children.get(groupPosition).get(0).getImgPays(), context, groupHolder.drapeau, defaultIcon, "pays/");

		// The championship star is offered only when a cote id exists.
		if (children.get(groupPosition).get(0).getIdCoteChampionnat() != 0)
		{

			groupHolder.favoris.setVisibility(View.VISIBLE);
			groupHolder.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());
			groupHolder.favoris.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Same pattern as the match star, keyed on the championship cote id; the
					// favourite is stored with the championship type, a zero time and a "country -
					// championship" label.
					if (!v.isSelected())
					{
						if (C2DMReceiver.notifAction(context, "sc", sport.id, "cid",
								Long.toString(children.get(groupId).get(0).getIdCoteChampionnat())))
						{
							application.getDataFavoritesHelper().addFavoris(Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()),
									Integer.toString(Constants.TypeFavoris.championnat), 0L, children.get(groupId).get(0).getLibellePays() + " - "
											+ children.get(groupId).get(0).getLibelleChampionnat(), sport.id);
							children.get(groupId).get(0).setFavoritesChampionnat(true);
							v.setSelected(true);
						}
						else
						{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if (C2DMReceiver.notifAction(context, "uc", sport.id, "cid",
								Long.toString(children.get(groupId).get(0).getIdCoteChampionnat())))
						{
							application.getDataFavoritesHelper().deleteFavoris(
									children.get(groupId).get(0).getIdCoteChampionnat());
							children.get(groupId).get(0).setFavoritesChampionnat(false);
							v.setSelected(false);
						}
						else
						{
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						}
					}

					// Reloaded on success and on failure, as for matches.
					Cache.cacheValreRex.loadMyFavorites(application, sport);
					v.invalidate();

				}
			});
		}
		else
		{
			children.get(groupId).get(0);
			groupHolder.favoris.setVisibility(View.INVISIBLE);
		}
		groupHolder.favoris.invalidate();

		// A click listener makes the header consume taps, and this one does nothing with them.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition)
	{
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void clear()
	{
		// Both lists are cleared together so their indexes keep matching.
		groupe.clear();
		children.clear();
	}

	/**
	 * Holders are set as view tags, but views are inflated anew on each call, so the tags are not
	 * read back in this class.
	 */
	public static class ViewHolderGroup
	{
		ImageView	drapeau;
		TextView	nomGroup;
		TextView	tv;
		ImageView	favoris;
	}

	public static class ViewHolderMatch
	{
		ImageView	favoris;
		TextView	temps;
		TextView	equipe1;
		TextView	scoreJ1;
		TextView	scoreTiret;
		TextView	scoreJ2;
		TextView	equipe2;
	}

	@Override
	public ArrayList<Match> getChildren()
	{
		return null;
	}

}

/*
 * Groups football matches by championship id into an expandable list. groupe holds the
 * championship ids in first-seen order, and children holds, at the same index, the matches of that
 * championship; addItem keeps the two lists aligned. A group header takes the country,
 * championship name, group name, flag and favourite state from the group's first match. A child
 * row shows the teams, prediction flags, kickoff time and date. Both star buttons call
 * C2DMReceiver.notifAction first and change the local favourites store and the in-memory flag only
 * when it returns true. Tapping a row passes the match to the activity's startFicheMatchActivity.
 */
package com.valrerex.livefootball.adapter;

import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.livefootball.FootEnDirect;
import com.valrerex.livefootball.ListeMatchsActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.c2dm.C2DMReceiver;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListePronoMatchFootAdapter extends MyExpandableListAdapter<Match> {

	private ListeMatchsActivity context;
	/**
	 * Championship ids; the index of an id is its group position and also its index in children.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Matches per group, in the same order as groupe; each inner list is created by addItem
	 * together with its first match.
	 */
	private ArrayList<ArrayList<Match>> children;


	private FootEnDirect application;
	private int idSport;
	

	private LayoutInflater layoutInflater;
	private ImageDownloader imageLoader;
	
	public boolean areAllItemsEnabled() {
		return true;
	}


	
	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	
	public ListePronoMatchFootAdapter(ListeMatchsActivity context, FootEnDirect application, ArrayList<Long> groupe, ArrayList<ArrayList<Match>> children) {
		this.context = context;
		this.application = application;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groupe;
		this.children = children;	
		// Fixed to football; sent to notifAction and stored with each favourite.
		this.idSport = Constants.SportID.FOOTBALL;
		imageLoader = new ImageDownloader(context.getApplicationContext());
		
	}
	
	
	public void addItem(Match match) {
		// Example: adding matches from championships 7, 9 and 7 gives groupe [7, 9] and children
		// [[m1, m3], [m2]]. A new inner list is added only when the index lands one past the end,
		// so this works only while both lists keep the same length.
		if (!groupe.contains(match.getIdChampionnat()))
		{
			groupe.add(match.getIdChampionnat());
		}
		int index = groupe.indexOf(match.getIdChampionnat());
		if (children.size()<index+1)
		{
			children.add(new ArrayList<Match>());
		}

		children.get(index).add(match);
	}
	

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final Match match = (Match) getChild(groupPosition, childPosition);

		// A fresh view is inflated on every bind and convertView is never reused. The prediction
		// code removes logoProno1 from its layout, so a reused row could lack it; fresh inflation
		// gives each row the full layout and the default text size.
		View view = layoutInflater.inflate(R.layout.list_item_prono_foot, null);

		ViewHolder holder = new ViewHolder();
		holder.temps = (TextView) view.findViewById(R.id.Temps);
		holder.debut = (TextView) view.findViewById(R.id.Debut);
		holder.equipe1 = (TextView) view.findViewById(R.id.EquipeA);		
		holder.logoProno1 = (ImageView)view.findViewById(R.id.logoCote1);
		holder.logoProno2 = (ImageView)view.findViewById(R.id.logoCote2);
		holder.logoLayout = (LinearLayout)view.findViewById(R.id.RelativeLayout03);
		holder.favoris = (ImageView) view.findViewById(R.id.Button01);

		view.setTag(holder);

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d("Next", "onClick");
				context.startFicheMatchActivity(match);
				}
		});
		
		
		
		
		holder.favoris.setVisibility(View.VISIBLE);
		// The star's selected state mirrors the match's favourite flag and decides which action a
		// tap sends.
		holder.favoris.setSelected(match.isFavorites());

		
		holder.favoris.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		
				if (!v.isSelected())
				{
				
					// "sm" subscribes to the match and "um" unsubscribes; the store, the match
					// flag and the star change only if the call returns true.
					if (C2DMReceiver.notifAction(context, "sm", idSport, "mid", Long.toString(match.getId())))
					{

						// Stores the match id, kickoff time in milliseconds, both team names and
						// the sport.
						application.getDataFavoritesHelper().addMatchFavoris(Long.toString(match.getId()), match.getDebut().getTime(), match.getEquipe1().getNom(), match.getEquipe2().getNom(), idSport);		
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
				
					if (C2DMReceiver.notifAction(context, "um", idSport, "mid", Long.toString(match.getId())))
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
				
				// Reloads the cached football favourites after both branches, whether the call
				// succeeded or failed.
				Cache.cacheValreRex.loadMyFavorites(application, Cache.cacheValreRex.football);
				v.invalidate();
			}
		});

		holder.favoris.invalidate();

		String equipe1="";
		String equipe2="";
			
		// Long team names get a smaller font and are truncated
		if (match.getEquipe1().getNom().length()+match.getEquipe2().getNom().length() > 30){
			holder.equipe1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10) ;
			// Example: names of 20 and 18 characters add up to 38, which is over 36. The first is
			// cut to 15 characters plus "...", and the second stays whole because it is not longer
			// than 18. A total of 31 to 36 only shrinks the font.
			if (match.getEquipe1().getNom().length()+match.getEquipe2().getNom().length() > 36){
				if (match.getEquipe1().getNom().length()> 18){
					equipe1 += match.getEquipe1().getNom().substring(0,15) +"...";
				}else{
					equipe1 += match.getEquipe1().getNom();
				}
				if (match.getEquipe2().getNom().length()> 18){
					equipe2 += match.getEquipe2().getNom().substring(0,15) +"...";
				}else{
					equipe2 += match.getEquipe2().getNom();
				}
				
			}else{
				equipe1 += match.getEquipe1().getNom();
				equipe2 += match.getEquipe2().getNom();
			}
		}else{
			equipe1 += match.getEquipe1().getNom();
			equipe2 += match.getEquipe2().getNom();
		}
		
		holder.equipe1.setText(equipe1 + " - " + equipe2);
		
		
		// Prediction code: one flag per outcome (1, N, 2)
		if (!match.getPronostiqueSportrend().equals("")){
			if (match.getPronostiqueSportrend().equals("100")){
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_1", "drawable", context.getPackageName()));
				holder.logoLayout.removeView(holder.logoProno1);
			}else if (match.getPronostiqueSportrend().equals("001")){
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_2", "drawable", context.getPackageName()));
				holder.logoLayout.removeView(holder.logoProno1);
			}else if (match.getPronostiqueSportrend().equals("010")){
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_n", "drawable", context.getPackageName()));
				holder.logoLayout.removeView(holder.logoProno1);
			}else if (match.getPronostiqueSportrend().equals("110")){
				holder.logoProno1.setImageResource(context.getResources().getIdentifier("pronostic_1", "drawable", context.getPackageName()));
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_n", "drawable", context.getPackageName()));
			}else if (match.getPronostiqueSportrend().equals("101")){
				holder.logoProno1.setImageResource(context.getResources().getIdentifier("pronostic_1", "drawable", context.getPackageName()));
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_2", "drawable", context.getPackageName()));		
			}else if (match.getPronostiqueSportrend().equals("011")){
				holder.logoProno1.setImageResource(context.getResources().getIdentifier("pronostic_n", "drawable", context.getPackageName()));
				holder.logoProno2.setImageResource(context.getResources().getIdentifier("pronostic_2", "drawable", context.getPackageName()));		
			}
		}
		
		// Both formatters use the device's default time zone; the time and the date go to separate
		// views.
		DateFormat dfHeure = new SimpleDateFormat("HH:mm");
		DateFormat dfDate = new SimpleDateFormat("dd/MM");
		holder.temps.setText(dfHeure.format(match.getDebut()));
		holder.debut.setText(dfDate.format(match.getDebut()));

		return view;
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
		// Group ids are positions, so they change if groups are inserted before others.
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {


		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_entete_match_foot, null);
		}

		// A final copy for the star listener, which reads the group again when tapped.
		final int groupId = groupPosition;
		
		TextView nomGroup=(TextView) convertView.findViewById(R.id.textView1);
		TextView tv=(TextView) convertView.findViewById(R.id.list_header_title);
		final ImageView favoris= (ImageView) convertView.findViewById(R.id.Favoris);
		ImageView drapeau =(ImageView) convertView.findViewById(R.id.list_header_logo);
		// Reads the first match, so every group needs at least one; addItem never creates an empty
		// group.
		tv.setText(children.get(groupPosition).get(0).getLibellePays() +" : "+  children.get(groupPosition).get(0).getLibelleChampionnat());	
		nomGroup.setText(children.get(groupPosition).get(0).getNomGroup());
		
		
		
		// Copies the first match's championship name onto every match in the group each time the
		// header is bound.
		for(Match match:children.get(groupPosition))
		{
			match.setLibelleChampionnat(children.get(groupPosition).get(0).getLibelleChampionnat());
		}
		
		imageLoader.DisplayImage(children.get(groupPosition).get(0).getImgPays(), context, drapeau,R.drawable.football_item,"pays/");
		
		// A zero championship id means the championship cannot be made a favourite, so the star is
		// hidden.
		if (children.get(groupPosition).get(0).getIdCoteChampionnat()!=0){
			favoris.setVisibility(View.VISIBLE);
			favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());
			
			favoris.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!v.isSelected())
						{	
							// The star, the stored favourite, the match flag and the cache reload
							// change only on success; otherwise a toast is shown.
							if (C2DMReceiver.notifAction(context, "sc", idSport, "cid", Long.toString(children.get(groupId).get(0).getIdCoteChampionnat())))
							{
								v.setSelected(true);
								// Stored with the championship favourite type, a zero value and
								// the label "country - championship".
								application.getDataFavoritesHelper().addFavoris(Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()),  Integer.toString(Constants.TypeFavoris.championnat), 0, children.get(groupId).get(0).getLibellePays()+" - "+ children.get(groupId).get(0).getLibelleChampionnat(), idSport);	
								children.get(groupId).get(0).setFavoritesChampionnat(true);
								Cache.cacheValreRex.loadMyFavorites(application, Cache.cacheValreRex.football);
							}
							else
								Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();

							
							
						}

						else
						{
							if (C2DMReceiver.notifAction(context, "uc", idSport, "cid", Long.toString(children.get(groupId).get(0).getIdCoteChampionnat())))
							{
								v.setSelected(false);
								application.getDataFavoritesHelper().deleteFavoris(children.get(groupId).get(0).getIdCoteChampionnat());
								children.get(groupId).get(0).setFavoritesChampionnat(false);
								Cache.cacheValreRex.loadMyFavorites(application, Cache.cacheValreRex.football);
							}
							else
								Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();

						}				
						
					v.invalidate();
				}});


			favoris.invalidate();
		}
		else
		{
			
			// INVISIBLE keeps the star's space, so header layouts stay aligned whether or not it
			// shows.
			favoris.setVisibility(View.INVISIBLE);
			
		}
		
		
		// Consumes header clicks so the group is not collapsed
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
			

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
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
	
	public void clear() {
		// Clears both lists together so groups and matches stay aligned; both are the lists the
		// caller passed in.
		groupe.clear();
		children.clear();
		
	}

	/**
	 * Holds the row's views; it is tagged on each newly inflated row.
	 */
	public static class ViewHolder {
		TextView equipe1;
		ImageView logoProno1;
		ImageView logoProno2;
		LinearLayout logoLayout;
		TextView equipe2;
		TextView temps;
		TextView debut;
		ImageView favoris;
	}


	public ArrayList<Match> getChildren() {
		return null;
	}


}

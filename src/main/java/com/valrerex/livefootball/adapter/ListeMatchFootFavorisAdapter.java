/*
 * Shows favourite football matches in an expandable list, with one group per championship id and
 * one child row per match. The data sits in two parallel lists: groupe holds the championship ids
 * and children holds, at the same index, that championship's matches. addItem builds this
 * structure, and the two get…View methods draw header and match rows and also handle star clicks.
 * A star click first calls C2DMReceiver.notifAction. Only when that returns true does it update
 * the favourites store, the Match flags and the lists; otherwise it shows a toast. Since clicks
 * can delete rows or whole groups, a position stays valid only until the next
 * notifyDataSetChanged.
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
import java.util.List;

public class ListeMatchFootFavorisAdapter extends MyExpandableListAdapter<Match> {
    
    /**
     * Used to inflate views, read resources and strings, show toasts, open the match screen and
     * reach the application's favourites helper.
     */
    private CustomActivity context;
    /**
     * Kept index-aligned with groupe, so children.get(i) holds the matches whose championship id
     * is groupe.get(i); every insertion or removal in this class touches both lists.
     */
    private ArrayList<ArrayList<Match>> children;
    private ArrayList<Long> groupe; // Liste des Id championnats
    private LayoutInflater layoutInflater;
    private ImageDownloader imageLoader;
    /**
     * Set to the football sport id in the constructor and sent with every notifAction call and
     * every favourites-store write.
     */
    private int idSport;
    
    
    @Override
    public boolean areAllItemsEnabled() {
	return true;
    }
    
    /**
     * @return the groupe
     */
    public ArrayList<Long> getGroupe() {
        return groupe;
    }

    /**
     * Both lists are stored as given rather than copied, so the caller's lists change as groups
     * and matches are added or removed here; they must start with the same size and matching
     * order.
     */
    public ListeMatchFootFavorisAdapter(CustomActivity context, ArrayList<Long> groupe, ArrayList<ArrayList<Match>> children){      
	this.context = context;
	layoutInflater = LayoutInflater.from(this.context);	
	this.groupe = groupe;
	this.children = children;
	idSport = Constants.SportID.FOOTBALL;
	this.imageLoader = new ImageDownloader(context.getApplicationContext());
    }
    
    /**
     * Appends the match to its championship's group, creating the group at the end when the id is
     * new. Example: with groupe [7, 9], a match of championship 12 appends 12 at index 2; children
     * has size 2, which is less than 3, so an empty list is added and the match goes into
     * children.get(2). A match of championship 9 goes into children.get(1) and no group is
     * created.
     */
    @Override
    public void addItem(Match item){
	int cptGrp = 0;
		// On ajoute le championnat
		if(!groupe.contains(item.getIdChampionnat()))
		   groupe.add(item.getIdChampionnat());			   
		cptGrp = groupe.indexOf(item.getIdChampionnat());
		if(children.size() < cptGrp+1){
		    children.add(new ArrayList<Match>());	    
		}
		this.children.get(cptGrp).add(item);
    }
    
    public Object getChild(int groupPosition, int childPosition) {
	return children.get(groupPosition).get(childPosition);
    }
    
    /**
     * The row position serves as the id.
     */
    public long getChildId(int groupPosition, int childPosition) {
	return childPosition;
    }
    
    @Override
    public View getChildView(final int groupId, final int childId, boolean isLastChild, View convertView, final ViewGroup parent) {        
	// A new row is inflated on every call and convertView is ignored, so no row view is ever
	// reused.
	convertView = layoutInflater.inflate(	R.layout.list_item_match_foot, null);
	
	ViewHolder holder = new ViewHolder();	
	holder.temps = (TextView)convertView.findViewById(R.id.Temps);	
	holder.equipe1 = (TextView)convertView.findViewById(R.id.EquipeA);
	holder.scoreJ1 = (TextView)convertView.findViewById(R.id.ScoreJ1);
	holder.scoreJ2 = (TextView)convertView.findViewById(R.id.ScoreJ2);
	holder.equipe2 = (TextView)convertView.findViewById(R.id.EquipeB);
	holder.favoris = (ImageView)convertView.findViewById(R.id.Button01);	
	// Both scores are blanked when the match has no score list; otherwise the first entry of the
	// list is displayed.
	if(children.get(groupId).get(childId).getScore() != null && children.get(groupId).get(childId).getScore().size() > 0){	
		holder.scoreJ1.setText(Integer.toString(children.get(groupId).get(childId).getScore().get(0).getScoreJ1()));
		holder.scoreJ2.setText(Integer.toString(children.get(groupId).get(childId).getScore().get(0).getScoreJ2()));
	}
	else
	{
		holder.scoreJ1.setText("");
		holder.scoreJ2.setText("");
	}
	
	convertView.setOnClickListener(new View.OnClickListener() {
		
	    public void onClick(View v) {
		Log.d("Next", "onClick");
		// The listener reads the lists at click time using the captured positions, so it opens
		// whichever match sits at that position then.
		context.startFicheMatchActivity(children.get(groupId).get(childId));
	    }
	});
	
	// The star is set up for states up to 3, but the check after the time switch hides it again
	// from state 3 on, so it stays visible only for states below 3.
	if(children.get(groupId).get(childId).getEtat() <= 3){
	    holder.favoris.setVisibility(View.VISIBLE);
	    holder.favoris.setSelected(children.get(groupId).get(childId).isFavorites());	    
	    holder.favoris.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {    		
			// Demande de mise a jour de la liste des matchs favoris
			if(!v.isSelected()){			
				// Si on ajoute un favoris
				if(C2DMReceiver.notifAction(context, "sm",idSport, "mid", Long.toString(children.get(groupId).get(childId).getId()))){
				        context.application.getDataFavoritesHelper().addMatchFavoris(Long.toString(children.get(groupId).get(childId).getId()), children.get(groupId).get(childId).getDebut().getTime(), children.get(groupId).get(childId).getEquipe1().getNom(), children.get(groupId).get(childId).getEquipe2().getNom(), idSport);
					children.get(groupId).get(childId).setFavorites(true);
					v.setSelected(true);
				}
				else// Erreur de rafraichissement
					Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
			}
			else{ // Si on enleve un favoris
				if(C2DMReceiver.notifAction(context, "um",idSport, "mid", Long.toString(children.get(groupId).get(childId).getId()))){
					context.application.getDataFavoritesHelper().deleteMatchFavoris(children.get(groupId).get(childId).getId());
					children.get(groupId).get(childId).setFavorites(false);
					v.setSelected(false);	
					// The row is removed only when nothing else keeps the match in this list:
					// neither team is a favourite and its championship is not one either.
					boolean enleverMatch =true;
					if(children.get(groupId).get(childId).getEquipe1().isFavorites() || children.get(groupId).get(childId).getEquipe2().isFavorites() || children.get(groupId).get(childId).isFavoritesChampionnat())
						enleverMatch=false;
					if(enleverMatch){
						children.get(groupId).remove(childId);
						if(children.get(groupId).size() == 0){
							// groupId is an int, so this removes by index rather than by
							// championship id, in step with the children removal on the next line.
							groupe.remove(groupId);
							children.remove(groupId);
						}
						ListeMatchFootFavorisAdapter.this.notifyDataSetChanged();
					}
				}
				else// Erreur de rafraichissement
					Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
			}
			// This runs after both branches, whether the notification succeeded or failed, so the
			// cached football favourites are reloaded on every star click.
			Cache.cacheValreRex.loadMyFavorites(context.application, Cache.cacheValreRex.football);
			v.invalidate();
		}
	});
	    holder.favoris.invalidate();
	    
	}
	else
	    holder.favoris.setVisibility(View.INVISIBLE);
	
	// Troncature des noms d'equipes trop longs
	if(children.get(groupId).get(childId).getEquipe1().getNom().length() > 17)
	    holder.equipe1.setText(children.get(groupId).get(childId).getEquipe1().getNom().substring(0,14) + "...");
	else
	    holder.equipe1.setText(children.get(groupId).get(childId).getEquipe1().getNom());
	
	// This follows the same rule as team A: a name longer than 17 characters keeps its first 14
	// characters plus "...". For example, a 20-character name is shown as 17 characters.
	if(children.get(groupId).get(childId).getEquipe2().getNom().length() > 17)
	    holder.equipe2.setText(children.get(groupId).get(childId).getEquipe2().getNom().substring(0,14) + "...");
	else
	    holder.equipe2.setText(children.get(groupId).get(childId).getEquipe2().getNom());
	    
	
	// Le score n'est mis a jour que si de nouveaux scores sont rapportes
	if(children.get(groupId).get(childId).getScore() != null && children.get(groupId).get(childId).getScore().size() > 0){	    
	    holder.scoreJ1.setText(Integer.toString(children.get(groupId).get(childId).getScore().get(0).getScoreJ1()));
	    holder.scoreJ2.setText(Integer.toString(children.get(groupId).get(childId).getScore().get(0).getScoreJ2()));
	    
	    // Mise en evidence du score si un nouveau score est rapporte
	    if(children.get(groupId).get(childId).getScore().get(0).isNouveauScore()){
		// The highlight applies only when the first score entry is flagged as new, and the dash
		// view is looked up only in this case.
		holder.scoreJ1.setTextAppearance(context, R.style.scoreHighlighted);
		holder.scoreJ2.setTextAppearance(context, R.style.scoreHighlighted);
		holder.scoreTiret = (TextView)convertView.findViewById(R.id.ScoreTiret);
		holder.scoreTiret.setTextAppearance(context, R.style.scoreHighlighted);
	    }	 
	    
	}
	
	
	// HH:mm gives a 24-hour clock, so a start at 20:45 shows "20:45"; this format is used only for
	// state 1.
	DateFormat df = new SimpleDateFormat("HH:mm");
	// Remplissage du temps
	switch(children.get(groupId).get(childId).getEtat()){
		// State 1 shows the start time. States 2 to 4 show getTempsEcoule as it is, with state 2
		// also using the textVertGras style. Any other state leaves the time text empty.
		case 1:
		    holder.temps.setText(df.format(children.get(groupId).get(childId).getDebut()));
		    break;
	
		case 2:
		    holder.temps.setText(children.get(groupId).get(childId).getTempsEcoule());
		    holder.temps.setTextAppearance(context, R.style.textVertGras);
		    break;
	
		case 3:
		    holder.temps.setText(children.get(groupId).get(childId).getTempsEcoule());
		    break;
	
		case 4:
		    holder.temps.setText(children.get(groupId).get(childId).getTempsEcoule());	
		    break;
	
		case 5:
		    // Keeps the first two characters of the first space-separated word, then a space and
		    // the second word, so "abcd efg" becomes "ab efg". The text needs at least two words
		    // and a first word of at least two characters, or this line throws.
		    holder.temps.setText(children.get(groupId).get(childId).getTempsEcoule().split(" ")[0].substring(0,2) + " " + children.get(groupId).get(childId).getTempsEcoule().split(" ")[1]);
		    break;
	}
	
	// A partir de l'etat 3 on n'autorise pas d'ajout aux favoris
	if(children.get(groupId).get(childId).getEtat() >= 3)
	    holder.favoris.setVisibility(View.INVISIBLE);
	
	return convertView;
    }
    
    /**
     * Removes one row and, if its group becomes empty, the group as well. The group is found in
     * groupe by value through indexOf, while groupId must still point at that same group in
     * children.
     */
    protected void removeMatch(int groupId, int childId, long idChampionnat){
	children.get(groupId).remove(childId);
	if(children.get(groupId).size() == 0){
	    groupe.remove(groupe.indexOf(idChampionnat));
	    children.remove(groupId);
	}	
    }

    public int getChildrenCount(int groupPosition) {
	return children.get(groupPosition).size();
    }

    /**
     * The group object is the championship id at that position.
     */
    public Object getGroup(int groupPosition) {
	    return groupe.get(groupPosition);
    }

    public int getGroupCount() {	
	return groupe.size();
    }

    public long getGroupId(final int groupPosition) {	  
	return groupPosition;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
	ViewHolderGroup viewHolderGroup;
	
		    // A new header is inflated on every call and convertView is ignored.
		    convertView = layoutInflater.inflate(R.layout.list_entete_match_foot, null);
		    viewHolderGroup = new ViewHolderGroup();		    
		    
		    viewHolderGroup.favoris = (ImageView)convertView.findViewById(R.id.Favoris);
		    viewHolderGroup.tv = (TextView)convertView.findViewById(R.id.list_header_title);
		    viewHolderGroup.drapeau = (ImageView)convertView.findViewById(R.id.list_header_logo);
		    viewHolderGroup.nomGroup = (TextView)convertView.findViewById(R.id.textView1);

		    convertView.setTag(viewHolderGroup);
	    final int groupId = groupPosition;
	    // If the position is out of range, the list is only asked to redraw. If the group is
	    // empty, it is first removed from both lists. In both cases the header is returned without
	    // being filled.
	    if(groupe.size() > groupPosition){
	        if(children.get(groupPosition).size() > 0){
		    viewHolderGroup.nomGroup.setText(children.get(groupPosition).get(0).getNomGroup());	    
		    
		    viewHolderGroup.tv = (TextView)convertView.findViewById(R.id.list_header_title);
		    viewHolderGroup.favoris = (ImageView)convertView.findViewById(R.id.Favoris);
		    viewHolderGroup.drapeau = (ImageView)convertView.findViewById(R.id.list_header_logo);
		    
		    viewHolderGroup.tv.setText(children.get(groupPosition).get(0).getLibellePays() + " - " + children.get(groupPosition).get(0).getLibelleChampionnat());
		    // Every match in the group takes the first match's championship label, so any later
		    // text built from any match uses the same name.
		    for(Match m : children.get(groupPosition))
			m.setLibelleChampionnat(children.get(groupPosition).get(0).getLibelleChampionnat());
		    viewHolderGroup.drapeau.setImageDrawable(context.getResources().getDrawable(R.drawable.football_item));
		    // The football icon is set first and is also passed to DisplayImage as the fallback
		    // resource for the country image.
		    imageLoader.DisplayImage(this.children.get(groupPosition).get(0).getImgPays(), context, viewHolderGroup.drapeau, R.drawable.football_item, "pays/");	    
	
		    // Affichage des favoris
		    if(children.get(groupPosition).get(0).getIdCoteChampionnat() != 0){
			viewHolderGroup.favoris.setVisibility(View.VISIBLE);
			viewHolderGroup.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());		    
			
			viewHolderGroup.favoris.setOnClickListener(new View.OnClickListener() {		    
			    public void onClick(View v) {    		
				    // Si l'on veut ajouter un favoris
				    if(!v.isSelected()){					
					// Demande de mise a jour de la liste des matchs favoris
					if(C2DMReceiver.notifAction(context, "sc",idSport, "cid", Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()))){
						// On success the group is emptied and then refilled by findFavorites from
						// the cached favourite matches of this championship, each one marked as a
						// championship favourite.
						context.application.getDataFavoritesHelper().addFavoris(Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()), Integer.toString(Constants.TypeFavoris.championnat), 0L, children.get(groupId).get(0).getLibellePays()+" : "+children.get(groupId).get(0).getLibelleChampionnat(), idSport);
						children.get(groupId).get(0).setFavoritesChampionnat(true);
						v.setSelected(true);
						// The id is saved before clear, because after clear there is no first
						// match to read it from.
						long idChamp = children.get(groupId).get(0).getIdCoteChampionnat();
						children.get(groupId).clear();
						findFavorites(idChamp);
						ListeMatchFootFavorisAdapter.this.notifyDataSetChanged();
					}
					else// Erreur de rafraichissement
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
				    }
				    else{ // Si l'on souaite enlever le championnat des favoris
					if(C2DMReceiver.notifAction(context, "uc",idSport, "cid", Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()))){
						context.application.getDataFavoritesHelper().deleteFavoris(children.get(groupId).get(0).getIdCoteChampionnat());
						v.setSelected(false);
						boolean enleverGroupe =true;
						  List<Match> matchAGarder = new ArrayList<Match>();
						// Each match loses its championship flag. Only matches that are favourites
						// themselves or through either team are kept, and if none remains the
						// whole group is removed by index from both lists.
						for(Match match : children.get(groupId)){
							match.setFavoritesChampionnat(false);
							if(match.isFavorites() || match.getEquipe1().isFavorites() || match.getEquipe2().isFavorites()){
								enleverGroupe=false;
								matchAGarder.add(match);
							}
						}
						children.get(groupId).clear();
						if(enleverGroupe){
							groupe.remove(groupId);
							children.remove(groupId);
						}
						else{
							for(Match m : matchAGarder)
								children.get(groupId).add(m);
						}
						ListeMatchFootFavorisAdapter.this.notifyDataSetChanged();					
					}
					else// Erreur de rafraichissement
						Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
				    }
				    // As with match stars, the cached football favourites are reloaded after every
				    // header star click, whether or not it succeeded.
				    Cache.cacheValreRex.loadMyFavorites(context.application, Cache.cacheValreRex.football);
				    v.invalidate();
				}
			});
			viewHolderGroup.favoris.invalidate();
	    
		    }
		    else
			viewHolderGroup.favoris.setVisibility(View.INVISIBLE);
	        }
	        else
	        {
	            // An empty group is dropped when it is drawn, removing the same index from both
	            // lists.
	            this.children.remove(groupPosition);
	            this.groupe.remove(groupPosition);
	            ListeMatchFootFavorisAdapter.this.notifyDataSetChanged();
	        }
	    }
	    else{
		ListeMatchFootFavorisAdapter.this.notifyDataSetChanged();
	    }
	
	convertView.setOnClickListener(new View.OnClickListener() {		
	    public void onClick(View v) {
	    }
	});
	return convertView;
    }
    
    @Override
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
    
    @Override
    public void clear() {
	// Both lists are cleared together so they stay aligned.
	groupe.clear();
	children.clear();
    }
    
    /**
     * Filled anew on each getChildView call; scoreTiret is set only when a new score is
     * highlighted.
     */
    static public class ViewHolder {
	    TextView temps;
	    TextView equipe1;
	    TextView scoreJ1;
	    TextView scoreJ2;	    	   
	    public TextView scoreTiret;
	    TextView equipe2;
	    ImageView favoris;
	}
    
    static public class ViewHolderGroup{
	ImageView favoris;
	ImageView drapeau;
	TextView tv;
	TextView nomGroup;
    }

    @Override
    public ArrayList<Match> getChildren() {
	// Returns null rather than the matches, so callers get no list from this adapter.
	return null;
    }
    
    /**
     * Scans the cached football favourites and passes to addItem each match whose
     * getIdCoteChampionnat equals idGroup, first marking it as a championship favourite. It does
     * nothing when the cached list is null. addItem groups matches by getIdChampionnat, so each
     * match lands in the group for that id.
     */
    public void findFavorites(long idGroup) {
	Sport sport = Cache.cacheValreRex.football;
	if(sport.resultatMatchsFavoris == null)
	    return;
	for(final Match m : sport.resultatMatchsFavoris){
	    if(m.getIdCoteChampionnat() == idGroup){
		m.setFavoritesChampionnat(true);
		addItem(m);
	    }
	}	    
    }
    
    
}

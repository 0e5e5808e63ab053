/*
 * Lists categories in an expandable list with exactly one group, where every category is a child
 * row showing its label, match count, live count and image. The constructor copies the given
 * categories into its own list through addItem. Clicking a row opens ListeMatchsActivity for that
 * category only when it has at least one match.
 */
package com.valrerex.livefootball.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.CustomActivity;
import com.valrerex.livefootball.ListeMatchsActivity;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Categorie;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListePaysChampsAdapter extends MyExpandableListAdapter<Categorie> {
    
    private CustomActivity context;
    /**
     * This is the adapter's own list, filled in the constructor, so later changes to the caller's
     * list are not seen here.
     */
    private ArrayList<Categorie> children;
    private LayoutInflater layoutInflater;   
    private ImageDownloader imageLoader;
    
    @Override
    public boolean areAllItemsEnabled() {
	return true;
    }
    
    public ListePaysChampsAdapter(CustomActivity context, ArrayList<Categorie> children){      
	this.context = context;
	layoutInflater = LayoutInflater.from(this.context);
	this.children = new ArrayList<Categorie>();
	this.imageLoader = new ImageDownloader(context.getApplicationContext());
	
	setChildren(children);
    }

    private void setChildren(ArrayList<Categorie> children){
	Iterator<Categorie> iter = children.iterator();
	while(iter.hasNext()){
	    Categorie cat = iter.next();
	    addItem(cat);
	}
    }
       
    
    @Override
    public boolean hasStableIds() {	
	return true;
    }

    public Object getChild(int groupPosition, int childPosition) {
	// groupPosition is ignored because there is only one group.
	return children.get(childPosition);
    }
    
    public long getChildId(int groupPosition, int childPosition) {
	return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
	    boolean isLastChild, View convertView, final ViewGroup parent) {
	// The id and the match count are read now and captured by the click listener, so a click uses
	// the values from when the row was drawn.
	final long id = this.children.get(childPosition).getId();	
	final long nbMatch =this.children.get(childPosition).getMatchs();
	// A new row is inflated on every call and convertView is ignored.
	convertView = layoutInflater.inflate(	R.layout.list_item_global, null);
	
	ViewHolderPays holder = new ViewHolderPays();	
	holder.live = (TextView)convertView.findViewById(R.id.Live);	
	holder.matchs = (TextView)convertView.findViewById(R.id.Matchs);
	holder.libelle = (TextView)convertView.findViewById(R.id.PaysChamp);
	holder.drapeau = (ImageView)convertView.findViewById(R.id.Drapeau);
	
	//DéTAIL D'UN ELEMENT D'UN ITEM DU MENU
	holder.libelle.setText(this.children.get(childPosition).getLibelle());
	// Concatenating with an empty string turns the numbers into text; for example, 12 becomes
	// "12".
	holder.matchs.setText(""+this.children.get(childPosition).getMatchs());
	holder.live.setText(""+this.children.get(childPosition).getMatchsLive());
	
	this.imageLoader.DisplayImage(this.children.get(childPosition).getImg(), context, holder.drapeau, R.drawable.football_item, "pays/");

	convertView.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		// Rows with zero matches do nothing when clicked. The intent carries the activity's tab
		// id, the sport id and the category id.
		if(nbMatch > 0){
		    Intent intent = new Intent(context, ListeMatchsActivity.class);

		    intent.putExtra("onglet",context.getOngletId());
		    intent.putExtra("sport",context.getSport().getId());
		    intent.putExtra("categorieId",id);
		    ListePaysChampsAdapter.this.context.startActivity(intent);
		}
	    }
	});
	return convertView;
    }


    public int getChildrenCount(int groupPosition) {
	return this.children.size();
    }

    public Object getGroup(int groupPosition) {
	
	return null;
    }

    public int getGroupCount() {	
	// There is always exactly one group, which is why getGroupId returns 0 and getGroup returns
	// null.
	return 1;
    }

    public long getGroupId(int groupPosition) {	  
	return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {
	// Unlike the child rows, the header view is reused when one is passed in.
	if(convertView == null)
	    convertView = layoutInflater.inflate(	R.layout.list_entete_global, null);
	return convertView;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition) {
	return true;
    }
    
    static public class ViewHolderPays {
	    TextView live;
	    TextView matchs;
	    TextView libelle;
	    ImageView drapeau;
	    Button favoris;
	}

    @Override
    public void addItem(final Categorie item) {
	this.children.add(item);	
    }
    
    @Override
    public void clear() {
	this.children.clear();		
    }

    @Override
    public ArrayList<Categorie> getChildren() {
	// Returns null rather than the categories, so callers get no list from this adapter.
	return null;
    }
}

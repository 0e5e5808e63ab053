/*
 * Shows a flat list of categories under a single fixed header in an expandable list, binding each
 * row's label, match count and image, and opens the match-list screen for the tapped category. The
 * constructor copies the given entries into the adapter's own list through addItem, so later clear
 * or addItem calls change that list and not the caller's. getGroupCount reports one group, and
 * every child lookup indexes the single list by childPosition while ignoring groupPosition.
 */
package com.valrerex.livefootball.adapter;

import android.content.Intent;
import android.util.Log;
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

public class ListePronoPaysChampsAdapter extends MyExpandableListAdapter<Categorie> {

    private LayoutInflater layoutInflater;
    /**
     * Adapter-owned list of categories; each row reads its entry by childPosition.
     */
    private ArrayList<Categorie> children;
    private CustomActivity context;
    /**
     * Passed along unchanged as the "sport" extra when a row is tapped.
     */
    private int idSport;
    private ImageDownloader imageLoader;

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public static class ViewHolderPays {
        TextView libelle;
        TextView matchs;
        ImageView drapeau;
        Button favoris;
    }

    /**
     * The incoming list is copied element by element, so an empty list gives a header with no
     * rows, and a null list throws in the for-each loop.
     */
    public ListePronoPaysChampsAdapter(CustomActivity context, ArrayList<Categorie> children, int idSport) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.children = new ArrayList<Categorie>();
        for (Categorie cat : children) {
            this.addItem(cat);
        }
        this.idSport = idSport;
        this.imageLoader = new ImageDownloader(context.getApplicationContext());
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolderPays holder;
        // Captured as a final local on each bind so the click listener opens the category now
        // shown, even when the row view is a recycled one.
        final long id = children.get(childPosition).getId();

        // A holder is created only for freshly inflated rows; recycled rows carry theirs in the
        // view tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.list_item_prono_global, null);
            holder = new ViewHolderPays();
            holder.matchs = (TextView) v.findViewById(R.id.Matchs);
            holder.libelle = (TextView) v.findViewById(R.id.PaysChamp);
            holder.drapeau = (ImageView) v.findViewById(R.id.Drapeau);
            v.setTag(holder);
        } else {
            holder = (ViewHolderPays) v.getTag();
        }

        // The listener is replaced on every bind, so a recycled view never keeps the previous
        // row's target.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("Next", "onClick id:" + id);
                // The next screen receives the current tab id, the sport id, the refresh manager's
                // threadable flag and the category id as a long.
                Intent intent = new Intent(context, ListeMatchsActivity.class);
                intent.putExtra("onglet", context.getOngletId());
                intent.putExtra("sport", idSport);
                intent.putExtra("isThreadable", context.refreshManager.isThreadable());
                intent.putExtra("categorieId", id);
                context.startActivity(intent);
            }
        });

        holder.libelle.setText(children.get(childPosition).getLibelle());
        holder.matchs.setText(children.get(childPosition).getMatchs() + "");
        // The default drawable is set before the loader call and the same resource is passed as
        // its fallback, so the row starts from the default image rather than whatever a recycled
        // view last showed; images are requested under the "pays/" folder.
        holder.drapeau.setImageDrawable(context.getResources().getDrawable(R.drawable.football_item));
        int drawable = R.drawable.football_item;
        imageLoader.DisplayImage(children.get(childPosition).getImg(), context,
                holder.drapeau, drawable, "pays/");

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same count for any group, since there is only one.
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // One fixed group holds all children.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // The header layout gets no data, so a recycled header is returned unchanged.
            convertView = layoutInflater.inflate(R.layout.list_entete_prono_global, null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void addItem(Categorie item) {
        children.add(item);
    }

    @Override
    public void clear() {
        children.clear();
    }

    @Override
    public ArrayList<Categorie> getChildren() {
        return null;
    }

}

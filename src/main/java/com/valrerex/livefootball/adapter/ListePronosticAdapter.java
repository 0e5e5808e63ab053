/*
 * Groups Data items by their type code into an expandable list and draws each child with one of
 * two layouts filled from a single Match: a pre-match block whose three odds buttons open
 * bookmaker links and highlight the predicted outcome, and an advice block. Either block can also
 * show an ad image that opens a web link. groupe holds the type codes, and children is a parallel
 * list whose entry i holds the items for groupe's i-th code. addItem keeps that pairing, and
 * getChildren flattens it in group order. The constructor keeps references to the lists it is
 * given, so clear and addItem also change the caller's lists.
 */
package com.valrerex.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.entities.Data;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListePronosticAdapter extends MyExpandableListAdapter<Data> {

    /**
     * Distinct Integer type codes in first-seen order; each one is one group header.
     */
    private ArrayList<Integer> groupe;
    /**
     * children.get(i) holds the items whose type equals groupe.get(i).
     */
    private ArrayList<ArrayList<Data>> children;
    private LayoutInflater layoutInflater;
    private Context context;
    private ImageDownloader imageDownloader;
    private Match match;

    public ListePronosticAdapter(Context context, ArrayList<Integer> groups, ArrayList<ArrayList<Data>> children, Match match) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.groupe = groups;
        this.children = children;
        this.imageDownloader = new ImageDownloader(context);
        this.match = match;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }


    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * The Data item only picks the layout through its type code; all shown content comes from the
     * match field. For any other type code, convertView is returned as passed in.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // 2002: pre-match prediction, 2001: live betting advice
        if (children.get(groupPosition).get(childPosition).getTypeData() == Constants.Pronostic.pronostic_avant_match) {

            // A new view is inflated on every call and convertView is ignored, so button selection
            // and listeners start fresh with no state carried over from a recycled row.
            convertView = layoutInflater.inflate(R.layout.liste_item_pronostic, null);

            // The odds row is filled only when a draw odd exists and is not the string "0".
            if (match.getCoteN() != null && !match.getCoteN().getCote().equals("0")) {

                if (!match.getJustification().equals("")) {
                    ((TextView) convertView.findViewById(R.id.textProno)).setText(match.getJustification());
                } else {
                    ((TextView) convertView.findViewById(R.id.textProno)).setVisibility(View.GONE);
                }
                ((Button) convertView.findViewById(R.id.imageView2)).setText(match.getCote1().getCote());
                ((Button) convertView.findViewById(R.id.imageView3)).setText(match.getCoteN().getCote());
                ((Button) convertView.findViewById(R.id.imageView4)).setText(match.getCote2().getCote());

                ((Button) convertView.findViewById(R.id.imageView2)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Each odds button opens its own odd's bookmaker URL with ACTION_VIEW,
                        // which Android hands to an app that can show it, such as a browser.
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCote1().getUrlSiteBookMaker()));
                        context.startActivity(i);

                    }
                });

                ((Button) convertView.findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCoteN().getUrlSiteBookMaker()));
                        context.startActivity(i);
                    }
                });

                ((Button) convertView.findViewById(R.id.imageView4)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCote2().getUrlSiteBookMaker()));
                        context.startActivity(i);
                    }
                });

                // The prediction is a three-character string of 0/1 flags read as team 1, draw,
                // team 2. Each "1" selects the matching odds button, and the label names those
                // outcomes joined by the localized "or" string. For example, "011" selects
                // imageView3 and imageView4 and reads team 2's name, "or", then the draw text. Any
                // other value, such as "111" or "000", leaves the label and the buttons untouched.
                if (match.getPronostiqueSportrend() != null && !match.getPronostiqueSportrend().equals("")) {

                    if (match.getPronostiqueSportrend().equals("100")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(match.getEquipe1().getNom());
                        ((Button) convertView.findViewById(R.id.imageView2)).setSelected(true);

                    } else if (match.getPronostiqueSportrend().equals("110")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(match.getEquipe1().getNom() + " " + context.getString(R.string.ou) + " " + context.getString(R.string.match_nul));
                        ((Button) convertView.findViewById(R.id.imageView2)).setSelected(true);
                        ((Button) convertView.findViewById(R.id.imageView3)).setSelected(true);

                    } else if (match.getPronostiqueSportrend().equals("101")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(match.getEquipe1().getNom() + " " + context.getString(R.string.ou) + " " + match.getEquipe2().getNom());
                        ((Button) convertView.findViewById(R.id.imageView2)).setSelected(true);
                        ((Button) convertView.findViewById(R.id.imageView4)).setSelected(true);

                    } else if (match.getPronostiqueSportrend().equals("010")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(context.getString(R.string.match_nul));
                        ((Button) convertView.findViewById(R.id.imageView3)).setSelected(true);

                    } else if (match.getPronostiqueSportrend().equals("011")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(match.getEquipe2().getNom() + " " + context.getString(R.string.ou) + " " + context.getString(R.string.match_nul));
                        ((Button) convertView.findViewById(R.id.imageView3)).setSelected(true);
                        ((Button) convertView.findViewById(R.id.imageView4)).setSelected(true);

                    } else if (match.getPronostiqueSportrend().equals("001")) {
                        ((TextView) convertView.findViewById(R.id.pronoST)).setText(match.getEquipe2().getNom());
                        ((Button) convertView.findViewById(R.id.imageView4)).setSelected(true);
                    }
                }
            }

            // This ad block sits outside the odds condition, so it runs even when no draw odd is
            // present; the image goes into pub_2 with vide as the fallback and is requested under
            // "pubs/".
            if (match != null && match.getPub() != null) {
                imageDownloader.DisplayImage(match.getPub().getUrlImage(), context, (ImageView) convertView.findViewById(R.id.pub_2), R.drawable.vide, "pubs/");
                ((ImageView) convertView.findViewById(R.id.pub_2)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getPub().getUrlWeb()));
                        context.startActivity(i);
                    }
                });
            }
        } else if (children.get(groupPosition).get(childPosition).getTypeData() == Constants.Pronostic.conseil) {

            // In the advice layout, the advice panel is visible only when the advice text is
            // non-empty, so this row may show only the ad.
            convertView = layoutInflater.inflate(R.layout.liste_item_conseil, null);

            if (match.getConseil() != null && !match.getConseil().equals("")) {
                ((RelativeLayout) convertView.findViewById(R.id.relativeLayout2)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.textConseil)).setText(match.getConseil());

            } else {
                ((RelativeLayout) convertView.findViewById(R.id.relativeLayout2)).setVisibility(View.GONE);
            }

            // The same ad as in the pre-match row, shown in pub_1 of this layout.
            if (match != null && match.getPub() != null) {
                imageDownloader.DisplayImage(match.getPub().getUrlImage(), context, (ImageView) convertView.findViewById(R.id.pub_1), R.drawable.vide, "pubs/");

                ((ImageView) convertView.findViewById(R.id.pub_1)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getPub().getUrlWeb()));
                        context.startActivity(i);
                    }
                });
            }
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {

        // An entry must exist in children for every group index; addItem keeps the two lists the
        // same length.
        return children.get(groupPosition).size();

    }


    public Object getGroup(int groupPosition) {
        // Returns the Integer type code, which getGroupView also uses to pick the title.
        return groupe.get(groupPosition);
    }


    public int getGroupCount() {
        return groupe.size();
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The header is inflated fresh each time; a code that matches neither constant keeps the
        // layout's default title.
        convertView = layoutInflater.inflate(R.layout.stats_header, null);

        if (groupe.get(groupPosition) == Constants.Pronostic.conseil) {
            ((TextView) convertView.findViewById(R.id.title)).setText(context.getString(R.string.conseil_pari_direct));
        } else if (groupe.get(groupPosition) == Constants.Pronostic.pronostic_avant_match)
            ((TextView) convertView.findViewById(R.id.title)).setText(context.getString(R.string.notre_pronostic_avant_match));

        return convertView;
    }


    public boolean hasStableIds() {
        return true;
    }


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

        // Both lists are cleared together so the index pairing between them holds.
        groupe.clear();
        children.clear();

    }

    @Override
    public void addItem(Data data) {

        // Example: adding items of types A, B, A gives groupe [A, B]. The first A gets index 0 and
        // a new list because children has size 0; B gets index 1 and a new list; the second A
        // finds index 0, so no list is added and it joins [A1, A2].
        if (!groupe.contains(data.getTypeData())) {
            groupe.add(data.getTypeData());
        }
        int index = groupe.indexOf(data.getTypeData());

        // At most one list is appended, which fits because a new code always goes at the end of
        // groupe. This relies on children and groupe having equal length on entry.
        if (children.size() < index + 1) {
            children.add(new ArrayList<Data>());
        }
        children.get(index).add(data);
    }

    @Override
    public ArrayList<Data> getChildren() {

        // Builds a new list on each call, ordered by group and then by insertion order within each
        // group.
        ArrayList<Data> liste = new ArrayList<Data>();
        for (ArrayList<Data> child : children) {
            for (Data data : child) {
                liste.add(data);
            }
        }
        return liste;
    }
}

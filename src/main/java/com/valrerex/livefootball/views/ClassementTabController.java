package com.valrerex.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;

import java.util.Map;
import java.util.TreeMap;

/**
 * La vue Controller permet de gerer dynamiquement l affichage des onglets dans une vue.
 *
 */
public class ClassementTabController extends RadioGroup {
	
	/**
	 * Position de l onglet actif
	 */
	private int selectedItem;
	
	/**
	 * Taille par defaut de la largeur du controlleur d onglet
	 */
	private static int DEFAUT_WIDTH = 650;
	
	/**
	 * Taille par defaut de la hauteur du controlleur d onglet
	 */
	private static int DEFAUT_HEIGHT = 65;
	
	/**
	 * Liste des onglets disponible dans la vue
	 */
	private TreeMap<Integer, Onglet> liste;
	
	/**
	 * Vue contenant l onglet actif
	 */
	private RelativeLayout view;

	/**
	 * Nombre d onglet disponible
	 */
	private int size;
	
	/**
	 * Taille de chaque groupe d onglet
	 */
	private int buttonWidth;

	/**
	 * Contexte dans lequel evolue la vue. Utilise pour l inflater dynamique.
	 */
	private Context context;
	
	/**
	 * Id du sport sur lequel l utilisateur se situe.
	 * Permet de flurriser la selection d onglet.
	 */
	private int idSport;
	
	/**
	 * Permet de savoir si l onglet a deja ete selectionne. Sert lors d un changement de sous-onglet.
	 */
	private boolean hasChanged;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public ClassementTabController(Context context) {
		super(context);
		this.context = context;
		selectedItem = -1;
		hasChanged = true;
	}
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param attrs
	 */
	public ClassementTabController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		selectedItem = -1;
		hasChanged = true;
	}
	
	/**
	 * Retourne la vue contenant l onglet focus
	 * 
	 * @return vue contenant l onglet focus
	 */
	public RelativeLayout getView() {
		return view;
	}

	/**
	 * Affecte la vue contenant l onglet focus
	 * 
	 * @param view
	 */
	public void setView(RelativeLayout view) {
		this.view = view;
	}

	/**
	 * Retourne la liste des onglets de la vue
	 * 
	 * @return liste des onglets
	 */
	public TreeMap<Integer, Onglet> getListe() {
		return liste;
	}

	/**
	 * Affecte la liste des onglets a la vue
	 * 
	 * @param liste
	 */
	public void setListe(TreeMap<Integer, Onglet> liste) {
		this.liste = liste;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	
	/**
	 * Decrit le comportement a adopter lors d un changement d onglet.
	 * 
	 * Cette methode est executee lors d un changement d onglet.
	 */
	public void notifyAllChanged() {
		// Buttons are rebuilt unless they match the map one for one, key and tab, in its order.
		// With the same tabs, the existing buttons and the current selection are kept.
		boolean memes = this.getChildCount() == liste.size();
		int position = 0;
		for (Map.Entry<Integer, Onglet> item : liste.entrySet()) {
			MyRadioButton btn = (MyRadioButton) getChildAt(position++);
			memes = memes && btn.index == item.getKey() && btn.mOnglet == item.getValue();
		}
		if (!memes) {
			removeAllViews();
			selectedItem = -1;
			// The new selection is drawn by the drawCurrentView call below.
			hasChanged = true;
			defineDefaultValue();
			for (Map.Entry<Integer, Onglet> item : liste.entrySet()) {
				// A TreeMap iterates keys in ascending order, so the lowest key becomes the
				// selected tab. For keys {3, 5, 8}, selectedItem is 3.
				if (selectedItem == -1) {
					selectedItem = item.getKey();
				}
				RadioButton btn = new MyRadioButton(context, item.getValue(),	this, item.getKey());
				addView(btn);
			}			
			// With an empty map there is no child to check. Checking the first button matches the
			// lowest key chosen above.
			if (getChildCount() > 0)
				this.check(getChildAt(0).getId());
		}
		// Called directly so the left, middle and right backgrounds are reapplied to the current
		// set of children.
		this.onFinishInflate();
		drawCurrentView();
	}

	/**
	 * Dessine l onglet selectionne.
	 */
	private void drawCurrentView() {
		// Drawing happens only when hasChanged is set. The constructors set it, so the first
		// notifyAllChanged draws, and a rebuild of the buttons or a button click sets it again.
		if(hasChanged) {
			if (liste != null && liste.size() > 0) {
				// selectedItem is a map key, not a child position, so it must be a key present in
				// liste.
				if (liste.get(selectedItem).getView() != null) {
					Log.i("SousOnglet", "selectedItem : " + selectedItem);
					// The previous tab's view is removed first, so the container only ever holds
					// the selected tab's view.
					view.removeAllViewsInLayout();
					liste.get(selectedItem).callWS(false);
					liste.get(selectedItem).setInit(false);
					view.addView(liste.get(selectedItem).getView());
					if (liste.get(selectedItem).getAdapter() != null) {
						((MyExpandableListAdapter) liste.get(selectedItem).getAdapter()).notifyDataSetChanged();
					}
				}
			}
			// This is reset even when nothing was drawn, so a later call does nothing until a
			// click sets it again.
			hasChanged = false;
		}
	}

	/**
	 * Permet de definir la dimension des onglets en fonction du nombre d onglet et de la densite de l ecran.
	 */
	private void defineDefaultValue() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The fields are static and shared by every instance. A density other than 120, 160 or 240
		// keeps whatever values were last set.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: {
			DEFAUT_WIDTH = 230;
			DEFAUT_HEIGHT = 20;
			break;
		}
		case DisplayMetrics.DENSITY_MEDIUM: {
			DEFAUT_WIDTH = 310;
			DEFAUT_HEIGHT = 30;
			break;
		}
		case DisplayMetrics.DENSITY_HIGH: {
			DEFAUT_WIDTH = 450;
			DEFAUT_HEIGHT = 50;
			break;
		}
		}
		if (liste.size() > 0) {
			// Integer division guarded against zero tabs; at 160 dpi with 4 tabs, 310 / 4 = 77.
			buttonWidth = (DEFAUT_WIDTH) / liste.size();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	/**
	 * Modifie l image de fond du bouton en fonction de sa position.
	 */
	private void changeButtonsImages() {
		int count = super.getChildCount();
		// For 3 children: left, middle, right. For 2 children: left, right, with no middle. A
		// single child gets the standalone segment.
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(
					R.drawable.segment_radio_left);
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(
						R.drawable.segment_radio_middle);
			}
			super.getChildAt(count - 1).setBackgroundResource(
					R.drawable.segment_radio_right);

		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(
					R.drawable.segment_button);
		}
	}


	/**
	 * Affecte l identifiant du sport concerne par la vue.
	 * 
	 * @param id
	 *            identifiant du sport.
	 */
	public void setSport(int id) {
		idSport = id;
	}
	
	/**
	 * Bouton radio, symbolisant un sous onglet
	 *
	 */
	private class MyRadioButton extends RadioButton {

		/**
		 * Onglet lie a ce bouton
		 */
		private Onglet mOnglet;
		
		/**
		 * Position de l onglet dans sa liste.
		 */
		private int index;

		/**
		 * Constructeur
		 * 
		 * @param context
		 * @param onglet
		 *            onglet lie au bouton
		 * @param parent
		 *            vue parente (ClassementTabController)
		 * @param _index
		 *            position dans la liste
		 */
		private MyRadioButton(Context context, Onglet onglet,	final ClassementTabController parent, int _index) {
			super(context);

			this.index = _index;
			mOnglet = onglet;
			
			this.setTextAppearance(context, R.style.textSousOnglet);
			this.setButtonDrawable(R.drawable.vide);	
			this.setGravity(Gravity.CENTER);

			// This reads buttonWidth and DEFAUT_HEIGHT, so buttons must be created after
			// defineDefaultValue has run.
			this.setMinimumWidth(buttonWidth);
			this.setMinimumHeight(DEFAUT_HEIGHT);
			
			this.setMaxLines(1);

			this.setText(onglet.getTitle());

			this.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					hasChanged = true;
					// index holds the map key, which is what drawCurrentView looks up.
					selectedItem = index;
					//Refresh when selected only
					mOnglet.putFlurryEvent(idSport);
					drawCurrentView();
				}
			});
		}
	}
}

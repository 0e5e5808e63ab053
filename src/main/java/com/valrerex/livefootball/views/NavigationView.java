/*
 * A centred horizontal bar showing a title TextView, built by init in both constructors. The
 * four-argument constructor also adds a calendar button from Calendrier, hides it, and registers
 * the bar as its own click listener, forwarding clicks to the calendar only while
 * showBoutonCalendrier has made the button visible.
 */
package com.valrerex.livefootball.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.RefreshManager;
import com.valrerex.livefootball.entities.Sport;

public class NavigationView extends LinearLayout implements View.OnClickListener{
	
	private Context context;
	
	private TextView text;

	public Calendrier getCalendrier() {
		return calendrier;
	}


	/**
	 * Set only by the four-argument constructor; with the one-argument constructor it stays null,
	 * so the show and hide methods need the other constructor.
	 */
	private Calendrier calendrier;
	
	private boolean calendrierVisible;
	
	private RefreshManager refreshManager;
	
	private int onglet;
	
	public RefreshManager getRefreshManager() {
		return refreshManager;
	}
	
	public TextView getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text.setText(text);
	}

	public NavigationView(Context context) {
		super(context);
		
		this.context = context;
		// init must run before setText or getText, since it creates the TextView.
		init();
	}
	
	public void init() {
		text = new TextView(context);
		
		text.setTextAppearance(context, R.style.titleNavigation);
		text.setGravity(Gravity.CENTER); 
		text.setPadding(3, 0, 3, 0);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, one on each side.
		linearParams.setMargins(1, 1, 1, 1);
		
		this.setLayoutParams(linearParams);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.fond_menu_tri);
		
		this.addView(text);
	}

	
	public NavigationView(Context context, Sport unSport, RefreshManager refreshManager,int onglet) {
		super(context);
		
		this.context = context;
		this.init();
		
		this.onglet = onglet;
		
		this.refreshManager = refreshManager;
		calendrier = new Calendrier(context, this,unSport);
		
		this.addView(calendrier.getBoutonCalendar());
		
		// Hidden at once, so clicks on the bar do nothing until showBoutonCalendrier is called.
		hideBoutonCalendrier();
		
		this.setOnClickListener(this);
	}



	public void setRefreshManager(RefreshManager refreshManager) {
		this.refreshManager = refreshManager;
	}

	public void showBoutonCalendrier() {
		calendrierVisible = true;
		calendrier.getBoutonCalendar().setVisibility(View.VISIBLE);
	}
	
	public void hideBoutonCalendrier() {
		calendrierVisible = false;
		calendrier.getBoutonCalendar().setVisibility(View.GONE);
	}

	public int getOnglet() {
		return onglet;
	}

	public void setOnglet(int onglet) {
		this.onglet = onglet;
	}
	
	public void onClick(View v) {
		if(calendrierVisible) {
			// The clicked view, here the bar itself, is passed on unchanged.
			calendrier.onClick(v);
		}
	}
}

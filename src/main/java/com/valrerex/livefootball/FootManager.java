/*
 * Builds the home screen as a TabHost with five tabs, each hosting its own activity, and opens the
 * tab the launching intent asks for. It keeps Cache.cacheValreRex.football.currentTab equal to the
 * index of the visible tab: onCreate sets it once, and onTabChanged updates it on every later
 * switch.
 */
package com.valrerex.livefootball;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.valrerex.livefootball.cache.Cache;

/**
 * L'accueil : les cinq onglets Résultats (0), Direct (1), Pronostics (2), Classement (3) et
 * Favoris (4). L'extra "currentItem" choisit l'onglet affiché, et sport.currentTab suit l'onglet
 * affiché.
 */
public class FootManager extends TabActivity implements TabHost.OnTabChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addOnglet(tabHost, "resultat", R.string.resultat, ResultatActivity.class);
		addOnglet(tabHost, "direct", R.string.direct, DirectActivity.class);
		addOnglet(tabHost, "pronostics", R.string.pronostics, PronosticActivity.class);
		addOnglet(tabHost, "classement", R.string.classement, ClassementActivity.class);
		addOnglet(tabHost, "favoris", R.string.favoris, FavorisActivity.class);
		// Without the extra, tab 0 opens. The index follows the order of the addOnglet calls
		// above, so reordering them changes which tab each value selects.
		tabHost.setCurrentTab(getIntent().getIntExtra("currentItem", 0));
		// The index is read back from the TabHost rather than copied from the extra, so the cache
		// holds the tab that was actually selected.
		Cache.cacheValreRex.football.currentTab = tabHost.getCurrentTab();
		// The listener is registered last, so the initial setCurrentTab does not reach
		// onTabChanged; the line above covers that first value.
		tabHost.setOnTabChangedListener(this);
	}

	private void addOnglet(TabHost tabHost, String tag, int libelle, Class<?> activite) {
		// The tag identifies the spec, the indicator is the translated label, and the content is a
		// separate activity started by an explicit intent.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(libelle)).setContent(new Intent(this, activite)));
	}

	public void onTabChanged(String tabId) {
		Cache.cacheValreRex.football.currentTab = getTabHost().getCurrentTab();
	}
}

/*
 * Checks that FootManager, the home, builds its five tabs with the right activity behind each tag,
 * opens on the tab given by the currentItem extra, and copies the shown tab into the shared
 * Cache's football.currentTab. The copy must follow both the opening tab and any later switch made
 * through the TabHost.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.ClassementActivity;
import com.valrerex.livefootball.DirectActivity;
import com.valrerex.livefootball.FavorisActivity;
import com.valrerex.livefootball.FootManager;
import com.valrerex.livefootball.PronosticActivity;
import com.valrerex.livefootball.ResultatActivity;
import com.valrerex.livefootball.cache.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's five tabs, "currentItem" and sport.currentTab. */
@RunWith(RobolectricTestRunner.class)
public class FootManagerTest {

	@After
	public void leave() {
		Home.pauseAll();
	}

	/**
	 * Reads the intent Robolectric recorded for the tab with that tag and returns the class name
	 * of the activity it would start; the tab's activity is never run here.
	 */
	private static String content(TabHost tabs, String tag) {
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void currentItemPicksTheTabAndCurrentTabFollowsTheShownTab() {
		AppHost.register("home-tabs", "home-tabs-token");
		FootManager home = Home.start(FootManager.class,
				new Intent(RuntimeEnvironment.getApplication(), FootManager.class).putExtra("currentItem", 3));
		TabHost tabs = home.getTabHost();
		assertEquals(ResultatActivity.class.getName(), content(tabs, "resultat"));
		assertEquals(DirectActivity.class.getName(), content(tabs, "direct"));
		assertEquals(PronosticActivity.class.getName(), content(tabs, "pronostics"));
		assertEquals(ClassementActivity.class.getName(), content(tabs, "classement"));
		assertEquals(FavorisActivity.class.getName(), content(tabs, "favoris"));
		assertEquals(3, tabs.getCurrentTab());
		// The starting tab is stored in the shared cache as well as being shown.
		assertEquals(3, Cache.cacheValreRex.football.currentTab);

		// A switch made through TabHost must also reach the cache, so more than the start-up code
		// keeps currentTab in step.
		tabs.setCurrentTab(1);
		assertEquals(1, Cache.cacheValreRex.football.currentTab);
	}
}

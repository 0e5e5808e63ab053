/*
 * Gathers the steps the home tests share. It starts activities through Robolectric controllers
 * kept in one static list, opens a home tab and then that tab's own activity, and polls a
 * condition through AppHost.runUntil. It also searches the view tree for shown widgets, flattens
 * expandable lists, picks a date in the calendar dialog and fetches the server's JSON directly.
 * Every controller made by start or next goes into started, so pauseResume can find it and
 * pauseAll can pause it; tests call pauseAll after each test because the list is shared by the
 * whole run.
 */
package com.valrerex.livefootball.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valrerex.livefootball.AppHost;
import com.valrerex.livefootball.FootManager;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.cache.Cache;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests of the home and its tabs share: the home on a tab and the tab's screen started as
 * the host would, the lists the screens show, the stand-in server's own answers, and the pause of
 * every started screen at the end (it stops their refresh threads).
 */
final class Home {

	/**
	 * Static, so it outlives a single test and is emptied only by pauseAll.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	private Home() {
	}

	/** The home on the tab, then the tab's screen, which Robolectric's TabHost only records. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(int item) throws Exception {
		// The home reads currentItem to pick its tab. Under Robolectric, TabHost only records the
		// tab's intent, so the tab's activity is started separately from that intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootManager.class).putExtra("currentItem", item);
		FootManager home = start(FootManager.class, intent);
		Intent content = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The class is loaded by the name in the recorded intent and started with that same
		// intent, so the tab's screen sees the extras the home gave it.
		return (T) start((Class<Activity>) Class.forName(content.getComponent().getClassName()), content);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the returned screen is already shown.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** The activity the app asked for last, started. */
	static <T extends Activity> T next(Class<T> type) {
		// AppHost supplies the controller for the last started activity; it is recorded like the
		// others so pauseAll also pauses it.
		ActivityController<T> controller = AppHost.startNext(type);
		started.add(controller);
		return controller.get();
	}

	/** Leaves the screen and comes back to it, as the user would. */
	static void pauseResume(Activity activity) {
		// Only the controller holding this very instance is cycled; an activity not started
		// through this class is left alone.
		for (ActivityController<?> controller : started)
			if (controller.get() == activity)
				controller.pause().resume();
	}

	static void pauseAll() {
		// Activities already finishing are skipped; the list is then cleared so the next test
		// starts with none.
		for (ActivityController<?> controller : started)
			if (!controller.get().isFinishing())
				controller.pause();
		started.clear();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails the test when AppHost.runUntil reports that the condition did not become true
		// within the limit of 20000 it is given.
		assertTrue(AppHost.runUntil(condition, 20000));
	}

	/** The list the screen shows. */
	static ExpandableListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ExpandableListView.class);
	}

	static <V extends View> V find(View view, Class<V> type) {
		// Depth-first: the first matching view that is also shown wins, so a hidden view of the
		// same type is passed over. Returns null when none matches.
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The items of every group of the list, in order. */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(ExpandableListView list) {
		// Flattens the groups in adapter order, so callers' indexes run across groups. The cast is
		// unchecked and fails only when an item is used as the wrong type.
		List<T> items = new ArrayList<T>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				items.add((T) adapter.getChild(g, c));
		return items;
	}

	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// AppHost fills the list from the whole window, so text from any view on screen counts.
		AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * Clicks the calendar bar of the screen, waits for the wheel of dates, turns it to the item and
	 * validates.
	 */
	static void chooseDate(Activity activity, int item) throws Exception {
		// The calendar bar is the first shown NavigationView in the screen's view tree.
		find(activity.getWindow().getDecorView(), com.valrerex.livefootball.views.NavigationView.class).performClick();
		// The dialog may not exist yet when the click returns, so the latest AlertDialog is polled
		// for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.calendar)).setCurrentItem(item);
		// Confirming starts the screen's load of the chosen date, which callers then wait for.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The stand-in server's answer to a method of the web service, in the app's language. */
	static JSONArray ask(String methode, String parametres) throws Exception {
		// The base address comes from the livefootball.server system property, and idLangue
		// follows the app's cached language so the answer is in the language the screens ask for.
		// parametres is appended as given, without encoding.
		URL url = new URL(System.getProperty("livefootball.server") + "/meas/" + methode + ".php5?idSport=1&idLangue="
				+ Cache.cacheValreRex.idLangue + "&" + parametres);
		try (InputStream in = url.openStream()) {
			// The whole body is read as UTF-8 and must be a JSON array; otherwise JSONException
			// fails the test.
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}

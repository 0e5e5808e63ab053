/*
 * Fetches the sport's match dates on a background thread when the navigation bar is clicked, shows
 * them on a wheel dialog and applies the chosen one. onClick starts the fetch and posts the result
 * back through a Handler. showWheelCalendar builds the dialog, and changeDate stores the date in
 * the Sport field of the current tab, updates the bar text and restarts the bar's RefreshManager.
 * The shared active flag is set on click and cleared only by a failed or empty fetch, or by either
 * dialog button.
 */
package com.valrerex.livefootball.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.RefreshManager;
import com.valrerex.livefootball.adapter.CalendarAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.entities.DateCalendrier;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.helper.DataHelper;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

/**
 * Le bouton calendrier de la barre de navigation. Un clic sur la barre (transmis par la
 * NavigationView) charge les dates de matchs et les propose sur une roue ; la date validée devient
 * la date des favoris (onglet Favoris) ou celle des résultats (autres onglets), le texte de la
 * barre suit et l'écran se recharge par le RefreshManager de la barre.
 */
public class Calendrier implements View.OnClickListener {

	private Context context;

	private NavigationView navigationView;

	private Sport sport;

	/** Le bouton n'est pas cliquable lui-même : le clic remonte à la barre. */
	private ImageView boutonCalendar;

	/** Vrai du clic à la fermeture de la roue : un second clic ne l'ouvre pas une seconde fois. */
	private boolean active;

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds the
	 * Calendrier; the toast and dialog code posted through it runs there.
	 */
	private final Handler uiThreadCallback = new Handler();

	public Calendrier(Context context, NavigationView navigationView, Sport sport) {
		this.context = context;
		this.navigationView = navigationView;
		this.sport = sport;

		boutonCalendar = new ImageView(context);
		boutonCalendar.setImageResource(android.R.drawable.ic_menu_month);
	}

	public ImageView getBoutonCalendar() {
		return boutonCalendar;
	}

	public void onClick(View v) {
		if (active) {
			return;
		}
		active = true;
		// On the favourites tab the request passes -1 in place of the sport's selected country.
		final long idPays = isOngletFavoris() ? -1 : sport.idPaysSelectionne;
		new Thread() {
			public void run() {
				// The network call runs off the UI thread, and its result comes back through
				// uiThreadCallback.
				final ArrayList<DateCalendrier> dates = WebServices.getDateMatchs(sport.id, Cache.cacheValreRex.idLangue, idPays);
				uiThreadCallback.post(new Runnable() {
					public void run() {
						// A null list is treated as a failed call and reported with a toast; an
						// empty list only re-enables the button. In both cases active is cleared
						// here because no dialog exists to clear it.
						if (dates == null) {
							active = false;
							Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
						} else if (dates.isEmpty()) {
							active = false;
						} else {
							showWheelCalendar(dates);
						}
					}
				});
			}
		}.start();
	}

	private boolean isOngletFavoris() {
		return navigationView.getOnglet() == Constants.Onglet.FAVORIS;
	}

	/**
	 * La roue s'ouvre sur la date affichée si elle est dans la liste, sinon sur la première.
	 */
	private void showWheelCalendar(final ArrayList<DateCalendrier> dates) {
		String dateCourante = isOngletFavoris() ? sport.dateFavorisCourante : sport.dateResultatCourante;
		ArrayList<String> libelles = new ArrayList<String>();
		int index = 0;
		// Labels follow the order of the fetched dates, so a wheel index maps straight back to
		// dates.get(index) in the Valider handler. If the current date appears twice, the last
		// match wins; if it is absent, index stays 0, the first date.
		for (int i = 0; i < dates.size(); i++) {
			libelles.add(DataHelper.getDateValue(context, dates.get(i).getDate()).toString());
			if (dates.get(i).getDate().equals(dateCourante)) {
				index = i;
			}
		}

		View layout = LayoutInflater.from(context).inflate(R.layout.wheeldialog, null);
		final WheelView calendar = (WheelView) layout.findViewById(R.id.calendar);
		CalendarAdapter adapter = new CalendarAdapter(context, libelles);
		adapter.setDate(libelles);
		calendar.setViewAdapter(adapter);
		calendar.setCurrentItem(index);

		new AlertDialog.Builder(context).setView(layout).setCancelable(false)
				.setPositiveButton(context.getString(R.string.valider), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						active = false;
						// The wheel's current item is read when Valider is pressed, so the last
						// scroll before the click is what gets applied.
						changeDate(dates.get(calendar.getCurrentItem()).getDate());
					}
				}).setNegativeButton(context.getString(R.string.fermer), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						active = false;
					}
				}).show();
	}

	/**
	 * La date choisie devient la date de l'onglet, puis l'écran se recharge tout de suite ; le
	 * rafraîchissement périodique ne reprend que pour aujourd'hui.
	 */
	private void changeDate(String date) {
		if (isOngletFavoris()) {
			sport.dateFavorisCourante = date;
		} else {
			sport.dateResultatCourante = date;
		}
		navigationView.setText(DataHelper.getDateValue(context, date));

		// stopManager runs before the new loads, and startThreadExecutant starts an immediate one.
		// The periodic thread restarts only when isThreadable is true and the date is today, so a
		// past date gets no periodic restart.
		RefreshManager refreshManager = navigationView.getRefreshManager();
		refreshManager.stopManager();
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
		if (refreshManager.isThreadable() && DataHelper.isToday(date)) {
			refreshManager.startThreadManager();
		}
	}
}

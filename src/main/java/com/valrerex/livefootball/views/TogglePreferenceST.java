/*
 * A preference row with a toggle button, title and icon, inflated once per instance in init and
 * returned by onCreateView. Each check change goes through updatePreference, which logs an
 * analytics event for the "notification" and "alertesSons" keys, saves the boolean under the row's
 * key in "parameters_valrerex" and re-applies the enabled state of
 * Parametres.conseilsDirectFavoris. setImageView has to be called before the view is created for
 * the icon to appear.
 */
package com.valrerex.livefootball.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.valrerex.livefootball.Parametres;
import com.valrerex.livefootball.R;
import com.valrerex.livefootball.helper.Constants;

import java.util.HashMap;

public class TogglePreferenceST extends Preference implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton box;
	private TextView title;
	private View view;
	private ImageView imageView;
	private int position;
	private SharedPreferences preferences;
	private int drawable;
	private Context mContext;

	public TogglePreferenceST(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Runs in every constructor, so box, title and imageView exist before any setter or
	 * onCreateView; the same inflated view is returned on every onCreateView call.
	 */
	private void init() {
		LayoutInflater li = LayoutInflater.from(getContext());
		view = li.inflate(R.layout.toggle_preference, null);
		box = (ToggleButton) view.findViewById(R.id.toggleButton1);
		title = (TextView) view.findViewById(R.id.textView1);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
	}

	public TogglePreferenceST(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public TogglePreferenceST(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// Reads and writes go to the "parameters_valrerex" file, not the preference manager's
		// store. updatePreference relies on this field being set here first.
		preferences = mContext.getSharedPreferences("parameters_valrerex", Context.MODE_APPEND);

		box.setOnCheckedChangeListener(this);
		title.setText(getTitle());
		imageView.setBackgroundResource(drawable);
		// The "conseils_paris_direct" row is built disabled whenever "tous_conseils_paris" is
		// stored as true.
		if (getKey().equals("conseils_paris_direct")
				&& (preferences.getBoolean("tous_conseils_paris", false)))
			setEnabled(false);
		else
			setEnabled(true);
		return view;
	}

	/**
	 * Holds a drawable resource id that onCreateView sets as the icon background; with the default
	 * 0 the icon gets no background.
	 */
	public void setImageView(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * Kept only for callers; nothing in this class reads it.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	private void updatePreference(boolean newValue) {
		if (this.getKey().equals("notification")) {
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			// The map's key is always Activer and its value follows newValue: true stores Activer,
			// false stores Desactiver.
			parameterKey.put(Constants.Flurry.Activer, (newValue ? Constants.Flurry.Activer : Constants.Flurry.Desactiver));
			FlurryAgent.onEvent(Constants.Flurry.ACTIVER_DESACTIVER_NOTIFICATION, parameterKey);
		} else if (this.getKey().equals("alertesSons")) {
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Activer, (newValue ? Constants.Flurry.Activer : Constants.Flurry.Desactiver));
			FlurryAgent.onEvent(Constants.Flurry.ALERTES_SON, parameterKey);
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getKey(), newValue);
		editor.commit();
		// conseilsDirectFavoris stays disabled while "tous_conseils_paris" is stored as true, as
		// when the row is built; any change re-applies that rule.
		if (preferences.getBoolean("tous_conseils_paris", false))
			Parametres.conseilsDirectFavoris.setEnabled(false);
		else
			Parametres.conseilsDirectFavoris.setEnabled(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener fires for programmatic setChecked calls as well as user taps, so both save
		// the value.
		updatePreference(isChecked);
	}

	/**
	 * Lets callers set or read the toggle's state directly.
	 */
	public ToggleButton getToggleButton() {
		return box;
	}

}

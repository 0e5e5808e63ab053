package com.valrerex.livefootball.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.cache.Cache;

/**
 * Preference whose seek bar picks an interval in seconds. The bar runs from 0, so the value is
 * progress plus Cache.cacheValreRex.intervalMinimum.
 */
public class SeekBarPreferenceST extends Preference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar bar;
	private TextView monitorBox;
	private boolean isInit;
	TextView value;
	public static int maximum = 120;

	public SeekBarPreferenceST(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(getContext());
		View view = li.inflate(R.layout.dialog_input_text_layout, null);

		bar = (SeekBar) view.findViewById(R.id.seekBar1);
		// With a minimum of 10, maximum 120 gives a bar range of 0 to 110.
		bar.setMax(maximum - Cache.cacheValreRex.intervalMinimum);
		bar.setOnSeekBarChangeListener(this);

		isInit = true;

		TextView textView = (TextView) view.findViewById(R.id.minValueText);
		textView.setText(Integer.toString(Cache.cacheValreRex.intervalMinimum) + "s");

		monitorBox = (TextView) view.findViewById(R.id.value);
		// The cached interval is in milliseconds. For example, 60000 is shown as 60s and sets
		// progress to 50.
		monitorBox.setText(Cache.cacheValreRex.interval / 1000 + "s");
		bar.setProgress((Cache.cacheValreRex.interval / 1000) - Cache.cacheValreRex.intervalMinimum);
		// setProgress fires no callback when the progress stays the same (0 at the minimum).
		isInit = false;
		bar.setPressed(false);
		bar.setSaveEnabled(true);
		return view;

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// The callback fired while the view is built is skipped, because the label already shows
		// the stored interval.
		if (!isInit)
			monitorBox.setText((seekBar.getProgress() + Cache.cacheValreRex.intervalMinimum) + "s");
		isInit = false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// The value is saved only when the touch ends, converted back to milliseconds, so progress
		// 50 saves 60000.
		updatePreference((seekBar.getProgress() + Cache.cacheValreRex.intervalMinimum) * 1000);
	}

	private void updatePreference(int newValue) {
		SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
		editor.putInt(getKey(), newValue);
		editor.commit();
		Cache.cacheValreRex.interval = newValue;
	}
}

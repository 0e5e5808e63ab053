/*
 * Stand-in for GreenDroid's greendroid.widget.ActionBar, which no registry serves: a title bar built
 * in code. In the Normal type it shows a home control that goes back to the home activity named by
 * the greendroid.app.GDApplication; in the Empty type it shows the title only. It is built by
 * greendroid.app.GDActivity with the activity as its context.
 */
package greendroid.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.app.GDApplication;

public class ActionBar extends LinearLayout implements View.OnClickListener {

	/**
	 * GreenDroid's Type also has Dashboard.
	 */
	public enum Type {
		Normal, Empty
	}

	private final Button homeButton;

	private final TextView titleView;

	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x22, 0x22, 0x22));
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		homeButton = new Button(context);
		homeButton.setText("\u2302");
		homeButton.setContentDescription("Home");
		homeButton.setOnClickListener(this);
		addView(homeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(padding * 2, 0, padding * 2, 0);
		addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		setType(Type.Normal);
	}

	public void setType(Type type) {
		homeButton.setVisibility(type == Type.Normal ? View.VISIBLE : View.GONE);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * The home control: back to the application's home activity, closing the activities above it.
	 */
	public void onClick(View v) {
		Activity activity = (Activity) getContext();
		// Here the home activity is started even when it is the current activity or when the class
		// named is null; GreenDroid starts it only for a class that is not null and differs from
		// the current activity's.
		Intent intent = new Intent(activity, ((GDApplication) activity.getApplication()).getHomeActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}

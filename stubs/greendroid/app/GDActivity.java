/*
 * Stand-in for GreenDroid's greendroid.app.GDActivity, which no registry serves: an Activity whose
 * window is a title bar (greendroid.widget.ActionBar) above a content frame. The views are built in
 * code the first time they are asked for, so window features requested before that still apply.
 */
package greendroid.app;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import greendroid.widget.ActionBar;

public class GDActivity extends Activity {

	private ActionBar actionBar;

	private FrameLayout contentView;

	private void ensureLayout() {
		if (contentView != null) {
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		actionBar = new ActionBar(this);
		root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView = new FrameLayout(this);
		root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	/**
	 * Activity.setTitle does not reach this bar here, while GreenDroid's GDActivity forwards
	 * setTitle to its action bar.
	 */
	public ActionBar getGDActionBar() {
		ensureLayout();
		return actionBar;
	}

	/**
	 * Replaces what the content frame shows by the given layout.
	 */
	public void setActionBarContentView(int resID) {
		ensureLayout();
		contentView.removeAllViews();
		getLayoutInflater().inflate(resID, contentView);
	}

	/**
	 * @return the frame below the action bar holding the content
	 */
	public FrameLayout getContentView() {
		ensureLayout();
		return contentView;
	}
}

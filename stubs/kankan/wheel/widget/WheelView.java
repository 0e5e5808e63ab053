/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.WheelView, which no registry serves:
 * a picker showing a window of the adapter's items (the current one highlighted) between an up and
 * a down control. A tap on an item or on a control picks the item; the scrolling listeners are told
 * before and after the move, the changing listeners of the change itself.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout implements View.OnClickListener {

	private static final int HIGHLIGHT = Color.rgb(0xB0, 0xD8, 0xFF);

	private final Button upButton;

	private final Button downButton;

	private final LinearLayout itemsLayout;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private WheelViewAdapter viewAdapter;

	private int visibleItems = 5;

	private int currentItem = 0;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		upButton = new Button(context);
		upButton.setText("\u25B2");
		upButton.setOnClickListener(this);
		addView(upButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(VERTICAL);
		addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		downButton = new Button(context);
		downButton.setText("\u25BC");
		downButton.setOnClickListener(this);
		addView(downButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The library's wheel also registers a data-set observer on the adapter and redraws when
		// the data changes; here the items are read again only when showItems() runs.
		this.viewAdapter = viewAdapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners when it differs from the old
	 * one. An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void onClick(View v) {
		if (v == upButton) {
			pick(currentItem - 1);
		} else if (v == downButton) {
			pick(currentItem + 1);
		} else {
			pick((Integer) v.getTag());
		}
	}

	/** The adapter's items may have been filled after it was set: show them as they are now. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showItems();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** A move asked by the user. */
	private void pick(int index) {
		if (index == currentItem || index < 0 || index >= getItemsCount()) {
			return;
		}
		// Both started and finished are told within this one call, with no animation between them,
		// unlike the library, where they bracket a drag or an animated scroll.
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(index);
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/** Shows visibleItems items around the current one, which is highlighted. */
	private void showItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		int last = Math.min(count, first + visibleItems);
		for (int index = first; index < last; index++) {
			FrameLayout row = new FrameLayout(getContext());
			// convertView is always null here, so every redraw builds new item views; the
			// library's wheel passes recycled ones back to the adapter.
			row.addView(viewAdapter.getItem(index, null, row));
			if (index == currentItem) {
				row.setBackgroundColor(HIGHLIGHT);
			}
			row.setTag(index);
			row.setOnClickListener(this);
			itemsLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		upButton.setEnabled(currentItem > 0);
		downButton.setEnabled(currentItem < count - 1);
	}
}

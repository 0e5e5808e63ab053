/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.adapters.AbstractWheelTextAdapter,
 * which no registry serves: a wheel adapter whose items are texts, shown either in a plain TextView
 * or in a text view of an item layout.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No item layout (a plain TextView is built), or no text view id (the item view is the text view). */
	public static final int NO_RESOURCE = 0;

	protected Context context;

	protected LayoutInflater inflater;

	protected int itemResourceId;

	protected int itemTextResourceId;

	/** In sp; 0 keeps the text views' own size. */
	private int textSize;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * @return the text of the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Item resource 0 builds a plain TextView here; in the library, 0 gives no view, and a
			// built TextView is asked for with -1.
			if (itemResourceId == NO_RESOURCE) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
						context.getResources().getDisplayMetrics());
				textView.setPadding(padding, padding, padding, padding);
				view = textView;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		// An index outside the items is not checked here; the library's adapter returns null for
		// it.
		TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		if (textSize > 0) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return view;
	}
}

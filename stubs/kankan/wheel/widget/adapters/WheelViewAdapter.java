/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.adapters.WheelViewAdapter, which no
 * registry serves: what a WheelView asks its adapter for.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * This interface has no data-set observer methods, unlike the library's, so a WheelView is not
 * told when an adapter's items change.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * @param convertView a view to reuse, or null to build a new one
	 * @return the view showing the item at index
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}

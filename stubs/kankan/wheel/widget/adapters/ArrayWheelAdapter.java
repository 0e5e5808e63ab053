/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.adapters.ArrayWheelAdapter, which no
 * registry serves: a wheel adapter over an array, each item shown by its toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	public T getItem(int index) {
		return items[index];
	}

	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside the array throws here, while the library's adapter gives null text for
		// it.
		return items[index].toString();
	}
}

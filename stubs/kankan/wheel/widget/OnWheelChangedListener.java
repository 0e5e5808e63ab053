/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.OnWheelChangedListener, which no
 * registry serves: told by a WheelView when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

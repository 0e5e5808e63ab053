/*
 * Stand-in for the Android Wheel widget's kankan.wheel.widget.OnWheelScrollListener, which no
 * registry serves: told by a WheelView before and after the user moves it to another item.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

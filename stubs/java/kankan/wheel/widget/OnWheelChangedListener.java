// Stand-in for android-wheel (kankan.wheel.widget): told when a WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/** The current item of wheel went from oldValue to newValue, by a drag, a fling or setCurrentItem. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

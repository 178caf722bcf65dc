// Stand-in for android-wheel (kankan.wheel.widget): told when the user starts and stops moving a WheelView.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	/** The user started dragging the wheel. */
	void onScrollingStarted(WheelView wheel);

	/** The wheel came to rest on its current item after a drag (and any fling). */
	void onScrollingFinished(WheelView wheel);
}

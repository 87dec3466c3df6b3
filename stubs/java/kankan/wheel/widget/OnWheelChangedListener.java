// Stand-in for the android-wheel library's kankan.wheel.widget.OnWheelChangedListener, which Maven
// Central does not serve.
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {

	/** The wheel's current item went from index oldValue to index newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

// Stand-in for the android-wheel library's kankan.wheel.widget.adapters.ArrayWheelAdapter, which
// Maven Central does not serve.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Supplies a wheel's items from an array; each item shows as its toString() text.
 */
public class ArrayWheelAdapter<T> {

	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public CharSequence getItemText(int index) {
		// An index outside the array throws here, where the library's adapter gives null.
		T item = mItems[index];
		return item == null ? "" : item.toString();
	}
}

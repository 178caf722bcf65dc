// Stand-in for android-wheel (kankan.wheel.widget.adapters): a wheel adapter over an array, one row per element.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	/** The rows show each item's toString(). */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}

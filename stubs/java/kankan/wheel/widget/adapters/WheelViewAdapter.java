// Stand-in for android-wheel (kankan.wheel.widget.adapters): what a WheelView shows.
package kankan.wheel.widget.adapters;

import android.view.View;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The row view for index; convertView, when not null, is a row view of this adapter to reuse. */
	View getItem(int index, View convertView);
}

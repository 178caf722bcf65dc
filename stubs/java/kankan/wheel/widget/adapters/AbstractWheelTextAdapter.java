// Stand-in for android-wheel (kankan.wheel.widget.adapters): a wheel adapter whose rows are one-line TextViews.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int DEFAULT_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
	private static final int DEFAULT_TEXT_SIZE_SP = 18;

	private final Context context;
	private int textSize = DEFAULT_TEXT_SIZE_SP;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text size of the rows, in sp; applies to rows made after the call. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			configureTextView(view);
		}
		view.setText(getItemText(index));
		return view;
	}

	/** Styles a new row: centred single line in the adapter's text size. */
	protected void configureTextView(TextView view) {
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setPadding(0, padding, 0, padding);
		view.setLines(1);
	}
}

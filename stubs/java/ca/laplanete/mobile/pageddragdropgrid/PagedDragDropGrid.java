// Stand-in for the app's modified copy of the PagedDragDropGrid widget: a plain 4-column grid of the adapter's views (no dragging).
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PagedDragDropGrid extends GridView {

	/** Whether the item at start may swap with the one at target. */
	public interface CanSwap {
		boolean canSwap(int start, int target, int selectedPage);
	}

	CanSwap canSwap;

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(4);
	}

	public void setCanSwap(CanSwap canSwap) {
		this.canSwap = canSwap;
	}
}

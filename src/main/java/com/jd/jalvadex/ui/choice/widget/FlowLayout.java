/*
 * Lays out children left to right and wraps them onto a new line when the next child plus its
 * horizontal margins would pass the measured width. onMeasure measures every child and records its
 * rectangle and line number, each line's width and the total content height. onLayout then places
 * each child at its recorded rectangle, shifted by the gravity offsets. A layout pass therefore
 * depends on the lists that the latest measure pass filled for the same children.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.jalvadex.R;

import java.util.LinkedList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
	/**
	 * When true, a child's left margin is skipped if the previous child on its line had a right
	 * margin of at least 1. A line's top margin is likewise skipped if the previous line ended
	 * with a bottom margin of at least 1, so adjacent margins do not add up.
	 */
	protected boolean singleLine;

	/**
	 * Defaults to -1. Masked with either gravity mask, -1 matches none of the handled cases, so
	 * both offsets fall to the default 0.
	 */
	protected int gravity;

	/**
	 * One entry per child, in child order, filled by onMeasure and read by child index in
	 * onLayout.
	 */
	private List<ItemRect> cellRects;
	private List<Integer> lineWidths;
	private int contentHeight;

	public FlowLayout(Context context)
	{
		super(context);

		cellRects = new LinkedList<ItemRect>();
		lineWidths = new LinkedList<Integer>();
	}

	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		cellRects = new LinkedList<ItemRect>();
		lineWidths = new LinkedList<Integer>();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

		singleLine = a.getBoolean(0, false);
		gravity = a.getInt(1, -1);

		a.recycle();
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p)
	{
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * Only MarginLayoutParams are accepted because onMeasure casts every child's params to that
	 * type.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p)
	{
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		int xOffset, yOffset;
		ItemRect rect;
		View child;

		for (int i = 0; i < count; i++)
		{
			child = getChildAt(i);
			rect = cellRects.get(i);

			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
			{
			case Gravity.LEFT:
				xOffset = 0;
				break;

			case Gravity.CENTER_HORIZONTAL:
				// Example: a 300 px wide view with a 240 px line gives 150 - 120 = 30, so that
				// line's children shift right by 30.
				xOffset = (r - l) / 2 - lineWidths.get(rect.line) / 2;
				break;

			case Gravity.RIGHT:
				xOffset = r - l - lineWidths.get(rect.line);
				break;

			default:
				xOffset = 0;
				break;
			}

			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
			{
			case Gravity.TOP:
				yOffset = 0;
				break;

			case Gravity.CENTER_VERTICAL:
				yOffset = (b - t) / 2 - contentHeight / 2;
				break;

			case Gravity.BOTTOM:
				yOffset = (b - t) - contentHeight;
				break;

			default:
				yOffset = 0;
				break;
			}

			child.layout(rect.left + xOffset, rect.top + yOffset, rect.right + xOffset, rect.bottom + yOffset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();
		int maxLineWidth = 0;
		int contentWidth = 0;
		int contentHeight = 0;
		int line = 0, left, top = 0, right, bottom = 0;
		int paddingBottom = 0, paddingRight = 0, lineBottom = 0;
		View child;
		MarginLayoutParams lp;

		cellRects.clear();
		lineWidths.clear();

		for (int i = 0; i < count; i++)
		{
			child = getChildAt(i);

			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			lp = (MarginLayoutParams) child.getLayoutParams();

			// Start a new line when the child does not fit into the current one
			if (lp.leftMargin + contentWidth + child.getMeasuredWidth() + lp.rightMargin > widthSize || i == 0)
			{
				// The new line starts below the lowest bottom edge of the previous line plus its
				// bottom margin; for the first child both are 0.
				top = lineBottom + paddingBottom;
				if (!singleLine || paddingBottom < 1)
					top += lp.topMargin;

				if (i != 0)
				{
					line++;
					lineWidths.add(contentWidth);
				}

				maxLineWidth = Math.max(maxLineWidth, contentWidth);

				paddingRight = 0;
				contentWidth = 0;
				lineBottom = top;
				paddingBottom = 0;
			}

			// Example with width 300 and 100 px children with 10 px margins: the first child spans
			// 10..110 and contentWidth becomes 120, and the second spans 130..230, giving 240. The
			// third needs 10 + 240 + 100 + 10 = 360 > 300, so it wraps. With singleLine set, the
			// second child would start at 120 instead.
			left = contentWidth;
			if (!singleLine || paddingRight < 1)
				left += lp.leftMargin;
			right = left + child.getMeasuredWidth();
			bottom = top + child.getMeasuredHeight();

			ItemRect rect = new ItemRect(this, left, top, right, bottom);
			rect.line = line;
			cellRects.add(rect);

			contentWidth = right + lp.rightMargin;

			// lineBottom plus paddingBottom tracks the lowest edge on the current line, including
			// that child's bottom margin.
			if (bottom + lp.bottomMargin > lineBottom + paddingBottom)
			{
				lineBottom = bottom;
				paddingBottom = lp.bottomMargin;
			}
			paddingRight = lp.rightMargin;
		}

		// The last line is never closed inside the loop, so its width is stored here. With no
		// children this leaves one width of 0 and a height of 0.
		lineWidths.add(contentWidth);
		maxLineWidth = Math.max(maxLineWidth, contentWidth);
		contentHeight = lineBottom + paddingBottom;
		this.contentHeight = contentHeight;

		// An exact spec wins; otherwise the widest line and the content height are used, with no
		// padding added.
		contentWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : maxLineWidth;
		contentHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : contentHeight;
		setMeasuredDimension(contentWidth, contentHeight);
	}
}

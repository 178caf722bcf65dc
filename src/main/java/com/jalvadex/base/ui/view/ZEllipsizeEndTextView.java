package com.jalvadex.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ellipsizes at the end across several lines by cutting the text in onDraw and appending "...".
 * Other truncation modes are left to TextView.
 */
public class ZEllipsizeEndTextView extends TextView {
	/**
	* Flag to prevent recursively applying the Ellipsize
	*/
	private boolean ellipsizeApplied = false;
	/**
	* The width of ellipse string. Use to ensure not to exceed the max lines
	*/
	private int ellipsisWidth;
	/**
	* The max lines of the TextView
	*/
	private int maxLines;
	/**
	* Original text
	*/
	private CharSequence originalText;
	/**
	* Last value passed to <code>setSingleLine()</code>; <code>setEllipsize</code> turns single line off again
	* when ellipsizing at the end.
	*/
	private boolean singleLine;

	// 		Constructors
	// -------------------------------------------------------------------------
	public ZEllipsizeEndTextView(Context context) {
		super(context);
	}

	public ZEllipsizeEndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZEllipsizeEndTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 		Getters and Setters
	// -------------------------------------------------------------------------
	@Override
	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		super.setSingleLine(singleLine);
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;

		// With one line or fewer, onDraw skips the custom ellipsis.
		ellipsizeApplied = maxLines <= 1;
		super.setMaxLines(maxLines);
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		ellipsizeApplied = false;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
	                             int lengthAfter) {
		// The setText in onDraw also comes through here, so the next draw checks the shortened
		// text again.
		ellipsizeApplied = false;
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		ellipsizeApplied = false;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		ellipsizeApplied = false;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// END is handled by this class in onDraw; other modes go to TextView
		if (where == TextUtils.TruncateAt.END) {
			ellipsizeApplied = false;
			// Single line is turned off so the text can wrap up to maxLines before it is cut.
			if (singleLine) {
				setSingleLine(false);
			}
		} else {
			super.setEllipsize(where);
			ellipsizeApplied = true;
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = null;
		super.setText(text, type);
	}

	@Override
	public CharSequence getText() {
		// After a cut, callers still get the full text.
		return originalText != null ? originalText : super.getText();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!ellipsizeApplied) {
			ellipsizeApplied = true;

			Layout layout = super.getLayout();
			// An unset maxLines (0) is treated as one line.
			int linesCount = maxLines > 0 ? maxLines : 1;
			if (layout.getLineCount() > linesCount) {
				// Width of the ellipsis, checked against the last visible line below
				if (ellipsisWidth == 0) {
					// Measured once and then reused.
					ellipsisWidth = (int) getPaint().measureText("...");
				}

				// Saved before the text is replaced, so getText can return it.
				if (originalText == null) {
					originalText = super.getText();
				}
				CharSequence fullText = originalText;

				int layoutWidth = layout.getWidth();
				// Index linesCount - 1 is the last visible line.
				int lineWidth = (int) layout.getLineWidth(linesCount - 1);
				int lineEnd = layout.getLineEnd(linesCount - 1);

				int textWidth = ellipsisWidth + lineWidth;

				// Drop roughly as many characters as the overflow takes, estimated by the text size
				if (textWidth > layoutWidth) {
					int overflow = ellipsisWidth + lineWidth - layoutWidth;
					// Ceiling of overflow over text size. For example, 25px over at size 12 gives
					// 2 rem 1, so 3 characters are dropped.
					overflow = (int) (overflow / super.getTextSize()) + (overflow%super.getTextSize() == 0 ? 0 : 1);
					lineEnd -= overflow;
				}

				super.setText(fullText.subSequence(0, lineEnd));
				super.append("...");
				// setText and append clear originalText, so it is set again here.
				originalText = fullText;
			}
		}

		super.onDraw(canvas);
	}
}

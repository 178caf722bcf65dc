/*
 * Text view that, on a single tap, opens the article description editor with its text and the
 * integer parsed from its view tag. The gesture detector is built when first needed: at
 * construction if the tag is already set, otherwise on each touch until building succeeds.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.shoppingcircle.EditArticleDesActivity;

public class ShoppingCircleTextView extends TextView implements View.OnTouchListener{
    private GestureDetector mGestureDetector;
    private Context context;

    public ShoppingCircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ShoppingCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingCircleTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Taps are only handled once the view carries a tag that parses as an integer (for example
        // android:tag in XML, or setTag()). The text and id are captured when the detector is built,
        // so later setText() calls are not seen by the listener.
        mGestureDetector = buildDetector();
        setOnTouchListener(ShoppingCircleTextView.this);
    }

    /**
     * Returns null when there is no tag or its text does not parse as an integer; callers treat
     * null as not ready.
     */
    private GestureDetector buildDetector() {
        Object tag = getTag();
        if (tag == null) {
            return null;
        }
        try {
            return new GestureDetector(context, new MyGestureListener(context,getText().toString(),Integer.parseInt(tag.toString())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Context context;
        private String msg;
        private int id;

        public MyGestureListener(Context context,String msg,int id) {
            this.context = context;
            this.msg = msg;
            this.id = id;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            EditArticleDesActivity.launch(context, 20001, msg, id);
            // Returns the superclass result, which for SimpleOnGestureListener is false.
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without a detector leaves the touch to the normal TextView handling.
        if (mGestureDetector == null) {
            // Retries on every touch, so a tag set after construction is picked up on the next
            // touch.
            mGestureDetector = buildDetector();
            if (mGestureDetector == null) {
                return false;
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }
}

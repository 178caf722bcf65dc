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
        // The view must carry a tag that parses as an integer (for example android:tag in XML).
        // Otherwise getTag() is null or parseInt throws. The text and id are captured once here,
        // so later setText() calls are not seen by the listener.
        mGestureDetector = new GestureDetector(context, new MyGestureListener(context,getText().toString(),Integer.parseInt(getTag().toString())));
        setOnTouchListener(ShoppingCircleTextView.this);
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
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so events it does not consume still reach TextView's
        // own handling.
        return mGestureDetector.onTouchEvent(event);
    }
}

/*
 * Extends ListView with a stretchable header: a FrameLayout holding a ViewPager, a bottom-aligned
 * ImageView and a dots LinearLayout is added as a list header, and dragging down while that header
 * is fully on screen grows its height by half the finger travel, up to the screen height.
 * dispatchTouchEvent records the down point and scale bounds and classifies the gesture as
 * horizontal or vertical. A vertical gesture is intercepted from children so onTouchEvent resizes
 * the header, while a horizontal one is left to the ViewPager. On release ScalingRunnable shrinks
 * the header toward its base height with an ease-out curve, at once or, after a large stretch, 300
 * ms later. Every scale value is a ratio to mHeaderHeight, so that height must be non-zero before
 * touches arrive.
 */
package com.jd.jalvadex.module.itemdetail.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.jalvadex.utils.AndroidUtils;

/**
 * 可缩放的ListView
 * 1.添加HeaderView，函数setHeaderViewSize
 * 2.重写dispatchTouchEvent
 *
 */
public class MyPullZoomListView
        extends ListView implements AbsListView.OnScrollListener {

    /**
     * Its height is what onTouchEvent and ScalingRunnable change, and getBottom() compared with
     * mHeaderHeight tells whether the header is fully on screen (bottom >= mHeaderHeight) or
     * partly scrolled off.
     */
    private FrameLayout mHeaderContainer; // ListView的Header（父容器）
    private ImageView mShadow; //容器内的图层
    private LinearLayout llDots; //容器内的图层，用于显示dots导航
    private ViewPager mHeaderViewPager;
    private ScalingRunnable mScalingRunnable;
    private int mHeaderWidth = -1; //头部布局的宽度
    /**
     * Base height in pixels and the divisor of every scale ratio; when setHeaderViewSize stores 0,
     * onLayout fills it from the laid-out container.
     */
    private int mHeaderHeight; //头部布局的高度
    /**
     * -1 means unset; reset() restores it, and onTouchEvent fills it from the active pointer
     * before it is used in a delta.
     */
    private float lastMotionY = -1f; //最后event Y坐标
    /**
     * -1 after reset(), which makes findPointerIndex return -1 and sends onTouchEvent into its
     * primary-pointer branch.
     */
    private int mActivePointerId = -1;
    private Context viewContext;
    private View detailView; //依附到ListView上的View
    private DisplayMetrics displayMetrics;
    /**
     * Holds the delayed resetHeader posted on ACTION_UP; ACTION_DOWN removes all of its callbacks.
     */
    private Handler mHandler;
    /**
     * 记录按下时,X的位置
     */
    private float mActionDownX;
    /**
     * 记录按下时,Y的位置
     */
    private float mActionDownY;
    /**
     * 最后一次缩放时,headercontainer距离底部的位置比值
     */
    private float mLastScale = -1f;
    /**
     * 最大缩放比值
     */
    private float mMaxScale = -1f;
    /**
     * 当按下时,移动的X轴值
     */
    private float moveX;
    /**
     * 当按下时,移动的Y轴值
     */
    private float moveY;

    /**
     * The Move h.
     */
    private final int MOVE_H = 9001;
    /**
     * The Move v.
     */
    private final int MOVE_V = 9002;

    /**
     * The Move up.
     */
    private final int MOVE_UP = MOVE_V + 1;
    /**
     * The Move right.
     */
    private final int MOVE_RIGHT = MOVE_V + 2;
    /**
     * The Move down.
     */
    private final int MOVE_DOWN = MOVE_V + 3;
    /**
     * The Move left.
     */
    private final int MOVE_LEFT = MOVE_V + 4;
    /**
     * -1 until the first ACTION_MOVE picks MOVE_H or MOVE_V; it then stays locked until ACTION_UP
     * or resetHeader, and onInterceptTouchEvent reads it.
     */
    private int moveDirection = -1;
    private int moveXDirection = -1;
    private int moveYDirection = -1;
    private boolean isMaxContainer = false;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 屏幕高度
     */
    private int mScreenHeight = 0;

    /**
     * Instantiates a new My pull zoom list view.
     *
     * @param context the context
     */
    public MyPullZoomListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Instantiates a new My pull zoom list view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MyPullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Instantiates a new My pull zoom list view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MyPullZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * viewContext must be set and mHeaderContainer created before setHeaderViewSize runs, because
     * that method converts dip with the context and edits the container's layout params.
     */
    private void initView(Context context) {
        this.viewContext = context;
        this.displayMetrics = new DisplayMetrics();
        this.mHandler = new Handler();
        this.displayMetrics = viewContext.getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        //初始化Container
        this.mHeaderContainer = new FrameLayout(viewContext);
        //初始化ViewPager，加入Container中
        this.mHeaderViewPager = new ViewPager(viewContext);
        // LayoutParams.MATCH_PARENT is negative, so setHeaderViewSize keeps it as MATCH_PARENT
        // instead of converting it from dip.
        setHeaderViewSize(LayoutParams.MATCH_PARENT, 330);
        this.mShadow = new ImageView(viewContext);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM;
        this.mShadow.setLayoutParams(flp);
        //初始化dots容器
        this.llDots = new LinearLayout(viewContext);
        FrameLayout.LayoutParams llDotParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llDotParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.llDots.setLayoutParams(llDotParams);

        this.mHeaderContainer.addView(mHeaderViewPager);
        this.mHeaderContainer.addView(mShadow);
        this.mHeaderContainer.addView(llDots);
        // The container is added here, before any view passed to setDetailView, so it precedes
        // that view in the list.
        addHeaderView(this.mHeaderContainer);
        mScalingRunnable = new ScalingRunnable();
        // Both scroll callbacks of this class are empty.
        super.setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int act = ev.getAction();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                mActionDownX = ev.getX();
                mActionDownY = ev.getY();
                lastMotionY = ev.getY();
                // Stops the spring-back animation, and a reset still due from the last release,
                // so the new touch controls the header height.
                if (!mScalingRunnable.isFinished()) {
                    mScalingRunnable.abortAnimation();
                }
                // Cancels a resetHeader still waiting from a large stretch, so it cannot shrink
                // the header during the new drag.
                mHandler.removeCallbacksAndMessages(null);
                this.mActivePointerId = ev.getPointerId(0);
                // Upper bound for the stretch; e.g. screen height 1920 and header height 600 give
                // 3.2.
                mMaxScale = mScreenHeight * 1.0f / mHeaderHeight;
                // The drag continues from the current header size; this is below 1 when the header
                // is partly scrolled off.
                mLastScale = mHeaderContainer.getBottom() * 1.0f / mHeaderHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                //初始化移动距离,分别为X、Y轴移动的距离
                moveX = ev.getX() - mActionDownX;
                // Measured from the down point, not from the previous move, so the total travel
                // decides the direction.
                moveY = ev.getY() - mActionDownY;
                //如果方向为-1(未识别出运动方向)
                if (moveDirection == -1) {
                    //并且,X方向移动的距离大于Y方向移动的距离
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        //运动方向 赋值为横向
                        moveDirection = MOVE_H;
                    } else if (Math.abs(moveX) < Math.abs(moveY)) {
                        //否则,Y方向移动的距离大于X方向移动的距离
                        //运动方向 赋值为竖向
                        moveDirection = MOVE_V;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared before super sees the release, so the next gesture is classified afresh.
                resetDirection();
                break;
        }
        boolean retFlag = super.dispatchTouchEvent(ev);
        return retFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a gesture is vertical, children such as the ViewPager stop receiving it and this
        // view's onTouchEvent handles the moves; horizontal or unclassified gestures follow normal
        // interception.
        if (moveDirection == MOVE_V) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressWarnings("ChecksResult")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = true;
        int act = ev.getAction();
        switch (act) {
            case MotionEvent.ACTION_MOVE:
                // -1 when mActivePointerId is -1 or that pointer is not in this event.
                int pointerIndex = ev.findPointerIndex(this.mActivePointerId);
                int bottom = this.mHeaderContainer.getBottom();

                // Without a tracked pointer, the primary pointer's Y is used with the same stretch
                // formula as below.
                if (pointerIndex == -1) {
                    if (this.mHeaderContainer.getBottom() >= this.mHeaderHeight) {
                        ViewGroup.LayoutParams localLayoutParams = mHeaderContainer.getLayoutParams();
                        float f2 = ((ev.getY() - lastMotionY + bottom) / mHeaderHeight - mLastScale) / 2.0F + mLastScale;
                        if (mLastScale <= 1.0D && f2 > mLastScale) {
                            localLayoutParams.height = mHeaderHeight;
                            mHeaderContainer.setLayoutParams(localLayoutParams);
                            mLastScale = (mHeaderContainer.getBottom() * 1.0f / mHeaderHeight);
                            return super.onTouchEvent(ev);
                        }
                        mLastScale = Math.min(Math.max(f2, 1.0F), mMaxScale);
                        localLayoutParams.height = (int) (mHeaderHeight * mLastScale);
                        if (localLayoutParams.height < mScreenHeight)
                            mHeaderContainer.setLayoutParams(localLayoutParams);
                        this.lastMotionY = ev.getY();
                        return consumed;
                    }
                    this.lastMotionY = ev.getY();
                    break;
                }

                if (this.lastMotionY == -1) {
                    this.lastMotionY = ev.getY(pointerIndex);
                }
                // Stretching happens only while the header's bottom is at or below its base
                // height; otherwise the move falls through to normal list scrolling.
                if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                    ViewGroup.LayoutParams localLayoutParams = mHeaderContainer.getLayoutParams();
                    // With mLastScale equal to bottom/mHeaderHeight this adds half the finger
                    // travel: height 600 at scale 1 and a 40 px downward move give 1 + 20/600 ≈
                    // 1.033, a height of 620.
                    float f2 = ((ev.getY(pointerIndex) - lastMotionY + bottom) / mHeaderHeight - mLastScale) / 2.0F + mLastScale; //实际上是 (ev.getY(i)-lastMotionY)/2.0 + mLastScale
                    // Pushing up while already at base size pins the height to mHeaderHeight and
                    // lets the ListView scroll the content instead.
                    if (mLastScale <= 1.0D && f2 < mLastScale) // (ev.getY(i)-lastMotionY)/2.0 < 0 -->ev.getY(i) - lastMotionY < 0 -->ev.getY(i) < lastMotionY,,即向上拉伸容器
                    {
                        localLayoutParams.height = mHeaderHeight;
                        mHeaderContainer.setLayoutParams(localLayoutParams);
                        mLastScale = (mHeaderContainer.getBottom() * 1.0f / mHeaderHeight);
                        return super.onTouchEvent(ev);
                    }
                    // Keeps the scale between 1 and mScreenHeight/mHeaderHeight, so the header
                    // never shrinks below its base height here.
                    mLastScale = Math.min(Math.max(f2, 1.0F), mMaxScale);  // f2很大是为了设置放大度, 向下拖的距离不能大于mMaxScale*mHeaderHeight
                    localLayoutParams.height = (int) (mHeaderHeight * mLastScale);
                    // A height reaching the screen height is not applied, leaving the header at
                    // its previous height.
                    if (localLayoutParams.height < mScreenHeight)  // 向上向下拉的时候直至屏幕高度,都是向上拉伸容器
                        mHeaderContainer.setLayoutParams(localLayoutParams);
                    lastMotionY = ev.getY(pointerIndex);
                    // Returning without super keeps the list from scrolling while the header is
                    // being stretched.
                    return consumed;
                }
                // Header partly scrolled off: only track Y and let the ListView scroll.
                this.lastMotionY = ev.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_UP:
                // With mMaxScale 3.2 the threshold is 2.4, i.e. a 600 px header stretched past
                // 1440 px; such a stretch shrinks back only after 300 ms, unless a new ACTION_DOWN
                // cancels it.
                if (mLastScale > mMaxScale * .75F) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetHeader();
                        }
                    }, 300);
                    // The break still passes the release to super.onTouchEvent below.
                    break;
                }
                // Clearing scale state first is harmless because endScaling reads the container's
                // current bottom, not mLastScale.
                reset();
                endScaling();
                break;
            case MotionEvent.ACTION_CANCEL:
                int index = ev.getActionIndex();
                this.lastMotionY = ev.getY(index);
                this.mActivePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Moves tracking back to pointer 0 when the pointer in this event is the active
                // one and not at index 0, then resyncs lastMotionY to the active pointer so the
                // next delta does not jump.
                onSecondaryPointerUp(ev);
                this.lastMotionY = ev.getY(ev
                        .findPointerIndex(this.mActivePointerId));
                break;
        }

        consumed = super.onTouchEvent(ev);
        return consumed;
    }

    private void onSecondaryPointerUp(MotionEvent paramMotionEvent) {
        // Shifts out the pointer index stored above the low 8 action bits, as in MotionEvent's
        // ACTION_POINTER_INDEX_SHIFT.
        int i = paramMotionEvent.getAction() >> 8;
        if (paramMotionEvent.getPointerId(i) == this.mActivePointerId) {
            if (i != 0) {
                this.lastMotionY = paramMotionEvent.getY(0);
                this.mActivePointerId = paramMotionEvent.getPointerId(0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fills a zero base height from the first layout so the scale divisions have a non-zero
        // divisor.
        if (mHeaderHeight == 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    /**
     * Reset.
     */
    void reset() {
        // Restores every pointer and scale field to its -1 unset marker; ACTION_DOWN fills
        // mMaxScale and mLastScale again.
        this.mActivePointerId = -1;
        this.lastMotionY = -1f;
        this.mMaxScale = -1f;
        this.mLastScale = -1f;
    }

    private void resetDirection() {
        this.moveDirection = -1;
        this.moveXDirection = -1;
        this.moveYDirection = -1;
    }


    /**
     * Reset header.
     */
    public void resetHeader() {
        // Clears scale state, starts the shrink animation if the header is fully visible, and
        // unlocks the gesture direction.
        this.reset();
        endScaling();
        resetDirection();
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * List scroll.
     */
    public void listScroll() {
        // Amount of the header hidden above the list top; e.g. base 600 and bottom 400 give 200,
        // so the pager content is scrolled to -130, shifting it down by 65 % of the hidden part.
        float f = mHeaderHeight - mHeaderContainer.getBottom();
        if (f > 0.0F && f < mHeaderHeight) {
            int i = (int) (0.65D * f);
            // The X offset keeps the current page, treating each page as one screen width wide.
            mHeaderViewPager.scrollTo(mScreenWidth * mHeaderViewPager.getCurrentItem(), -i);
            return;
        }
        if (mHeaderViewPager.getScrollY() != 0) {
            // Restores a zero vertical offset once the header is fully shown or fully hidden.
            mHeaderViewPager.scrollTo(mScreenWidth * mHeaderViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Sets header view size.
     *
     * @param width  the width
     * @param height the height
     */
    public void setHeaderViewSize(float width/* 宽度值（dip单位） */, float height /* 高度值（dip单位） */) {
        // A negative height stores 0, which onLayout later replaces with the measured height.
        if (height < 0) {
            this.mHeaderHeight = 0;
        } else {
            this.mHeaderHeight = AndroidUtils.dip2px(this.viewContext, height);
        }

        if (width < 0) {
            this.mHeaderWidth = LayoutParams.MATCH_PARENT;
        } else {
            this.mHeaderWidth = AndroidUtils.dip2px(this.viewContext, width);
        }
        ViewGroup.LayoutParams localLayoutParams = this.mHeaderContainer
                .getLayoutParams();
        // A new header gets AbsListView.LayoutParams, the type ListView uses for its children.
        if (localLayoutParams == null) {
            localLayoutParams = new AbsListView.LayoutParams(
                    this.mHeaderWidth, this.mHeaderHeight);
        } else {
            localLayoutParams.width = this.mHeaderWidth;
            localLayoutParams.height = this.mHeaderHeight;
        }
        this.mHeaderContainer.setLayoutParams(localLayoutParams);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Vp scroll to specified page.
     *
     * @param pageIndex the page index
     */
    public void vpScrollToSpecifiedPage(int pageIndex) {
        // Sets the pager's scroll offset directly to pageIndex screen widths, without going
        // through setCurrentItem.
        mHeaderViewPager.scrollTo(mScreenWidth * pageIndex, 0);
    }

    /**
     * Gets header view.
     *
     * @return the header view
     */
    public ViewPager getHeaderView() {
        return this.mHeaderViewPager;
    }

    /**
     * Gets ll dots.
     *
     * @return the ll dots
     */
    public LinearLayout getLlDots() {
        return this.llDots;
    }

    /**
     * Sets detail view.
     *
     * @param detailView the detail view
     */
    public void setDetailView(View detailView) {
        this.detailView = detailView;
        // Added as another list header after the container; each call adds the given view again.
        addHeaderView(this.detailView);
    }

    /**
     * Gets detail view.
     *
     * @return the detail view
     */
    public View getDetailView() {
        return this.detailView;
    }

    public FrameLayout getmHeaderContainer() {
        return this.mHeaderContainer;
    }

    /**
     * 缩放逻辑
     */
    private void endScaling() {
        // Animates only when the header is at least its base height; the start scale is read from
        // its bottom in startAnimation.
        if (this.mHeaderContainer.getBottom() >= this.mHeaderHeight) {
            this.mScalingRunnable.startAnimation(200L);
        }
    }

    /**
     * Quintic ease-out mapping 0 to 0 and 1 to 1, fast at first: 0.5 maps to 1 − 0.03125 =
     * 0.96875.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float paramFloat) {
            float f = paramFloat - 1.0F;
            return f * f * f * f * f + 1.0F;
        }
    };

    /**
     * The type Scaling runnable.
     */
    private class ScalingRunnable
            implements Runnable {
        /**
         * True while idle; abortAnimation only sets this, and a run already posted returns without
         * resizing.
         */
        private boolean isFinished = true;
        private float mScale;
        private long mDuration;
        private long mStartTime;

        /**
         * Abort animation.
         */
        public void abortAnimation() {
            this.isFinished = true;
        }

        /**
         * Is finished boolean.
         *
         * @return the boolean
         */
        public boolean isFinished() {
            return this.isFinished;
        }

        @Override
        public void run() {
            if ((!this.isFinished) && (this.mScale > 1.0D)) {
                // Elapsed time comes from SystemClock.currentThreadTimeMillis, which counts this
                // thread's running time rather than wall-clock time.
                float f2 = (float) SystemClock.currentThreadTimeMillis() - mStartTime;
                float f3 = f2 / mDuration;
                // Moves from mScale toward 1: with mScale 2 and half the duration gone, 2 − 1 ×
                // 0.96875 = 1.03125 times the base height.
                float f1 = mScale - (mScale - 1.0F) * sInterpolator.getInterpolation(f3);
                ViewGroup.LayoutParams localLayoutParams = mHeaderContainer.getLayoutParams();
                if (f1 > 1.0F) {
                    localLayoutParams.height = ((int) (f1 * mHeaderHeight));
                    mHeaderContainer.setLayoutParams(localLayoutParams);
                    // Reposts itself on the view's queue, resizing once per run until the scale
                    // reaches 1 or below.
                    post(this);
                } else {
                    this.isFinished = true;
                }
            }
        }

        /**
         * Start animation.
         *
         * @param duration the duration
         */
        public void startAnimation(long duration /* 动画时长 */) {
            this.mStartTime = SystemClock.currentThreadTimeMillis();
            this.mDuration = duration;
            // Start scale is the current bottom over the base height, e.g. 900 / 600 = 1.5; a
            // value of 1 or less makes run do nothing.
            this.mScale = ((float) mHeaderContainer.getBottom() / mHeaderHeight); //mScale = HeaderContainer.getBottom() / mHeaderHeight
            this.isFinished = false;
            post(this);
        }
    }
}

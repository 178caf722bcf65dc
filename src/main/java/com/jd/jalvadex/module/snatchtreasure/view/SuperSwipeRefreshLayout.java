package com.jd.jalvadex.module.snatchtreasure.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.jalvadex.R;

/**
 * Pull-to-refresh and push-to-load-more around one scrolling child (the list). Pulling down while
 * the list is at its top brings a header in (its icon, imageView, is what callers turn with the
 * pull distance); letting go past the header's height starts a refresh. Pushing up while the list
 * is at its end brings a footer in; letting go past its height asks for more. The owner shows and
 * hides header and footer while its request runs (showHeader/hideHeader, showFooter/hideFooter);
 * noData makes the footer say that everything is loaded.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        /** The header's current pull-in distance in pixels. */
        void onPullDistance(int distance);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        /** The footer's current push-in distance in pixels. */
        void onPushDistance(int distance);
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MILLIS = 200;

    /** True once every item is loaded: the footer then says so. */
    public boolean noData;
    /** The header's icon. */
    public ImageView imageView;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private View target;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean targetScrollWithLayout = true;
    /** Header pull-in (above 0) or footer push-in (below 0) in pixels. */
    private int offset;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private boolean pushing;
    private float downY;
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.module_ic_pull_refresh);
        headerView.addView(imageView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerText = newLabel(context);
        headerText.setText(R.string.module_refresh_pull);
        headerView.addView(headerText);
        addView(headerView);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerText = newLabel(context);
        footerView.addView(footerText);
        addView(footerView);
    }

    private TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.parseColor("#666666"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(dp(8), 0, 0, 0);
        return label;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    /** Whether the list moves down with the header (true) or stays while the header slides in. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        requestLayout();
    }

    /** Keeps the header in view as refreshing, e.g. while a refresh request runs. */
    public void showHeader() {
        refreshing = true;
        headerText.setText(R.string.module_refresh_refreshing);
        animateOffsetTo(headerHeight);
    }

    /** Ends the refresh: the header slides out. */
    public void hideHeader() {
        refreshing = false;
        animateOffsetTo(0);
    }

    /** Keeps the footer in view as loading, e.g. while a load-more request runs. */
    public void showFooter() {
        loadingMore = true;
        updateFooter();
        animateOffsetTo(-footerHeight);
    }

    /** Ends the load-more: the footer slides out. */
    public void hideFooter() {
        loadingMore = false;
        animateOffsetTo(0);
    }

    private void updateFooter() {
        footerProgress.setVisibility(noData ? View.GONE : View.VISIBLE);
        footerText.setText(noData ? R.string.module_load_more_no_data : R.string.module_load_more_loading);
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View child = getTarget();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int headerOffset = Math.max(offset, 0);
        int footerOffset = Math.min(offset, 0);
        View child = getTarget();
        if (child != null) {
            int top = targetScrollWithLayout ? offset : footerOffset;
            child.layout(0, top, width, top + height);
        }
        headerView.layout(0, headerOffset - headerHeight, width, headerOffset);
        footerView.layout(0, height + footerOffset, width, height + footerOffset + footerHeight);
    }

    private boolean canTargetScroll(int direction) {
        View child = getTarget();
        return child != null && child.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                pushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStart(ev);
                break;
            default:
                break;
        }
        return pulling || pushing;
    }

    /**
     * Starts a pull once the finger has moved down past the touch slop with the list at its top,
     * or a push once it has moved up past it with the list at its end.
     */
    private void checkStart(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && pullRefreshListener != null && !canTargetScroll(-1)) {
            pulling = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && pushLoadMoreListener != null && !canTargetScroll(1)) {
            pushing = true;
            downY -= touchSlop;
            updateFooter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isEnabled() && !refreshing && !loadingMore;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !pushing) {
                    checkStart(event);
                    return true;
                }
                float dy = (event.getY() - downY) * DRAG_RATE;
                if (pulling) {
                    setOffset((int) Math.max(0, Math.min(dy, headerHeight * 2)));
                    headerText.setText(offset >= headerHeight ? R.string.module_refresh_release
                            : R.string.module_refresh_pull);
                    pullRefreshListener.onPullDistance(offset);
                } else if (pushing) {
                    setOffset((int) Math.min(0, Math.max(dy, -footerHeight * 2)));
                    pushLoadMoreListener.onPushDistance(-offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= headerHeight) {
                        refreshing = true;
                        headerText.setText(R.string.module_refresh_refreshing);
                        animateOffsetTo(headerHeight);
                        pullRefreshListener.onRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                } else if (pushing) {
                    pushing = false;
                    if (-offset >= footerHeight) {
                        animateOffsetTo(-footerHeight);
                        pushLoadMoreListener.onLoadMore();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    private void animateOffsetTo(int end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, end);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}

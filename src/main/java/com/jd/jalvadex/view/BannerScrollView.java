/*
 * Pages a horizontal scroll view one view-width at a time across the children of its first child,
 * with each child treated as one page. Each measure pass rebuilds pointList, the x offset of every
 * page, and the paging helpers scroll to pointList[currentPage]. On release, onTouchEvent sorts
 * the gesture into three cases. A quick touch that barely moves reports a click for the current
 * page. A drag past a quarter of the width moves one page, wrapping at either end. Anything else
 * snaps back to the current page. The ChildClickListener is told to cancel its banner timer on
 * press and to refresh it after a swipe, snap-back or cancel, but not after a click.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 按页横向滑动的Banner；首个子view中的每个子元素占一页，
 * 短时间且位移很小的触摸判定为点击，通过ChildClickListener接口回调
 */
public class BannerScrollView extends HorizontalScrollView {
    /**
     * Number of pages, taken from the first child's child count; it stays 0 until a measure pass
     * finds a first child.
     */
    private int subChildCount = 0;
    private ViewGroup firstChild = null;
    private int downX = 0;
    /**
     * Index into pointList. setCurrentPage stores any value unchecked, so smoothScrollToCurrent
     * ignores an index past the end.
     */
    private int currentPage = 0;
    /**
     * Page start offsets in pixels; for example, a measured width of 1080 with three pages gives
     * 0, 1080 and 2160.
     */
    private ArrayList<Integer> pointList = new ArrayList<Integer>();

    public interface PageScrollListener {
        void pageScrolled(int position);
    }

    public PageScrollListener pageScrollListener;
    public interface ChildClickListener {
        void childClicked(int index);
        void cancelBannerTimer();
        void refreshBannerTimer();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Only records the index; it does not scroll, so the page shown changes only on the next snap
     * or page move.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ChildClickListener childClickListener;

    public BannerScrollView(Context context) {
        super(context);
        init();
    }

    public BannerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 获取子view的数量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        receiveChildInfo();
    }

    /**
     * 接收子view的相关信息
     */
    public void receiveChildInfo() {
        pointList.clear();
        // The cast requires the first child to be a ViewGroup, and offsets use this view's own
        // width, so each page is expected to be exactly as wide as the banner.
        firstChild = (ViewGroup) this.getChildAt(0);
        if(firstChild != null) {
            subChildCount = firstChild.getChildCount();
            for (int i = 0; i < subChildCount; i++) {
                pointList.add(getMeasuredWidth() * i);
            }
        }
    }

    /**
     * Walks up the parent chain recursively, asking every ancestor not to intercept the touch
     * stream, and stops at the first parent that is not a View.
     */
    private void disallowParentTouch(View child2) {
        if (child2.getParent() == null)
            return;

        child2.getParent().requestDisallowInterceptTouchEvent(true);
        if (child2.getParent() instanceof View) {
            disallowParentTouch((View) child2.getParent());
        }
    }

    Date touchStartDate;
    Date touchEndDate;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                touchStartDate = new Date();
                if(childClickListener != null) {
                    childClickListener.cancelBannerTimer();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchEndDate = new Date();
                if(touchStartDate != null && touchEndDate != null){
                    long touchTime = touchEndDate.getTime() - touchStartDate.getTime();
                    // A click is a touch held under 600 ms that moved under 20 px horizontally.
                    // Returning false skips super.onTouchEvent and the timer refresh below.
                    if(touchTime < 600 && Math.abs(ev.getX() - downX) < 20 && childClickListener != null){
                        childClickListener.childClicked(currentPage);
                        return false;
                    }
                }
                // The threshold uses integer division, so a width of 1080 gives 270; a 300 px drag
                // to the right (positive) goes to the previous page, and a 300 px drag to the left
                // goes to the next.
                if (Math.abs(ev.getX() - downX) > this.getWidth() / 4) {
                    if (ev.getX() - downX > 0) {
                        smoothScrollToPrePage();
                    } else {
                        smoothScrollToNextPage();
                    }

                    // pv click
                    PVClick pvClick = new PVClick();
                    // Logged after the page change, so sortID carries the new page index.
                    pvClick.setPtag("20381.13.14");
                    pvClick.setClickParams("sortID=" + currentPage);
                    PVClickAgent.onEvent(pvClick);
                } else {
                    smoothScrollToCurrent();
                }
                if(childClickListener != null) {
                    childClickListener.refreshBannerTimer();
                }
                // Returning true keeps HorizontalScrollView from running its own release handling,
                // which would otherwise fling away from the smoothScrollTo target.
                return true;
            case MotionEvent.ACTION_CANCEL:
                if(childClickListener != null) {
                    childClickListener.refreshBannerTimer();
                }
                break;
            default:
                break;
        }
        // Down, move and cancel still reach the superclass, so the content follows the finger
        // while dragging.
        return super.onTouchEvent(ev);
    }

    /**
     * 滑动回载
     */
    private void smoothScrollToCurrent() {
        if (currentPage < pointList.size()) {
            smoothScrollTo(pointList.get(currentPage), 0);
        }
    }

    /**
     * 下一页
     */
    private void smoothScrollToNextPage() {
        // Wraps forward; with three pages, a move from page 2 goes to page 0. Nothing happens
        // while no pages are known.
        if (subChildCount != 0) {
            if (currentPage < subChildCount - 1) {
                currentPage++;
            } else {
                currentPage = 0;
            }
            int x = pointList.get(currentPage);
            smoothScrollTo(x, 0);
            if (pageScrollListener != null) {
                pageScrollListener.pageScrolled(currentPage);
            }
        }
    }

    /**
     * 上一页
     */
    private void smoothScrollToPrePage() {
        // Wraps backward from page 0 to the last page, but only once subChildCount is non-zero.
        if (currentPage > 0) {
            currentPage--;
            smoothScrollTo(pointList.get(currentPage), 0);
            if (pageScrollListener != null) {
                pageScrollListener.pageScrolled(currentPage);
            }
        } else if (subChildCount != 0) {
            currentPage = subChildCount - 1;
            smoothScrollTo(pointList.get(currentPage), 0);
            if (pageScrollListener != null) {
                pageScrollListener.pageScrolled(currentPage);
            }
        }
    }

    /**
     * 输入执行滑到下一页
     */
    public void nextPage() {
        // Posted so the scroll runs on the UI thread after pending layout work; prePage, by
        // contrast, scrolls immediately on the caller's thread.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToNextPage();
            }
        });
    }


    /**
     * 输入执行滑到上一页
     */
    public void prePage() {
        smoothScrollToPrePage();
    }

    /**
     * 滑动到指定页
     */
    public boolean gotoPage(int page) {
        boolean isOk = true;
        if (page < 0) {
            isOk = false;
        }
        // Pages outside 0..subChildCount-1 return false and leave the state unchanged; a valid
        // jump does not notify pageScrollListener.
        if (page > subChildCount - 1) {
            isOk = false;
        }
        if (isOk) {
            smoothScrollTo(pointList.get(page), 0);
            currentPage = page;
        }
        return isOk;
    }
}

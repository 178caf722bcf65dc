/*
 * PagerAdapter that serves the banner's prebuilt page views by position and wires their touch
 * handling. instantiateItem adds the page view to the pager and replaces the pager's touch
 * listener, which restarts auto-scroll on release if it was stopped. It also sets a listener on
 * the page image. A press stops auto-scroll when there is more than one item and keeps the gesture
 * from the pager, and moving more than 20 px hands the gesture back. A release within 1000 ms
 * shows a toast; a longer one restarts scrolling. All pages share the touch-state fields, which
 * are reset on each instantiateItem.
 */
package com.jd.jalvadex.module.snatchtreasure.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    /**
     * The same list that BannerFragment builds, including its two extra pages, so positions match
     * the fragment's indexing.
     */
    private List<View> views;
    BannerFragment mContext;
    /**
     * Touch state shared by every page's image listener, not kept per page.
     */
    float startX;
    float endX;
    boolean isMove;
    long startTime;
    long endTime;
    List<AdDomain> entity;
    /**
     * Page most recently returned by instantiateItem.
     */
    View parentView;
    ViewPager mViewPager;

    /**
     * The adapter keeps the pager so it can set touch listeners and control interception.
     */
    public MyViewPagerAdapter(List<View> views, BannerFragment mContext, List<AdDomain> entity, final ViewPager mViewPager) {
        this.views = views;
        this.mContext = mContext;
        this.entity = entity;
        this.mViewPager = mViewPager;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough to match
        // them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Pages are taken from the list, not inflated here, so each position always maps to the
        // same view.
        parentView = views.get(position);
        final SimpleDraweeView view = (SimpleDraweeView) parentView.findViewById(R.id.sdv_banner_item);
        ((ViewPager) container).addView(parentView);
        /**
         * 下面代码为图片添加监听器
         */
        startTime = 0;
        // Clears the shared touch state each time a page is instantiated.
        endTime = 0;
        startX = 0;
        endX = 0;
        isMove = false;


        // A ViewPager has one touch listener, so each call replaces the previous one; returning
        // false lets the pager still scroll.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("bannerdev", "ViewPager----ACTION_CANCEL");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts auto-scroll on release only when no executor exists or it has
                        // been shut down.
                        if (mContext.scheduledExecutorService == null || mContext.scheduledExecutorService.isShutdown()) { //如果没在滚动
                            mContext.startAd();
                        }
                    default:
                        break;
                }
                return false;
            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch ((event.getAction())) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the pager from taking the gesture, so the image keeps getting move
                        // and up events.
                        mViewPager.requestDisallowInterceptTouchEvent(true);
                        parentView.getX();
                        startX = event.getX();
                        startTime = System.currentTimeMillis();
                        // Auto-scroll is stopped only for more than one item, since a single item
                        // never starts it.
                        if (mContext.scheduledExecutorService != null) { //停止滚动
                            if (entity.size() > 1) {
                                mContext.stopAd();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://移动了
                        // Example: a press at x = 100 moved to x = 125 differs by 25 > 20, so the
                        // pager gets the gesture back as a swipe.
                        if (Math.abs(startX - event.getX()) > 20) {
                            mViewPager.requestDisallowInterceptTouchEvent(false);
                            isMove = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP://松开了
                        endTime = System.currentTimeMillis();
                        // Example: a release 600 ms after the press counts as a tap and shows the
                        // toast; after 1500 ms, auto-scroll restarts if it is stopped.
                        if (endTime - startTime < 1000) {//1000毫秒内算正常点击，可以打开
                            Toast.makeText(mContext.getActivity(), "开始跳转", Toast.LENGTH_SHORT).show();
                        } else {
                            //getAction()是抬起动作
                            if (mContext.scheduledExecutorService == null || mContext.scheduledExecutorService.isShutdown()) { //如果没在滚动
                                mContext.startAd();
                            }
                        }
                        break;
                }
                // Consuming every event keeps the image listener receiving the rest of the
                // gesture.
                return true;
            }
        });
        return parentView;
    }

}

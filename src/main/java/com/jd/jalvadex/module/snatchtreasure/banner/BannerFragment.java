/*
 * Auto-scrolling, looping image banner built from a list of AdDomain items. newInstance puts the
 * list in the arguments, onCreateView reads it back and finds the views, and onActivityCreated
 * calls setData. With two or more items, setData wraps the pages with a copy of the last item in
 * front and a copy of the first behind. A single-thread scheduled executor advances
 * currentPosition every time milliseconds and posts to MyHandler, which moves the pager on the
 * main thread. onPageSelected jumps from either extra copy to the matching real page without
 * animation and updates the dots.
 */
package com.jd.jalvadex.module.snatchtreasure.banner;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerFragment extends Fragment implements ViewPager.OnPageChangeListener {


    /**
     * With n > 1 items this holds n + 2 pages: index 0 copies the last item, 1..n are the items, n
     * + 1 copies the first.
     */
    private List<View> imageViews = new ArrayList<>();
    private List<AdDomain> infos;
    private LinearLayout indicatorLayout;
    /**
     * Sized like imageViews, but only indices 1..n get dots, so a dot's index equals its page
     * index.
     */
    private ImageView[] indicators;
    private ViewPager viewPager;
    public ScheduledExecutorService scheduledExecutorService;
    private MyViewPagerAdapter adapter;
    /**
     * Interval in milliseconds; setTime takes effect on the next startAd.
     */
    private int time = 5000;
    private FrameLayout viewPagerFragmentLayout;

    /**
     * Starts at 1, the first real item, because page 0 is the copy of the last one.
     */
    private int currentPosition = 1;
    /**
     * Page whose dot was last highlighted, so onPageSelected can reset it.
     */
    private int oldPosition = 0;
    MyHandler mHandler;

    /**
     * The list goes into the arguments as a Serializable, so the AdDomain items must be
     * serializable.
     */
    public static BannerFragment newInstance(ArrayList<AdDomain> info) {
        Bundle args = new Bundle();
        BannerFragment fragment = new BannerFragment();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new MyHandler(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        viewPagerFragmentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
        // Needs the arguments from newInstance; without them getArguments() is null.
        infos = (ArrayList) getArguments().getSerializable("info");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // setData uses the views found in onCreateView, so it has to run after it.
        setData(currentPosition);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置数据
     */
    public void setData(int showPosition) {
        // Cleared first so calling setData again rebuilds the pages instead of appending to them.
        imageViews.clear();
        //如果infos为空，则需要隐藏viewPager所在布局，infos不为空则可以去显示出来
        if (infos != null && infos.size() > 0) {
            for (AdDomain item : infos) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item, null);

                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_banner_item);
                Uri imageUri = Uri.parse(item.getImgUrl().toString());
                imageView.setImageURI(imageUri);
                imageViews.add(view);
            }
            // With items A, B, C the pages become [C, A, B, C, A], and showPosition 1 opens on A.
            if (infos.size() > 1) {//头尾添加多一张图
                View addFirstView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item, null);
                SimpleDraweeView firstImageView = (SimpleDraweeView) addFirstView.findViewById(R.id.sdv_banner_item);

                Uri FirstImageUris = Uri.parse(infos.get(infos.size() - 1).getImgUrl().toString());
                firstImageView.setImageURI(FirstImageUris);
                imageViews.add(0, addFirstView);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item, null);

                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_banner_item);

                Uri imageUri = Uri.parse(infos.get(0).getImgUrl().toString());
                imageView.setImageURI(imageUri);
                imageViews.add(view);

                initCirclePoint();
                //设置适配器
                adapter = new MyViewPagerAdapter(imageViews, this, infos, viewPager);
                // Keeps three pages on each side alive, so the pager does not remove and re-add
                // neighbouring pages while scrolling.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setOnPageChangeListener(this);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(showPosition);
                startAd();
            } else {
                // One item gets no extra pages, dots, adapter or timer from this method; only its
                // page view is built.
                indicatorLayout.removeAllViews();
            }

        } else {
            // An empty or null list hides the whole banner layout.
            viewPagerFragmentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 设置初始的时候小圆点的初始状态
     */
     private void initCirclePoint() {
        // The loop skips index 0 and the last index, so 5 pages give dots at 1, 2 and 3, one per
        // real item.
        indicatorLayout.removeAllViews();
        indicators = new ImageView[imageViews.size()];
        for (int i = 1; i < indicators.length - 1; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.indicators_select);
            } else {
                indicators[i].setBackgroundResource(R.drawable.indicators_normal);
            }
            indicatorLayout.addView(indicators[i]);
        }
    }

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (BannerFragment.this) {
                // Example with 5 pages: 3 becomes 4, the copy of the first item, which
                // onPageSelected then maps back to 1.
                currentPosition = (currentPosition + 1) % imageViews.size();
                // The task runs on the executor thread, so the page change is handed to the
                // handler instead of touching the pager here.
                mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    public void startAd() { //开始滚动
        // Shutting down the previous executor keeps only one timer running after repeated starts.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 每隔time毫秒切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), time,
                time, TimeUnit.MILLISECONDS);
    }

    /**
     * Dereferences the executor directly, so startAd must have run before this is called.
     */
    public void stopAd() { //停止滚动
        scheduledExecutorService.shutdownNow();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer with the view so no task keeps posting page changes for a destroyed
        // pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public synchronized void onPageSelected(int position) {
        // Example with 5 pages: page 4 maps to 1, page 0 maps to 3, and pages 1 to 3 stay as they
        // are.
        if (position == imageViews.size() - 1) {//滑到最后一张 则显示第一张
            currentPosition = 1;
        } else if (position == 0) {//滑到第一张 则显示最后一张
            currentPosition = imageViews.size() - 2;
        } else {
            currentPosition = position;
        }
        indicators[currentPosition].setBackgroundResource(R.drawable.indicators_select);
        // Pages 0 and size - 1 have no dot, so oldPosition is only reset when it is a real page.
        if (oldPosition != 0 && oldPosition != imageViews.size() - 1) {
            indicators[oldPosition].setBackgroundResource(R.drawable.indicators_normal);
        }
        // Jumps without animation, so landing on an extra copy shows as the matching real page.
        viewPager.setCurrentItem(currentPosition, false); //隐藏动画
        oldPosition = currentPosition;
    }

    public void setTime(int time) {
        this.time = time;
    }


    /**
     * Holds the fragment weakly, so a posted message does not keep a finished fragment in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BannerFragment> mFragment;

        public MyHandler(BannerFragment fragment) {
            mFragment = new WeakReference<BannerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerFragment fragment = mFragment.get();
            // Does nothing once the fragment has been collected.
            if (fragment != null) {
                fragment.viewPager.setCurrentItem(fragment.currentPosition);
                super.handleMessage(msg);
            }
        }
    }

}

/*
 * Base activity that puts a slidable action bar above a fragment body: onCreate sets a shared
 * header and footer layout, and onPostCreate adds the subclass's content fragment. Every touch
 * passes through dispatchTouchEvent, which compares successive positions and, on mostly vertical
 * movement, calls toggleActionBar and setQuickBackVisible to slide the bar and body and show or
 * hide the quick-back button. actionBarVisible makes an animation start only on a real change of
 * state, while animationEnabled and animationLocked can switch animation off. scrollableView, set
 * by subclasses, is what the quick-back button scrolls, and it must be non-null for that button to
 * appear.
 */
package com.jd.jalvadex.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalvadex.base.util.DensityUtil;

public abstract class ActionBarSupportActivity extends BaseActivity2 {
    @Bind(R.id.action_bar)
    public LinearLayout action_bar;
    @Bind(R.id.base_pin_bottom_container)
    public LinearLayout base_pin_bottom_container;
    @Bind(R.id.base_fragment_container)
    public FrameLayout base_fragment_container;
    @Bind(R.id.quickBackButton)
    public Button quickBackButton;
    /**
     * activity中实际操作滚动的view
     */
    public View scrollableView;
    /**
     * 回到顶部按钮点击事件
     */
    @OnClick(R.id.quickBackButton)
    void scrollToTop() {
        // 尝试显示actionbar
        toggleActionBar(true);

        // With no scrollable view registered, the click only tries to show the bar.
        if (scrollableView != null) {
            // ScrollView and AbsListView get animated scrolling; any other view jumps straight to
            // the origin.
            if (scrollableView instanceof ScrollView) {
                ((ScrollView) scrollableView).smoothScrollTo(0, 0);
            } else if (scrollableView instanceof AbsListView) {
                ((AbsListView) scrollableView).smoothScrollToPosition(0);
            } else {
                scrollableView.scrollTo(0, 0);
            }
        }
    }

    @Bind(R.id.action_bar_center)
    public LinearLayout action_bar_center;
    @Bind(R.id.action_bar_left)
    public LinearLayout action_bar_left;
    @Bind(R.id.action_bar_right)
    public LinearLayout action_bar_right;
    @Bind(R.id.action_bar_title_textView)
    public TextView action_bar_title_textView;
    @Bind(R.id.action_bar_back)
    public ImageButton action_bar_back;
    @Override
    @OnClick(R.id.action_bar_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 记录上一次触屏的位置
     */
    float downX = 0, downY = 0;
    /**
     * 记录当前触屏坐标
     */
    float moveX = 0, moveY = 0;

    /**
     * 是否允许动画
     */
    protected boolean animationEnabled = true;
    /**
     * 是否显示导航栏
     */
    private boolean actionBarVisible = true;
    /**
     * 为true时锁定导航栏动画
     */
    boolean animationLocked = false;

    /**
     * 设置activity默认的布局
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.base_activity_header_footer);

    }

    /**
     * Called from onPostCreate; the returned fragment is added into base_fragment_container.
     */
    protected abstract BaseFragment createContentFragment();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has set the layout, so base_fragment_container already exists when
        // the fragment is added.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.base_fragment_container, this.createContentFragment());

        fragmentTransaction.commit();
    }



    /**
     * Every layout set on this activity, including the one from onCreate, is followed by
     * adjustPadding, so the layout must contain action_bar and base_fragment_container and those
     * fields must be bound by the time super returns.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        adjustPadding();
    }

    /**
     * 调整内边距
     */
    private void adjustPadding() {
        action_bar.setPadding(0, 0, 0, 0);
        // The body starts a fixed 48dp down. toggleActionBar then moves it by the bar's measured
        // height: translationY ends at 0 when the bar is shown and at minus that height when it is
        // hidden.
        base_fragment_container.setPadding(0,DensityUtil.dpToPx(this, 48), 0, 0);
    }

    /**
     * Only ACTION_DOWN and ACTION_MOVE update the tracked positions; other actions leave them as
     * they were, and every event is still passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = currentX;
                this.downY = currentY;
                break;

            case MotionEvent.ACTION_MOVE:
                this.moveX = currentX;
                this.moveY = currentY;

                // A stored position of exactly 0 on either axis counts as no previous point, so a
                // move that starts on the left or top edge does not toggle the bar.
                if (this.downX != 0 && this.downY != 0) {
                    // Only moves with more vertical than horizontal travel count; e.g. from
                    // (100,200) to (110,230) gives 10 < 30, so it is vertical and len is 30.
                    if (Math.abs(this.downX - this.moveX) < Math.abs(this.downY - this.moveY)) {

                        // A positive len (finger moving down) shows the bar and button, while zero
                        // or negative hides them; e.g. 230 - 200 = 30 shows, and a step of 0.4px
                        // truncates to 0 and hides.
                        int len = (int) (this.moveY - this.downY);
                        toggleActionBar(len > 0);
                        // 底部按钮跟随actionbar显示消失
                        setQuickBackVisible(len > 0);
                    }
                }

                // Resetting the reference on each move makes len the step since the previous move
                // event, not since the touch began.
                this.downX = currentX;
                this.downY = currentY;
                break;
        }
        // If super throws IllegalArgumentException, the event is reported as not consumed.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            // dispatchTouchEvent may throw java.lang.IllegalArgumentException, ignore it
        }
        return result;
    }

    /**
     * 忽略super.onTouchEvent可能抛出的IllegalArgumentException
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {

        }
        return result;
    }

    /**
     * 设置可滚动view，快速回到顶部按钮基于此view
     */
    protected void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    /**
     * 显示或消失转导航栏
     */
    protected void toggleActionBar(boolean visible) {
        // Either flag makes this a no-op without touching actionBarVisible, so later calls still
        // see the old state.
        if (!this.animationEnabled) {
            return;

        }
        if (this.animationLocked) {
            return;
        }
        // actionBarVisible changes before the animation starts, so repeated calls in the same
        // direction during one swipe start no second animation.
        if (visible) {
            if (this.actionBarVisible == false) {
                this.actionBarVisible = visible;
                // Bar and body both slide by the bar's current measured height; e.g. with a 96px
                // bar, showing moves both from -96 to 0 over 450 ms. Before layout the height is
                // 0, so nothing moves visibly.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(action_bar, "translationY", -action_bar.getHeight(), 0)
                        .setDuration(450);

                ObjectAnimator animator2 = ObjectAnimator
                        .ofFloat(base_fragment_container, "translationY", -action_bar.getHeight(), 0).setDuration(450);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator1, animator2);
                animatorSet.addListener(new ActionBarShowListener(this));

                animatorSet.start();
            }

        } else {
            if (this.actionBarVisible == true) {

                this.actionBarVisible = visible;
                // Hiding runs the reverse path, from 0 to minus the bar's height, with a hide
                // listener instead of a show listener.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(action_bar, "translationY", 0, -action_bar.getHeight())
                        .setDuration(450);

                ObjectAnimator animator2 = ObjectAnimator
                        .ofFloat(base_fragment_container, "translationY", 0, -action_bar.getHeight()).setDuration(450);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator1, animator2);
                animatorSet.addListener(new ActionBarHideListener(this));
                animatorSet.start();
            }

        }



    }
    /**
     * 显示或消失底部快速返回到顶部按钮
     */
    protected void setQuickBackVisible(boolean visible) {
        // Without a scrollable view the button's visibility is left as it is.
        if (null == this.scrollableView) {
            return;
        }


        if (visible) {
            quickBackButton.setVisibility(View.VISIBLE);
        } else {
            quickBackButton.setVisibility(View.GONE);
        }

    }

}

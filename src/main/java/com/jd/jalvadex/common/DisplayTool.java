/*
 * Converts between dp and pixels and scales sizes from a design mockup to the current screen
 * width. Sizes are multiplied by the ratio of the real screen width to the mockup width. Heights
 * use that same width ratio, so a view keeps its proportions, and setViewDimension applies both
 * results to a view's layout params. The int casts truncate results toward zero.
 */
package com.jd.jalvadex.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DisplayTool {

    /**
     * dp转换成px
     */
    public static int dp2px(Context context, int dipValue) {
        if (context == null) {
            return 0;
        }

        float density = context.getResources().getDisplayMetrics().density;

        // With density 2.0, 15 dp gives 30 px; with density 1.5, 3 dp gives 4.5, truncated to 4.
        return (int) (dipValue * density);
    }

    /**
     * px转换成dp
     */
    public static int px2dp(Context context, int pxValue) {
        // Unlike the other context methods, this one does not guard against a null context.
        float density = context.getResources().getDisplayMetrics().density;

        return (int) (pxValue / density);
    }

    /**
     * 获取屏幕宽度，单位px
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度，单位px
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获取当前手机屏幕的比例
     *
     * @param basicScreenW：设计图的屏幕宽度(单位px)
     * @param screenW：当前手机屏幕宽度(单位px)
     */
    public static float getScreenRatio(int basicScreenW, int screenW) {
        // A 750 px mockup on a 1080 px screen gives a ratio of 1.44.
        return screenW * 1.0f / (basicScreenW * 1.0f);
    }


    /**
     * 屏幕适配方法，根据比例计算当前手机显示的宽度
     *
     * @param basicViewW：设计图中view的宽度(单位px)
     * @param basicScreenW：设计图的屏幕宽度(单位px)
     * @param screenW：当前手机屏幕宽度(单位px)
     */
    public static int getDisplayWidth(int basicViewW, int basicScreenW, int screenW) {
        // A 100 px mockup width at ratio 1.44 becomes 144 px.
        return (int) (basicViewW * getScreenRatio(basicScreenW, screenW));
    }


    /**
     * 屏幕适配方法，根据比例计算当前手机显示的高度
     *
     * @param basicViewH：设计图中view的高度(单位px)
     * @param basicScreenW：设计图的屏幕宽度(单位px)
     * @param screenW：当前手机屏幕宽度(单位px)
     */
    public static int getDisplayHeight(int basicViewH, int basicScreenW, int screenW) {
        // Height is scaled by the width ratio, so a 100 x 50 mockup view at ratio 1.44 becomes 144
        // x 72.
        return (int) (basicViewH * getScreenRatio(basicScreenW, screenW));
    }

    /**
     * 按比例设置view的宽和高
     *
     * @param view        要设置的view
     * @param basicViewW  设计图中view的宽度(单位px)
     * @param basicViewH  设计图中view的高度(单位px)
     * @param basicScreenW：设计图的屏幕宽度(单位px)
     */
    public static void setViewDimension(Context context, View view, int basicViewW, int basicViewH, int basicScreenW) {
        if (context == null) {
            return;
        }

        // The view must already have layout params, for example from being inflated into or added
        // to a parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getDisplayWidth(basicViewW, basicScreenW, getScreenWidth(context));
        layoutParams.height = getDisplayHeight(basicViewH, basicScreenW, getScreenWidth(context));
        view.setLayoutParams(layoutParams);
    }

    /**
     * 按比例设置view的宽和高
     *
     * @param view        要设置的view
     * @param basicViewW  设计图中view的宽度(单位px)
     * @param basicViewH  设计图中view的高度(单位px)
     * @param basicScreenW：设计图的屏幕宽度(单位px)
     * @param screenW     屏幕宽度
     */
    public static void setViewDimension(View view, int basicViewW, int basicViewH, int basicScreenW, int screenW) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getDisplayWidth(basicViewW, basicScreenW, screenW);
        layoutParams.height = getDisplayHeight(basicViewH, basicScreenW, screenW);
        view.setLayoutParams(layoutParams);
    }

}

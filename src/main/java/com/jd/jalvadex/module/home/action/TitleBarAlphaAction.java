/*
 * Carries one title bar alpha value in a public mutable field. toString prints it, for example
 * TitleBarAlphaAction{alpha=128}.
 */
package com.jd.jalvadex.module.home.action;

public class TitleBarAlphaAction {
    public int alpha;

    public TitleBarAlphaAction(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        return "TitleBarAlphaAction{" +
                "alpha=" + alpha +
                '}';
    }
}

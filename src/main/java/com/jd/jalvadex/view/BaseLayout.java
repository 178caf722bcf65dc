/*
 * Builds a RelativeLayout with a header bar inflated from R.layout.header pinned to the top, and
 * the caller's layout filling the space below it. The content is placed BELOW
 * R.id.header_bar_root, so the header layout's root is expected to carry that id. The
 * setButtonTypeAndInfo overloads then set the title, and hide the back button when the left
 * resource is 0.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

public class BaseLayout extends RelativeLayout {
    /**
     * Both sentinels are 0, so a resource value of 0 means "no button" on either side.
     */
    private static final int HEADER_RIGHT_GONE = 0;
    private static final int HEADER_LEFT_GONE = 0;

    private static final int HEADER = 1;
    private static final int PROGRESS = 2;
    private static final int HEADERANDPROGRESS = 3;
    public View header_bar;
    public TextView tv_header_title;
    public ImageButton ib_back;

    public BaseLayout(Context context, int fragment_res) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This runs before the content is added, and it sets tv_header_title and ib_back. A
        // subclass overriding initHeaderBar must still assign both, since setButtonTypeAndInfo
        // uses them.
        initHeaderBar(layoutInflater);

        // Inflated without a parent, so the root's own layout attributes are dropped and replaced
        // by the MATCH_PARENT params below.
        View main = layoutInflater.inflate(fragment_res, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header_bar_root);

        addView(main, layoutParams);
    }

    protected void initHeaderBar(LayoutInflater layoutInflater) {
        header_bar = layoutInflater.inflate(R.layout.header, null);

        tv_header_title = (TextView) header_bar
                .findViewById(R.id.tv_header_title);
        ib_back = (ImageButton) header_bar.findViewById(R.id.ib_back);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(header_bar, layoutParams);
    }

    public void setButtonTypeAndInfo(String title) {
        setButtonTypeAndInfo(HEADER_LEFT_GONE, title, HEADER_RIGHT_GONE);
    }

    public void setButtonTypeAndInfo(int leftResid, String title) {
        setButtonTypeAndInfo(leftResid, title, HEADER_RIGHT_GONE);
    }

    public void setButtonTypeAndInfo(String title, int rightResid) {
        setButtonTypeAndInfo(HEADER_LEFT_GONE, title, rightResid);
    }

    /**
     * Only leftResid is compared: a non-zero value leaves the back button's current visibility as
     * it is, and rightResid is not read here.
     */
    public void setButtonTypeAndInfo(int leftResid, String title, int rightResid) {
        tv_header_title.setText(title);

        // 左侧资源为0时隐藏返回键
        if (leftResid == HEADER_LEFT_GONE) {
            ib_back.setVisibility(View.GONE);
        }
    }

}

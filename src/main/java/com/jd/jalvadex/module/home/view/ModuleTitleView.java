/*
 * Custom title bar for a home-screen module. It reads an icon, a text and a show-right flag from
 * XML attributes, inflates a fixed layout and adds it as its child. The shorter constructors all
 * chain into the three-argument one, which does all the setup once. After construction, only the
 * count label can be changed, through setModule_title_count.
 */
package com.jd.jalvadex.module.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

public class ModuleTitleView extends FrameLayout {
    private int title_icon;
    private String title_text = "";
    private boolean showRight = false;

    private ImageView module_title_icon;
    private TextView module_title;
    private RelativeLayout module_rl_right;
    private TextView module_title_count;

    public ModuleTitleView(Context context) {
        this(context, null);
    }

    public ModuleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // styleable indices: 0 = icon, 1 = text, 2 = show right part
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ModuleTitleView, defStyleAttr, 0);
        // showRight keeps its field default of false when the attribute is absent, and title_icon
        // falls back to 0 when no resource is set.
        showRight = a.getBoolean(2, showRight);
        title_text = a.getString(1);
        title_icon = a.getResourceId(0, 0);
        // Recycling returns the TypedArray to the system pool, so every read has to come before
        // this call.
        a.recycle();

        // With a null parent the inflated root itself is returned, and addView below attaches it
        // as this view's child.
        View rootView = View.inflate(context, R.layout.layout_home_module_title, null);
        module_title_icon = (ImageView) rootView.findViewById(R.id.module_title_icon);
        module_title = (TextView) rootView.findViewById(R.id.module_title);
        module_rl_right = (RelativeLayout) rootView.findViewById(R.id.module_rl_right);
        module_title_count = (TextView) rootView.findViewById(R.id.module_title_count);
        module_title_icon.setImageResource(title_icon);
        module_title.setText(title_text);
        if (showRight) {
            module_rl_right.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the right part's space, so the title does not shift
            // when that part is hidden.
            module_rl_right.setVisibility(INVISIBLE);
        }
        addView(rootView);
    }

    /**
     * Places the given text between a fixed prefix and suffix as it stands; a null count shows as
     * the string null.
     */
    public void setModule_title_count(String count) {
        module_title_count.setText("全部" + count+"款");
    }
}

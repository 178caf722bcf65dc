/*
 * Provides a base activity whose layout toolbar serves as the action bar, with a title, a left
 * navigation icon, an optional right button and an optional custom view. The setters can run
 * before the toolbar has been found. They store their values in fields, and onCreate posts a
 * runnable that later finds the toolbar and replays the stored title, logo, right button, custom
 * view, alpha and visibility. After that, the same setters apply changes to the views directly.
 * Subclasses react to taps by overriding onClickLeft, onClickRight and onClickToolbar. By default
 * the right button opens the share screen when a ShareInfo has been set.
 */
package com.jd.jalvadex.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.ShareInfo;
import com.jd.jalvadex.module.share.ShareActivity;
import com.jd.jalvadex.utils.DisplayUtils;

public class NormalTitleBarActivity extends AppCompatActivity {

    public Toolbar toolbar;
    CharSequence title;
    Button titlebarRight;
    /**
     * Zero means no logo has been chosen, and the runnable then uses the left arrow. See setLogo
     * for -1.
     */
    int logoResID = 0;
    View customView;
    int rightResID = 0;

    String rightText;
    ShareInfo shareEntity;
    /**
     * Kept within 0 to 255 by setTitlebarAlpha and reapplied once the toolbar is found.
     */
    int alpha = 255;
    /**
     * Remembered so that showTitleBar or hideTitleBar called before the toolbar lookup still takes
     * effect.
     */
    int toolbarVisibility = View.VISIBLE;

    /**
     * The runnable runs only after onCreate returns, so a subclass may call setContentView after
     * super.onCreate and its toolbar is still found. A layout without R.id.toolbar leaves every
     * toolbar feature inactive.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The try covers only the posting of the runnable; anything thrown inside run() happens
        // later, outside this block.
        try {
            // the toolbar is looked up once the content view has been laid out
            getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    toolbar = (Toolbar) findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        titlebarRight = (Button) toolbar.findViewById(R.id.btn_titlebar_right);

                        setSupportActionBar(toolbar);
                        // Replays a title set before the toolbar existed; it now reaches the
                        // support action bar.
                        setTitle(title);

                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickLeft(v);
                            }
                        });

                        if (logoResID == 0) {
                            logoResID = R.mipmap.icon_arrow_left;
                        }
                        setLogo(logoResID);

                        if (titlebarRight != null) {
                            // The button is shown only when an icon or non-empty text has been
                            // configured; otherwise it keeps the visibility from the layout.
                            if (rightResID != 0 || !TextUtils.isEmpty(rightText)) {
                                titlebarRight.setVisibility(View.VISIBLE);
                            }
                            setRight(rightResID);
                            setRightText(rightText);
                            titlebarRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onClickRight(v);
                                }
                            });
                        }

                        if (customView != null) {
                            setCustomView(customView);
                        }

                        setTitlebarAlpha(alpha);

                        toolbar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickToolbar(v);
                            }
                        });

                        // Applied last, so a hideTitleBar call made before the lookup is not
                        // undone by the steps above.
                        toolbar.setVisibility(toolbarVisibility);
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    public void onClickToolbar(View view) {

    }

    public void showTitleBar() {
        toolbarVisibility = View.VISIBLE;
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        // INVISIBLE keeps the toolbar's space in the layout, unlike GONE.
        toolbarVisibility = View.INVISIBLE;
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored, so the previous title is kept and later replayed.
        if (title != null) {
            this.title = title;
        }
        if (getSupportActionBar() != null && title != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setLogo(int logoResID) {
        this.logoResID = logoResID;
        // Both 0 and -1 leave the icon unchanged, but -1 is not 0, so calling setLogo(-1) before
        // the lookup stops the runnable from applying the default arrow.
        if (toolbar != null && logoResID != 0 && logoResID != -1) {
            toolbar.setNavigationIcon(logoResID);
        }
    }

    public void setRight(int rightResID) {
        this.rightResID = rightResID;

        if (titlebarRight != null && rightResID != 0) {
            Drawable img = getResources().getDrawable(rightResID);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size. The icon goes on the right with 15dp of padding, converted to
            // pixels.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            int padding = DisplayUtils.dip2px(this, 15);
            titlebarRight.setPadding(padding, padding, padding, padding);
            titlebarRight.setCompoundDrawables(null, null, img, null);
            setRightVisibility(View.VISIBLE);
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (titlebarRight != null) {
            // A null text clears the label, and setRightVisibility then shows the button only if
            // an icon is still set.
            titlebarRight.setText(rightText);
            setRightVisibility(View.VISIBLE);
        }
    }

    private void setRightVisibility(int visibility) {
        // The button is only ever made visible here, when an icon or non-empty text exists; this
        // method never hides it.
        if (titlebarRight != null && (rightResID != 0 || !TextUtils.isEmpty(rightText))) {
            titlebarRight.setVisibility(View.VISIBLE);
        }
    }

    public void onClickLeft(View view) {
        onBackPressed();
    }

    public void onClickRight(View view) {
        if (shareEntity != null) {
            // Request code 1001 identifies the share screen's result in onActivityResult.
            ShareActivity.launch(this, 1001, shareEntity);
        }
    }

    public void setShareEntity(ShareInfo entity) {
        this.shareEntity = entity;
        // Setting a ShareInfo alone does not show the button; an icon or text must also be
        // configured.
        if (entity != null) {
            setRightVisibility(View.VISIBLE);
        } else {
            setRightVisibility(View.INVISIBLE);
        }
    }

    public void setCustomView(View view) {
        this.customView = view;
        if (toolbar != null) {
            // Every existing child of the toolbar is removed, and the custom view is added to fill
            // it. Zero content insets let it span the full width.
            toolbar.removeAllViews();
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
            toolbar.addView(this.customView, lp);
            toolbar.setContentInsetsAbsolute(0, 0);
        }
    }

    public void setTitlebarAlpha(int alpha) {
        this.alpha = alpha;
        // Out-of-range values are clamped, for example 300 becomes 255 and -5 becomes 0. If the
        // toolbar has no background, only the field changes.
        if (alpha < 0) {
            this.alpha = 0;
        } else if (alpha > 255) {
            this.alpha = 255;
        }
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().setAlpha(this.alpha);
        }
    }

}

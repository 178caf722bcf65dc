package com.jd.jalvadex.module.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;

/**
 * A web page of the auction part in its own screen: the title bar (title, back, and the share
 * button the page can ask for) over an HtmlFragment showing the "url" extra. Back goes back in the
 * page's history first, unless the screen was opened to close on back.
 */
public class HtmlActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CLOSE_ON_BACK = "closeOnBack";

    private HtmlFragment htmlFragment;
    private boolean closeOnBack;

    /** Opens url under title; the result comes back under requestCode (none when it is -1). */
    public static void launch(Activity activity, String url, String title, int requestCode) {
        launch(activity, url, title, requestCode, false);
    }

    /**
     * As above; with closeOnBack, back closes the screen at once instead of going back through
     * the pages opened in it (e.g. an order or pay flow).
     */
    public static void launch(Activity activity, String url, String title, int requestCode, boolean closeOnBack) {
        activity.startActivityForResult(newIntent(activity, url, title, closeOnBack), requestCode);
    }

    /** Opens url from a fragment, which gets the result under requestCode. */
    public static void launch(Fragment fragment, String url, String title, int requestCode) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), url, title, false), requestCode);
    }

    private static Intent newIntent(Activity activity, String url, String title, boolean closeOnBack) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CLOSE_ON_BACK, closeOnBack);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_html);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        closeOnBack = getIntent().getBooleanExtra(EXTRA_CLOSE_ON_BACK, false);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        htmlFragment = (HtmlFragment) getSupportFragmentManager().findFragmentById(R.id.fl_module_html_content);
        if (htmlFragment == null) {
            htmlFragment = HtmlFragment.newInstance(url, title);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_module_html_content, htmlFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!closeOnBack && htmlFragment != null && htmlFragment.canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    /** A tap on the title bar brings the page back to its top. */
    @Override
    public void onClickToolbar(View view) {
        super.onClickToolbar(view);
        if (htmlFragment != null) {
            htmlFragment.back2top();
        }
    }
}

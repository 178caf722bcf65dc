package com.jd.jalvadex.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.module.home.action.TitleBarAlphaAction;
import com.jd.jalvadex.module.launch.HtmlFragment;
import com.jd.jalvadex.module.search.SearchActivity;
import com.jd.jalvadex.utils.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * The auction part's tab host: home (0), auction (1, the auction web page), category (2) and
 * member (3). On the home tab a search title bar lies over the top of the page; the home page
 * fades it in as it scrolls (TitleBarAlphaAction events) and hides it while being pulled. A bar
 * under it says when there is no network, until the home page gets its data.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_AUCTION = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_MEMBER = 3;

    private static final String EXTRA_TAB = "tab";
    private static final int[] TAB_IDS = {R.id.rb_module_tab_home, R.id.rb_module_tab_auction,
            R.id.rb_module_tab_category, R.id.rb_module_tab_member};

    private RadioGroup tabs;
    private View titlebarHome;
    private View netFailLayout;
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private Fragment currentFragment;

    /** Opens the host on the home tab. */
    public static void launch(Activity activity) {
        launch(activity, TAB_HOME);
    }

    /**
     * Opens the host on the given tab; a host already open below is brought back (the screens
     * above it close) and switches to the tab.
     */
    public static void launch(Activity activity, int tab) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the host shows its own no-network bar below the home title bar
        setShowNetFailBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_home);
        tabs = (RadioGroup) findViewById(R.id.rg_module_home_tabs);
        titlebarHome = findViewById(R.id.ll_module_home_titlebar);
        netFailLayout = findViewById(R.id.tv_module_home_net_fail);
        netFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        findViewById(R.id.tv_module_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(HomeActivity.this, null);
            }
        });
        tabs.setOnCheckedChangeListener(this);
        EventBus.getDefault().register(this);
        selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("null".equals(CommonUtils.getCurrentNetType(this))) {
            setShowNetFailLayout(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void selectTab(int tab) {
        if (tab < 0 || tab >= TAB_IDS.length) {
            tab = TAB_HOME;
        }
        tabs.check(TAB_IDS[tab]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
                break;
            }
        }
        titlebarHome.setVisibility(isrbHomeChecked() ? View.VISIBLE : View.GONE);
    }

    /** Shows the tab's page, made on first use; the other pages are hidden, not removed. */
    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            transaction.add(R.id.fl_module_home_content, fragments[tab]);
        }
        if (currentFragment != null && currentFragment != fragments[tab]) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragments[tab]);
        transaction.commitAllowingStateLoss();
        currentFragment = fragments[tab];
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_AUCTION:
                return HtmlFragment.newInstance(APIConfig.URL_H5_AUCTION, getString(R.string.module_tab_auction), true);
            case TAB_CATEGORY:
                return CategoryFragment.getInstance();
            case TAB_MEMBER:
                return new MemberFragment();
            default:
                return new HomeFragment();
        }
    }

    public boolean isrbHomeChecked() {
        return tabs.getCheckedRadioButtonId() == R.id.rb_module_tab_home;
    }

    /** Shows or hides the home title bar; it stays hidden on the other tabs. */
    public void setTitlebarHomeVisibility(int visibility) {
        if (isrbHomeChecked()) {
            titlebarHome.setVisibility(visibility);
        }
    }

    /** Shows or hides the no-network bar. */
    public void setShowNetFailLayout(boolean show) {
        netFailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The home page's scroll sets the title bar's background alpha (0 clear, 255 opaque). */
    public void onEventMainThread(TitleBarAlphaAction action) {
        Drawable background = titlebarHome.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.max(0, Math.min(action.alpha, 255)));
        }
    }

    /** Back first goes back in the auction web page's history. */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof HtmlFragment && ((HtmlFragment) currentFragment).canGoBack()) {
            return;
        }
        super.onBackPressed();
    }
}

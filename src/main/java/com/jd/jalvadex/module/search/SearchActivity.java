/*
 * Hosts the search flow by swapping one container between a keyword-entry fragment and a result
 * fragment. Each fragment is created once, then hidden or shown. The fragments call back through
 * SearchActionListener, which routes to launchKeyFragment or launchResultFragment. currentFragment
 * records which one is showing, so onBackPressed can return from keyword entry to existing results
 * instead of closing. The intent's keyword picks the first screen: a non-blank keyword opens
 * results directly, otherwise keyword entry opens.
 */
package com.jd.jalvadex.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.utils.StringUtils;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchActionListener {


    /**
     * Extra key written by launch and read back in onCreate.
     */
    private static String KEYWORD = "keyWord";

    private LinearLayout ll_search_contain;

    /**
     * Set at the end of each launch method and compared by reference in onBackPressed.
     */
    private BaseFragment currentFragment;

    private SearchKeyFragment searchKeyFragment;

    private SearchResultFragment resultFragment;

    FragmentManager fragmentManager;
    List<Fragment> fragments;

    public static void launch(Activity activity, String keyWord) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(KEYWORD, keyWord);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fragments are not restored: a restored result screen would add its list again and lack
        // its listener. The screens are made anew below from the intent.
        super.onCreate(null);
        setContentView(R.layout.activity_search);
        ll_search_contain = (LinearLayout) findViewById(R.id.ll_search_contain);
        fragmentManager = getSupportFragmentManager();
        fragments = fragmentManager.getFragments();
        String keyword = getIntent().getStringExtra(KEYWORD);
        if (StringUtils.isNotBlank(keyword)) {
            launchResultFragment(keyword, true);
        } else {
            launchKeyFragment(null);
        }

    }

    /**
     * The first call adds the fragment; later calls reuse it. A null keyword keeps its previous
     * one, because setOriginalKeyWord ignores empty values.
     */
    private void launchKeyFragment(String keyWord) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (searchKeyFragment == null) {
            searchKeyFragment = SearchKeyFragment.getInstance(this, keyWord);
            fragmentTransaction.add(R.id.ll_search_contain, searchKeyFragment);
        } else {
            searchKeyFragment.setOriginalKeyWord(keyWord);
            // show() on a hidden fragment does not resume it, so onResume is called directly to
            // refill the box and history and to refocus the input.
            searchKeyFragment.onResume();
        }
        if (resultFragment != null) {
            fragmentTransaction.hide(resultFragment);
        }
        fragmentTransaction.show(searchKeyFragment);
        fragmentTransaction.commit();
        currentFragment = searchKeyFragment;
    }

    /**
     * With refresh false an existing result fragment is only shown again, so its list and scroll
     * position stay as they were.
     */
    private void launchResultFragment(String keyWord, boolean refresh) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (resultFragment == null) {
            resultFragment = SearchResultFragment.getInstance(this, keyWord);
            fragmentTransaction.add(R.id.ll_search_contain, resultFragment);
        } else if (refresh) {
            resultFragment.setKeyWord(keyWord);
            resultFragment.refresh();
        }
        if (searchKeyFragment != null) {
            fragmentTransaction.hide(searchKeyFragment);
        }
        fragmentTransaction.show(resultFragment);
        fragmentTransaction.commit();
        currentFragment = resultFragment;
    }

    @Override
    public void searchKey(String keyWord) {
        launchKeyFragment(keyWord);
    }

    @Override
    public void searchResult(String keyWord, boolean refresh) {
        launchResultFragment(keyWord, refresh);
    }

    @Override
    public void onBackPressed() {
        // Example: results for "phone" are showing and the user taps the box, so the key screen
        // opens holding "phone". Back then reshows those results without a refresh. With no
        // original keyword, the activity closes.
        if (searchKeyFragment != null && currentFragment == searchKeyFragment && resultFragment != null && StringUtils.isNotEmpty(searchKeyFragment.getOriginalKeyWord())) {
            launchResultFragment(searchKeyFragment.getOriginalKeyWord(), false);
        } else {
            super.onBackPressed();
        }
    }
}

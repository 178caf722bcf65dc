/*
 * Result screen: a read-only search box showing the keyword, a back button, a back-to-top button,
 * and two child fragments added into its layout, a result list and a RapidSiftFragment. Tapping
 * the box sends its text to SearchActionListener to switch back to keyword entry. refresh reuses
 * the same list fragment with a new keyword. The list reports scroll positions through
 * showBackToTop, which toggles the back-to-top button. Keyword and listener come from getInstance;
 * after recreation, onCreate recovers the keyword from saved state and the listener from the host
 * activity.
 */
package com.jd.jalvadex.module.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.module.search.entity.ResultCallBack;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.module.snatchtreasure.fragment.RapidSiftFragment;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, ResultCallBack {

    @Bind(R.id.et_search_key)
    EditText et_search_key;

    @Bind(R.id.btn_back)

    RelativeLayout btn_back;

    @Bind(R.id.btn_backtop)
    Button btn_backtop;

    InputMethodManager inputManager;

    private String keyWord;

    private SearchActionListener searchActionListener;

    private String TAG = getClass().getSimpleName();

    SearchResultListFragment searchResultListFragment;

    private static final String STATE_KEY_WORD = "keyWord";

    public static SearchResultFragment getInstance(SearchActionListener searchActionListener, String keyWord) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setKeyWord(keyWord);
        searchResultFragment.setSearchActionListener(searchActionListener);
        return searchResultFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills a missing keyword, so a value given through getInstance wins over a saved
        // one.
        if (savedInstanceState != null && keyWord == null) {
            keyWord = savedInstanceState.getString(STATE_KEY_WORD);
        }
        if (searchActionListener == null && getActivity() instanceof SearchActionListener) {
            searchActionListener = (SearchActionListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_KEY_WORD, keyWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fills the @Bind fields through the generated ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData needs the bound views, and addSearchResult must create
        // searchResultListFragment before initListener uses it.
        initData();
        addSearchResult();
        addRapidSiftFragment();
        initListener();
    }

    private void initListener() {
        // With focus and key input removed, the box can only be tapped; a tap opens keyword entry.
        et_search_key.setFocusable(false);// 对焦功能删除
        et_search_key.setFocusableInTouchMode(false);// 聚焦功能删除

        et_search_key.setKeyListener(null);
        et_search_key.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_backtop.setOnClickListener(this);
        searchResultListFragment.setResultCallBack(this);
    }

    private void initData() {
        if (StringUtils.isNotBlank(keyWord)) {
            et_search_key.setText(keyWord);
        }
        // Posts a type-2 SelectIdEntity on the default EventBus each time this runs, including on
        // every refresh.
        SelectIdEntity selectIdEntity = new SelectIdEntity();
        selectIdEntity.setType(2);
        EventBus.getDefault().post(selectIdEntity);
    }

    private void addRapidSiftFragment() {
        // Uses the fragment manager this fragment belongs to, not a child manager, to add into a
        // container inside this fragment's own layout.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        SelectIdEntity selectIdEntity = new SelectIdEntity();
        selectIdEntity.setType(2);
        tx.add(R.id.lly_addRapidSiftFagment, RapidSiftFragment.newInstance(selectIdEntity));
        tx.commit();
    }

    private void addSearchResult() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Kept in a field because refresh, onClick and initListener all work on this one list
        // fragment.
        searchResultListFragment = SearchResultListFragment.newInstance(new SelectIdEntity(), keyWord);
        tx.add(R.id.rl_addSearchResult, searchResultListFragment);
        tx.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backtop:
                searchResultListFragment.backtoTop();
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.et_search_key:
                String temp = et_search_key.getText().toString();
                //搜索结果页面点击搜索框的数据统计
                StatisticsUtils.sendClickData("JDdbd_201601196|6");
                // Both branches reach the key screen; empty text passes null, which that screen
                // ignores just as it ignores an empty value.
                if (StringUtils.isNotEmpty(temp)) {
                    searchActionListener.searchKey(temp);
                } else {
                    searchActionListener.searchKey(null);
                }
                break;
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSearchActionListener(SearchActionListener searchActionListener) {
        this.searchActionListener = searchActionListener;
    }

    @Override
    public void onResume() {

        super.onResume();
        hideSoftInput();
    }

    /**
     * SearchActivity calls this after setKeyWord. It updates the box and the list for the new
     * keyword and hides back-to-top until scrolling shows it again.
     */
    public void refresh() {
        initData();
        searchResultListFragment.setKeyWord(keyWord);
        searchResultListFragment.refresh();
        btn_backtop.setVisibility(View.GONE);
        hideSoftInput();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showBackToTop(int itemPosition) {
        // Positions 3 and 4 show the button and 0 and 2 hide it; any other value, such as 1,
        // leaves it as it is.
        if (itemPosition == 3 || itemPosition == 4) {
            if (btn_backtop.getVisibility() != View.VISIBLE) {
                btn_backtop.setVisibility(View.VISIBLE);
            }
        } else if (itemPosition == 2 || itemPosition == 0) {
            if (btn_backtop.getVisibility() != View.GONE) {
                btn_backtop.setVisibility(View.GONE);
            }
        }
    }

    private void hideSoftInput() {
        if (inputManager.isActive() && null != et_search_key) {
            inputManager.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
        }
        // The key screen sets this window's input mode to visible, so the mode is set back to
        // hidden here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}

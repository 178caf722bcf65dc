/*
 * Keyword-entry screen: an edit box with a clear icon, plus a list of past searches from
 * SearchHistoryDao whose footer button erases them. A search starts from the keyboard's search
 * action, the search button or a history row. startSearch checks the text, stores it in history
 * and hands it to the SearchActionListener to show results. originalKeyWord holds the keyword of
 * the results it came from: onResume puts it back in the box, and the back button returns to those
 * results instead of finishing. getInstance is the only shown place that sets the listener.
 */
package com.jd.jalvadex.module.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.module.search.dao.SearchHistoryDao;
import com.jd.jalvadex.module.search.entity.SearchHistoryEntity;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_search;

    private ImageView iv_clear;

    private EditText et_search_key;

    private ListView lv_history;

    private View footer;

    InputMethodManager inputManager;

    /**
     * The adapter holds this same list; loadHistoryData refills it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<String> histroyList;

    private ArrayAdapter<String> adapter;

    private SearchActionListener searchActionListener;

    /**
     * Only ever set to a non-empty value, so once set it is never cleared.
     */
    private String originalKeyWord;

    /**
     * Becomes the box's hint as soon as anything is typed.
     */
    private static String defaultKeyword = "搜索正在抢购的商品";

    private String TAG = getClass().getSimpleName();

    public static SearchKeyFragment getInstance(SearchActionListener searchActionListener, String originalKeyWord) {
        SearchKeyFragment searchKeyFragment = new SearchKeyFragment();
        searchKeyFragment.setSearchActionListener(searchActionListener);
        searchKeyFragment.setOriginalKeyWord(originalKeyWord);
        return searchKeyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_key, container, false);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lv_history = (ListView) view.findViewById(R.id.lv_history);
        // Must run after lv_history is found, because it sets that view's visibility, and before
        // the adapter is built, because it creates histroyList.
        loadHistoryData();

        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_history, R.id.tv_search_histroy_item, histroyList);
        lv_history.setAdapter(adapter);
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_search_history, null);
        footer.setVisibility(View.VISIBLE);
        footer.findViewById(R.id.tv_clear_history).setOnClickListener(this);
        // The footer takes the row right after the entries, at index histroyList.size().
        lv_history.addFooterView(footer);

        et_search_key = (EditText) view.findViewById(R.id.et_search_key);
        et_search_key.addTextChangedListener(textWatcher);
        iv_clear = (ImageView) view.findViewById(R.id.iv_clear);

        iv_clear.setOnClickListener(this);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setVisibility(View.VISIBLE);
        tv_search.setOnClickListener(this);
        // Needs et_search_key and lv_history already found, since it attaches listeners to both.
        registerListener(view);

        return view;
    }

    private void registerListener(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        et_search_key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showSoftInput();
                } else {
                    hideSoftInput();
                }
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer row: with 3 entries the footer is at position 3 and fails this
                // check.
                if (position < histroyList.size()) {
                    startSearch(histroyList.get(position));
                }
            }
        });
        et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        //搜索
                        startSearch(et_search_key.getText().toString().trim());
                        break;
                }
                // Returning true consumes every editor action, including those other than search.
                return true;
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // Also called directly by SearchActivity when this fragment is reshown, so it must be safe
        // to run repeatedly.
        if (StringUtils.isNotEmpty(originalKeyWord)) {
            et_search_key.setText(originalKeyWord);
            iv_clear.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(originalKeyWord)) {
            // Puts the cursor at the end, e.g. index 5 for "phone".
            et_search_key.setSelection(originalKeyWord.length());
        }
        // Reloaded each time, because a search made since the last visit has added an entry.
        loadHistoryData();
        adapter.notifyDataSetChanged();
        et_search_key.setFocusable(true);
        et_search_key.requestFocus();
        showSoftInput();
    }

    private void startSearch(String keyWord) {
        if (StringUtils.isBlank(keyWord)) {
            return;
        }
        if (keyWord.length() < 1) {
            return;
        }
        // Text that fails matcherNoSymbol only gets a toast; it is neither stored nor searched.
        if (!StringUtils.matcherNoSymbol(keyWord)) {
            Toast.makeText(getActivity(), R.string.search_key_tip, Toast.LENGTH_LONG).show();
        } else {
            hideSoftInput();
            SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(getActivity());
            // The keyword is saved before switching, so the next onResume lists it.
            searchHistoryDao.add(keyWord);
            searchActionListener.searchResult(keyWord, true);
        }
    }

    @Override
    public void onClick(View v) {
        SearchHistoryDao searchHistoryDao;
        switch (v.getId()) {
            case R.id.tv_clear_history:
                searchHistoryDao = SearchHistoryDao.getInstance(getActivity());
                searchHistoryDao.deleteAll();
                // Hides the whole list, footer included; the next loadHistoryData finds it empty
                // and keeps it hidden.
                lv_history.setVisibility(View.GONE);
                StatisticsUtils.sendClickData("JDdbd_201601196|5");
                break;
            case R.id.btn_back:
                hideSoftInput();
                // Returns to the results it came from without re-running the search; with no such
                // results, the activity closes.
                if (StringUtils.isNotEmpty(originalKeyWord)) {
                    searchActionListener.searchResult(originalKeyWord, false);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_search:
                StatisticsUtils.sendClickData("JDdbd_201601196|4");
                startSearch(et_search_key.getText().toString().trim());
                break;
            case R.id.iv_clear:
                // Setting empty text fires textWatcher, which also hides the clear icon.
                et_search_key.setText(null);
                iv_clear.setVisibility(View.GONE);
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon only while the box has text.
            if (s != null && s.length() > 0) {
                //有输入
                et_search_key.setHint(defaultKeyword);
                iv_clear.setVisibility(View.VISIBLE);
            } else {
                iv_clear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public void setSearchActionListener(SearchActionListener searchActionListener) {
        this.searchActionListener = searchActionListener;
    }

    /**
     * Null or empty input leaves the stored keyword unchanged.
     */
    public void setOriginalKeyWord(String originalKeyWord) {
        if (StringUtils.isNotEmpty(originalKeyWord)) {
            this.originalKeyWord = originalKeyWord;
        }
    }

    public String getOriginalKeyWord() {
        return originalKeyWord;
    }

    /**
     * Rebuilds histroyList from every stored entry in the order queryForAll returns them, and
     * hides the list when there are none.
     */
    private void loadHistoryData() {

        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(getActivity());
        if (histroyList == null) {
            histroyList = new ArrayList<String>();
        } else {
            if (!histroyList.isEmpty()) {
                histroyList.clear();
            }
        }
        List<SearchHistoryEntity> list = searchHistoryDao.queryForAll();
        for (SearchHistoryEntity temp : list) {
            histroyList.add(temp.getKeyWord());
        }
        if (histroyList.isEmpty()) {
            lv_history.setVisibility(View.GONE);
        } else {
            lv_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏输入键盘
     */
    private void hideSoftInput() {
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
        }
    }

    private void showSoftInput() {

        // Forces the keyboard up, and also sets the window's input mode to visible so it stays up.
        inputManager.showSoftInput(et_search_key, InputMethodManager.SHOW_FORCED);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}

/*
 * Loads the followed items ten per page with one request tag, appending each page to mList, which
 * the adapter shows. page moves forward before a load and back after a failed one, and isPull
 * tells the reply to close the pull indicator. Reminder requests remember their row and
 * parameters, so a success can update that row and an SMS-code screen can send the same request
 * again. Login, pay and code screens come back through onActivityResult under their own request
 * codes.
 */
package com.jd.jalvadex.module.member.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.Interested;
import com.jd.jalvadex.entities.Remind;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.SendVercodeActivity;
import com.jd.jalvadex.module.member.adapter.InterestedAdapter;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.thirdpart.mac.pulltorefresh.PullToRefreshLayout;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The items the user follows, page by page, with pull-to-refresh and load-more. A row can set or
 * cancel its start reminder (the reminder may first need an SMS code) and pay for a fixed-price
 * item. A user who is not logged in is sent to log in first; the screen closes if they do not.
 */
public class InterestedFragement extends BaseFragment implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private static final String REQ_INTEREST_LIST = "getInterestList";
    private static final String REQ_SET_REMIND = "setRemind";
    private static final String REQ_CANCEL_REMIND = "cancelRemind";

    /**
     * Request codes for the login, pay-login and SMS-code screens, read in onActivityResult.
     */
    private static final int RESULT_LOG = 2001;
    private static final int RESULT_PAY = 2002;
    private static final int RESULT_VERCODE = 2003;

    /** Code of a reply asking for a login. */
    private static final int CODE_NEED_LOGIN = 777;

    /** The list; the host scrolls it to the top on a title bar tap. */
    public PullableListView lvInterested;
    private PullToRefreshLayout refreshView;
    private View rlHavedata;
    private View rlNodata;
    private Button btnBacktop;

    /**
     * The list the adapter shows; pages are appended, and refresh or a new login clears it.
     */
    private final List<Interested.ResultEntity> mList = new ArrayList<>();
    private InterestedAdapter adapter;
    private View footView;
    private final int limit = 10;
    private int page = 1;
    /**
     * Set for pull-to-refresh and load-more, so their reply closes the pull indicator; a first
     * load has none to close.
     */
    private boolean isPull;
    /** The row whose reminder request is on its way. */
    private int remindPosition;
    /**
     * Kept so the SMS-code screen can send the same item and start time again.
     */
    private Map<String, String> remindParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_fragment_interested, container, false);
        lvInterested = (PullableListView) view.findViewById(R.id.lv_module_interested);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.ptrl_module_interested);
        rlHavedata = view.findViewById(R.id.rl_module_interested_list);
        rlNodata = view.findViewById(R.id.rl_module_interested_nodata);
        btnBacktop = (Button) view.findViewById(R.id.btn_module_interested_backtop);
        ((TextView) view.findViewById(R.id.tv_module_interested_tip)).setText(R.string.module_interested_empty);
        // Inflated once; added as the footer when the last page arrives and removed on refresh.
        footView = View.inflate(getActivity(), R.layout.layout_footer_isall, null);

        adapter = new InterestedAdapter(getActivity(), mList);
        lvInterested.setAdapter(adapter);
        lvInterested.setPullMode(PullableListView.PullMode.PULL_BOTH);
        refreshView.setOnRefreshListener(this);
        btnBacktop.setOnClickListener(this);
        lvInterested.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the list has scrolled past its second row.
                btnBacktop.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        if (ClientUtils.isNeedLogin(getActivity())) {
            JDLoginActivity.launch(this, RESULT_LOG, null);
        } else {
            loadPage(true);
        }
        return view;
    }

    /**
     * Asks for the current page; callers set page before calling.
     */
    private void loadPage(boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", limit + "");
        params.put("page", page + "");
        DaoRequest.post(getActivity(), REQ_INTEREST_LIST, APIConfig.URL_INTEREST_LIST, params, this, showProgress);
    }

    /**
     * Sets (remind true) or cancels the start reminder of the row at position; rm names the item
     * and, for setting, its start time.
     */
    public void readeMe(boolean remind, Remind rm, int position) {
        // Only one reminder request is tracked: a second call before the reply overwrites the row
        // and parameters.
        remindPosition = position;
        remindParams = new HashMap<>();
        remindParams.put("commodityId", rm.getCommodityId());
        if (remind) {
            remindParams.put("paimaiStartTime", rm.getPaimaiStartTime());
            DaoRequest.get(getActivity(), REQ_SET_REMIND, APIConfig.URL_ADD_REMIND, remindParams, this);
        } else {
            DaoRequest.get(getActivity(), REQ_CANCEL_REMIND, APIConfig.URL_CAL_REMIND, remindParams, this);
        }
    }

    /** Pays for a fixed-price item: login first, then its pay page. */
    public void goPay(int paimaiId) {
        JDLoginActivity.launch(this, RESULT_PAY, APIConfig.URL_H5_MY_PAY + "?paimaiId=" + paimaiId);
    }

    /** Redraws the rows, e.g. after a row's selection changed. */
    public void refreshView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // optInt gives 0 when code is missing, so such a reply is read as success.
        int code = response.optInt("code");
        if (REQ_INTEREST_LIST.equals(requestTag)) {
            if (isPull) {
                refreshView.refreshFinish(0);
                isPull = false;
            }
            if (code == 0) {
                JSONObject data = response.optJSONObject("data");
                Interested interested = data != null ? JsonTools.getCollFromJson(data.toString(), Interested.class) : null;
                if (interested != null) {
                    showPage(interested);
                }
            } else if (code == CODE_NEED_LOGIN) {
                JDLoginActivity.launch(this, RESULT_LOG, null);
            } else {
                // Undoes the page++ of load-more, so the next try asks the same page: a failed
                // page 3 leaves page 2, and the next load-more asks 3 again; max keeps it at 1 or
                // more.
                page = Math.max(1, page - 1);
                showToast(getString(R.string.module_net_error_retry));
            }
        } else if (REQ_SET_REMIND.equals(requestTag) || REQ_CANCEL_REMIND.equals(requestTag)) {
            String codeStr = response.optString("code");
            String tip = response.optString("tip");
            if ("0".equals(codeStr)) {
                // The list may have been refreshed since the request, so the stored row is checked
                // against its size.
                if (remindPosition < mList.size()) {
                    // 1 marks the reminder set, 0 cancelled, by which request replied.
                    mList.get(remindPosition).setRemindState(REQ_SET_REMIND.equals(requestTag) ? 1 : 0);
                    adapter.notifyDataSetChanged();
                }
                showToast(tip);
            } else if ("311".equals(codeStr) && REQ_SET_REMIND.equals(requestTag)) {
                SendVercodeActivity.launch(this, remindParams, RESULT_VERCODE);
            } else {
                showToast(tip);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorCode, String message) {
        super.requestDidFailed(requestTag, error, errorCode, message);
        if (REQ_INTEREST_LIST.equals(requestTag)) {
            // The indicator is closed on any failed list load, pulled or not.
            refreshView.refreshFinish(0);
            isPull = false;
            page = Math.max(1, page - 1);
        } else {
            // Only the reminder requests show a toast here; the list failure just rolls back the
            // page.
            showToast(getString(R.string.module_net_error_retry));
        }
    }

    /** Appends a page; an empty first page shows the empty view, the last page ends load-more. */
    private void showPage(Interested interested) {
        if (interested.getResult() != null) {
            mList.addAll(interested.getResult());
        }
        adapter.notifyDataSetChanged();
        rlNodata.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        rlHavedata.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
        // Last page when page * limit reaches count: page 2, limit 10, count 17 gives 20 ≥ 17.
        // Removing first keeps the footer from being added twice, and PULL_DOWN leaves refresh but
        // no load-more.
        if (interested.getPage() * interested.getLimit() >= interested.getCount()) {
            lvInterested.removeFooterView(footView);
            lvInterested.addFooterView(footView);
            lvInterested.setPullMode(PullableListView.PullMode.PULL_DOWN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_LOG:
                // A login starts the list again from page 1; backing out of it closes the host, as
                // the list needs a user.
                if (resultCode == Activity.RESULT_OK) {
                    page = 1;
                    mList.clear();
                    loadPage(true);
                } else {
                    getActivity().finish();
                }
                break;
            case RESULT_PAY:
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("toUrl")) {
                    // The pay login returns the pay page address as toUrl; -1 asks no result from
                    // the page.
                    HtmlActivity.launch(this, data.getStringExtra("toUrl"), "", -1);
                }
                break;
            case RESULT_VERCODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The code screen returns the parameters with the code added; the reply then
                    // goes through the set-reminder branch for the row saved by readeMe.
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) data.getSerializableExtra("resultVercodeMap");
                    DaoRequest.get(getActivity(), REQ_SET_REMIND, APIConfig.URL_ADD_REMIND, map, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_module_interested_backtop) {
            btnBacktop.setVisibility(View.INVISIBLE);
            lvInterested.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears at once, and restores PULL_BOTH and drops the footer because the last-page state
        // no longer holds.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        isPull = true;
        lvInterested.setPullMode(PullableListView.PullMode.PULL_BOTH);
        lvInterested.removeFooterView(footView);
        loadPage(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves forward before loading; a failed or rejected reply moves it back.
        page++;
        isPull = true;
        loadPage(false);
    }

    @Override
    public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout) {
    }
}

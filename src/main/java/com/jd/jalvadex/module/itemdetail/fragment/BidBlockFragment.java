/*
 * Drives the bid-entry panel of an item's detail screen. On creation it reads the item, current
 * price, offsets, countdown and stored bid from the hosting ItemDetailActivity. After that it
 * keeps the price field, the plus and minus buttons and the activity's bid price in step. A text
 * watcher rolls back typed prices above the activity's ceiling or above curPrice + heighOffset. A
 * global layout listener moves the scroll view above whatever covers the bottom of the window.
 * setCurPriceTv and setBidPanelTime take updates from outside.
 */
package com.jd.jalvadex.module.itemdetail.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.entities.BiddingResultsEntity;
import com.jd.jalvadex.entities.ItemEntity;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.StatisticsUtils;

public class BidBlockFragment extends BaseFragment {

    @Bind(R.id.ll_bidbord_timeprice)
    LinearLayout llBidbordTimeprice;
    @Bind(R.id.et_bidpanel_price)
    EditText etBidpanelPrice;
    @Bind(R.id.iv_bidpanel_less)
    ImageView ivBidpanelLess;
    @Bind(R.id.iv_bidpanel_plus)
    ImageView ivBidpanelPlus;
    @Bind(R.id.btn_bidpanel_ljcj)
    Button btnBidpanelLjcj;
    @Bind(R.id.rl_bidpanel_price)
    RelativeLayout rlBidpanelPrice;
    @Bind(R.id.ll_bid_panel)
    LinearLayout llBidPanel;
    @Bind(R.id.ll_bid_panel_above)
    LinearLayout llpanelAbove;
    @Bind(R.id.scoV_bidpanel)
    ScrollView scovBidpanel;
    @Bind(R.id.tv_bidpanel_curprice)
    TextView tvBidpanelCurprice;
    @Bind(R.id.tv_bidpanel_time)
    TextView tvBidpanelTime;
    @Bind(R.id.tv_bidpanel_range)
    TextView tvBidpanelRange;
    /**
     * Written by the layout listener: true when the hidden bottom height is 100 pixels or less,
     * otherwise false.
     */
    private boolean isMesure = false;
    private Handler mHandler = new Handler();
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ItemDetailActivity activity;

    /**
     * Steps above curPrice. The plus and minus buttons keep the bid between curPrice + lowOffset
     * and curPrice + heighOffset, and never above the activity's ceiling price.
     */
    private int lowOffset;
    private int heighOffset;

    private String itemId;
    private ItemEntity item;
    /**
     * Holds the last non-empty field text seen before an edit. It is used to restore the field
     * after a rejected entry.
     */
    private String lastPriceChs;
    private int curPrice;
    /**
     * Cleared during a rollback so that the rollback's own beforeTextChanged does not overwrite
     * lastPriceChs. afterTextChanged sets it back to true.
     */
    private boolean needSaveLast = true;
    /**
     * When true, the next setCurPriceTv may raise bidPrice to the new minimum. It is consumed by
     * one result and set again by tapping the current-price row.
     */
    private boolean needRewriteBidET = true;
    private BiddingResultsEntity bidResEntity;
    private int bidPrice = -1;
    private final String TAG_BIDRESULTS = "getBidResults";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode shrinks the window for the soft keyboard, and the layout listener in
        // addListener measures that change.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootView = inflater.inflate(R.layout.fragment_bidblock, null);
        ButterKnife.bind(this, rootView);
        etBidpanelPrice.setFocusable(true);
        // Every other method reads activity, so the fragment depends on being hosted by an
        // ItemDetailActivity.
        if (getActivity() instanceof ItemDetailActivity) {
            activity = (ItemDetailActivity) getActivity();
        }
        initView();
        addListener();
        return rootView;
    }

    /**
     * Any exception while reading from the activity is only logged, and the remaining fields and
     * texts stay as they were.
     */
    private void initView() {
        try {
            activity.setUpdateFlag(this, true);
            item = activity.getItemEntity();
            itemId = item.getDetail().getPaimaiId() + "";
            lowOffset = activity.getLowOffset();
            heighOffset = activity.getHeiOffset();

            curPrice = (int) activity.getCurPrice();
            tvBidpanelCurprice.setText("￥ " + curPrice);
            tvBidpanelTime.setText(DateUtils.secToTime((int) activity.getCountDown(), 1001));
            String range = "￥ " + activity.getLowOffset() + "~" + activity.getHeiOffset();
            tvBidpanelRange.setText(range);

            bidPrice = activity.getBidPrice();
            // The text watcher is added later, in addListener, so this first write into the field
            // skips the watcher's range checks.
            setBidEtText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException to the caller if the price is not an integer.
     * When a rewrite is pending, the bid is raised to at least curPrice + lowOffset and then
     * capped at the ceiling. Example: with curPrice 100, lowOffset 10 and bidPrice 105, the bid
     * becomes 110, or 108 if the ceiling is 108.
     */
    public void setCurPriceTv(BiddingResultsEntity bre) {
        curPrice = Integer.parseInt(bre.getCurrentPrice());
        if (needRewriteBidET) {
            if (bidPrice < (curPrice + lowOffset)) {
                bidPrice = curPrice + lowOffset;
                if(bidPrice > activity.getHeiPrice()){
                    bidPrice = (int) activity.getHeiPrice();
                }
                setBidEtText();
            }
            // Cleared even when no raise was needed, so later results leave the user's entry
            // alone.
            needRewriteBidET = false;
        }
        tvBidpanelCurprice.setText("￥ " + bre.getCurrentPrice());
    }

    private void addListener() {
        final View decorView = getActivity().getWindow().getDecorView();
        ViewTreeObserver vto = decorView.getViewTreeObserver();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight();
                // Root height minus the bottom of the visible frame, which is the height hidden at
                // the bottom, for example by the soft keyboard.
                final int heightDifference = screenHeight - r.bottom;
                if (scovBidpanel != null) {
                    // The bottom margin is set to that hidden height so the panel sits just above
                    // it. Below KitKat the margin is left as is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scovBidpanel.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, heightDifference);
                    }
                    if (heightDifference > 100) {
                        if (isMesure) {
                            isMesure = false;
                        }
                    } else {
                        isMesure = true;
                    }
                    scovBidpanel.requestLayout();
                }
            }
        };
        vto.addOnGlobalLayoutListener(mLayoutListener);

        etBidpanelPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty text is never saved, so lastPriceChs keeps the most recent non-empty
                // value.
                if (needSaveLast) {
                    if (!TextUtils.isEmpty(s)) {
                        lastPriceChs = s.toString();
                    }
                }
            }

            // Non-numeric text is logged and left in the field. Example with curPrice 100,
            // heighOffset 50 and a ceiling above 1500: typing 150 passes, but adding a 0 makes
            // 1500, which is over 150, so the field goes back to 150 with the cursor at the end.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        bidPrice = Integer.parseInt(s.toString());
                        if (bidPrice > activity.getHeiPrice()) {
                            showToast(getString(R.string.dtl_toast_heigher_than_jdprice)
                                    + activity.getHeiPrice());
                            // setText re-enters this watcher, and clearing the flag keeps the
                            // saved text unchanged during that nested call.
                            needSaveLast = false;
                            etBidpanelPrice.setText(lastPriceChs);
                            etBidpanelPrice.setSelection(lastPriceChs.length());
                        } else if (bidPrice > (curPrice + heighOffset)) {
                            showToast(getString(R.string.dtl_toast_heigher_than_heighoffset));
                            needSaveLast = false;
                            etBidpanelPrice.setText(lastPriceChs);
                            etBidpanelPrice.setSelection(lastPriceChs.length());
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Pushes the field's number to the activity. An empty field pushes the last bidPrice
            // instead, so clearing the field does not clear the stored bid.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        activity.setBidPrice(Integer.parseInt(s.toString()));
                    } else {
                        activity.setBidPrice(bidPrice);
                    }
                    needSaveLast = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        etBidpanelPrice.setFocusable(true);
        etBidpanelPrice.setFocusableInTouchMode(true);
        etBidpanelPrice.requestFocus();
        showSoftInput();
    }

    /**
     * hideSoftInput reads the price field, so it runs before ButterKnife.unbind sets that field to
     * null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.setUpdateFlag(this, false);
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        hideSoftInput();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll_bid_cur_price, R.id.et_bidpanel_price, R.id.iv_bidpanel_less, R.id.iv_bidpanel_plus, R.id.btn_bidpanel_ljcj, R.id.rl_bidpanel_price, R.id.ll_bid_panel_above})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bid_cur_price:
                // Requests fresh data and re-arms needRewriteBidET, so the next setCurPriceTv can
                // raise the bid to the new minimum.
                needRewriteBidET = true;
                activity.loadData(1102, false);
                break;
            case R.id.et_bidpanel_price:
                showSoftInput();
                break;
            case R.id.iv_bidpanel_less:
                // An empty field is filled with the minimum, curPrice + lowOffset.
                if (TextUtils.isEmpty(etBidpanelPrice.getText().toString())) {
                    setBidPrice(curPrice + lowOffset);
                    setBidEtText();
                } else {
                    int inputPrice = Integer.parseInt(etBidpanelPrice.getText().toString());
                    // Steps down by 1 only while the result stays at or above curPrice +
                    // lowOffset. With curPrice 100 and lowOffset 10, 111 becomes 110, but at 110
                    // the step is refused with a toast.
                    if ((inputPrice - 1) < (curPrice + lowOffset)) {
                        showToast(getString(R.string.dtl_toast_less_than_curprice) + ":￥" + curPrice);
                    } else {
                        bidPrice = inputPrice - 1;
                        setBidEtText();
                        activity.setBidPrice(bidPrice);
                    }
                }
                break;
            case R.id.iv_bidpanel_plus:
                if (TextUtils.isEmpty(etBidpanelPrice.getText().toString())) {
                    setBidPrice(curPrice + lowOffset);
                    setBidEtText();
                } else {
                    int inputPrice = Integer.parseInt(etBidpanelPrice.getText().toString());
                    // Steps up by 1 only if the result stays within both the ceiling and curPrice
                    // + heighOffset. The ceiling is checked first, so its message is shown when
                    // both limits are exceeded.
                    if ((inputPrice + 1) > activity.getHeiPrice()) {
                        showToast(getString(R.string.dtl_toast_heigher_than_jdprice) + activity.getHeiPrice());
                    } else if ((inputPrice + 1) > (curPrice + heighOffset)) {
                        showToast(getString(R.string.dtl_toast_heigher_than_heighoffset));
                    } else {
                        bidPrice = inputPrice + 1;
                        setBidEtText();
                        activity.setBidPrice(bidPrice);
                    }
                }
                break;
            case R.id.btn_bidpanel_ljcj:
                // Without a login, the login screen opens and the rest of this case is skipped,
                // including the click statistics.
                if (ClientUtils.isNeedLogin(activity)) {
                    JDLoginActivity.launch(activity, 1, null);
                    break;
                }
                // The bid is sent only if the activity allows bidding and accepts the text. The
                // text is parsed only after checkBid has returned true.
                if (activity.getCanBid() && activity.checkBid(etBidpanelPrice.getText().toString())) {
                    bidPrice = Integer.parseInt(etBidpanelPrice.getText().toString());
                    activity.setBidPrice(bidPrice);
                    activity.loadData(1105, false);
                }
                StatisticsUtils.sendClickData("JDdbd_201601196|78");
                break;
            // Hides the keyboard first and then this fragment. Errors from the transaction are
            // only logged.
            case R.id.ll_bid_panel_above:
                try {
                    hideSoftInput();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.hide(this);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etBidpanelPrice.getWindowToken(), 0);
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etBidpanelPrice, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Writes bidPrice into the field with the cursor at the end. Once addListener has run, this
     * also triggers the watcher. The value is then pushed to the activity directly as well.
     */
    public void setBidEtText() {
        String str = bidPrice + "";
        etBidpanelPrice.setText(str);
        etBidpanelPrice.setSelection(str.length());
        activity.setBidPrice(bidPrice);
    }

    public void setBidPanelTime(String timeStr) {
        tvBidpanelTime.setText(timeStr);
    }

    /**
     * Only sets the field. Callers follow it with setBidEtText so the value appears on screen.
     */
    public void setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
    }
}

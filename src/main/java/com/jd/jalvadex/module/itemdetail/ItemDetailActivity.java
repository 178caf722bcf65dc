/*
 * Shows one auction item's detail screen and drives its bidding, reminder, saved-item and purchase
 * actions. onResume requests the item info. Its reply sets the server clock, parses the
 * ItemEntity, sets the price bounds and bottom bar, and requests the price and view count. For
 * auction type 5, that reply starts a bidding-results poll that re-posts itself one second after
 * each answer while kuangShuaJieKou is true. Every reply comes back by tag to requestDidSuccess,
 * requestDidFailed or requestDidCancel, which update shared fields such as curPrice, bidPrice,
 * heiPrice, bottomStatus and canBid. A Timer advances serviceTime once a second through
 * timeHandler, so status checks use server time rather than device time. The upper and lower
 * fragments and the bid overlay read and change this state through the public getters and setters.
 */
package com.jd.jalvadex.module.itemdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.controller.DaoRequest;
import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.BiddingResultsEntity;
import com.jd.jalvadex.entities.FootPrint;
import com.jd.jalvadex.entities.ItemEntity;
import com.jd.jalvadex.entities.UserInfo;
import com.jd.jalvadex.module.itemdetail.fragment.BidBlockFragment;
import com.jd.jalvadex.module.itemdetail.fragment.DragFragment1;
import com.jd.jalvadex.module.itemdetail.fragment.DragFragment2;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.SendVercodeActivity;
import com.jd.jalvadex.module.member.dao.FootPrintDao;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;
import com.jd.jalvadex.view.DragLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own click listener. It is also passed to DaoRequest.post as the callback, so
 * every network reply arrives in the request* overrides below.
 */
public class ItemDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.dl_detail)
    DragLayout dlDetail;

    //左上角的后退按钮
    @Bind(R.id.iv_titlebar_left)
    ImageView ivTitlebarLeft;

    //右上角的图标
    @Bind(R.id.iv_titlebar_right)
    ImageView ivTitlebarRight;

    //标题栏文字
    @Bind(R.id.tv_titlebar_text)
    TextView tvTitlebarText;

    //底部按钮
    @Bind(R.id.btn_bottom1)
    Button btnBottom1;

    //竞拍时底部加减价格等信息所在的布局
    @Bind(R.id.rl_bottom2)
    RelativeLayout rlBottom2;

    /**
     * Shown in place of dlDetail when the item-info request fails or answers with a code other
     * than "0".
     */
    @Bind(R.id.rl_nodata)
    RelativeLayout rlNodata;

    //标题栏时间
    @Bind(R.id.tv_titlebar_time)
    TextView tvSerTime;

    //下拉刷新组件
    @Bind(R.id.srl_detail_container)
    SwipeRefreshLayout srlContainer;

    //竞价时右下角的出价
    @Bind(R.id.tv_bid_price)
    TextView tvBidPrice;

    //竞价时点击减价
    @Bind(R.id.iv_bid_less)
    ImageView ivBidLess;

    //竞价时点击加价
    @Bind(R.id.iv_bid_plus)
    ImageView ivBidPlus;

    //拍一下
    @Bind(R.id.btn_i_want_bid)
    Button btnIwantBid;

    //标题栏布局
    @Bind(R.id.rl_detail_titlebar)
    RelativeLayout rlTitlebar;

    //一口价、提醒我、拍一下等底部布局
    private LinearLayout llBottomButtons;

    //出价相对当前价格的最低、最高加价幅度
    private int lowOffset, heiOffset;
    //当前商品价格、起价、出价上限
    private float curPrice = 0, lowPrice = 0, heiPrice = 0;
    //当前竞拍出价
    private int bidPrice;

    //商品编号
    private String itemId;
    //底部按钮状态
    private int bottomStatus = -1;
    //服务器时间
    private long serviceTime = -1;
    //倒计时
    private long countDown;
    //商品结构体对象
    private ItemEntity itemEntity;
    //竞拍结构体对象
    private BiddingResultsEntity bidResEntity;
    //商品类型
    private int itemStyle;
    //商品收藏标志
    private int itemIntereastFlag;

    private Map<String, String> remindParams;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //详情页上下两部分
    private DragFragment1 frag1;
    private DragFragment2 frag2;
    //竞价浮层
    private BidBlockFragment bidFrag;
    /**
     * Holds the transaction last begun by the price-tap branch of onClick, which adds or shows the
     * bid overlay with it.
     */
    FragmentTransaction ft;
    private FragmentManager fragmentManager;

    //服务器时间每秒递增
    private Handler timeHandler = new Handler() {
        // Each message with what 11 adds one second to serviceTime, and other codes are ignored.
        // The handler is created with the activity on the main thread, so the increment runs there
        // even though the Timer fires on its own thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                serviceTime += 1000;
            }
        }
    };
    //服务器时间计时器
    private Timer timer;
    /**
     * This first task is never scheduled. setCurrTime cancels it and schedules a fresh one,
     * because a TimerTask that was cancelled or already scheduled cannot be scheduled again.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 11;
            timeHandler.sendMessage(message);
        }
    };

    //在bidFrag可见时刷新市价
    private boolean updateBidBlock = false;

    /**
     * Read and reset only by onResume. Clearing it through setNeedReload skips exactly one reload.
     */
    private boolean needReload = true;

    //竞价出结果后不再刷新竞价的标记
    private boolean isFinishBidResult = false;

    //从图组界面返回时的图片位置
    private int picIndex = -1;

    //是否进行下一次loadData
    private boolean kuangShuaJieKou = true;

    //是否能再次出价
    private boolean canBid = true;
    //静态内部类弱引用, 防止 activity 泄露
    private MyHandler loadHandler = new MyHandler(this);
    /**
     * Keeps the activity only through a weak reference and is used purely as the queue for delayed
     * bidding-results re-posts. onDestroy clears that queue with removeCallbacksAndMessages.
     * handleMessage does nothing, so only posted Runnables run.
     */
    static class MyHandler extends Handler {
        static int loadKey = 10;
        WeakReference<ItemDetailActivity> itemWRef;

        public MyHandler(ItemDetailActivity act) {
            itemWRef = new WeakReference<ItemDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Sent as the start and end parameters of every bidding-results request, as the strings "0"
     * and "4".
     */
    final private int BIDDING_RES_START = 0;
    final private int BIDDING_RES_END = 4;
    //竞拍的类型
    final private int STYLE_BIDDING = 5;
    //一口价的类型
    final private int STYLE_FIXED = 1;

    /**
     * Bottom-bar states held in bottomStatus. setBottomButton gives each state a look and stores a
     * tag on btnBottom1, and onClick switches on that tag. ST_SEE_MORE only ever appears as a tag,
     * shared by both finished states.
     */
    final private int ST_BEFORE_REMIND_ME = 1001;
    final private int ST_BEFORE_REMIND_CANCEL = 1002;
    final private int ST_AUCTION_BIDDING = 1003;
    final private int ST_FINISH_NOT_BUY = 1004;
    final private int ST_FINISH_BUY_NOT_PAY = 1005;
    final private int ST_IN_FIXED = 1013;
    final private int ST_FIXED_SOLD = 1016;
    final private int ST_SEE_MORE = 1021;

    /**
     * These and the NETTYPE_ values select a branch of loadData. They share one switch, so every
     * value must stay distinct.
     */
    public final static int NET_INTEREST = 1104;
    public final static int NET_PUT_MY_BID = 1105;
    public final static int NET_REMIND_ME = 1106;
    public final static int NET_REMIND_CANCEL = 1107;

    public final int NETTYPE_ITEMINFO = 1101;
    public final int NETTYPE_BIDDING_RESULTS = 1102;
    public final int NETTYPE_JDPRICE_PVCOUNT = 1103;

    /**
     * Each tag names one request. The same tag routes its reply through requestDidSuccess,
     * requestDidFailed and requestDidCancel, so a branch keyed on the wrong tag never sees its
     * reply.
     */
    private final String TAG_ITEM_INFO = "getItemInfo";
    private final String TAG_ITEM_BIDDING_RES = "getBiddingResults";
    private final String TAG_JDPRICE_VPCOUNT = "getJDPrice_VPcount";
    private final String TAG_INTEREST = "optInterestFlag";
    private final String TAG_PUT_MY_BID = "putMyBid";
    private final String TAG_REMIND_ME = "setRemindMe";
    private final String TAG_REMIND_CANCEL = "cancelRemind";

    /**
     * REQCODE_SEND_VERCODE is matched in onActivityResult. REQCODE_ITEM_2_ORDER is only passed
     * when the order page is opened.
     */
    public final int REQCODE_SEND_VERCODE = 1201;
    public final int REQCODE_ITEM_2_ORDER = 1202;

    /* 启动方法 */
    public static void launch(Activity activity, @NonNull String itemId) {
        // itemId is the only extra onCreate reads, and every request is keyed by it.
        Intent intent = new Intent(activity, ItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        ButterKnife.bind(this);
        itemId = getIntent().getStringExtra("itemId");
        // A daemon Timer is made here, so it never holds the process open. Ticks only start once
        // setCurrTime replaces it and schedules a task.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        // initView must run before addListener and before any reply. It creates frag1, frag2 and
        // bidFrag, which the click and reply handlers dereference.
        initView();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads item info with a progress indicator. Later resumes reload as well
        // unless setNeedReload(false) was called, and then only that single reload is skipped.
        if (!needReload) {
            needReload = true;
        } else {
            loadData(NETTYPE_ITEMINFO, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Clearing kuangShuaJieKou stops the bidding-results poll from re-arming. Removing the
        // handler's callbacks drops any re-post already waiting.
        kuangShuaJieKou = false;
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // Back first removes the bid overlay while it is visible, and leaves the screen only when
        // it is not.
        if (bidFrag.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(bidFrag).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_SEND_VERCODE:
                if (resultCode == RESULT_OK) {
                    // The verification screen returns the reminder parameters under
                    // resultVercodeMap. They are posted under TAG_REMIND_ME, so the reply is
                    // handled exactly like a normal reminder request.
                    Map<String, String> params = (Map<String, String>) data.getSerializableExtra("resultVercodeMap");
                    DaoRequest.post(this, TAG_REMIND_ME, APIConfig.URL_ADD_REMIND, params, this, true);
                }
                break;
            // The returned picture index is applied to frag1 now and kept in picIndex. The reload
            // on the next resume rebuilds frag1, and initItemInfo then applies the index again.
            case 9001://从图组界面返回
                if (resultCode == RESULT_OK) {
                    int index = data.getIntExtra("imgIndex", -1);
                    if (index != -1) {
                        picIndex = index;
                        frag1.setVPIndex(index);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    public void loadData(int netType, boolean progFlag) {
        // Each branch builds a new parameter map and posts with this activity as the callback, and
        // the tag it passes decides which handler branch gets the reply. All requests except the
        // two reminder ones add _t, the current time in whole seconds; for example, 1234567890123
        // ms is sent as "1234567890".
        String url;
        Map<String, String> params;
        String timeStamp;
        switch (netType) {
            //加载详情页基础数据
            case NETTYPE_ITEMINFO:
                url = APIConfig.URL_ITEM_INFO;
                params = new HashMap<>();
                params.put("id", itemId);
                params.put("json", "1");
                timeStamp = "" + new Date().getTime() / 1000;
                params.put("_t", timeStamp);
                DaoRequest.post(this, TAG_ITEM_INFO, url, params, this, progFlag);
                break;
            //拍卖信息
            case NETTYPE_BIDDING_RESULTS:
                // After setFinishBidResult(true), this branch sends nothing. That also ends the
                // one-second poll, because the poll only re-arms from a reply.
                if (!isFinishBidResult) {
                    url = APIConfig.URL_BIDDING_RESULTS;
                    params = new HashMap<>();
                    params.put("paimaiId", itemId);
                    params.put("skuId", "0");
                    params.put("start", BIDDING_RES_START + "");
                    params.put("end", BIDDING_RES_END + "");
                    params.put("json", "1");
                    timeStamp = "" + new Date().getTime() / 1000;
                    params.put("_t", timeStamp);
                    DaoRequest.post(this, TAG_ITEM_BIDDING_RES, url, params, this, progFlag);
                }
                break;

            //京价，浏览量
            case NETTYPE_JDPRICE_PVCOUNT:
                url = APIConfig.URL_JDPRICE_VPCOUNT;
                params = new HashMap<>();
                params.put("paimaiId", itemId);
                // Dereferences itemEntity, so this request is only made after the item-info reply
                // has parsed it.
                params.put("sku", itemEntity.getDetail().getProductId() + "");
                params.put("json", "1");
                timeStamp = "" + new Date().getTime() / 1000;
                params.put("_t", timeStamp);
                DaoRequest.post(this, TAG_JDPRICE_VPCOUNT, url, params, this, progFlag);
                break;

            case NET_INTEREST:
                url = APIConfig.URL_INTEREST_ONE;
                params = new HashMap<>();
                params.put("commodityId", itemId);
                // delFlag is sent as 0 when itemIntereastFlag is 1 and as 1 otherwise. The local
                // flag is flipped only when the TAG_INTEREST reply returns code "0".
                params.put("delFlag", ((itemIntereastFlag == 1) ? 0 : 1) + "");
                timeStamp = "" + new Date().getTime() / 1000;
                params.put("_t", timeStamp);
                DaoRequest.post(this, TAG_INTEREST, url, params, this, progFlag);
                break;

            //竞价接口
            case NET_PUT_MY_BID:
                // canBid stays false while the bid is in flight. The success, failure and cancel
                // handlers for TAG_PUT_MY_BID each set it back to true.
                canBid = false;
                url = APIConfig.URL_PUT_MY_BID;
                params = new HashMap<>();
                params.put("paimaiId", itemId);
                params.put("price", bidPrice + "");
                params.put("proxyFlag", "0");
                params.put("bidSource", "0");
                timeStamp = "" + new Date().getTime() / 1000;
                params.put("_t", timeStamp);
                DaoRequest.post(this, TAG_PUT_MY_BID, url, params, this, progFlag);
                break;

            //设置提醒
            case NET_REMIND_ME:
                url = APIConfig.URL_ADD_REMIND;
                params = new HashMap<>();
                params.put("commodityId", itemId);
                // Needs itemEntity for the start time. progErrorCode rebuilds the same two
                // parameters when the server answers with code 311.
                params.put("paimaiStartTime", itemEntity.getDetail().getStartTime() + "");
                DaoRequest.post(this, TAG_REMIND_ME, url, params, this, progFlag);
                break;

            //取消提醒
            case NET_REMIND_CANCEL:
                url = APIConfig.URL_CAL_REMIND;
                params = new HashMap<>();
                params.put("commodityId", itemId);
                DaoRequest.post(this, TAG_REMIND_CANCEL, url, params, this, progFlag);
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The fragments are looked up first because they already exist in their containers when
        // the activity is recreated from saved state.
        frag1 = (DragFragment1) getSupportFragmentManager().findFragmentById(R.id.detail_frag1);
        frag2 = (DragFragment2) getSupportFragmentManager().findFragmentById(R.id.detail_frag2);
        // bidFrag must be non-null from here on, because onBackPressed and the title-bar click
        // call methods on it before it has ever been shown.
        bidFrag = new BidBlockFragment();
        // frag1 and frag2 are added once here unless they were restored. bidFrag is only attached
        // when the price is tapped.
        if (frag1 == null) {
            frag1 = new DragFragment1();
            frag2 = new DragFragment2();
            getSupportFragmentManager().beginTransaction().add(R.id.detail_frag1, frag1).add(R.id.detail_frag2, frag2).commit();
        }
        //底部布局
        llBottomButtons = (LinearLayout) findViewById(R.id.ll_detail_bottom_bar);
        //下拉刷新组件设置颜色
        srlContainer.setColorSchemeResources(R.color.main_red);
    }

    private void addListener() {
        ivTitlebarLeft.setOnClickListener(this);
        ivBidLess.setOnClickListener(this);
        ivBidPlus.setOnClickListener(this);
        tvBidPrice.setOnClickListener(this);
        btnIwantBid.setOnClickListener(this);
        btnBottom1.setOnClickListener(this);
        //下拉刷新
        srlContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads item info without the progress indicator. The success
                // and failure handlers for TAG_ITEM_INFO both stop the spinner.
                loadData(NETTYPE_ITEMINFO, false);
            }
        });
        rlTitlebar.setOnClickListener(this);
    }

    private void initItemInfo(ItemEntity item) {
        //上半部分显示商品信息和轮播图
        frag1.initItemInfo(item);

        // A gallery position saved by onActivityResult is applied once, after frag1 has been given
        // the new item, then reset to -1 so later refreshes do not apply it again.
        if (picIndex != -1) {
            frag1.setVPIndex(picIndex);
            picIndex = -1;
        }

        //获取详情信息
        final String detailUrl = "http://item.m.jd.com/detail/" + item.getDetail().getProductId() + ".html";
        // The lower page loads only when the user drags past the upper half. Pull-to-refresh is
        // then turned off so vertical swipes on the lower page do not trigger a reload.
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                //获取详情
            	frag2.initView(detailUrl);
                srlContainer.setEnabled(false);
            }
        };
        //向下的拉，设置监听，设置detailUrl
        dlDetail.setNextPageListener(nextIntf);
        //显示详情布局
        dlDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 加载成功后根据商品的竞拍类型、当前的服务器时间、开始时间等为底部按钮做显示准备
     */
    public void setBottomStatus() {
        // serviceTime is in milliseconds and is compared with the item's start and end times. For
        // example, with start 1000000 and end 2000000, a server time of 999000 gives a reminder
        // state, 1500000 gives bidding, and 2000000 gives a finished state. A time exactly equal
        // to start matches no auction branch and leaves bottomStatus unchanged.
        if (itemStyle == STYLE_BIDDING) {
            if (serviceTime < itemEntity.getDetail().getStartTime()) {
                // isRemind 0 or 3 offers setting a reminder, and 1 or 2 offers cancelling it. Any
                // other value leaves bottomStatus as it was.
                switch (itemEntity.getIsRemind()) {
                    case 0:
                    case 3:
                        bottomStatus = ST_BEFORE_REMIND_ME;
                        break;
                    case 1:
                    case 2:
                        bottomStatus = ST_BEFORE_REMIND_CANCEL;
                        break;
                }
            } else if (serviceTime > itemEntity.getDetail().getStartTime() && serviceTime < itemEntity.getDetail().getEndTime()) {
                bottomStatus = ST_AUCTION_BIDDING;
            } else if (serviceTime >= itemEntity.getDetail().getEndTime()) {

                // When the auction has ended, a visible bid overlay is hidden along with its soft
                // keyboard before the final state is chosen.
                if (bidFrag != null && bidFrag.isVisible()) {
                    bidFrag.hideSoftInput();
                    getSupportFragmentManager().beginTransaction().hide(bidFrag).commit();
                }

                // bidResEntity exists only after a bidding-results reply. Until then, or with any
                // order status other than 1, the result is ST_FINISH_NOT_BUY.
                if (bidResEntity != null && bidResEntity.getOrderStatus() == 1) {
                    bottomStatus = ST_FINISH_BUY_NOT_PAY;
                } else {
                    bottomStatus = ST_FINISH_NOT_BUY;
                }
            }
        } else if (itemStyle == -1) {
            if (serviceTime < itemEntity.getDetail().getStartTime()) {
                switch (itemEntity.getIsRemind()) {
                    case 0:
                    case 3:
                        bottomStatus = ST_BEFORE_REMIND_ME;
                        break;
                    case 1:
                    case 2:
                        bottomStatus = ST_BEFORE_REMIND_CANCEL;
                        break;
                }
            } else {
                bottomStatus = ST_IN_FIXED;
            }
        }
        // bottomStatus starts at -1, so the bar is left untouched until one of the branches above
        // has chosen a state; any other auction type chooses none.
        if (bottomStatus != -1) {
            setBottomButton();
        }
    }

    private void setBottomButton() {
        // The null checks cover a call that arrives after ButterKnife.unbind in onDestroy has
        // cleared the bound views.
        if (btnBottom1 != null) {
            btnBottom1.setVisibility(View.VISIBLE);
            if (rlBottom2 != null) {
                rlBottom2.setVisibility(View.GONE);
                // Every state shows the single button and hides rlBottom2, except
                // ST_AUCTION_BIDDING, which swaps in the bid controls. onClick reads the tag set
                // here. The bidding case sets no tag, so the previous tag stays, but that button
                // is hidden in this state.
                switch (bottomStatus) {
                    case ST_BEFORE_REMIND_ME:
                        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_green_btn);
                        btnBottom1.setText(R.string.dtl_bottom_remind_me);
                        btnBottom1.setTag(ST_BEFORE_REMIND_ME);
                        break;
                    case ST_BEFORE_REMIND_CANCEL:
                        btnBottom1.setBackgroundResource(R.color.main_black_btn);
                        btnBottom1.setText(R.string.dtl_bottom_remind_cancel);
                        btnBottom1.setTag(ST_BEFORE_REMIND_CANCEL);
                        break;
                    case ST_AUCTION_BIDDING:
                        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_red_btn);
                        btnBottom1.setText(R.string.dtl_bottom_i_bid);
                        btnBottom1.setVisibility(View.GONE);
                        rlBottom2.setVisibility(View.VISIBLE);
                        break;
                    case ST_FINISH_BUY_NOT_PAY:
                        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_red_btn);
                        btnBottom1.setText(R.string.dtl_bottom_pay_now);
                        btnBottom1.setTag(ST_FINISH_BUY_NOT_PAY);
                        break;
                    // Both finished states carry the ST_SEE_MORE tag, so onClick handles them in
                    // one branch.
                    case ST_FINISH_NOT_BUY:
                    case ST_FIXED_SOLD:
                        btnBottom1.setBackgroundResource(R.color.main_black_btn);
                        btnBottom1.setText(R.string.dtl_bottom_see_more);
                        btnBottom1.setTag(ST_SEE_MORE);
                        break;
                    case ST_IN_FIXED:
                        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_red_btn);
                        btnBottom1.setText(R.string.dtl_bottom_buy_now);
                        btnBottom1.setTag(ST_IN_FIXED);
                        break;
                }
                if (llBottomButtons != null) {
                    llBottomButtons.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_i_want_bid:
                try {
                    if (ClientUtils.isNeedLogin(this)) {
                        JDLoginActivity.launch(ItemDetailActivity.this, 1, null);
                    } else {
                        //发出竞拍
                        String bidstr = tvBidPrice.getText().toString().split(" ")[1].trim();
                        if (checkBid(bidstr)) {
                            loadData(NET_PUT_MY_BID, true);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    StatisticsUtils.sendClickData("JDdbd_201601196|78");
                }
                break;

            case R.id.tv_bid_price:
                try {
                    // The first tap puts the overlay into rl_bid_panel_frag. Later taps show it
                    // again and reopen its soft keyboard. Both paths use the same enter and exit
                    // animations.
                    fragmentManager = getSupportFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    if (bidFrag == null) {
                        bidFrag = new BidBlockFragment();
                    }
                    ft.setCustomAnimations(R.anim.in_bidfrag, R.anim.out_bidfrag, R.anim.in_bidfrag, R.anim.out_bidfrag);
                    if (!bidFrag.isAdded()) {
                        ft.replace(R.id.rl_bid_panel_frag, bidFrag);
                    } else {
                        ft.show(bidFrag);
                        bidFrag.showSoftInput();
                    }
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.iv_bid_less:
                // A step down is refused when it would go below curPrice plus lowOffset. For
                // example, with curPrice 120 and lowOffset 5, the lowest bid reachable this way is
                // 125.
                if ((bidPrice - 1) < (curPrice + lowOffset)) {
                    showToast(getResources().getString(R.string.dtl_toast_less_than_curprice) + ": ￥" + curPrice);
                } else {
                    bidPrice--;
                    setTvBidPrice();
                }
                break;

            case R.id.iv_bid_plus:
                // A step up is checked first against the ceiling heiPrice and then against
                // curPrice plus heiOffset. For example, with curPrice 120, heiOffset 10 and
                // heiPrice 200, the bid can rise to 130 and no further.
                if ((bidPrice + 1) > heiPrice) {
                    showToast(getString(R.string.dtl_toast_heigher_than_jdprice) + heiPrice);
                } else if ((bidPrice + 1) > (curPrice + heiOffset)) {
                    showToast(getString(R.string.dtl_toast_heigher_than_heighoffset));
                } else {
                    bidPrice++;
                    setTvBidPrice();
                }
                break;

            case R.id.btn_bottom1:
                // The tag comes from setBottomButton, setRemind, cancelRemind or the reminder
                // reply handlers. The login check runs first, so a logged-out user goes to login
                // in every state.
                int tag = (Integer) v.getTag();
                if (ClientUtils.isNeedLogin(this)) {
                    JDLoginActivity.launch(ItemDetailActivity.this, 1, null);
                } else {
                    switch (tag) {
                        case ST_BEFORE_REMIND_ME:
                            setRemind();
                            StatisticsUtils.sendClickData("JDdbd_201601196|81");
                            break;
                        case ST_BEFORE_REMIND_CANCEL:
                            cancelRemind();
                            StatisticsUtils.sendClickData("JDdbd_201601196|82");
                            break;
                        // Buying at a fixed price and paying for a won auction both open the same
                        // order page for this item.
                        case ST_IN_FIXED:
                        case ST_FINISH_BUY_NOT_PAY:
                            String url = APIConfig.URL_ITEM_TO_ORDER + itemId;
                            HtmlActivity.launch(ItemDetailActivity.this, url,
                                    "", REQCODE_ITEM_2_ORDER, true);
                            StatisticsUtils.sendClickData("JDdbd_201601196|86");
                            break;
                        case ST_SEE_MORE:
                            if (itemStyle == STYLE_BIDDING) {
                                StatisticsUtils.sendClickData("JDdbd_201601196|80");
                            } else {
                                StatisticsUtils.sendClickData("JDdbd_201601196|87");
                            }
                            if (itemEntity != null) {
                                SelectIdEntity entity = new SelectIdEntity();
                                entity.setCurrentClassift(itemEntity.getDetail().getFirstCateId());
                                entity.setCurrentSecondClassift(itemEntity.getDetail().getSecondCateId());
                                AuctionActivity.launch(ItemDetailActivity.this, 0, entity);
                            } else {
                                //分类缺省值
                                AuctionActivity.launch(ItemDetailActivity.this, 0, null);
                            }
                            // The detail screen closes after opening the listing. The listing is
                            // filtered by the item's categories when itemEntity has loaded, and
                            // uses defaults otherwise.
                            finish();
                            break;
                    }
                }
                break;

            case R.id.iv_titlebar_left:
                getSupportFragmentManager().beginTransaction().remove(bidFrag).commit();
                onBackPressed();
                break;
        }
    }

    /**
     * 服务器当前时间
     *
     * @param timeStr 时间字符串
     */
    private void setCurrTime(String timeStr) {
        // A cancelled Timer or TimerTask cannot be reused, so both are replaced on every item-info
        // reply and the count restarts from the new server time.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 11;
                timeHandler.sendMessage(message);
            }
        };

        timer = new Timer(true);
        // The server sends whole seconds, so "100" becomes 100000 ms. A non-numeric string throws,
        // and requestDidSuccess catches it before any other step of that reply runs.
        serviceTime = Long.parseLong(timeStr) * 1000;
        // With zero delay the first tick runs immediately, so serviceTime is raised by 1000 almost
        // as soon as it is set, and again every second after.
        timer.schedule(task, 0, 1000);
    }

    private void setRemind() {
        // The button switches to the cancel state before the request goes out. The TAG_REMIND_ME
        // failure paths switch it back.
        btnBottom1.setBackgroundResource(R.color.main_black_btn);
        btnBottom1.setText(R.string.dtl_bottom_remind_cancel);
        btnBottom1.setTag(ST_BEFORE_REMIND_CANCEL);
        //设置提醒
        loadData(NET_REMIND_ME, true);
    }

    private void cancelRemind() {
        // The button switches to the remind state before the request goes out. The
        // TAG_REMIND_CANCEL failure paths restore the cancel state.
        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_green_btn);
        btnBottom1.setText(R.string.dtl_bottom_remind_me);
        btnBottom1.setTag(ST_BEFORE_REMIND_ME);
        //取消提醒
        loadData(NET_REMIND_CANCEL, true);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // Any exception while handling a reply, such as a number that fails to parse, is caught
        // here, and the rest of that branch is skipped.
        try {
            String code = response.optString("code");
            String tip = response.optString("tip");
            String result = response.optString("result");
            switch (requestTag) {
                case TAG_ITEM_INFO:
                    //服务器时间为秒，转为毫秒，计时器每秒加1000
                    setCurrTime(response.optString("currentTime"));
                    //去掉刷新标记
                    srlContainer.setRefreshing(false);
                    // Only code "0" counts as success for item info. Any other code hides the
                    // detail and bottom bar and shows the no-data view.
                    if ("0".equals(code)) {
                        dlDetail.setVisibility(View.VISIBLE);
                        rlNodata.setVisibility(View.GONE);
                        //解析出商品详情实体
                        itemEntity = new Gson().fromJson(response.optString("data"), ItemEntity.class);
                        // A null entity leaves the earlier prices, state and views as they were.
                        if (itemEntity != null) {
                            //商品类型
                            itemStyle = itemEntity.getDetail().getAuctionType();
                            //是否收藏
                            itemIntereastFlag = itemEntity.getIsInterest();
                            //起价字符串转浮点
                            lowPrice = Float.parseFloat(itemEntity.getDetail().getStartPrice());
                            // Auction items take the ceiling and both offsets from the item. Type
                            // -1 takes only a ceiling, from getOnePrice, and keeps whatever
                            // offsets were already set.
                            if (itemStyle == STYLE_BIDDING) {
                                //如果是竞拍类型，把JD价格，上下偏移量获取
                                heiPrice = Float.parseFloat(itemEntity.getDetail().getJdPrice());
                                heiOffset = Integer.parseInt(itemEntity.getDetail().getHighPriceOffSet());
                                lowOffset = Integer.parseInt(itemEntity.getDetail().getLowPriceOffSet());
                            } else if (itemStyle == -1) {
                                heiPrice = Float.parseFloat(itemEntity.getDetail().getOnePrice());
                            }
                            //当前价格等于起价
                            curPrice = lowPrice;
                            //竞拍类型的话，下一次默认出价从起价 + 开始偏移量开始
                            if (itemStyle == STYLE_BIDDING) {
                                // The default bid is truncated to whole units. For example, a
                                // start price of 99.5 with lowOffset 5 gives (int) 104.5, which is
                                // 104.
                                bidPrice = (int) (curPrice + lowOffset);
                            }
                            // Order matters here. The price request needs itemEntity, which was
                            // just assigned, and setBottomStatus needs serviceTime, which
                            // setCurrTime set at the top of this branch.
                            setTvBidPrice();
                            //jd价格和浏览量
                            loadData(NETTYPE_JDPRICE_PVCOUNT, false);

                            setBottomStatus();

                            //初始化商品信息显示
                            initItemInfo(itemEntity);

                            //向数据库写入该商品
                            saveFootPrint(itemEntity);
                        }
                    } else {
                        dlDetail.setVisibility(View.GONE);
                        llBottomButtons.setVisibility(View.GONE);
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case TAG_JDPRICE_VPCOUNT:
                    //jd价格，和浏览量
                    if ("0".equals(code)) {
                        // A missing or "0" price keeps the ceiling taken from the item info. The
                        // raw string is still passed to frag1 together with the view count.
                        String jdPrice = response.optJSONObject("data").optString("jdPrice");
                        if (!TextUtils.isEmpty(jdPrice) && !"0".equals(jdPrice)) {
                            heiPrice = Float.parseFloat(jdPrice);
                        }
                        int VPCount = response.optJSONObject("data").optInt("access", 0);
                        frag1.setJDPriceAndVPCount(jdPrice, VPCount);
                        // For auction items, this reply is what starts the bidding-results poll.
                        if (itemStyle == STYLE_BIDDING) {
                            //竞拍类型才请求竞拍结果
                            loadData(NETTYPE_BIDDING_RESULTS, false);
                        }
                    } else {
                        progErrorCode(requestTag, response);
                    }
                    break;

                case TAG_ITEM_BIDDING_RES:
                    if ("0".equals(code)) {
                        bidResEntity = new Gson().fromJson(response.optString("data"), BiddingResultsEntity.class);
                        if (itemStyle == STYLE_BIDDING) {
                            setBottomStatus();
                            // The server's current price replaces both lowPrice and curPrice. The
                            // pending bid is raised only when it falls below the new minimum. For
                            // example, a current price of 130 with lowOffset 5 lifts a bid of 126
                            // to 135, while a bid of 140 is kept.
                            lowPrice = Integer.parseInt(bidResEntity.getCurrentPrice());
                            curPrice = lowPrice;

                            if (bidPrice < (curPrice + lowOffset)) {
                                bidPrice = (int) (curPrice + lowOffset);
                                setTvBidPrice();
                            }

                            frag1.setBiddingResults(bidResEntity);

                            // updateBidBlock is set through setUpdateFlag. The overlay's price
                            // text is refreshed only while that flag is true.
                            if (bidFrag != null && updateBidBlock) {
                                bidFrag.setCurPriceTv(bidResEntity);
                            }

                            // The next request is posted one second after this answer, so each
                            // poll waits for its reply before sending again. The chain stops when
                            // kuangShuaJieKou is false, when the handler queue is cleared, or when
                            // loadData skips the request.
                            if (kuangShuaJieKou) {
                                if (loadHandler != null) {
                                    loadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadData(NETTYPE_BIDDING_RESULTS, false);
                                        }
                                    }, 1000);
                                }
                            }
                        } else if (itemStyle == -1) {
                            // Order status 0 or 1 chooses the state. Any other value leaves
                            // bottomStatus unchanged.
                            int orderStatu = bidResEntity.getOrderStatus();
                            if (orderStatu == 0) {
                                bottomStatus = ST_IN_FIXED;
                            } else if (orderStatu == 1) {
                                bottomStatus = ST_FIXED_SOLD;
                            }
                            frag1.setBiddingResults(bidResEntity);
                        }
                    } else {
                        // A non-zero code still keeps the poll alive, with the same one-second
                        // pause.
                        if (kuangShuaJieKou) {
                            if (loadHandler != null) {
                                loadHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData(NETTYPE_BIDDING_RESULTS, false);
                                    }
                                }, 1000);
                            }
                        }
                    }
                    break;
                case TAG_INTEREST:
                    if ("0".equals(code)) {
                        // The flag flips only after the server confirms. On a failing code, the
                        // unchanged flag is passed back to frag1.
                        itemIntereastFlag = (itemIntereastFlag == 1 ? 0 : 1);
                        if (itemIntereastFlag == 0) {
                            showToast(getString(R.string.dtl_toast_interest_ok));
                        } else if (itemIntereastFlag == 1) {
                            showToast(getString(R.string.dtl_toast_interest_cancel));
                        }
                    } else {
                        if (itemIntereastFlag == 0) {
                            showToast(getString(R.string.dtl_toast_interest_cancel_fail));
                        } else if (itemIntereastFlag == 1) {
                            showToast(getString(R.string.dtl_toast_interest_fail));
                        }
                        frag1.setInterest(itemIntereastFlag);
                    }
                    break;
                case TAG_PUT_MY_BID:
                    // canBid is restored for every code. Bid success is "200", unlike the "0" the
                    // other replies use. The results are fetched again either way so the shown
                    // price catches up.
                    canBid = true;
                    if ("200".equals(code)) {
                        showToast(getString(R.string.dtl_toast_bid_success));
                    } else {
                        progErrorCode(requestTag, response);
                    }
                    //出价后刷新竞拍结果
                    loadData(NETTYPE_BIDDING_RESULTS, false);
                    break;
                case TAG_REMIND_ME:
                    // Success confirms the cancel state already set by setRemind. Failure restores
                    // the remind state and hands the reply to progErrorCode, which opens the
                    // verification screen for code 311.
                    if ("0".equals(code)) {
                        btnBottom1.setBackgroundResource(R.color.main_black_btn);
                        btnBottom1.setText(R.string.dtl_bottom_remind_cancel);
                        btnBottom1.setTag(ST_BEFORE_REMIND_CANCEL);
                        showToast(getString(R.string.dtl_toast_remind_ok));
                    } else {
                        btnBottom1.setBackgroundResource(R.drawable.main_bg_big_green_btn);
                        btnBottom1.setText(R.string.dtl_bottom_remind_me);
                        btnBottom1.setTag(ST_BEFORE_REMIND_ME);
                        progErrorCode(requestTag, response);
                    }
                    break;
                case TAG_REMIND_CANCEL:
                    if ("0".equals(code)) {
                        showToast(getString(R.string.dtl_toast_remind_cancel));
                    } else {
                        btnBottom1.setBackgroundResource(R.color.main_black_btn);
                        btnBottom1.setText(R.string.dtl_bottom_remind_cancel);
                        btnBottom1.setTag(ST_BEFORE_REMIND_CANCEL);
                        progErrorCode(requestTag, response);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        // A failed item-info request stops the spinner, hides the detail and bottom bar, and shows
        // the no-data view.
        if (TAG_ITEM_INFO.equals(requestTag)) {
            srlContainer.setRefreshing(false);
            dlDetail.setVisibility(View.GONE);
            rlNodata.setVisibility(View.VISIBLE);
            llBottomButtons.setVisibility(View.GONE);
        } else if (TAG_ITEM_BIDDING_RES.equals(requestTag)) {
            //竞拍结果的接口出错休息一下再调用接口
            if (kuangShuaJieKou) {
                // On a network failure the poll is retried after one second, but only while
                // kuangShuaJieKou is still true.
                if (loadHandler != null) {
                    loadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(NETTYPE_BIDDING_RESULTS, false);
                        }
                    }, 1000);
                }
            }
        } else if (TAG_INTEREST.equals(requestTag)) {
            // No flip happened, so the toast depends on the current flag, and frag1 gets that same
            // flag back.
            if (itemIntereastFlag == 0) {
                showToast(getString(R.string.dtl_toast_interest_cancel_fail));
            } else if (itemIntereastFlag == 1) {
                showToast(getString(R.string.dtl_toast_interest_fail));
            }
            frag1.setInterest(itemIntereastFlag);
        } else if (TAG_REMIND_ME.equals(requestTag)) {
            showToast(getString(R.string.dtl_toast_remind_fail));
            btnBottom1.setBackgroundResource(R.drawable.main_bg_big_green_btn);
            btnBottom1.setText(R.string.dtl_bottom_remind_me);
            btnBottom1.setTag(ST_BEFORE_REMIND_ME);
        } else if (TAG_REMIND_CANCEL.equals(requestTag)) {
            showToast(getString(R.string.dtl_toast_remind_cancel_fail));
            btnBottom1.setBackgroundResource(R.color.main_black_btn);
            btnBottom1.setText(R.string.dtl_bottom_remind_cancel);
            btnBottom1.setTag(ST_BEFORE_REMIND_CANCEL);
        } else if (TAG_PUT_MY_BID.equals(requestTag)) {
            // canBid is restored and the results are fetched again so the shown price reflects the
            // server after the failed bid.
            canBid = true;
            showToast(getString(R.string.dtl_toast_badnet_or_black));
            //竞拍失败后再试着请求竞拍结果
            loadData(NETTYPE_BIDDING_RESULTS, false);
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        super.requestDidCancel(requestTag);
        // A cancelled bid only restores canBid. A cancelled results request waits five seconds
        // before polling again, longer than the one-second retry used for replies and failures.
        if (TAG_PUT_MY_BID.equals(requestTag)) {
            canBid = true;
        } else if (TAG_ITEM_BIDDING_RES.equals(requestTag)) {
            //竞拍结果的请求被取消，休息一下再调用接口
            if (kuangShuaJieKou) {
                if (loadHandler != null) {
                    loadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(NETTYPE_BIDDING_RESULTS, false);
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * 一些错误码的处理
     *
     * @param tag      当前接口标记
     * @param response 错误码内容
     */
    private void progErrorCode(String tag, JSONObject response) {
        // Turns the server codes listed below into a login prompt, the verification screen or a
        // toast. Any other code shows tip, or result when tip is empty.
        String code = response.optString("code");
        String tip = response.optString("tip");
        String result = response.optString("result");

        if ("777".equals(code)) {
            //未登录
            JDLoginActivity.launch(this, 0, null);
        } else if ("311".equals(code)) {
            //再次发验证码
            Map<String, String> params = new HashMap<>();
            params.put("commodityId", itemId);
            // Rebuilds the same parameters that NET_REMIND_ME sends. The verification screen hands
            // them back, and onActivityResult posts them.
            params.put("paimaiStartTime", itemEntity.getDetail().getStartTime() + "");
            SendVercodeActivity.launch(this, params, REQCODE_SEND_VERCODE);
        } else if ("500".equals(code)) {
            //报价失败
            showToast(getString(R.string.dtl_toast_bid_fail));
        } else if ("505".equals(code)) {
            //userId错误
            showToast(getString(R.string.dtl_toast_id_error));
        } else if ("512".equals(code)) {
            //等级不足
            showToast(getString(R.string.dtl_toast_less_level));
        } else if ("513".equals(code)) {
            //拍拍豆余额不足
            showToast(getString(R.string.dtl_toast_no_enough_bean));
        } else if ("514".equals(code)) {
            //竞拍价格低于当前竞拍最高价格
            showToast(getString(R.string.dtl_toast_less_than_curprice));
        } else if ("516".equals(code)) {
            //在拍卖时间外出价
            showToast(getString(R.string.dtl_toast_bid_outof_time));
        } else if ("525".equals(code)) {
            //连续两次自家出价
            showToast(getString(R.string.dtl_toast_double_bid));
        } else if ("526".equals(code)) {
            //商品竞价超出出价次数
            showToast(getString(R.string.dtl_toast_outof_5));
        } else if ("565".equals(code)) {
            //网络不佳或黑名单用户
            showToast(getString(R.string.dtl_toast_badnet_or_black));
        } else {
            showToast(TextUtils.isEmpty(tip) ? result : tip);
        }
    }

    /**
     * 储存到本地足迹数据库
     *
     * @param item
     */
    private void saveFootPrint(ItemEntity item) {
        FootPrint fp = new FootPrint();
        UserInfo userInfo = UserUtils.getUserInfo(this);
        // Visits by a user with no pin are stored under "-1".
        if (userInfo != null && !StringUtils.isEmpty(userInfo.pin)) {
            fp.setUin(userInfo.pin);
        } else {
            fp.setUin("-1");
        }
        String imageUrl;
        // Only the first picture is kept. With no pictures, the stored image address is just the
        // fixed prefix.
        if (item.getDetail().getPics().size() > 0) {
            imageUrl = getImgUrl(item.getDetail().getPics().get(0));
        } else {
            imageUrl = getImgUrl("");
        }
        fp.setImagUrl(imageUrl);
        fp.setCommodityTitle(item.getDetail().getTitle());
        fp.setCommodityType(item.getDetail().getAuctionType());
        // The insert time is stored in whole seconds, like the _t request parameter.
        fp.setInsertDate(System.currentTimeMillis() / 1000);
        fp.setCommodityId(item.getDetail().getPaimaiId() + "");
        FootPrintDao fd = new FootPrintDao(this);
        // Runs on every successful item-info reply, including pull-to-refresh and each reload on
        // resume.
        fd.add(fp);
    }

    /**
     * 判断输入内容是否是合法的bid价格，以提示错误
     *
     * @param b 出价字符串
     * @return true 可以出价
     */
    public boolean checkBid(String b) {
        boolean result = false;
        if (TextUtils.isEmpty(b)) {
            showToast(getString(R.string.dtl_toast_price_mistake));
        } else {
            // An amount that is not a whole number throws NumberFormatException to the caller. In
            // onClick that exception is caught and no bid is sent.
            int bid = Integer.parseInt(b);

            // The bid must be above curPrice, no more than heiPrice, and no more than curPrice
            // plus heiOffset. For example, with curPrice 120, heiOffset 10 and heiPrice 200, only
            // 121 to 130 pass. Unlike the minus button, this check does not apply lowOffset.
            if (bid <= curPrice) {
                showToast(getString(R.string.dtl_toast_less_than_curprice) + ":￥ " + curPrice);
            } else if (bid > heiPrice) {
                showToast(getString(R.string.dtl_toast_heigher_than_jdprice) + heiPrice);
            } else if (bid > (curPrice + heiOffset)) {
                showToast(getString(R.string.dtl_toast_heigher_than_heighoffset));
            } else {
                result = true;
            }
        }
        return result;
    }

    private String getImgUrl(String imageUrl) {
        // Prefixes the relative picture path with a fixed image path.
        return "http://img14.360buyimg.com/n3/" + imageUrl;
    }


    public long getSerTime() {
        // Server time in milliseconds, advanced by the timer. It is -1 until the first item-info
        // reply.
        return serviceTime;
    }

    public void setItemIntereastFlag(int interrst) {
        // Lets outside code replace the saved-item flag. NET_INTEREST derives delFlag from
        // whatever value it holds.
        itemIntereastFlag = interrst;
    }

    public int getItemIntereastFlag() {
        return itemIntereastFlag;
    }

    //将bidFrag 传递到 DragFragment1 中
    public void setUpdateFlag(Fragment frag,  boolean flag) {
        // frag1 receives the overlay fragment and the flag. updateBidBlock decides whether
        // bidding-results replies refresh the overlay's price.
        frag1.setUpdateFragmentFlag(frag, flag);
        updateBidBlock = flag;
    }


    public void setTvBidPrice() {
        // The "￥ " prefix with its single space is the format the bid button's split relies on.
        tvBidPrice.setText("￥ " + bidPrice);
    }

    public void setCurPrice(int price) {
        // Sets curPrice directly. The next auction bidding-results reply overwrites it with the
        // server value.
        curPrice = price;
    }

    public void setBidPrice(int price) {
        bidPrice = price;
        setTvBidPrice();
    }


    /**
     * @return 返回当前 item 的价格
     */
    public float getCurPrice() {
        return curPrice;
    }

    public ItemEntity getItemEntity() {
        return itemEntity;
    }


    public void setCountDown(long t) {
        // Only stored and returned here; the activity itself never reads countDown.
        countDown = t;
    }

    public void setNeedReload(boolean flag) {
        // Passing false makes only the next onResume skip its reload.
        needReload = flag;
    }

    public void setKuangShuaJieKou(boolean flag) {
        // false stops the bidding-results poll from re-arming after its current request. Setting
        // it true again does not restart the poll by itself.
        kuangShuaJieKou = flag;
    }

    public long getCountDown() {
        return countDown;
    }


    /**
     * @return 最低加价幅度
     */
    public int getLowOffset() {
        return lowOffset;
    }

    /**
     * @return 最高加价幅度
     */
    public int getHeiOffset() {
        return heiOffset;
    }

    /**
     * @return 当前出价
     */
    public int getBidPrice() {
        return bidPrice;
    }


    /**
     * @return 出价上限
     */
    public float getHeiPrice() {
        return heiPrice;
    }

    public DragFragment1 getFrag1() {
        return frag1;
    }


    public SwipeRefreshLayout getSRLContainer() {
        return srlContainer;
    }

    public void setCanBid(boolean flag) {
        // The bid request clears canBid and its reply handlers restore it. This setter lets
        // outside code change it too.
        canBid = flag;
    }

    public boolean getCanBid() {
        return canBid;
    }

    public void setFinishBidResult(boolean finishBidResult) {
        // true stops loadData from sending bidding-results requests, which also ends the poll.
        isFinishBidResult = finishBidResult;
    }
}

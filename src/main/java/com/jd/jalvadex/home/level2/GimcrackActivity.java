/*
 * Loads a list of dated item groups from the server, reverses their order, and shows one
 * horizontal page per group; each page holds a vertical pager with one card per item and a dot
 * indicator. When a group page is selected, the activity asks the server which of that group's
 * items are already favorites, at most once per group, then rebuilds the pages so the favorite
 * buttons match. Tapping a card opens the product screen, and tapping its button adds or removes
 * the favorite, sending the user to login first when no app token exists. Every request answer
 * arrives in requestDidSuccess and is dispatched by its tag string.
 */
package com.jd.jalvadex.home.level2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.entity.Gimcrack;
import com.jd.jalvadex.home.entity.GimcrackGroup;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.product.ProductService;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.VerticalDotLayout;
import com.jd.jalvadex.view.vertical.PagerAdapter;
import com.jd.jalvadex.view.vertical.VerticalViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GimcrackActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code given to the login screen; onActivityResult matches it to resume the favorite
     * toggle that was interrupted by login.
     */
    private static final int LOGIN_BACK = 10001;
    private static final int REQUEST_LIST = 1000;

    /**
     * Filled in place by the group response, and the same list object is handed to mPageAapter, so
     * it must be mutated rather than replaced.
     */
    private ArrayList<GimcrackGroup> gimcrackGroups;
    private GimcrackGroupAdapter mPageAapter;
    /**
     * One inflated page shell per group, at the same index as gimcrackGroups; the outer adapter
     * takes its page count from this list.
     */
    private List<View> views;
    private ViewPager viewpager;

    private MyListViewAdapter mAdapter;

    private FinalBitmap finalBitmap;
    /**
     * Items of the currently selected group; the favorite-state response writes isInFavor into
     * exactly these objects.
     */
    private List<Gimcrack> gimcracks;

    /**
     * One entry per group, true once that group's favorite state was fetched with errCode 0; it
     * stays null until the group list has loaded.
     */
    private boolean flags[] = null;
    /**
     * Last selected group index, compared with the new one to tell forward from backward swipes
     * for tracking.
     */
    private int mCurrentIndex = 0;
    /**
     * Button and item of the most recent favorite tap; the add and remove responses update these
     * two.
     */
    private ImageButton currentImageButton;
    private Gimcrack currentFocusItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ignoreLoginStatus = true;
        setContentView(R.layout.activity_gimcrack);
        // Order matters: initData builds the lists and adapter that initView attaches, and display
        // starts the network load last.
        initData();
        initView();
        display();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh page-view record is sent on every resume, carrying the launch type.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.mall.example/playgoods.htm");
        pvClick.setPageParams("launchType=" + launchType + "&" + "inURL=");
        PVClickAgent.onPageLoad(pvClick);
    }
    private void initData() {
        views = new ArrayList<View>();
        gimcrackGroups = new ArrayList<GimcrackGroup>();
        finalBitmap = FinalBitmap.create(mContext);

        mPageAapter = new GimcrackGroupAdapter(views, gimcrackGroups);

    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(mPageAapter);
        viewpager.setOnPageChangeListener(this);
    }

    private void display() {
        getGimcrackGroup();
    }

    private void getGimcrackGroup() {
        // Asynchronous GET decoded as GBK; the answer comes back to requestDidSuccess under the
        // tag "getGimcrackGruop".
        JalvaDexRequest.get(this, this, "getGimcrackGruop", URLConstant.GIMCRACK_URL,
                null, this, true, "GBK");

    }

    /**
     * Joins the item pids with commas: pids 11, 22, 33 build ",11,22,33", and dropping the first
     * character gives "11,22,33". An empty list sends an empty "ic" value.
     */
    private void checkStoreState(List<Gimcrack> gimcracks2) {
        StringBuffer sb = new StringBuffer();
        for (Gimcrack item : gimcracks2) {
            sb.append(",");
            sb.append(item.pid);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ic", sb.toString());
        JalvaDexRequest.get(this, this, "checkStoreState", "http://app.mall.example/api/item/checkDulItemIsStore.xhtml",
                params, this, false);

    }

    /**
     * Opens the product detail screen, passing the item pid as "itemCode".
     */
    private void toProductInfo(Gimcrack item) {
        Intent intent = new Intent(this, ProductInfo12Activity.class);
        intent.putExtra("itemCode", item.pid);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        JalvaDexLog.i("msg", "onPageSelected:" + position);
        // gimcracks must point at the new group before the request goes out, because the
        // checkStoreState handler iterates over this field.
        gimcracks = gimcrackGroups.get(position).sub;
        // flags are set only on a successful answer, so a failed check is retried the next time
        // this group is selected.
        if (!flags[position]) {
            checkStoreState(gimcracks);
        }
        // Forward and backward moves send different tracking tags; re-selecting the same index, as
        // in the initial call with 0, sends neither.
        if (mCurrentIndex < position) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.49.3");
            PVClickAgent.onEvent(pvClick);
        } else if (mCurrentIndex > position) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.49.4");
            PVClickAgent.onEvent(pvClick);
        }
        mCurrentIndex = position;

        // Refreshes the vertical pager inside the page now shown by the outer pager.
        VerticalViewPager page = (VerticalViewPager) views.get(viewpager.getCurrentItem())
                .findViewById(R.id.verticalViewPager);
        com.jd.jalvadex.view.vertical.PagerAdapter pagerAdapter = page.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        JalvaDexLog.i("msg", "onPageScrollStateChanged:" + state);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // On errCode 0 the item is marked and the icon swapped (favorite items show
        // gimcrack_unfav_btn); otherwise the server message is shown briefly.
        if (requestTag.equals("ADD_PRODUCT_TO_FAVOR")) {
            if (response.optInt("errCode") == 0) {
                CommonProgressDialog.showAutoDismissDialog(this, "收藏成功", 800);
                // Relies on currentFocusItem and currentImageButton having been set by the tap
                // that issued this request.
                currentFocusItem.isInFavor = true;
                currentImageButton
                        .setImageResource(currentFocusItem.isInFavor ? R.drawable.gimcrack_unfav_btn
                                : R.drawable.gimcrack_fav_btn);
            } else {
                CommonProgressDialog.showAutoDismissDialog(this, response.optString("msg"), 500);
            }
        } else if (requestTag.equals("DEL_PRODUCT_FROM_FAVOR")) {
            if (response.optInt("errCode") == 0) {
                CommonProgressDialog.showAutoDismissDialog(this, "已取消收藏", 800);
                currentFocusItem.isInFavor = false;
                currentImageButton
                        .setImageResource(currentFocusItem.isInFavor ? R.drawable.gimcrack_unfav_btn
                                : R.drawable.gimcrack_fav_btn);
            } else {
                CommonProgressDialog.showAutoDismissDialog(this, response.optString("msg"), 500);
            }
        } else if (requestTag.equals("checkStoreState")) {
            if (response.optInt("errCode") == 0) {
                // data maps pid to a boolean; pids absent or null there keep their current
                // isInFavor.
                JSONObject jsonStoreArray = response.optJSONObject("data");
                flags[viewpager.getCurrentItem()] = true;
                for (Gimcrack item : gimcracks) {
                    if (!jsonStoreArray.isNull(item.pid)) {
                        item.isInFavor = jsonStoreArray.optBoolean(item.pid, false);
                    }
                }
            }
            // The outer adapter returns POSITION_NONE for every page, so this notify
            // re-instantiates the pages and rebuilds every card with the updated favorite icons.
            android.support.v4.view.PagerAdapter pagerAdapter = viewpager.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            VerticalViewPager page = (VerticalViewPager) views.get(viewpager.getCurrentItem())
                    .findViewById(R.id.verticalViewPager);
            com.jd.jalvadex.view.vertical.PagerAdapter vpPagerAdapter = page.getAdapter();
            if (vpPagerAdapter != null) {
                vpPagerAdapter.notifyDataSetChanged();
            }
        } else if (requestTag.equals("getGimcrackGruop")) {
            JSONArray jsonArray = response.optJSONArray("goods");
            // Parsing stops at the first entry that fails, keeping the groups parsed before it; a
            // missing "goods" array yields no groups and no pages.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                try {
                    gimcrackGroups.add(BaseEntity.createEntityFromJson(jsonArray.getJSONObject(i),
                            GimcrackGroup.class));
                } catch (JSONException e) {
                    break;
                }
            }
            if (gimcrackGroups.size() != 0) {
                // Reversed so the server's last group becomes page 0.
                Collections.reverse(gimcrackGroups);

                // notify UI
                for (int i = 0; i < gimcrackGroups.size(); i++) {
                    // Empty page shells only; their content is built in
                    // GimcrackGroupAdapter.instantiateItem.
                    View view = mInflater.inflate(R.layout.cell_gimcrack_group, null);
                    views.add(view);
                }
                // Sized to the group count with every entry false, so each group is checked on
                // first selection.
                flags = new boolean[gimcrackGroups.size()];
                mPageAapter.notifyDataSetChanged();
                viewpager.setCurrentItem(0);
                // Called directly so the first group sets gimcracks and runs its favorite check
                // without relying on a page-change callback.
                onPageSelected(0);
            }

        }
    }

    /**
     * Stores the item before anything else so onActivityResult can retry the same toggle after
     * login.
     */
    private void doAddToFavor(Gimcrack item) {
        JalvaDexLog.i("msg", "doAddToFavor");
        currentFocusItem = item;
        // Without an app token, the user is sent to login and the result comes back with
        // LOGIN_BACK.
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
            JalvaDexLog.i("msg", "login");
            BaseLoginActivity.startLoginActivityForResult(this, LOGIN_BACK, "");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("items", item.pid);
            // Toggles the item's state: a favorite is removed and tracked with type=0, otherwise
            // it is added with type=1; the outcome arrives in requestDidSuccess.
            if (item.isInFavor) {
                ProductService.dislikeProduct(this, this, params, this);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.49.2");
                pvClick.setClickParams("sku=" + item.pid + "&type=0");
                PVClickAgent.onEvent(pvClick);
            } else {
                ProductService.likeProduct(this, this, params, this);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.49.2");
                pvClick.setClickParams("sku=" + item.pid + "&type=1");
                PVClickAgent.onEvent(pvClick);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_BACK:
                // Retries only when login produced a token; a cancelled login leaves the item
                // unchanged.
                if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))
                        && currentFocusItem != null) {
                    doAddToFavor(currentFocusItem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Outer horizontal adapter whose pages come from views, filled from the group at the same
     * index in gimcrackGroups.
     */
    class GimcrackGroupAdapter extends android.support.v4.view.PagerAdapter {

        List<View> dataSource;
        List<? extends Object> datas;

        public GimcrackGroupAdapter(List<View> datas2, List<? extends Object> gimcrackGroups2) {
            super();
            this.dataSource = datas2;
            this.datas = gimcrackGroups2;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key returned by instantiateItem, so identity comparison
            // suffices.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each instantiation rebuilds the page: every item card is created up front through
            // MyListViewAdapter.getView and handed to a new GimcrackAdapter.
            View view = dataSource.get(position);
            VerticalViewPager page = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);
            List<View> datas = new ArrayList<View>();
            final int len = gimcrackGroups.get(position).sub.size();
            MyListViewAdapter adapter = new MyListViewAdapter(gimcrackGroups.get(position).sub);
            for (int i = 0; i < len; i++) {
                datas.add(adapter.getView(i, null, null));
            }
            page.setAdapter(new GimcrackAdapter(datas));
            // A date in the form "x/y/z" shows "z/" as the day and "y" as the month; any other
            // number of parts falls back to zeros.
            String[] date = gimcrackGroups.get(position).goodsDate.split("/");
            if (date.length != 3) {
                date = new String[] {
                        "0000", "00", "00"
                };
            }
            TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
            TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
            TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            tv_day.setText(date[2] + "/");
            tv_month.setText(date[1]);
            tv_group_name.setText(gimcrackGroups.get(position).goodsName);

            // The dot indicator is sized to the item count, reset to the first dot, and then
            // follows the inner pager's selection.
            final VerticalDotLayout dot_layout = (VerticalDotLayout) view.findViewById(R.id.dot_layout);
            dot_layout.setSize(len);
            dot_layout.setCurrentIndex(0);
            page.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    dot_layout.setCurrentIndex(arg0);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Adds the page at index 0 and returns the view as the page key.
            container.addView(view, 0);
            return dataSource.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Detaches the inner pager's adapter before removing the page; any exception is
                // only logged.
                View view = dataSource.get(position);
                ((VerticalViewPager) view.findViewById(R.id.verticalViewPager))
                        .setAdapter(null);
                container.removeView(view);
            } catch (Exception e) {
                Log.d("Error", e.toString());
            }

        }

        // Forces all pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // Addition methods
        public View getItem(int position) {
            return dataSource.get(position);
        }

    }

    /**
     * Vertical pager adapter over the card views prebuilt in GimcrackGroupAdapter.instantiateItem;
     * it adds and removes those views and never inflates.
     */
    class GimcrackAdapter extends com.jd.jalvadex.view.vertical.PagerAdapter {

        List<View> dataSource = null;

        public GimcrackAdapter(List<View> dataSource) {
            super();
            this.dataSource = dataSource;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is both added to the container and returned as the key matched
            // by isViewFromObject.
            container.addView(dataSource.get(position), 0);
            return dataSource.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView(dataSource.get(position));
            } catch (Exception e) {
                Log.d("Error", e.toString());
            }
        }

        // Forces all pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        // Addition methods
        public View getItem(int position) {
            return dataSource.get(position);
        }

    }

    /**
     * Used only as a card factory by GimcrackGroupAdapter, which calls getView directly with null
     * arguments.
     */
    class MyListViewAdapter extends BaseAdapter {
        private List<Gimcrack> gimcracks;

        public MyListViewAdapter(List<Gimcrack> gimcracks) {
            this.gimcracks = gimcracks;
        }

        @Override
        public int getCount() {
            return gimcracks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Always inflates a new card and ignores convertView, because every card stays alive
            // inside the vertical pager at once.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.cell_gimcrack, null);
            ImageView pic_iv = (ImageView) itemView.findViewById(R.id.pic_iv);
            TextView title_txt = (TextView) itemView.findViewById(R.id.title_txt);
            TextView desc_txt = (TextView) itemView.findViewById(R.id.desc_txt);

            ImageButton gimcrack_fav_ibtn = (ImageButton) itemView.findViewById(R.id.gimcrack_fav_ibtn);
            final Gimcrack item = gimcracks.get(position);
            finalBitmap.display(pic_iv, item.img);
            ViewGroup.LayoutParams layoutParams = pic_iv.getLayoutParams();
            // Square image 40dp narrower than the screen: if dp2Px(40) returns 120, a
            // 1080-pixel-wide screen gives a 960 by 960 image.
            layoutParams.height = displayMetrics.widthPixels - dp2Px(40);
            layoutParams.width = displayMetrics.widthPixels - dp2Px(40);
            pic_iv.setLayoutParams(layoutParams);
            title_txt.setText(item.title);
            desc_txt.setText(item.desc);

            // The item travels as the view tag so the click listener reads it from the clicked
            // view.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Gimcrack it = (Gimcrack) view.getTag();
                    toProductInfo(it);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.49.1");
                    // position is the card's index within its group, sent as the sort id.
                    pvClick.setClickParams("sku=" + it.pid + "&sortID=" + position + "&activityURL=");
                    PVClickAgent.onEvent(pvClick);

                }
            });

            // A favorite item shows gimcrack_unfav_btn and any other item shows gimcrack_fav_btn,
            // the same mapping the favor responses apply.
            gimcrack_fav_ibtn.setImageResource(item.isInFavor ? R.drawable.gimcrack_unfav_btn
                    : R.drawable.gimcrack_fav_btn);
            gimcrack_fav_ibtn.setTag(item);
            gimcrack_fav_ibtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Gimcrack it = (Gimcrack) view.getTag();
                    // Saved so the add or remove response can update this button's icon.
                    currentImageButton = (ImageButton) view;
                    doAddToFavor(it);
                }
            });
            return itemView;
        }
    }

}

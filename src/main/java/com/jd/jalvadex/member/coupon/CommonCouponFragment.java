/*
 * Shows the user's coupons as swipeable cards in a ViewPager, with one shared use button under
 * them. onActivityCreated sends a single GET request tagged GetJalvaDexCoupon. requestDidSuccess
 * parses data.redpackets.elements into Coupon objects and calls showCoupon, which inflates one
 * card per coupon into couponViews for the adapter. onPageSelected then sets the counter, the dots
 * and the button from the coupon at the same index, so coupons and couponViews must stay in the
 * same order. A failure or an empty list hides the pager and shows the defaultImg placeholder.
 */
package com.jd.jalvadex.member.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.member.bean.Coupon;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.PageControlView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍拍优惠券
 * 
 * 
 */
public class CommonCouponFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Values of Coupon.state that showCoupon matches. EXPIRED is 2, while the other four run from
     * 100 to 103.
     */
    private static final int COUPON_EXPIRED = 2;

    /**
     * The only state that gets an enabled button. onPageSelected tests the literal 100, so
     * changing this value alone does not change that check.
     */
    private static final int COUPON_UNUSE = 100;

    private static final int COUPON_BIND = 101;

    private static final int COUPON_USED = 102;

    private static final int COUPON_EXPIRING = 103;

    private ViewPager viewPager;
    
    private PageControlView pageControlView; // 页下圆点
    
    /**
     * Shows the page as "current/total", e.g. "1/3" after loading and "2/3" after swiping to the
     * second card.
     */
    private TextView number_page_indicator_txt;
    
    // 立即使用按钮
    private Button use_red_package;

    // 附加数据
    private List<Coupon> coupons;
    /**
     * One card view per entry in coupons, in the same order. It is handed to the adapter in
     * onCreateView, and showCoupon appends to it before notifying the adapter.
     */
    private List<View> couponViews;
    private CommonCouponAdapter adapter;
    /**
     * Placeholder shown in place of the pager when the request fails or returns no coupons.
     */
    private TextView defaultImg ;
    
    /**
     * Inflates the layout, binds the views and registers this fragment as the page listener. It
     * then picks a pager width and a negative page margin from the screen density, so neighbouring
     * cards overlap into view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_common, null);
        pageControlView = (PageControlView)view.findViewById(R.id.page_index);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        number_page_indicator_txt  =  (TextView) view.findViewById(R.id.number_page_indicator_txt) ;
        use_red_package = (Button) view.findViewById(R.id.user_red_package);
        defaultImg = (TextView) view.findViewById(R.id.default_img);
        
        // Starts empty. The pager has no pages until showCoupon fills this list after the response
        // arrives.
        couponViews = new ArrayList<View>();
        adapter = new CommonCouponAdapter(couponViews);
        viewPager.setAdapter(adapter);

        // Set viewpage listener
        viewPager.setOnPageChangeListener(this);
        // Hold at most 5 pages in memory
        viewPager.setOffscreenPageLimit(5);
        
        // 获取屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        
        System.out.println(metric.density);
        
        // Zero means keep the width from the layout. Only the branch for density below 2 and the
        // branch for density between 2 and 3 set it.
        int viewPager_width = 0;
        int pageMargin;
        // Density below 2: the margin is 8 dp in pixels, and the pager is that much narrower than
        // the screen. For example, density 1.5 gives a margin of 12 and a pager 12 px narrower.
        if (2 > metric.density) {
            pageMargin = (int) (8 * metric.density);
            viewPager_width = screenWidth - pageMargin;
        }
        else if (2 == metric.density) {
            // Density exactly 2 keeps the layout width. A 720 px screen gives a margin of
            // (int)(612 / 8) = 76.
            pageMargin = (int) ((screenWidth * 0.85) / 8);
        }
        else if ((2 < metric.density) && (3 > metric.density)) {
            // Density strictly between 2 and 3: a 1080 px screen gives a margin of (int)(918 / 7)
            // = 131 and a pager width of (int)(1026.0) = 1026.
            pageMargin = (int) ((screenWidth * 0.85) / 7);
            viewPager_width = (int) (screenWidth * 0.95);
        }
        else {
            // Density 3 or more uses the same formula as density 2. A 1440 px screen gives
            // (int)(1224 / 8) = 153.
            pageMargin = (int) ((screenWidth * 0.85) / 8);
        }
        if (viewPager_width != 0) {
            // The cast needs the pager's parent in fragment_coupon_common to be a RelativeLayout.
            // Any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = viewPager_width;
            viewPager.setLayoutParams(layoutParams);
        }
        // Negated so adjacent pages overlap by pageMargin pixels instead of being spaced apart.
        viewPager.setPageMargin(-pageMargin);
        return view;
    }

    /**
     * Starts the coupon request, then records a page-open event tagged with the current
     * launchType, which onActivityResult sets to "back".
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getShopCoupon();

        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/myCoupon.htm");// 统计打开的界面的URL,自定义
        pvClick.setPageParams("launchType=" + launchType); // 启动方式
        PVClickAgent.onPageLoad(pvClick); // 统计页面打开事件
    }

    /**
     * 获取拍拍优惠券
     */
    private void getShopCoupon() {
        // Hides the placeholder and counter while loading. requestDidSuccess or requestDidFailed
        // decides what to show afterwards.
        defaultImg.setVisibility(View.GONE);
        number_page_indicator_txt.setVisibility(View.GONE);
        // 获取我的优惠券列表
        HashMap<String, String> params = new HashMap<String, String>();
        // Fixed query values sent with every request, type 4 and state -1.
        params.put("type", "4");
        params.put("state", "-1");
        // requestDidSuccess only parses a response whose tag equals the string given here.
        JalvaDexRequest.get(getActivity(), this, "GetJalvaDexCoupon", "http://app.shop.example/api/redpacket/query.xhtml",
                params, this);
    }
    
    /**
     * Builds and appends one card per coupon, then refreshes the pager and counter. It needs
     * coupons to be non-null, and requestDidSuccess assigns it just before calling.
     */
    private void showCoupon() {
        for (Coupon coupon : coupons) {
            View convertView = View.inflate(getActivity(), R.layout.cell_common_coupon, null);
            RelativeLayout coupon_background_layout = (RelativeLayout)convertView.findViewById(R.id.coupon_background_layout);
            TextView coupon_state_txt = (TextView)convertView.findViewById(R.id.coupon_state_txt);
            TextView date_txt = (TextView)convertView.findViewById(R.id.date_txt);
            TextView text_coupon_value = (TextView)convertView.findViewById(R.id.text_coupon_value);
            TextView condition_txt = (TextView)convertView.findViewById(R.id.condition_txt);
            // 有效期
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            // SimpleDateFormat.format treats a long as epoch milliseconds, so beginTime and
            // endTime are read as millisecond timestamps.
            date_txt.setText(df.format(coupon.beginTime) + "-" + df.format(coupon.endTime));
            // 面值
            Date date = new Date();
            // replace removes every ".00" substring, so a formatted "5.00" shows as "5" while
            // "5.50" stays.
            text_coupon_value.setText(FormatConversionTool.jalvadexPriceFormat(coupon.packetPrice).replace(".00", ""));
            // Each case sets the label, the date colour and the card background, and also styles
            // the shared button. After the loop the button shows the last coupon's style, until
            // onPageSelected(0) overrides it. An unknown state leaves the card as the layout draws
            // it.
            switch (coupon.state) {
                case COUPON_EXPIRED:
                    coupon_state_txt.setText("已过期");
                    date_txt.setTextColor(getResources().getColor(R.color.common_date_text_used));
                    coupon_background_layout.setBackgroundResource(R.drawable.jalvadex_coupon_used);
                    use_red_package.setText("无法使用");
                    use_red_package.setClickable(false);
                    use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
                    use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
                    break;
                case COUPON_UNUSE:
                    coupon_state_txt.setText("待使用");
                    date_txt.setTextColor(getResources().getColor(R.color.common_date_text));
                    coupon_background_layout.setBackgroundResource(R.drawable.jalvadex_coupon_unuse);
                    use_red_package.setText("立即使用");
                    use_red_package.setClickable(true);
                    use_red_package.setTextColor(Color.parseColor("#ffffff"));
                    use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner);
                    
                    break;
                // Bound coupons keep the active card background, but their button is disabled.
                case COUPON_BIND:
                    coupon_state_txt.setText("已绑定");
                    date_txt.setTextColor(getResources().getColor(R.color.common_date_text));
                    coupon_background_layout.setBackgroundResource(R.drawable.jalvadex_coupon_unuse);
                    use_red_package.setText("无法使用");
                    use_red_package.setClickable(false);
                    use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
                    use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
                    break;
                case COUPON_USED:
                    coupon_state_txt.setText("已使用");
                    date_txt.setTextColor(getResources().getColor(R.color.common_date_text_used));
                    coupon_background_layout.setBackgroundResource(R.drawable.jalvadex_coupon_used);
                    use_red_package.setText("无法使用");
                    use_red_package.setClickable(false);
                    use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
                    use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
                    break;
                // Expiring coupons also use the active background with a disabled button.
                case COUPON_EXPIRING:
                    coupon_state_txt.setText("即将过期");
                    date_txt.setTextColor(getResources().getColor(R.color.common_date_text));
                    coupon_background_layout.setBackgroundResource(R.drawable.jalvadex_coupon_unuse);
                    use_red_package.setText("无法使用");
                    use_red_package.setClickable(false);
                    use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
                    use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
                    break;
                default:
                    break;
            }
            // The minimum spend goes through the same format and ".00" stripping as the face
            // value.
            condition_txt.setText("单笔满"
                    + FormatConversionTool.jalvadexPriceFormat(coupon.minimum).replace(".00","") + "元可用\n（不含邮费）");
            couponViews.add(convertView);
        }
        // Needed so the adapter picks up the cards just appended and the pager shows them.
        adapter.notifyDataSetChanged();
        Log.d("拍拍优惠券----->showCoupon():end:", "" + couponViews.size());
        // Shows "1/n", or "0/0" when there are no coupons.
        number_page_indicator_txt.setText(((couponViews.size() > 0) ? 1 : 0) + "/" + couponViews.size());
        // 按首张优惠券设置按钮状态和点击事件
        if (!couponViews.isEmpty()) {
            // Called directly so the button, listener and counter match page 0 without waiting for
            // a swipe.
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the dots, the counter and the shared button in step with the coupon at this position.
     * Only a coupon in state 100 enables the button. Any other state, or a position with no
     * coupon, shows it disabled.
     */
    @Override
    public void onPageSelected(int position) {
        pageControlView.setFocusIndex(position);
        number_page_indicator_txt.setText((position+1) + "/" + couponViews.size());
        // Covers a position with no matching coupon, such as before the list is loaded. That case
        // falls to the disabled branch.
        if(coupons != null && coupons.size() > position){
            final Coupon coupon = coupons.get(position);
            if(coupon != null&&coupon.state == 100){
                use_red_package.setText("立即使用");
                use_red_package.setClickable(true);
                use_red_package.setTextColor(Color.parseColor("#ffffff"));
                use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner);
                // A fresh listener is set on each selection of a usable coupon. It captures that
                // page's final coupon, so a click always uses the coupon currently shown.
                use_red_package.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty or null relaUrl makes the click do nothing.
						if (!TextUtils.isEmpty(coupon.relaUrl)) {
							// H5页面
							HtmlActivity.launch(getActivity(), coupon.relaUrl);	
						}
					}
				});
            }
            else {
                use_red_package.setText("无法使用");
                use_red_package.setClickable(false);
                use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
                use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
            }
        }
        else{
            use_red_package.setText("无法使用");
            use_red_package.setClickable(false);
            use_red_package.setTextColor(getActivity().getResources().getColor(R.color.home_divider));
            use_red_package.setBackgroundResource(R.drawable.bg_red_with_corner_reverse);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Replaces coupons with the parsed list and builds the cards. It then shows the pager, counter
     * and button, or the placeholder, depending on whether any coupon was loaded.
     */
    public void requestDidSuccess(String tag, JSONObject resultData) {
        super.requestDidSuccess(tag, resultData);
        // A null body shows the placeholder only. The button's visibility is left as it was.
        if (null == resultData) {
            viewPager.setVisibility(View.GONE);
            number_page_indicator_txt.setVisibility(View.GONE);
            defaultImg.setVisibility(View.VISIBLE);
            number_page_indicator_txt.setVisibility(View.GONE);
        }
        else {
            // Responses with other tags skip parsing but still reach the visibility check below,
            // using whatever coupons already holds.
            if ("GetJalvaDexCoupon".equals(tag)) {
                Log.d("CouponShopFragment 拍拍优惠券：", resultData.toString());
                JSONArray jsonArray = null;
                try {
                    // 商家优惠券
                    JSONObject jsonObjrData = resultData.optJSONObject("data");
                    // Any missing level is read as an empty list, so the visibility block below
                    // shows the placeholder.
                    JSONObject redpackets = (null == jsonObjrData) ? null : jsonObjrData.optJSONObject("redpackets");
                    jsonArray = (null == redpackets) ? null : redpackets.optJSONArray("elements");
                    if (null == jsonArray) jsonArray = new JSONArray();
                } catch (Exception e) {
                    // Returning here skips the visibility block, so the views stay as
                    // getShopCoupon left them.
                    return;
                }
                Log.d("CouponShopFragment 拍拍优惠券JsonLength：", jsonArray.length() + "");

                if (coupons != null) {
                    coupons.clear();
                    coupons = null;
                }
                // The new list must be assigned before showCoupon runs, because both showCoupon
                // and onPageSelected read coupons by index.
                coupons = new ArrayList<Coupon>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    // Coupons are added in array order, which sets the page order and keeps each
                    // coupon at the same index as its card.
                    Coupon coupon = BaseEntity.createEntityFromJson(jo, Coupon.class);
                    coupons.add(coupon);
                }
                showCoupon();
            }
            // An empty or missing list hides the pager, the counter and the button, and shows the
            // placeholder.
            if (null == coupons || 0 == coupons.size()) {
                viewPager.setVisibility(View.GONE);
                number_page_indicator_txt.setVisibility(View.GONE);
                defaultImg.setVisibility(View.VISIBLE);
                use_red_package.setVisibility(View.GONE);
            }
            else {
                viewPager.setVisibility(View.VISIBLE);
                number_page_indicator_txt.setVisibility(View.VISIBLE);
                defaultImg.setVisibility(View.GONE);
                use_red_package.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int errorNo, String errorMsg) {
        // Any failure shows the placeholder. coupons and the button's visibility are left
        // unchanged.
        super.requestDidFailed(tag, error, errorNo, errorMsg);
        viewPager.setVisibility(View.GONE);
        number_page_indicator_txt.setVisibility(View.GONE);
        defaultImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any later page-load record built from launchType, as in onActivityCreated, reports
        // "back".
        launchType = "back";
    }
}

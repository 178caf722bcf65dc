/*
 * Shows the orders still waiting for payment and lets the user pay each one, change its payment
 * method or view its details, then shows the outcome. launch() passes the order list in the
 * intent, onCreate reads it, and ThirdPartyPayment carries out each payment. callBack() sends a
 * payResult code, which onNewIntent stores. onResume uses payResult to pick one of three panels: 2
 * shows the plain order list, 0 or -1 the failure panel, and 1 the success panel. curOrderEntity,
 * payResult and orderEntityList are shared by every click handler, so a paid order leaves the list
 * only when the next pay or change-method action on a row begins.
 */
package com.jd.jalvadex.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.member.order.OrderDetailActivity;
import com.jd.jalvadex.order.entity.CommodityEntity;
import com.jd.jalvadex.order.entity.OrderEntity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PayRouterActivity extends BaseActivity {

    /**
     * Created in onCreate and handed every pay request; it also gets the first chance at activity
     * results and sees the network callbacks forwarded below.
     */
    private ThirdPartyPayment thirdPartyPayment;

    /**
     * Three root panels injected by id; each set* method shows exactly one of them and hides the
     * other two.
     */
    @ViewInject(id = R.id.layout_pay_router_make_order)
    private View layout_pay_router_make_order;
    @ViewInject(id = R.id.layout_pay_router_success)
    private View layout_pay_router_success;
    @ViewInject(id = R.id.layout_pay_router_failed)
    private View layout_pay_router_failed;

    /**
     * addOrder fills this container with one inflated row per order, and every refresh clears it
     * first.
     */
    @ViewInject(id = R.id.pay_router_order_content_ll)
    private LinearLayout pay_router_order_content_ll;

    /**
     * Count of pending orders; onCreate fills it with the full list size, and the success and
     * failure panels recompute it.
     */
    @ViewInject(id = R.id.order_remains_tv)
    private TextView order_remains_tv;

    //支付成功的订单
    @ViewInject(id = R.id.pay_success_order_info_tv)
    private TextView pay_success_order_info_tv;
    @ViewInject(id = R.id.pay_success_order_total_price_tv)
    private TextView pay_success_order_total_price_tv;
    /**
     * 查看更多按钮
     */
    @ViewInject(id = R.id.pay_success_order_more_tv)
    private TextView pay_success_order_more_tv;

    //支付失败的订单
    @ViewInject(id = R.id.pay_failed_order_info_tv)
    private TextView pay_failed_order_info_tv;
    @ViewInject(id = R.id.pay_failed_order_more_tv)
    private TextView pay_failed_order_more_tv;
    @ViewInject(id = R.id.pay_failed_order_total_price_tv)
    private TextView pay_failed_order_total_price_tv;
    /**
     * Retry and change-method buttons of the failure panel act on curOrderEntity, not on the order
     * of a list row.
     */
    @ViewInject(id = R.id.pay_failed_order_go_to_pay)
    private View pay_failed_order_go_to_pay;
    @ViewInject(id = R.id.pay_failed_order_change_pay_method)
    private View pay_failed_order_change_pay_method;

    /**
     * Orders passed in by launch(); a paid order stays here until the pay or change-method button
     * of another row removes it.
     */
    private ArrayList<OrderEntity> orderEntityList;
    /**
     * 当前进行操作的订单
     */
    private OrderEntity curOrderEntity;

    //获取页面需要显示的状态
    private int payResult = 2;

    /**
     * Created once in onCreate and reused by addOrder for each row.
     */
    private LayoutInflater layoutInflater;

    /**
     * Request code for PayModeActivity, checked in onActivityResult to apply the chosen payment
     * method.
     */
    private final int CHANGE_PAY_MODE_REQUEST_CODE = 1010;

    /**
     * Opens this screen with the orders to pay; the list travels as a Serializable extra under
     * "orderEntity", which onCreate reads back. A null list is only logged here, and onCreate then
     * finishes the activity.
     */
    public static void launch(@NotNull Activity context,@NotNull ArrayList<OrderEntity> orderEntityList) {
        Intent intent = new Intent(context, PayRouterActivity.class);
        if (orderEntityList != null) {
            JalvaDexLog.i("", "===== orderEntityList.size() : " + orderEntityList.size());
            JalvaDexLog.i("", "===== orderEntityList :" + orderEntityList.toString());
        } else {
            JalvaDexLog.i("", "===== orderEntityList == null");
        }
        intent.putExtra("orderEntity", orderEntityList);
        context.startActivity(intent);
    }

    /**
     * Starts this activity with only payType and payResult extras and no order list; when the
     * running instance receives the intent in onNewIntent it copies payResult, and onResume then
     * shows the matching panel.
     */
    public static void callBack(@NotNull Activity context, int payType, int payResult) {
        Intent intent = new Intent(context, PayRouterActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("payResult", payResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_router);
        layoutInflater = LayoutInflater.from(this);
        thirdPartyPayment = new ThirdPartyPayment(this, true);

        // Unchecked cast of the extra written by launch(); a missing or empty list closes the
        // screen at once.
        orderEntityList = (ArrayList<OrderEntity>) getIntent().getSerializableExtra("orderEntity");
        if (orderEntityList == null || orderEntityList.size() < 1) {
            JalvaDexLog.i("", "===== orderEntityList == null || orderEntityList.size() < 1");
            finish();
        } else {
            order_remains_tv.setText("您还有" + orderEntityList.size() + "个订单等待支付");
        }
    }

    /**
     * Handles only the my-order-list button: it opens the order list and closes this screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_router_my_order_list_btn:
                Intent intent = new Intent(this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 向购物清单项添加一项 并向该项添加数据
     *
     * @param orderEntity
     */
    private void addOrder(OrderEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }

        // The order being paid gets no row, so it appears only in the success or failure panel.
        if (orderEntity == curOrderEntity) {
            return;
        }

        JalvaDexLog.i("", "===== orderEntity : " + orderEntity.commodityViewInfo);
        JalvaDexLog.i("", "===== orderEntity : " + orderEntity.shopViewInfo);
        JalvaDexLog.i("", "===== orderEntity : " + orderEntity.dealId);

        final OrderEntity commitOrderInfo = orderEntity;
        //添加一个数据项
        View view = layoutInflater.inflate(R.layout.layout_pay_router_order, null);

        TextView order_shop_name_tv = (TextView) view.findViewById(R.id.order_shop_name_tv);
        TextView order_product_amount_tv = (TextView) view.findViewById(R.id.order_product_amount_tv);
        TextView order_code_tv = (TextView) view.findViewById(R.id.order_code_tv);
        TextView order_price_tv = (TextView) view.findViewById(R.id.order_price_tv);
        TextView order_freight_tv = (TextView) view.findViewById(R.id.order_freight_tv);
        Button order_go_to_pay = (Button) view.findViewById(R.id.order_go_to_pay);
        Button order_change_pay_method = (Button) view.findViewById(R.id.order_change_pay_method);

        String shopName = "";
        if(commitOrderInfo.shopViewInfo != null){
            shopName = commitOrderInfo.shopViewInfo.shopName;
        }
        long totalFee = commitOrderInfo.totalFee;
        String orderCode =  commitOrderInfo.dealId;
        long freight = commitOrderInfo.totalShipFee;
        // Adds up quantities across commodities and skips null entries; quantities 2 and 3 give
        // "5件商品".
        int amount = 0;
        for (CommodityEntity commodityEntity : commitOrderInfo.commodityViewInfo) {
            if(commodityEntity != null){
                amount += commodityEntity.commodityNumber;
            }
        }

        order_code_tv.setText(orderCode);
        order_price_tv.setText(FormatConversionTool.jalvadexPriceFormat(totalFee));

        if(TextUtils.isEmpty(shopName)){
            order_shop_name_tv.setVisibility(View.INVISIBLE);
        }else{
            order_shop_name_tv.setVisibility(View.VISIBLE);
            order_shop_name_tv.setText(shopName);
        }

        order_product_amount_tv.setText(amount + "件商品");

        // Zero freight shows a free-shipping label, otherwise the formatted freight. Both labels
        // end with the currency sign placed before the price field.
        if(freight == 0){
            order_freight_tv.setText("免运费，实付：¥");
        }else{
            order_freight_tv.setText("运费：¥"+FormatConversionTool.jalvadexPriceFormat(freight)+"，实付：¥");
        }

        order_go_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A previous order that paid successfully is removed before the switch, so the
                // next refresh no longer lists it. payResult 0 then marks a payment in progress,
                // and onResume shows that as the failure panel until a result code replaces it.
                if (curOrderEntity != null && payResult == 1) {
                    orderEntityList.remove(curOrderEntity);
                }
                curOrderEntity = commitOrderInfo;
                payResult = 0;
                String dc = commitOrderInfo.dealId;
                // The code sent for payment is dealId~sellerUin: dealId "123" with sellerUin 456
                // becomes "123~456". An id that already holds a tilde after its first character is
                // kept as is, and a missing shopViewInfo leaves the bare dealId.
                if (dc.indexOf("~") <= 0) {
                    if(commitOrderInfo.shopViewInfo != null){
                        dc = dc + "~" + commitOrderInfo.shopViewInfo.sellerUin;
                    }
                }
                //完成与shop端的交互，判断订单的支付类型，进行相应的处理
                thirdPartyPayment.dealMakeOrderSuccess(commitOrderInfo.payType, dc);
            }
        });

        order_change_pay_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bookkeeping as the pay button, so the order handed to PayModeActivity is
                // the one onActivityResult later updates.
                if (curOrderEntity != null && payResult == 1) {
                    orderEntityList.remove(curOrderEntity);
                }
                curOrderEntity = commitOrderInfo;
                payResult = 0;
                //打开更换支付方式的页面
                PayModeActivity.launch(PayRouterActivity.this, commitOrderInfo, commitOrderInfo.payType, CHANGE_PAY_MODE_REQUEST_CODE);
            }
        });

        pay_router_order_content_ll.addView(view);
    }

    /**
     * Shows the success panel for curOrderEntity, which must be non-null here, then rebuilds the
     * pending rows from orderEntityList.
     */
    private void setPaySuccessResult() {
        layout_pay_router_make_order.setVisibility(View.GONE);
        layout_pay_router_success.setVisibility(View.VISIBLE);//显示支付成功页面
        layout_pay_router_failed.setVisibility(View.GONE);

        // Counts the entries in commodityViewInfo, not their quantities as addOrder does.
        int amount = curOrderEntity.commodityViewInfo.size();
        String shopName = "";
        if(curOrderEntity.shopViewInfo != null){
            shopName = curOrderEntity.shopViewInfo.shopName;
        }
        long totalFee = curOrderEntity.totalFee;

        pay_success_order_info_tv.setText(amount + "件商品，来自" + shopName);
        pay_success_order_total_price_tv.setText("¥" + FormatConversionTool.jalvadexPriceFormat(totalFee));

        pay_success_order_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayRouterActivity.this,
                        OrderDetailActivity.class);
                OrderListItem orderListItem = new OrderListItem();
                if(curOrderEntity.shopViewInfo != null){
                    orderListItem.sellerUin = curOrderEntity.shopViewInfo.sellerUin;
                }
                orderListItem.dealCode = curOrderEntity.dealId;
                orderListItem.itemList = new ArrayList<>();

                intent.putExtra("orderListItem", orderListItem);
                // A negative request code means no result is delivered, and this screen finishes
                // right after.
                startActivityForResult(intent, -1);
                finish();
            }
        });

        pay_router_order_content_ll.removeAllViews();

        for (OrderEntity orderEntity : orderEntityList) {
            addOrder(orderEntity);
        }

        // The paid order is still in orderEntityList, so one is subtracted: 3 stored orders show
        // "您还有2个订单等待支付". With a single stored order the line is hidden.
        int size = orderEntityList.size();
        if (size > 1) {
            size = size - 1;
            order_remains_tv.setVisibility(View.VISIBLE);
            order_remains_tv.setText("您还有" + size + "个订单等待支付");
        } else {
            order_remains_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Failure panel for curOrderEntity; its buttons retry or re-route that same order, and the
     * remaining rows are rebuilt below.
     */
    private void setPayFailedResult() {
        layout_pay_router_make_order.setVisibility(View.GONE);
        layout_pay_router_success.setVisibility(View.GONE);
        layout_pay_router_failed.setVisibility(View.VISIBLE);

        int amount = curOrderEntity.commodityViewInfo.size();
        String shopName = "";
        if(curOrderEntity.shopViewInfo != null){
            shopName = curOrderEntity.shopViewInfo.shopName;
        }
        long totalFee = curOrderEntity.totalFee;

        pay_failed_order_info_tv.setText(amount + "件商品，来自" + shopName);
        pay_failed_order_total_price_tv.setText("¥" + FormatConversionTool.jalvadexPriceFormat(totalFee));

        pay_failed_order_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayRouterActivity.this,
                        OrderDetailActivity.class);
                OrderListItem orderListItem = new OrderListItem();
                if(curOrderEntity.shopViewInfo != null){
                    orderListItem.sellerUin = curOrderEntity.shopViewInfo.sellerUin;
                }
                orderListItem.dealCode = curOrderEntity.dealId;
                orderListItem.itemList = new ArrayList<>();

                intent.putExtra("orderListItem", orderListItem);
                startActivityForResult(intent, -1);
                finish();
            }
        });

        pay_failed_order_go_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payResult = 0;//因为在页面在支付成功的时候会根据payResult识别是否需要移除
                String dc = curOrderEntity.dealId;
                if (dc.indexOf("~") <= 0) {
                    if(curOrderEntity.shopViewInfo != null){
                        dc = dc + "~" + curOrderEntity.shopViewInfo.sellerUin;
                    }
                }
                thirdPartyPayment.dealMakeOrderSuccess(curOrderEntity.payType, dc);
            }
        });

        pay_failed_order_change_pay_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves payResult unchanged; if PayModeActivity returns anything but OK, this
                // panel is shown again.
                PayModeActivity.launch(PayRouterActivity.this, curOrderEntity, curOrderEntity.payType, CHANGE_PAY_MODE_REQUEST_CODE);
            }
        });

        pay_router_order_content_ll.removeAllViews();

        for (OrderEntity orderEntity : orderEntityList) {
            addOrder(orderEntity);
        }

        // The failed order is still unpaid, so the full list size is shown with nothing
        // subtracted.
        int size = orderEntityList.size();
        order_remains_tv.setVisibility(View.VISIBLE);
        order_remains_tv.setText("您还有" + size + "个订单等待支付");
    }

    /**
     * On first display curOrderEntity is still null, so every order in orderEntityList gets a row.
     */
    private void setPayDefault() {
        layout_pay_router_make_order.setVisibility(View.VISIBLE);
        layout_pay_router_success.setVisibility(View.GONE);
        layout_pay_router_failed.setVisibility(View.GONE);

        pay_router_order_content_ll.removeAllViews();

        for (OrderEntity orderEntity : orderEntityList) {
            addOrder(orderEntity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ThirdPartyPayment sees every result first; a true return means it handled the result and
        // nothing else runs.
        if (thirdPartyPayment.onActivityResult(requestCode, resultCode, data))
            return;

        switch (requestCode) {
            case CHANGE_PAY_MODE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result without both extras changes nothing. With both, the new payType
                    // is stored on curOrderEntity and payment starts at once with the same
                    // dealId~sellerUin code the row buttons build.
                    if (data != null && data.hasExtra("payType") && data.hasExtra("payId")) {
                        //在更换支付方式后，更新订单信息
                        int payType = data.getIntExtra("payType", curOrderEntity.payType);
                        String payId = data.getStringExtra("payId");
                        String dc = curOrderEntity.dealId;
                        curOrderEntity.payType = payType;
                        if (dc.indexOf("~") <= 0) {
                            if(curOrderEntity.shopViewInfo != null){
                                dc = dc + "~" + curOrderEntity.shopViewInfo.sellerUin;
                            }
                        }
                        //完成与shop端的交互，判断订单的支付类型，进行相应的处理
                        thirdPartyPayment.dealMakeOrderSuccess(payType, dc);
                    }
                } else {
                    // Any other result code, such as a cancel, shows the failure panel for the
                    // current order.
                    setPayFailedResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Only an intent that carries payResult changes the state; 2, the plain list, is the
        // fallback value for the read.
        if (intent.hasExtra("payResult")) {
            payResult = intent.getIntExtra("payResult", 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panel is chosen on every resume, so returning from a payment flow refreshes the
        // screen: -1 and 0 show failure, 1 success, 2 the plain list, and any other value leaves
        // the views as they are.
        switch (payResult) {
            case -1:
                setPayFailedResult();
                break;
            case 0:
                setPayFailedResult();
                break;
            case 1:
                setPaySuccessResult();
                break;
            case 2:
                setPayDefault();
                break;
        }

    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject jsonObject) {
        super.requestDidSuccess(requestTag, jsonObject);
        // After the base class handles a successful response, it is passed on to ThirdPartyPayment
        // so its own requests can complete.
        if (thirdPartyPayment.requestDidSuccess(requestTag, jsonObject)) {

        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, error, errorNo, strMsg);
        if (thirdPartyPayment.requestDidFailed(requestTag, error, errorNo, strMsg)) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static ThirdPartyPayment.isPayRouter flag when this screen is destroyed.
        ThirdPartyPayment.isPayRouter = false;
    }
}

/*
 * Runs an order-confirmation screen for a single-item deal whose details arrive as a URL query
 * string in the launching Intent. init parses that string into h5Params by reflection, takes the
 * skuid from the last commlist entry, and sends a first price query. Each "getPrice" reply
 * refreshes paiCheapEntity, the address, the cash-on-delivery details, the offered pay channels
 * and totalPrice, then redraws every section and asks for recommended pay types. Any change to
 * count, shipping, promotion, red package, pay method or address goes back through getPrice with a
 * scene. Selection dialogs answer through childSelected, where dialogType says which list was
 * shown. submitOrder packs the address, the H5 values and comma- and "||"-joined order data into
 * one request, and its reply goes to dealMakeOrderSuccess.
 */
package com.jd.jalvadex.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseListDialogEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.order.entity.paicheap.PaiCheapEntity;
import com.jd.jalvadex.order.entity.paicheap.PaiCheapH5Params;
import com.jd.jalvadex.order.entity.paicheap.RedPackageInfoObj;
import com.jd.jalvadex.jalvadex6m.PPCodJsonResult;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.CommonRadioButtonDialog;
import com.jd.jalvadex.view.ConfirmCodDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChildSelectedListener so that each CommonRadioButtonDialog opened here reports the
 * picked row back to childSelected.
 */
public class ConfirmOrderForPaiCheapActivity extends CommonConfirmOrderActivity implements CommonRadioButtonDialog.ChildSelectedListener {

    // 返回code
    public static final int REQUEST_CODE_ADDRESS_LIST = 400;
    // 是否是初始化
    private boolean isInit = true;
    // 是否默认使用红包
    private boolean isUseRedPackage = true;

    /**
     * Filled from the launch string by getH5Params; getPrice shows an error toast and sends
     * nothing while it is null.
     */
    private PaiCheapH5Params h5Params;
    /**
     * Null until the first successful price reply creates it. Most layout, dialog and submit
     * methods read it without a null check.
     */
    private PaiCheapEntity paiCheapEntity;
    /**
     * 1 means cash on delivery (the pay_on_receive row) and 0 means any online channel. It is sent
     * to both getPrice and submitOrder.
     */
    private int payType;
    /**
     * Set from the row tapped: 2 for the WeChat row, 0 for the Tenpay or cash-on-delivery rows, 7
     * for the UnionPay row. These are the same codes that "get_pay_types" returns as dwPayType.
     */
    private int paychannel;
    /**
     * Taken from the first "sftplDetail" entry of a price reply. Once it is set, the pay button's
     * cash-on-delivery path can build its confirmation dialog and submitOrder takes the mail type
     * from it.
     */
    private PaiCheapEntity.SftplDetail sftplDetail;
    /**
     * The JSON order description last sent with a non-initial price query.
     */
    private String dealStrs; //获取价格时候的dealStrs
    //地址条目布局
    @ViewInject(id = R.id.address_layout, click = "clickListener")
    private LinearLayout address_layout;
    @ViewInject(id = R.id.select_address_txt)
    private TextView select_address_txt;
    @ViewInject(id = R.id.receiver_name)
    private TextView receiver_name;
    @ViewInject(id = R.id.receiver_phone)
    private TextView receiver_phone;
    @ViewInject(id = R.id.receiver_address)
    private TextView receiver_address;
    // 商品信息布局
    public final int EXPRESS_TYPE = 0;
    public final int COUPON_TYPE_PROMOTION = 104;
    public final int COUPON_TYPE_RED_PACKAGE = 105;
    private int dialogType = EXPRESS_TYPE;
    @ViewInject(id = R.id.product_layout, click = "clickListener")
    private RelativeLayout product_layout;
    @ViewInject(id = R.id.shop_name_txt)
    private TextView shop_name_txt;
    @ViewInject(id = R.id.item_image)
    private ImageView item_image;
    @ViewInject(id = R.id.item_title)
    private TextView item_title;
    @ViewInject(id = R.id.item_attr)
    private TextView item_attr;
    @ViewInject(id = R.id.item_price)
    private TextView item_price;
    @ViewInject(id = R.id.product_del_iv, click = "clickListener")
    private ImageView product_del_iv;
    @ViewInject(id = R.id.item_count_edittext)
    private EditText item_count_edittext;
    @ViewInject(id = R.id.product_add_iv, click = "clickListener")
    private ImageView product_add_iv;
    @ViewInject(id = R.id.stock_txt)
    private TextView stock_txt;
    @ViewInject(id = R.id.max_buy_txt)
    private TextView max_buy_txt;
    // 快递区域
    @ViewInject(id = R.id.express_layout, click = "clickListener")
    private LinearLayout express_layout;
    @ViewInject(id = R.id.text_express)
    private TextView text_express;
    @ViewInject(id = R.id.express_ibtn)
    private ImageButton express_ibtn;
    //促销信息
    @ViewInject(id = R.id.promotion_layout, click = "clickListener")
    private LinearLayout promotion_layout;
    @ViewInject(id = R.id.promotion_txt)
    private TextView promotion_txt;
    //红包
    @ViewInject(id = R.id.red_package_layout, click = "clickListener")
    private LinearLayout red_package_layout;
    @ViewInject(id = R.id.red_package_txt)
    private TextView red_package_txt;
    // 微信支付布局
    @ViewInject(id = R.id.wx_pay_layout, click = "clickListener")
    private LinearLayout wx_pay_layout;
    @ViewInject(id = R.id.wx_pay_select_iv)
    private ImageView wx_pay_select_iv;
    // 财付通布局
    @ViewInject(id = R.id.caifutong_pay_layout, click = "clickListener")
    private LinearLayout caifutong_pay_layout;
    @ViewInject(id = R.id.caifutong_pay_select_iv)
    private ImageView caifutong_pay_select_iv;
    // 货到付款布局
    @ViewInject(id = R.id.pay_on_receive_layout, click = "clickListener")
    private LinearLayout pay_on_receive_layout;
    @ViewInject(id = R.id.pay_on_receive_select_iv)
    private ImageView pay_on_receive_select_iv;
    // 银联刷卡布局
    @ViewInject(id = R.id.union_pay_layout, click = "clickListener")
    private LinearLayout union_pay_layout;
    @ViewInject(id = R.id.union_pay_select_iv)
    private ImageView union_pay_select_iv;
    private TextView tv_union_pay_rebate;

    @ViewInject(id = R.id.remark_etxt)
    private EditText remark_etxt;
    // 拍砍规则布局
    @ViewInject(id = R.id.introduction_layout, click = "clickListener")
    private LinearLayout introduction_layout;
    // 底部布局
    @ViewInject(id = R.id.total_price)
    private TextView total_price;
    /**
     * The amount shown at the bottom and sent to getPT as dealTotalFee. It is the reply's
     * totalPrice minus any auto-selected red package, later shifted by shipping-fee changes in
     * childSelected.
     */
    private int totalPrice;
    @ViewInject(id = R.id.btn_go_to_pay, click = "clickListener")
    private Button btn_go_to_pay;
    /**
     * The fee of selectedShip that is already included in totalPrice. childSelected subtracts it
     * before adding the new fee.
     */
    private int expressFee;

    /**
     * Does nothing when the activity is null or the parameter string is empty. The result comes
     * back to the caller under requestCode.
     */
    public static void launch(@NotNull Activity activity, @NotNull String paiCheapUrlParams, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(paiCheapUrlParams)) {
            Intent intent = new Intent(activity, ConfirmOrderForPaiCheapActivity.class);
            intent.putExtra("paiCheapUrlParams", paiCheapUrlParams);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * -1 means "not read yet". The first price reply sets it once (0 when the key is absent), and
     * every later dealStrs echoes it.
     */
    private int sellerpropery = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_confirm_order_for_paicheap);
        init();
    }

    /**
     * initData runs on every resume, so the UnionPay switch is fetched again each time the screen
     * comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * h5Params must be parsed before the first getPrice, which reads it. The price query is the
     * last step, after the views it later fills have been looked up.
     */
    private void init() {
        this.finalBitmap = FinalBitmap.create(this);
        String urlParam = this.getIntent().getStringExtra("paiCheapUrlParams");
        Log.d("WebClient", urlParam);
        this.getH5Params(urlParam);
        // These look-ups inside bottom_layout replace whatever @ViewInject bound to total_price
        // and btn_go_to_pay.
        this.total_price = (TextView) findViewById(R.id.bottom_layout).findViewById(R.id.total_price);
        this.btn_go_to_pay = (Button) findViewById(R.id.bottom_layout).findViewById(R.id.btn_go_to_pay);
        tv_union_pay_rebate = (TextView) findViewById(R.id.tv_union_pay_rebate);
        // Under cash on delivery the button shows a fee confirmation instead of submitting.
        // Without sftplDetail it shows a failure message instead; every other pay type submits
        // directly.
        this.btn_go_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == 1) {
                    if (sftplDetail == null) {
                        CommonProgressDialog.showAutoDismissDialog(ConfirmOrderForPaiCheapActivity.this, "获取货到付款的费用失败，请重新提交。");
                    } else {
                        // Reuses a dialog already held in confirmCodDialog. A cash-on-delivery
                        // price reply sets one whose confirm button calls submitOrder, and a
                        // non-COD reply resets it to null.
                        if (confirmCodDialog == null) {
                            confirmCodDialog = new ConfirmCodDialog(ConfirmOrderForPaiCheapActivity.this, sftplDetail.finalFee, sftplDetail.codCountFee,
                                    sftplDetail.fee, sftplDetail.favFee, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(ConfirmOrderForPaiCheapActivity.this, "submit", Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                        }
                        confirmCodDialog.show();
                    }
                } else {
                    submitOrder();
                }
            }
        });

        item_count_edittext = (EditText) findViewById(R.id.item_count_edittext);

        // 根据当前平台初始化是否显示财付通
        String currentPlatform = PreferenceManager.getDefaultSharedPreferences(ConfirmOrderForPaiCheapActivity.this).getString("current_platform",
                "QQ");
        if ("QQ".equals(currentPlatform)) {
            caifutong_pay_layout.setVisibility(View.VISIBLE);
        } else {
            caifutong_pay_layout.setVisibility(View.GONE);
        }
        union_pay_layout.setVisibility(View.VISIBLE);

        // The first query uses the initialize scene, which sends no dealStrs because
        // paiCheapEntity does not exist yet.
        this.getPrice(DEAL_SCENE_INITIALIZE);
    }

    /**
     * The reply, tagged PAYMENT_SWITCH and read as GBK, decides whether the UnionPay rebate label
     * shows.
     */
    private void initData() {
        // 查询银联促销
        JalvaDexRequest.get(this, null, PAYMENT_SWITCH, "http://static.shop.example/json/app/activity/app_activity_switch.js", this, false,
                "GBK");
    }

    /**
     * Runs after each handled price reply. The express, promotion and red-package parts read
     * paiCheapEntity without checking it, so this is reached only after paiCheapEntity has been
     * created.
     */
    private void initView() {
        this.initAddressLayout();
        this.initProductLayout();
        this.initExpressLayout();
        this.initPromotionLayout();
        this.initRedPackageLayout();
    }

    private static final String PAYMENT_SWITCH = "paymentSwitch"; // 银联支持后台开关

    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.address_layout:
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.42.1");
                PVClickAgent.onEvent(pvClick);

                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("from", "ConfirmOrder");
                // Sends -1 when no address is chosen yet, so the list has no address to focus.
                intent.putExtra("focusAddId", (currentAddress == null ? -1 : currentAddress.addressId));
                startActivityForResult(intent, REQUEST_CODE_ADDRESS_LIST);
                break;
            case R.id.product_layout:
                if (paiCheapEntity == null || paiCheapEntity.commodity == null) {
                    return;
                }
                Intent it = new Intent(this, ProductInfo12Activity.class);
                it.putExtra("itemCode", this.paiCheapEntity.commodity.cid);
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result returns here.
                startActivityForResult(it, -1);
                break;
            case R.id.product_del_iv:
                // A tap is ignored while the count field is empty or non-numeric.
                // The new count takes effect through the price query. After it returns,
                // initProductLayout rewrites the field from commodity.num and resets the +/-
                // buttons.
                int del_num;
                try {
                    del_num = Integer.parseInt(this.item_count_edittext.getText().toString()) - 1;
                } catch (NumberFormatException e) {
                    break;
                }
                item_count_edittext.setText(del_num + "");
                this.getPrice(DEAL_SCENE_CHANGEPROMOTIONS);
                break;
            case R.id.product_add_iv:
                int add_num;
                try {
                    add_num = Integer.parseInt(this.item_count_edittext.getText().toString()) + 1;
                } catch (NumberFormatException e) {
                    break;
                }
                item_count_edittext.setText(add_num + "");
                this.getPrice(DEAL_SCENE_CHANGEPROMOTIONS);
                break;
            case R.id.express_layout:
                this.startChooseShipTypeActivity();
                break;
            case R.id.promotion_layout:
                this.startChooseCouponActivity();
                break;
            case R.id.red_package_layout:
                this.startChooseRedPackageActivity();
                break;
            // Leaving cash on delivery resets payType to 0 and asks for a new price, since the
            // totals differ. Switching between online channels changes only paychannel and the
            // radio icons.
            case R.id.wx_pay_layout:
                paychannel = 2;
                if (payType == 1) {
                    payType = 0;
                    this.getPrice(DEAL_SCENE_CHANGEPAYTYPE);
                }
                wx_pay_select_iv.setImageResource(R.drawable.radio_selected);
                this.caifutong_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.pay_on_receive_select_iv.setImageResource(R.drawable.radio_unselected);
                this.union_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                break;
            case R.id.caifutong_pay_layout:
                paychannel = 0;
                if (payType == 1) {
                    payType = 0;
                    this.getPrice(DEAL_SCENE_CHANGEPAYTYPE);
                }
                this.caifutong_pay_select_iv.setImageResource(R.drawable.radio_selected);
                this.wx_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.pay_on_receive_select_iv.setImageResource(R.drawable.radio_unselected);
                this.union_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                break;
            case R.id.union_pay_layout:
                paychannel = 7;
                if (payType == 1) {
                    payType = 0;
                    this.getPrice(DEAL_SCENE_CHANGEPAYTYPE);
                }
                this.union_pay_select_iv.setImageResource(R.drawable.radio_selected);
                this.caifutong_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.wx_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.pay_on_receive_select_iv.setImageResource(R.drawable.radio_unselected);
                break;
            // Cash on delivery always sends paychannel 0. The price is queried again only when the
            // previous choice was an online one.
            case R.id.pay_on_receive_layout:
                paychannel = 0;
                if (payType != 1) {
                    payType = 1;
                    this.getPrice(DEAL_SCENE_CHANGEPAYTYPE);
                }

                this.pay_on_receive_select_iv.setImageResource(R.drawable.radio_selected);
                this.wx_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.caifutong_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                this.union_pay_select_iv.setImageResource(R.drawable.radio_unselected);
                break;
            case R.id.introduction_layout:
                this.startActivityForResult(new Intent(this, PaiCheapRuleActivity.class), -1);
                break;
            default:
                break;
        }
    }

    private AddressEntity currentAddress;

    /**
     * Without an address only the prompt is made visible; the receiver texts keep whatever they
     * showed before.
     */
    private void initAddressLayout() {
        if (this.currentAddress != null) {
            Log.d("Address-->Set", this.currentAddress.name);
            this.select_address_txt.setVisibility(View.GONE);
            this.receiver_name.setText(this.currentAddress.name);
            this.receiver_phone.setText(this.currentAddress.mobile);
            this.receiver_address.setText(this.currentAddress.address);
        } else {
            this.select_address_txt.setVisibility(View.VISIBLE);
        }
    }

    private FinalBitmap finalBitmap;

    /**
     * Also rewrites the count field from commodity.num after each price reply, so an edit the
     * server did not accept is replaced by the server's count.
     */
    private void initProductLayout() {
        if (paiCheapEntity != null && paiCheapEntity.commodity != null) {
            this.shop_name_txt.setText(this.paiCheapEntity.shopName);
            this.finalBitmap.display(this.item_image, this.paiCheapEntity.commodity.image);
            this.item_title.setText(this.paiCheapEntity.commodity.cName);
            this.item_attr.setText(this.paiCheapEntity.commodity.stockAttr);
            this.item_count_edittext.setText(this.paiCheapEntity.commodity.num + "");
            this.stock_txt.setText(this.paiCheapEntity.commodity.stockNum + "");
            this.max_buy_txt.setText(this.paiCheapEntity.commodity.maxBuy + "");
            this.item_price.setText(FormatConversionTool.jalvadexPriceFormat(this.paiCheapEntity.commodity.price));
            // 判断减少是否可点
            if (1 >= this.paiCheapEntity.commodity.num) {
                this.product_del_iv.setImageResource(R.drawable.product_del_disable_icon);
                this.product_del_iv.setClickable(false);
            } else {
                this.product_del_iv.setImageResource(R.drawable.product_del_enable_icon);
                this.product_del_iv.setClickable(true);
            }
            // 判断增加是否可点
            if (this.paiCheapEntity.commodity.num < this.paiCheapEntity.commodity.maxBuy) {
                this.product_add_iv.setImageResource(R.drawable.product_add_enable_icon);
                this.product_add_iv.setClickable(true);
            } else {
                this.product_add_iv.setImageResource(R.drawable.product_add_disable_icon);
                this.product_add_iv.setClickable(false);
            }
        }
    }

    /**
     * selectedShip becomes null whenever a reply carries sftplDetail. The row then loses its arrow
     * and click. Its text is replaced only under cash on delivery and is otherwise left as it was.
     */
    private void initExpressLayout() {
        if (paiCheapEntity.selectedShip == null) {
            //货到付款且没有配送方式的情况下
            if (payType == 1) {
                text_express.setText("货到付款");
            }
            this.express_ibtn.setVisibility(View.INVISIBLE);
            this.express_layout.setClickable(false);
        } else {
            this.express_ibtn.setVisibility(View.VISIBLE);
            this.express_layout.setClickable(true);
            text_express.setText(paiCheapEntity.selectedShip.name);
        }
    }

    private void initPromotionLayout() {
        // promotionAvailable is recomputed on each redraw from getAvailablePromotions rather than
        // trusted from the parse.
        paiCheapEntity.promotionAvailable = (paiCheapEntity.getAvailablePromotions().size() > 0);
        if (paiCheapEntity.promotionAvailable == false) {
            promotion_layout.setVisibility(View.GONE);
        } else {
            promotion_layout.setVisibility(View.VISIBLE);
            if (this.paiCheapEntity.selectedPromotion != null) {
                promotion_txt.setText(this.paiCheapEntity.selectedPromotion.desc);
            } else {
                promotion_txt.setText("不参加促销活动");
            }
        }
    }

    private void initRedPackageLayout() {
        if (paiCheapEntity.balance == null || paiCheapEntity.balance.size() == 0) {
            red_package_layout.setVisibility(View.GONE);
        } else {
            red_package_layout.setVisibility(View.VISIBLE);
            red_package_layout.setClickable(true);
            // Starts from the "no red package" text and replaces it only when the selected balance
            // has a non-empty description.
            red_package_txt.setText("不使用红包");
            if (paiCheapEntity.selectedBalance != null && !TextUtils.isEmpty(paiCheapEntity.selectedBalance.desc)) {
                red_package_txt.setText(paiCheapEntity.selectedBalance.desc);
            }
        }
    }

    /**
     * 解析加载至H5的URL参数
     */
    private void getH5Params(String urlParam) {
        if (h5Params == null) {
            h5Params = new PaiCheapH5Params();
        }
        // A literal plus sign is stored in the fields as "%2B" rather than as a bare plus.
        urlParam = urlParam.replace("+", "%2B");
        Class c = h5Params.getClass();

        String[] urlParams = urlParam.split("&");
        for (int i = 0; i < urlParams.length; i++) {
            String[] paramValue = urlParams[i].split("=");
            if (paramValue.length == 2) {
                try {
                    // getField finds only public fields, and the name must match the key exactly.
                    // Assigning the String to a field of another type raises
                    // IllegalArgumentException, which is only logged.
                    Field field = c.getField(paramValue[0]);
                    field.set(h5Params, paramValue[1]);
                } catch (NoSuchFieldException e) {
                    JalvaDexLog.e("Error", c.toString() + "类缺少字段：" + paramValue[0]);
                } catch (IllegalAccessException e) {
                    JalvaDexLog.e("Error", c.toString() + "类字段" + paramValue[0] + "赋值失败");
                } catch (IllegalArgumentException e) {
                    JalvaDexLog.e("Error", c.toString() + "类字段" + paramValue[0] + "赋值失败,字段的值" + paramValue[1] + "无效");
                }
            }
        }

        // The launch string must carry commlist. Its last comma-separated entry becomes skuid, so
        // "a,b,123" gives "123".
        String[] commonlists = h5Params.commlist.split(",");
        this.skuid = commonlists[commonlists.length - 1];
    }

    private String skuid;
    /**
     * Without an address it only shows a toast and sends nothing. Otherwise it sends one
     * "submitOrder" request, whose reply requestDidSuccess handles.
     */
    @Override
    protected void submitOrder() {
        ThirdPartyPayment.isPayRouter = false;
        if (null == currentAddress) {
            showToastMessage("请先填写收货地址");
        } else {
            Map<String, String> params = new HashMap<>();
            // Builds "name,mobile,provincecitydistrict,address", with empty parts as empty strings
            // and no separators inside the region. Name N, mobile M, P/C/D and address A give
            // "N,M,PCD,A" before URL encoding.
            params.put("addressStr", URLEncoder.encode((TextUtils.isEmpty(currentAddress.name) ? "" : currentAddress.name) + ","
                    + (TextUtils.isEmpty(currentAddress.mobile) ? "" : currentAddress.mobile) + ","
                    + (TextUtils.isEmpty(currentAddress.province) ? "" : currentAddress.province)
                    + (TextUtils.isEmpty(currentAddress.city) ? "" : currentAddress.city)
                    + (TextUtils.isEmpty(currentAddress.district) ? "" : currentAddress.district) + ","
                    + (TextUtils.isEmpty(currentAddress.address) ? "" : currentAddress.address)));

            // Each optional H5 value is sent only when non-empty.
            if (!TextUtils.isEmpty(h5Params.speak)) {
                params.put("tuanMsg", h5Params.speak);
            }
            if (!TextUtils.isEmpty(h5Params.tuan)) {
                params.put("tuan", h5Params.tuan);
            }
            if (!TextUtils.isEmpty(h5Params.groupnum)) {
                params.put("groupnum", h5Params.groupnum);
            }
            if (!TextUtils.isEmpty(h5Params.activenum)) {
                params.put("activenum", h5Params.activenum);
            }
            if (!TextUtils.isEmpty(h5Params.bid)) {
                params.put("bid", h5Params.bid);
            }

            params.put("paytype", payType + ""); // 支付方式
            params.put("paychannel", paychannel + "");// 支付渠道
            params.put("addressid", currentAddress.addressId + ""); // 收货地址Id
            params.put("addrType", "0");
            params.put("anonymous", "1");
            params.put("otherpay", "0");
            params.put("regionid", currentAddress.regionId + ""); // 地区编码
            params.put("recvaddr", URLEncoder.encode(currentAddress.address));// 收货地址
            params.put("recvname", URLEncoder.encode(currentAddress.name));// 收货人姓名
            params.put("wxpay_mobile", currentAddress.mobile); // 移动电话
            params.put("moblie", currentAddress.phone); // 固定电话

            params.put("shopId", paiCheapEntity.shopId + ""); // 店铺Id
            // Sends "0" when the H5 string had no gid.
            params.put("groupId", TextUtils.isEmpty(h5Params.gid) ? "0" : h5Params.gid);

            // orderStr has nine comma-separated slots: "0", mail type, promotion id, empty,
            // remark, three empties, red package amount. A comma typed into the remark is sent as
            // a full-width comma. Under cash on delivery the mail type comes from sftplDetail, or
            // "11" when there is none.
            String orderStr = "0," + (payType == 1 ? (sftplDetail == null ? "11" : sftplDetail.mailType) // 配送方式
                    : (null == paiCheapEntity.selectedShip ? "" : paiCheapEntity.selectedShip.mailType)) // 配送方式
                    + "," + (null == paiCheapEntity.selectedPromotion ? "" : paiCheapEntity.selectedPromotion.id) + "," // 促销Id
                    + "" + ","
                    + remark_etxt.getText().toString().replace(",", "，") + "," // 备注
                    + "" + ","
                    + "" + ","
                    + "" + ","
                    + (null == paiCheapEntity.selectedBalance ? "" : paiCheapEntity.selectedBalance.favMoney); // 红包金额

            // Seven slots: cid, stock attribute, the count as typed, commodity type, price type,
            // an empty slot, skuid.
            String commStr = paiCheapEntity.commodity.cid + "," // 商品Id
                    + paiCheapEntity.commodity.stockAttr + "," // 库存属性
                    + item_count_edittext.getText().toString() + "," // 数量
                    + paiCheapEntity.commodity.comdyType + "," // 商品类型
                    + paiCheapEntity.commodity.priceType + "," // 价格类型
                    + ","
                    + skuid; // skuId

            String shopInfo = paiCheapEntity.shopId + "," + paiCheapEntity.shopProp; // 店铺的信息

            // The three parts are joined with "||" and URL-encoded together once.
            params.put("orderdata", URLEncoder.encode(orderStr + "||" + commStr + "||" + shopInfo));
            // These lists are filled before the request's outcome is known, anew on every submit
            // call.
            DataCenter.getInstance().currentOrderItems.clear();
            DataCenter.getInstance().currentOrderImgs.clear();
            DataCenter.getInstance().currentOrderTitles.clear();
            DataCenter.getInstance().currentOrderItems.add(this.paiCheapEntity.commodity.cid);
            DataCenter.getInstance().currentOrderImgs.add(paiCheapEntity.commodity.image);
            DataCenter.getInstance().currentOrderTitles.add(this.paiCheapEntity.commodity.cName);
            JalvaDexRequest.get(this, this, "submitOrder", "https://api.shop.example/api/deal/takeCheapSubmitOrder.xhtml", params, this, true);
        }
    }

    /**
     * 获取价格
     *
     * @param scene 场景
     */
    @Override
    protected void getPrice(String scene) {
        if (h5Params == null) {
            Toast.makeText(ConfirmOrderForPaiCheapActivity.this, "很抱歉！拉取数据失败！", Toast.LENGTH_SHORT).show();
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("scene", scene);
            if (!TextUtils.isEmpty(h5Params.groupnum)) {
                params.put("groupnum", h5Params.groupnum);
            }
            if (!TextUtils.isEmpty(h5Params.activenum)) {
                params.put("activenum", h5Params.activenum);
            }
            if (!TextUtils.isEmpty(h5Params.isJBT)) {
                params.put("isJBT", h5Params.isJBT);
            }
            if (!TextUtils.isEmpty(h5Params.speak)) {
                params.put("tuanMsg", h5Params.speak);
            }
            if (!TextUtils.isEmpty(h5Params.isdav)) {
                params.put("isDav", h5Params.isdav);
            }
            if (!TextUtils.isEmpty(h5Params.tuan)) {
                params.put("tuan", h5Params.tuan);
            }
            if (!TextUtils.isEmpty(h5Params.gid)) {
                params.put("gid", h5Params.gid);
            }
            if (!TextUtils.isEmpty(h5Params.isCanEdit)) {
                params.put("isCanEdit", h5Params.isCanEdit);
            }
            if (!TextUtils.isEmpty(h5Params.bid)) {
                params.put("bid", h5Params.bid);
            }
            if (!TextUtils.isEmpty(h5Params.sid)) {
                params.put("sid", h5Params.sid);
            }
            if (!TextUtils.isEmpty(h5Params.commlist)) {
                params.put("commlist", h5Params.commlist);
            }

            params.put("payType", "" + payType);

            if (currentAddress != null) {
                params.put("adid", currentAddress.addressId + "");
            }
            // Scenes other than initialize also send dealStrs. It is built from paiCheapEntity and
            // skuid, so it needs an earlier reply to have filled them.
            if (!DEAL_SCENE_INITIALIZE.equals(scene)) {
                String banlanceId = null == paiCheapEntity.selectedBalance ? "" : paiCheapEntity.selectedBalance.id + "";
                StringBuffer buffer = new StringBuffer();
                // A single-order, single-commodity JSON. balanceId is empty without a red package,
                // num is read from the count field, hongbao is always an empty array, and sn is
                // the current time in milliseconds.
                buffer.append("{\"order\":[{\"shopId\":\"").append(paiCheapEntity.shopId + "") .append("\",\"orderId\":\"")
                        .append(paiCheapEntity.orderId + "").append("\",\"promotionId\":\"").append(null == paiCheapEntity.selectedPromotion ? "" : paiCheapEntity.selectedPromotion.id).
                        append("\",\"shopCouponId\":\"").append("").append("\",\"wgCouponId\":\"").append("").append("\",\"balanceId\":\"")
                        .append(banlanceId).append("\",\"shipcardId\":\"").append("").append("\",\"comboId\":\"").append("")
                        .append("\",\"sceneId\":\"").append("").append("\",\"payOnReciew\":\"").append(paiCheapEntity.payOnReceive).append("\",\"onpromotion\":\"").append(paiCheapEntity.promotion).append("\",\"sellerpropery\":\"").append(sellerpropery).append("\",\"commodity\":[{\"cid\":\"").append(paiCheapEntity.commodity.cid)
                        .append("\",\"stock\":\"").append(paiCheapEntity.commodity.stockAttr).append("\",\"skuid\":\"").append(skuid).append("\",\"num\":\"")
                        .append(item_count_edittext.getText().toString()).append("\",\"priceId\":\"").append(paiCheapEntity.commodity.priceType).append("\",\"hongbao\":[]}]}],\"sn\":\"")
                        .append(System.currentTimeMillis() + "").append("\"}");
                dealStrs = buffer.toString();
                params.put("dealStrs", URLEncoder.encode(dealStrs));
            }

            params.put("useRedPackage", "1");
            JalvaDexRequest.get(this, this, "getPrice", "https://api.shop.example/api/promote/takeCheapQueryPromote.xhtml", params, this, true);
        }
    }

    /**
     * Asks for recommended pay types for the current totalPrice. supportcods is "1" when
     * payOnReceive is 1, and "2" otherwise.
     */
    private void getPT() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dealTotalFee", totalPrice + "");
        params.put("itemCodes", paiCheapEntity.orderId);
        params.put("sellerIds", paiCheapEntity.shopId + "");
        params.put("categorys", "1");
        params.put("supportcods", paiCheapEntity.payOnReceive == 1 ? "1" : "2");
        JalvaDexRequest.get(this, this, "get_pay_types", "https://api.shop.example/api/promote/payRecommendsPromote.xhtml", params, this, true);
    }

    /**
     * Preselects the row whose mailType matches selectedShip, or row 0 when none is selected. Rows
     * map one-to-one onto shipCalcVoses, with no "none" row.
     */
    private void startChooseShipTypeActivity() {
        dialogType = EXPRESS_TYPE;
        int select = 0;
        String[] values = new String[paiCheapEntity.shipCalcVoses.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = paiCheapEntity.shipCalcVoses.get(i).name;
            if (null == paiCheapEntity.selectedShip) {
                select = 0;
            } else if (paiCheapEntity.shipCalcVoses.get(i).mailType == paiCheapEntity.selectedShip.mailType) {
                select = i;
            }
        }

        List<BaseListDialogEntity> listDialogEntities = new ArrayList();
        for (String str : values) {
            BaseListDialogEntity entity = new BaseListDialogEntity();
            entity.description = str;
            listDialogEntities.add(entity);
        }
        CommonRadioButtonDialog dialog = new CommonRadioButtonDialog(this, listDialogEntities, this, select);
        dialog.show();
    }

    /**
     * Row 0 is "不参加促销活动", so row i+1 is promotion i. With two promotions and the second one
     * selected, select is 2. No dialog opens when no promotion is available.
     */
    private void startChooseCouponActivity() {
        dialogType = COUPON_TYPE_PROMOTION;
        int select = 0;
        List<PaiCheapEntity.SalePromotion> ds = paiCheapEntity.getAvailablePromotions();
        if (ds == null || ds.size() == 0) {
            return;
        }
        String[] values = new String[ds.size() + 1];
        values[0] = "不参加促销活动";
        for (int i = 0; i < ds.size(); i++) {
            values[i + 1] = ds.get(i).desc;
            if (paiCheapEntity.selectedPromotion != null && ds.get(i).id == paiCheapEntity.selectedPromotion.id) {
                select = i + 1;
            }
        }

        List<BaseListDialogEntity> listDialogEntities = new ArrayList();
        for (String str : values) {
            BaseListDialogEntity entity = new BaseListDialogEntity();
            entity.description = str;
            listDialogEntities.add(entity);
        }
        CommonRadioButtonDialog dialog = new CommonRadioButtonDialog(this, listDialogEntities, this, select);
        dialog.show();
    }

    /**
     * Same layout as the promotion list: row 0 is "不使用红包" and row i+1 is available balance i.
     * Nothing opens when no balance is available.
     */
    private void startChooseRedPackageActivity() {
        Log.d("ss", "startChooseRedPackageActivity");
        dialogType = COUPON_TYPE_RED_PACKAGE;
        int select = 0;
        List<RedPackageInfoObj> rpl = paiCheapEntity.getAvailableBalance();
        Log.d("rpl", "startChooseRedPackageActivity rpl : " + rpl);
        if (rpl != null) {
            Log.d("rpl", "startChooseRedPackageActivity rpl.size() : " + rpl.size());
        }
        if (rpl == null || rpl.size() == 0) {
            return;
        }
        String[] values = new String[rpl.size() + 1];
        values[0] = "不使用红包";
        for (int i = 0; i < rpl.size(); i++) {
            values[i + 1] = rpl.get(i).desc;
            if (paiCheapEntity.selectedBalance != null && rpl.get(i).id == paiCheapEntity.selectedBalance.id) {
                select = i + 1;
            }
        }

        List<BaseListDialogEntity> listDialogEntities = new ArrayList();
        for (String str : values) {
            BaseListDialogEntity entity = new BaseListDialogEntity();
            entity.description = str;
            listDialogEntities.add(entity);
        }
        CommonRadioButtonDialog dialog = new CommonRadioButtonDialog(this, listDialogEntities, this, select);
        dialog.show();
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, error, errorNo, strMsg);

    }

    /**
     * Every tag first passes through errorHandling, which ends processing when it returns true.
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        if (this.errorHandling(response)) {
            return;
        }
        if ("getPrice".equals(requestTag)) {
            int errorCode = response.optInt("errorCode");
            // Error codes 0 and 5889 are both parsed as data. For any other code a toast appears,
            // and when paiCheapEntity already exists the screen is still redrawn and pay types are
            // queried again.
            if (errorCode != 0 && errorCode != 5889) {
                showToastMessage("未知错误，错误码：" + errorCode);
                if (paiCheapEntity == null) {
                    return;
                }
            } else {
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    showToastMessage("数据有误!");
                    return;
                }
                JSONArray addresses = data.optJSONArray("addressList");
                if (addresses != null && addresses.length() > 0) {
                    try {
                        // Only the first address in the list is taken, and it replaces any address
                        // chosen before.
                        JSONObject address = addresses.getJSONObject(0);
                        this.currentAddress = new AddressEntity(address);
                        this.initAddressLayout();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The empty-address toast appears only for an initialize query, not for later
                    // scene changes.
                    if (DEAL_SCENE_INITIALIZE.equals(currentDealScene)) {
                        showToastMessage("收货地址为空！");
                    }
                }
                try {
                    if (paiCheapEntity == null) {
                        paiCheapEntity = new PaiCheapEntity();
                    }
                    // Only the first deal is parsed. The entity is created first, so a parse
                    // failure here still leaves a non-null paiCheapEntity for the redraw below.
                    paiCheapEntity.parseJsonPaiCheapEntity(isInit, data.optJSONArray("dealList").getJSONObject(0));

                    // Decided only on the first reply: red-package use starts on when the deal has
                    // any balance.
                    if (isInit) {
                        if (paiCheapEntity != null && paiCheapEntity.balance != null && paiCheapEntity.balance.size() > 0) {
                            isUseRedPackage = true;
                        } else {
                            isUseRedPackage = false;
                        }
                    }

                    // When cash-on-delivery details are present, the shipping choice is cleared,
                    // which hides the shipping selector in initExpressLayout.
                    JSONArray sftplDetailArray = data.optJSONArray("sftplDetail");
                    if (sftplDetailArray != null && sftplDetailArray.length() > 0) {
                        sftplDetail = paiCheapEntity.new SftplDetail(sftplDetailArray.getJSONObject(0));
                        paiCheapEntity.selectedShip = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On the first reply WeChat becomes the default channel when supported. Otherwise
                // the Tenpay radio is marked and paychannel is 0.
                if (isInit) {
                    if (data.optInt("isSupportWXPay") == 1) {
                        this.wx_pay_layout.setVisibility(View.VISIBLE);
                        paychannel = 2;
                    } else {
                        this.wx_pay_layout.setVisibility(View.GONE);
                        paychannel = 0;
                        this.caifutong_pay_select_iv.setImageResource(R.drawable.radio_selected);
                    }
                }

                if (sellerpropery == -1) {
                    if (data.has("sellerpropery")) {
                        sellerpropery = data.optInt("sellerpropery");
                    } else {
                        sellerpropery = 0;
                    }
                }

                if (paiCheapEntity.payOnReceive == 1) {
                    pay_on_receive_layout.setVisibility(View.VISIBLE);
                } else {
                    pay_on_receive_layout.setVisibility(View.GONE);
                }
                // Without any COD shipping entries this returns early, skipping the redraw, the
                // pay-type query and the clearing of isInit.
                if (payType == 1) {
                    PPCodJsonResult re = new PPCodJsonResult();
                    re.setJsonObj(response);
                    re.parseJsonObjMulti();
                    if (re.codShipArrayList == null || re.codShipArrayList.size() == 0) {
                        CommonProgressDialog.showAutoDismissDialog(this, "获取货到付款的费用失败，请重新提交。");
                        return;
                    }
                    int total = data.optInt("totalPrice");
                    int serviceFee = data.optInt("totalCodFee");
                    int mailFee = data.optInt("totalMailFee");
                    int favorFee = data.optInt("totalFavFee");

                    if (!isInit && isUseRedPackage && paiCheapEntity.getAvailableBalance().size() > 0) {
                        paiCheapEntity.selectedBalance = paiCheapEntity.getAvailableBalance().get(0);
                        totalPrice = (int) (totalPrice - paiCheapEntity.selectedBalance.favMoney);
                    }

                    // totalPrice ends as the reply's totalPrice, minus the first available red
                    // package when this is not the first reply and red-package use is on. For
                    // example, 5000 with a favMoney of 500 gives 4500.
                    totalPrice = total;
                    if (!isInit && isUseRedPackage && paiCheapEntity.getAvailableBalance().size() > 0) {
                        paiCheapEntity.selectedBalance = paiCheapEntity.getAvailableBalance().get(0);
                        totalPrice = (int) (totalPrice - paiCheapEntity.selectedBalance.favMoney);
                    }

                    // Built with the adjusted total and the reply's service, mail and discount
                    // fees. Confirm submits the order; cancel does nothing.
                    confirmCodDialog = new ConfirmCodDialog(this, totalPrice, serviceFee, mailFee, favorFee,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitOrder();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    confirmCodDialog = null;

                    int total = data.optInt("totalPrice");
                    // Recording the current shipping fee lets childSelected swap it out of
                    // totalPrice without a new query.
                    if (paiCheapEntity != null && paiCheapEntity.selectedShip != null)
                        expressFee = paiCheapEntity.selectedShip.fee;
                    else
                        expressFee = 0;
                    totalPrice = total;

                    if (!isInit && isUseRedPackage && paiCheapEntity.getAvailableBalance().size() > 0) {
                        paiCheapEntity.selectedBalance = paiCheapEntity.getAvailableBalance().get(0);
                        totalPrice = (int) (totalPrice - paiCheapEntity.selectedBalance.favMoney);
                    }
                }
                total_price.setText(FormatConversionTool.jalvadexPriceFormat(totalPrice));
                // Cleared only after a reply reaches this point, so the first-reply defaults run
                // again if an earlier reply stopped short.
                isInit = false;
            }
            // getPT runs after the redraw and reads the totalPrice just computed.
            this.initView();
            this.getPT();
        } else if ("submitOrder".equals(requestTag)) {
            JSONObject data = response.optJSONObject("data");
            if (null == data) {
                Toast.makeText(this, "下单失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            } else {
                String dealCode = data.optString("dealCode");
                String sellUin = data.optString("sellerUin");
                String dc = dealCode;
                // Appends "~sellerUin" unless "~" already appears after the first character. "123"
                // with seller "9" becomes "123~9", and "123~9" is left unchanged.
                if (dc.indexOf("~") <= 0) {
                    dc += ("~" + sellUin);
                }

                // A non-zero gid is stored. It is also kept as a virtual order id only for an
                // online payment through channel 2.
                if (data.optLong("gid") != 0) {
                    DataCenter.getInstance().setPaiCheapGid(data.optLong("gid") + "");
                    if (payType == 0 && paychannel == 2) {
                        DataCenter.getInstance().putVirtualOrderId(data.optLong("gid") + "");
                    }
                }
                // Passes 1 for cash on delivery, otherwise the chosen channel code.
                dealMakeOrderSuccess(payType == 1 ? payType : paychannel, dc);
            }
        } else if (PAYMENT_SWITCH.equals(requestTag)) {
            if (response != null) {
                try {
                    // Reads data[0].yl_marketing.switch. A missing key throws JSONException, which
                    // leaves the label's visibility unchanged.
                    JSONArray jsonArray = response.getJSONArray("data");
                    JSONObject json = jsonArray.getJSONObject(0);
                    JSONObject yl_marketing = json.getJSONObject("yl_marketing");
                    boolean unionSwitch = yl_marketing.optBoolean("switch");
                    if (unionSwitch) {
                        tv_union_pay_rebate.setVisibility(View.VISIBLE);
                    } else {
                        tv_union_pay_rebate.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Each dwPayType code shows one row: 2 WeChat, 0 Tenpay, 7 UnionPay, 1 cash on
            // delivery. Rows whose code is absent are hidden, overriding the platform and
            // first-reply defaults.
            if ("get_pay_types".equals(requestTag)) {
                try {
                    // getInt throws when errCode is absent, and that exception is only logged.
                    if (response.getInt("errCode") == 0) {
                        if (response.has("data")) {
                            JSONArray data = response.optJSONArray("data");
                            payTypes.clear();
                            for (int i = 0; null != data && i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                int dwPayType = json.optInt("dwPayType");
                                payTypes.add(Integer.valueOf(dwPayType));
                            }

                            boolean isSupportWX = false, isSuportCFT = false, isSuportUnionPay = false, isSuportCOD = false;
                            Iterator<Integer> it = payTypes.iterator();
                            while (it.hasNext()) {
                                Integer pt = it.next();
                                if (pt == 2) {
                                    isSupportWX = true;
                                }
                                if (pt == 0) {
                                    isSuportCFT = true;
                                }
                                if (pt == 7) {
                                    isSuportUnionPay = true;
                                }
                                if (pt == 1) {
                                    isSuportCOD = true;
                                }
                            }

                            if (isSupportWX) {
                                this.wx_pay_layout.setVisibility(View.VISIBLE);
                            } else {
                                this.wx_pay_layout.setVisibility(View.GONE);
                            }
                            if (isSuportCFT) {
                                this.caifutong_pay_layout.setVisibility(View.VISIBLE);
                            } else {
                                this.caifutong_pay_layout.setVisibility(View.GONE);
                            }
                            if (isSuportUnionPay) {
                                this.union_pay_layout.setVisibility(View.VISIBLE);
                            } else {
                                this.union_pay_layout.setVisibility(View.GONE);
                            }
                            if (isSuportCOD) {
                                this.pay_on_receive_layout.setVisibility(View.VISIBLE);
                            } else {
                                this.pay_on_receive_layout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        showToastMessage("获取支付方式失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Every tag other than the three handled above, including "get_pay_types", is also
            // passed to the parent.
            super.requestDidSuccess(requestTag, response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for every returning result, whatever the request code.
        this.launchType = "back";
        if (requestCode == REQUEST_CODE_ADDRESS_LIST || requestCode == 1000) {// 订单地址列表
            if (resultCode == Activity.RESULT_OK) {
                AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
                // Acts only when the address changed, by id or by text, or when either side is
                // null. A null returned address closes the order screen.
                if (currentAddress == null || addressEntity == null || currentAddress.addressId != addressEntity.addressId
                        || !currentAddress.address.equals(addressEntity.address)) {
                    currentAddress = addressEntity;
                    if (currentAddress == null) {
                        showToastMessage("请先填写收货地址");
                        finish();
                        return; // 则退出订单页
                    }
                    // Code 1000 queries again with the initialize scene, which sends no dealStrs.
                    // An address picked from the list uses the change-address scene.
                    if (requestCode == 1000) {
                        getPrice(DEAL_SCENE_INITIALIZE);
                    } else
                        this.getPrice(DEAL_SCENE_CHANGERECVADDR);
                    this.initAddressLayout();
                }
            }
            // Address results reach the parent with request and result codes of 0 instead of their
            // real values.
            super.onActivityResult(0, 0, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * CommonRadioButtonDialog选中item的回调
     *
     * @param dialog 当前CommonRadioButtonDialog
     * @param entity 选中的item
     * @param index  选中的item的下标
     */
    @Override
    public void childSelected(CommonRadioButtonDialog dialog, BaseListDialogEntity entity, int index) {
        Log.d("Index", "select = " + index);
        if (dialogType == EXPRESS_TYPE) //快递
        {
            // The index maps directly into shipCalcVoses, matching the dialog built in
            // startChooseShipTypeActivity.
            paiCheapEntity.selectedShip = paiCheapEntity.shipCalcVoses.get(index);
            PVClick pvClick = new PVClick();
            pvClick.setPtag("20381.42.2");
            pvClick.setClickParams("type=" + paiCheapEntity.selectedShip.mailType);
            PVClickAgent.onEvent(pvClick);

            initExpressLayout();
            // Updated locally without a server query. A total of 1000 that includes a 100 fee
            // becomes 1200 after picking a ship with fee 300, and expressFee becomes 300.
            totalPrice = totalPrice - expressFee + paiCheapEntity.selectedShip.fee;
            expressFee = paiCheapEntity.selectedShip.fee;
            total_price.setText(FormatConversionTool.jalvadexPriceFormat(totalPrice));
        } else { //促销，红包
            if (dialogType == COUPON_TYPE_RED_PACKAGE) // 红包
            {
                // Row 0 turns red packages off, so later price replies stop auto-selecting one.
                // Any other row selects balance index-1 and turns them back on.
                if (index == 0) {
                    paiCheapEntity.selectedBalance = null;
                    isUseRedPackage = false;
                } else {
                    paiCheapEntity.selectedBalance = paiCheapEntity.getAvailableBalance().get(index - 1);
                    isUseRedPackage = true;
                }
                initRedPackageLayout();
            } else if (dialogType == COUPON_TYPE_PROMOTION) {//促销
                if (index == 0) {
                    paiCheapEntity.selectedPromotion = null;
                } else {
                    // A promotion marked available 0 is refused with a toast, leaving the
                    // selection and price as they were.
                    if (paiCheapEntity.getAvailablePromotions().get(index - 1).available == 0) {
                        toast("不满足使用条件");
                        return;
                    }
                    paiCheapEntity.selectedPromotion = paiCheapEntity.getAvailablePromotions().get(index - 1);
                }
                initPromotionLayout();
            }
            // Both red-package and promotion changes query the price again with the
            // change-promotions scene, so the total comes from the server.
            getPrice(DEAL_SCENE_CHANGEPROMOTIONS);
        }
    }

}

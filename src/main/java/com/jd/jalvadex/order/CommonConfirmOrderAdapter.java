/*
 * Backs the order-confirmation screen as an expandable list. Group 0 holds the delivery address.
 * Each entry of the deal list gets its own group with product, shipping, coupon, promotion, remark
 * and total rows. A last group lists the payment methods plus one extra row. The adapter builds
 * the allowed payment methods from stored preferences and flags, picks a default, and for orders
 * spanning several sellers raises a toast, a dialog or onError when only WX, JD or UNION_PAY style
 * methods would remain. Shipping and coupon rows open a radio dialog whose answer comes back
 * through childSelected into the shop entity, and the host hears of every change through
 * ClickEventListener.
 */
package com.jd.jalvadex.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseListDialogEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.order.entity.CouponEntity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonRadioButtonDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChildSelectedListener so every radio dialog this adapter opens reports its answer
 * back to childSelected on this same instance.
 */
public class CommonConfirmOrderAdapter extends BaseExpandableListAdapter
        implements CommonRadioButtonDialog.ChildSelectedListener {
    /**
     * Child view types, 0 through 11. getChildTypeCount returns 12, so any new type must stay
     * below that count or recycled views of the wrong layout can be handed back.
     */
    public static final int CELL_PRODUCT = 0;
    public static final int CELL_EXPRESS = 1;
    public static final int CELL_PRICE = 2;
    public static final int CELL_SHOP_PROMOTION = 3;
    public static final int CELL_PAY_TYPE = 4;
    public static final int CELL_GO_TO_PAY = 5;
    public static final int CELL_ADDRESS = 6;
    public static final int CELL_CASH_COUPON = 7;
    public static final int CELL_SHOP_COUPON = 8;
    public static final int CELL_OTHER_COUPON = 9;
    public static final int CELL_REMARK = 10;
    public static final int CELL_DBJY = 11;

    /**
     * Coupon kinds passed to resetCellCoupon and startChooseCouponActivity. They are also stored
     * in dialogType next to CELL_EXPRESS (1), so they must stay distinct from it for childSelected
     * to tell the pickers apart.
     */
    public final int COUPON_TYPE_JALVADEX = 101;
    public final int COUPON_TYPE_SHOP = 102;
    public final int COUPON_TYPE_OTHER = 103;
    public final int COUPON_TYPE_PROMOTION = 104;

    /**
     * Payment method codes kept in availablePayTypes and payType and passed to onChangePayType.
     * The values are not contiguous, so treat them as codes, not as indexes.
     */
    public static final int PAY_TYPE_CFT = 0;
    public static final int PAY_TYPE_HDFK = 1;
    public static final int PAY_TYPE_WX = 2;
    public static final int PAY_TYPE_JD = 5;
    public static final int PAY_TYPE_UNION_PAY = 7;

    private DealInfoEntity dealInfoEntity;
    private AddressEntity currentAddress;
    private ClickEventListener clickEventListener;
    /**
     * Loads product images for the product rows. It is created once per adapter in the
     * constructor.
     */
    private ImageFetcher mFetcher;
    /**
     * Shop whose shipping or coupon picker was opened last. The start methods set it and
     * childSelected writes into it.
     */
    private DealShopEntity currentShop;
    private Context context;

    /**
     * Selected payment method. It starts as PAY_TYPE_WX, but the constructor immediately replaces
     * it through setDefaultPaytype whenever the list allows.
     */
    public int payType = PAY_TYPE_WX;
    /**
     * Allowed payment methods in display order. Row k of the payment group shows entry k, so
     * reordering this list reorders the rows.
     */
    public ArrayList<Integer> availablePayTypes = new ArrayList<Integer>();

    private boolean isSupportCod = false;
    /**
     * Which picker is open: CELL_EXPRESS or one of the COUPON_TYPE values. The initial 0 matches
     * no branch in childSelected, so a callback before any picker opens only fires
     * onChangePromote.
     */
    private int dialogType = 0;
    /**
     * Only controls whether the rebate label is visible on the UNION_PAY row.
     */
    private boolean paymentUnion = false;

    /**
     * isSupportCod must be assigned before setupAvailablePayTypes runs because it decides whether
     * PAY_TYPE_HDFK is offered. A null dealInfoEntity leaves the method list empty and payType at
     * its initial value.
     */
    public CommonConfirmOrderAdapter(Context context, DealInfoEntity dealInfoEntity,
                                     AddressEntity addressEntity, boolean isSupportCod,
                                     ClickEventListener clickEventListener) {
        this.context = context;
        this.dealInfoEntity = dealInfoEntity;
        this.currentAddress = addressEntity;
        this.isSupportCod = isSupportCod;
        this.clickEventListener = clickEventListener;

        // The image cache is keyed by the application package name.
        mFetcher = new ImageFetcher(this.context, 120);
        mFetcher.setImageCache(new ImageCache(this.context, context.getApplicationContext().getPackageName()));

        // The list must be built before a default is chosen, because setDefaultPaytype reads it.
        // This call can already show a toast or dialog, or fire onError, before the adapter is
        // attached to any list.
        setupAvailablePayTypes();
        setDefaultPaytype();
    }

    /**
     * Replaces the deal and re-checks payType. The method list is rebuilt only when it is empty,
     * so a list set earlier through setAvailablePayTypes survives a new deal.
     */
    public void setDealInfoEntity(DealInfoEntity dealInfoEntity) {
        this.dealInfoEntity = dealInfoEntity;

        // An adapter constructed with a null deal has an empty list, and this is where it gets
        // filled the first time.
        if (availablePayTypes.size() == 0) {
            setupAvailablePayTypes();
        }
        // With more than one deal entry, a WX selection is re-run through setDefaultPaytype, whose
        // multi-seller rules may move it to another method or raise an error.
        if (payType == PAY_TYPE_WX && dealInfoEntity != null &&
                dealInfoEntity.getDealList().size() > 1) {
            setDefaultPaytype();
        }

        // Covers a method that disappeared from the list, such as HDFK after the list was
        // replaced. Each call to setDefaultPaytype may show its toast or dialog again.
        if (!availablePayTypes.contains(payType)) {
            setDefaultPaytype();
        }
    }

    public DealInfoEntity getDealInfoEntity() {
        return dealInfoEntity;
    }

    public void setCurrentAddress(AddressEntity currentAddress) {
        this.currentAddress = currentAddress;
    }

    public void setUnionSwitch(boolean paymentUnion) {
        this.paymentUnion = paymentUnion;
    }

    public AddressEntity getCurrentAddress() {
        return currentAddress;
    }

    /**
     * Copies into the existing list instead of replacing the reference, so availablePayTypes keeps
     * its identity. payType is left as is, and getChildrenCount picks up the new size on the next
     * refresh.
     */
    public void setAvailablePayTypes(ArrayList<Integer> availablePayTypes) {
        this.availablePayTypes.clear();
        this.availablePayTypes.addAll(availablePayTypes);
    }

    /**
     * Order is: optional WX, then the platform's own method, then UNION_PAY, then HDFK when cash
     * on delivery is supported. Example: platform QQ, deal flag isSupportWXPay 1, config wx_pay 1
     * and COD on gives [WX, CFT, UNION_PAY, HDFK].
     */
    private void setupAvailablePayTypes() {
        availablePayTypes.clear();
        if (dealInfoEntity == null) {
            return;
        }
        // A missing "current_platform" value is treated as "QQ". Any other unrecognised value adds
        // neither WX nor a platform method, leaving only UNION_PAY and maybe HDFK.
        String currentPlatform = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("current_platform", "QQ");
        // WX needs both the deal's isSupportWXPay flag above zero and the app config flag. Either
        // one alone is not enough.
        boolean isSupportWXPay = isAppSupportWXPay();
        if ("QQ".equals(currentPlatform)) {
            if (dealInfoEntity != null && dealInfoEntity.isSupportWXPay > 0 && isSupportWXPay) {
                availablePayTypes.add(PAY_TYPE_WX);
            }
            availablePayTypes.add(PAY_TYPE_CFT);
        } else if ("JD".equals(currentPlatform)) {
            if (dealInfoEntity != null && dealInfoEntity.isSupportWXPay > 0 && isSupportWXPay) {
                availablePayTypes.add(PAY_TYPE_WX);
            }
            availablePayTypes.add(PAY_TYPE_JD);
        } else if ("WX".equals(currentPlatform)) {
            if (dealInfoEntity != null && dealInfoEntity.isSupportWXPay > 0 && isSupportWXPay) {
                availablePayTypes.add(PAY_TYPE_WX);
            }
        }
        // UNION_PAY is added for every platform, so once a deal is present the list is never empty
        // here.
        availablePayTypes.add(PAY_TYPE_UNION_PAY);
        // Cash on delivery goes last, so the payment group shows it as the last selectable row.
        if (isSupportCod) {
            availablePayTypes.add(PAY_TYPE_HDFK);
        }
    }

    /**
     * The first available method by priority WX, CFT, JD, HDFK, UNION_PAY becomes payType. Then
     * the list size decides the multi-seller handling; single-seller orders keep that default.
     * Example: [WX, UNION_PAY, HDFK] on a multi-seller order is not the forbidden trio, and WX is
     * replaced by HDFK.
     */
    public void setDefaultPaytype() {
        // Without a deal there is no seller information, so the first listed method is taken and
        // no multi-seller checks run.
        if (dealInfoEntity == null) {
            if (availablePayTypes.size() > 0) {
                payType = availablePayTypes.get(0);
            }
            return;
        }

        // 设置默认的支付方式
        if (availablePayTypes.contains(PAY_TYPE_WX)) {
            payType = PAY_TYPE_WX;
        } else if (availablePayTypes.contains(PAY_TYPE_CFT)) {
            payType = PAY_TYPE_CFT;
        } else if (availablePayTypes.contains(PAY_TYPE_JD)) {
            payType = PAY_TYPE_JD;
        } else if (availablePayTypes.contains(PAY_TYPE_HDFK)) {
            payType = PAY_TYPE_HDFK;
        } else if (availablePayTypes.contains(PAY_TYPE_UNION_PAY)) {
            payType = PAY_TYPE_UNION_PAY;
        }

        // The branches below are skipped by isFromOneShop when every entry has the same seller id.
        // The WX, JD and UNION_PAY family is what they avoid for multi-seller orders.
        if (availablePayTypes.size() == 0) {
            // 没有可用的支付方式
            showToastMessage("没有可用的支付方式，请尝试使用电脑进行购买");
            if (clickEventListener != null) {
                clickEventListener.onError();
            }
        } else if (availablePayTypes.size() == 1) {
            // With a single method and several sellers, a WX, JD or UNION_PAY method opens the
            // problem dialog. A lone CFT or HDFK passes silently.
            if (isFromOneShop()) {
                // 单一商铺的订单, 可以使用任意支付方式
            } else {
                // 通知弹出对话框, 支付方式选择错误
                if (availablePayTypes.get(0) == PAY_TYPE_WX) {
                    showProblemDialog(true, PAY_TYPE_WX);
                } else if (availablePayTypes.get(0) == PAY_TYPE_JD) {
                    showProblemDialog(true, PAY_TYPE_JD);
                } else if (availablePayTypes.get(0) == PAY_TYPE_UNION_PAY) {
                    showProblemDialog(true, PAY_TYPE_UNION_PAY);
                }
            }
        } else if (availablePayTypes.size() == 2) {
            if (isFromOneShop()) {
                // 单一商铺的订单, 可以使用任意支付方式
            } else { // 如果是多商铺订单
                // Two methods that both belong to the WX, JD and UNION_PAY family leave nothing
                // usable. Example: platform WX with WX support and no COD gives [WX, UNION_PAY],
                // which lands here.
                if ((availablePayTypes.contains(PAY_TYPE_JD) && availablePayTypes.contains(PAY_TYPE_WX))
                        || (availablePayTypes.contains(PAY_TYPE_JD) && availablePayTypes.contains(PAY_TYPE_UNION_PAY))
                        || (availablePayTypes.contains(PAY_TYPE_UNION_PAY) && availablePayTypes.contains(PAY_TYPE_WX))) {
                    // 通知用户并使用电脑购买
                    showToastMessage("没有可用的支付方式，请尝试使用电脑进行购买");
                    if (clickEventListener != null) {
                        clickEventListener.onError();
                    }
                } else {
                    // 如果之前选择的是微信支付, 京东支付或者银联在线, 则寻找其他可用的支付方式
                    if (payType == PAY_TYPE_WX || payType == PAY_TYPE_JD || payType == PAY_TYPE_UNION_PAY) {
                        // Takes the first method outside the family in list order. For two methods
                        // that means the CFT or HDFK member.
                        for (Integer payTypeValue : availablePayTypes) {
                            if (payTypeValue != PAY_TYPE_WX && payTypeValue != PAY_TYPE_JD && payTypeValue != PAY_TYPE_UNION_PAY) {
                                payType = payTypeValue;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (availablePayTypes.size() == 3) {
            if (isFromOneShop()) {
                // 单一商铺的订单, 可以使用任意支付方式
            } else { // 多家商铺订单
                // With three methods, only the exact trio JD, WX and UNION_PAY is rejected. Any
                // other mix contains a method that the loop below can switch to.
                if (availablePayTypes.contains(PAY_TYPE_JD) &&
                        availablePayTypes.contains(PAY_TYPE_WX) && availablePayTypes.contains(PAY_TYPE_UNION_PAY)) {
                    // 通知用户并使用电脑购买
                    showToastMessage("没有可用的支付方式，请尝试使用电脑进行购买");
                    if (clickEventListener != null) {
                        clickEventListener.onError();
                    }
                } else {
                    // 如果之前选择的是微信支付, 京东支付或者银联在线, 则寻找其他可用的支付方式
                    if (payType == PAY_TYPE_WX || payType == PAY_TYPE_JD || payType == PAY_TYPE_UNION_PAY) {
                        for (Integer payTypeValue : availablePayTypes) {
                            if (payTypeValue != PAY_TYPE_WX && payTypeValue != PAY_TYPE_JD && payTypeValue != PAY_TYPE_UNION_PAY) {
                                payType = payTypeValue;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Four or more methods always include at least one outside the family, because only
            // WX, JD and UNION_PAY belong to it. So the loop is left to find a replacement.
            if (isFromOneShop()) {
                // 单一商铺的订单, 可以使用任意支付方式
            } else {
                // 多家商铺订单
                // 如果之前选择的是微信支付, 京东支付或者银联在线, 则寻找其他可用的支付方式
                if (payType == PAY_TYPE_WX || payType == PAY_TYPE_JD || payType == PAY_TYPE_UNION_PAY) {
                    for (Integer integer : availablePayTypes) {
                        if (integer != PAY_TYPE_WX && integer != PAY_TYPE_JD && integer != PAY_TYPE_UNION_PAY) {
                            payType = integer;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every group uses the same header layout, so a single group view type is enough.
     */
    @Override
    public int getGroupType(int i) {
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    /**
     * Address group, one group per deal entry, and the payment group. Example: 3 entries gives 5
     * groups, numbered 0 to 4.
     */
    @Override
    public int getGroupCount() {
        return dealInfoEntity.getDealList().size() + 2;
    }

    /**
     * Group index i maps to deal entry i - 1 for 1 through the deal list size. It is throws when
     * dealInfoEntity is null, as do the other list methods here.
     */
    @Override
    public int getChildrenCount(int i) {
        if (i == 0) {
            return 1; // cell for address
        } else if (i <= dealInfoEntity.getDealList().size()) {
            // Must match the row list in getChildType: items, express, the optional coupon rows,
            // remark, price. Example: 2 items, JalvaDex coupons only → 2 + 2 + 1 + 0 + 0 + 1 = 6
            // rows.
            return ((dealInfoEntity.getDealList().get(i - 1)).getItemPromoteResult().size() + 2) // 1 for express, 1 for cell price
                    + (((dealInfoEntity.getDealList().get(i - 1)).getAvailableJalvaDexCoupon().size() > 0)? 1 : 0) // 1 for cash/other coupon
                    + (((dealInfoEntity.getDealList().get(i - 1)).getAvailableShopCoupon().size() > 0)? 1 : 0) // 1 for shop coupon
                    + (((dealInfoEntity.getDealList().get(i - 1)).getAvailablePromotions().size() > 0)? 1 : 0) // 1 for shop promotion
                    + 1 // 1 for remark
                    ;
        } else if (i == dealInfoEntity.getDealList().size() + 1) {
            // One row per payment method, plus the trailing CELL_DBJY row that getChildType
            // returns at index availablePayTypes.size().
            return availablePayTypes.size() + 1;
        } else if (i == dealInfoEntity.getDealList().size() + 2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the DealShopEntity for shop groups and null for the address and payment groups.
     */
    @Override
    public Object getGroup(int i) {
        if (i <= 0 || i > dealInfoEntity.getDealList().size()) {
            return null;
        } else {
            return dealInfoEntity.getDealList().get(i - 1);
        }
    }

    /**
     * Product rows come first, at indexes below the item count. The express row sits at the item
     * count, and the optional tail follows.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return CELL_ADDRESS;
        } else if (groupPosition <= dealInfoEntity.getDealList().size()) {
            DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
            if (childPosition < shopEntity.getItemPromoteResult().size()) {
                return CELL_PRODUCT;
            } else if (childPosition == shopEntity.getItemPromoteResult().size()) {
                return CELL_EXPRESS;
            } else if (childPosition >= shopEntity.getItemPromoteResult().size() + 1) {
                // The tail is built in the same order getChildrenCount counts it. Example: 2
                // items, shop coupons and promotions but no JalvaDex coupons → child 3 is
                // CELL_SHOP_COUPON, 4 is PROMOTION, 5 is REMARK and 6 is PRICE.
                ArrayList<Integer> cellTypes = new ArrayList<Integer>();
                if (shopEntity.getAvailableJalvaDexCoupon().size() > 0) {
                    cellTypes.add(CELL_CASH_COUPON);
                }
                if (shopEntity.getAvailableShopCoupon().size() > 0) {
                    cellTypes.add(CELL_SHOP_COUPON);
                }
                if (shopEntity.getAvailablePromotions().size() > 0) {
                    cellTypes.add(CELL_SHOP_PROMOTION);
                }
                cellTypes.add(CELL_REMARK);
                cellTypes.add(CELL_PRICE);

                int cellType = cellTypes.get(childPosition - shopEntity.getItemPromoteResult().size() - 1);
                return cellType;
            } else {
                return 0;
            }
        } else if (groupPosition == dealInfoEntity.getDealList().size() + 1) {
            // Example: with 3 methods, rows 0 to 2 are CELL_PAY_TYPE and row 3 is CELL_DBJY.
            if (childPosition == availablePayTypes.size()) {
                return CELL_DBJY;
            } else {
                return CELL_PAY_TYPE;
            }
        } else {
            return 0;
        }
    }

    /**
     * Must cover every CELL value, 0 to 11, that getChildType can return.
     */
    @Override
    public int getChildTypeCount() {
        return 12;
    }

    /**
     * Only product rows carry a data object, the DealItemEntity. Every other row returns null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return null;
        } else if (groupPosition <= dealInfoEntity.getDealList().size()) {
            if (childPosition < dealInfoEntity.getDealList().get(groupPosition - 1).getItemPromoteResult().size()) {
                return dealInfoEntity.getDealList().get(groupPosition - 1).getItemPromoteResult().get(childPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Example: group 2, child 5 gives 205. Ids stay unique only while no group has 100 or more
     * children.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * 100 + childPosition;
    }

    /**
     * Ids come from positions, so a row at the same position keeps its id across data changes even
     * if its content moved.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Shop groups show the shop name and a divider. The address and payment groups hide the name
     * block.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_confirm_order_shop, null);
        }
        // The do-nothing listener makes the header view consume its own taps, so they do not reach
        // the list's group click handling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing
            }
        });
        View shopLayout = view.findViewById(R.id.layout_shop_name);

        // Header views are recycled between groups, so each path sets visibility explicitly and
        // does not rely on the inflated state.
        if (i == 0 || i > dealInfoEntity.getDealList().size()) {
            if (i == dealInfoEntity.getDealList().size() + 2) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            shopLayout.setVisibility(View.GONE);
            return view;
        }

        // Restores the divider that a recycled header from another group may have hidden.
        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(i - 1);
        shopLayout.setVisibility(View.VISIBLE);
        TextView textViewShopName = (TextView) view.findViewById(R.id.text_shop_name);
        textViewShopName.setText(shopEntity.getShopName());
        return view;
    }

    /**
     * Inflates by row type only when there is no view to recycle. A reused convertView must
     * already have the layout for this type, which getChildType and getChildTypeCount guarantee.
     * Then the row is bound again every time.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (getChildType(groupPosition, childPosition)) {
                case CELL_ADDRESS:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_address, null);
                    break;
                case CELL_CASH_COUPON:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
                    break;
                case CELL_DBJY:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_dbjy, null);
                    break;
                case CELL_EXPRESS:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_express_info, null);
                    break;
                case CELL_GO_TO_PAY:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_pay, null);
                    break;
                case CELL_OTHER_COUPON:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
                    break;
                case CELL_PAY_TYPE:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_pay_type, null);
                    break;
                case CELL_PRICE:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_price, null);
                    break;
                case CELL_PRODUCT:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_item, null);
                    break;
                case CELL_REMARK:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_remark, null);
                    break;
                case CELL_SHOP_COUPON:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
                    break;
                case CELL_SHOP_PROMOTION:
                    convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
                    break;
            }
        }

        // Binding runs for new and recycled views alike, so each bind method must reset every
        // field it touches.
        switch (getChildType(groupPosition, childPosition)) {
            case CELL_ADDRESS:
                resetCellAddress(convertView);
                break;
            case CELL_CASH_COUPON:
                resetCellCoupon(convertView, groupPosition, COUPON_TYPE_JALVADEX);
                break;
            // The CELL_DBJY row has no data to bind and shows its layout as inflated.
            case CELL_DBJY:
                break;
            case CELL_EXPRESS:
                resetCellExpress(convertView, groupPosition);
                break;
            case CELL_OTHER_COUPON:
                resetCellCoupon(convertView, groupPosition, COUPON_TYPE_OTHER);
                break;
            case CELL_PAY_TYPE:
                resetCellPayType(convertView, childPosition);
                break;
            case CELL_PRICE:
                resetCellPrice(convertView, groupPosition);
                break;
            case CELL_PRODUCT:
                resetCellProduct(convertView, groupPosition, childPosition);
                break;
            case CELL_REMARK:
                resetCellRemark(convertView, groupPosition);
                break;
            case CELL_SHOP_COUPON:
                resetCellCoupon(convertView, groupPosition, COUPON_TYPE_SHOP);
                break;
            case CELL_SHOP_PROMOTION:
                resetCellCoupon(convertView, groupPosition, COUPON_TYPE_PROMOTION);
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    /**
     * With an address the placeholder text is hidden and the three receiver fields are filled.
     * Without one, only the placeholder is made visible.
     */
    private void resetCellAddress(View cell) {
        if (currentAddress != null) {
            Log.d("Address-->Set", currentAddress.name);
            cell.findViewById(R.id.textView).setVisibility(View.GONE);
            TextView tvName = (TextView) cell.findViewById(R.id.receiver_name);
            tvName.setText(currentAddress.name);

            TextView tvPhone = (TextView) cell.findViewById(R.id.receiver_phone);
            tvPhone.setText(currentAddress.mobile);

            TextView tvAddress = (TextView) cell.findViewById(R.id.receiver_address);
            tvAddress.setText(currentAddress.address);
        } else {
            cell.findViewById(R.id.textView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one item of the shop at groupIndex - 1, with childIndex indexing its item list
     * directly.
     */
    private void resetCellProduct(View cell, final int groupIndex, final int childIndex) {
        final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupIndex - 1);
        DealItemEntity itemEntity = shopEntity.getItemPromoteResult().get(childIndex);

        ImageView imageView = (ImageView) cell.findViewById(R.id.item_image);
        mFetcher.loadImage(itemEntity.getMainLogo(), imageView);

        TextView textViewTitle = (TextView) cell.findViewById(R.id.item_title);
        textViewTitle.setText(itemEntity.getItemName());

        TextView textViewCount = (TextView) cell.findViewById(R.id.item_count);
        // Concatenating with "" calls the CharSequence overload; setText(int) would treat the
        // count as a string resource id.
        textViewCount.setText(itemEntity.getNum() + "");

        TextView textViewAttr = (TextView) cell.findViewById(R.id.item_attr);
        // Each "|" in the attribute string becomes a line break, so every attribute shows on its
        // own line. A null attribute string would throw here.
        textViewAttr.setText(itemEntity.getAttr().replace("|", "\n"));

        TextView textViewPrice = (TextView) cell.findViewById(R.id.item_price);
        Integer price = itemEntity.getPrice();
        textViewPrice.setText(FormatConversionTool.jalvadexPriceFormat(price));
    }

    /**
     * A shop with an error, or an HDFK payment, gets a non-clickable row. Otherwise the row opens
     * the shipping picker when the shop has options.
     */
    private void resetCellExpress(View cell, int groupIndex) {
        final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupIndex - 1);

        TextView textView = (TextView) cell.findViewById(R.id.text_express);

        if (shopEntity.getErrType() > 0) {
            cell.setClickable(false);
        }

        // With cash on delivery a fixed label replaces the shipping choice, and the strike-through
        // is cleared because the paint belongs to a recycled view.
        if (payType == PAY_TYPE_HDFK) {
            textView.getPaint().setStrikeThruText(false);
            textView.setText("货到付款");
            cell.setClickable(false);
        } else {
            // A listener is attached only when there are options to choose from. For other shops
            // the row is just made non-clickable.
            if (shopEntity.getErrType() <= 0 && shopEntity.getShipCalcInfos() != null && shopEntity.getShipCalcInfos().size() > 0) {
                cell.setClickable(true);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChooseShipTypeActivity(shopEntity);
                    }
                });
            } else {
                cell.setClickable(false);
            }

            // A null selection shows the fixed free-shipping label, not the first option's name.
            if (shopEntity.selectedShip == null) {
                textView.setText("免运费");
            } else {
                textView.setText(shopEntity.selectedShip.name);
            }

            // For a free-ship shop, a chosen option with a positive mailFee is struck through. Any
            // other case clears the flag so recycled rows do not keep it.
            if (shopEntity.isFreeShip()) {
                if (shopEntity.selectedShip != null && shopEntity.selectedShip.mailFee > 0) {
                    textView.getPaint().setStrikeThruText(true);
                } else {
                    textView.getPaint().setStrikeThruText(false);
                }
            } else {
                textView.getPaint().setStrikeThruText(false);
            }
        }
    }

    /**
     * Binds the shop's remark and keeps it in sync as the user types. It is disabled for shops
     * with an error.
     */
    private void resetCellRemark(View cell, int groupIndex) {
        final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupIndex - 1);
        final EditText editText = (EditText) cell.findViewById(R.id.editText);
        // Recycled rows still carry the watcher of the shop they showed before. Without removing
        // it, the setText below would write this shop's remark into that other shop.
        if (editText.getTag(R.id.editText) instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.editText));
        }
        editText.setText(shopEntity.remark);
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                shopEntity.remark = editable.toString();
            }
        };
        // The watcher is stored in the view's tag under R.id.editText, so the next bind of this
        // recycled view can find and remove it.
        editText.addTextChangedListener(remarkWatcher);
        editText.setTag(R.id.editText, remarkWatcher);
        // Losing focus sends a click-tracking event with a fixed ptag. It fires on every focus
        // loss, whether or not the text changed.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {

                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.42.3");
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });

        if (shopEntity.getErrType() > 0) {
            editText.setEnabled(false);
        } else {
            editText.setEnabled(true);
        }
    }

    /**
     * Shows the shop's tradeFee as the total and, for shops with an error, the error message.
     */
    private void resetCellPrice(View cell, int groupIndex) {
        DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupIndex - 1);

        TextView textViewShopTotalPrice = (TextView) cell.findViewById(R.id.shop_total_price);
        TextView errMsg = (TextView) cell.findViewById(R.id.text_err_msg);

        // The message is cleared for shops without an error so a recycled row shows no stale text.
        if (shopEntity.getErrType() > 0) {
            errMsg.setText(shopEntity.getErrMsg());
        } else {
            errMsg.setText("");
        }

        textViewShopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(shopEntity.tradeFee));
    }

    /**
     * One layout serves four coupon kinds. couponType picks the caption, the description source
     * and the picker opened on tap.
     */
    private void resetCellCoupon(View cell, int groupIndex, final int couponType) {
        final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupIndex - 1);

        TextView couponName = (TextView) cell.findViewById(R.id.text_name);
        TextView couponDesc = (TextView) cell.findViewById(R.id.text_content);

        // Taps are ignored while the shop has an error, so no picker opens for it.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopEntity.getErrType() <= 0) {
                    startChooseCouponActivity(shopEntity, couponType);
                }
            }
        });
        // Shown when nothing is selected. The promotion branch swaps in its own label for "no
        // promotion".
        String desc = "不使用优惠券";
        // The JalvaDex row shows either slot, because childSelected stores a JalvaDex pick as either a
        // cash coupon or an other coupon, never both.
        if (couponType == COUPON_TYPE_JALVADEX) {
            couponName.setText("代金券/红包：");
            if (shopEntity.selectedCashCoupon != null) {
                desc = shopEntity.selectedCashCoupon.favorDesc;
            } else if (shopEntity.selectedOtherCoupon != null) {
                desc = shopEntity.selectedOtherCoupon.favorDesc;
            }
        } else if (couponType == COUPON_TYPE_SHOP) {
            couponName.setText("店铺优惠券：");
            if (shopEntity.selectedShopCoupon != null) {
                desc = shopEntity.selectedShopCoupon.favorDesc;
            }
        } else if (couponType == COUPON_TYPE_OTHER) {
            couponName.setText("红包：");
            if (shopEntity.selectedOtherCoupon != null) {
                desc = shopEntity.selectedOtherCoupon.favorDesc;
            }
        } else if (couponType == COUPON_TYPE_PROMOTION) {
            couponName.setText("促销活动：");
            desc = "不参加促销活动";
            if (shopEntity.selectedPromotion != null) {
                desc = shopEntity.selectedPromotion.favorDesc;
            }
        }
        couponDesc.setText(desc);
    }

    /**
     * childPosition indexes availablePayTypes, so rows follow list order. Each branch sets the
     * radio image from payType and installs a listener for that method.
     */
    private void resetCellPayType(View cell, final int childPosition) {
        TextView payTypeText = (TextView) cell.findViewById(R.id.pay_type);
        ImageView imageView = (ImageView) cell.findViewById(R.id.img_pay_type_select);
        ImageView imageViewIcon = (ImageView) cell.findViewById(R.id.imageView1);
        TextView tv_union_pay_rebate = (TextView) cell.findViewById(R.id.tv_union_pay_rebate);

        // Unboxes the Integer, so the comparisons below compare values, not references.
        int payTypeCell = availablePayTypes.get(childPosition);
        if (payTypeCell == PAY_TYPE_CFT) {
            tv_union_pay_rebate.setVisibility(View.GONE);
            imageViewIcon.setImageResource(R.drawable.img_caifutong);
            if (payType == PAY_TYPE_CFT) {
                imageView.setImageResource(R.drawable.radio_selected);
            } else {
                imageView.setImageResource(R.drawable.radio_unselected);
            }
            payTypeText.setText("财付通支付");
            // A tap on the row that is already selected does nothing. Otherwise it logs a tracking
            // event, updates payType and notifies the host; the radio images change only when the
            // rows are bound again.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != PAY_TYPE_CFT) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.4");
                        pvClick.setClickParams("type=财付通支付");
                        PVClickAgent.onEvent(pvClick);

                        payType = PAY_TYPE_CFT;
                        if (clickEventListener != null) {
                            clickEventListener.onChangePayType(payType);
                        }
                    }
                }
            });
        } else if (payTypeCell == PAY_TYPE_JD) {
            if (payType == PAY_TYPE_JD) {
                imageView.setImageResource(R.drawable.radio_selected);
            } else {
                imageView.setImageResource(R.drawable.radio_unselected);
            }

            tv_union_pay_rebate.setVisibility(View.GONE);
            imageViewIcon.setImageResource(R.drawable.img_jdpay);
            payTypeText.setText("京东收银台");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != PAY_TYPE_JD) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.4");
                        pvClick.setClickParams("type=京东收银台");
                        PVClickAgent.onEvent(pvClick);

                        payType = PAY_TYPE_JD;
                        if (clickEventListener != null) {
                            clickEventListener.onChangePayType(payType);
                        }
                    }
                }
            });
        } else if (payTypeCell == PAY_TYPE_WX) {
            if (payType == PAY_TYPE_WX) {
                imageView.setImageResource(R.drawable.radio_selected);
            } else {
                imageView.setImageResource(R.drawable.radio_unselected);
            }

            tv_union_pay_rebate.setVisibility(View.GONE);
            imageViewIcon.setImageResource(R.drawable.img_weixin);
            payTypeText.setText("微信支付");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != PAY_TYPE_WX) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.4");
                        pvClick.setClickParams("type=微信支付");
                        PVClickAgent.onEvent(pvClick);

                        payType = PAY_TYPE_WX;
                        if (clickEventListener != null) {
                            clickEventListener.onChangePayType(payType);
                        }
                    }
                }
            });
        } else if (payTypeCell == PAY_TYPE_HDFK) {
            if (payType == PAY_TYPE_HDFK) {
                imageView.setImageResource(R.drawable.radio_selected);
            } else {
                imageView.setImageResource(R.drawable.radio_unselected);
            }

            tv_union_pay_rebate.setVisibility(View.GONE);
            imageViewIcon.setImageResource(R.drawable.img_huo_dao_fu_kuan);
            payTypeText.setText("货到付款");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != PAY_TYPE_HDFK) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.4");
                        pvClick.setClickParams("type=货到付款");
                        PVClickAgent.onEvent(pvClick);

                        payType = PAY_TYPE_HDFK;
                        if (clickEventListener != null) {
                            clickEventListener.onChangePayType(payType);
                        }
                    }
                }
            });
        } else if (payTypeCell == PAY_TYPE_UNION_PAY) {
            if (payType == PAY_TYPE_UNION_PAY) {
                imageView.setImageResource(R.drawable.radio_selected);
            } else {
                imageView.setImageResource(R.drawable.radio_unselected);
            }
            imageViewIcon.setImageResource(R.drawable.img_union_pay);
            // The rebate label is shown only for UNION_PAY with paymentUnion on. Every other
            // branch hides it because the view may be recycled.
            if (paymentUnion) {
                tv_union_pay_rebate.setVisibility(View.VISIBLE);
            } else {
                tv_union_pay_rebate.setVisibility(View.GONE);
            }

            payTypeText.setText("银联在线支付");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != PAY_TYPE_UNION_PAY) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.42.4");
                        pvClick.setClickParams("type=银联支付");
                        PVClickAgent.onEvent(pvClick);

                        payType = PAY_TYPE_UNION_PAY;
                        if (clickEventListener != null) {
                            clickEventListener.onChangePayType(payType);
                        }
                    }
                }
            });
        }
    }

    /**
     * True when the deal is null, has at most one entry, or every entry has the same seller id.
     * Example: sellers 10, 10, 12 returns false when it reaches the third entry.
     */
    private boolean isFromOneShop() {
        if (dealInfoEntity == null) {
            return true;
        }

        if (dealInfoEntity.getDealList().size() <= 1) {
            return true;
        }

        // -1 marks "no seller seen yet". The first entry records its id, and each later entry is
        // compared against it.
        long lastShopId = -1;
        for (int i = 0; i < dealInfoEntity.getDealList().size(); i++) {
            DealShopEntity entity = dealInfoEntity.getDealList().get(i);
            if (lastShopId != -1) {
                if (lastShopId != entity.getSellerUin()) {
                    return false;
                }
            } else {
                lastShopId = entity.getSellerUin();
            }
        }

        return true;
    }

    /**
     * Explains that the given method cannot pay for an order spanning several shops. The back key
     * and the cancel button both report to onBackKeyPressed.
     */
    private void showProblemDialog(boolean only1Type, int payType) {
        String problem_text;
        switch (payType) {
            case PAY_TYPE_WX:
                problem_text = "微信支付暂时不支持\n多家店铺订单";
                break;
            case PAY_TYPE_JD:
                problem_text = "京东收银台支付暂时不支持\n多家店铺订单";
                break;
            case PAY_TYPE_UNION_PAY: {
                problem_text = "银联支付暂时不支持\n多家店铺订单";
                break;
            }
            default:
                problem_text = "暂时不支持\n多家店铺订单";
        }

        // Passing null as the second button label leaves the dialog with no alternative-method
        // button when only one method exists.
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context, problem_text,
                only1Type ? null : "其他支付方式", "返回购物车", false);
        // The back-key hook is installed only in single-method mode, where the user has no other
        // method to pick.
        if (only1Type) {
            dialog.setBackPressedListener(new ConfirmDeleteDialog.BackPressedListener() {
                @Override
                public void onBackPressed() {
                    if (clickEventListener != null) {
                        clickEventListener.onBackKeyPressed();
                    }
                }
            });
        }
        // The cancel button returns to the cart through the host in both modes.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEventListener != null) {
                    clickEventListener.onBackKeyPressed();
                }
            }
        });
        dialog.show();
    }

    /**
     * Receives the picker's answer and applies it to currentShop according to dialogType. It
     * depends on a start method having set both fields before the dialog was shown.
     */
    @Override
    public void childSelected(CommonRadioButtonDialog dialog, BaseListDialogEntity entity, int select) {
        Log.d("Index", "select = " + select);
        // The shipping list has no "none" entry, so select indexes getShipCalcInfos directly.
        if (dialogType == CELL_EXPRESS) {
            // A tracking event records the chosen option's mailType.
            currentShop.selectedShip = currentShop.getShipCalcInfos().get(select);

            PVClick pvClick = new PVClick();
            pvClick.setPtag("20381.42.2");
            pvClick.setClickParams("type=" + currentShop.selectedShip.mailType);
            PVClickAgent.onEvent(pvClick);
        } else if (dialogType == COUPON_TYPE_JALVADEX) {
            // "None" clears both slots, because the JalvaDex row can show either one.
            if (select == 0) {
                currentShop.selectedCashCoupon = null;
                currentShop.selectedOtherCoupon = null;
            } else {
                // 这里需要区分代金券和红包
                CouponEntity curCouponEntity = currentShop.getAvailableJalvaDexCoupon().get(select - 1);
                // A coupon of type 109 fills selectedOtherCoupon and clears the cash slot. Any
                // other type does the reverse, so at most one of the two slots is ever set.
                if (curCouponEntity.type == 109) {
                    currentShop.selectedOtherCoupon = curCouponEntity;
                    currentShop.selectedCashCoupon = null;
                } else {
                    currentShop.selectedCashCoupon = curCouponEntity;
                    currentShop.selectedOtherCoupon = null;
                }
            }
        } else if (dialogType == COUPON_TYPE_SHOP) {
            if (select == 0) {
                currentShop.selectedShopCoupon = null;
            } else {
                currentShop.selectedShopCoupon = currentShop.getAvailableShopCoupon().get(select - 1);
            }
        } else if (dialogType == COUPON_TYPE_OTHER) {
            if (select == 0) {
                currentShop.selectedOtherCoupon = null;
            } else {
                currentShop.selectedOtherCoupon = currentShop.getAvailableOtherCoupon().get(select - 1);
            }
        } else if (dialogType == COUPON_TYPE_PROMOTION) {
            if (select == 0) {
                currentShop.selectedPromotion = null;
            } else {
                currentShop.selectedPromotion = currentShop.getAvailablePromotions().get(select - 1);
            }
        }

        // Fires after every branch, including a shipping change, so the host can recompute prices
        // and refresh.
        if (clickEventListener != null) {
            clickEventListener.onChangePromote();
        }
    }

    /**
     * Builds a radio dialog of shipping option names and preselects the current one. The shop is
     * remembered for childSelected.
     */
    private void startChooseShipTypeActivity(DealShopEntity shopEntity) {
        dialogType = CELL_EXPRESS;
        currentShop = shopEntity;

        // The preselection starts at 0. When selectedShip is null, option 0 is preselected even
        // though the row shows the free-shipping label.
        int select = 0;
        // Set Select
        int size = shopEntity.getShipCalcInfos().size();
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = shopEntity.getShipCalcInfos().get(i).name;
            if (shopEntity.selectedShip == null) {
                select = 0;
            } else {
                // Matched by mailType. If several options share it, the last match wins. Example:
                // mailTypes A, B, C with B selected gives select 1.
                if (shopEntity.getShipCalcInfos().get(i).mailType == shopEntity.selectedShip.mailType) {
                    select = i;
                }
            }
        }

        List<BaseListDialogEntity> listDialogEntities = new ArrayList<BaseListDialogEntity>();

        for (String value: values) {
            BaseListDialogEntity listDialogEntity = new BaseListDialogEntity() ;
            listDialogEntity.description=value;
            listDialogEntities.add(listDialogEntity);
        }

        // The adapter itself is the listener, so the answer arrives in childSelected.
        CommonRadioButtonDialog dialog=new CommonRadioButtonDialog(context,listDialogEntities,this,select);

        dialog.show();
    }

    /**
     * Opens the picker for one coupon kind. Entry 0 always means "none", and the coupons follow at
     * index + 1.
     */
    private void startChooseCouponActivity(DealShopEntity shopEntity, int type) {
        dialogType = type;
        currentShop = shopEntity;

        List<CouponEntity> couponEntities = null;
        CouponEntity currentCoupon = null;
        if (type == COUPON_TYPE_JALVADEX) {
            couponEntities = shopEntity.getAvailableJalvaDexCoupon();
            currentCoupon = shopEntity.selectedCashCoupon;
            // The JalvaDex list feeds both slots, so either one can be the current choice.
            if (currentCoupon == null) {
                currentCoupon = shopEntity.selectedOtherCoupon;
            }
        } else if (type == COUPON_TYPE_SHOP) {
            couponEntities = shopEntity.getAvailableShopCoupon();
            currentCoupon = shopEntity.selectedShopCoupon;
        } else if (type == COUPON_TYPE_OTHER) {
            couponEntities = shopEntity.getAvailableOtherCoupon();
            currentCoupon = shopEntity.selectedOtherCoupon;
        } else if (type == COUPON_TYPE_PROMOTION) {
            couponEntities = shopEntity.getAvailablePromotions();
            currentCoupon = shopEntity.selectedPromotion;
        }

        // An unknown type leaves couponEntities null and opens no dialog, though dialogType and
        // currentShop have already been updated.
        if (couponEntities != null) {
            int select = 0;
            // Set Select
            int size = couponEntities.size();
            // One more slot than there are coupons, for the "none" entry at index 0. The -1 offset
            // in childSelected relies on this.
            String[] values = new String[size + 1];

            values[0] = "不使用优惠券";
            if (type == COUPON_TYPE_PROMOTION) {
                values[0] = "不参加促销活动";
            }
            for (int i = 0; i < size; i++) {
                values[i + 1] = couponEntities.get(i).favorDesc;
                // Matched by favorId. Example: favorIds 7 and 9 with 9 selected gives select 2.
                // With no match, "none" stays preselected.
                if (currentCoupon != null && couponEntities.get(i).favorId == currentCoupon.favorId) {
                    select = i + 1;
                }
            }
            List<BaseListDialogEntity> listDialogEntities = new ArrayList<BaseListDialogEntity>();

            for (String value: values) {
                BaseListDialogEntity listDialogEntity = new BaseListDialogEntity() ;
                listDialogEntity.description=value;
                listDialogEntities.add(listDialogEntity);
            }

            CommonRadioButtonDialog dialog=new CommonRadioButtonDialog(context,listDialogEntities,this,select);

            dialog.show();
        }
    }

    /**
     * Reads the "wx_pay" integer from the "CONFIG_INFO" preferences through the application
     * instance. Only the value 1 enables WX, and a missing key counts as 0.
     */
    private boolean isAppSupportWXPay() {
        SharedPreferences option = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE);
        int wx_pay = option.getInt("wx_pay", 0);
        if (wx_pay == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Host callbacks. onBackKeyPressed comes from the problem dialog, onChangePromote from any
     * picker choice, onChangePayType from a tap on a different method, and onError when no usable
     * method is left.
     */
    public interface ClickEventListener {
        void onBackKeyPressed();
        void onChangePromote();
        void onChangePayType(int payType);
        void onError();
    }

    /**
     * Shows a short toast using the adapter's context.
     */
    public void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

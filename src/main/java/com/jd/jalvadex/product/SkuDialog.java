/*
 * Shows a bottom-sheet product variant picker. The user chooses one value per attribute and,
 * optionally, a quantity, and the choice is reported through OnConfirmListener. Callers set all
 * fields through the setters or a static showDialog before the first show(), because onCreate
 * reads them only once. onCreate turns each stock record's "key:value|key:value" attribute string
 * into two maps. One lists each attribute's values for building button rows; the other finds a
 * record from its joined values. Each value click toggles that button, then updateButton greys out
 * combinations that are missing or have no stock, and updateSelectedSkuProduct looks up the
 * matching record to refresh price, stock, image, summary text and quantity limits.
 */
package com.jd.jalvadex.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.entity.ItemStockBo;
import com.jd.jalvadex.view.ISkuSelect;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.SkuButton;
import com.jd.jalvadex.view.SkuButtonGroup;
import com.thirdpart.flowlayout.FlowLayout;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builds every view in onCreate from state set before the first show(), then updates that state as
 * the user clicks.
 */
public class SkuDialog extends Dialog {

    private RoundCornerImageView img_product_sku;
    private ImageFetcher mImageFetcher;
    /**
     * Fallback image URL, shown when nothing is matched or the matched record has no colour
     * picture.
     */
    private String defaultPicture;
    /**
     * Price shown when no record matches the current selection; in onCreate a preselected record's
     * price replaces it.
     */
    private long defaultPrice;
    /**
     * Stock shown when nothing matches; it also caps the quantity while no record is selected.
     */
    private int defaultStockCount;
    private ImageButton ib_close;
    private TextView tv_sku_price;
    private TextView tv_sku_stock;
    private TextView tv_buy_limit;
    private TextView tv_selected_sku;
    private LinearLayout ll_sku_scroll_content;
    private LinearLayout ll_buttons;
    private Button btn_confirm;
    //加入购物车
    private Button btn_add_to_shopping_cart;
    //立即购买
    private Button btn_buy_now;
    /**
     * 0 makes onStart show the confirm button; any other value hides it.
     */
    private int buttonType;
    /**
     * Upper bound on quantity when positive; 0 or less means no limit beyond stock.
     */
    private int buyLimit;
    /**
     * Only the value 2 is checked, and only when default stock is 0: the add button then refuses
     * to increase the quantity.
     */
    private int isNotSoldComdy;
    private List<ItemStockBo> itemStockBos;
    /**
     * When false, onCreate skips the quantity stepper and updateSelectedSkuProduct restyles the
     * confirm button instead.
     */
    private boolean isShowBuyCountArea = true;
    /**
     * Starts at 1. updateBuyCountUI can clamp it to 0 when the available maximum is 0, which is
     * why the action buttons reject 0.
     */
    private int buyCount = 1;
    ImageButton btn_item_count_subtract;
    ImageButton btn_item_count_add;
    private EditText et_buy_count;
    /**
     * Record matching every selected attribute value, or null. The second showDialog may preset it
     * before onCreate, and then it seeds the initial selection and default price and stock.
     */
    private ItemStockBo selectedSkuProduct;
    private OnConfirmListener onConfirmListener;
    /**
     * Reports the current summary text through onHide when the dialog is cancelled by the close
     * button, a back press or an outside touch.
     */
    private DialogInterface.OnCancelListener onCancelListener = new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (onConfirmListener != null) {
                onConfirmListener.onHide(tv_selected_sku.getText()
                        .toString());
            }
        }
    };

    // <attr,values>
    private Map<String, Set<String>> skus = new LinkedHashMap<String, Set<String>>();
    // <Product_attr_str,ItemStockBo>
    private Map<String, ItemStockBo> skuProducts = new HashMap<String, ItemStockBo>();
    /**
     * One group per attribute, added in the same order as the skus keys, so index i here matches
     * the i-th attribute.
     */
    private List<SkuButtonGroup> skuButtonGroups = new ArrayList<SkuButtonGroup>();
    /**
     * URL currently loaded into the image view, compared before loading so the same picture is not
     * fetched again on each click.
     */
    private String currentSKUImageURL;

    /**
     * theme is the dialog style resource.
     */
    public SkuDialog(Context context, int theme) {
        super(context, theme);
    }

    public SkuDialog(Context context) {

        // Uses the module's own bottom-sheet style.
        this(context, R.style.SkuDialogStyle);
    }

    /**
     * Runs on the first show(). It wires the buttons, parses the records, builds the attribute
     * rows and optional stepper, and then shows the initial price, stock and image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sku);
        setOnCancelListener(onCancelListener);
        // Image loader for the product picture, backed by a disk cache named after the app
        // package.
        mImageFetcher = new ImageFetcher(getContext(), 120);
        mImageFetcher.setImageCache(new ImageCache(getContext(), "com.jd.jalvadex"));

        img_product_sku = (RoundCornerImageView) findViewById(R.id.img_product_sku);
        ll_sku_scroll_content = (LinearLayout) findViewById(R.id.ll_sku_scroll_content);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        tv_sku_price = (TextView) findViewById(R.id.tv_sku_price);
        tv_sku_stock = (TextView) findViewById(R.id.tv_sku_stock);
        tv_buy_limit = (TextView) findViewById(R.id.tv_buy_limit);
        tv_selected_sku = (TextView) findViewById(R.id.tv_selected_sku);
        ll_buttons = (LinearLayout) findViewById(R.id.ll_buttons);
        btn_add_to_shopping_cart = (Button) findViewById(R.id.btn_add_to_shopping_cart);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // The confirm, add-to-cart and buy-now handlers share one pattern: with a listener set,
        // require a matched record and a non-zero quantity, else show a toast and stay open. With
        // no listener set, the click just cancels the dialog.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    if (selectedSkuProduct == null) {
                        // getTip names the attributes that still lack a selection, so the toast
                        // reads like "请您选择Size".
                        Toast.makeText(getContext(), "请您选择" + getTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (buyCount == 0) {
                        Toast.makeText(getContext(), "购买数量不能为0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The matched record and the quantity go to the listener before the dialog
                    // closes.
                    onConfirmListener.onConfirm(selectedSkuProduct, buyCount);
                    onConfirmListener.onHide(tv_selected_sku.getText()
                            .toString());
                }
                cancel();
            }
        });
        btn_add_to_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    if (selectedSkuProduct == null) {
                        Toast.makeText(getContext(), "请您选择" + getTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (buyCount == 0) {
                        Toast.makeText(getContext(), "购买数量不能为0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onConfirmListener.onShoppingCart(selectedSkuProduct, buyCount);
                    onConfirmListener.onHide(tv_selected_sku.getText()
                            .toString());
                }
                cancel();
            }
        });
        btn_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onConfirmListener != null) {
                    if (selectedSkuProduct == null) {
                        Toast.makeText(getContext(), "请您选择" + getTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (buyCount == 0) {
                        Toast.makeText(getContext(), "购买数量不能为0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onConfirmListener.onBuyNow(selectedSkuProduct, buyCount);
                    onConfirmListener.onHide(tv_selected_sku.getText()
                            .toString());
                }
                cancel();
            }
        });
        // generateSkus must fill skus and skuProducts before generateSkuView reads them. The
        // stepper is added afterwards, so it sits below the attribute rows in the same scroll
        // container.
        generateSkus(itemStockBos);
        generateSkuView();
        // For example, buyLimit 3 shows "(限购3件)"; a zero or negative limit hides the label.
        if (buyLimit > 0) {
            tv_buy_limit.setVisibility(View.VISIBLE);
            tv_buy_limit.setText("(限购" + buyLimit + "件)");
        } else {
            tv_buy_limit.setVisibility(View.GONE);
            tv_buy_limit.setText("");
        }
        if (isShowBuyCountArea) {
            generateCountView();
        }
        // A preselected record overrides the caller-supplied defaults; its picture is used only
        // when non-empty.
        if (selectedSkuProduct != null) {
            defaultStockCount = selectedSkuProduct.stockCount;
            defaultPrice = selectedSkuProduct.resultPrice;
            if (!TextUtils.isEmpty(selectedSkuProduct.colorPicUrl))
                defaultPicture = selectedSkuProduct.colorPicUrl;
        }
        if (!TextUtils.isEmpty(defaultPicture)) {
            mImageFetcher.loadImage(defaultPicture, img_product_sku);
            currentSKUImageURL = defaultPicture;
        }

        // Initial price and stock come from the defaults, or from the preselected record when
        // there is one.
        tv_sku_price.setText(FormatConversionTool.jalvadexPriceFormat(defaultPrice));
        tv_sku_stock.setText("库存" + defaultStockCount + "件");
    }

    @Override
    protected void onStart() {

        super.onStart();
        // onStart runs on each show, so buttonType is re-read whenever the dialog reappears.
        if (buttonType == 0) {
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.GONE);
        }
    }

    public void setItemStockBos(List<ItemStockBo> itemStockBos) {

        this.itemStockBos = itemStockBos;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {

        this.onConfirmListener = onConfirmListener;
    }

    public void setIsShowBuyCountArea(boolean isShowBuyCountArea) {

        this.isShowBuyCountArea = isShowBuyCountArea;
    }

    public void setDefaultPicture(String defaultPicture) {

        this.defaultPicture = defaultPicture;
    }

    public void setDefaultPrice(long defaultPrice) {

        this.defaultPrice = defaultPrice;
    }

    public void setDefaultStockCount(int defaultStockCount) {

        this.defaultStockCount = defaultStockCount;
    }

    public void setButtonType(int buttonType) {

        this.buttonType = buttonType;
    }

    public void setBuyLimit(int buyLimit) {

        this.buyLimit = buyLimit;
    }

    public void setIsNotSoldComdy(int isNotSoldComdy) {

        this.isNotSoldComdy = isNotSoldComdy;
    }

    /**
     * Fills skus and skuProducts from the records; a null list leaves both empty. For
     * "Color:Red|Size:XL" the skus map gains Color→{Red} and Size→{XL}, and the record is stored
     * under "Red-XL-". Pieces without a colon are skipped. If two records produce the same key,
     * the later one replaces the earlier.
     */
    private void generateSkus(List<ItemStockBo> itemStockBo) {

        if (itemStockBo != null) {
            for (int i = 0; i < itemStockBo.size(); i++) {
                ItemStockBo stockBo = itemStockBo.get(i);
                // The pipe is escaped because String.split takes a regular expression.
                String[] attrs = stockBo.stockAttr.split("\\|");
                StringBuffer productKey = new StringBuffer();
                for (String attr : attrs) {
                    String attrPair[] = attr.split(":");
                    // Only the first two colon-separated parts are used; any further parts are
                    // ignored.
                    if (attrPair.length >= 2) {
                        String attrKey = attrPair[0];
                        String attrValue = attrPair[1];
                        productKey.append(attrValue).append("-");
                        if (!skus.containsKey(attrKey)) {
                            Set<String> values = new LinkedHashSet<String>();
                            values.add(attrValue);
                            skus.put(attrKey, values);
                        } else {
                            Set<String> values = skus.get(attrKey);
                            values.add(attrValue);
                        }
                    }
                }
                // The key is the record's values in its own stockAttr order, so lookups only match
                // when records list attributes in the same order as the skus map.
                skuProducts.put(productKey.toString(), stockBo);
            }
        }
    }

    /**
     * Builds one labelled row of toggle buttons per attribute inside a new padded vertical layout.
     * Each row's buttons form one SkuButtonGroup. If a record is preselected, the buttons for its
     * values start selected.
     */
    private void generateSkuView() {

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int dp25 = DisplayTool.dp2px(getContext(), 25);
        layout.setPadding(dp25, 0, dp25, dp25);

        // With no attributes, nothing is added and the selected-SKU text keeps its layout value.
        if (skus.size() == 0)
            return;
        if (layout.getChildCount() > 0) {
            return;
        } else {
            StringBuffer layoutTitle = new StringBuffer("请选择 ");
            layout.removeAllViews();

            // Parses the preselected record into attribute→value pairs. Here only pieces with
            // exactly two parts count, which is stricter than generateSkus.
            HashMap<String, String> selectedSKU = null;
            if (selectedSkuProduct != null) {
                selectedSKU = new HashMap<String, String>();
                String[] selectedSkuStrArr = selectedSkuProduct.stockAttr.split("\\|");
                for (String skuStr : selectedSkuStrArr) {
                    String[] strArr = skuStr.split(":");
                    if (strArr.length == 2) {
                        selectedSKU.put(strArr[0], strArr[1]);
                    }
                }
            }

            for (String key : skus.keySet()) {
                View skuView = View.inflate(getContext(), R.layout.view_sku, null);
                TextView skuNameView = (TextView) skuView.findViewById(R.id.text_sku_name);
                skuNameView.setText("请选择" + key + "：");
                layoutTitle.append(key).append(" ");
                Set<String> values = skus.get(key);

                String selectedValue = "";
                if (selectedSKU != null) {
                    // selectedValue becomes null when the preselected record lacks this attribute;
                    // the null check below covers that.
                    selectedValue = selectedSKU.get(key);
                }
                FlowLayout skuValueLayout = (FlowLayout) skuView.findViewById(R.id.layout_sku_line);
                SkuButtonGroup buttonGroup = new SkuButtonGroup();
                for (String value : values) {
                    ISkuSelect button = new SkuButton(getContext(), R.drawable.bg_sku_normal,
                            R.drawable.bg_sku_selected, R.drawable.bg_sku_unable, Color.parseColor("#463417"), Color
                            .parseColor("#ffffff"));
                    ((SkuButton) button).setText(value);
                    ((View) button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The selection must flip first, because updateButton and
                            // updateSelectedSkuProduct both read the new selected state.
                            view.setSelected(!view.isSelected());
                            updateButton((ISkuSelect) view);
                            updateSelectedSkuProduct();
                        }
                    });
                    skuValueLayout.addView((View) button);
                    buttonGroup.addButton(button);
                    // Preselected buttons are marked through setSelected only, so no availability
                    // update runs until the first click.
                    if (selectedValue != null && selectedValue.equals(value)) {
                        button.setSelected(true);
                    }
                }
                skuButtonGroups.add(buttonGroup);
                layout.addView(skuView);
            }
            ll_sku_scroll_content.addView(layout);
            String layoutTitleStr = layoutTitle.toString();
            // Drops the trailing space from the title, giving text such as "请选择 Color Size分类".
            if (layoutTitleStr.endsWith(" ")) {
                layoutTitleStr = layoutTitleStr.substring(0, layoutTitleStr.length() - 1);
            }
            tv_selected_sku.setText(layoutTitleStr + "分类");
            if (layout.getChildCount() == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Appends the quantity stepper below the attribute rows and binds the plus and minus buttons.
     * These handlers check against stock and the buy limit, then call updateBuyCountUI.
     */
    private void generateCountView() {

        LinearLayout layout = ll_sku_scroll_content;
        LinearLayout layoutCount = (LinearLayout) View.inflate(getContext(), R.layout.layout_sku_count, null);
        layout.addView(layoutCount);
        btn_item_count_subtract = (ImageButton) layoutCount.findViewById(R.id.btn_item_count_subtract);
        btn_item_count_add = (ImageButton) layoutCount.findViewById(R.id.btn_item_count_add);
        et_buy_count = (EditText) layoutCount.findViewById(R.id.et_buy_count);
        btn_item_count_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected, stockNum stays 0 and the first check is skipped, so only
                // the limit and default-stock checks apply.
                int stockNum = 0;
                if (selectedSkuProduct != null)
                    stockNum = selectedSkuProduct.stockCount;
                int Num = defaultStockCount;
                // The checks run in order: selected stock reached, buy limit reached, default
                // stock reached (or zero default stock while isNotSoldComdy is 2). For example,
                // with stock 5 and limit 3 at count 3, the second check disables the button. Only
                // when all checks pass does the count go up.
                if (buyCount == stockNum && stockNum > 0) {
                    Toast.makeText(getContext(), "商品数量超出最大库存", Toast.LENGTH_SHORT).show();
                    btn_item_count_add.setClickable(false);
                    btn_item_count_add.setImageResource(R.drawable.numadd_unable);
                } else if (buyCount == buyLimit && buyLimit > 0) {
                    Toast.makeText(getContext(), "商品数量超出限购数量", Toast.LENGTH_SHORT).show();
                    btn_item_count_add.setClickable(false);
                    btn_item_count_add.setImageResource(R.drawable.numadd_unable);
                } else if ((buyCount == Num && Num > 0) || (Num == 0 && isNotSoldComdy == 2)) {
                    Toast.makeText(getContext(), "商品数量超出最大库存", Toast.LENGTH_SHORT).show();
                    btn_item_count_add.setClickable(false);
                    btn_item_count_add.setImageResource(R.drawable.numadd_unable);
                } else {
                    btn_item_count_add.setClickable(true);
                    btn_item_count_add.setImageResource(R.drawable.numadd);
                    buyCount++;
                    updateBuyCountUI();
                }
            }

        });
        btn_item_count_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button disables itself while the count is at most 1; the decrement
                // below keeps the count from going under 1.
                if (buyCount <= 1) {
                    btn_item_count_subtract.setClickable(false);
                    btn_item_count_subtract.setImageResource(R.drawable.numdel_unable);
                } else {
                    btn_item_count_subtract.setClickable(true);
                    btn_item_count_subtract.setImageResource(R.drawable.numdel);
                }
                // Same cap as in updateBuyCountUI: the smaller of the limit and the stock when a
                // limit is set, otherwise the stock alone.
                int stock;
                if (selectedSkuProduct == null)
                    stock = defaultStockCount;
                else
                    stock = selectedSkuProduct.stockCount;
                int maxBuy;
                if (buyLimit > 0) {
                    maxBuy = Math.min(buyLimit, stock);
                } else {
                    maxBuy = stock;
                }
                // Once the count is at or under the cap, a plus button disabled earlier is
                // re-enabled.
                if (buyCount <= maxBuy && maxBuy > 0) {
                    if (!btn_item_count_add.isClickable()) {
                        btn_item_count_add.setClickable(true);
                        btn_item_count_add.setImageResource(R.drawable.numadd);
                    }
                }
                if (buyCount != 1) {
                    buyCount--;
                    updateBuyCountUI();
                }
            }

        });
    }

    /**
     * Clamps buyCount to the current cap, updates the enabled state and icon of both stepper
     * buttons, and shows the count. The null check skips all of this when the stepper was never
     * built. For example, with limit 3 and stock 10 the cap is 3, so a count of 5 becomes 3.
     */
    private void updateBuyCountUI() {
        if (btn_item_count_add != null && btn_item_count_subtract != null) {
            int stock;
            if (selectedSkuProduct == null)
                stock = defaultStockCount;
            else
                stock = selectedSkuProduct.stockCount;
            int maxBuy;
            if (buyLimit > 0) {
                maxBuy = Math.min(buyLimit, stock);
            } else {
                maxBuy = stock;
            }
            if (buyCount > maxBuy) {
                buyCount = maxBuy;
            }
            // A count clamped to 0 is raised back to 1 only when something can be bought; with
            // stock 0 the cap is 0 and the count stays 0.
            if (buyCount == 0 && maxBuy > 0) {
                buyCount = 1;
            }

            // When the count equals a cap above 1, neither branch runs and the plus button keeps
            // its previous state.
            if (maxBuy <= 1) {
                btn_item_count_add.setClickable(false);
                btn_item_count_add.setImageResource(R.drawable.numadd_unable);
            }
            if (buyCount < maxBuy && maxBuy > 1) {
                btn_item_count_add.setClickable(true);
                btn_item_count_add.setImageResource(R.drawable.numadd);
            }
            if (buyCount <= 1) {
                btn_item_count_subtract.setClickable(false);
                btn_item_count_subtract.setImageResource(R.drawable.numdel_unable);
            } else {
                btn_item_count_subtract.setClickable(true);
                btn_item_count_subtract.setImageResource(R.drawable.numdel);
            }
            et_buy_count.setText(buyCount + "");
        }
    }

    // 1. 取消选择一个按钮，另一组按钮全部可选.
    // 2. 只有两种属性的情况下才更新按钮.
    // 3. 选择按钮，其它组中与之无库存关联的按钮不可用，有关联的按钮可用.
    private void updateButton(ISkuSelect skuButton) {

        // Availability is only recalculated for exactly two attribute rows; with one row or three
        // or more, every button stays clickable.
        if (skuButtonGroups == null)
            return;
        if (skuButtonGroups.size() != 2)
            return;
        try {
            // g is the clicked button's row; the loop then updates the buttons in the other row.
            SkuButtonGroup g = skuButton.getGroup();
            SkuButtonGroup otherGroup = null;
            for (SkuButtonGroup skuButtonGroup : skuButtonGroups) {
                if (g.equals(skuButtonGroup)) {
                    continue;
                } else {
                    otherGroup = skuButtonGroup;
                    List<ISkuSelect> skuButtons = skuButtonGroup.getButtous();
                    for (ISkuSelect button : skuButtons) {
                        // The clicked button is checked for each button in the other row, so a
                        // selection greys out partners with no record or zero stock, and a
                        // deselection frees all of them.
                        if (skuButton.isSelected()) {
                            // 从Map中找到ItemStockBo，根据库存设置按钮状态
                            ItemStockBo stockBo = getSku(skuButton, button);
                            if (stockBo == null) {
                                button.setTextColor(getContext().getResources().getColor(R.color.light_brown_c8bea7));
                                button.setClickable(false);
                            } else {
                                if (stockBo.stockCount > 0) {
                                    button.setTextColor(getContext().getResources().getColor(R.color.white));
                                    if (!button.isClickable()) {
                                        // 按钮之前不可选，恢复为可选
                                        button.setClickable(true);
                                    }
                                    if (!button.isSelected()) {
                                        // 选中的不变
                                        button.setSelected(false);
                                    }
                                } else {
                                    button.setTextColor(getContext().getResources().getColor(R.color.light_brown_c8bea7));
                                    button.setClickable(false);
                                }
                            }
                        } else {
                            // 取消选择时，另一组内的按钮全部可用
                            button.setTextColor(getContext().getResources().getColor(R.color.white));
                            if (!button.isSelected()) {
                                button.setSelected(false);
                                button.setClickable(true);
                            }
                        }
                    }
                }
            }
            // After the other row is updated, each button in the clicked row is rechecked against
            // whatever is selected in the other row.
            if (otherGroup != null) {
                // 另一组中被选中的按钮
                ISkuSelect selectedButton = null;
                for (ISkuSelect button : otherGroup.getButtous()) {
                    if (button.isSelected()) {
                        selectedButton = button;
                        break;
                    }
                }
                // 遍历被点击按钮所在组的按钮
                for (ISkuSelect button : g.getButtous()) {
                    ItemStockBo stockBo = getSku(selectedButton, button);
                    if (stockBo == null) {
                        button.setTextColor(getContext().getResources().getColor(R.color.light_brown_c8bea7));
                        button.setClickable(false);
                    } else {
                        if (stockBo.stockCount > 0) {
                            button.setTextColor(getContext().getResources().getColor(R.color.white));
                            if (!button.isClickable()) {
                                // 按钮之前不可选，恢复为可选
                                button.setClickable(true);
                            }
                            if (!button.isSelected()) {
                                // 选中的不变
                                button.setSelected(false);
                            }
                        } else {
                            button.setTextColor(getContext().getResources().getColor(R.color.light_brown_c8bea7));
                            button.setClickable(false);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions are printed and not rethrown; any button states already changed before
            // the exception remain.
            e.printStackTrace();
        }

    }

    /**
     * Joins each row's selected value plus "-" in row order. Rows follow skus order, so this
     * matches the key format built by generateSkus. The record found, or null, becomes
     * selectedSkuProduct, and the price, stock, image, summary text and quantity or confirm button
     * are refreshed from it.
     */
    private void updateSelectedSkuProduct() {

        StringBuffer key = new StringBuffer();
        for (int i = 0; i < skuButtonGroups.size(); i++) {
            SkuButtonGroup buttonGroup = skuButtonGroups.get(i);
            key.append(buttonGroup.getSelectedSku()).append("-");
        }
        ItemStockBo stockBo = skuProducts.get(key.toString());
        long price;
        int stock;
        // With no match, the caller's default price and stock are shown.
        if (stockBo == null) {
            selectedSkuProduct = null;
            price = defaultPrice;
            stock = defaultStockCount;
        } else {
            selectedSkuProduct = stockBo;
            price = selectedSkuProduct.resultPrice;
            stock = selectedSkuProduct.stockCount;
        }

        if (selectedSkuProduct == null) {
            tv_selected_sku.setTextColor(Color.parseColor("#d0c7b4"));
            // Prompts for the attributes still missing, such as "请选择 Size分类".
            tv_selected_sku.setText("请选择 " + getTip() + "分类");
        } else {

            // The record's picture replaces the current one only when the URL differs. A record
            // without a picture brings back the default picture if a different one is showing.
            if (!TextUtils.isEmpty(selectedSkuProduct.colorPicUrl)) {
                if (!selectedSkuProduct.colorPicUrl.equals(currentSKUImageURL)) {
                    mImageFetcher.loadImage(selectedSkuProduct.colorPicUrl, img_product_sku);
                    currentSKUImageURL = selectedSkuProduct.colorPicUrl;
                }
            } else {
                if (!TextUtils.isEmpty(defaultPicture) && currentSKUImageURL != null && !currentSKUImageURL
                        .equals(defaultPicture)) {
                    mImageFetcher.loadImage(defaultPicture, img_product_sku);
                    currentSKUImageURL = defaultPicture;
                }
            }
            // Summary text such as "已选:  “Red”  “XL” ", with one quoted value per row in row
            // order.
            StringBuffer keyForDisplay = new StringBuffer("已选: ");
            for (SkuButtonGroup buttonGroup : skuButtonGroups) {
                keyForDisplay.append(" “");
                keyForDisplay.append(buttonGroup.getSelectedSku());
                keyForDisplay.append("” ");
            }
            tv_selected_sku.setText(keyForDisplay.toString());

            if (!TextUtils.isEmpty(selectedSkuProduct.colorPicUrl)) {
                mImageFetcher.loadImage(selectedSkuProduct.colorPicUrl, img_product_sku);
            }
        }
        tv_sku_price.setText(FormatConversionTool.jalvadexPriceFormat(price));
        tv_sku_stock.setText("库存" + stock + "件");
        // With the stepper shown, the quantity is re-clamped to the new stock. Without it, the
        // confirm button's text and colours show whether the matched record has stock.
        if (isShowBuyCountArea) {
            updateBuyCountUI();
        } else {
            if (selectedSkuProduct != null) {
                if (selectedSkuProduct.stockCount <= 0) {
                    btn_confirm.setText("库存为零");
                    btn_confirm.setBackgroundColor(Color.parseColor("#e6e3de"));
                    btn_confirm.setTextColor(getContext().getResources().getColor(R.color.light_brown_d2c9b6));
                } else {
                    btn_confirm.setText("确定");
                    btn_confirm.setBackgroundColor(getContext().getResources().getColor(R.color.color_e11f26));
                    btn_confirm.setTextColor(getContext().getResources().getColor(R.color.white));
                }
            }

        }
    }

    /**
     * For each attribute, it looks for a row with no selection whose first button value belongs to
     * that attribute's value set, and adds the attribute name. For example, if Color is chosen and
     * Size is not, it returns "Size". The trailing space is then removed.
     */
    private String getTip() {

        StringBuffer s = new StringBuffer();
        for (String key : skus.keySet()) {
            Set<String> values = skus.get(key);
            for (SkuButtonGroup buttonGroup : skuButtonGroups) {
                if (TextUtils.isEmpty(buttonGroup.getSelectedSku())) {
                    if (values.contains(buttonGroup.getButtous().get(0).getText().toString())) {
                        s.append(key).append(" ");
                        break;
                    }
                }
            }
        }
        if (s.length() > 0) {
            s.deleteCharAt(s.length() - 1);
        }

        return s.toString();
    }

    /**
     * Looks up the record for two values from different rows, trying "A-B-" and then "B-A-". For
     * example, Red and XL try "Red-XL-" and then "XL-Red-". It returns null when neither key
     * exists.
     */
    private ItemStockBo getSku(ISkuSelect skuButton1, ISkuSelect skuButton2) {

        StringBuffer key = new StringBuffer();
        key.append(skuButton1.getText().toString()).append("-").append(skuButton2.getText().toString()).append("-");
        ItemStockBo stockBo = skuProducts.get(key.toString());
        if (stockBo == null) {
            StringBuffer key1 = new StringBuffer();
            key1.append(skuButton2.getText().toString()).append("-").append(skuButton1.getText().toString()).append(
                    "-");
            stockBo = skuProducts.get(key1.toString());
        }

        return stockBo;
    }

    /**
     * onConfirm, onShoppingCart and onBuyNow each match one action button. onHide receives the
     * summary text whenever the dialog is closed through an action or cancelled.
     */
    public interface OnConfirmListener {

        void onConfirm(ItemStockBo skuProduct, int count);

        void onShoppingCart(ItemStockBo skuProduct, int count);

        void onBuyNow(ItemStockBo skuProduct, int count);

        void onHide(String skuText);
    }

    /**
     * Full purchase mode: sets every default, the button type, the buy limit and the stepper
     * (shown by default), with no preselected variant. show() then triggers onCreate, which uses
     * these values.
     */
    public static SkuDialog showDialog(Context context, List<ItemStockBo> itemStockBos,
            OnConfirmListener onConfirmListener, final String defaultPicture, final long defaultPrice, final int
            defaultStockCount, final int buttonType, final int buyLimit, final int isNotSoldComdy) {

        SkuDialog dialog = new SkuDialog(context);
        dialog.setDefaultPicture(defaultPicture);
        dialog.setButtonType(buttonType);
        dialog.setBuyLimit(buyLimit);
        dialog.setIsNotSoldComdy(isNotSoldComdy);
        dialog.setDefaultStockCount(defaultStockCount);
        dialog.setDefaultPrice(defaultPrice);
        dialog.setOnConfirmListener(onConfirmListener);
        dialog.setItemStockBos(itemStockBos);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    /**
     * Selection-only mode: no stepper, and the record whose stockAttr equals selectedAttrString
     * exactly is preselected. Default price and stock are not set here, so they stay 0 unless a
     * record matches.
     */
    public static SkuDialog showDialog(Context context, @NotNull List<ItemStockBo> itemStockBos,
            OnConfirmListener onConfirmListener, String defaultPicture, @NotNull String selectedAttrString) {

        SkuDialog dialog = new SkuDialog(context);
        dialog.setItemStockBos(itemStockBos);
        dialog.setDefaultPicture(defaultPicture);
        dialog.setIsShowBuyCountArea(false);
        dialog.setOnConfirmListener(onConfirmListener);
        dialog.setCanceledOnTouchOutside(true);
        // Only the first record with an equal attribute string is taken. A string that differs in
        // piece order or spacing preselects nothing.
        for (ItemStockBo item : itemStockBos) {
            if (selectedAttrString != null && selectedAttrString.equals(item.stockAttr)) {
                dialog.selectedSkuProduct = item;
                break;
            }
        }
        dialog.show();

        return dialog;
    }

    @Override
    public void show() {

        // Gravity and the slide animation are applied before super.show() so the first appearance
        // uses them.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        super.show();
        // Size is set after super.show() so it takes effect on the now-shown window: full screen
        // width and three quarters of the screen height; for example, a 1920-pixel-high screen
        // gives 1440.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayTool.getScreenWidth(getContext());
        int maxH = (int) (DisplayTool.getScreenHeight(getContext()) * 3.0 / 4.0);
        lp.height = maxH;
        getWindow().setAttributes(lp);
    }
}

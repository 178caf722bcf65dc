/*
 * Lets a user create a store product or edit an existing one, with up to five pictures, a title, a
 * description, a category, a shipping fee and one or more model rows that each have a name, a
 * price and a stock count. If a WxdProduct arrives in the launch intent, the activity is in edit
 * mode: it requests the item info, and loadDate fills the form when the GetItemInfo reply arrives.
 * Otherwise the form starts blank. Pictures come back from the photo picker as file paths, are
 * uploaded, and the returned URL is added to imageItems, whose index i is always drawn in
 * product_pic_ivs at index i. Saving runs invalidateData first, which checks the form and rebuilds
 * stocks. Then addProduct or updateProductInfo posts the form, and requestDidSuccess acts on the
 * reply according to its request tag.
 */
package com.jd.jalvadex.wxd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.wxd.activities.WxdPhotoActivity;
import com.jd.jalvadex.wxd.entity.ImageItem;
import com.jd.jalvadex.wxd.entity.Stock;
import com.jd.jalvadex.wxd.entity.WxdProduct;
import com.jd.jalvadex.wxd.entity.WxdProductInfo;
import com.jd.jalvadex.wxd.view.PopupMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views that name clickListener in their annotation route their taps to that method. Network
 * replies come back through requestDidSuccess and requestDidFailed, keyed by the tag passed to
 * each post.
 */
public class WxdEditProductActivity extends BaseActivity {

    /**
     * 微小店选择类目代码请求码
     */
    public static final int WXD_CATEGORY_REQUEST_CODE = 1000;

    /**
     * 微小店选取图片请求码
     */
    public static final int WXD_GET_PHOTO = 1001;

    /**
     * 微小店添加商品成功
     */
    public static final int WXD_ADD_PRODUCT_SUCCESS = 1002;

    // 图片操作弹出菜单
    private AlertDialog popupmenu;

    /**
     * These four popup buttons are rebuilt on every picture tap, so each listener holds the
     * position of the picture that was tapped.
     */
    private Button mainLogoButton;
    private Button moveToPrevButton;
    private Button moveToNextButton;
    private Button deletePhotoButton;

    /**
     * Loads each picture URL into its ImageView; it is used for both server URLs and uploaded
     * URLs.
     */
    private FinalBitmap finalBitmap;
    
    /**
     * Pictures in display order, so the item at index 0 is the main picture. The add button hides
     * at five items, which keeps every index inside the five ImageViews.
     */
    private List<ImageItem> imageItems;
    /**
     * Model row views in screen order, starting with product_marque_layout. Each removal takes out
     * the list entry and the container child at the same index, so the two stay aligned.
     */
    private List<View> productMarques;
    /**
     * Rebuilt by each invalidateData call, with one entry per row. getProductFromStocks serializes
     * whatever it holds at that moment.
     */
    private List<Stock> stocks;

    /**
     * Non-null only in edit mode. It switches button1 between delete and add-unshelved, and
     * button2 between update and add-shelved.
     */
    private WxdProduct wxdProduct;
    /**
     * Stays null until GetItemInfo succeeds. While it is null, updateProductInfo returns without
     * posting, and invalidateData leaves every skuid at "0".
     */
    private WxdProductInfo wxdProductInfo;

    /**
     * 标题
     */
    @ViewInject(id = R.id.title_txt)
    private TextView title_txt;

    /**
     * 删除商品或添加商品的按钮
     */
    @ViewInject(id = R.id.button1, click = "clickListener")
    private Button button1;

    /**
     * 保存按钮
     */
    @ViewInject(id = R.id.button2, click = "clickListener")
    private Button button2;

    /**
     * 第一张商品图片
     */
    @ViewInject(id = R.id.product_pic_iv1, click = "clickListener")
    private ImageView product_pic_iv1;

    /**
     * 第二张商品图片
     */
    @ViewInject(id = R.id.product_pic_iv2, click = "clickListener")
    private ImageView product_pic_iv2;

    /**
     * 第三张商品图片
     */
    @ViewInject(id = R.id.product_pic_iv3, click = "clickListener")
    private ImageView product_pic_iv3;

    /**
     * 第四张商品图片
     */
    @ViewInject(id = R.id.product_pic_iv4, click = "clickListener")
    private ImageView product_pic_iv4;

    /**
     * 第五张商品图片
     */
    @ViewInject(id = R.id.product_pic_iv5, click = "clickListener")
    private ImageView product_pic_iv5;

    /**
     * The five picture views in slot order. clickListener parses each view's tag as its slot
     * index.
     */
    private List<ImageView> product_pic_ivs;

    /**
     * 添加图片按钮
     */
    @ViewInject(id = R.id.add_product_pic_ibtn, click = "clickListener")
    private ImageButton add_product_pic_ibtn;

    /**
     * 商品名称编辑框
     */
    @ViewInject(id = R.id.product_name_etxt)
    private EditText product_name_etxt;

    /**
     * 商品描述编辑框
     */
    @ViewInject(id = R.id.product_desc_etxt)
    private EditText product_desc_etxt;

    /**
     * 商品类目条目，点击选择类目
     */
    @ViewInject(id = R.id.product_cate_layout, click = "clickListener")
    private LinearLayout product_cate_layout;

    /**
     * 显示商品类目的TextView
     */
    @ViewInject(id = R.id.product_cate_txt)
    private TextView product_cate_txt;

    /**
     * Its height is stretched in onTextChanged so the growing description field still fits.
     */
    @ViewInject(id = R.id.cell_layout)
    private LinearLayout cell_layout;

    /**
     * The first height measured for cell_layout, taken on the first description change. A value of
     * 0 means it has not been captured yet.
     */
    private int cellHeight;

    /**
     * 默认第一个型号编辑容器
     */
    @ViewInject(id = R.id.product_marque_layout)
    private RelativeLayout product_marque_layout;

    /**
     * 默认第一个型号中型号编辑框
     */
    @ViewInject(id = R.id.product_marque_etxt)
    private EditText product_marque_etxt;

    /**
     * 商品型号容器
     */
    @ViewInject(id = R.id.product_marque_container_layout)
    private LinearLayout product_marque_container_layout;

    /**
     * 添加型号布局
     */
    @ViewInject(id = R.id.add_marque_layout, click = "clickListener")
    private LinearLayout add_marque_layout;

    /**
     * 运费编辑框
     */
    @ViewInject(id = R.id.fare_etxt)
    private EditText fare_etxt;

    /**
     * This is the delete button inside the first model row. Its click removes row 0 only while
     * more than one row exists.
     */
    @ViewInject(id = R.id.del_marque_ibtn, click = "clickListener")
    private ImageButton del_marque_ibtn;

    /**
     * With no product, the activity opens in add mode.
     */
    public static void launch(@NotNull final Context context) {
        launch(context, null);
    }

    public static void launch(@NotNull final Context context, final WxdProduct wxdProduct) {
        Intent intent = new Intent(context, WxdEditProductActivity.class);
        if (wxdProduct != null) {
            // initView reads the same "wxdProduct" key back, and its presence selects edit mode.
            intent.putExtra("wxdProduct", wxdProduct);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_edit_product);

        initView();
    }

    /**
     * Builds the slot lists first, because loadDate and the click handlers index into them.
     */
    private void initView() {

        finalBitmap = FinalBitmap.create(this);
        imageItems = new ArrayList<>();

        product_pic_ivs = new ArrayList<>();
        product_pic_ivs.add(product_pic_iv1);
        product_pic_ivs.add(product_pic_iv2);
        product_pic_ivs.add(product_pic_iv3);
        product_pic_ivs.add(product_pic_iv4);
        product_pic_ivs.add(product_pic_iv5);

        productMarques = new ArrayList<>();
        // The built-in first row is always index 0; addMarque appends any later rows.
        productMarques.add(product_marque_layout);
        product_marque_etxt.setText("默认型号");

        wxdProduct = (WxdProduct) getIntent().getSerializableExtra("wxdProduct");

        if (wxdProduct == null) {
            title_txt.setText("添加详情");
        } else {
            // Edit mode relabels both buttons and then fetches the item. The form fills in
            // asynchronously when the reply arrives.
            title_txt.setText("编辑详情");
            button1.setText("删除商品");
            button2.setText("保存");

            getProductInfo(wxdProduct.itemid);
        }
    }

    /**
     * Each resume records a fresh page view with its own PVClick object and attaches a watcher to
     * the description field.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 为了tag值，创建一个pvClick对象
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.mall.example/release.htm");
        pvClick.setPageParams("launchType=" + launchType);
        // 调用page_load，并传入pvClick对象
        PVClickAgent.onPageLoad(pvClick);

        product_desc_etxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The height is captured lazily here, because by the first keystroke the layout
                // has been measured.
                if (cellHeight == 0) {
                    cellHeight = cell_layout.getHeight();
                }
                int newHeight = product_desc_etxt.getMeasuredHeight();
                ViewGroup.LayoutParams params = cell_layout.getLayoutParams();
                // The cell never shrinks below its first height, and once the text is taller it
                // gets one extra line. For example, with cellHeight 200, a measured height of 250
                // and a line height of 40, the result is 290.
                params.height = cellHeight > newHeight ? cellHeight : newHeight + product_desc_etxt.getLineHeight();
                cell_layout.setLayoutParams(params);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // 统一处理页面内控件的点击事件
    public void clickListener(View view) {
        switch (view.getId()) {

            // 删除商品，或者添加商品
            case R.id.button1:
                // Each button tap logs its own ptag before acting. In add mode, button1 posts the
                // product with state "1".
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.64.9");
                PVClickAgent.onEvent(pvClick);
                if (wxdProduct != null) {
                    deleteProduct(wxdProduct.itemid);
                } else {
                    addProduct(false);
                }
                
                break;
            // 处理保存
            case R.id.button2:
                // In add mode, the save button posts with state "2"; in edit mode it sends the
                // changed fields of the existing item.
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.64.10");
                PVClickAgent.onEvent(pvClick);
                if (wxdProduct != null) {
                    updateProductInfo();
                } else {
                    // 添加商品
                    addProduct(true);
                }

                break;

            // 处理商品图片的点击
            case R.id.product_pic_iv1:
            case R.id.product_pic_iv2:
            case R.id.product_pic_iv3:
            case R.id.product_pic_iv4:
            case R.id.product_pic_iv5:
                // The view tag must be the slot number as text; it selects the ImageItem at the
                // same index.
                final int position = Integer.parseInt(view.getTag().toString());

                ImageItem imageItem = imageItems.get(position);
                if (imageItem.imageState == 2 || imageItem.imageState == 0) {
                    // 正常状态，弹出图片操作菜单
                    mainLogoButton = PopupMenuBuilder.getPopupMenuButton(this, "设为主图", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            popupmenu.dismiss();
                            setMainLogoImageAt(position);
                        }
                    });
                    moveToPrevButton = PopupMenuBuilder.getPopupMenuButton(this, "向前移动", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            popupmenu.dismiss();
                            moveImageToPrev(position);
                        }
                    });
                    moveToNextButton = PopupMenuBuilder.getPopupMenuButton(this, "向后移动", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            popupmenu.dismiss();
                            moveImageToNext(position);
                        }
                    });
                    deletePhotoButton = PopupMenuBuilder.getPopupMenuButton(this, "删除商品图片", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            popupmenu.dismiss();
                            removeImageAt(position);
                        }
                    });

                    // The first picture is already the main one, so it gets only move-next and
                    // delete. The last picture has no move-next, and middle pictures get all four
                    // actions. With a single picture, position 0 takes the first branch, and
                    // move-next then returns at once in moveImageToNext.
                    if (position == 0) {
                        popupmenu = PopupMenuBuilder.getPopupMenuAndShow(this, moveToNextButton, deletePhotoButton);
                    } else if (position == imageItems.size() - 1) {
                        popupmenu = PopupMenuBuilder.getPopupMenuAndShow(this, mainLogoButton, moveToPrevButton, deletePhotoButton);
                    } else {
                        popupmenu = PopupMenuBuilder.getPopupMenuAndShow(this, mainLogoButton, moveToPrevButton, moveToNextButton, deletePhotoButton);
                    }

                } else if (imageItem.imageState == 3) {
                    // 上传失败状态，暂不处理
                }
                break;

            // 添加图片
            case R.id.add_product_pic_ibtn:
                // The chosen file comes back in onActivityResult under WXD_GET_PHOTO.
                WxdPhotoActivity.launch(this, 800, 480, false, WXD_GET_PHOTO);
                break;

            case R.id.product_cate_layout:
                // The chosen cid and cname come back in onActivityResult under
                // WXD_CATEGORY_REQUEST_CODE.
                WxdCategoryActivity.launchForResult(this, WXD_CATEGORY_REQUEST_CODE);
                break;

            // 商品型号添加
            case R.id.add_marque_layout:
                addMarque();
                break;

            // 删除第一个型号
            case R.id.del_marque_ibtn:
                // At least one model row always remains.
                if (productMarques.size() > 1) {
                    productMarques.remove(0);
                    product_marque_container_layout.removeViewAt(0);
                }
                break;
        }
    }

    /**
     * Redraws every occupied slot from imageItems. It never hides slots, so callers must hide any
     * slot that becomes empty.
     */
    private void initProductPics() {
        for (int i = 0; i < imageItems.size(); i++) {
            product_pic_ivs.get(i).setVisibility(View.VISIBLE);
            finalBitmap.display(product_pic_ivs.get(i), imageItems.get(i).imageURL);
        }
    }

    /**
     * 添加商品图片
     *
     * @param url
     */
    private void addProductPic(String url) {
        // Appends the uploaded picture to the last slot. Reaching five items hides the add button,
        // so a sixth upload cannot be started.
        ImageItem imageItem = new ImageItem();
        imageItem.imageURL = url;
        imageItems.add(imageItem);
        if (imageItems.size() == 5) {
            add_product_pic_ibtn.setVisibility(View.GONE);
        }
        product_pic_ivs.get(imageItems.size() - 1).setVisibility(View.VISIBLE);
        finalBitmap.display(product_pic_ivs.get(imageItems.size() - 1), url);
    }

    /**
     * 设置主图，即移动到第一个
     *
     * @param position
     */
    private void setMainLogoImageAt(int position) {
        // 移动图片
        ImageItem imageItem = imageItems.remove(position);
        // Items before the old position each shift one slot later, so every slot is redrawn. For
        // example, [A,B,C] with position 2 becomes [C,A,B].
        imageItems.add(0, imageItem);

        initProductPics();
    }

    private void moveImageToPrev(int position) {
        if (position == 0) {
            return;
        }
        // This is a swap with the previous slot, so only those two views are redrawn. For example,
        // [A,B,C] with position 2 becomes [A,C,B].
        ImageItem imageItem = imageItems.remove(position);
        imageItems.add(position - 1, imageItem);

        finalBitmap.display(product_pic_ivs.get(position - 1), imageItems.get(position - 1).imageURL);
        finalBitmap.display(product_pic_ivs.get(position), imageItems.get(position).imageURL);
    }

    private void moveImageToNext(int position) {
        if (position == imageItems.size() - 1) {
            return;
        }
        // This is a swap with the next slot, so only those two views are redrawn. For example,
        // [A,B,C] with position 0 becomes [B,A,C].
        ImageItem imageItem = imageItems.remove(position);
        imageItems.add(position + 1, imageItem);

        finalBitmap.display(product_pic_ivs.get(position), imageItems.get(position).imageURL);
        finalBitmap.display(product_pic_ivs.get(position + 1), imageItems.get(position + 1).imageURL);
    }

    /**
     * 删除第position张商品图片
     *
     * @param position
     */
    private void removeImageAt(int position) {
        // The last occupied slot is hidden before the removal, because the list shrinks by one.
        // For example, with three pictures, slot 2 is hidden and slots 0 and 1 are redrawn.
        product_pic_ivs.get(imageItems.size() - 1).setVisibility(View.GONE);
        imageItems.remove(position);
        // Any count below five allows another picture to be added.
        if (imageItems.size() <= 4) {
            add_product_pic_ibtn.setVisibility(View.VISIBLE);
        }

        initProductPics();
    }

    private void addMarque() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_wxd_product_marque, null);
        // A millisecond timestamp tags the row's delete button. Because indices shift as rows are
        // removed, the click finds its row by matching tags instead of holding an index.
        view.findViewById(R.id.del_marque_ibtn).setTag("" + System.currentTimeMillis());
        view.findViewById(R.id.del_marque_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no tag matches, the index stays 0.
                int position = 0;
                for (int i = 0; i < productMarques.size(); i++) {
                    if (Long.parseLong(view.getTag().toString()) == Long.parseLong(productMarques.get(i).findViewById(R.id.del_marque_ibtn).getTag().toString())) {
                        position = i;
                        break;
                    }
                }
                // The last remaining row is never removed.
                if (productMarques.size() > 1) {
                    productMarques.remove(position);
                    product_marque_container_layout.removeViewAt(position);
                }
            }
        });
        // The new row fills the width, has a 40 px bottom margin, and is appended to both the
        // container and productMarques at the same index.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 40);
        product_marque_container_layout.addView(view, params);
        productMarques.add(view);
    }

    /**
     * 加载数据
     */
    private void loadDate() {
        // Splits the server's "|" list and fills at most five slots in order, appending to
        // imageItems so indices line up. Filling the fifth slot, at i == 4, hides the add button.
        if (!TextUtils.isEmpty(wxdProductInfo.logolist)) {
            String[] logos = wxdProductInfo.logolist.split("\\|");
            for(int i = 0; i < logos.length && i < product_pic_ivs.size(); i++) {
                product_pic_ivs.get(i).setVisibility(View.VISIBLE);
                finalBitmap.display(product_pic_ivs.get(i), logos[i]);
                ImageItem imageItem = new ImageItem();
                imageItem.imageURL = logos[i];
                imageItems.add(imageItem);
                if (i == 4) {
                    add_product_pic_ibtn.setVisibility(View.GONE);
                }
            }

        }
        product_name_etxt.setText(wxdProductInfo.title);
        product_desc_etxt.setText(wxdProductInfo.desc);
        product_cate_txt.setText(wxdProductInfo.cname);
        // The tag stores the cid as a Long here, while onActivityResult stores it as a String.
        // Readers only call toString, so both forms work.
        product_cate_txt.setTag(Long.valueOf(wxdProductInfo.cid));
        // The fee is shown through jalvadexPriceFormat. On save, the typed value is multiplied by
        // 100 back into a whole number.
        fare_etxt.setText(FormatConversionTool.jalvadexPriceFormat(wxdProductInfo.shipprice));
        // The first stock fills the built-in row, and each later stock first appends a row with
        // addMarque. The row view's tag keeps the server skuid, which invalidateData reuses.
        for (int i = 0; i < wxdProductInfo.stocklist.size(); i++) {
            if (i > 0) {
                addMarque();
            }
            View view = productMarques.get(i);
            view.setTag(wxdProductInfo.stocklist.get(i).skuid);
            ((EditText) view.findViewById(R.id.product_marque_etxt)).setText(wxdProductInfo.stocklist.get(i).stockattr);
            ((EditText) view.findViewById(R.id.product_marque_price_etxt)).setText(FormatConversionTool.jalvadexPriceFormat(wxdProductInfo.stocklist.get(i).price));
            ((EditText) view.findViewById(R.id.product_marque_stock_etxt)).setText("" + wxdProductInfo.stocklist.get(i).stocknum);
        }
    }

    /**
     * 校验
     *
     * @return
     */
    private String invalidateData() {
        // 校验商品图片
        if (imageItems == null || imageItems.size() == 0) {
            // Returns the first error message found, or an empty string when every check passes.
            // Callers show the message as a toast and stop.
            return "请至少添加一张商品图片";
        }
        // 校验商品标题
        if (TextUtils.isEmpty(product_name_etxt.getText().toString())) {
            return "请输入商品标题";
        }
        // 校验商品类目
        if (TextUtils.isEmpty(product_cate_txt.getTag().toString())) {
            return "请选择商品类目";
        }
        // 校验商品运费
        String fare = TextUtils.isEmpty(fare_etxt.getText().toString()) ? "0" : fare_etxt.getText().toString();
        if (TextUtils.isEmpty(fare)) {
            fare = "0";
        }
        try {
            Float.parseFloat(fare);
        } catch (Exception e) {
            fare_etxt.requestFocus();
            return "请输入正确的运费";
        }

        // 校验商品型号
        if (stocks == null) {
            // The list is cleared on each run, so repeated saves do not accumulate entries.
            stocks = new ArrayList<>();
        }
        stocks.clear();
        String skuid = "0";
        // stocks.size() doubles as the row index, so each pass reads the next row in screen order
        // until every row is converted.
        while (true) {
            if (stocks.size() >= productMarques.size()) {
                break;
            }
            View view = productMarques.get(stocks.size());
            if (view == null) {
                break;
            }

            Stock stock = new Stock();
            stock.stockattr = ((EditText) view.findViewById(R.id.product_marque_etxt)).getText().toString().trim();
            String price = ((EditText) view.findViewById(R.id.product_marque_price_etxt)).getText().toString();
            String stocknum = ((EditText) view.findViewById(R.id.product_marque_stock_etxt)).getText().toString();

            if (TextUtils.isEmpty(stock.stockattr)) {
                view.findViewById(R.id.product_marque_etxt).requestFocus();
                return "请输入商品型号";
            }
            if (TextUtils.isEmpty(price)) {
                view.findViewById(R.id.product_marque_price_etxt).requestFocus();
                return "请输入商品价格";
            }
            if (TextUtils.isEmpty(stocknum)) {
                view.findViewById(R.id.product_marque_stock_etxt).requestFocus();
                return "请输入商品库存";
            }
            // This value is read again through BigDecimal near the end of the loop, which
            // overwrites it.
            stock.stocknum = Long.parseLong(stocknum);

            // Existing rows keep the skuid the server sent, held in the row tag. Each new row gets
            // one more than the row before it: with skuids "11" and "12" and three rows, the third
            // row gets "13". When adding a new product,
            // wxdProductInfo is null and every row keeps "0".
            if (wxdProductInfo != null) {
                // 已有型号使用行tag中的skuid，新增型号顺延skuid
                if (view.getTag() != null) {
                    skuid = view.getTag().toString();
                } else {
                    // If the previous skuid does not parse, counting restarts from 0, so this row
                    // gets "1".
                    int skuidInt = 0;
                    try {
                        skuidInt = Integer.parseInt(skuid);
                    } catch (Exception e) {
                    }
                    skuidInt++;
                    skuid = String.format(Locale.getDefault(), "%d", skuidInt);
                }
            }

            stock.skuid = skuid;
            try {
                // Converts yuan to fen, so "12.34" becomes 1234. Digits past the second decimal
                // are dropped: "12.345" gives 1234.500, and longValue returns 1234.
                stock.price = new BigDecimal(price).multiply(new BigDecimal(100)).longValue();// 转为分
            } catch (NumberFormatException e) {
                view.findViewById(R.id.product_marque_price_etxt).requestFocus();
                return "请输入正确的商品价格";
            }
            stock.stocknum = new BigDecimal(stocknum).longValue();
            stocks.add(stock);
        }

        // On success, stocks holds one Stock per row in row order.
        return "";
    }

    /**
     * 上传商品图片
     *
     * @param imageURL 要上传的图片路径
     */
    private void uploadProductPic(String imageURL) {
        // The path comes from the photo picker. The GBK multipart post is tagged UploadImage, and
        // its reply's url goes to addProductPic.
        File file = new File(imageURL);

        try {
            AjaxParamsCharset params = new AjaxParamsCharset("GBK");
            params.put("file", file);
            params.put("type", "1");

            JalvaDexRequest.post(this, this, "UploadImage", URLConstant.URL_WXD_UPLOAD_IMG, params, this, "正在上传", "GBK");

        } catch (FileNotFoundException e) {
            // A missing file is only logged, so no picture is added and no toast is shown.
            Log.d("UploadImage", String.valueOf(e.getLocalizedMessage()));
        }

    }

    /**
     * 获取商品信息
     *
     * @param itemid itemid
     */
    private void getProductInfo(String itemid) {
        // Tagged GetItemInfo, so a successful reply parses into wxdProductInfo and then runs
        // loadDate.
        Map<String, String> params = new HashMap<>();
        params.put("itemid", itemid);
        params.put("shorturl", "1");
        JalvaDexRequest.post(this, this, "GetItemInfo", URLConstant.URL_WXD_GET_ITEM_INFO, params, this, true, "GBK");
    }

    /**
     * Posts state "3" to the item-state endpoint under the tag DeleteProduct; a successful reply
     * finishes the activity.
     */
    private void deleteProduct(String itemid) {
        Map<String, String> params = new HashMap<>();
        params.put("itemid", itemid);
        params.put("state", "3");
        JalvaDexRequest.post(this, null, "DeleteProduct", URLConstant.URL_WXD_UPDATE_ITEM_STATE, params, this, true, "GBK");
    }
    
    private void updateProductInfo() {
        // 校验数据
        String invalidateEntry = invalidateData();
        if(!TextUtils.isEmpty(invalidateEntry)) {
            Toast.makeText(this, invalidateEntry, Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds a five-slot logolist by comparing the server's picture list with the current one.
        // A removed slot sends "delete", a changed or new slot sends its URL, and an unchanged or
        // empty slot sends "null". For example, original A|B and current A|C|D give
        // "null|C|D|null|null".
        int count = 5;
        StringBuffer logoBuffer = new StringBuffer();
        
        // This check runs after validation, so before the item info arrives the tap does nothing
        // visible.
        if (wxdProductInfo == null) {
            return;
        }
        String[] originLogoList = wxdProductInfo.logolist.split("\\|");
        String[] currentLogoList = getLogos().split("\\|");
        
        for(int i = 0; i < count; i++) {
            // 加入一个分组符
            logoBuffer.append("|");
            if(originLogoList.length > i) {
                if(currentLogoList.length <= i) {
                    // 执行删除操作
                    logoBuffer.append("delete");
                } else {
                    if(!currentLogoList[i].equals(originLogoList[i])) {
                        // 执行修改操作
                        logoBuffer.append(currentLogoList[i]);
                    } else {
                        logoBuffer.append("null");
                    }
                }
            } else {
                // 执行添加或者不变操作
                if(currentLogoList.length <= i) {
                    logoBuffer.append("null");
                } else {
                    logoBuffer.append(currentLogoList[i]);
                }
            }
        }
        // Every slot is written with a leading "|", so only the first one is stripped.
        logoBuffer.deleteCharAt(0);
        AjaxParamsCharset params = new AjaxParamsCharset("GBK");
        params.put("itemid", wxdProduct.itemid);
        //图片url列表，以|分隔
        params.put("logolist", logoBuffer.toString());
        params.put("islogolistset", "1");
        //商品标题
        params.put("title", product_name_etxt.getText().toString());
        params.put("istitleset", "1");
        //商品描述
        params.put("desc", product_desc_etxt.getText().toString());
        params.put("isdescset", "1");
        //商品库存信息(多sku)
        String stockStr = "";
        try {
            stockStr = getProductFromStocks();
        } catch (Exception e) {

        }
        params.put("stock", stockStr);
        // The stock string stays empty only if getProductFromStocks throws, and in that case
        // isstockset is sent as "0".
        params.put("isstockset", "".equals(stockStr)?"0":"1");
        //商品运费(单位分)
        String fare = TextUtils.isEmpty(fare_etxt.getText().toString()) ? "0" : fare_etxt.getText().toString();
        // Converts the yuan fee to fen, so "8.5" becomes 850.
        long shipprice = new BigDecimal(fare).multiply(new BigDecimal(100)).longValue();
        params.put("shipprice", "" + shipprice);
        params.put("isshippriceset", "1");
        //商品类目
        params.put("cid", product_cate_txt.getTag().toString());
        params.put("iscidset", "1");
        JalvaDexRequest.post(this, this, "updateProductInfo", URLConstant.URL_WXD_UPDATE_ITEM, params, this, true, "GBK");
    }

    /**
     * 添加商品
     */
    private void addProduct(boolean isShelve) {
        // 校验数据
        String invalidateEntry = invalidateData();
        if (!TextUtils.isEmpty(invalidateEntry)) {
            Toast.makeText(this, invalidateEntry, Toast.LENGTH_SHORT).show();
            return;
        }
        // Validation has already filled stocks and guarantees at least one picture, which getLogos
        // and the success handler rely on.
        AjaxParamsCharset params = new AjaxParamsCharset("GBK");
        // 图片，用竖线分隔
        String logo = getLogos();

        params.put("logolist", logo);
        // 商品标题
        params.put("title", product_name_etxt.getText().toString());
        // 商品描述
        params.put("desc", product_desc_etxt.getText().toString());
        // 虚拟sku数组
        String stockStr = "";
        try {
            stockStr = getProductFromStocks();
        } catch (Exception e) {

        }
        params.put("stock", stockStr);
        // 运费
        String fare = TextUtils.isEmpty(fare_etxt.getText().toString()) ? "0" : fare_etxt.getText().toString();
        long shipprice = new BigDecimal(fare).multiply(new BigDecimal(100)).longValue();
        params.put("shipprice", "" + shipprice);
        // 商品类目
        params.put("cid", product_cate_txt.getTag().toString());
        // 商品状态
        params.put("state", isShelve?"2":"1");
        JalvaDexRequest.post(this, this, "AddProduct", URLConstant.URL_WXD_ADD_ITEM, params, this, true, "GBK");
    }
    
    /**
     * Joins the picture URLs with "|" and strips the leading separator. With no pictures,
     * deleteCharAt(0) would throw, so callers must validate first.
     */
    private String getLogos() {
        StringBuffer logo = new StringBuffer();
        for (ImageItem item:imageItems) {
            logo.append("|").append(item.imageURL);
        }
        logo.deleteCharAt(0);
        return logo.toString();
    }

    /**
     * Serializes stocks from the most recent invalidateData, one object per row. For example:
     * {"skuid":"0","stockattr":"Red","price":1234,"stocknum":10}.
     */
    private String getProductFromStocks() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Stock item: stocks) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("skuid", item.skuid);
            jsonObject.put("stockattr", item.stockattr);
            jsonObject.put("price", item.price);
            jsonObject.put("stocknum", item.stocknum);
            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject json) {
        super.requestDidSuccess(requestTag, json);
        // A non-zero ret shows the server's err text, and no tag-specific action runs.
        if (json.optInt("ret") != 0) {
            Toast.makeText(this, "\t\t请求失败\n" + json.optString("err"), Toast.LENGTH_SHORT).show();
        } else {
            if ("GetItemInfo".equals(requestTag)) {
                if (!json.isNull("iteminfo")) {
                    // The existing object is reused if one is present, and then the form is filled
                    // from it.
                    if(wxdProductInfo == null) {
                        wxdProductInfo = new WxdProductInfo();
                    }
                    wxdProductInfo.parseJson(json.optJSONObject("iteminfo"));

                    loadDate();
                }

            }
            // An empty tag also finishes the activity, just like a successful delete.
            if ("DeleteProduct".equals(requestTag) || "".equals(requestTag)) {
                finish();
            }
            if ("UploadImage".equals(requestTag)) {
                addProductPic(json.optString("url"));
            }
            if ("AddProduct".equals(requestTag))
            {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                // Opens the success screen with the main picture, the trimmed title, and the h5url
                // and itemid from the reply. This activity then closes.
                WxdProductAddSuccessActivity.launch(this, imageItems.get(0).imageURL,
                        product_name_etxt.getText().toString().trim(), json.optString("h5url"), json.optString("itemid"));
                finish();
            }

            if ("updateProductInfo".equals(requestTag)) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int strMsgId, String strMsg) {
        super.requestDidFailed(requestTag, error, strMsgId, strMsg);
        // A failed add with strMsgId 0 also closes the screen; the toast below is still shown.
        if (strMsgId == 0 && "AddProduct".equals(requestTag)) {
            finish();
        }
        // 提示失败信息
        if ("UploadImage".equals(requestTag)) {
            Toast.makeText(this, "图片上传失败，请稍后再试...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络请求失败，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case WXD_CATEGORY_REQUEST_CODE:
                // The String cid replaces any Long tag set by loadDate.
                if (RESULT_OK == resultCode && data != null) {
                    String cid = data.getStringExtra("cid");
                    String cname = data.getStringExtra("cname");
                    product_cate_txt.setTag(cid);
                    product_cate_txt.setText(cname);
                }
                break;

            case WXD_GET_PHOTO:
                // Any other result code, such as a cancel, adds no picture.
                if (6034 == resultCode) {
                    String imageURL = data.getStringExtra("file");
                    uploadProductPic(imageURL);
                }
                break;
            default:

                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly. Only the dialog's confirm button finishes the
        // activity, with a slide-out animation.
        final ConfirmDeleteDialog _confirmDialog = new ConfirmDeleteDialog(this, "是否放弃当前页面的操作？",
                "确认", "取消", false);
        _confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _confirmDialog.dismiss();
                finish();
                // 处理切换动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        _confirmDialog.show();

    }
}

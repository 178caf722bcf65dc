/*
 * Shows a list of WxdProduct entries as rows, one per list element, and wires each row's buttons
 * to navigation, sharing and state-change actions. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag, then resets every field from the product at that position:
 * image, title, a single price or a min~max range, sales, stock and update date. A product with
 * state 1 gets the edit / take-down / share button group; any other state gets the edit / put-back
 * group. State changes are not applied here but passed to the host's IWxdProductEdit callback with
 * code 2 or 1. Every button first logs a PVClick event before acting.
 */
package com.jd.jalvadex.wxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.DateFormatUtils;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.wxd.WxdEditProductActivity;
import com.jd.jalvadex.wxd.entity.WxdProduct;
import com.jd.jalvadex.wxd.share.ShareUtil;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProductListviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference exactly as passed in, so getCount, getItem and getView all read the
     * caller's list; a null list fails on the first getCount call.
     */
    private List<WxdProduct> wxdProducts;

    /**
     * Callback the host implements to change a product's listing state. The take-down button on a
     * state-1 row passes 2, and the put-back button on any other row passes 1.
     */
    public interface IWxdProductEdit {
        void updateItemState(WxdProduct product, int operationCode);
    }

    /**
     * Image loader created once per adapter in the constructor; getView uses it to load each
     * product's img into the row's ImageView.
     */
    private FinalBitmap finalBitmap;
    private IWxdProductEdit iWxdProductEdit;

    public ProductListviewAdapter(Context context, List<WxdProduct> datas, IWxdProductEdit iWxdProductEdit) {
        this.context = context;
        this.wxdProducts = datas;
        this.iWxdProductEdit = iWxdProductEdit;
        finalBitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return this.wxdProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.wxdProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * Caches the findViewById results for one inflated row so recycled rows skip the lookups; it
     * is stored as the row view's tag.
     */
    private class ViewHolder {
        ImageView product_iv;
        TextView product_title_txt;
        TextView price_txt;
        TextView sales_num_txt;
        TextView storage_num;
        TextView date_txt;

        TextView edit_product_txt;
        TextView out_of_store_txt;
        TextView share_txt;
        TextView edit_out_product_txt;
        TextView in_store_txt;

        RelativeLayout item_layout;
        LinearLayout edit_product_layout;
        LinearLayout share_layout;
        LinearLayout in_store_btn_layout;
        LinearLayout out_of_store_btn_layout;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final WxdProduct wxdProduct = wxdProducts.get(i);
        final ViewHolder viewHolder;

        if (convertView == null) {
            // With a null root, the layout_ attributes on the XML root are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_wxd_product_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.product_iv = (ImageView) convertView.findViewById(R.id.product_iv);
            viewHolder.product_title_txt = (TextView) convertView.findViewById(R.id.product_title_txt);
            viewHolder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
            viewHolder.sales_num_txt = (TextView) convertView.findViewById(R.id.sales_num_txt);
            viewHolder.storage_num = (TextView) convertView.findViewById(R.id.storage_num);
            viewHolder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
            viewHolder.edit_product_txt = (TextView) convertView.findViewById(R.id.edit_product_txt);
            viewHolder.out_of_store_txt = (TextView) convertView.findViewById(R.id.out_of_store_txt);
            viewHolder.share_txt = (TextView) convertView.findViewById(R.id.share_txt);
            viewHolder.edit_out_product_txt = (TextView) convertView.findViewById(R.id.edit_out_product_txt);
            viewHolder.in_store_txt = (TextView) convertView.findViewById(R.id.in_store_txt);

            viewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.edit_product_layout = (LinearLayout) convertView.findViewById(R.id.edit_product_layout);
            viewHolder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            viewHolder.in_store_btn_layout = (LinearLayout) convertView.findViewById(R.id.in_store_btn_layout);
            viewHolder.out_of_store_btn_layout = (LinearLayout) convertView.findViewById(R.id.out_of_store_btn_layout);
            // The tag is what lets the else branch below recover the holder when the ListView
            // passes back a recycled view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置商品信息
        finalBitmap.display(viewHolder.product_iv, wxdProduct.img);
        // Every field is overwritten on each call because a recycled row still shows the previous
        // product's values.
        viewHolder.product_title_txt.setText(wxdProduct.title);
        String priceStr;
        // Equal min and max give one formatted price; otherwise both are formatted and joined with
        // a tilde, e.g. min 100 and max 200 give "￥" + format(100) + "~" + format(200).
        if (wxdProduct.pricemax == wxdProduct.pricemin) {
            priceStr = FormatConversionTool.jalvadexPriceFormat(wxdProduct.pricemax);
        } else {
            priceStr = FormatConversionTool.jalvadexPriceFormat(wxdProduct.pricemin) + "~" + FormatConversionTool.jalvadexPriceFormat(wxdProduct.pricemax);
        }
        viewHolder.price_txt.setText("￥" + priceStr);
        // Concatenating with a string turns the count into text, so setText does not take a
        // numeric value as a string resource id.
        viewHolder.sales_num_txt.setText(wxdProduct.salenums + "");
        viewHolder.storage_num.setText(wxdProduct.stocknum + "");
        // The update time is rendered as year-month-day by DateFormatUtils.
        viewHolder.date_txt.setText(DateFormatUtils.dateFormat("yyyy-MM-dd", wxdProduct.updatetime));

        //跳转到商品详情
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductInfo12Activity.class);
                // The detail screen receives the product's itemid under the "itemCode" extra.
                intent.putExtra("itemCode", wxdProduct.itemid);
                context.startActivity(intent);
            }
        });

        //设置商品编辑view中按钮的状态和事件
        if (wxdProduct.state == 1) {//出货中

            viewHolder.in_store_btn_layout.setVisibility(View.VISIBLE);
            viewHolder.out_of_store_btn_layout.setVisibility(View.GONE);

            // Icons are placed left of the text at their intrinsic size, with a 10-pixel gap set
            // by setCompoundDrawablePadding.
            Drawable edit_drawable = context.getResources().getDrawable(R.drawable.wxd_edit_product);
            Drawable out_of_store_drawable = context.getResources().getDrawable(R.drawable.wxd_out_of_store);
            Drawable share_drawable = context.getResources().getDrawable(R.drawable.wxd_share_item);

            viewHolder.edit_product_txt.setCompoundDrawablesWithIntrinsicBounds(edit_drawable, null, null, null);
            viewHolder.out_of_store_txt.setCompoundDrawablesWithIntrinsicBounds(out_of_store_drawable, null, null, null);
            viewHolder.share_txt.setCompoundDrawablesWithIntrinsicBounds(share_drawable, null, null, null);

            viewHolder.edit_product_txt.setCompoundDrawablePadding(10);
            viewHolder.out_of_store_txt.setCompoundDrawablePadding(10);
            viewHolder.share_txt.setCompoundDrawablePadding(10);

            viewHolder.edit_product_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV统计
                    PVClick pVClick = new PVClick();
                    // The edit button in the else branch logs this same tag, so edits from either
                    // state are counted as one event.
                    pVClick.setPtag("20381.69.3");
                    PVClickAgent.onEvent(pVClick);

                    WxdEditProductActivity.launch(context, wxdProduct);
                }
            });
            viewHolder.out_of_store_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV统计
                    PVClick pVClick = new PVClick();
                    pVClick.setPtag("20381.69.4");
                    PVClickAgent.onEvent(pVClick);

                    // The adapter neither changes wxdProduct.state nor redraws the row; the row
                    // switches groups only when getView runs again with updated data.
                    iWxdProductEdit.updateItemState(wxdProduct, 2);
                }
            });
            viewHolder.share_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV统计
                    PVClick pVClick = new PVClick();
                    pVClick.setPtag("20381.69.5");
                    PVClickAgent.onEvent(pVClick);

                    // The share payload bundles the product image, title, the share tip text from
                    // ShareUtil and the h5url, with isProduct set to true.
                    ShareUtil shareUtil = new ShareUtil(context);
                    HashMap<String, Object> para = new HashMap<String, Object>();
                    para.put("img", wxdProduct.img);
                    para.put("title", wxdProduct.title);
                    para.put("msg", shareUtil.getSettingProductTip());
                    para.put("url",wxdProduct.h5url);
                    para.put("isProduct",true);
                    shareUtil.share(para);
                }
            });

        } else {//已下架
            // Rows that are not on sale show only the edit and put-back buttons; the share button
            // lives in the hidden layout.
            viewHolder.in_store_btn_layout.setVisibility(View.GONE);
            viewHolder.out_of_store_btn_layout.setVisibility(View.VISIBLE);

            Drawable edit_drawable = context.getResources().getDrawable(R.drawable.wxd_edit_product);
            Drawable in_store_drawable = context.getResources().getDrawable(R.drawable.wxd_in_store);

            viewHolder.edit_out_product_txt.setCompoundDrawablesWithIntrinsicBounds(edit_drawable, null, null, null);
            viewHolder.in_store_txt.setCompoundDrawablesWithIntrinsicBounds(in_store_drawable, null, null, null);

            viewHolder.edit_out_product_txt.setCompoundDrawablePadding(10);
            viewHolder.in_store_txt.setCompoundDrawablePadding(10);

            viewHolder.edit_out_product_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV统计
                    PVClick pVClick = new PVClick();
                    pVClick.setPtag("20381.69.3");
                    PVClickAgent.onEvent(pVClick);

                    WxdEditProductActivity.launch(context, wxdProduct);
                }
            });
            viewHolder.in_store_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV统计
                    PVClick pVClick = new PVClick();
                    pVClick.setPtag("20381.69.7");
                    PVClickAgent.onEvent(pVClick);

                    // Code 1 asks the host to put the product back on sale, mirroring the 2 sent
                    // by the take-down button.
                    iWxdProductEdit.updateItemState(wxdProduct, 1);
                }
            });

        }

        return convertView;
    }


}

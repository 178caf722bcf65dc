/*
 * Shows a selectable product list in rows of two cells, where the backing list mixes DealItem and
 * WShopProduct objects. Title, image, price and selection state are pulled out per cell by an
 * instanceof check. Each cell's toggle button stores its flat list index as its tag and shares
 * this adapter as its click listener. On a click, onClick reads that index and passes it with the
 * toggle's new checked state to the registered OnItemClickListener. The adapter never writes
 * selection back to the items; the next bind sets each toggle from the item's isSelect().
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.shoppingcircle.entity.DealItem;
import com.jd.jalvadex.shoppingcircle.entity.WShopProduct;
import com.jd.jalvadex.view.ScaleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as the single click listener for every toggle button it binds, so no per-row listener
 * objects are created.
 */
public class ProductListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;

    /**
     * Elements are expected to be DealItem or WShopProduct; an element of any other type is bound
     * with whatever title, image, price and selection the locals already hold.
     */
    private List<Object> datas;

    private FinalBitmap finalBitmap;

    public ProductListAdapter(Context context, List<Object> datas) {
        this.context = context;
        this.datas = datas;
        finalBitmap = FinalBitmap.create(context);
    }



    @Override
    public int getCount() {
        // Rows are the element count halved and rounded up: 7 elements give 3 + 1 = 4 rows and 0
        // elements give 0.
        if (datas.size() % 2 == 0) {
            return datas.size() / 2;
        } else {
            return datas.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_shopping_circle_product_list, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_content0 = (LinearLayout) convertView.findViewById(R.id.ll_content0);
            viewHolder.iv_img0 = (ScaleImageView) convertView.findViewById(R.id.iv_img0);
            viewHolder.tv_name0 = (TextView) convertView.findViewById(R.id.tv_name0);
            viewHolder.tv_sell_num0 = (TextView) convertView.findViewById(R.id.tv_num0);
            viewHolder.tv_price0 = (TextView) convertView.findViewById(R.id.tv_price0);
            viewHolder.toggle_button0 = (ToggleButton) convertView.findViewById(R.id.toggle_button0);
            viewHolder.ll_content1 = (LinearLayout) convertView.findViewById(R.id.ll_content1);
            viewHolder.iv_img1 = (ScaleImageView) convertView.findViewById(R.id.iv_img1);
            viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            viewHolder.tv_sell_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
            viewHolder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            viewHolder.toggle_button1 = (ToggleButton) convertView.findViewById(R.id.toggle_button1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // These locals are shared by both cells, and each recognised type overwrites all four
        // before they are used.
        String title = "";
        String imgUrl = "";
        String price = "";
        boolean isSelect = false;

        if (i * 2 < datas.size()) {
            //左格初始化
            Object sre0 = datas.get(i * 2);
            if (sre0 instanceof DealItem) {
                title = ((DealItem) sre0).itemTitle;
                imgUrl = ((DealItem) sre0).itemPic;
                // A DealItem's price is a string parsed to float and cut to an int before
                // formatting, so "12.9" becomes 12. A non-numeric string throws
                // NumberFormatException and a null one throws NullPointerException.
                price = FormatConversionTool.jalvadexPriceFormat((int)Float.parseFloat(((DealItem) sre0).itemPrice));
                isSelect = ((DealItem) sre0).isSelect();
            } else if (sre0 instanceof WShopProduct) {
                title = ((WShopProduct) sre0).title;
                imgUrl = ((WShopProduct) sre0).img160;
                // A WShopProduct's price string is shown as it is, without parsing or formatting.
                price = ((WShopProduct) sre0).price;
                isSelect = ((WShopProduct) sre0).isSelect();
            }
            viewHolder.tv_price0.setText("￥" + price);
            viewHolder.tv_name0.setText(title);
            viewHolder.iv_img0.setImageWidth(1);
            viewHolder.iv_img0.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img0, imgUrl);
            // The tag holds the flat list index, not the row: row 3 tags its left toggle 6 and its
            // right toggle 7, which onClick turns back into an element.
            viewHolder.toggle_button0.setTag(i * 2);
            // Set from the item on every bind so a recycled toggle drops the checked state of the
            // row it showed before. setChecked does not fire the OnClickListener, so binding
            // triggers no callback.
            viewHolder.toggle_button0.setChecked(isSelect);
            viewHolder.toggle_button0.setOnClickListener(this);
        }

        if (i * 2 + 1 < datas.size()) {
            //右格初始化
            Object sre1 = datas.get(i * 2 + 1);
            if (sre1 instanceof DealItem) {
                title = ((DealItem) sre1).itemTitle;
                imgUrl = ((DealItem) sre1).itemPic;
                price = FormatConversionTool.jalvadexPriceFormat((int)Float.parseFloat(((DealItem) sre1).itemPrice));
                isSelect = ((DealItem) sre1).isSelect();
            } else if (sre1 instanceof WShopProduct) {
                title = ((WShopProduct) sre1).title;
                imgUrl = ((WShopProduct) sre1).img160;
                price = ((WShopProduct) sre1).price;
                isSelect = ((WShopProduct) sre1).isSelect();
            }
            viewHolder.tv_price1.setText("￥" + price);
            viewHolder.tv_name1.setText(title);
            viewHolder.iv_img1.setImageWidth(1);
            viewHolder.iv_img1.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img1, imgUrl);
            // Made visible again because a recycled row may have been hidden while it held the
            // last odd element.
            viewHolder.ll_content1.setVisibility(View.VISIBLE);
            viewHolder.toggle_button1.setTag(i * 2 + 1);
            viewHolder.toggle_button1.setChecked(isSelect);
            viewHolder.toggle_button1.setOnClickListener(this);
        } else {
            //只有一个商品
            viewHolder.ll_content1.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {

        // Only toggle buttons are handled, since they are the only views this adapter registers
        // itself on.
        if (view instanceof  ToggleButton) {
            ToggleButton toggleButton = (ToggleButton) view;
            // The tag is always an Integer here because getView sets it before attaching this
            // listener.
            int position = (Integer) toggleButton.getTag();

            // Clicks are dropped when no listener is set, or when the stored index is at or beyond
            // the list size, as happens if the list shrank after the row was bound.
            if (datas != null && mOnItemClickListener != null && position < datas.size()) {
                // ToggleButton flips its state before calling the click listener, so isChecked()
                // reports the state the user just chose.
                mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked());
            }
        }

    }


    public interface OnItemClickListener {
        /**
         * Receives the toggle that was clicked, the element's index in the backing list and the
         * toggle's new checked state.
         */
        void onItemClick(ToggleButton v, int position ,boolean isCheck);
    }

    /**
     * Null until setOnItemClickListener is called, and until then toggle clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Views with suffix 0 belong to the left cell and views with suffix 1 to the right cell,
     * matching the ids in the row layout.
     */
    private class ViewHolder {
        ScaleImageView iv_img0;
        ScaleImageView iv_img1;
        TextView tv_name0;
        TextView tv_name1;
        TextView tv_price0;
        TextView tv_price1;
        TextView tv_sell_num0;
        TextView tv_sell_num1;
        ToggleButton toggle_button0;
        ToggleButton toggle_button1;
        LinearLayout ll_content0;
        LinearLayout ll_content1;
    }


}

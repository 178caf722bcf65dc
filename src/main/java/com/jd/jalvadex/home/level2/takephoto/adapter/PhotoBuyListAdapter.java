/*
 * Lays out a flat PhotoBuy list as rows of two cells. getCount returns the number of rows, rounded
 * up. Row n shows items 2n and 2n+1 and hides the right cell when there is no second item. Each
 * cell shows the price, title and an image loaded through FinalBitmap, and a tap opens
 * ProductInfo12Activity with that item's code. The list is shared with the caller, so changes show
 * only after notifyDataSetChanged.
 */
package com.jd.jalvadex.home.level2.takephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.home.level2.takephoto.PhotoBuy;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.view.ScaleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoBuyListAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoBuy> photoBuys;
    private FinalBitmap finalBitmap;

    public PhotoBuyListAdapter(Context cont, List<PhotoBuy> photoBuys) {
        this.context = cont;
        this.photoBuys = photoBuys;
        // One FinalBitmap instance, created from the given context, loads images for every cell.
        finalBitmap = FinalBitmap.create(cont);
    }

    @Override
    public int getCount() {
        int result = 0;
        // Computes the row count as ceil(size / 2). For example, 4 items give 2 rows, 5 items give
        // 5/2 + 1 = 3 rows, and 0 items give 0 rows.
        if (photoBuys.size() % 2 == 0) {
            result = (photoBuys.size() / 2);
        } else {
            result = (photoBuys.size() / 2 + 1);
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return photoBuys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoBuy photoBuy = photoBuys.get(position);

        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Its ten child views are
        // looked up once and stored in a ViewHolder on the row's tag, and recycled rows read them
        // back from that tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_photo_buy_list, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_content0 = (LinearLayout) convertView
                    .findViewById(R.id.ll_content0);
            viewHolder.iv_img0 = (ScaleImageView) convertView
                    .findViewById(R.id.iv_img0);
            viewHolder.tv_name0 = (TextView) convertView
                    .findViewById(R.id.tv_name0);
            viewHolder.tv_sell_num0 = (TextView) convertView
                    .findViewById(R.id.tv_num0);
            viewHolder.tv_price0 = (TextView) convertView
                    .findViewById(R.id.tv_price0);

            viewHolder.ll_content1 = (LinearLayout) convertView
                    .findViewById(R.id.ll_content1);
            viewHolder.iv_img1 = (ScaleImageView) convertView
                    .findViewById(R.id.iv_img1);
            viewHolder.tv_name1 = (TextView) convertView
                    .findViewById(R.id.tv_name1);
            viewHolder.tv_sell_num1 = (TextView) convertView
                    .findViewById(R.id.tv_num1);
            viewHolder.tv_price1 = (TextView) convertView
                    .findViewById(R.id.tv_price1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 显示item中的第一项内容
        if ((position * 2) < photoBuys.size()) {
            final PhotoBuy itemPhotoBuy = photoBuys.get(position * 2);
            // The price text is parsed as a float and truncated to an int before formatting, so
            // "129.9" becomes 129. A null or non-numeric price throws and stops the row from being
            // built.
            viewHolder.tv_price0.setText("￥" + FormatConversionTool.jalvadexPriceFormat((int) Float.parseFloat(itemPhotoBuy.price)));
            viewHolder.tv_name0.setText(itemPhotoBuy.title);

            viewHolder.iv_img0.setImageWidth(1);
            viewHolder.iv_img0.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img0, itemPhotoBuy.img);

            // The item is stored on the cell's tag, and the listener reads the tag at tap time. A
            // recycled row therefore opens whichever product it was last bound to.
            viewHolder.ll_content0.setTag(itemPhotoBuy);
            viewHolder.ll_content0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotoBuy photoBuy = (PhotoBuy) v.getTag();
                    ProductInfo12Activity.launch(context, photoBuy.itemCode);
                }
            });

        }

        // 显示item中第二项内容
        if ((position * 2 + 1) < photoBuys.size()) {
            final PhotoBuy itemPhotoBuy = photoBuys.get(position * 2 + 1);
            viewHolder.tv_price1.setText("￥" + FormatConversionTool.jalvadexPriceFormat((int) Float.parseFloat(itemPhotoBuy.price)));
            viewHolder.tv_name1.setText(itemPhotoBuy.title);

            viewHolder.iv_img1.setImageWidth(1);
            viewHolder.iv_img1.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img1, itemPhotoBuy.img);

            // Visibility must be reset here, because a recycled row may have had its right cell
            // hidden by the else branch.
            viewHolder.ll_content1.setVisibility(View.VISIBLE);
            viewHolder.ll_content1.setTag(itemPhotoBuy);
            viewHolder.ll_content1
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PhotoBuy photoBuy = (PhotoBuy) v.getTag();
                            ProductInfo12Activity.launch(context, photoBuy.itemCode);
                        }
                    });
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row's layout.
            viewHolder.ll_content1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the views of one row. The fields ending in 0 belong to the left cell and those ending
     * in 1 to the right cell.
     */
    private class ViewHolder {
        private LinearLayout ll_content0;
        private LinearLayout ll_content1;

        private ScaleImageView iv_img0;
        private ScaleImageView iv_img1;

        private TextView tv_name0;
        private TextView tv_sell_num0;
        private TextView tv_price0;

        private TextView tv_name1;
        private TextView tv_sell_num1;
        private TextView tv_price1;
    }
}

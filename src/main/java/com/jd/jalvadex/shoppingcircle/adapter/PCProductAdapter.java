/*
 * Shows a product list as rows of two cells, so adapter row i binds the products at list indices
 * 2i and 2i+1, and a trailing odd product leaves the right cell hidden. The isSelf flag picks one
 * of two modes for the whole adapter. In self mode each cell shows a button: with an empty
 * "appToken" request parameter it starts login from the hosting PersonalCenterActivity, otherwise
 * it logs a click event and opens the article editor with the product's id, image and title. In
 * the other mode the button is hidden and tapping the cell logs a different click event and opens
 * the product detail screen.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shoppingcircle.EditArticleActivity;
import com.jd.jalvadex.shoppingcircle.PersonalCenterActivity;
import com.jd.jalvadex.shoppingcircle.entity.WShopProduct;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PCProductAdapter extends BaseAdapter {

    private Context context;

    private List<WShopProduct> wShopProducts;

    private FinalBitmap finalBitmap;

    /**
     * Fixed at construction, so every row binds in the same mode and a recycled row never needs to
     * undo listeners from the other mode.
     */
    private boolean isSelf;

    public PCProductAdapter(Context context, List<WShopProduct> wShopProducts, boolean isSelf) {
        this.context = context;
        this.wShopProducts = wShopProducts;
        this.isSelf = isSelf;
        // One FinalBitmap loader per adapter, created from the given context and used for both
        // cells of every row.
        finalBitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        // Row count is the product count divided by two, rounded up: 5 products give 5/2 + 1 = 3
        // rows with one product in the last row, 4 give 2 rows, and an empty list gives 0.
        if (wShopProducts.size() % 2 == 0) {
            return wShopProducts.size() / 2;
        } else {
            return wShopProducts.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Indexes the product list directly with i, not with the row's 2i and 2i+1; getView reads
        // the list itself and does not go through this method.
        return wShopProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * @Description 获取商品视图
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Cell views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_shopping_circle_pc_product, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_content0 = (LinearLayout) convertView.findViewById(R.id.ll_content0);
            viewHolder.iv_img0 = (ScaleImageView) convertView.findViewById(R.id.iv_img0);
            viewHolder.tv_name0 = (TextView) convertView.findViewById(R.id.tv_name0);
            viewHolder.send_shopping_circle_ibtn0 = (ImageButton) convertView.findViewById(R.id.send_shopping_circle_ibtn0);
            viewHolder.tv_price0 = (TextView) convertView.findViewById(R.id.tv_price0);
            viewHolder.ll_content1 = (LinearLayout) convertView.findViewById(R.id.ll_content1);
            viewHolder.iv_img1 = (ScaleImageView) convertView.findViewById(R.id.iv_img1);
            viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            viewHolder.send_shopping_circle_ibtn1 = (ImageButton) convertView.findViewById(R.id.send_shopping_circle_ibtn1);
            viewHolder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For any row below getCount, 2i is below the list size, so the left cell is always filled
        // and is never hidden.
        if (i * 2 < wShopProducts.size()) {
            //左格初始化
            final WShopProduct sre0 = wShopProducts.get(i * 2);
            viewHolder.tv_price0.setText("￥" + sre0.price);
            viewHolder.tv_name0.setText(sre0.title);
            // Passes the same value for width and height to the ScaleImageView before the image
            // loads.
            viewHolder.iv_img0.setImageWidth(1);
            viewHolder.iv_img0.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img0, sre0.img160);
            // The listener is replaced on every bind, so a recycled row's button captures the
            // product now shown rather than the one bound earlier.
            if (isSelf) {
                viewHolder.send_shopping_circle_ibtn0.setVisibility(View.VISIBLE);
                viewHolder.send_shopping_circle_ibtn0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the adapter's context to be a PersonalCenterActivity;
                        // 50103 is the request code handed to the login screen.
                        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                            BaseLoginActivity.startLoginActivityForResult((PersonalCenterActivity) context, 50103, "");
                        } else {
                            // The click is logged with the product's commId as the sku parameter
                            // before the editor opens.
                            PVClick pvClick = new PVClick();
                            pvClick.setPtag("20381.92.8");
                            pvClick.setClickParams("sku=" + sre0.commId);
                            PVClickAgent.onEvent(pvClick);

                            EditArticleActivity.launch(context,
                                    sre0.commId,
                                    sre0.img160,
                                    sre0.title);
                        }
                    }
                });
            } else {
                // The cell itself only becomes clickable in this mode; in self mode only the
                // button reacts.
                viewHolder.send_shopping_circle_ibtn0.setVisibility(View.GONE);
                viewHolder.ll_content0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.92.9");
                        pvClick.setClickParams("sku=" + sre0.commId);
                        PVClickAgent.onEvent(pvClick);

                        ProductInfo12Activity.launch(context, sre0.commId);
                    }
                });
            }
        }

        // With an odd count the last row has no right product: 5 products give row 2 a left index
        // of 4, and 2*2+1 = 5 is not below 5.
        if (i * 2 + 1 < wShopProducts.size()) {
            //右格初始化
            final WShopProduct sre1 = wShopProducts.get(i * 2 + 1);
            viewHolder.tv_price1.setText("￥" + sre1.price);
            viewHolder.tv_name1.setText(sre1.title);
            viewHolder.iv_img1.setImageWidth(1);
            viewHolder.iv_img1.setImageHeight(1);
            finalBitmap.display(viewHolder.iv_img1, sre1.img160);
            // Made visible again because a recycled row may have been hidden while it showed a
            // single product.
            viewHolder.ll_content1.setVisibility(View.VISIBLE);
            if (isSelf) {
                viewHolder.send_shopping_circle_ibtn1.setVisibility(View.VISIBLE);
                viewHolder.send_shopping_circle_ibtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                            BaseLoginActivity.startLoginActivityForResult((PersonalCenterActivity) context, 50103, "");
                        } else {
                            PVClick pvClick = new PVClick();
                            pvClick.setPtag("20381.92.8");
                            pvClick.setClickParams("sku=" + sre1.commId);
                            PVClickAgent.onEvent(pvClick);

                            EditArticleActivity.launch(context,
                                    sre1.commId,
                                    sre1.img160,
                                    sre1.title);
                        }
                    }
                });
            } else {
                viewHolder.send_shopping_circle_ibtn1.setVisibility(View.GONE);
                viewHolder.ll_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.92.9");
                        pvClick.setClickParams("sku=" + sre1.commId);
                        PVClickAgent.onEvent(pvClick);

                        ProductInfo12Activity.launch(context, sre1.commId);
                    }
                });
            }
        } else {
            //只有一个商品
            viewHolder.ll_content1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Views with suffix 0 belong to the left cell and views with suffix 1 to the right cell.
     */
    private class ViewHolder {
        ScaleImageView iv_img0;
        ScaleImageView iv_img1;
        TextView tv_name0;
        TextView tv_name1;
        TextView tv_price0;
        TextView tv_price1;
        ImageButton send_shopping_circle_ibtn0;
        ImageButton send_shopping_circle_ibtn1;
        LinearLayout ll_content0;
        LinearLayout ll_content1;
    }

}

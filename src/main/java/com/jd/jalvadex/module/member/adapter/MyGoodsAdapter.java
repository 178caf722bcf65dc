/*
 * Binds one won auction per row, reusing recycled rows, so every view is set on each bind,
 * including the pay button's listener and state. The pay action calls the host's MyGoodsFragement,
 * so it only does anything when the adapter sits in MyGoodsActivity. A tap elsewhere on the row
 * opens the item by its paimaiId.
 */
package com.jd.jalvadex.module.member.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.MyAuction;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.member.MyGoodsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The won auctions: picture, title, final price and end time, and a pay button while unpaid
 * (orderStatus 0). A tap on a row opens the item.
 */
public class MyGoodsAdapter extends BaseAdapter {

    private final Activity context;
    private final LayoutInflater inflater;
    private final List<MyAuction.ResultEntity> list;
    /**
     * One formatter per adapter; end times in epoch milliseconds come out as year-month-day
     * hours:minutes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MyGoodsAdapter(Activity context, List<MyAuction.ResultEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyAuction.ResultEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.module_item_my_goods, parent, false);
        }
        final MyAuction.ResultEntity entity = getItem(position);
        // Uses the first picture; with no list or an empty one, an empty path is appended to the
        // host.
        String pic = entity.getPics() != null && !entity.getPics().isEmpty() ? entity.getPics().get(0) : "";
        ((SimpleDraweeView) convertView.findViewById(R.id.sdv_module_goods_img))
                .setImageURI(Uri.parse(APIConfig.IMG_HOST_SMALL + pic));
        ((TextView) convertView.findViewById(R.id.tv_module_goods_title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_module_goods_price)).setText(
                context.getString(R.string.module_goods_price, entity.getCurrentPrice()));
        ((TextView) convertView.findViewById(R.id.tv_module_goods_time)).setText(
                dateFormat.format(new Date(entity.getEndTime())));
        TextView action = (TextView) convertView.findViewById(R.id.tv_module_goods_action);
        // 0 is unpaid, the only state with an active pay button; every other status shows paid.
        if (entity.getOrderStatus() == 0) {
            action.setText(R.string.module_goods_pay);
            action.setEnabled(true);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paying goes through the host's fragment, so in any other activity the tap
                    // does nothing.
                    if (context instanceof MyGoodsActivity) {
                        ((MyGoodsActivity) context).getMyGoodsFragement().goPay(entity.getPaimaiId());
                    }
                }
            });
        } else {
            action.setText(R.string.module_goods_paid);
            action.setEnabled(false);
            // Cleared because a recycled row may still carry the pay listener of an unpaid
            // auction.
            action.setOnClickListener(null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paimaiId is a number; + "" makes the string id ItemDetailActivity.launch takes.
                ItemDetailActivity.launch(context, entity.getPaimaiId() + "");
            }
        });
        return convertView;
    }
}

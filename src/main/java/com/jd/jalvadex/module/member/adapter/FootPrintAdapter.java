/*
 * Each list row is one day, inflated once and refilled on every getView: its date is set and its
 * item strip is emptied and rebuilt from the day's footprints. Each item shows its picture when it
 * has a URL, its title, and bidding or fixed price by commodityType, and opens the item detail
 * screen on a tap.
 */
package com.jd.jalvadex.module.member.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.FootPrint;
import com.jd.jalvadex.entities.FootPrintView;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;

import java.util.List;

/**
 * The footprint list: one row per day, holding that day's viewed items (picture, title, auction
 * or fixed price). A tap on an item opens it.
 */
public class FootPrintAdapter extends BaseAdapter {

    /** commodityType of a bidding auction; other types are fixed price. */
    private static final int TYPE_BIDDING = 5;

    private final Activity context;
    private final LayoutInflater inflater;
    /**
     * Held as given; the caller changes it and then calls notifyDataSetChanged.
     */
    private final List<FootPrintView> days;

    public FootPrintAdapter(Activity context, List<FootPrintView> days) {
        this.context = context;
        this.days = days;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public FootPrintView getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, as the days have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.module_item_footprint_day, parent, false);
        }
        FootPrintView day = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_module_footprint_date)).setText(day.getDate());
        LinearLayout items = (LinearLayout) convertView.findViewById(R.id.ll_module_footprint_items);
        // A recycled row still holds the previous day's items; without this they would pile up.
        items.removeAllViews();
        for (final FootPrint footPrint : day.getMfootPrintList()) {
            View item = inflater.inflate(R.layout.module_item_footprint, items, false);
            SimpleDraweeView image = (SimpleDraweeView) item.findViewById(R.id.sdv_module_footprint_img);
            // With no URL the picture is left as inflated, which is safe because every item view
            // here is new.
            if (!TextUtils.isEmpty(footPrint.getImagUrl())) {
                image.setImageURI(Uri.parse(footPrint.getImagUrl()));
            }
            ((TextView) item.findViewById(R.id.tv_module_footprint_title)).setText(footPrint.getCommodityTitle());
            ((TextView) item.findViewById(R.id.tv_module_footprint_type)).setText(
                    footPrint.getCommodityType() == TYPE_BIDDING ? R.string.module_type_bidding : R.string.module_type_fixed_price);
            // Each item gets its own listener over its own footprint, captured as final.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDetailActivity.launch(context, footPrint.getCommodityId());
                }
            });
            items.addView(item);
        }
        return convertView;
    }
}

/*
 * Renders a list of bid entries into recycled rows, each showing avatar, name, price, time and a
 * status label. setBidList replaces the entries and records whether bidding has ended, which
 * changes only the first row's label. Rows alternate between two background colours by position.
 */
package com.jd.jalvadex.module.itemdetail.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.BiddingResultsEntity;

import java.util.ArrayList;
import java.util.List;

public class BidListAdapter extends BaseAdapter {
    private Context context;
    private List<BiddingResultsEntity.BidListEntity> bidList;
    /**
     * Set only by setBidList. It picks which of the two red-border label texts row 0 shows.
     */
    private boolean isEnd = false;

    public BidListAdapter(Context context) {
        this(context, null);
    }

    /**
     * Copies the entries into a new list, so later changes to beList do not reach the adapter. A
     * null argument gives an empty list.
     */
    public BidListAdapter(Context context, List<BiddingResultsEntity.BidListEntity> beList) {
        this.context = context;
        this.bidList = new ArrayList<>();
        if (beList != null) {
            this.bidList.addAll(beList);
        }
    }

    /**
     * Clears and refills the existing list object rather than replacing it, so a list taken from
     * getBidList still reflects the adapter. It then notifies observers to redraw.
     */
    public void setBidList(List<BiddingResultsEntity.BidListEntity> bidList, boolean isEnd) {
        if (this.bidList == null) {
            this.bidList = new ArrayList<>();
        } else {
            this.bidList.clear();
        }
        this.bidList.addAll(bidList);
        this.isEnd = isEnd;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list. Changes made to it without notifyDataSetChanged leave the
     * rows out of step.
     */
    public List<BiddingResultsEntity.BidListEntity> getBidList() {
        return bidList;
    }

    @Override
    public int getCount() {
        return bidList.size();
    }

    @Override
    public Object getItem(int position) {
        return bidList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the entry, across
        // setBidList calls.
        return position;
    }

    /**
     * A row is inflated once and its child views are cached in a ViewHolder tag. Because a
     * recycled row reuses its holder, every child below is reset on each call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_bidlistall_item, null);
            holder = new ViewHolder();
            holder.sdv = (SimpleDraweeView) convertView.findViewById(R.id.sdv_allbiditem_headimg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_allbiditem_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_allbiditem_price);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_allbiditem_time);
            holder.tvStatu = (TextView) convertView.findViewById(R.id.tv_allbiditem_statu);
            holder.llBidItem = (LinearLayout) convertView.findViewById(R.id.ll_allbid_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BiddingResultsEntity.BidListEntity be = bidList.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the fixed
        // default avatar address.
        String url = "";
        if (!TextUtils.isEmpty(be.getIcon())) {
            url = be.getIcon();
        } else {
            url = "http://images.example/img/default_avatar.jpg";
        }
        Uri uri = Uri.parse(url);
        holder.sdv.setImageURI(uri);
        holder.tvName.setText(be.getUsername());
        holder.tvPrice.setText("￥" + be.getPriceStr());
        // The bid time is split on spaces and its first two parts are joined with a slash, so it
        // must contain at least one space. For example, "a b" shows as "a/b".
        String[] times = be.getBidTime().split(" ");
        holder.tvTime.setText(times[0] + "/" + times[1]);

        // Only row 0 gets a red-border label, with text chosen by isEnd. Every other row gets the
        // same grey-border label.
        if (position == 0) {
            if (isEnd) {
                holder.tvStatu.setText("获拍");
            } else {
                holder.tvStatu.setText("领先");
            }
            holder.tvStatu.setBackgroundResource(R.drawable.bg_tv_red_border);
        } else {
            holder.tvStatu.setText("出局");
            holder.tvStatu.setBackgroundResource(R.drawable.bg_tv_grey_border);
        }
        // Even positions get the grey tint and odd positions get white, so row 0 is tinted.
        if (position % 2 == 0) {
            holder.llBidItem.setBackgroundColor(Color.parseColor("#eff0f1"));
        } else {
            holder.llBidItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdv;
        TextView tvName;
        TextView tvPrice;
        TextView tvTime;
        TextView tvStatu;
        LinearLayout llBidItem;
    }
}

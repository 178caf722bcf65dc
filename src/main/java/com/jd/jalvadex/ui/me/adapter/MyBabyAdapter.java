package com.jd.jalvadex.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.me.model.BabyItem;
import com.jd.jalvadex.ui.me.UserCollectBabyFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows collected items in a ListView, each row with a logo, title and price, or a single
 * placeholder row with hint text when the list is null or empty. Unlike CommentAdapter, this
 * placeholder can't be hidden, so getCount never returns zero. getView chooses the row kind from
 * whether the list has data, then binds a recycled or newly inflated view through its ViewHolder.
 */
public class MyBabyAdapter extends BaseAdapter {
    private List<BabyItem> babies;

    Context context = null;
    UserCollectBabyFragment fragment;
    private final int TYPE_ITEM = 0;
    private final int TYPE_EMPTY = 1;

    public MyBabyAdapter(Context context, UserCollectBabyFragment fragment, List<BabyItem> babies) {
        this.context = context;
        this.fragment = fragment;
        this.babies = babies;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind depends on the list as a whole, not on position, and the two view types keep
        // placeholder and item views from being recycled into each other.
        return !(babies == null || babies.size() == 0) ? TYPE_ITEM : TYPE_EMPTY;
    }

    @Override
    public int getCount() {
        return !(babies == null || babies.size() == 0) ? babies.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                view = bindBabyItem(position, view);
                break;
            case TYPE_EMPTY:
                view = bindEmptyView(position, view, parent);
                break;
        }
        return view;
    }

    private View bindEmptyView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
            TextView tvEmpty = (TextView) view.findViewById(R.id.txt_content);
            tvEmpty.setText("宝贝宝贝，快到收藏夹来");
        }
        // The placeholder fills the parent's height minus 20 pixels, and its hint text is set only
        // when the view is first inflated.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() - 20);
        view.setLayoutParams(params);
        return view;
    }

    private View bindBabyItem(int position, View view) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_mybaby_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            // Both listeners are attached once, when a row is inflated, and receive the adapter,
            // so recycled rows keep them and only have the holder refilled.
            view.setOnLongClickListener(new SingleItemLongClickListener(this));
            view.setOnClickListener(new SingleItemClickListener(this));
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.baby = babies.get(position);

        ImageLoader.displayImage(context, holder.baby.getItemlogo(), holder.riv1);
        holder.tvName.setText(holder.baby.getTitle());

        holder.tvPrice.setText("￥"+formatPrice(holder.baby.getPrice()));
        // The last row's divider is made INVISIBLE rather than GONE, so the row keeps its height.
        // Every other row shows its divider, which also resets a row recycled from the last
        // position.
        if (position == babies.size()-1) {
            holder.vBottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vBottomLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    // price is given in cents
    private String formatPrice(long price) {
        // Dividing by 100f gives whole units: 1999 prints as 19.99, and 5 prints as 0.05 because
        // the digit before the point is mandatory in the pattern.
        DecimalFormat decimalFormat=new DecimalFormat("#0.00");
        return decimalFormat.format(price/100f);
    }

    /**
     * Holds a row's views, filled by ButterKnife.bind, and the item currently bound to the row.
     */
    static class ViewHolder {
        @Bind(R.id.riv_1) RoundedImageView riv1;
        @Bind(R.id.tv_name) TextView tvName;
        @Bind(R.id.tv_content) TextView tvContent;
        @Bind(R.id.tv_price) TextView tvPrice;
        @Bind(R.id.v_bottom_line) View vBottomLine;

        BabyItem baby;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

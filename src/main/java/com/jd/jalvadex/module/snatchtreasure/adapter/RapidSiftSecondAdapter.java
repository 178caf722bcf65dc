/*
 * Shows RapidClassiftSecondItemEntity rows as a single-choice list using the layout with a check
 * icon. The row whose secondCategoryId equals currentSelect is checked and shows the icon. Every
 * row has the grey background, and no row is checked by default when nothing matches. A click
 * stores that row's secondCategoryId, rebinds all rows through notifyDataSetChanged, then gives
 * the entity and index to the listener, if one is set.
 */
package com.jd.jalvadex.module.snatchtreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.view.MyCheckButton;

import java.util.List;

/**
 * 夺宝列表中 快速筛选适配器
 */
public class RapidSiftSecondAdapter extends RecyclerView.Adapter<RapidSiftSecondAdapter.ViewHolder> {

    private Context mContext;
    private List<RapidClassiftSecondItemEntity> listEntity;
    private MyCheckButton view;
    /**
     * secondCategoryId of the checked row; starts as the constructor argument and changes on each
     * click.
     */
    private String currentSelect;

    public RapidSiftSecondAdapter(Context mContext, List<RapidClassiftSecondItemEntity> listEntity, String currentSelect) {
        this.listEntity = listEntity;
        this.mContext = mContext;
        this.currentSelect = currentSelect;
    }


    /**
     * Optional; while it is null, a click only moves the check mark.
     */
    private OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rapidsift_checkicon,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final RapidClassiftSecondItemEntity entity = listEntity.get(position);
        // Checked state and icon visibility are set together in both branches because holders are
        // reused across rows.
        if (entity.getSecondCategoryId().equals(currentSelect)) {
            viewHolder.ctv_rapid.setChecked(true);
            viewHolder.iv_select_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_select_icon.setVisibility(View.GONE);
            viewHolder.ctv_rapid.setChecked(false);
        }
        viewHolder.ctv_rapid.setText(entity.getPpms_itemName());
        // The tag carries the position so the click handler can look up the entity later.
        viewHolder.ctv_rapid.setTag(position);
        viewHolder.ctv_rapid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // Updated before notifyDataSetChanged so the next bind shows the new selection;
                // the listener is called afterwards.
                currentSelect = listEntity.get(index).getSecondCategoryId();
                RapidSiftSecondAdapter.this.notifyDataSetChanged();
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClickLitener(listEntity.get(index), index);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return listEntity.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView ctv_rapid;
        LinearLayout lly_setBackgroud;
        ImageView iv_select_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            ctv_rapid = (CheckedTextView) itemView.findViewById(R.id.ctv_rapid);
            lly_setBackgroud = (LinearLayout) itemView.findViewById(R.id.lly_setBackgroud);
            iv_select_icon = (ImageView) itemView.findViewById(R.id.iv_select_icon);
            // Unlike the type-based adapter, the background here is always grey.
            lly_setBackgroud.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }
    }


    public interface OnItemClickLitener {

        /**
         * Gets the clicked second-level entity and its position.
         */
        void onItemClickLitener(RapidClassiftSecondItemEntity entity,  int position);
    }

}

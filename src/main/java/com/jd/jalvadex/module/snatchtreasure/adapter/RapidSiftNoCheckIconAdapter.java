/*
 * Shows RapidClassiftItemEntity rows as a single-choice list of plain CheckedTextView rows, with
 * no select icon and no background handling. A row is checked only when its firstCategoryId equals
 * currentSelect. There is no default row, so a value that matches no id leaves every row
 * unchecked. A click stores the row's firstCategoryId, rebinds all rows and passes the entity and
 * index to the listener.
 */
package com.jd.jalvadex.module.snatchtreasure.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftItemEntity;

import java.util.List;

/**
 * 夺宝列表中 快速筛选适配器
 */
public class RapidSiftNoCheckIconAdapter extends RecyclerView.Adapter<RapidSiftNoCheckIconAdapter.ViewHolder> {

    private Context mContext;
    private List<RapidClassiftItemEntity> listEntity;
    /**
     * firstCategoryId of the checked row, as given to the constructor and replaced on each click.
     */
    private String currentSelect;

    public RapidSiftNoCheckIconAdapter(Context mContext, List<RapidClassiftItemEntity> listEntity, String currentSelect) {
        this.listEntity = listEntity;
        this.mContext = mContext;
        this.currentSelect = currentSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rapidsift,
                viewGroup, false));
    }

    /**
     * Optional; while it is null, clicks only move the check mark.
     */
    private OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final RapidClassiftItemEntity entity = listEntity.get(position);
        // Sets both states explicitly so a recycled holder never keeps the check of an earlier
        // row.
        if (entity.getFirstCategoryId().equals(currentSelect)) {
            viewHolder.ctv_rapid.setChecked(true);
        } else {
            viewHolder.ctv_rapid.setChecked(false);
        }
        viewHolder.ctv_rapid.setText(entity.getPpms_itemName());
        // The position in the tag lets the click handler find its row without capturing the loop
        // value.
        viewHolder.ctv_rapid.setTag(position);
        viewHolder.ctv_rapid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // Selection is stored before the redraw so the rebind reflects the click, and only
                // then is the listener called.
                currentSelect = listEntity.get(index).getFirstCategoryId();
                RapidSiftNoCheckIconAdapter.this.notifyDataSetChanged();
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

        public ViewHolder(View itemView) {
            super(itemView);
            ctv_rapid = (CheckedTextView) itemView.findViewById(R.id.ctv_rapid);
        }
    }

    public interface OnItemClickLitener {

        /**
         * Receives the clicked entity and its index in the list.
         */
        void onItemClickLitener(RapidClassiftItemEntity entity, int position);
    }

}

/*
 * Shows RapidCommunalItemEntity rows as a single-choice list. The checked row shows a select icon
 * and is the row whose keyId equals currentSelect, or row 0 when currentSelect is empty. A click
 * stores that row's keyId in currentSelect and rebinds every row through notifyDataSetChanged. It
 * then passes the entity, the MyCheckButton given to the constructor and the index to the
 * listener, if one is set. The type field only picks the row background when holders are created.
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
import com.jd.jalvadex.module.snatchtreasure.entity.RapidCommunalItemEntity;
import com.jd.jalvadex.module.snatchtreasure.view.MyCheckButton;
import com.jd.jalvadex.utils.StringUtils;

import java.util.List;

/**
 * 夺宝列表中 快速筛选适配器
 */
public class RapidSiftAdapter extends RecyclerView.Adapter<RapidSiftAdapter.ViewHolder> {

    private Context mContext;
    private List<RapidCommunalItemEntity> listEntity;
    private int type;
    private MyCheckButton view;
    /**
     * keyId of the checked row; when StringUtils.isEmpty reports it empty, row 0 is drawn as
     * checked instead.
     */
    private String currentSelect;

    /**
     * Leaves type at 0, so every row gets the white background.
     */
    public RapidSiftAdapter(Context mContext, List<RapidCommunalItemEntity> listEntity, MyCheckButton view, String currentSelect) {
        this.listEntity = listEntity;
        this.mContext = mContext;
        this.view = view;
        this.currentSelect = currentSelect;
    }

    /**
     * type 0 gives white rows; any other value gives the grey background set in ViewHolder.
     */
    public RapidSiftAdapter(Context mContext, List<RapidCommunalItemEntity> listEntity, int type, MyCheckButton view, String currentSelect) {
        this.listEntity = listEntity;
        this.mContext = mContext;
        this.type = type;
        this.view = view;
        this.currentSelect = currentSelect;
    }


    /**
     * Optional; while it is null, a click still moves the check mark but reports nothing.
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
        final RapidCommunalItemEntity entity = listEntity.get(position);
        // Both branches set the checked state and the icon visibility explicitly, because a
        // recycled holder would otherwise keep the state of the row it showed before.
        if (StringUtils.isEmpty(currentSelect) && position == 0) { //默认是第0个
            viewHolder.ctv_rapid.setChecked(true);
            viewHolder.iv_select_icon.setVisibility(View.VISIBLE);
        } else if (entity.getKeyId().equals(currentSelect)) { //keyId 与当前选中项相同
            viewHolder.ctv_rapid.setChecked(true);
            viewHolder.iv_select_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_select_icon.setVisibility(View.GONE);
            viewHolder.ctv_rapid.setChecked(false);
        }
        viewHolder.ctv_rapid.setText(entity.getPpms_itemName());
        // The position is kept in the tag so the click handler reads the row index from the
        // clicked view itself.
        viewHolder.ctv_rapid.setTag(position);
        viewHolder.ctv_rapid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // currentSelect is updated before notifyDataSetChanged, so the rebind moves the
                // check mark to the clicked row before the listener is told.
                currentSelect = listEntity.get(index).getKeyId();
                RapidSiftAdapter.this.notifyDataSetChanged();
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClickLitener(listEntity.get(index), view, index);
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
            // type is read from the adapter when each holder is built, so it fixes the background
            // of every row.
            if (type == 0) {
                lly_setBackgroud.setBackgroundColor(Color.WHITE);
            } else {
                lly_setBackgroud.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }

        }
    }


    public interface OnItemClickLitener {

        /**
         * Receives the clicked entity, the MyCheckButton passed to the constructor (null when the
         * four-argument constructor was used) and the row index.
         */
        void onItemClickLitener(RapidCommunalItemEntity entity, MyCheckButton view, int position);
    }

}

/*
 * Shows a list of sale items in a RecyclerView, with an optional header row at adapter position 0
 * that shows one ad entity. Each item row is inflated as a list or a grid layout, chosen by the
 * listOrGrid flag. Rows with publish type "0" are filled by the bid helpers and rows with type "5"
 * by the fixed-price helpers. When a header is set, every adapter position maps to data index
 * position minus one. Clicks, long clicks and remind or cancel taps go to optional listener
 * interfaces, with the index read back from view tags at tap time. upData runs the same helpers
 * over the holders already on screen so countdown texts change without a full rebind.
 */
package com.jd.jalvadex.module.snatchtreasure.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SearchResultSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.view.MyTextView;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.DateUtils;

import java.util.List;

/**
 * Every method that maps positions, counts rows or picks view types depends on two pieces of
 * state: whether mHeaderView is null, and the listOrGrid flag.
 */
public class ImpendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored by reference, so later changes to it show up here. Because bid
     * helpers write back to entities, those writes are also visible to the caller.
     */
    private List<SearchResultSecondItemEntity> mDataSet;

    /**
     * With no header view set, getItemViewType never returns TYPE_HEADER, so a header holder is
     * never created.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NORMAL_GRID = 2;
    /**
     * A non-null value turns on header mode. In that mode getItemCount adds one row, position 0
     * becomes the header, and every data lookup subtracts one from the position.
     */
    private View mHeaderView;
    /**
     * False selects the list layout and ViewHolder; true selects the grid layout and GridHolder.
     * The flag is read both when holders are created and when they are bound.
     */
    private boolean listOrGrid;
    /**
     * Both holder fields are overwritten on every bind, so they only point to the most recently
     * bound row of each kind.
     */
    ViewHolder mHolder;
    GridHolder gridHolder;
    /**
     * Screen width in pixels, read once at construction. Grid cells are sized from it in
     * onBindViewHolder.
     */
    private int scrrentWidth;
    private long mCuutentTime;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnRemindClickListener mOnRemindClickListener;
    //轮播图广告
    private AuctionADSecondItemEntity AdEntity = new AuctionADSecondItemEntity();

    /**
     * The screen width is captured here, so a later change in display width does not resize grid
     * cells.
     */
    public ImpendingAdapter(Context context, List<SearchResultSecondItemEntity> dataSet) {
        mContext = context;
        scrrentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mDataSet = dataSet;
    }

    /**
     * Stores the header view and its entity together. Nothing here notifies the RecyclerView, and
     * getItemCount and all index offsets change as soon as the view is non-null. If entity is
     * null, the header row is created but left unfilled when bound.
     */
    public void setHeaderView(View headerView, AuctionADSecondItemEntity entity) {
        AdEntity = entity;
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * A null listener is allowed; each click handler checks for null before calling it.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    public void setOnRemindClickListener(OnRemindClickListener listener) {
        this.mOnRemindClickListener = listener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * A header holder always wraps the same mHeaderView instance. For every other type, the layout
     * is chosen from listOrGrid rather than from viewType, so the two always have to agree.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        // 列表模式
        if (!listOrGrid) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_grid, parent, false);
            GridHolder holder = new GridHolder(view);
            return holder;
        }


    }

    /**
     * Binding goes in three steps: fill either the header or an item row, then tag itemView with
     * the raw adapter position, then attach click and long-click handlers. Those handlers read the
     * position from the tag at tap time, so a recycled view reports the row it currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (AdEntity != null) {
                HeaderViewHolder headerHolder = ((HeaderViewHolder) holder);
                // The image value is turned into text and then parsed as a Uri. The drawee view
                // then loads whatever that Uri points to.
                Uri uri = Uri.parse(AdEntity.getImg().toString());
                headerHolder.sdv_banner_item.setImageURI(uri);
                headerHolder.tv_special_name.setText(AdEntity.getPpms_itemName());
                headerHolder.tv_special_title.setText(AdEntity.getTitle());
            }

        } else {
            SearchResultSecondItemEntity entity;
            // Header mode shifts the data index down by one. For example, adapter position 3 reads
            // mDataSet index 2.
            if (mHeaderView != null) {
                entity = mDataSet.get(position - 1);
            } else {
                entity = mDataSet.get(position);
            }
            if (listOrGrid) {
                gridHolder = ((GridHolder) holder);
                Uri uri = Uri.parse(entity.getProductImage().toString());
                // The grid cell is a square whose side is half of the screen width minus 30 dp. If
                // dip2px turns 30 dp into 90 px on a 1080 px screen, each side is (1080 - 90) / 2
                // = 495 px.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((scrrentWidth - AndroidUtils.dip2px(mContext, 30)) / 2, (scrrentWidth - AndroidUtils.dip2px(mContext, 30)) / 2);
                gridHolder.fl_item_search_grid.setLayoutParams(rl);
                gridHolder.sdv_searchGoods_image_grid.setImageURI(uri);
                gridHolder.tv_searchGoods_title_grid.setText(entity.getTitle());
                gridHolder.tv_searchGoods_originalPrice_grid.setText("¥" + entity.getJdPrice());
                // Paint.setFlags replaces the paint's whole flag set with the strike-through flag
                // alone, rather than adding it to the existing flags.
                gridHolder.tv_searchGoods_originalPrice_grid.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // These tags hold the data index, not the adapter position. The remind and cancel
                // handlers pass the tag straight to the listener together with mDataSet.
                if (mHeaderView != null) {
                    gridHolder.tv_cancel_grid.setTag(position - 1);
                    gridHolder.tv_remind_grid.setTag(position - 1);
                } else {
                    gridHolder.tv_cancel_grid.setTag(position);
                    gridHolder.tv_remind_grid.setTag(position);
                }
                // A publish type of "0" uses the bid layout and "5" uses the fixed-price layout.
                // Any other value calls neither helper, so the views keep whatever an earlier bind
                // set on this recycled holder.
                if ("0".equals(entity.getPublishType())) {
                    //竞拍
                    gridBid(gridHolder, entity, mHeaderView != null ? position - 1 : position);
                } else if ("5".equals(entity.getPublishType())) {
                    //一口价
                    gridOnePice(gridHolder, entity, position);
                }
                // The cancel tap sends false as the remindOrCancel argument, and the index comes
                // from this view's tag.
                gridHolder.tv_cancel_grid.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet, position, false);
                        }
                    }
                });
                // The remind tap sends true as the remindOrCancel argument, using the same tag
                // index as the cancel view.
                gridHolder.tv_remind_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet, position, true);
                        }
                    }
                });
            } else {
                // The list path works the same way as the grid path, but it does not resize the
                // cell; the layout file alone decides the row size.
                mHolder = ((ViewHolder) holder);
                Uri uri = Uri.parse(entity.getProductImage().toString());
                mHolder.sdv_searchGoods_image.setImageURI(uri);
                mHolder.tv_searchGoods_title.setText(entity.getTitle());
                mHolder.tv_searchGoods_originalPrice.setText("¥" + entity.getJdPrice());
                mHolder.tv_searchGoods_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (mHeaderView != null) {
                    mHolder.tv_cancel.setTag(position - 1);
                    mHolder.tv_remind.setTag(position - 1);
                } else {
                    mHolder.tv_cancel.setTag(position);
                    mHolder.tv_remind.setTag(position);
                }
                // The index-adjusted position is passed only to listBid, which re-tags the remind
                // and cancel views with it.
                if ("0".equals(entity.getPublishType())) {
                    //竞拍
                    listBid(mHolder, entity, mHeaderView != null ? position - 1 : position);
                } else if ("5".equals(entity.getPublishType())) {
                    //一口价
                    listOnePice(mHolder, entity, position);
                }
                mHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet, position, false);
                        }
                    }
                });
                mHolder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet, position, true);
                        }
                    }
                });
            }
        }
        // Unlike the remind and cancel tags, this tag holds the raw adapter position, including
        // the header slot.
        holder.itemView.setTag(position);
        // In header mode, position 0 sends a null item and the ad entity, and any other position
        // sends the item at position minus one and a null ad. Both cases send true as the last
        // argument. Without a header, the item and the ad entity are sent together with false. The
        // position argument is always the adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                // 进入商品详情
                if (mOnItemClickListener != null) {
                    if (mHeaderView != null) {
                        if (position == 0) {
                            mOnItemClickListener.OnItemClickLitener(null, AdEntity, position, true);
                        } else {
                            mOnItemClickListener.OnItemClickLitener(mDataSet.get(position - 1), null, position, true);
                        }
                    } else {
                        mOnItemClickListener.OnItemClickLitener(mDataSet.get(position), AdEntity, position, false);
                    }

                }
            }
        });
        // A long click on the header row does nothing. Data rows send the data index. Returning
        // false leaves the long click unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Integer position = (Integer) v.getTag();
                // 进入商品管理
                if (onItemLongClickListener != null) {
                    if (mHeaderView != null) {
                        if (position != 0) {
                            onItemLongClickListener.onItemLongClickLitener(mDataSet, position - 1);
                        }
                    } else {
                        onItemLongClickListener.onItemLongClickLitener(mDataSet, position);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Header mode adds exactly one row. For example, five items give six rows.
     */
    @Override
    public int getItemCount() {
        return mHeaderView != null ? mDataSet.size() + 1 : mDataSet.size();
    }

    /**
     * Holds the views for the list layout. The bid-count row (ll_count) and its text (item_time)
     * exist only here, not in the grid layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_searchGoods_image;
        ImageView iv_searchGoods_icon;
        TextView tv_searchGoods_title;
        TextView tv_searchGoods_currentPrice;
        TextView tv_searchGoods_originalPrice;
        LinearLayout ll_time;
        TextView tv_searchGoods_countdown;
        LinearLayout ll_count;
        TextView item_time;
        TextView tv_searchGoods_content;
        TextView tv_searchGoods_currentPriceContent;
        ImageView iv_searchGoods_endIcon;
        TextView tv_remind;
        TextView tv_cancel;

        public ViewHolder(View itemView) {
            super(itemView);
            sdv_searchGoods_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_searchGoods_image);
            iv_searchGoods_icon = (ImageView) itemView.findViewById(R.id.iv_searchGoods_icon);
            tv_searchGoods_title = (TextView) itemView.findViewById(R.id.tv_searchGoods_title);
            tv_searchGoods_currentPrice = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPrice);
            tv_searchGoods_originalPrice = (TextView) itemView.findViewById(R.id.tv_searchGoods_originalPrice);
            ll_time = (LinearLayout) itemView.findViewById(R.id.ll_time);
            tv_searchGoods_countdown = (TextView) itemView.findViewById(R.id.tv_searchGoods_countdown);
            ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            tv_searchGoods_content = (TextView) itemView.findViewById(R.id.tv_searchGoods_content);
            tv_searchGoods_currentPriceContent = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPriceContent);
            iv_searchGoods_endIcon = (ImageView) itemView.findViewById(R.id.iv_searchGoods_endIcon);
            tv_remind = (TextView) itemView.findViewById(R.id.tv_remind);
            tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
        }
    }

    /**
     * Holds the views for the grid layout. fl_item_search_grid is the frame that onBindViewHolder
     * resizes into a square.
     */
    class GridHolder extends RecyclerView.ViewHolder {
        RelativeLayout rly_item_search_grid;
        FrameLayout fl_item_search_grid;
        SimpleDraweeView sdv_searchGoods_image_grid;
        ImageView iv_searchGoods_icon_grid;
        MyTextView tv_searchGoods_title_grid;
        TextView tv_searchGoods_currentPrice_grid;
        TextView tv_searchGoods_originalPrice_grid;
        LinearLayout ll_time_grid;
        TextView tv_searchGoods_content_grid;
        TextView tv_searchGoods_countdown_grid;
        TextView tv_searchGoods_currentPriceContent_grid;

        ImageView iv_searchGoods_endIcon_grid;
        TextView tv_remind_grid;
        TextView tv_cancel_grid;

        public GridHolder(View itemView) {
            super(itemView);
            rly_item_search_grid = (RelativeLayout) itemView.findViewById(R.id.rly_item_search_grid);
            fl_item_search_grid = (FrameLayout) itemView.findViewById(R.id.fl_item_search_grid);
            sdv_searchGoods_image_grid = (SimpleDraweeView) itemView.findViewById(R.id.sdv_searchGoods_image_grid);
            iv_searchGoods_icon_grid = (ImageView) itemView.findViewById(R.id.iv_searchGoods_icon_grid);
            tv_searchGoods_title_grid = (MyTextView) itemView.findViewById(R.id.tv_searchGoods_title_grid);
            tv_searchGoods_currentPrice_grid = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPrice_grid);
            tv_searchGoods_originalPrice_grid = (TextView) itemView.findViewById(R.id.tv_searchGoods_originalPrice_grid);
            tv_searchGoods_currentPriceContent_grid = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPriceContent_grid);

            ll_time_grid = (LinearLayout) itemView.findViewById(R.id.ll_time_grid);
            tv_searchGoods_content_grid = (TextView) itemView.findViewById(R.id.tv_searchGoods_content_grid);
            tv_searchGoods_countdown_grid = (TextView) itemView.findViewById(R.id.tv_searchGoods_countdown_grid);
            iv_searchGoods_endIcon_grid = (ImageView) itemView.findViewById(R.id.iv_searchGoods_endIcon_grid);
            tv_remind_grid = (TextView) itemView.findViewById(R.id.tv_remind_grid);
            tv_cancel_grid = (TextView) itemView.findViewById(R.id.tv_cancel_grid);
        }
    }


    /**
     * The isData argument reports header mode, not whether the tapped row is a data row. It is
     * true for every tap while a header is set, including taps on the header itself.
     */
    public interface OnItemClickListener {
        void OnItemClickLitener(SearchResultSecondItemEntity entity, AuctionADSecondItemEntity AdEntity, int position, boolean isData);
    }

    /**
     * Implementations receive the full list and a data index that has already been adjusted for
     * the header.
     */
    public interface OnItemLongClickListener {
        void onItemLongClickLitener(List<SearchResultSecondItemEntity> list, int position);
    }

    /**
     * remindOrCancel is true for the remind view and false for the cancel view. The position is a
     * data index.
     */
    public interface OnRemindClickListener {
        void remindClickListener(List<SearchResultSecondItemEntity> list, int position, boolean remindOrCancel);
    }

    /**
     * Under a GridLayoutManager, the header row spans all columns and each item takes one column.
     * This only works if the layout manager is already set when the adapter is attached, because
     * the lookup is installed only at that point.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Both branches give the same item type. The position matters only in header mode, where index
     * 0 is the header.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return listOrGrid ? TYPE_NORMAL_GRID : TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return listOrGrid ? TYPE_NORMAL_GRID : TYPE_NORMAL;
    }


    /**
     * 列表头布局
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_banner_item;
        TextView tv_special_name;
        TextView tv_special_title;

        public HeaderViewHolder(View mHeaderView) {
            super(mHeaderView);
            sdv_banner_item = (SimpleDraweeView) mHeaderView.findViewById(R.id.sdv_banner_item);
            tv_special_name = (TextView) mHeaderView.findViewById(R.id.tv_special_name);
            tv_special_title = (TextView) mHeaderView.findViewById(R.id.tv_special_title);

        }
    }

    /**
     * This only changes the flag. Nothing here notifies the RecyclerView, so the new layout
     * appears only for holders created and bound after a refresh.
     */
    public void setListOrGrid(boolean listOrGride) {
        this.listOrGrid = listOrGride;
    }

    /**
     * Fills the bid layout of a grid cell. The null check lets upData pass whatever the
     * RecyclerView returns for off-screen or unlaid positions. Status "0" counts down to the start
     * time and shows remind or cancel. Any other status counts down to the end time, and once that
     * time has passed it shows zeros and the end icon.
     */
    private void gridBid(GridHolder gridHolder, SearchResultSecondItemEntity entity, int position) {
        if (gridHolder != null) {
            //竞拍
            gridHolder.iv_searchGoods_icon_grid.setImageResource(R.mipmap.icon_lb_jiaobiao_hanjia);
            gridHolder.tv_searchGoods_currentPrice_grid.setText("¥" + entity.getTrxPrice());
            if ("0".equals(entity.getPaimaiStatus())) {
                //未开始
                gridHolder.tv_searchGoods_currentPriceContent_grid.setText("起拍价");
                gridHolder.tv_searchGoods_content_grid.setText("距开拍");
                gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);
                // The remaining time is the start time minus DateUtils.getServiceTimer(). Any
                // positive gap is formatted by getTimeFromInt.
                if (entity.getStartTimeLong() - DateUtils.getServiceTimer() > 0) {
                    gridHolder.tv_searchGoods_countdown_grid.setText(getTimeFromInt(entity.getStartTimeLong() - DateUtils.getServiceTimer()));
                } else {
                    gridHolder.tv_searchGoods_countdown_grid.setText("00时00分00秒");
                    // Writing status "1" into the shared entity means the next bind or upData pass
                    // takes the in-progress branch and counts down to the end time.
                    entity.setPaimaiStatus("1");
                }
                // An isRemind value of "1" shows only the cancel view. Any other value, null
                // included, shows only the remind view.
                if ("1".equals(entity.getIsRemind())) {
                    //已设置
                    gridHolder.tv_remind_grid.setVisibility(View.GONE);
                    // The tag is set again from the position argument. When called from upData,
                    // that argument is the header-adjusted data index.
                    gridHolder.tv_cancel_grid.setTag(position);
                    gridHolder.tv_cancel_grid.setVisibility(View.VISIBLE);
                } else {
                    //未设置提醒
                    gridHolder.tv_remind_grid.setVisibility(View.VISIBLE);
                    gridHolder.tv_remind_grid.setTag(position);
                    gridHolder.tv_cancel_grid.setVisibility(View.GONE);
                }
            } else {
                //进行中 或者已结束
                gridHolder.tv_searchGoods_currentPriceContent_grid.setText("当前价");
                gridHolder.tv_searchGoods_content_grid.setText("距结束");
                // INVISIBLE, unlike GONE, keeps the remind view's space in the cell, so the layout
                // does not shift when the status changes.
                gridHolder.tv_remind_grid.setVisibility(View.INVISIBLE);
                gridHolder.tv_cancel_grid.setVisibility(View.GONE);
                if (entity.getEndTimeLong() - DateUtils.getServiceTimer() > 0) {
                    gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                    gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);
                    gridHolder.tv_searchGoods_countdown_grid.setText(getTimeFromInt(entity.getEndTimeLong() - DateUtils.getServiceTimer()));
                } else {
                    //已结束
                    gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                    gridHolder.tv_searchGoods_countdown_grid.setText("00时00分00秒");
                    gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * 一口价
     */
    private void gridOnePice(GridHolder gridHolder, SearchResultSecondItemEntity entity, int position) {
        if (gridHolder != null) {
            gridHolder.iv_searchGoods_icon_grid.setImageResource(R.mipmap.icon_my_price);
            gridHolder.tv_searchGoods_currentPriceContent_grid.setText("一口价");
            gridHolder.tv_searchGoods_currentPrice_grid.setText("¥" + entity.getOnePrice());
            gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);
            gridHolder.ll_time_grid.setVisibility(View.INVISIBLE);
            gridHolder.tv_remind_grid.setVisibility(View.INVISIBLE);
            gridHolder.tv_cancel_grid.setVisibility(View.GONE);
        }
    }

    /**
     * 竞拍
     */

    private void listBid(ViewHolder mHolder, SearchResultSecondItemEntity entity, int position) {
        if (mHolder != null) {
            //竞拍
            mHolder.iv_searchGoods_icon.setImageResource(R.mipmap.icon_lb_jiaobiao_hanjia);
            mHolder.tv_searchGoods_currentPrice.setText("¥" + entity.getTrxPrice());
            if ("0".equals(entity.getPaimaiStatus())) {
                //未开始
                mHolder.tv_searchGoods_currentPriceContent.setText("起拍价");
                mHolder.tv_searchGoods_content.setText("距开拍");
                mHolder.ll_count.setVisibility(View.GONE);
                mHolder.ll_time.setVisibility(View.VISIBLE);
                mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);
                // A gap of zero or less marks the auction as started, as the grid path does.
                if (entity.getStartTimeLong() - DateUtils.getServiceTimer() <= 0) {
                    mHolder.tv_searchGoods_countdown.setText("00时00分00秒");
                    entity.setPaimaiStatus("1");
                } else {
                    mHolder.tv_searchGoods_countdown.setText(getTimeFromInt(entity.getStartTimeLong() - DateUtils.getServiceTimer()));
                }
                // This follows the same rule as the grid path: only "1" counts as a reminder
                // already set.
                if ("1".equals(entity.getIsRemind())) {
                    //已设置
                    mHolder.tv_remind.setVisibility(View.GONE);
                    mHolder.tv_cancel.setVisibility(View.VISIBLE);
                    mHolder.tv_cancel.setTag(position);
                } else {
                    //未设置提醒
                    mHolder.tv_remind.setVisibility(View.VISIBLE);
                    mHolder.tv_cancel.setVisibility(View.GONE);
                    mHolder.tv_remind.setTag(position);
                }
            } else {
                //进行中 或者已结束
                mHolder.tv_searchGoods_currentPriceContent.setText("当前价");
                mHolder.tv_searchGoods_content.setText("距结束");
                mHolder.ll_count.setVisibility(View.VISIBLE);
                // The bid count is shown as a plain number; String.valueOf handles whichever
                // number type the getter returns.
                mHolder.item_time.setText(String.valueOf(entity.getBidCount()));
                mHolder.tv_remind.setVisibility(View.GONE);
                mHolder.tv_cancel.setVisibility(View.GONE);
                if (entity.getEndTimeLong() - DateUtils.getServiceTimer() > 0) {
                    mHolder.ll_time.setVisibility(View.VISIBLE);
                    mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);
                    mHolder.tv_searchGoods_countdown.setText(getTimeFromInt(entity.getEndTimeLong() - DateUtils.getServiceTimer()));
                } else {
                    //已结束
                    mHolder.ll_time.setVisibility(View.VISIBLE);
                    mHolder.tv_searchGoods_countdown.setText("00时00分00秒");
                    mHolder.iv_searchGoods_endIcon.setVisibility(View.VISIBLE);
                    // After the end time only the end icon and the zeroed countdown remain, so the
                    // bid-count row that was shown above is hidden again.
                    mHolder.ll_count.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 一口价
     */
    private void listOnePice(ViewHolder mHolder, SearchResultSecondItemEntity entity, int position) {
        if (mHolder != null) {
            mHolder.ll_count.setVisibility(View.GONE);
            mHolder.iv_searchGoods_icon.setImageResource(R.mipmap.icon_my_price);
            mHolder.tv_searchGoods_currentPriceContent.setText("一口价");
            mHolder.tv_searchGoods_currentPrice.setText("¥" + entity.getOnePrice());
            mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);
            mHolder.ll_time.setVisibility(View.GONE);
            mHolder.tv_remind.setVisibility(View.GONE);
            mHolder.tv_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the visible rows in place by running the helpers on their current holders. It needs
     * a LinearLayoutManager or a subclass such as GridLayoutManager; any other manager makes the
     * cast fail.
     */
    public void upData(RecyclerView mRecyclerView) {
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // The child count is used as the number of visible rows from the first one. For
            // example, if the first visible row is 4 and there are 3 children with a header set,
            // rows 4, 5 and 6 map to data indexes 3, 4 and 5.
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int childCount = mRecyclerView.getChildCount();
            int size = mDataSet.size();
            for (int i = 0; i < childCount; i++) {
                // 跳过列表头和越界的位置
                if (firstVisibleItem + i < getItemCount() && !(mHeaderView != null && firstVisibleItem + i == 0)) {
                    if (mHeaderView != null) {
                        if (listOrGrid) {
                            // Unlike onBindViewHolder, every type other than "0" goes to the
                            // fixed-price helper here, including values other than "5".
                            if ("0".equals(mDataSet.get(firstVisibleItem + i - 1).getPublishType())) {
                                //竞拍
                                gridBid((GridHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i - 1), firstVisibleItem + i - 1);
                            } else {
                                //一口价
                                gridOnePice((GridHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i - 1), firstVisibleItem + i - 1);
                            }
                        } else {
                            if ("0".equals(mDataSet.get(firstVisibleItem + i - 1).getPublishType())) {
                                //竞拍
                                listBid((ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i - 1), firstVisibleItem + i - 1);
                            } else {
                                //一口价
                                listOnePice((ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i - 1), firstVisibleItem + i - 1);
                            }
                        }
                    } else {
                        if (listOrGrid) {
                            if ("0".equals(mDataSet.get(firstVisibleItem + i).getPublishType())) {
                                //竞拍
                                gridBid((GridHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i), firstVisibleItem + i);
                            } else {
                                //一口价
                                gridOnePice((GridHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i), firstVisibleItem + i);
                            }
                        } else {
                            if ("0".equals(mDataSet.get(firstVisibleItem + i).getPublishType())) {
                                //竞拍
                                listBid((ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i), firstVisibleItem + i);
                            } else {
                                //一口价
                                listOnePice((ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(firstVisibleItem + i), mDataSet.get(firstVisibleItem + i), firstVisibleItem + i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 时间换成String
     */
    private String getTimeFromInt(long mss) {
        String tempTime;
        if (mss <= 0) {
            tempTime = " ";
        } else {
            String shour;
            String sminutes;
            String sseconds;
            // Hours are the whole number of 3600-second blocks. Minutes and seconds are taken
            // modulo 60, so neither goes above 59.
            long hours = mss / 3600;
            long minutes = (mss / 60) % 60;
            long seconds = (mss / 1) % 60;
            // Values below ten get a leading zero. Three or more hours digits are kept as they
            // are, for example 120 hours stays 120.
            if (hours >= 10) {
                shour = hours + "";
            } else {
                shour = 0 + "" + hours;
            }
            if (minutes >= 10) {
                sminutes = minutes + "";
            } else {
                sminutes = 0 + "" + minutes;
            }
            if (seconds >= 10) {
                sseconds = seconds + "";
            } else {
                sseconds = 0 + "" + seconds;
            }
            tempTime = shour + "时" + sminutes + "分" + sseconds + "秒";
        }
        return tempTime;
    }
}

/*
 * Adapts a list of search-result items, plus an optional banner header, to a RecyclerView that can
 * show either full-width rows or two-column tiles. The setListOrGrid flag picks the row layout and
 * view type, while mHeaderView shifts every data index by one, so positions are translated back to
 * mDataSet indexes when binding, tagging buttons and dispatching clicks. Binding routes each item
 * by publish type to a bid renderer or a fixed-price renderer, which fill in the price, status
 * labels, countdown and the remind or cancel buttons. upData re-runs those same renderers on the
 * visible holders so countdowns can be refreshed without a full rebind, and
 * onAttachedToRecyclerView makes the header span a whole grid row.
 */
package com.jd.jalvadex.module.snatchtreasure.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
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

public class ProceeAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Used for inflating layouts, reading the screen width and converting dp to pixels.
     */
    private Context mContext;
    /**
     * Called on every row tap with no null check, so it must be set before the user can tap a row.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Optional, because long-press dispatch checks it for null.
     */
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Optional, because the remind and cancel handlers check it for null; they receive the whole
     * data list plus the index of the tapped item.
     */
    private OnRemindClickListener mOnRemindClickListener;
    /**
     * The list passed to the constructor is kept as given, so the renderers' writes to an item's
     * status land on the caller's objects, and the caller's later changes appear on the next bind.
     */
    private List<SearchResultSecondItemEntity> mDataSet;

    /**
     * Starts as an empty entity and is replaced by setHeaderView. It is passed to the click
     * listener for the header and also for rows when no header is set.
     */
    private AuctionADSecondItemEntity AdEntity = new AuctionADSecondItemEntity();

    /**
     * The header type is returned only for position 0 while mHeaderView is non-null.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    /**
     * Only one of these two types is in use at a time, chosen by listOrGrid.
     */
    public static final int TYPE_NORMAL = 1; //普通的列表模式
    public static final int TYPE_NORMAL_GRID = 2; //列表平铺模式

    /**
     * A non-null header adds one to getItemCount and shifts every data position by one.
     */
    private View mHeaderView;   //HeaderView
    /**
     * Defaults to false, so the adapter starts in list mode. onCreateViewHolder also reads it, so
     * changing it after holders exist needs a full refresh, or old holders are cast to the wrong
     * class.
     */
    private boolean listOrGrid; //true->平铺  false->列表

    //屏幕宽度
    private int scrrentWidth;

    /**
     * Reads the screen width once here, so the tile size in grid mode follows the width at
     * construction time.
     */
    public ProceeAdapter(Context context, List<SearchResultSecondItemEntity> searchResultSecondItemEntities) {
        this.mContext = context;
        scrrentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        this.mDataSet = searchResultSecondItemEntities;
    }

    //设置Header
    public void setHeaderView(View view ,AuctionADSecondItemEntity AdEntity) {
        // Stores the entity that fills the header banner and that is handed to the click listener
        // for position 0.
        this.AdEntity = AdEntity;
        mHeaderView = view;
    }

    public View getHeaderView() {
        return mHeaderView;
    }
    //接口设置
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    //设置取消和提拍接口
    public void setOnRemindClickListener(OnRemindClickListener mOnRemindClickListener) {
        this.mOnRemindClickListener = mOnRemindClickListener;
    }


    //item长按点击事件
    public void setOnItemLongClickLitener(OnItemLongClickListener onItemLongClickLitener) {
        this.onItemLongClickListener = onItemLongClickLitener;
    }


    //设置监听接口
    public interface OnItemClickListener {
        //点击事件    返回点击的entit   point点击位置 condition 是否有对应HeadView true有  false无
        void OnItemClickLitener(SearchResultSecondItemEntity entity, AuctionADSecondItemEntity adentity, int point, boolean condition);
    }

    //设置取消提拍监听接口  merdia true->提醒我   false->取消提醒
    public interface OnRemindClickListener {
        /**
         * The boolean is true when the remind button was tapped and false for the cancel button;
         * the index is already header-adjusted.
         */
        void remindClickListener(List<SearchResultSecondItemEntity> dataset,int point, boolean merdia);
    }

    //长按事件
    public interface OnItemLongClickListener {
        /**
         * The position is a data index, so the header has already been subtracted.
         */
        void onItemLongClickLitener(List<SearchResultSecondItemEntity> dataset, int position);
    }

    /**
     * Header holders wrap the single shared mHeaderView rather than inflating a new view. Other
     * types get a layout picked by listOrGrid at creation time, not by viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;

        //如果有Header
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // Both conditions are needed, because without a header the type returned for position
            // 0 is still a data type.
            holder = new HeaderViewHolder(mHeaderView);
            //无Header
        }else {
            //列表不平铺
            if(!listOrGrid) {
                // Inflated with attachToRoot false, so the parent only supplies layout params and
                // RecyclerView attaches the view itself.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
                holder = new ViewHolder(view);

                //列表平铺
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_grid, parent, false);
                holder = new GridHolder(view);
            }

        }
        return holder;
    }

    /**
     * Fills a holder either from AdEntity for the header or from the matching data item, then sets
     * button tags and click handlers. Every bind installs new listeners, so the latest position
     * tag is what the handlers read.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        //头部
        if (getItemViewType(position) == TYPE_HEADER) {
            // A null AdEntity leaves the header views showing whatever they held before.
            if (AdEntity != null) {
                HeaderViewHolder mheardHolder = (HeaderViewHolder) holder;
                // Calls toString on the image value, so the entity must carry a non-null image.
                Uri uri = Uri.parse(AdEntity.getImg().toString());
                mheardHolder.sdv_banner_item.setImageURI(uri);
                mheardHolder.tv_special_name.setText(AdEntity.getPpms_itemName());
                mheardHolder.tv_special_title.setText(AdEntity.getTitle());
            }
        } else {

            final SearchResultSecondItemEntity entity;
            if (mHeaderView != null) {
                // Adapter position 1 maps to data index 0 when a header is shown.
                entity = mDataSet.get(position - 1);
            } else {
                entity = mDataSet.get(position);
            }

            //是否平铺
            if (listOrGrid) {
                final GridHolder mHolder = (GridHolder) holder;
                Uri uri = Uri.parse(entity.getProductImage().toString());
                // Makes the image frame square and half of the screen width less 30 dp. For
                // example, on a 1080-pixel screen where 30 dp converts to 90 pixels, each side is
                // (1080 - 90) / 2 = 495 pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((scrrentWidth - AndroidUtils.dip2px(mContext, 30))/2, (scrrentWidth - AndroidUtils.dip2px(mContext, 30))/2);
                mHolder.fl_item_search_grid.setLayoutParams(layoutParams);
                mHolder.sdv_searchGoods_image_grid.setImageURI(uri);
                mHolder.tv_searchGoods_title_grid.setText(entity.getTitle());
                // Shows the getJdPrice value with a currency sign and strikes the whole text
                // through, from 0 to its full length.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("\u00A5" + entity.getJdPrice());
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tv_searchGoods_originalPrice_grid.setText(ssb);
                // Both buttons carry the data index, not the adapter position, so the remind
                // callback can index mDataSet directly.
                if (mHeaderView != null) {
                    mHolder.tv_cancel_grid.setTag(position - 1);
                    mHolder.tv_remind_grid.setTag(position - 1);
                } else {
                    mHolder.tv_cancel_grid.setTag(position);
                    mHolder.tv_remind_grid.setTag(position);
                }

                // The price, label, countdown and button state are filled only for publish types
                // "0" and "5"; other values keep what the recycled holder last showed.
                if ("0".equals(entity.getPublishType())) {
                    // gridBid gets the header-adjusted index and may overwrite these tags with it
                    // for the button it shows.
                    gridBid(mHolder,entity,mHeaderView != null ? position - 1 : position);

                    //一口价
                }else if("5".equals(entity.getPublishType())){
                    gridOnePice(mHolder,entity,position);
                }

                //取消按钮
                mHolder.tv_cancel_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at tap time, so it reflects whichever item this recycled
                        // holder was last bound to.
                        Integer point = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet,point, false);
                        }
                    }
                });

                //提醒按钮
                mHolder.tv_remind_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer point = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet,point, true);
                        }
                    }
                });

            //列表不平铺
            } else {

                // The list branch mirrors the grid branch but uses ViewHolder views and leaves the
                // image size to the layout.
                final ViewHolder mHolder = (ViewHolder) holder;
                Uri uri = Uri.parse(entity.getProductImage().toString());
                mHolder.sdv_searchGoods_image.setImageURI(uri);
                mHolder.tv_searchGoods_title.setText(entity.getTitle());
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("\u00A5" + entity.getJdPrice());
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tv_searchGoods_originalPrice.setText(ssb);
                // The data index is stored, for the same reason as in the grid branch.
                if (mHeaderView != null) {
                    mHolder.tv_cancel.setTag(position - 1);
                    mHolder.tv_remind.setTag(position - 1);
                } else {
                    mHolder.tv_cancel.setTag(position);
                    mHolder.tv_remind.setTag(position);
                }

                if ("0".equals(entity.getPublishType())) {
                    listBid(mHolder,entity,mHeaderView != null ? position - 1 : position);

                    //一口价
                }else if("5".equals(entity.getPublishType())){
                    listOnePice(mHolder,entity,position);
                }

                //取消按钮
                mHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer point = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet,point, false);
                        }
                    }
                });


                //提醒按钮
                mHolder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer point = (Integer) v.getTag();
                        if (mOnRemindClickListener != null) {
                            mOnRemindClickListener.remindClickListener(mDataSet,point, true);
                        }
                    }
                });

            }

        }

        //点击和长按事件
        holder.itemView.setTag(position);
        // The itemView tag holds the raw adapter position, so this handler turns it back into a
        // data index itself. With a header, tag 0 yields the ad entity and no item, and other tags
        // yield item point - 1 with no ad. Without a header, both the item and AdEntity are
        // passed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer point = (Integer) v.getTag();
                if (mHeaderView != null) {
                    if (point == 0) {
                        mOnItemClickListener.OnItemClickLitener(null, AdEntity, point, true);
                    } else {
                        mOnItemClickListener.OnItemClickLitener(mDataSet.get(point - 1), null, point, true);
                    }
                } else {
                    // The position passed here equals the data index because there is no header.
                    mOnItemClickListener.OnItemClickLitener(mDataSet.get(point), AdEntity, point, false);
                }

            }
        });

        //长按
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With a header, long-presses on position 0 are ignored and other positions become
                // data indexes by subtracting one.
                Integer point = (Integer) v.getTag();
                if (onItemLongClickListener != null) {
                    if(mHeaderView != null ){
                        if(point!= 0){
                            onItemLongClickListener.onItemLongClickLitener(mDataSet, point-1);
                        }
                    } else{
                        onItemLongClickListener.onItemLongClickLitener(mDataSet, point);
                    }
                }
                // Returns false, so the press is not consumed and the view's normal long-click
                // handling may still run.
                return false;
            }
        });


    }


    /**
     * For example, 10 items with a header give 11 positions, 0 to 10.
     */
    @Override
    public int getItemCount() {
        //加一个HeadView
        return (mHeaderView == null) ? mDataSet.size() : mDataSet.size() + 1;
    }

    //如果有头部的话需重写这个方法
    @Override
    public int getItemViewType(int position) {
        //如果有  并且在头部
        if (mHeaderView != null && position == 0) {
            // Checked first so the header wins over the list or grid type.
            return TYPE_HEADER;
            //列表不平铺
        } else if(!listOrGrid){
            return TYPE_NORMAL;
        }else{
            //列表平铺
            return TYPE_NORMAL_GRID;
        }
    }


    /**
     * Holds the banner image and two text views from the header layout; the ids must exist in the
     * view passed to setHeaderView.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_banner_item;
        TextView tv_special_name,tv_special_title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            //绑定Id
            sdv_banner_item = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner_item);
            tv_special_name = (TextView) itemView.findViewById(R.id.tv_special_name);
            tv_special_title = (TextView) itemView.findViewById(R.id.tv_special_title);
        }
    }


    //列表不平铺
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_searchGoods_image; // 商品图片
        ImageView iv_searchGoods_icon; // 竞拍状态类型
        TextView tv_searchGoods_title;//题目
        TextView tv_searchGoods_currentPrice;    //当前价
        TextView tv_searchGoods_originalPrice;  //原价
        TextView tv_searchGoods_currentPriceContent;    //当前价  or 起拍价 or 一口价
        LinearLayout ll_time;           //显示倒计时的layout
        TextView tv_searchGoods_countdown; //倒计时时间显示
        LinearLayout ll_count;           //显示参拍次数的layout
        TextView item_time;          //参拍次数
        TextView tv_searchGoods_content;     //距结束 or 距开拍
        ImageView iv_searchGoods_endIcon;     //结束标志

        TextView tv_remind,tv_cancel;

        /**
         * Caches each child view once so binding and countdown refreshes skip repeated lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            //绑定Id
            sdv_searchGoods_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_searchGoods_image);
            iv_searchGoods_icon = (ImageView) itemView.findViewById(R.id.iv_searchGoods_icon);
            tv_searchGoods_title = (TextView) itemView.findViewById(R.id.tv_searchGoods_title);
            tv_searchGoods_currentPrice = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPrice);
            tv_searchGoods_originalPrice = (TextView) itemView.findViewById(R.id.tv_searchGoods_originalPrice);
            tv_searchGoods_currentPriceContent = (TextView) itemView.findViewById(R.id.tv_searchGoods_currentPriceContent);
            ll_time = (LinearLayout) itemView.findViewById(R.id.ll_time);
            tv_searchGoods_countdown = (TextView) itemView.findViewById(R.id.tv_searchGoods_countdown);

            ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count) ;
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            tv_searchGoods_content = (TextView) itemView.findViewById(R.id.tv_searchGoods_content);
            iv_searchGoods_endIcon = (ImageView) itemView.findViewById(R.id.iv_searchGoods_endIcon);

            tv_remind = (TextView)itemView.findViewById(R.id.tv_remind);
            tv_cancel = (TextView)itemView.findViewById(R.id.tv_cancel);
        }
    }

    //平铺
    class GridHolder extends RecyclerView.ViewHolder {

        RelativeLayout rly_item_search_grid;
        FrameLayout fl_item_search_grid;
        SimpleDraweeView sdv_searchGoods_image_grid; // 商品图片
        ImageView iv_searchGoods_icon_grid; // 竞拍状态类型
        MyTextView tv_searchGoods_title_grid;//题目
        TextView tv_searchGoods_currentPrice_grid;    //当前价
        TextView tv_searchGoods_originalPrice_grid;  //原价
        TextView tv_searchGoods_currentPriceContent_grid;    //当前价  or 起拍价 or 一口价
        LinearLayout ll_time_grid;           //显示倒计时的layout
        TextView tv_searchGoods_content_grid;     //距结束 or 距开拍
        TextView tv_searchGoods_countdown_grid; //倒计时时间显示
        ImageView iv_searchGoods_endIcon_grid;     //结束标志
        TextView tv_remind_grid,tv_cancel_grid;

        /**
         * The title is cast to MyTextView, so the grid layout must use that class for this id.
         */
        public GridHolder(View itemView) {
            super(itemView);

            //绑定Id
            rly_item_search_grid = (RelativeLayout)itemView.findViewById(R.id.rly_item_search_grid);
            fl_item_search_grid = (FrameLayout)itemView.findViewById(R.id.fl_item_search_grid);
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
            tv_remind_grid = (TextView)itemView.findViewById(R.id.tv_remind_grid);
            tv_cancel_grid = (TextView)itemView.findViewById(R.id.tv_cancel_grid);
        }
    }



    /**
     * With a GridLayoutManager, the header takes the full span count and every other item takes
     * one span; other layout managers are left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            //头部占满一行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Asks this adapter's getItemViewType at lookup time, so the header state is
                    // read when the span is needed.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    //时间转换工具
    private String getTimeFromInt(long time) {
        // Zero or negative input returns a single space, which keeps the countdown view from
        // collapsing.
        if (time <= 0) {
            return " ";
        }
        // Treats the input as seconds and does not wrap hours at 24, so 90000 seconds gives 25
        // hours.
        long hour = (time / 3600);
        long minute = (time / 60) % 60;
        long second = (time / 1) % 60;
        // Pads each part to two digits. For example, 3725 gives hour 1, minute 62 % 60 = 2 and
        // second 5, so the result is "01时02分05秒".
        String date = (hour >= 10 ? ("" + hour) : ("0" + hour)) + "时" + (minute >= 10 ?
                ("" + minute) : ("0" + minute)) + "分" + (second >= 10 ?
                ("" + second) : ("0" + second)) + "秒";
        return date;
    }


    /**
     * Only stores the flag; the caller has to refresh the list so new holders of the matching
     * class get created.
     */
    public void setListOrGrid(boolean listOrGrid){
        this.listOrGrid = listOrGrid;
    }



    //平铺  bid竞拍状态下
    private void gridBid(GridHolder gridHolder ,SearchResultSecondItemEntity entity,int position){
        // upData can pass a null holder for a position with no bound view, so the whole body is
        // skipped then.
        if (gridHolder != null) {
            gridHolder.iv_searchGoods_icon_grid.setImageResource(R.mipmap.icon_lb_jiaobiao_hanjia);
            // The current price always shows getTrxPrice, while the label above it changes with
            // the status.
            gridHolder.tv_searchGoods_currentPrice_grid.setText("¥" + entity.getTrxPrice());

            //未开拍
            if ("0".equals(entity.getPaimaiStatus())) {
                gridHolder.tv_searchGoods_currentPriceContent_grid.setText("起拍价");
                gridHolder.tv_searchGoods_content_grid.setText("距开拍");

                gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);

                //倒计时
                if ((entity.getStartTimeLong() - DateUtils.getServiceTimer()) > 0) {
                    // The start time minus the service clock goes to getTimeFromInt as seconds.
                    gridHolder.tv_searchGoods_countdown_grid.setText(getTimeFromInt(entity.getStartTimeLong() - DateUtils.getServiceTimer()));
                } else {
                    // Once the start time is reached, the item's status is set to "1" on the
                    // shared entity, so the next bind or upData takes the ongoing branch below.
                    gridHolder.tv_searchGoods_countdown_grid.setText("00时00分00秒");
                    entity.setPaimaiStatus("1");
                }

                //是否已提醒
                if ("1".equals(entity.getIsRemind())) {
                    // Shows exactly one of the two buttons and retags the visible one with the
                    // given index.
                    gridHolder.tv_remind_grid.setVisibility(View.GONE);
                    gridHolder.tv_cancel_grid.setTag(position);
                    gridHolder.tv_cancel_grid.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.tv_remind_grid.setVisibility(View.VISIBLE);
                    gridHolder.tv_remind_grid.setTag(position);
                    gridHolder.tv_cancel_grid.setVisibility(View.GONE);
                }


            //交易中
            } else {
                // Every status other than "0" lands here, so remind and cancel are both hidden.
                gridHolder.tv_searchGoods_currentPriceContent_grid.setText("当前价");
                gridHolder.tv_searchGoods_content_grid.setText("距结束");

                gridHolder.tv_remind_grid.setVisibility(View.GONE);
                gridHolder.tv_cancel_grid.setVisibility(View.GONE);

                // Counts down to the end time while it lies ahead; otherwise shows zeros and the
                // end marker.
                if (entity.getEndTimeLong() - DateUtils.getServiceTimer() > 0) {
                    gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                    gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);
                    gridHolder.tv_searchGoods_countdown_grid.setText(getTimeFromInt(entity.getEndTimeLong() - DateUtils.getServiceTimer()));
                } else {//活动已结束
                    // The time row stays visible in the ended state as well, so the zero countdown
                    // is shown next to the end icon.
                    gridHolder.ll_time_grid.setVisibility(View.VISIBLE);
                    gridHolder.tv_searchGoods_countdown_grid.setText("00时00分00秒");
                    gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    //平铺  bid一口价下
    private void gridOnePice(GridHolder gridHolder ,SearchResultSecondItemEntity entity,int position){
        // Fixed-price items show getOnePrice, hide the end marker and both buttons, and make the
        // time row INVISIBLE so its space is kept and tiles keep the same height.
        if (gridHolder != null) {
            gridHolder.iv_searchGoods_icon_grid.setImageResource(R.mipmap.icon_my_price);
            gridHolder.tv_searchGoods_currentPriceContent_grid.setText("一口价");
            gridHolder.tv_searchGoods_currentPrice_grid.setText("¥" + entity.getOnePrice());
            gridHolder.iv_searchGoods_endIcon_grid.setVisibility(View.GONE);

            gridHolder.ll_time_grid.setVisibility(View.INVISIBLE);
            gridHolder.tv_remind_grid.setVisibility(View.GONE);
            gridHolder.tv_cancel_grid.setVisibility(View.GONE);
        }

    }

    //列表  bid竞拍状态下
    private void listBid(ViewHolder mHolder ,SearchResultSecondItemEntity entity,int position){
        // Same state machine as gridBid, plus the bid-count row that only the list layout has.
        if (mHolder != null) {

            mHolder.iv_searchGoods_icon.setImageResource(R.mipmap.icon_lb_jiaobiao_hanjia);
            mHolder.tv_searchGoods_currentPrice.setText("¥" + entity.getTrxPrice());

            //未开拍
            if ("0".equals(entity.getPaimaiStatus())) {
                mHolder.tv_searchGoods_currentPriceContent.setText("起拍价");
                mHolder.tv_searchGoods_content.setText("距开拍");

                // Before the start, the bid-count row is hidden, since only the countdown applies.
                mHolder.ll_count.setVisibility(View.GONE);
                mHolder.ll_time.setVisibility(View.VISIBLE);
                mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);

                //倒计时
                if ((entity.getStartTimeLong() - DateUtils.getServiceTimer()) <= 0) {
                    // The check here is the reverse of gridBid, but the outcome is the same: zeros
                    // plus flipping the shared entity's status to "1".
                    mHolder.tv_searchGoods_countdown.setText("00时00分00秒");
                    entity.setPaimaiStatus("1");
                } else {
                    mHolder.tv_searchGoods_countdown.setText(getTimeFromInt(entity.getStartTimeLong() - DateUtils.getServiceTimer()));
                }

                //是否提醒
                if ("1".equals(entity.getIsRemind())) {
                    mHolder.tv_remind.setVisibility(View.GONE);
                    mHolder.tv_cancel.setVisibility(View.VISIBLE);
                    mHolder.tv_cancel.setTag(position);
                } else {
                    mHolder.tv_remind.setVisibility(View.VISIBLE);
                    mHolder.tv_cancel.setVisibility(View.GONE);
                    mHolder.tv_remind.setTag(position);
                }


            } else {
                // During trading, the bid count from getBidCount is shown and both buttons are
                // hidden.
                mHolder.tv_searchGoods_currentPriceContent.setText("当前价");
                mHolder.tv_searchGoods_content.setText("距结束");

                mHolder.ll_count.setVisibility(View.VISIBLE); //参拍次数
                mHolder.item_time.setText(String.valueOf(entity.getBidCount()));
                mHolder.tv_remind.setVisibility(View.GONE);
                mHolder.tv_cancel.setVisibility(View.GONE);

                // Reads endTimeLong directly for the countdown text, after testing the value
                // through its getter.
                if (entity.getEndTimeLong() - DateUtils.getServiceTimer() > 0) {
                    mHolder.ll_time.setVisibility(View.VISIBLE);
                    mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);
                    mHolder.tv_searchGoods_countdown.setText(getTimeFromInt(entity.endTimeLong - DateUtils.getServiceTimer()));
                } else {
                    //活动已结束
                    mHolder.ll_time.setVisibility(View.VISIBLE);
                    mHolder.tv_searchGoods_countdown.setText("00时00分00秒");
                    mHolder.iv_searchGoods_endIcon.setVisibility(View.VISIBLE);
                    // After the end, the bid-count row is hidden again and only the zero countdown
                    // and the end marker remain.
                    mHolder.ll_count.setVisibility(View.GONE);
                }
            }
        }

    }

    //列表  bid一口价下
    private void listOnePice(ViewHolder mHolder ,SearchResultSecondItemEntity entity,int position){
        // Fixed-price rows hide the bid count and the buttons; the time row is INVISIBLE so the
        // row keeps its height.
        if (mHolder != null) {
            mHolder.ll_count.setVisibility(View.GONE);
            mHolder.iv_searchGoods_icon.setImageResource(R.mipmap.icon_my_price);
            mHolder.tv_searchGoods_currentPriceContent.setText("一口价");
            mHolder.tv_searchGoods_currentPrice.setText("¥" + entity.getOnePrice());
            mHolder.iv_searchGoods_endIcon.setVisibility(View.GONE);

            mHolder.ll_time.setVisibility(View.INVISIBLE);
            mHolder.tv_remind.setVisibility(View.GONE);
            mHolder.tv_cancel.setVisibility(View.GONE);
        }

    }



    /**
     * 刷新
     */
    public void upData(RecyclerView recyclerView) {
        // Meant to be called repeatedly, for example on a timer, to refresh the visible rows'
        // prices, labels and countdowns in place without notifying the adapter.
        if (recyclerView != null) {
            // Casts to LinearLayoutManager, which GridLayoutManager extends, so both modes work,
            // but any other manager type fails here.
            LinearLayoutManager linearManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // Child i is taken as adapter position firstposition + i, which assumes the attached
            // children match the visible range in order.
            int firstposition = linearManager.findFirstVisibleItemPosition();

            int RecyclerLength = recyclerView.getChildCount();
            int mDataSetLength = mDataSet.size();

            // For example, with a header, firstposition 0 and 5 children, i = 0 is the header and
            // is skipped, and i = 1..4 refresh data indexes 0..3.
            for (int i = 0; i < RecyclerLength; i++) {
                // Skips the header slot and any position whose data index falls at or beyond
                // mDataSet.size(), so a short list never reads past its end.
                if ((mHeaderView != null ? firstposition + i - 1 : firstposition + i) < mDataSetLength && !(mHeaderView != null && firstposition + i == 0)) {

                    // Both branches pick the renderer the same way; the header branch subtracts
                    // one to get the data index.
                    if (mHeaderView != null) {

                        //平铺模式
                        if (listOrGrid) {
                            // Unlike onBindViewHolder, every publish type other than "0" goes to
                            // the fixed-price renderer here.
                            if ("0".equals(mDataSet.get(firstposition + i - 1).getPublishType())) {
                                // findViewHolderForLayoutPosition can return null for a position
                                // not laid out, and the renderers' own null check then skips it.
                                gridBid((GridHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i - 1),firstposition + i - 1);
                            } else {
                                gridOnePice((GridHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i - 1),firstposition + i - 1);
                            }
                        //列表模式
                        } else {
                            if ("0".equals(mDataSet.get(firstposition + i - 1).getPublishType())) {
                                listBid((ViewHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i - 1),firstposition + i - 1);
                            }else {
                                listOnePice((ViewHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i - 1),firstposition + i - 1);
                            }
                        }
                    } else {
                        //平铺模式
                        if (listOrGrid) {
                            // With no header, the adapter position and the data index are the
                            // same, so no offset is applied.
                            if ("0".equals(mDataSet.get(firstposition + i).getPublishType())) {
                                gridBid((GridHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i),firstposition + i);
                            }else {
                                gridOnePice((GridHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i),firstposition + i);
                            }
                            //列表模式
                        } else {
                            if ("0".equals(mDataSet.get(firstposition + i).getPublishType())) {
                                listBid((ViewHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i),firstposition + i);
                            }else {
                                listOnePice((ViewHolder) recyclerView.findViewHolderForLayoutPosition(firstposition + i),
                                        mDataSet.get(firstposition + i),firstposition + i);
                            }
                        }
                    }
                }
            }
        }
    }
}

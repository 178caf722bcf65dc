/*
 * Fills each row of a list of followed items and wires up its buttons. getView reuses rows through
 * ViewHolder, then picks a layout by comparing server time with the item's start and end. Before
 * the start it shows a remind or cancel-remind button, plus a countdown for auction type 5. While
 * the item runs it shows the bid count, a countdown and a bid button. After the end it shows a
 * more-items button, or a fixed-price buy button when the end time is zero. Actions go to the
 * hosting InterestedActivity's fragment, and countdowns report back through onChangeStatus, which
 * redraws every row.
 */
package com.jd.jalvadex.module.member.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.Interested;
import com.jd.jalvadex.entities.Remind;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.MyChronometer;

import java.util.List;

public class InterestedAdapter extends BaseAdapter implements MyChronometer.ChangeStatusListener {

    private LayoutInflater mInflater;
    /**
     * The list is raw, and getView casts each element to Interested.ResultEntity, so every item
     * must be of that type.
     */
    private List mList;
    /**
     * The context is stored as an Activity but cast to InterestedActivity in the click handlers,
     * so any other Activity fails with a ClassCastException on the first such click.
     */
    private Activity context;

    public InterestedAdapter(Activity context, List mList) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(
                context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse. A reused row keeps its old
        // visibilities and listeners until the code below resets them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_interested, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Interested.ResultEntity resultEntity = (Interested.ResultEntity) mList.get(position);
        String imageUrl = "";
        // With no pictures the path stays empty, and getImgUrl then returns only its fixed prefix.
        if (resultEntity.getPics().size() > 0) {
            imageUrl = resultEntity.getPics().get(0);
        }

        // The countdown is hidden first because only two branches below show it; otherwise a
        // reused row would keep the previous item's timer.
        holder.tvCountDown.setVisibility(View.GONE);
        holder.sdvImg.setImageURI(Uri.parse(getImgUrl(imageUrl)));
        holder.tvDesc.setText(resultEntity.getTitle());
        // An ended item that is not an auction (type 5) gets no state text. Otherwise getState's
        // label is shown, though the auction-before-start and in-progress branches below replace
        // it with a label that has a trailing space before the countdown.
        String _stateStr = getState(resultEntity.getStartTime(), resultEntity.getEndTime());
        if (_stateStr.equals("已结束") && resultEntity.getAuctionType() != 5) {
            holder.tvState.setVisibility(View.GONE);
        } else {
            holder.tvState.setText(_stateStr);
            holder.tvState.setVisibility(View.VISIBLE);
        }

        if (resultEntity.getAuctionType() == 5)
            holder.ivTag.setBackgroundResource(R.mipmap.icon_my_auction);
        else
            holder.ivTag.setBackgroundResource(R.mipmap.icon_my_price);

        holder.tvPrice.setText("￥" + resultEntity.getCurrentPrice());

        // The list price is shown struck through, and the span covers the whole string, currency
        // sign included.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("¥" + resultEntity.getJdPrice());
        ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvOriginalPrice.setText(ssb);

        // selectType 0 means no selection mode: the checkbox is hidden and the bottom action bar
        // is shown. Any other value hides the bar. A value of 1 shows the empty circle, 2 shows
        // the ticked icon, and any other value hides the checkbox as well.
        if (resultEntity.getSelectType() == 0) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.rlBottom.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.rlBottom.setVisibility(View.GONE);
            if (resultEntity.getSelectType() == 1) {
                holder.ivSelect.setBackgroundResource(R.mipmap.icon_my_circular);
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else if (resultEntity.getSelectType() == 2) {
                holder.ivSelect.setBackgroundResource(R.mipmap.icon_my_selected);
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
        // The phase comes from comparing server time times 1000 with the entity times, and those
        // times are divided by 1000 when passed to the countdown. For example, server time 1,700
        // becomes 1,700,000. With start 1,800,000 the row is before start; with start 1,600,000
        // and end 1,900,000 it is in progress.
        if (DateUtils.getServiceTime() * 1000L < resultEntity.getStartTime()) {

            if (resultEntity.getAuctionType() == 5) {//拍卖
                holder.tvPriceTip.setText("起拍价");
                holder.tvState.setText("距开拍 ");
                // The adapter passes itself as the listener, so a status change from the countdown
                // lands in onChangeStatus and redraws the list.
                holder.tvCountDown.setStartAndEndTimeLong(resultEntity.getStartTime() / 1000, resultEntity.getEndTime() / 1000, 1, this);
                holder.tvCountDown.setVisibility(View.VISIBLE);
            } else {
                holder.tvPriceTip.setText("一口价");
            }
            holder.rlLeft.setVisibility(View.GONE);
            // remindState 1 means a reminder is already set, so the button offers to cancel it.
            // Clicks call the fragment's readeMe with false to cancel, or with true plus the start
            // time to set a reminder, and always pass the row position.
            if (resultEntity.getRemindState() == 1) {
                holder.tvRight.setBackgroundResource(R.drawable.bg_green);
                holder.tvRight.setText("取消提醒");
                holder.tvRight.setTextColor(Color.parseColor("#bbbbbb"));
                holder.tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Remind rm = new Remind();
                        rm.setCommodityId(resultEntity.getPaimaiId() + "");
                        ((InterestedActivity) context).getInterestedFragement().readeMe(false, rm, position);
                        StatisticsUtils.sendClickData("JDdbd_201601196|73");
                    }
                });
            } else {
                holder.tvRight.setBackgroundResource(R.mipmap.icon_my_remind);
                holder.tvRight.setText("");
                holder.tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.sendClickData("JDdbd_201601196|72");
                        Remind rm = new Remind();
                        rm.setCommodityId(resultEntity.getPaimaiId() + "");
                        rm.setPaimaiStartTime(resultEntity.getStartTime() + "");
                        ((InterestedActivity) context).getInterestedFragement().readeMe(true, rm, position);
                    }
                });
            }
        } else if (DateUtils.getServiceTime() * 1000L >= resultEntity.getStartTime() && DateUtils.getServiceTime() * 1000L < resultEntity.getEndTime()) {
            holder.tvPriceTip.setText("当前价");
            holder.rlLeft.setVisibility(View.VISIBLE);
            holder.tvCount.setText("共出价" + resultEntity.getBidCount() + "次");
            holder.tvState.setText("距结束 ");
            holder.tvCountDown.setStartAndEndTimeLong(resultEntity.getStartTime() / 1000, resultEntity.getEndTime() / 1000, 1, this);
            holder.tvCountDown.setVisibility(View.VISIBLE);
            holder.tvRight.setBackgroundResource(R.drawable.bg_red);
            holder.tvRight.setText("立即出价");
            holder.tvRight.setTextColor(Color.parseColor("#ffffff"));
            holder.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDetailActivity.launch(context, resultEntity.getPaimaiId() + "");
                }
            });
        } else if (DateUtils.getServiceTime() * 1000L >= resultEntity.getEndTime()) {
            // An end time of 0 arrives here once the start has passed. Such an item is shown as a
            // fixed-price purchase at onePrice, replacing the current price set above, and its
            // button passes the id to the fragment's goPay.
            if (resultEntity.getEndTime() != 0) {
                holder.tvPriceTip.setText("成交价");
                holder.rlLeft.setVisibility(View.GONE);
                holder.tvRight.setBackgroundResource(R.drawable.bg_red_line);
                holder.tvRight.setText("更多商品");
                holder.tvRight.setTextColor(Color.parseColor("#ee4141"));
                holder.tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuctionActivity.launch(context, 0, null);
                    }
                });
            } else {
                holder.tvPriceTip.setText("一口价");
                holder.tvPrice.setText("￥" + resultEntity.getOnePrice());
                holder.tvCountDown.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.GONE);
                holder.tvRight.setBackgroundResource(R.drawable.bg_red);
                holder.tvRight.setText("立即购买");
                holder.tvRight.setTextColor(Color.parseColor("#ffffff"));
                holder.tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((InterestedActivity) context).getInterestedFragement().goPay(resultEntity.getPaimaiId());
                    }
                });
            }
        }

        final ViewHolder holder1 = holder;
        // The checkbox toggles the item's selectType between 1 and 2 and swaps the icon to match.
        // Because this state lives on the entity, it survives row reuse, and refreshView tells the
        // fragment about the new selection.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultEntity.getSelectType() == 0) {
                    holder1.ivSelect.setVisibility(View.GONE);
                } else if (resultEntity.getSelectType() == 1) {
                    holder1.ivSelect.setBackgroundResource(R.mipmap.icon_my_selected);
                    resultEntity.setSelectType(2);
                    holder1.ivSelect.setVisibility(View.VISIBLE);
                } else if (resultEntity.getSelectType() == 2) {
                    resultEntity.setSelectType(1);
                    holder1.ivSelect.setBackgroundResource(R.mipmap.icon_my_circular);
                    holder1.ivSelect.setVisibility(View.VISIBLE);
                }
                ((InterestedActivity) context).getInterestedFragement().refreshView();
            }
        });

        // Tapping anywhere else on the row opens the item detail page for its id.
        convertView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               ItemDetailActivity.launch(context, resultEntity.getPaimaiId() + "");
                                               StatisticsUtils.sendClickData("JDdbd_201601196|71");
                                           }
                                       }
        );

        return convertView;
    }

    @Override
    public void onChangeStatus(int status) {
        // Redrawing every row reruns the phase choice against the current server time, so an item
        // whose countdown has finished moves to its next layout.
        this.notifyDataSetChanged();
    }

    private String getImgUrl(String imageUrl) {
        // Appends the picture path to a fixed image host path; an empty path gives the bare
        // prefix.
        return "http://img14.360buyimg.com/n3/" + imageUrl;
    }


    /**
     * Returns the before-start, until-end or ended label, using the same time comparisons that
     * getView uses.
     */
    private String getState(long startTime, long endTime) {
        String result = "";
        if (DateUtils.getServiceTime() * 1000L < startTime) {
            result = "距开拍";
        } else if (DateUtils.getServiceTime() * 1000L >= startTime && DateUtils.getServiceTime() * 1000L < endTime) {
            result = "距结束";
        } else if (DateUtils.getServiceTime() * 1000L >= endTime) {
            result = "已结束";
        } else {
            result = "时间异常";
        }
        return result;
    }


    static class ViewHolder {
        @Bind(R.id.iv_select)
        ImageView ivSelect;
        @Bind(R.id.sdv_img)
        SimpleDraweeView sdvImg;
        @Bind(R.id.tv_state)
        TextView tvState;
        @Bind(R.id.tv_desc)
        TextView tvDesc;
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @Bind(R.id.iv_hammer)
        ImageView ivHammer;
        @Bind(R.id.tv_count)
        TextView tvCount;
        @Bind(R.id.rl_left)
        RelativeLayout rlLeft;
        @Bind(R.id.tv_right)
        TextView tvRight;
        @Bind(R.id.rl_bottom)
        RelativeLayout rlBottom;
        @Bind(R.id.iv_tag)
        ImageView ivTag;
        @Bind(R.id.tv_price_tip)
        TextView tvPriceTip;
        MyChronometer tvCountDown;

        ViewHolder(View view) {
            tvCountDown = (MyChronometer) view.findViewById(R.id.tv_countdown);
            // Fills every @Bind field, so a missing id fails here when the row is first built.
            ButterKnife.bind(this, view);
        }
    }
}

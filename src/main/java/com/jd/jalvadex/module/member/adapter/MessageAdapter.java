/*
 * Shows a list of messages with their title, content and formatted creation time, and makes a row
 * tappable when its event names a destination. getView reuses rows through a ViewHolder kept in
 * the view's tag, fills in the text, then reads eventType. Type 1 opens HtmlActivity with the
 * event's url. Type 2 uses the event's des to open either an item detail page or the
 * followed-items screen. Rows with no known destination hide the system-message marker and are
 * made not clickable.
 */
package com.jd.jalvadex.module.member.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.MessageInfo;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.TimeUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MessageInfo> mList;
    private Activity context;

    public MessageAdapter(Activity context, List<MessageInfo> mList) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(
                context);
    }


    /**
     * Swaps the backing list without notifying the view, so the caller must call
     * notifyDataSetChanged afterwards for the rows to change.
     */
    public void setList(List<MessageInfo> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_cell_message, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rl_system_message =  (RelativeLayout) convertView.findViewById(R.id.rl_system_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo info = getItem(position);
        holder.tv_title.setText(info.title);
        holder.tv_content.setText(info.content);
        holder.tv_time.setText(TimeUtils.getDate(info.createTime, 0));

        // Each branch sets the marker's visibility and the row's clickability again, because a
        // reused row keeps whatever the previous message set. The marker is shown only on rows
        // that get a tap handler.
        if(info.eventType==1){//跳转HTMLActivity
            holder.rl_system_message.setVisibility(View.VISIBLE);
            final String url = info.eventParamMap.url;
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.sendClickData("JDdbd_201603073|26");
                    Intent intent = new Intent();
                    intent.putExtra("url",url);
                    intent.setClass(context, HtmlActivity.class);
                    // The page is started for a result with request code 0, so the hosting
                    // Activity's onActivityResult receives what it returns.
                    context.startActivityForResult(intent,0);
                }
            });
        } else if(info.eventType==2){
            String des = info.eventParamMap.des;
            // Only goodDetailPage and interestedPage are acted on; any other des leaves the row
            // inert.
            if(des.equals("goodDetailPage")){//跳转商品详情页
                holder.rl_system_message.setVisibility(View.VISIBLE);
                final String paimaiId = info.eventParamMap.paimaiId;
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemDetailActivity.launch(context,paimaiId);
                    }
                });
            }else if(des.equals("interestedPage")){//跳转我的拍页的关注页面
                holder.rl_system_message.setVisibility(View.VISIBLE);
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InterestedActivity.launch(context,0);
                    }
                });
            }else{
                holder.rl_system_message.setVisibility(View.GONE);
                convertView.setClickable(false);
            }
        }else{//不处理无效信息
            holder.rl_system_message.setVisibility(View.GONE);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Filled once per inflated row by findViewById and then stored in the view's tag.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        RelativeLayout rl_system_message;
    }

}

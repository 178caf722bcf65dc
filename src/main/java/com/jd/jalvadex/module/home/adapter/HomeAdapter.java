/*
 * Shows a flat list of search results in a list view, two items per row. Row i is built from items
 * 2i and 2i+1 of dataList, and the row count rounds up, so an odd last item gets a row of its own
 * with the second slot hidden. getView fills each slot with the image, publish-type tag, title,
 * styled price text and countdown. A tap opens the item detail screen, and a long press posts a
 * message to the handler, so setHandler must be called before any long press.
 */
package com.jd.jalvadex.module.home.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.HomeSearchEntity;
import com.jd.jalvadex.module.home.HomeFragment;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.MyChronometer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private Activity context;
    private List<HomeSearchEntity> dataList;
    private HomeFragment.MyHandler handler;

    /**
     * Resource ids of the slot containers in the row layout; each one gets its own ProductView.
     * getView always reads slot index 1, so the array needs at least two entries.
     */
    private TypedArray typedArray;

    public HomeAdapter(Activity context, List<HomeSearchEntity> dataList) {
        this.dataList = dataList;
        this.context = context;

        typedArray = context.getResources().obtainTypedArray(R.array.home_product_item_ids);
    }

    public void setHandler(HomeFragment.MyHandler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // Rounds up, so 5 items give ceil(2.5) = 3 rows.
        return (int) Math.ceil(dataList.size()/2f);
    }

    @Override
    public Object getItem(int i) {
        // Returns one or two items. With 5 items, getItem(2) holds only item 4, because index 5 is
        // out of range.
        List<HomeSearchEntity> itemList = new ArrayList<>(2);
        if (dataList.size() > i*2) {
            itemList.add(dataList.get(i*2));
        }
        if (dataList.size() > i*2+1) {
            itemList.add(dataList.get(i*2+1));
        }
        return itemList;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder(typedArray.length());
            view = View.inflate(context,R.layout.fragment_home_product_item,null);
            for (int i = 0; i < typedArray.length(); i++) {
                // Each child is found inside its slot container, because every slot reuses the
                // same child ids.
                holder.productViews[i].product_item = view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item);
                holder.productViews[i].product_item_pic = (SimpleDraweeView) view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item_pic);
                holder.productViews[i].product_item_tag = (ImageView) view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item_tag);
                holder.productViews[i].product_item_title = (TextView) view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item_title);
                holder.productViews[i].product_item_price = (TextView) view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item_price);
                holder.productViews[i].product_item_time = (MyChronometer) view.findViewById(typedArray.getResourceId(i,0)).findViewById(R.id.product_item_time);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The unchecked cast holds because getItem always returns a list of HomeSearchEntity.
        final List<HomeSearchEntity> list = (List<HomeSearchEntity>) getItem(position);
        // Visibility is set in both branches, because a recycled row may still have the second
        // slot hidden from an odd last row.
        if (list.size() < 2) {
            holder.productViews[1].product_item.setVisibility(View.GONE);
        } else {
            holder.productViews[1].product_item.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < list.size(); i++) {
            final HomeSearchEntity entity = list.get(i);
            ProductView productView = holder.productViews[i];
            productView.product_item_pic.setImageURI(Uri.parse(entity.getProductImage()));
            // Only publish types "0" and "5" set a tag image; any other type clears the tag.
            if ("0".equals(entity.getPublishType())) {
                productView.product_item_tag.setImageResource(R.mipmap.icon_home_jiaobiao_hanjia);
            } else if ("5".equals(entity.getPublishType())) {
                productView.product_item_tag.setImageResource(R.mipmap.icon_home_jiaobiao_yikoujia_normal);
            } else {
                productView.product_item_tag.setImageDrawable(null);
            }
            productView.product_item_title.setText(entity.getTitle());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("当前价: ");
            ssb.append("  ¥"+entity.getTrxPrice()+"  ¥"+entity.getJdPrice());
            // The label "当前价: " is 5 characters, and indices 0 to 4 style the first four of them.
            // With a trx price of "99", the 14 sp red span covers indices 5 to 11: the two spaces,
            // ¥, "99" and the first space before the JD price. The struck-through grey 12 sp span
            // runs from 11 to the end.
            ssb.setSpan(new AbsoluteSizeSpan(12,true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(14,true),
                (5),
                (5+entity.getTrxPrice().length()+4), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ee4141)),
                (5),
                (5+entity.getTrxPrice().length()+4), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(12,true),
                (5+entity.getTrxPrice().length()+4),
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_c1c1c1)),
                (5+entity.getTrxPrice().length()+4),
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StrikethroughSpan(),
                (5+entity.getTrxPrice().length()+4),
                ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productView.product_item_price.setText(ssb);
            // Clears the flag and text left by a previous item in a recycled row before the new
            // start and end times are set.
            productView.product_item_time.currentBidFlag = -1;
            productView.product_item_time.setText("");
            productView.product_item_time.setStartAndEndTimeLong(entity.getStartTimeLong(), entity.getEndTimeLong());
            // Listeners are replaced on every bind, so a recycled slot opens the item it shows
            // now.
            holder.productViews[i].product_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.sendClickData("JDdbd_201601195|19");
                    ItemDetailActivity.launch(context, entity.getId());
                }
            });

            final int finalI = i;
            holder.productViews[i].product_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Message 3 carries the flat index of the item in dataList. For example, the
                    // second slot of row 2 gives 2*2+1 = 5.
                    handler.sendMessage(handler.obtainMessage(3, position * 2 + finalI, 0));
                    // Returning true consumes the long press, so the click listener does not
                    // fire on release.
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Caches one ProductView per slot container and is stored as the row view's tag for reuse.
     */
    class ViewHolder {
        ProductView[] productViews;

        ViewHolder(int size) {
            productViews = new ProductView[size];
            for (int i = 0; i < size; i++) {
                ProductView productView = new ProductView();
                productViews[i] = productView;
            }
        }
    }

    /**
     * Child views of one product slot, found once when the row is inflated.
     */
    class ProductView {
        View product_item;
        SimpleDraweeView product_item_pic;
        ImageView product_item_tag;
        TextView product_item_title;
        TextView product_item_price;
        MyChronometer product_item_time;
    }
}

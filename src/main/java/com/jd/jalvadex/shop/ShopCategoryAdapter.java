/*
 * Feeds an ExpandableListView with a two-level category tree: each Category is a group, its childs
 * list supplies the child rows, and every row is labeled with desc. isWdShop switches all rows to
 * an alternative set of colors and icons. A group row shows an up or down arrow depending on
 * whether it is expanded, or a transparent image when it has no children. Both view methods
 * inflate a new row on every call and never reuse convertView.
 */
package com.jd.jalvadex.shop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.shop.entity.Category;

import java.util.List;

public class ShopCategoryAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<Category> list_category;

    /**
     * When true, rows use the weidian drawables and fixed rgb colors instead of the layout's own
     * look.
     */
    private boolean isWdShop;

    public ShopCategoryAdapter(Context context, List<Category> list_category, boolean isWdShop) {
        this.mInflater = LayoutInflater.from(context);
        this.list_category = list_category;

        this.isWdShop = isWdShop;
    }

    @Override
    public int getGroupCount() {
        return list_category.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_category.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every category's childs must be non-null; an empty list gives zero children and no arrow
        // on the group row.
        return list_category.get(groupPosition).childs.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list_category.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflating on every call means the isWdShop styling applied below never carries over to
        // another row.
        convertView = mInflater.inflate(R.layout.cell_shop_group_item, null);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView iv_right_arrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
        if (isWdShop) {
            convertView.setBackgroundColor(Color.WHITE);
            tv_name.setTextColor(Color.rgb(70, 52, 23));
        }
        tv_name.setText(list_category.get(groupPosition).desc);
        // Empty groups get the transparent image; otherwise up when expanded and down when
        // collapsed, picked from the set that matches isWdShop.
        if (list_category.get(groupPosition).childs.size() == 0) {
            iv_right_arrow.setBackgroundResource(R.drawable.transparent);
        } else {
            if (isExpanded) {
                if (isWdShop) {
                    iv_right_arrow.setBackgroundResource(R.drawable.weidian_cate_parent_up);
                } else {
                    iv_right_arrow.setBackgroundResource(R.drawable.shop_cate_parent_up);
                }
            } else {
                if (isWdShop) {
                    iv_right_arrow.setBackgroundResource(R.drawable.weidian_cate_parent_down);
                } else {
                    iv_right_arrow.setBackgroundResource(R.drawable.shop_cate_parent_down);
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflated anew each time, for the same reason as getGroupView.
        convertView = mInflater.inflate(R.layout.cell_shop_group_child_item, null);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        if (isWdShop) {
            convertView.setBackgroundColor(Color.rgb(250, 248, 245));
            tv_name.setTextColor(Color.rgb(70, 52, 23));
            // The left icon is only replaced in the alternate style; otherwise the layout's own
            // icon stays.
            convertView.findViewById(R.id.iv_left).setBackgroundResource(R.drawable.weidian_cate_child_icon);
        }
        tv_name.setText(list_category.get(groupPosition).childs.get(childPosition).desc);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

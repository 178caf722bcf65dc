/*
 * Shows a shop's product categories in an expandable list and sends taps to the host
 * ShopSearchActivity as category searches. onCreateView inflates the layout, finds the list and
 * attaches listeners; onActivityCreated later builds the adapter from list_category and attaches
 * it. A group with no children, or any child, starts a search with its categoryId. A group with
 * children toggles open or closed, and opening one group closes every other group. Each listener
 * casts getActivity() to ShopSearchActivity, so this fragment only works inside that activity.
 */
package com.jd.jalvadex.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.shop.ShopCategoryAdapter;
import com.jd.jalvadex.shop.ShopSearchActivity;
import com.jd.jalvadex.shop.entity.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品分类
 *
 */
public class ShopCategoryFragment extends BaseFragment {
    private ExpandableListView expandableListView;
    private ExpandableListAdapter adapter;
    private List<Category> list_category;

    /**
     * The list is kept by reference and is handed to the adapter in load(), so the click handlers
     * index the same lists the adapter shows.
     */
    public ShopCategoryFragment(List<Category> list_category) {
        this.list_category = list_category;
    }

    /**
     * With this constructor the list is empty, so the adapter shows no groups.
     */
    public ShopCategoryFragment() {
        this.list_category = new ArrayList<Category>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the container argument is not used.
        View view = View.inflate(getActivity(), R.layout.shop_category_fragment_layout, null);
        initUI(view);
        addListeners(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load() runs here, after onCreateView has assigned expandableListView, because it calls
        // setAdapter on that view.
        load();
    }

    private void initUI(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand_list);
    }

    private void addListeners(View view) {
        //全部商品点击事件
        view.findViewById(R.id.search_all_product_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopSearchActivity) getActivity()).setIsCalegory(true);
                ((ShopSearchActivity) getActivity()).setCategoryName("全部商品");
                ((ShopSearchActivity) getActivity()).showSearch(0, "", "");
            }
        });

        // adapter is only null before load(), and a group cannot be expanded before the adapter is
        // attached. For example, expanding group 2 of 4 collapses groups 0, 1 and 3, so at most
        // one group stays open.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with an empty childs list acts as a leaf and searches directly; its
                // categoryId is turned into a string by appending "".
                if (list_category.get(groupPosition).childs.size() == 0) {
                    Category factory = list_category.get(groupPosition);
                    ((ShopSearchActivity) getActivity()).setIsCalegory(true);
                    ((ShopSearchActivity) getActivity()).setCategoryName(factory.desc);
                    ((ShopSearchActivity) getActivity()).showSearch(0, "", factory.categoryId + "");
                } else {
                    if (!parent.isGroupExpanded(groupPosition)) {
                        parent.expandGroup(groupPosition);
                    } else {
                        parent.collapseGroup(groupPosition);
                    }
                }
                // Returning true consumes the click, so the list's default toggle does not also
                // run; the manual expand and collapse above is the only one.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Positions index straight into list_category and its childs, so these lists must
                // be in the same order as the adapter's groups and children.
                Category category = list_category.get(groupPosition).childs.get(childPosition);
                ((ShopSearchActivity) getActivity()).setIsCalegory(true);
                ((ShopSearchActivity) getActivity()).setCategoryName(category.desc);
                ((ShopSearchActivity) getActivity()).showSearch(0, "", category.categoryId + "");
                return true;
            }
        });
    }

    private void load() {
        adapter = new ShopCategoryAdapter(getActivity(), list_category, true);
        expandableListView.setGroupIndicator(null);// 加上这么一句，就去掉了默认自带的group的箭头
        expandableListView.setAdapter(adapter);
    }
}

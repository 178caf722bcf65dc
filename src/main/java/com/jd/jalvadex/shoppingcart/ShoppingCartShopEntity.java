/*
 * Represents one shop in the cart: its parsed fields, its list of item entities, and a shop-level
 * checkbox and title view. setSelected sets the shop state and pushes it down to every item.
 * checkIsAllSelected goes the other way and derives the shop state from its items.
 * updateTitleTextView shows the shop name with the number of selected items. copySelf builds a
 * shop that holds only the selected items, for use after the user picks items.
 */
package com.jd.jalvadex.shoppingcart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.shop.CharactersSplit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 * 
 */
public class ShoppingCartShopEntity extends BaseEntity {
    public int shopType;
    public String shopName = "";
    /**
     * These defaults matter for copies made through the private constructor, which only assigns
     * some fields.
     */
    public List<ShoppingCartItemEntity> items = new ArrayList<ShoppingCartItemEntity>();
    public String sellerUin;

    private boolean isSelected = false;
    private ImageButton bindedButton;
    private TextView titleTextView;

    private ShoppingCartShopEntity() {
    }

    public ShoppingCartShopEntity(JSONObject obj) {
        try {
            this.shopType = obj.getInt("shopType");
            this.shopName = obj.getString("shopName");
            this.sellerUin = obj.getString("sellerUin");
            this.items = new ArrayList<ShoppingCartItemEntity>();
            JSONArray itemsArr = obj.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                JSONObject itemObj = itemsArr.getJSONObject(i);
                ShoppingCartItemEntity baseEntity = new ShoppingCartItemEntity(itemObj);
                items.add(baseEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Every item gets the same state, and each item repaints its own bound button.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (bindedButton != null) {
            if (isSelected) {
                bindedButton.setImageResource(R.drawable.checkbox_selected);
            } else {
                bindedButton.setImageResource(R.drawable.checkbox_unselected);
            }
        }

        for (ShoppingCartItemEntity itemEntity : items) {
            itemEntity.setSelected(isSelected);
        }
    }

    /**
     * Unlike setSelected, this only repaints the button and does not change any item.
     */
    public void bindCheckbox(ImageButton imageButton) {
        this.bindedButton = imageButton;
        if (bindedButton != null) {
            if (isSelected) {
                bindedButton.setImageResource(R.drawable.checkbox_selected);
            } else {
                bindedButton.setImageResource(R.drawable.checkbox_unselected);
            }
        }
    }

    public void bindTextView(TextView textView) {
        this.titleTextView = textView;
        updateTitleTextView();
    }

    /**
     * The shop state is recomputed only when a button is bound; otherwise isSelected is left
     * unchanged. A shop with no items counts as all selected.
     */
    public void checkIsAllSelected() {
        if (bindedButton != null) {
            boolean isAllSelected = true;
            for (ShoppingCartItemEntity itemEntity : items) {
                if (!itemEntity.isSelected()) {
                    isAllSelected = false;
                    break;
                }
            }
            if (!isAllSelected) {
                bindedButton.setImageResource(R.drawable.checkbox_unselected);
            } else {
                bindedButton.setImageResource(R.drawable.checkbox_selected);
            }
            this.isSelected = isAllSelected;
        }
    }

    /**
     * Counts the selected items and appends the count, for example "Shop(3)". The count part is
     * coloured by getSpan and is left out when the count is zero.
     */
    public void updateTitleTextView() {
        if (titleTextView != null) {
            int count = 0;
            for (ShoppingCartItemEntity itemEntity : items) {
                if (itemEntity.isSelected()) {
                    count++;
                }
            }

            // The shortened name is used only for display; shopName keeps the full name.
            String displayName = shopName;
            if (shopName.length() > 17) {
                try {
                    // If the encoding is not supported, the fallback keeps the first 17 characters
                    // and adds "...".
                    displayName = CharactersSplit.substring(shopName, 34, "GBK") + "...";
                } catch (UnsupportedEncodingException e) {
                    displayName = shopName.substring(0, 17) + "...";
                }
            }

            if (count != 0) {
                titleTextView.setText(getSpan(displayName + "(" + count + ")"));
            } else {
                titleTextView.setText(displayName);
            }
        }
    }

    public SpannableString getSpan(String str) {
        // lastIndexOf finds the count's parentheses even when the shop name has its own
        // parentheses. For "AB(3)", s1=2 and s2=4, so the span covers indexes 2 to 5, which is
        // "(3)".
        int s1 = str.lastIndexOf("(");
        int s2 = str.lastIndexOf(")");
        SpannableString spanString = new SpannableString(str);
        // The colour is a packed ARGB int with full alpha.
        int defaultColor = 0xFFC8BEA7;
        spanString.setSpan(new ForegroundColorSpan(defaultColor), s1, s2 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel. For 14sp at scaledDensity 2.0,
        // 14 × 2 + 0.5 = 28.5, which becomes 28.
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * The copy holds the same item objects, filtered to the selected ones. The selection flag and
     * bound views are not carried over. The method returns null when no item is selected, so
     * callers must check for null.
     */
    public ShoppingCartShopEntity copySelf() {
        ShoppingCartShopEntity cartShopEntity = new ShoppingCartShopEntity();

        cartShopEntity.shopName = this.shopName;
        cartShopEntity.sellerUin = this.sellerUin;
        cartShopEntity.shopType = this.shopType;
        cartShopEntity.items = new ArrayList<ShoppingCartItemEntity>();
        for (int i = 0; i < items.size(); i++) {
            ShoppingCartItemEntity itemEntity = items.get(i);
            if (itemEntity.isSelected()) {
                cartShopEntity.items.add(itemEntity);
            }
        }
        if (cartShopEntity.items.size() == 0)
            cartShopEntity=null;
        return cartShopEntity;
    }
}

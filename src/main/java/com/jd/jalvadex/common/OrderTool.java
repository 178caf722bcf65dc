/*
 * Builds the URL-encoded item-list parameter for order requests, either from selected cart shops
 * or from a single item map. Each item becomes its fields joined by "$" and ended by "~", taken in
 * shop order and then item order. The whole string is then encoded as UTF-8.
 */
package com.jd.jalvadex.common;

import com.jd.jalvadex.shoppingcart.ShoppingCartItemEntity;
import com.jd.jalvadex.shoppingcart.ShoppingCartShopEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class OrderTool {
    /**
     * 生成item列表参数
     */
    public static String makeItemListParamForCart(List<ShoppingCartShopEntity> selectedItems){
        StringBuffer buffer = new StringBuffer();

        for(ShoppingCartShopEntity shop : selectedItems){
            for(ShoppingCartItemEntity item : shop.items){
                // An item with code A1, attribute red and count 2 adds "A1$red$2~", which encodes
                // to "A1%24red%242%7E".
                buffer.append(
                        item.itemCode).append("$").append(
                        item.itemAttr).append("$").append(
                        item.buyNum).append("~");

            }
        }

        // An empty list gives an empty string, and if encoding fails the raw string is returned.
        String str = buffer.toString();
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 生成item列表参数
     */
    public static String makeItemListParam(List<ShoppingCartShopEntity> selectedItems){
        StringBuffer buffer = new StringBuffer();

        for(ShoppingCartShopEntity shop : selectedItems){
            for(ShoppingCartItemEntity item : shop.items){
                // Adds sceneId as a fourth field, which the cart version leaves out.
                buffer.append(
                        item.itemCode).append("$").append(
                        item.itemAttr).append("$").append(
                        item.buyNum).append("$").append(
                        item.sceneId).append("~");

            }
        }

        String str = buffer.toString();
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }


    /**
     * 生成item列表参数
     */
    public static String makeItemListParam(Map<String,String> map){
        StringBuffer buffer = new StringBuffer();

        // A missing map key is appended as the text "null".
        buffer.append(
                map.get("itemCode")).append("$").append(
                map.get("itemAttr")).append("$").append(
                map.get("buyNum")).append("~");


        String str = buffer.toString();
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }
}

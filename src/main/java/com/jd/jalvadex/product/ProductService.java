package com.jd.jalvadex.product;

import android.content.Context;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;

import java.util.HashMap;
import java.util.Map;

public class ProductService {

    /** 获取商品信息<br/>
     * @param context
     * @param controller
     * @param ic 商品码
     * @param dap
     * @param callBack
     */
    public static void doGetProductInfo(Context context, RequestController controller,
    		String ic, String dap, NetRequestListener callBack) {
        String url = "http://app.market.example/api/item/getItem.xhtml";

        Map<String, String> params = new HashMap<String, String>();
        params.put("ic", ic);
        params.put("dap", dap == null ? "" : dap);
        JalvaDexRequest.get(context, controller, "GetProductInfoBase",
        		url, params, callBack, "正在获取商品信息...");
    }
    
    /** 获取商品基本信息<br/>
     * @param context
     * @param controller
     * @param ic 商品码
     * @param dap
     * @param callBack
     */
    public static void doGetProductInfoBase(Context context, RequestController controller,
    		String ic, String dap, NetRequestListener callBack) {
        String url = "http://app.market.example/api/item/getItemBasic.xhtml";

        Map<String, String> params = new HashMap<String, String>();
        params.put("ic", ic);
        params.put("dap", dap == null ? "" : dap);
        JalvaDexRequest.get(context, controller, "GetProductInfoBase",
        		url, params, callBack, "正在获取商品信息...");
    }
    
    /** 获取商品价格信息 <br/>
     * @param context
     * @param controller
     * @param productCode 商品码
     * @param sceneId
     * @param callBack
     */
    public static void doGetProductInfoPrice(Context context, RequestController controller,
    		String productCode, String sceneId, NetRequestListener callBack) {
    	doGetProductInfoPrice(context, controller, productCode, sceneId, callBack, false);
    }

    /** 获取商品价格信息 <br/>
     * @param context
     * @param controller
     * @param productCode 商品码
     * @param sceneId
     * @param callBack
     * @param showDialog 进度框
     */
    public static void doGetProductInfoPrice(Context context, RequestController controller,
    		String productCode, String sceneId, NetRequestListener callBack, boolean showDialog) {
        String url = "http://app.market.example/api/item/getItemPrice.xhtml";

        Map<String, String> params = new HashMap<String, String>();
        params.put("ic", productCode);
        params.put("sceneId", sceneId);
        JalvaDexRequest.get(context, controller, "GetProductInfoPrice",
        		url, params, callBack, showDialog);
    }

    /** 获取商品扩展信息<br/>
     * @param context
     * @param controller
     * @param productCode 商品码
     * @param callBack
     */
    public static void doGetProductInfoExInfo(Context context, RequestController controller,
    		String productCode, NetRequestListener callBack) {
    	
        String url = "http://app.market.example/api/item/getItemExtInfo.xhtml";

        Map<String, String> params = new HashMap<String, String>();
        params.put("ic", productCode);
        JalvaDexRequest.get(context, controller, "GetProductInfoExInfo",
        		url, params, callBack, false);
    }

    /** 批量获取商品价格信息 <br/>
     * @param context
     * @param controller
     * @param itemIds 商品码
     * @param callBack
     */
    public static void doGetProductsPrice(Context context, RequestController controller,
    		String itemIds, NetRequestListener callBack) {
    	
        String url = URLConstant.URL_COMMODITY_SLOW;

        Map<String, String> params = new HashMap<String, String>();
        params.put("itemIds", itemIds);
        JalvaDexRequest.get(context, controller, "GetProductsPrice",
        		url, params, callBack, false);
    }
    
    /** 添加商品到购物车<br/>
     * @param context
     * @param controller
     *            请求控制句柄
     * @param map
     *            请求参数
     * @param easybuyCallback
     *            回调接口
     */
    public static void doAddProductToShoppingCart(Context context,
    		RequestController controller, Map<String, String> map, NetRequestListener easybuyCallback) {
        String url = "http://app.market.example/api/cart/addCmdy.xhtml";
        JalvaDexRequest.get(context, controller,
        		"ADD_PRODUCT_TO_SHOPPING_CART", url, map, easybuyCallback, true);
    }
    
    /** 添加商品到收藏夹<br/>
     * @param context
     * @param controller
     *            请求控制句柄
     * @param map
     *            请求参数
     * @param easybuyCallback
     *            回调接口
     */
    public static void doAddProductToFavor(Context context,
    		RequestController controller, Map<String, String> map, NetRequestListener easybuyCallback) {
        String url = "http://app.market.example/api/fav/addFavItems.xhtml";
        JalvaDexRequest.get(context, controller,
        		"ADD_PRODUCT_TO_FAVOR", url, map, easybuyCallback, "正在添加收藏...");
    }


    /** like a product<br/>
     * @param context
     * @param controller
     *            请求控制句柄
     * @param map
     *            请求参数
     * @param easybuyCallback
     *            回调接口
     */
    public static void likeProduct(Context context, RequestController controller, Map<String, String> map, NetRequestListener easybuyCallback) {
    	String url = "http://app.market.example/api/fav/addFavItems.xhtml";
    	JalvaDexRequest.get(context, controller,
    			"ADD_PRODUCT_TO_FAVOR", url, map, easybuyCallback, "正在添加收藏...");
    }


	/** dislike a product<br/>
	 * @param context
	 * @param controller
	 *            请求控制句柄
	 * @param map
	 *            请求参数
	 * @param easybuyCallback
	 *            回调接口
	 */
	public static void dislikeProduct(Context context, RequestController controller, Map<String, String> map, NetRequestListener easybuyCallback) {
		String url = "http://app.market.example/api/fav/delFavItems.xhtml";
		JalvaDexRequest.get(context, controller,
				"DEL_PRODUCT_FROM_FAVOR", url, map, easybuyCallback, "正在取消收藏...");
	}
}

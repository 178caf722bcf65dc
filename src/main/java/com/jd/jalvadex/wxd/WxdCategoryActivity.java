/*
 * Lets a caller pick a shop category. launchForResult starts this screen with
 * startActivityForResult; onCreate posts a GBK getCategoryList request. On ret 0, the "category"
 * array is turned into WxdCategory objects by reflection and their names are shown in the list.
 * Tapping a row returns that category's cid and cname with RESULT_OK and finishes.
 */
package com.jd.jalvadex.wxd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.wxd.entity.WxdCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微店店铺分类
 * 
 * 
 */
public class WxdCategoryActivity extends BaseActivity {


	/**
	 * Row taps go to itemClick by name.
	 */
	@ViewInject(id = R.id.category_list_view, itemClick = "itemClick")
	private ListView category_list_view;
	/**
	 * Starts empty, so the list shows no rows until a successful response replaces it.
	 */
	List<WxdCategory> wxdCategories;
	
	/**
     * 提供给Activity的惯用法
     *
     * @param context plz no Application ,we need startActivityForResult api.
     * @param requestCode  publish request code
     */
    public static void launchForResult(@NotNull Context context,int requestCode) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		Intent mIntent = new Intent(context, WxdCategoryActivity.class);
		((Activity)context).startActivityForResult(mIntent, requestCode);
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxd_category);
		init();
	}
	

	
	private void init(){
		wxdCategories = new ArrayList<WxdCategory>();
		getCate();
	}

	public void itemClick(AdapterView<?> parent, View view, int position,
			long id){
		// The position maps straight onto wxdCategories because the adapter rows are built from
		// this list in the same order.
		WxdCategory cate = wxdCategories.get(position);
		Intent intent = new Intent();
		intent.putExtra("cid", cate.cid);
		intent.putExtra("cname", cate.name);
		setResult(Activity.RESULT_OK,intent);//OK
		finish();
	}
	
	
	
	/**
	 * One map per category, under the key "category" that the adapter's from-array binds to
	 * item_category_name.
	 */
	private List<Map<String, Object>> getListViewData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(WxdCategory cate:wxdCategories){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("category", cate.name);
			list.add(map);
		}
		return list;
	}
	
	private void getCate(){
		JalvaDexRequest.post(this, this, "getCategoryList", URLConstant.URL_WXD_GET_CATEGORY_LIST,
				new AjaxParams(), this, true,"GBK");
	}
	
	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errCode, String msg) {
		super.requestDidFailed(requestTag, error, errCode, msg);
	}
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// ret is checked before the tag, so a non-zero ret shows the error toast for any request
		// and leaves the list unchanged.
		if(response.optInt("ret")!=0){
			Toast.makeText(this, "网络请求失败，请稍后再试...\n"+response.optString("err"), Toast.LENGTH_SHORT).show();
		}else if("getCategoryList".equals(requestTag)){
			try {
				// If parsing throws, the earlier list and adapter remain and only the parse-error
				// toast appears.
				wxdCategories = BaseEntity.getListByReflect(response, "category", WxdCategory.class);
				SimpleAdapter adapter = new SimpleAdapter(this, getListViewData(), 
						R.layout.layout_wxd_category_item, new String[]{"category"}, new int[]{R.id.item_category_name});
				category_list_view.setAdapter(adapter);
			} catch (JSONException e) {
				Toast.makeText(this, "数据解析失败，请稍后再试...\n"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}

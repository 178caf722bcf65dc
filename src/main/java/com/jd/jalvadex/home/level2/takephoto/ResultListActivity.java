/*
 * Uploads a photo file together with a category number and lists the products the server returns
 * in a two-column grid. onCreate reads the category and then calls init. init reads the file path,
 * binds the adapter to resultList, and posts the request. The reply arrives in requestDidSuccess
 * under the tag "getData". Its items are appended to the same list the adapter holds, and then the
 * adapter is notified. Server errors, request failures and an unreadable file each end in a toast.
 */
package com.jd.jalvadex.home.level2.takephoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.home.level2.takephoto.adapter.PhotoBuyListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照购结果列表界面
 */
public class ResultListActivity extends BaseActivity {
    @ViewInject(id = R.id.result_listview)
    private ListView result_listview;
    private String file;
    private int category;
    private List<PhotoBuy> resultList;
    private PhotoBuyListAdapter adapter;

    /**
     * Throws IllegalArgumentException when context or file is null, before any intent is built.
     */
    public static void launch(@NotNull Context context, @NotNull String file, int category) {
        if (context == null) {
            throw new IllegalArgumentException(String
                    .format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "context", "com/jd/paipai/home/level2/takephoto/ResultListActivity", "launch"));
        }
        if (file == null) {
            throw new IllegalArgumentException(String
                    .format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "file", "com/jd/paipai/home/level2/takephoto/ResultListActivity", "launch"));
        }
        Intent intent = new Intent(context, ResultListActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_result_list);
        // Defaults to 0 when the intent has no "category" extra. That 0 is then sent to the server
        // as "0".
        category = getIntent().getIntExtra("category", 0);
        init();
    }

    private void init() {
        file = getIntent().getStringExtra("file");
        // The adapter keeps a reference to this list. Results appear only by appending to it and
        // calling notifyDataSetChanged. Assigning a new list here later would leave the adapter
        // showing the old one.
        resultList = new ArrayList<PhotoBuy>();
        adapter = new PhotoBuyListAdapter(this, resultList);
        result_listview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // 上传图片
        try {
            String url;
            url = URLConstant.URL_PHOTO_LIST_CATEGORY;
            AjaxParams ajaxParams = new AjaxParams();
            // Putting a File into AjaxParams can throw FileNotFoundException when the path cannot
            // be opened. In that case no request is sent and the list stays empty.
            ajaxParams.put("image", new File(file));
            ajaxParams.put("category", category + "");
            // The tag "getData" must match the check in requestDidSuccess, or the reply is
            // ignored. This activity itself receives the success and failure callbacks.
            JalvaDexRequest.post(this, this, "getData", url, ajaxParams, this, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestDidSuccess(String requestTag,
                                 JSONObject response) {
        super.requestDidSuccess(requestTag, response);

        // optInt yields 0 when errCode is absent, so a reply without it is treated as success. Any
        // nonzero code shows the server's msg and leaves the list untouched.
        if (response.optInt("errCode") != 0) {
            Toast.makeText(this, response.optString("msg"), Toast.LENGTH_SHORT).show();
        } else {
            if ("getData".equals(requestTag)) {
                try {
                    List<PhotoBuy> list;
                    if (category > 0) {
                        list = BaseEntity.getListByReflect(
                                response, "data", PhotoBuy.class);
                    } else {
                        list = BaseEntity.getListByReflect(
                                response, "data", PhotoBuy.class);
                    }

                    // A null or empty list adds nothing, but notifyDataSetChanged still runs.
                    // Items are appended, not swapped in.
                    if ((list != null) && (list.size() > 0)) {
                        for (PhotoBuy photoBuy : list) {
                            resultList.add(photoBuy);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable throwable,
                                 int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, throwable, errorNo,
                strMsg);
        // Shows a fixed message for any failed request, after the base class has handled it.
        Toast.makeText(this, "数据请求失败!", Toast.LENGTH_SHORT).show();
    }
}

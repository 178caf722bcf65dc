/*
 * Shows the article blocks being composed and publishes them. The blocks are read from the static
 * `EditArticleActivity.detailObjs` list, which this screen shares with the editor. Publishing
 * needs an "appToken" request parameter; without one, a dialog leads to login, and a successful
 * login result retries publishing from `onActivityResult`. Otherwise the blocks become a JSON
 * array posted under the request key "publishArticle". `requestDidSuccess` matches that key: code
 * 0 returns `RESULT_OK` with "publishedArticle", code 100 clears the login and asks again, and any
 * other code shows the server's "result" text.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.adapter.PreviewArticleListviewAdapter;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewArticleActivity extends BaseActivity{
    @ViewInject(click = "clickListener", id = R.id.publish_txt)
    private TextView publish_txt;
    @ViewInject(id = R.id.article_listview)
    private ListView article_listview;

    private PreviewArticleListviewAdapter adapter;
    private String cateId;

    /**
     * Used both to start the login screen and to recognise its answer in `onActivityResult`.
     */
    private static final int LOGIN_REQUEST_CODE = 51001;//登录

    /**
     * The very list object held by the editor screen, not a copy. Iterating a
     * `CopyOnWriteArrayList` works on a snapshot, so changes made during publishing do not disturb
     * the loop.
     */
    private CopyOnWriteArrayList<ArticleDetailObj> articles;

    public static void launch(Context context, String cateId, int requestCode) {
        Intent intent = new Intent(context, PreviewArticleActivity.class);
        intent.putExtra("cateId", cateId);
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_article);
        init();
    }

    private void init(){
        //添加头部和尾部
        article_listview.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_preview_article_header, null));
        article_listview.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_preview_article_footer, null));
        cateId = getIntent().getStringExtra("cateId");
        articles = EditArticleActivity.detailObjs;
        adapter = new PreviewArticleListviewAdapter(this, articles);
        article_listview.setAdapter(adapter);
    }

    /**
     * The page view is logged on every resume, including returns from the login screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //start pv埋点
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/postpreview.htm");
        pvClick.setPageParams("launchType=" +launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    public void clickListener(View v) {
        switch (v.getId()) {
            case R.id.publish_txt:
                //start pv埋点
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.86.1");
                PVClickAgent.onEvent(pvClick);
                //end
                publishArticle();
                break;
        }
    }

    /**
     * @Descript 正式发布文章
     */
    private void publishArticle(){
        //先判断是否已经登录
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseLoginActivity.startLoginActivityForResult(PreviewArticleActivity.this, LOGIN_REQUEST_CODE, "");
                }
            };
            showAlertDialog("温馨提示", "您还未登录，请先登录账号", "知道了", false, listener);
        } else {
            try {
                JSONArray array = new JSONArray();
                for (ArticleDetailObj item:articles){
                    String v = "";
                    //获取数据
                    if ("img".equals(item.t)){
                        v = item.uploadImgUrl;
                    }else {
                        v = item.v;
                    }
                    // Any image without an upload URL aborts the whole publish; nothing is sent.
                    if ("img".equals(item.t) && TextUtils.isEmpty(v)){
                        toast("当前还有图片未上传完，请稍后...");
                        return;
                    }
                    // Empty text blocks are skipped, but "i" keeps each block's position in the
                    // full list. For ["", image, "hi"], the entries sent carry i "1" and "2".
                    if (!TextUtils.isEmpty(v)){
                        JSONObject jobject = new JSONObject();
                        jobject.put("i", ""+articles.indexOf(item));
                        jobject.put("t", item.t);
                        jobject.put("v", v);
                        array.put(jobject);
                    }
                }
                Map<String, String> parames = new HashMap<String, String>();
                try {
                    // The stored token is URL-decoded before sending; if UTF-8 decoding is
                    // unsupported, the raw value is sent instead.
                    String oldString = JalvaDexRequest.getParamsValueByKey("appToken");
                    parames.put("token", URLDecoder.decode(oldString, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parames.put("token", JalvaDexRequest.getParamsValueByKey("appToken"));
                }
                parames.put("source", "1");
                parames.put("categoryValue", cateId);
                parames.put("isUp", "0");
                parames.put("isAudit", "1");
                parames.put("role", "1");
                parames.put("content", array.toString());
                parames.put("isJsonp", "0");
                // The key "publishArticle" is what `requestDidSuccess` checks, and this activity
                // is passed as the callback.
                JalvaDexRequest.post(PreviewArticleActivity.this, null, "publishArticle",
                                    "https://publish.shop.example/news/send", parames, PreviewArticleActivity.this, "正在发布...");
                Log.d("article_json", array.toString());
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void requestDidSuccess(String requestUri, JSONObject responseBody) {
        super.requestDidSuccess(requestUri, responseBody);
        if("publishArticle".equals(requestUri)){
            // Success requires the "code" field to be present and equal to 0.
            if (responseBody.has("code") && responseBody.optInt("code") == 0){
                toast("发表成功！");
                Intent data = new Intent();
                data.putExtra("publishedArticle", true);
                setResult(RESULT_OK, data);
                finish();
            }else if(100==responseBody.optInt("code")){
                clearCookies();
                JalvaDexRequest.removeParam("appToken");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseLoginActivity.startLoginActivityForResult(
                                PreviewArticleActivity.this,
                                LOGIN_REQUEST_CODE,
                                "");
                    }
                };
                showAlertDialog("温馨提示", "登录态已过期，请重新登录", "知道了", false, listener);
                // Drops this request from the queue by its key once the login has been cleared.
                JalvaDexRequest.removeRequestFromRequestQueueByKey(requestUri);
            }else {
                toast("发表失败！\n" + responseBody.optString("result"));
            }
        }
    }

    @Override
    public void requestDidFailed(String requestUrl, Throwable error, int code, String errorMsg) {
        super.requestDidFailed(requestUrl, error, code, errorMsg);
        toast("发表失败！" + code + "error:" + error.getLocalizedMessage() + "\n" + errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. After a successful login, publishing restarts only if a
        // token is now set.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case LOGIN_REQUEST_CODE :
                if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
                    publishArticle();
                }
                break;
        }
    }
}

/*
 * Shows a report form where the user picks one reason from a collapsible list, types a
 * description, attaches photos, and submits them. The photo paths live in pathList, and the same
 * list instance is handed to ReportGridAdapter, which adds a trailing "add" cell and calls back
 * deletePhoto. The heights of the list and the grid are recomputed from measured cells so they
 * size to their content. Submitting validates the form on the main thread, then runs request() on
 * a new thread, which posts a GBK form with base64 photos and a cookie-derived verify hash. The
 * outcome goes to handle, which dismisses the loading dialog and dispatches to requestDidSuccess
 * or requestDidFailed on the main thread.
 */
package com.jd.jalvadex.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.framework.base.device.NetUtil;
import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.CommonLoadingDialog;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.CoreConstants;
import com.jd.jalvadex.core.util.FileTools;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.setting.HtmlActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 举报界面：选择举报原因、填写举报描述、上传图片凭证并提交
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.iv_report_reson)
    ImageView iv_report_reson;
    @ViewInject(id = R.id.lv_reson_list)
    ListView lv_reson_list;
    @ViewInject(id = R.id.et_des_reson)
    EditText et_des_reson;
    @ViewInject(id = R.id.tv_des_length)
    TextView tv_des_length;
    @ViewInject(id = R.id.fl_bitmaps)
    GridView fl_bitmaps;
    @ViewInject(id = R.id.tv_report_reson)
    TextView tv_report_reson;

    /**
     * mListAdapter.index of -1 means no reason has been chosen yet, and several checks below test
     * for exactly that value.
     */
    ReportListAdapter mListAdapter;
    ReportGridAdapter mGridAdapter;

    /**
     * Holds the paths of the attached photo files. The same list object is given to mGridAdapter,
     * so any add or remove here shows in the grid after notifyDataSetChanged.
     */
    List<String> pathList;
    /**
     * Created lazily in reportReq. handle dismisses it and sets it to null after every response,
     * so the next submit builds a fresh one.
     */
    private CommonLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);
        // Listeners are wired first. load then sets the adapters, and it must do so before it
        // measures heights, because the height helpers read the views through those adapters.
        addListeners();
        load();
    }

    private void addListeners() {

        iv_report_reson.setOnClickListener(this);
        lv_reson_list.setOnItemClickListener(this);

        fl_bitmaps.setOnItemClickListener(this);

        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.tv_review_rule).setOnClickListener(this);

        et_des_reson.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after each edit, so 12 characters show as "12/125".
                tv_des_length.setText(s.length() + "/125");
            }
        });
    }

    /**
     * When no appToken is present, this starts the login screen with request code 1389, but it
     * still goes on to build the form either way.
     */
    private void load() {
        // 检查登录
        String token = JalvaDexRequest.getParamsValueByKey("appToken");
        if (StringUtil.isEmpty(token)) {
            BaseLoginActivity.startLoginActivityForResult(
                    ReportActivity.this, 1389, "request");
        }
        
        pathList = new ArrayList<>();
        mListAdapter = new ReportListAdapter(ReportActivity.this);
        lv_reson_list.setAdapter(mListAdapter);
        // Fixes the list height to the sum of all its measured rows, so every reason row is laid
        // out without the list scrolling itself.
        ViewGroup.LayoutParams params = lv_reson_list.getLayoutParams();
        params.height = getListViewTotalHeight();
        lv_reson_list.setLayoutParams(params);

        mGridAdapter = new ReportGridAdapter(this, pathList);
        fl_bitmaps.setAdapter(mGridAdapter);
        
        // pathList is still empty here, so the grid holds only the single "add" cell and is sized
        // as one row.
        ViewGroup.LayoutParams paramsGrid = fl_bitmaps.getLayoutParams();
        paramsGrid.height = getGridViewTotalHeight();
        fl_bitmaps.setLayoutParams(paramsGrid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_report_reson:
            // If no reason is chosen while the list is open, the tap does nothing, so the list
            // stays open until a choice is made. Otherwise the tap toggles the list's visibility
            // and swaps the arrow icon to match.
            if (-1 == mListAdapter.index
                    && View.VISIBLE == lv_reson_list.getVisibility()) {

            } else {
                if (View.VISIBLE == lv_reson_list.getVisibility()) {
                    lv_reson_list.setVisibility(View.GONE);
                    iv_report_reson
                            .setImageResource(R.drawable.refund_select_down_icon);
                } else {
                    lv_reson_list.setVisibility(View.VISIBLE);
                    iv_report_reson
                            .setImageResource(R.drawable.report_reson_up);

                }
            }
            break;
        case R.id.btn_report:
            reportReq();
            break;
        case R.id.tv_review_rule:
            // Opens the rules page in HtmlActivity, passing it the page address and a title as
            // extras.
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("html",
                    "http://static.example/h5/reportRule/report.html");
            intent.putExtra("title", "举报须知");
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // This handles the result from the photo picker launched with request code 9927. Result
        // code 6034 carries a "file" extra of semicolon-joined paths, and result code 6077
        // triggers the wrong-image-format dialog.
        case 9927:
            if (6034 == resultCode) {
                String file = data.getStringExtra("file");
                // For example, "a.jpg;b.jpg" appends two paths to pathList.
                String[] files = file.split(";");
                for (String pathString : files) {
                    pathList.add(pathString);
                }
                // At 4 or more paths the adapter reports 5 cells, and (5-1)/4+1 gives 2 rows, so
                // the grid grows to a second row. With 3 paths there are 4 cells, which still fit
                // in one row.
                if (4 <= pathList.size()) {
                    ViewGroup.LayoutParams paramsGrid = fl_bitmaps
                            .getLayoutParams();
                    paramsGrid.height = getGridViewTotalHeight();
                    fl_bitmaps.setLayoutParams(paramsGrid);
                }
                mGridAdapter.notifyDataSetChanged();
            }else if (6077 == resultCode) {
                showAlertDialog( "温馨提示", "图片格式不符合要求，请重新上传jpg、jpeg、gif格式图片。", "知道了", false, null);
            }
            break;

        default:
            break;
        }
    }

    /**
     * The grid's delete button calls this with the cell position. Below 4 paths the adapter
     * reports at most 4 cells, so the height is recomputed for a single row.
     */
    public void deletePhoto(int position) {
        pathList.remove(position);
        if (4 > pathList.size()) {
            ViewGroup.LayoutParams paramsGrid = fl_bitmaps.getLayoutParams();
            paramsGrid.height = getGridViewTotalHeight();
            fl_bitmaps.setLayoutParams(paramsGrid);
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * The checks run in order: a reason is chosen, the description is non-empty, it has a length
     * of at least 5, at least one photo is attached, and the network is available. The first check
     * that fails shows a dialog or toast and stops. Only when all of them pass does the loading
     * dialog appear and the upload thread start.
     */
    private void reportReq() {
        if (-1 == mListAdapter.index) {
            showAlertDialog("温馨提示", "请选择举报原因", "知道了", false, null);
        } else {
            String reson = et_des_reson.getText().toString();
            if ( StringUtil.isEmpty( reson ) ) {
                showAlertDialog("温馨提示", "请填写举报内容", "知道了", false, null);
            } else if (5 > reson.length() ) {
                showAlertDialog("温馨提示", "请输入大于5个字的举报内容", "知道了", false, null);
            } else if ( StringUtil.isEmpty( pathList) ) {
                showAlertDialog("温馨提示", "请上传图片凭证", "知道了", false, null);
            } else if (!NetUtil.checkNet(this)) {
            	toast( "当前没有可用网络，请检查网络连接状态" );
			} else {
                // An existing dialog is reused, and only its message is reset and the dialog shown
                // if it is not already visible.
                if (dialog == null) {
                    dialog = new CommonLoadingDialog(this);
                }
                dialog.setDialogMessage("正在加载");
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // request() performs a blocking HTTP call, so it runs off the main thread and
                // reports back through handle.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        request();
                    }
                }).start();
            }
        }
    }

    /**
     * Measures each row with unconstrained specs (measure(0, 0)) and adds a divider between every
     * pair of rows. For example, 3 rows of 40px with 1px dividers give 3*40 + 1*2 = 122.
     */
    private int getListViewTotalHeight() {
        ListAdapter mAdapter = lv_reson_list.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, lv_reson_list);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        return totalHeight + lv_reson_list.getDividerHeight()
                * (mAdapter.getCount() - 1);
    }

    /**
     * Assumes 4 columns and assumes every cell is as tall as cell 0. The row count is
     * (count-1)/4+1, there is a 10dp gap between rows, and the vertical padding is added on top.
     * For example, 5 cells give 2 rows, so the height is 2*h + dp2Px(10) + padding. The count is
     * never 0 here because the adapter always has at least one cell.
     */
    private int getGridViewTotalHeight() {
        ListAdapter mAdapter = fl_bitmaps.getAdapter();
        int count = mAdapter.getCount();
        int totalHeight = 0;
        int heightCount = (count - 1) / 4 + 1;
        View mView = mAdapter.getView(0, null, fl_bitmaps);
        mView.measure(0, 0);
        totalHeight = mView.getMeasuredHeight() * heightCount
                + dp2Px(10) * (heightCount - 1);
        totalHeight += fl_bitmaps.getPaddingBottom()
                + fl_bitmaps.getPaddingTop();
        return totalHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        switch (parent.getId()) {
        case R.id.lv_reson_list:
            // Records the chosen position, redraws the check icons, collapses the list, and shows
            // the chosen reason's text in the header.
            mListAdapter.setCheckIndex(index);
            mListAdapter.notifyDataSetChanged();
            lv_reson_list.setVisibility(View.GONE);
            iv_report_reson.setImageResource(R.drawable.refund_select_down_icon);
            tv_report_reson.setText(mListAdapter.getCheckType().getDes());
            break;
        case R.id.fl_bitmaps:
            // Only the trailing "add" cell, whose position lies past the last path, opens
            // ReportPhotoActivity. It passes 800, 480, the current photo count, false and request
            // code 9927. Tapping an existing photo does nothing here.
            if (index > pathList.size() - 1) {
                ReportPhotoActivity.launch(this, 800, 480,
                        pathList.size(), false, 9927);
            }
            break;

        }
    }

    /**
     * Maps the response's integer "isSucess" field to a ReportRetType. An unknown id shows a
     * generic error dialog. Ids 30 or 22 show a toast and leave the screen, and any other id shows
     * its own text in a dialog.
     */
    @Override
    public void requestDidSuccess(String task, JSONObject object) {
        super.requestDidSuccess(task, object);

        ReportRetType type = ReportRetType.getReportRetTypeById(object
                .optInt("isSucess"));
        if (null == type) {
            showAlertDialog("温馨提示", "系统错误,请稍后再试，谢谢!", "知道了", false, null);
        } else {
            if (30 == type.getId() || 22 == type.getId()) {
                toast(type.getDes());
                this.onBackPressed();
            } else {
                showAlertDialog("温馨提示", type.getDes(), "知道了", false, null);
            }
        }
    }

    /**
     * Entry point for this screen. request() reads these two extras back as the reported_uin and
     * commodity_id form fields.
     */
    public static void launch(Context context, String reported_uin,
            String commodity_id) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("reported_uin", reported_uin);
        intent.putExtra("commodity_id", commodity_id);
        context.startActivity(intent);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it is
     * tied to the main looper and handleMessage runs on the UI thread. It closes the dialog before
     * acting on either outcome.
     */
    Handler handle = new Handler() {
        
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            
            switch (msg.what) {
            case FINDPWD_SUCCESS:
                requestDidSuccess("", (JSONObject) msg.obj);
                break;
            case FINDPWD_FAILED:
                requestDidFailed("", null, 0, "网络请求错误");
                break;
            }
        }
    };

    @Override
    public void requestDidFailed(String task, Throwable e, int type, String msg) {
        toast(msg);
    }

    /**
     * These are the msg.what codes that request() uses to tell handle whether a parsed JSON result
     * arrived.
     */
    private static final int FINDPWD_SUCCESS = 0;
    private static final int FINDPWD_FAILED = 1;

    /**
     * Runs on the worker thread. The reporter uin depends on the "current_platform" preference:
     * the default "QQ" takes it from QQBuyUserSession, and any other value takes "wid" from
     * LOGIN_INFO, or an empty string if it is absent.
     */
    private void request() {
        JSONObject resobj = null;
        HttpResponse mResponse = null;
        DefaultHttpClient mHttpClient;
        HttpPost httpPost;

        String content = et_des_reson.getText().toString();
        String reporter_uin;

        String platform = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("current_platform", "QQ");
        if ("QQ".equals(platform)) {
            QQBuyUserSession qqBuyUserSession = new QQBuyUserSession(this);
            reporter_uin = qqBuyUserSession.getUserQQNum();
        } else {
            SharedPreferences localSharedPreferences = getSharedPreferences(
                    "LOGIN_INFO", Context.MODE_PRIVATE);
            reporter_uin = localSharedPreferences.getString("wid", "");
        }

        String uin = "";
        String skey = "";
        String verifyMd5 = "";
        SharedPreferences mSharedPreferences = CoreConstants.CONTEXT
                .getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        // login_cookies is a comma-separated list of name=value pairs. uin or wg_uin fills uin,
        // and skey or wg_skey fills skey, with a later match overwriting an earlier one. For
        // example, "uin=1,skey=k" hashes "1kApp@report". With no cookies, verify stays empty.
        String login_cookies = mSharedPreferences.getString("login_cookies", "");
        if ( !TextUtils.isEmpty(login_cookies)) {
            String[] mStrings = login_cookies.split(",");
            String[] cookieArray = null;
            for (String cookie : mStrings) {
                cookieArray = cookie.split("=");
                if (cookieArray[0].equals("uin")
                        || cookieArray[0].equals("wg_uin")) {
                    uin = cookieArray[1];
                }
                if (cookieArray[0].equals("skey")
                        || cookieArray[0].equals("wg_skey")) {
                    skey = cookieArray[1];
                }
            }
            String verify = uin + skey + "App@report";
            StrMD5 md5 = new StrMD5(verify);

            verifyMd5 = md5.getResult();
        }

        // Both the connect timeout and the socket read timeout are 10 seconds.
        final int HTTP_TIMEOUT_MS = 10000;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams
                .setConnectionTimeout(httpParams, HTTP_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT_MS);
        mHttpClient = new DefaultHttpClient(httpParams);
        httpPost = null;

        try {
        	List<BasicNameValuePair> mParams=new LinkedList <BasicNameValuePair>();
            // 举报人uin
            mParams.add(new BasicNameValuePair("reporter_uin", reporter_uin));
            // 被举报人uin
            mParams.add(new BasicNameValuePair("reported_uin", getIntent()
                    .getStringExtra("reported_uin")));
            // 举报原因
            mParams.add(new BasicNameValuePair("Freport_type", String
                    .valueOf(mListAdapter.getCheckType().getId())));
            // 举报来源
            mParams.add(new BasicNameValuePair("origin", "3"));
            // 举报内容描述
            mParams.add(new BasicNameValuePair("content", content));
            // 商品id
            mParams.add(new BasicNameValuePair("commodity_id", getIntent()
                    .getStringExtra("commodity_id")));
            // 校验参数
            mParams.add(new BasicNameValuePair("verify", verifyMd5));
            
            // Each photo is read as base64 and URL-encoded in GBK, and UrlEncodedFormEntity then
            // encodes the whole form again. The first photo goes in "filename" and the rest in
            // "filename1", "filename2", and so on, so three photos give filename, filename1 and
            // filename2.
            String fileCommon = "filename";
            for (int i = 0; i < pathList.size(); i++) {
                String data = FileTools.encodeBase64File(pathList.get(i));
                if (i == 0) {
                    mParams.add(new BasicNameValuePair("filename",
                            URLEncoder.encode(data, "GBK")));
                } else {
                    mParams.add(new BasicNameValuePair(fileCommon + i,
                            URLEncoder.encode(data, "GBK")));
                }
            }

            httpPost = new HttpPost(
            		"http://report.example/cgi-bin/report_upload_new");
            httpPost.addHeader("Content-Type", "image/JPEG");

            httpPost.addHeader("enctype", "multipart/form-data");

            httpPost.setEntity(new UrlEncodedFormEntity(mParams,"GBK"));

            // The stored cookies are rejoined as a Cookie header, so "uin=1,skey=k" becomes
            // "uin=1; skey=k".
            if (!TextUtils.isEmpty(login_cookies)){
                login_cookies = login_cookies.replaceAll(",", "; ");
            	httpPost.addHeader("Cookie", login_cookies);
            }

            mResponse = mHttpClient.execute(httpPost);
            int status = mResponse.getStatusLine().getStatusCode();
            String responseString = null;
            // Only status 200 is read, as GBK, and parsed as JSON. Any other status, an exception,
            // or invalid JSON leaves resobj null, which ends up as the failure message.
            if (HttpStatus.SC_OK == status) {
                responseString = EntityUtils.toString(
                        mResponse.getEntity(), "GBK");
                resobj = new JSONObject(responseString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Aborting in finally releases the connection whether the body was read or the call
            // failed.
            if (httpPost != null) {
                try {
                    httpPost.abort();
                } catch (Exception ignore) {
                }
            }
        }

        // The result is handed to the main thread, carrying the JSON object only when it
        // succeeded.
        Message msg = Message.obtain();
        if (resobj != null) {
            msg.obj = resobj;
            msg.what = FINDPWD_SUCCESS;
        } else {
            msg.what = FINDPWD_FAILED;
        }
        handle.sendMessage(msg);
    }
}

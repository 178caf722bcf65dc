/*
 * Runs a search input screen in product or shop mode, where every submit path saves the keyword to
 * DB under a mode and then opens SearchListActivity. As the user types in product mode, a 200 ms
 * debounce starts a background request for suggestions. Background threads fetch hot words and the
 * default keyword and return them through mHandler, which parses them on the main thread. History
 * rows come from DB for the current mode, two words per row. The shared mSearchContent field picks
 * the mode for history, for DB writes and for whether suggestions are requested.
 */
package com.jd.jalvadex.search;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DB;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInputActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener{
    /**
     * Same numbering as mSearchContent; these values are passed to DB and to
     * SearchListActivity.invote as the search type.
     */
    private static final int SHOP = 1;  
    private static final int PRODUCT = 0;
    /**
     * Starts as the URL-decoded intent extra in display(), and a what==102 message can replace it.
     * Shown as the input hint, and searched for when the submitted text is blank.
     */
    private String defaultKeyword;
    /**
     * Set only by the what==102 branch of mHandler; read by goDefaultAct.
     */
    private String defaultActUrl;
    private EditText et_input;
    private ListView lv_list_tip_for_history;
    private ImageButton ib_clear;
    private ImageView iv_search;
    private ListView lv_list_word;
    PopupWindow popupWindow;
    /**
     * The GBK-encoded keyword is appended directly to this string in requestTip.
     */
    private String url = "http://search.shop.example/cgi-bin/isuggest?KeyWord=";
    /**
     * Fetched once by requestHot; the reply is handled as message 101.
     */
    private String hotUrl = "http://www.shop.example/sinclude/app_search_hotwords.html";
    /**
     * Fetched by requestDefaultKeyword; the reply is handled as message 102.
     */
    private String defaultKeyUrl = "http://www.shop.example/sinclude/app_search_suggest.js"; 
    /**
     * Created in initData; holds keyword history keyed by search type (PRODUCT or SHOP).
     */
    DB db = null;
    
    TextView tv_type;
    LinearLayout ll_hot;

    /**
     * Inflated without a parent and added as the history list's header in display(); it holds the
     * hot-word block and the history title.
     */
    View header_hot;
    /**
     * Footer holding the clear-history button; hidden by refreshHistoryUI when there is no
     * history.
     */
    View foot_history;
    LinearLayout ll_hot_word;
    LinearLayout ll_history_tip;
    TextView tv_clear;
    /**
     * Dimming layer shown while the type popup is open and hidden by the popup's dismiss listener.
     */
    View coverView;
    
    //0为商品  1为店铺，默认商品0
    int mSearchContent = 0;

    DisplayMetrics displayMetrics;
    /**
     * Suggestion rows, each the full inner JSON array as strings; only element 0 is displayed or
     * searched. It is written on the main thread by message 100 and read by MyWordAdapter and the
     * suggestion click handler.
     */
    List<String[]> list_word;
    /**
     * Replaced, not appended, on each refreshHistoryUI call; MyAdapter reads it by index.
     */
    List<String> list_data_history;
    
    
    /**
     * 给SpannableString对象设置前景色
     * @param text String对象
     * @param start 起始下标
     * @param end 结束下标
     */
    public SpannableString getSpan(String text,int start,int end){
        // The span covers start inclusive to end exclusive, so start==end gives an empty span and
        // no colour; e.g. text "phone case", start 0, end 5 colours "phone".
        SpannableString s = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.light_red_color));
        s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }


    // 100: 联想词  101: 热词  102: 默认搜索词
    Handler mHandler = new Handler(){
        // A Handler built with no Looper binds to the thread that creates it, here the activity's
        // main thread, so the view updates below run on the UI thread even though the network
        // calls ran on worker threads.
        public void handleMessage(Message msg) {
            // Suggestion replies are applied only while the input is non-empty and still equals
            // the key the request was made for; e.g. a reply for "ab" that arrives after the user
            // typed "abc" is dropped.
            if(msg.what == 100 && et_input.length() > 0 && ((KV)msg.obj).key.equals(et_input.getText().toString())){
                KV kv = (KV)msg.obj;
                // Removes the JSONP wrapper text before and after the object so the rest parses as
                // plain JSON.
                String info = kv.value.replaceAll("try\\{_PP_head_callback\\(", "").replaceAll("\\)\\}catch\\(e\\)\\{\\}", "") ;
                JalvaDexLog.i("msg", "dddd:"+info);
                // Cleared before parsing, so a JSON error leaves the suggestion list empty instead
                // of showing stale rows.
                list_word.clear();
                try {
                    JSONObject jo = new JSONObject(info);
                    JSONArray ja=jo.optJSONArray("list");
                    if(ja != null){
                        int len = ja.length();
                        for (int i = 0; i < len; i++) {
                            // Each element of "list" is itself an array; all of its items are
                            // copied as strings.
                            JSONArray jaTemp = ja.getJSONArray(i);
                            
                            String[] sub = new String[jaTemp.length()];
                            
                            for(int j = 0 ; j < jaTemp.length() ; j++){
                                sub[j] = jaTemp.getString(j);
                            }
                            list_word.add(sub);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A new adapter is set with kv.key so that MyWordAdapter can highlight the typed
                // text inside each suggestion.
                lv_list_word.setAdapter(new MyWordAdapter(kv.key));
            }else if(msg.what == 101){
                String info = (String)msg.obj;
                // Keeps the text from the first "{" to the last "}" so any wrapper around the
                // object is dropped; e.g. "cb({\"data\":[]});" becomes "{\"data\":[]}".
                if(info.contains("{")){
                    info = info.substring(info.indexOf("{"), info.length());
                }
                if(info.contains("}")){
                    info = info.substring(0, info.lastIndexOf("}")+1);
                }
                JalvaDexLog.i("msg", "ccccc1:"+info);
                try {
                    JSONObject jo = new JSONObject(info);
                    JSONArray ja=jo.optJSONArray("data");
                    if(ja != null){
                        final int len = ja.length();
                        int row = 0;
                        // Rows are ceil(len/3); e.g. 7 words give 2 full rows plus a third row
                        // holding one word and two empty placeholders.
                        if(len%3==0){
                            row = len/3;
                        }else{
                            row = len/3+1;
                        }
                        // p_first has no left margin for the first cell of a row; p adds a 12 dp
                        // left margin to the second and third cells. All cells get a 12 dp top
                        // margin.
                        LinearLayout.LayoutParams p_big = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams p_first = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        p_first.topMargin = dp2Px(12);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        p.leftMargin = dp2Px(12);
                        p.topMargin = dp2Px(12);
                        for (int i = 0; i < row; i++) {
                            //每行三个热词
                            LinearLayout ll = new LinearLayout(mContext);
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            
                            // Inflated with a null parent; the layout params come from addView.
                            View view = mInflater.inflate(R.layout.cell_hot_word_item, null);
                            TextView tv_word0 = (TextView) view.findViewById(R.id.tv_name);
                            tv_word0.setText(ja.getString(i * 3));
                            ll.addView(view, p_first);
                            // Hot-word taps go to the activity's own onClick, which always
                            // searches as PRODUCT.
                            tv_word0.setOnClickListener(SearchInputActivity.this);
                            
                            if(i*3+1 < len){
                                View view2 = mInflater.inflate(R.layout.cell_hot_word_item, null);
                                TextView tv_word2 = (TextView) view2.findViewById(R.id.tv_name);
                                tv_word2.setText(ja.getString(i * 3+1));
                                ll.addView(view2, p);
                                tv_word2.setOnClickListener(SearchInputActivity.this);
                            }else{
                                // When the row has no second word, an empty layout takes the slot.
                                LinearLayout view2 = new LinearLayout(mContext);
                                ll.addView(view2, p);
                            }
                            
                            if(i*3+2 < len){
                                View view3 = mInflater.inflate(R.layout.cell_hot_word_item, null);
                                TextView tv_word3 = (TextView) view3.findViewById(R.id.tv_name);
                                tv_word3.setText(ja.getString(i * 3+2));
                                ll.addView(view3, p);
                                tv_word3.setOnClickListener(SearchInputActivity.this);
                            }else{
                                // When the row has no third word, an empty layout with a 100 dp
                                // minimum width takes the slot.
                                LinearLayout view3 = new LinearLayout(mContext);
                                view3.setMinimumWidth(dp2Px(100));
                                ll.addView(view3, p);
                            }
                            ll.setPadding(dp2Px(20), 0, 0, 0);
                            ll_hot_word.addView(ll, p_big);
                        }
                        
                        // Adds a 12 dp spacer below the last row. ll_hot_word is only appended to,
                        // so each 101 message adds more rows.
                        LinearLayout ll = new LinearLayout(mContext);
                        ll.setMinimumHeight(dp2Px(12));
                        ll_hot_word.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2Px(12)));
                    } 
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }else if(msg.what == 102){
                String info = (String)msg.obj;
                
                // Strips two fixed marker strings that the endpoint puts around the payload, so
                // the JSON can be parsed.
                info = info.replaceAll("<!--WEBPAGEBEGIN@5640-->", "")
                        .replaceAll("<!--WEBPAGEEND@5640--><!--[if !IE]>|xGv00|f5bb5cbc64ac238c3f7969d1a2737915<![endif]-->", "");
                
                if(info.contains("/*")){
                    info = info.substring(0, info.indexOf("/*"));
                }
                
                try {
                    JSONObject jo = new JSONObject(info);
                    JSONArray ja=jo.optJSONArray("data");
                    // Only the first "data" entry is used: its word becomes the hint and its url
                    // is kept for goDefaultAct. A missing or empty array changes nothing.
                    if(ja!=null&&ja.length()>0){
                    JSONObject jobj = ja.optJSONObject(0);
                    defaultKeyword = jobj.optString("word");
                    defaultActUrl = jobj.optString("url");
                    
                    refreshDefaultKeyword();}
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                
                JalvaDexLog.i("msg", "ccccc3:"+info);
                
            }
            super.handleMessage(msg);
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates db and list_word, initView finds the views,
        // registerListener uses both, and display attaches header/footer and loads data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_input);
        // Sets RESULT_OK at once so the caller gets OK however this screen is closed.
        setResult(RESULT_OK);
        
        initData();
        
        initView();
        
        registerListener();
        
        display();
    }
    
    /** 
     * 功能描述: 数据初始化
     */
    private void initData(){
        db = new DB(mContext);
        list_word = new ArrayList<String[]>();
        displayMetrics = getResources().getDisplayMetrics();
    }

    private void initView(){
        // The header and footer are inflated here but attached to the history ListView only in
        // display().
        header_hot = mInflater.inflate(R.layout.cell_search_hot, null);
        ll_hot = (LinearLayout) header_hot.findViewById(R.id.ll_hot);
        ll_hot_word = (LinearLayout) header_hot.findViewById(R.id.ll_hot_word);
        ll_history_tip = (LinearLayout) header_hot.findViewById(R.id.ll_history_tip);
        
        foot_history = mInflater.inflate(R.layout.cell_search_input_footview, null);
        tv_clear = (TextView) foot_history.findViewById(R.id.tv_clear);
        
        lv_list_tip_for_history = (ListView) findViewById(R.id.lv_list_tip);
        lv_list_word = (ListView) findViewById(R.id.lv_list_word);
        ib_clear = (ImageButton) findViewById(R.id.ib_clear);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_type = (TextView) findViewById(R.id.tv_type);
        coverView = findViewById(R.id.cover_view);
    }

    private void registerListener(){
        // The type label toggles the product/shop popup.
        tv_type.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showSelect();
            }
        });
        
        iv_search.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input falls back to goDefaultSearch. Otherwise the
                // untrimmed text is logged as a click event, saved to history for the current mode
                // and searched.
                String keyWord = et_input.getText().toString();
                
                if(TextUtils.isEmpty(keyWord.trim())){
                    goDefaultSearch();
                }else{
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.19.5");
                    pvClick.setClickParams("keyword=" + keyWord);
                    PVClickAgent.onEvent(pvClick);
                    
                    hideSoftInput();
                    db.insertKeyWord(keyWord, mSearchContent);
                    SearchListActivity.invote(mContext, keyWord, mSearchContent, false);
                }
            }
        });
        
        ib_clear.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which cancels pending
                // suggestions and hides this button.
                et_input.setText("");
            }
        });
        et_input.setOnFocusChangeListener(this);
        
        /**
         * 监听搜索框输入文字变化
         */
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Debounce: each change cancels the pending tipRunnable and reposts it 200 ms
                // later. If "a", "ab" and "abc" are typed within 200 ms, only one request is made,
                // for "abc". Nothing is requested in shop mode.
                if (s != null && s.length() > 0) {
                    ib_clear.setVisibility(View.VISIBLE);
                    if(s.length() > 0 && mSearchContent != 1){
                        mHandler.removeCallbacks(tipRunnable);
                        mHandler.postDelayed(tipRunnable, 200);
                    }
                }else{
                    // On empty text, both the pending runnable and any undelivered 100 reply are
                    // removed, so no late reply can bring suggestions back.
                    mHandler.removeCallbacks(tipRunnable);
                    mHandler.removeMessages(100);
                    list_word.clear();
                    lv_list_word.setAdapter(new MyWordAdapter(""));
                    ib_clear.setVisibility(View.GONE);
               }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        
        et_input.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits, using the same rules as the search icon but
                // without the click event. Returning true consumes every editor action.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String keyWord = et_input.getText().toString();
                    
                    if(TextUtils.isEmpty(keyWord.trim())){
                        goDefaultSearch();
                    }else{
                        hideSoftInput();
                        db.insertKeyWord(keyWord, mSearchContent);
                        SearchListActivity.invote(mContext, keyWord, mSearchContent, false);
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });
        
        
        // lv_list_word has no header, so position indexes list_word directly. Suggestions are
        // always searched and saved as PRODUCT.
        lv_list_word.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.19.3");
                pvClick.setClickParams("keyword=" + list_word.get(position)[0]);
                PVClickAgent.onEvent(pvClick);
                
                hideSoftInput();
                String s = list_word.get(position)[0];
                db.insertKeyWord(s,PRODUCT);
                SearchListActivity.invote(mContext, s, PRODUCT, false);
            }
        });
        
        // Does nothing; history words are handled by per-TextView listeners in MyAdapter, and the
        // header and footer rows also land here.
        lv_list_tip_for_history.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });




        // Clears stored history for the current mode only, then refreshHistoryUI queries it again
        // and hides the title and footer.
        tv_clear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.19.2");
                PVClickAgent.onEvent(pvClick);
                
                db.clearKeyWord(mSearchContent);
                list_data_history.clear();
                refreshHistoryUI();
            }
        });
    }
    
    
    private void display(){
        // Header and footer are added before refreshHistoryUI sets an adapter; older Android
        // versions require addHeaderView before setAdapter.
        lv_list_tip_for_history.addHeaderView(header_hot);
        lv_list_tip_for_history.addFooterView(foot_history);
        
        try {
            // Any exception, including one from a missing extra, falls back to "", so
            // defaultKeyword is non-null here.
            defaultKeyword = URLDecoder.decode(getIntent().getStringExtra("mKeywordsObjNew_key"), "utf-8");
        } catch (Exception e) {
            defaultKeyword = "";
        }
        
        Log.d("defaultKeyword",defaultKeyword);
        
        // Sets the hint from the intent value at once; a later 102 reply can replace it.
        refreshDefaultKeyword();
        requestHot();
        
        // When opened from ChoiceShopActivity the screen starts in shop mode: hot words hidden,
        // suggestions cleared and history reloaded for SHOP.
        if("ChoiceShopActivity".equals(getIntent().getStringExtra("from"))){
            tv_type.setText("店铺");
            mSearchContent = SHOP;
            ll_hot.setVisibility(View.GONE);
            
            list_word.clear();
            lv_list_word.setAdapter(new MyWordAdapter(""));
            refreshHistoryUI();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // History is queried again on every resume, so keywords saved just before opening a
        // results screen appear on return.
        refreshHistoryUI();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/search.htm");
        // launchType becomes "back" in onActivityResult, which runs before onResume, so a return
        // is reported as such.
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }
    
    private void showSelect(){
        // The popup is built on first use, and each later call toggles it.
        if(popupWindow == null){
            initPopuptWindow();
        }
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            // Fades the cover from alpha 0 to 1 over 50 ms before the popup opens.
            coverView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(coverView, "alpha", 0,1);
            animator.setDuration(50);
            animator.start();
            
            int[] location = new int[2];
            tv_type.getLocationOnScreen(location);
            
            // The popup is placed at x 0, 71 dp below the top of the decor view.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, dp2Px(71));
        }
    }
    
    
    
    /** 
     * 功能描述: 初始化自定义下拉框
     */

    private void initPopuptWindow(){
        
        
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        // The background drawable together with outside-touchable lets a tap outside close the
        // popup, which also runs the dismiss listener.
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        
        popupWindow_view.findViewById(R.id.pop_product).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.19.6");
                PVClickAgent.onEvent(pvClick);
                
                // Product mode shows the hot words again and loads product history.
                tv_type.setText("商品");
                mSearchContent = PRODUCT;
                ll_hot.setVisibility(View.VISIBLE);
                refreshHistoryUI();
                popupWindow.dismiss();
            }
        });
        
        popupWindow_view.findViewById(R.id.pop_shop).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.19.7");
                PVClickAgent.onEvent(pvClick);
                
                // Shop mode hides hot words and clears suggestions, since onTextChanged requests
                // none in this mode.
                tv_type.setText("店铺");
                mSearchContent = SHOP;
                ll_hot.setVisibility(View.GONE);
                
                list_word.clear();
                lv_list_word.setAdapter(new MyWordAdapter(""));
                
                refreshHistoryUI();
                popupWindow.dismiss();
            }
        });
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a menu item or a tap outside, so the cover
                // never stays visible.
                coverView.setVisibility(View.GONE);
            }
        });
    }
    
    private void goDefaultAct(){
        // Opens HtmlActivity with the default URL and uses the default keyword as its title; with
        // no URL it shows a toast asking for a keyword.
        if(!TextUtils.isEmpty(defaultActUrl)){
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("url", defaultActUrl);
            intent.putExtra("title", defaultKeyword);
            startActivity(intent);
        }else{
            showToastMessage("请输入搜索关键词!");
        }
    }
    
    private void goDefaultSearch(){
        // With no default keyword a blank submit does nothing; otherwise it is saved and searched
        // under the current mode.
        if(!StringUtil.isEmpty(defaultKeyword)){
            db.insertKeyWord(defaultKeyword,mSearchContent);
            SearchListActivity.invote(mContext, defaultKeyword, mSearchContent, false);
        }
    }
    
    
    private void refreshDefaultKeyword(){
        // An empty keyword leaves the existing hint unchanged.
        if(!TextUtils.isEmpty(defaultKeyword)){
            et_input.setHint(defaultKeyword);
        }
    }
    

    /** 
     * 功能描述: 请求默认搜索词和默认搜索活动页
     */

    private void requestDefaultKeyword(){
        
        // sendGet returns "" rather than null on failure, so an empty 102 message can be posted;
        // its JSON parse then throws, is caught, and nothing changes.
        new Thread(new Runnable(){
          @Override
            public void run(){
              String response = sendGet(defaultKeyUrl);
              JalvaDexLog.i("msg", "response:"+response);
              if(response != null){
                  Message msg = mHandler.obtainMessage();
                  msg.what = 102;
                  msg.obj = response;
                  msg.sendToTarget();
              }
            }
          }).start();
        
    }
    
    private void refreshHistoryUI() {
        // Query history for the current mode, then set a new adapter so the row count is
        // recomputed.
        list_data_history = db.queryAllHistory(mSearchContent);
        
        lv_list_tip_for_history.setAdapter(new MyAdapter());
        if(list_data_history.size() > 0){
            ll_history_tip.setVisibility(View.VISIBLE);
            foot_history.setVisibility(View.VISIBLE);
        }else{
            foot_history.setVisibility(View.GONE);
            ll_history_tip.setVisibility(View.GONE);
        }
    }
    
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Rows are ceil(size/2); e.g. 5 words give 3 rows, and the last row has only a left
            // word.
            return list_data_history.size()%2==0?list_data_history.size()/2:list_data_history.size()/2+1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            // convertView is reused, so both listeners are set again on every bind, each capturing
            // the current groupPosition.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.cell_search_history_item, null);
            }
            
            TextView tv_word0 = (TextView) convertView.findViewById(R.id.tv_word0);
            
            tv_word0.setText(list_data_history.get(groupPosition * 2));
            tv_word0.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    // The word is read again at click time, by the same index as the displayed
                    // text.
                    String text = list_data_history.get(groupPosition * 2);
                    
                    db.insertKeyWord(text, mSearchContent);
                    SearchListActivity.invote(mContext, text, mSearchContent, false);
                    
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.19.4");
                    pvClick.setClickParams("keyword=" + text);
                    PVClickAgent.onEvent(pvClick);
                }
            });
            
            TextView tv_word1 = (TextView) convertView.findViewById(R.id.tv_word1);
            
            // The right slot shows only when the word exists. Otherwise it is INVISIBLE, keeping
            // its space, and not clickable; e.g. size 5, row 2 asks for index 5 and hides it.
            if(groupPosition * 2 + 1 < list_data_history.size()){
                tv_word1.setText(list_data_history.get(groupPosition * 2+1));
                tv_word1.setVisibility(View.VISIBLE);
                
                tv_word1.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        String text = list_data_history.get(groupPosition * 2+1);
                        
                        db.insertKeyWord(text, mSearchContent);
                        SearchListActivity.invote(mContext, text, mSearchContent, false);
                        
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.19.4");
                        pvClick.setClickParams("keyword=" + text);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            }else{
                tv_word1.setClickable(false);
                tv_word1.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }
        
    }
    
    Runnable tipRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Reads the text when it runs, after the 200 ms delay, not when it was posted.
            String key = et_input.getText().toString();
            requestTip(key);
        }
    };
    
    private void requestTip(final String key){
        
        String req = null;
        try {
            // The keyword is sent as GBK. If encoding fails, req stays null and no request is
            // made.
            req = url+URLEncoder.encode(key, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        if(!TextUtils.isEmpty(req)){
            JalvaDexLog.i("msg", "response:"+req);
            final String request = req;
            new Thread(new Runnable(){
              @Override
                public void run(){
                  String response = sendGet(request);
                  JalvaDexLog.i("msg", "response:"+response);
                  // Only replies containing the callback name are posted; any other reply,
                  // including "" on failure, is dropped.
                  if(response != null&&response.contains("PP_head_callback")){
                      Message msg = mHandler.obtainMessage();
                      msg.what = 100;
                      KV kv = new KV();
                      // The original key goes with the reply so handleMessage can drop it if the
                      // input has changed.
                      kv.key = key;
                      kv.value = response;
                      msg.obj = kv;
                      msg.sendToTarget();
                  }
                }
              }).start();
        }
    }
    
    class KV{
        /**
         * The query text that the request was built from.
         */
        String key;
        /**
         * The raw reply body.
         */
        String value;
    }
    
    /**
     * 请求热词
     */
    private void requestHot(){
        // Posts message 101 only for a non-empty reply.
        new Thread(new Runnable(){
          @Override
            public void run(){
              String response = sendGet(hotUrl);
              JalvaDexLog.i("msg", "response:"+response);
              if(response != null&&!TextUtils.isEmpty(response)){
                  Message msg = mHandler.obtainMessage();
                  msg.what = 101;
                  msg.obj = response;
                  msg.sendToTarget();
              }
            }
          }).start();
    }
    
    
    class MyWordAdapter extends BaseAdapter{
        /**
         * Typed text to highlight in each suggestion; "" means no highlight.
         */
        String key = "";
        public MyWordAdapter(String key) {
            this.key = key;
        }
        
        @Override
        public int getCount() {
            return list_word.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = mInflater.inflate(R.layout.cell_search_link_word_item, null);
            TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
            String temp = list_word.get(position)[0];
            int index = 0;
            int start = 0;
            // An exact-case match is tried first, then a case-insensitive one. E.g. temp "iPhone
            // case", key "iphone": there is no exact match, the lowercase index is 0 and the
            // length 6, so "iPhone" is coloured. With no match, start and index stay 0 and nothing
            // is coloured.
            if(!TextUtils.isEmpty(key) && (temp.contains(key)||temp.toLowerCase().contains(key.toLowerCase()))){
                start = temp.contains(key) ? temp.indexOf(key) : temp.toLowerCase().indexOf(key.toLowerCase());
                index = key.length();
            }
            tv_key.setText(getSpan(temp, start, start + index));
            return view;
        }

        
    }
    
    public static String sendGet(String url){
        // Returns "" on any failure, never null, and callers check for that.
        String result = "";
        InputStream is = null;
        
        try {
            String urlNameString = url;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            
            is = connection.getInputStream();
            // Fixed 1 MB buffer: once it is full, read is asked for 0 bytes and returns 0, which
            // ends the loop, so only the first 1 MB is kept.
            byte[] b = new byte[1*1024*1024];
            // Starts at 1 so the loop runs at least once; it ends when read returns -1 at end of
            // stream.
            int len = 1;
            int offset = 0;
            while (len > 0) {
                len = is.read(b,offset,b.length-offset) ;
                if (len > 0) {
                    offset += len;
                }
            }
            // The body is always decoded as GBK, whatever the server declares.
            result = new String( b, 0 ,offset , "GBK");
            
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on success and on failure; a close error is only
            // printed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only hot-word TextViews use the activity as their click listener, so this handles hot
        // words and always searches as PRODUCT.
        if(v instanceof TextView){
            String str = ((TextView)v).getText().toString();
            
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.19.1");
            pvClick.setClickParams("keyword=" + str);
            PVClickAgent.onEvent(pvClick);
            
            hideSoftInput();
            JalvaDexLog.i("msg", "ssss:"+str);
            db.insertKeyWord(str,PRODUCT);
            SearchListActivity.invote(mContext, str, PRODUCT, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with suggestions showing clears them and the input instead of leaving; the next
        // back goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK&&list_word.size() > 0){
            list_word.clear();
            et_input.setText("");
            lv_list_word.setAdapter(new MyWordAdapter(""));
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read in onResume, which runs after this, so the page-load event reports a return.
        launchType = "back";
    }
    
    /** 
     * 功能描述: 收起软键盘
     */

    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the input field's window token to close the keyboard before leaving for results.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the input field is registered. With focus the hint shows the default keyword;
        // without focus it shows a fixed prompt.
        switch(v.getId()){
        case R.id.et_input:
            if(hasFocus){
                et_input.setHint(""+defaultKeyword);
            }else{
                et_input.setHint("请输入关键词");
            }
            break;
        }
    }
}

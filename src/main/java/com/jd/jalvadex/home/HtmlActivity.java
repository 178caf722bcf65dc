/*
 * Hosts a web page inside the app, adds session and device parameters to its starting URL, and
 * routes page actions to native screens. The launch helpers put the URL and an optional title into
 * the Intent. onCreate reads those extras and the share extras, installs HtmlWebViewClient and the
 * "WXD" JavaScript object, then loads the URL with the added parameters. HtmlWebViewClient catches
 * special URLs and opens login, shop, product, order, share and tag screens; login and order
 * results return through onActivityResult, which reloads the page or moves it back. Share success
 * is reported to the page by calling its WXDcallback function.
 */
package com.jd.jalvadex.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.text.StringUtil;
import cn.sharesdk.framework.Platform;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.app.ShareCallback;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.launch.WelcomeActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.tag.InterestTagEnum;
import com.jd.jalvadex.member.tag.TagComparator;
import com.jd.jalvadex.order.ConfirmOrderForPaiCheapActivity;
import com.jd.jalvadex.order.PayFailedActivity;
import com.jd.jalvadex.order.entity.paicheap.PaiCheapShareEntity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.receiver.WxShareSuccessReceiver;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.virtual.VirtualActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the receiver's listener so that onReceive runs when WxShareSuccessReceiver gets its
 * broadcast.
 */
public class HtmlActivity extends BaseActivity implements WxShareSuccessReceiver.ReceiverListener{

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it listens only while
     * the activity exists.
     */
    private WxShareSuccessReceiver wxReceiver;

	/**
	 * Request code for the order confirmation screen; onActivityResult matches it to load the
	 * order result page.
	 */
	private static final int REQUEST_PAICHEAP_ORDER = 1001;
    /**
     * The annotation binds this view by id and names clickListener as its click handler.
     */
    @ViewInject(id = R.id.close_txt, click = "clickListener")
    private TextView close_txt;
    private WebView webView;

    ImageView iv_active_share;

    /**
     * The raw URL from the Intent, without the parameters initUrl adds; page-view tracking and
     * shareActive use it.
     */
    protected String url;
    /**
     * Set by goLogin before login starts; onActivityResult loads it only if a token exists after
     * login.
     */
    String nextUrl;

    /**
     * Stays "new" until any activity result arrives, then becomes "back"; it is sent with every
     * page-view record.
     */
    private String launchType = "new";

    /**
     * Delegates to the three-argument form with no title; each null argument throws
     * IllegalArgumentException that names the parameter.
     */
    public static void launch(@NotNull Context context, @NotNull String url) {
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "context", "com/jd/jalvadex/home/HtmlActivity", "launch"));
        }
        if (url == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "url", "com/jd/jalvadex/home/HtmlActivity", "launch"));
        }
        launch(context, url, null);
    }

    /**
     * The title extra is added only when non-null, so onCreate keeps the layout's default title
     * otherwise.
     */
    public static void launch(@NotNull Context context, @NotNull String url, String title) {
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "context", "com/jd/jalvadex/home/HtmlActivity", "launch"));
        }
        if (url == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "url", "com/jd/jalvadex/home/HtmlActivity", "launch"));
        }
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("url", url);
        if(title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxReceiver = new WxShareSuccessReceiver(this);
        setContentView(R.layout.activity_html);
        webView = (WebView) findViewById(R.id.webView);
        iv_active_share = (ImageView) findViewById(R.id.iv_active_share);
        // The client is set before the first loadUrl, so the first page's link clicks already pass
        // through its hooks.
        webView.setWebViewClient(new HtmlWebViewClient(this));
        wxReceiver.register(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes InJavaScriptLocalObj to page scripts as WXD, so a page can call WXD.share(json).
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "WXD");
        webView.getSettings().setLoadWithOverviewMode(true);//设置WebView是否使用预览模式加载界面。
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        Intent intentFrom = getIntent();

        // A missing, empty or "0" iShare hides the share button; INVISIBLE still keeps its space
        // in the layout. Any other value shows the button and wires it to shareActive.
        String iShare = intentFrom.getStringExtra("iShare");
        if("0".equals(iShare)||StringUtil.isEmpty(iShare)){
        	//为空或者=0，不显示转发
        	iv_active_share.setVisibility(View.INVISIBLE);
        }else{
        	//不为空且不等于0
        	iv_active_share.setVisibility(View.VISIBLE);
        	iv_active_share.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				shareActive();
    			}
    		});
        }

		// When no url extra is present, nothing is loaded and the WebView stays blank.
		url = intentFrom.getStringExtra("url");

        if(url != null) {
            Log.d("HtmlActivity", url);
            // The raw URL is logged, but the URL with the session and device parameters is loaded.
            webView.loadUrl(initUrl(url));
        }

        String title=intentFrom.getStringExtra("title");
		// The title is replaced only by a non-empty extra; an empty string leaves the layout's
		// title in place.
		if(title!=null&&!title.equals("")){
			TextView tv_title = (TextView) findViewById(R.id.text_title);
			tv_title.setText(title);
		}
        findViewById(R.id.ll_for_test).setVisibility(View.GONE);

        findViewById(R.id.debug_txt).setVisibility(View.GONE);
        findViewById(R.id.text_title).setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();



        // A virtual order id still set at resume is treated as a cancelled payment. It is cleared
        // before the failure screen starts, so a later resume does not open that screen again.
        if(!TextUtils.isEmpty(DataCenter.getInstance().getVirtualOrderId())) {
            DataCenter.getInstance().clearVirtual();
            Intent intent = new Intent(this, PayFailedActivity.class);
            intent.putExtra("message", "用户取消支付");
            startActivity(intent);
        }
        // A fresh page-view record is sent on every resume, with the current launchType and the
        // raw URL.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/h5Activity.htm");
        pvClick.setPageParams("launchType=" + launchType + "&inURL=" + url);
        PVClickAgent.onPageLoad(pvClick);
    }
    

    /**
     * Builds the share link by adding page_type=activity and the URL-encoded this.url to the
     * landing link. If encoding throws, the whole append is skipped and the bare link is shared.
     * The image, message and title come from the sImg, sText and sTitle extras.
     */
    private void shareActive(){
    	StringBuffer url = new StringBuffer("http://app.jalvadex.com/h5/checkDownApp/h5CllApp.xhtml");
		try {
			url.append("?page_type="+"activity"+"&page_param="+URLEncoder.encode(this.url, "UTF-8"));
		} catch (Exception e) {
		}
		Log.d("chenchenchen",url.toString());
		Intent i = getIntent();
		HashMap map = new HashMap();
		map.put("img", i.getStringExtra("sImg"));
		map.put("msg", i.getStringExtra("sText"));
		map.put("title", i.getStringExtra("sTitle"));
		map.put("url", url.toString());
		map.put("isProduct", false);
		JalvadexApplication.app.onekeyshowShare(map, this);
    }
    
    
    // 点击关闭按钮，退出页面
    public void clickListener(View view) {
        // Only close_txt is handled. It calls the superclass back action, so the activity closes
        // without stepping back through the WebView history.
        switch (view.getId()) {
            case R.id.close_txt:
                super.onBackPressed();
                break;
        }
    }

    // 返回页面
    public void onBackPressedOrg() {
        // Lets callers close the activity while skipping the history check in the onBackPressed
        // override below.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; the activity closes only when there is no
        // earlier page.
        if(webView.canGoBack()) {
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    private String initUrl(String url) {

        // 添加首页登录信息
        StringBuffer buffer = new StringBuffer();
        if (!url.contains("?")) {
            buffer.append(url + "?");
        } else {
            buffer.append(url);
        }

        if (!url.endsWith("&")) {
            buffer.append("&");
        }

        buffer.append("appToken=").append(JalvaDexRequest.getParamsValueByKey("appToken"));
        buffer.append("&mk=").append(JalvaDexRequest.getParamsValueByKey("mk"));
        buffer.append("&mt=").append(JalvaDexRequest.getParamsValueByKey("mt"));
        buffer.append("&longitude=").append(JalvaDexRequest.getParamsValueByKey("longitude"));
        buffer.append("&latitude=").append(JalvaDexRequest.getParamsValueByKey("latitude"));

        buffer.append("&appID=").append(JalvaDexRequest.getParamsValueByKey("appID"));
        buffer.append("&versionCode=").append(JalvaDexRequest.getParamsValueByKey("versionCode"));
        buffer.append("&channel=").append(JalvaDexRequest.getParamsValueByKey("channel"));
        buffer.append("&imei=").append(JalvaDexRequest.getParamsValueByKey("imei"));
        buffer.append("&osVersion=").append(android.os.Build.VERSION.RELEASE);

        // Kept as the reported version if the package lookup fails.
        String versionName = "3.0";

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        buffer.append("&appVersion=").append(versionName);
        buffer.append("&networkType=").append(WelcomeActivity.getCurrentNetType(this));
        buffer.append("&networkServer=").append(WelcomeActivity.getProvidersName(this));
        // Reads pinid from the LOGIN_INFO preferences; an empty string is appended when none is
        // stored.
        buffer.append("&pinid=").append(getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("pinid", ""));

        // Replaces the WebView user agent when the page URL contains the given test host. Because
        // of this step, initUrl must run after webView is assigned.
        if("http://app.jalvadex.com/".contains("test.pp.gamma.xpay.buy.qq.com") || url.contains("test.pp.gamma.xpay.buy.qq.com")){
            webView.getSettings().setUserAgentString("MQQBrowser/26 Mozilla/5.0 (Linux; U; Android 2.3.7; zh-cn; MB200 Build/GRJ22; CyanogenMod-7) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        }

        return buffer.toString();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("HTML", "****" + requestCode + "****");
        if(requestCode == 1389) {
            if(nextUrl != null && !TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                webView.loadUrl(nextUrl);
            }

            if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                if(webView.canGoBack()) {
                    webView.goBack();
                }else {
                    onBackPressed();
                }
            }
        }else if(requestCode == REQUEST_PAICHEAP_ORDER &&
                !TextUtils.isEmpty(DataCenter.getInstance().getPaiCheapGid()) &&
                TextUtils.isEmpty(DataCenter.getInstance().getVirtualOrderId())) {
            webView.loadUrl("http://www.jalvadex.com/m2/ttj/tuan_result.html?_wv=1&gid="+ DataCenter.getInstance().getPaiCheapGid());
            // The group id is cleared after use, so a later result cannot load the same result
            // page again.
            DataCenter.getInstance().setPaiCheapGid("");
        }
        // Any returning result marks later page views as "back".
        launchType = "back";
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	wxReceiver.unRegister(this);

    	// The WebView is detached from its parent before destroy() is called.
    	if(webView != null){
    		webView.clearCache(false);
    		webView.removeAllViews();
    		if (webView.getParent() != null) {
    			((ViewGroup) webView.getParent()).removeAllViews();
    		}
    		webView.destroy();
    	}
    }

    
	
	/**
	 * 分享拍便宜的商品信息。
	 */
	private PaiCheapShareEntity paiCheapShareEntity;
	
    /**
     * Builds the share map from paiCheapShareEntity. The title is desc decoded as UTF-8, so
     * "a%20b" becomes "a b"; if the charset is not supported, the raw desc is used. The isPaiCheap
     * flag marks this share as the order kind, unlike the activity share.
     */
    private void share() {
    	Log.d("WebClient", "拍便宜分享 "  + URLDecoder.decode(paiCheapShareEntity.desc));
        if(paiCheapShareEntity == null) {
        	Toast.makeText(HtmlActivity.this, "很抱歉，获取分享信息失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap map = new HashMap();
        map.put("obj", paiCheapShareEntity);
        map.put("img", paiCheapShareEntity.image_url);
        try {
        	Log.d("decode", "paiCheapSareEntity.desc:\t" + paiCheapShareEntity.desc + "\n" +
        			"UTF-8:\t" + URLDecoder.decode(paiCheapShareEntity.desc, "UTF-8") + "\n" +
        			"GB2312:\t" + URLDecoder.decode(paiCheapShareEntity.desc, "GB2312") + "\n" +
        			"default:\t" + URLDecoder.decode(paiCheapShareEntity.desc));
            map.put("title", URLDecoder.decode(paiCheapShareEntity.desc, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("title", paiCheapShareEntity.desc);
        }
        map.put("url", paiCheapShareEntity.share_url);
        map.put("isProduct", false);
        map.put("isPaiCheap", true);
        JalvadexApplication.app.onekeyshowShare(map, (BaseActivity) mContext);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("event", "shareSuccess");
            obj.put("tag", "Wechat");
            webView.loadUrl("javascript:WXDcallback(" + obj.toString() + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class InJavaScriptLocalObj {

        @JavascriptInterface
        public void share(String string) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                String title = jsonObject.optString("title");
                String msg = jsonObject.optString("msg");
                String imgUrl = jsonObject.optString("imgUrl");
                jsonObject.optString("itemid");
                JSONObject links = jsonObject.optJSONObject("links");
                if (links == null) {
                    links = new JSONObject();
                }
                String Wechat = links.optString("Wechat");
                String WechatMoments = links.optString("WechatMoments");
                String QQ = links.optString("QQ");
                String QZone = links.optString("QZone");
                String SinaWeibo = links.optString("SinaWeibo");
                String ShortMessage = links.optString("ShortMessage");
                String Link = links.optString("Link");
                HashMap map2 = new HashMap();
                map2.put("Wechat", Wechat);
                map2.put("WechatMoments", WechatMoments);
                map2.put("QQ", QQ);
                map2.put("QZone", QZone);
                map2.put("SinaWeibo", SinaWeibo);
                map2.put("ShortMessage", ShortMessage);
                map2.put("CopyLink", Link);
                map2.put("img", imgUrl);
                map2.put("title", title);
                map2.put("msg", msg);
                JalvadexApplication.app.onekeyshowShare(map2, HtmlActivity.this, false, new ShareCallback() {
                    @Override
                    public void onSuccess(Platform platform) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("event", "shareSuccess");
                            obj.put("tag", platform.getName());
                            webView.loadUrl("javascript:WXDcallback(" + obj.toString() + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills in BaseWebViewClient's URL hooks. The coupon and download hooks here always return
     * false. The hooks that open a native screen or finish the activity return true.
     */
    class HtmlWebViewClient extends BaseWebViewClient {
        public HtmlWebViewClient(Context context) {
            super(context);
        }

        @Override
        protected boolean couponSuccess(String url) {
            return false;
        }

        @Override
        protected boolean couponResult(String url) {
            return false;
        }

        @Override
        protected boolean download(String url) {
            return false;
        }

        @Override
        protected boolean goLogin(String url) {
            if(url.contains("takeCheap") && url.contains("rurl=")) {
                nextUrl = url.substring(url.indexOf("rurl=") + 5);
                try {
                    nextUrl = URLDecoder.decode(nextUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("URL Decoder", "URL decode error");
                }
            }else {
                nextUrl = null;
            }
            JalvaDexRequest.removeParam("appToken");
            BaseLoginActivity.startLoginActivityForResult(HtmlActivity.this, 1389, "");
            return true;
        }

        @Override
        protected boolean goCoupon(String url) {
            return false;
        }

        @Override
        protected boolean goWeiShop(String url, String shopId) {

            Intent intent = new Intent(HtmlActivity.this, ShopInfoActivity.class);
            intent.putExtra("shopId", shopId);
            startActivity(intent);
            return true;
        }

        @Override
        protected boolean goProductInfo(String url, String itemCode) {
            boolean result = true;
            if(url.contains("tuanflag=1")) {
                result = false;
            }else {
                JalvaDexLog.i("", "====== url : " + url);
                String[] arr = url.split("&");
                String dapStr = "";
                String sceneIdStr = "";
                for(String str : arr) {
                    if(str.toLowerCase().contains("dap=")) {
                        dapStr = str;
                    }
                    if(str.toLowerCase().contains("scid=")) {
                        sceneIdStr = str;
                    }
                }

                String dap = "";
                String sceneId = "0";
                if(sceneIdStr.length() > 5) {
                    sceneId = sceneIdStr.substring(sceneIdStr.toLowerCase().indexOf("scid=") + 5);
                }
                if(dapStr.length() > 4) {
                    dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
                }
                ProductInfo12Activity.launch(HtmlActivity.this, itemCode, dap, sceneId);
            }
            return result;
        }

        @Override
        protected boolean goConfirmOrderForPaiCheap(String url) {
            boolean result = true;
            if (!url.startsWith("http://m.jalvadex.com/m2/p/cart/order/s_confirm.shtml?")) {
                result = false;
            } else {
                Intent intent = new Intent(HtmlActivity.this, ConfirmOrderForPaiCheapActivity.class);
                intent.putExtra("paiCheapUrlParams", url.substring(url.indexOf("s_confirm.shtml?") + 16));
                startActivityForResult(intent, REQUEST_PAICHEAP_ORDER);
            }
            return result;
        }

        @Override
        protected boolean goToShare(String url) {
            Log.d("WebClient", url);
            boolean result = true;
            if (TextUtils.isEmpty(url)) {
                result = false;
            } else {
                paiCheapShareEntity = new PaiCheapShareEntity();
                try {
                    paiCheapShareEntity.title = url.substring(url.indexOf("title=") + 6, url.indexOf("&desc="));
                    paiCheapShareEntity.desc = url.substring(url.indexOf("&desc=") + 6, url.indexOf("&share_url="));
                    paiCheapShareEntity.share_url = url.substring(url.indexOf("&share_url=") + 11, url.indexOf("&image_url="));
                    paiCheapShareEntity.image_url = url.substring(url.indexOf("&image_url=") + 11);
                } catch (StringIndexOutOfBoundsException e) {
                    Toast.makeText(HtmlActivity.this, "很抱歉，获取分享信息失败！", Toast.LENGTH_SHORT).show();
                    return result;
                }

                Log.d("decode source:", paiCheapShareEntity.desc);
                share();
            }
            return result;
        }

        @Override
        protected boolean divinerIn(String url) {

            String tags = url.substring(url.indexOf("&tag_ids=") + 9);
            Log.d("占卜师获取tagid url", url);
            Log.d("占卜师获取tagid", tags);
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(HtmlActivity.this);
            SharedPreferences.Editor editor = preference.edit();
            // 从本地缓存之中取出标签
            String currentLocalTagIds = preference.getString("selected_tag", "");
            String finalTags;
            if(TextUtils.isEmpty(currentLocalTagIds)) {
                // The first save turns "2,3" into "2|3|", and finalTags stays "2,3".
                editor.putString("selected_tag", tags.replace(",", "|") + "|");
                finalTags = tags;
            }else {
                List<String> localTags = new ArrayList<>();
                for(String tagid : currentLocalTagIds.replace("|", ",").split(",")) {

                    localTags.add(tagid);
                }
                StringBuffer stringBuffer = new StringBuffer(currentLocalTagIds);

                for(String id : tags.split(",")) {
                    if(!localTags.contains(id)) {
                        stringBuffer.append(id + "|");
                    }
                }
                editor.putString("selected_tag", stringBuffer.toString());
                finalTags = stringBuffer.toString().replace("|", ",");
            }
            // commit writes the preference before the activity finishes below.
            editor.commit();
            // Tags are posted only for a logged-in user. Pieces that are not integers are skipped,
            // and each remaining id is mapped to its enum.
            if(!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")) && !TextUtils.isEmpty(finalTags)) {
                String[] strings = finalTags.split(",");

                List<InterestTagEnum> tagEnums = new ArrayList<>();
                for(String str : strings) {

                    try {

                        int tagId = Integer.parseInt(str);
                        InterestTagEnum tagEnum = InterestTagEnum.getInterestTagEnum(tagId);
                        tagEnums.add(tagEnum);

                    }catch (NumberFormatException e) {

                    }
                }
                // The tags are ordered by TagComparator. The loop below keeps at most the first
                // ten and sends them as a comma-joined list with a trailing comma.
                Collections.sort(tagEnums, new TagComparator());
                StringBuffer stringBuffer = new StringBuffer();
                int i = 0;
                for(InterestTagEnum tagEnum : tagEnums) {
                    if(i == 10) {
                        break;
                    }
                    stringBuffer.append(tagEnum.getId() + ",");
                    Log.d("TAG", tagEnum.getHot() + "-->" + getString(tagEnum.getResId()));
                    i++;

                }
                HashMap<String, String> params = new HashMap<>();
                params.put("tagIds", stringBuffer.toString());

                String url1 = "http://app.jalvadex.com/api/interestTags/setUserTag.xhtml";
                JalvaDexRequest.post(HtmlActivity.this, HtmlActivity.this, "postTag", url1, params, null, false);
            }

            // The activity closes whether or not the tags were posted.
            HtmlActivity.this.finish();
            return true;
        }

        @Override
        protected boolean divinerClose(String url) {
            HtmlActivity.this.finish();
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPageURL("app.jalvadex.com/h5Activity.htm");
            pvClick.setPageParams("launchType=" + launchType + "&inURL=" + url);
            PVClickAgent.onPageLoad(pvClick);
            if(url.contains("jalvadex://virtualMobile")) {
                String param = url.contains("?") ? url.split("\\?", -1)[1] : "";
                Intent intent = new Intent(HtmlActivity.this, VirtualActivity.class);
                intent.putExtra("param", param);
                startActivity(intent);
            }else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        protected boolean startDownload(String url) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(it);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.loadUrl("javascript:void($('#common_footer').hide();$('.mod_bar2 mod_bar2_2btn').hide();$('.mod_bar2.mod_bar2_2btn').hide();");
            super.onPageFinished(view, url);
        }
    }

}

/*
 * Renders a list of VirtualEntity orders as cell_virtual_order_list rows, keeping each row's views
 * in a ViewHolder stored as the row's tag. Each order's fdealState is read twice: getState gives
 * the status label, and parserState picks one of three action modes that decides whether the
 * action bar shows and what it says. Tapping the bar calls goToPay, which loads a payment page
 * into a JalvaDexWebView created in code behind a loading dialog. Otherwise it calls goToBuyAgain,
 * which builds a query string and opens VirtualActivity. Tapping the row body opens
 * VirtualOrderDetailActivity for a result, and every click path logs a PVClick event.
 */
package com.jd.jalvadex.virtual.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonLoadingDialog;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.virtual.VirtualActivity;
import com.jd.jalvadex.virtual.VirtualOrderDetailActivity;
import com.jd.jalvadex.virtual.entity.VirtualEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VirtualOrderListAdapter extends BaseAdapter {
    
    /**
     * Action modes returned by parserState. GONE (0) is also the result for any state code
     * parserState does not list, because its result starts at 0.
     */
    private final int GONE = 0;
    
    private final int BUY_AGAIN = 1; 
    
    private final int PAY = 2;
    
    /**
     * Kept as BaseActivity rather than Context because the row click needs startActivityForResult,
     * which only an Activity offers.
     */
    private BaseActivity mContext;
    
    private List<VirtualEntity> dataSource;
    
    private FinalBitmap fb;
    
    public VirtualOrderListAdapter(BaseActivity mContext,List<VirtualEntity> dataSource){
        this.mContext = mContext;
        this.dataSource = dataSource;
        fb = FinalBitmap.create(mContext);
    }
    
    @Override
    public int getCount() {
        // dataSource must not be null here, since size() is called on it directly.
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        if(convertView == null){
            
            holder = new ViewHolder();
            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_virtual_order_list,null);
            holder.shop_title_text = (TextView) convertView.findViewById(R.id.shop_title_text);
            holder.order_status_text = (TextView) convertView.findViewById(R.id.order_status_text);
            
            holder.order_list_item_icon_img = (RoundCornerImageView) convertView.findViewById(R.id.order_list_item_icon_img);
            holder.order_list_item_title_txt = (TextView) convertView.findViewById(R.id.order_list_item_title_txt);
            holder.order_list_item_price_txt = (TextView) convertView.findViewById(R.id.order_list_item_price_txt);
            holder.order_list_item_connodity_count_txt = (TextView) convertView.findViewById(R.id.order_list_item_connodity_count_txt);
            holder.order_list_item_order_state_txt = (TextView) convertView.findViewById(R.id.order_list_item_order_state_txt);
            holder.order_list_item_connodity_state_bar = (RelativeLayout) convertView.findViewById(R.id.order_list_item_connodity_state_bar);
            holder.order_list_item_buy_txt = (TextView) convertView.findViewById(R.id.order_list_item_buy_txt);
            holder.content_rl = (RelativeLayout)convertView.findViewById(R.id.content_rl);
            // The holder is stored as the row's tag, so a recycled row gets its views back from
            // getTag and skips every findViewById call.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
     
        
        VirtualEntity entity = dataSource.get(position);
        
        fb.display(holder.order_list_item_icon_img, "http://img7.shop-images.example/2d88b246/"+entity.fitemLogo);
        holder.shop_title_text.setText(entity.fsellerName);
        holder.order_list_item_price_txt.setText("￥"+FormatConversionTool.jalvadexPriceFormat(entity.fdealPayFeeTotal));
        holder.order_status_text.setText(getState(entity.fdealState));
        holder.order_list_item_title_txt.setText(entity.fitemName);
        holder.order_list_item_connodity_count_txt.setText("共"+entity.fdealItemCount+"件商品");
        // This per-item state text is hidden on every bind; the order status is shown in
        // order_status_text instead.
        holder.order_list_item_order_state_txt.setVisibility(android.view.View.GONE);
        
        // For example, fdealState 1 maps to PAY and the bar reads "立即付款"; 4, 5 and 7 map to
        // BUY_AGAIN; 2, 8, 10 and any unlisted code map to GONE, which hides the bar.
        int s = parserState(entity.fdealState); 
        switch (s) {
        case GONE:
            holder.order_list_item_connodity_state_bar.setVisibility(android.view.View.GONE);
            // The label is cleared too, so a recycled row that was bound to another order does not
            // keep that order's text.
            holder.order_list_item_buy_txt.setText("");
            break;
        case PAY:
            holder.order_list_item_connodity_state_bar.setVisibility(android.view.View.VISIBLE);
            holder.order_list_item_buy_txt.setText("立即付款");
            
            break;
        case BUY_AGAIN:
            holder.order_list_item_connodity_state_bar.setVisibility(android.view.View.VISIBLE);
            holder.order_list_item_buy_txt.setText("再次购买");
            break;
        }
        
        // The entity is re-tagged on every bind, so a recycled bar's click always acts on the
        // order the row currently shows, not the one it was first built for.
        holder.order_list_item_connodity_state_bar.setTag(entity);
        
        holder.order_list_item_connodity_state_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualEntity en = (VirtualEntity)v.getTag();
                // The mode is recomputed from the tagged entity; for a GONE order neither branch
                // runs, so the click does nothing.
                if(parserState(en.fdealState) == PAY){
                    goToPay(en);
                    
                    // Both branches log the same ptag and differ only in the type value of the
                    // click parameters.
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.55.2");
                    pvClick.setClickParams("type=付款"); 
                    PVClickAgent.onEvent(pvClick);
                }else if(parserState(en.fdealState) == BUY_AGAIN){
                    goToBuyAgain(en);
                    
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.55.2");
                    pvClick.setClickParams("type=再次购买"); 
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
        
        // Same tagging as the bar above, so the body click opens the order currently bound to the
        // row.
        holder.content_rl.setTag(entity);
        holder.content_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualEntity entity = (VirtualEntity)v.getTag();
                Intent intent = new Intent();
                
                intent.setClass(mContext, VirtualOrderDetailActivity.class);
                
                // fdealId is turned into a String by concatenation and passed under the key
                // "orderId".
                intent.putExtra("orderId", ""+entity.fdealId);

                // Started for a result, so the outcome returns to mContext's onActivityResult with
                // request code 257.
                mContext.startActivityForResult(intent,257);
                
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.55.1"); 
                PVClickAgent.onEvent(pvClick);
            }
        });
        return convertView;
    }
    
    /**
     * Shared field, replaced on each goToPay call. The web client below reads it when its callback
     * runs, so it dismisses the dialog of the most recent goToPay call.
     */
    CommonLoadingDialog progressDialog;
    
    public void goToPay(VirtualEntity item){
        progressDialog = new CommonLoadingDialog(mContext);
        progressDialog.show();
        
        final JalvaDexWebView web = new JalvaDexWebView(mContext);
        // Each app-specific hook of BaseWebViewClient is overridden to return false here; only
        // shouldOverrideUrlLoading adds behaviour.
        web.setWebViewClient(new BaseWebViewClient(mContext){
            
            @Override
            protected boolean divinerIn(String url) {return false;}
            
            @Override
            protected boolean goWeiShop(String url,String shopId) {return false;}
            
            @Override
            protected boolean goProductInfo(String url,String itemCode) {return false;}
            
            @Override
            protected boolean goLogin(String url) {return false;}
            
            @Override
            protected boolean download(String url) {return false;}
            
            @Override
            protected boolean couponSuccess(String url) {return false;}
            
            @Override
            protected boolean couponResult(String url) {return false;}
            
            @Override
            protected boolean goCoupon(String url) {return false;}
            
            @Override
            protected boolean divinerClose(String url) {return false;}
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                if(url.startsWith("jalvadex://"))
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                return super.shouldOverrideUrlLoading(view, url);
            }
            
        });
        
        // againpay=2 is sent for payment, while goToBuyAgain sends againpay=1.
        String param = "againpay=2&order_num="+item.fdealId;
        String url ;
        // fdealType 5 loads the virtual payment page; 6 and every other type load the phone
        // payment page.
        if(item.fdealType == 5){
            url =  "https://app.shop-images.example/h5/virtualPay/virtual.html";
        }else if(item.fdealType == 6){
            url =  "https://app.shop-images.example/h5/phonePay/phone.html";
        }else{
            url =  "https://app.shop-images.example/h5/phonePay/phone.html";
        }
        
        // The order parameters are joined with "&" onto whatever initGetUrl returns for the chosen
        // page.
        web.loadUrl(JalvaDexRequest.initGetUrl(url)+"&"+param);
        
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                web.stopLoading();
            }
        });
    
    }

    public void goToBuyAgain(VirtualEntity item){
        // user_qq stays empty unless the current_platform preference is "QQ"; "QQ" is also the
        // default when the preference is unset, so a fresh install takes the QQ session path.
        String user_qq = "";
        String cf = PreferenceManager.getDefaultSharedPreferences(mContext).getString("current_platform", "QQ");
        if("QQ".equals(cf)){
            QQBuyUserSession session = new QQBuyUserSession(mContext);
            user_qq  = session.getUserQQNum();
        }
        String param = null;
        // Only the seller and item names are URL-encoded as UTF-8; the other fields are appended
        // raw. frechargeAccount is sent twice, as qq and as phone_num.
        try {
            param = "againpay=1&qq="+item.frechargeAccount+"&price="+item.fitemPrice+"&paytype="+item.fdealPayType+
            "&itemid="+item.fitemId+"&skuid="+item.fitemSkuId+"&user_qq="+user_qq+"&shop_name="+URLEncoder.encode(item.fsellerName,"utf-8")
            +"&commodity_desc="+URLEncoder.encode(item.fitemName,"utf-8")+"&imgurl="+item.fitemLogo+"&phone_num="+item.frechargeAccount;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JalvaDexLog.i("msg", "param  :"+param);
        Intent intent = new Intent();
        intent.putExtra("param", param);
        // fdealType is passed as the int extra "type", the same field goToPay uses to choose its
        // page.
        intent.putExtra("type", item.fdealType);
        intent.putExtra("title", "确认订单");
        intent.setClass(mContext, VirtualActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Order state codes as carried in fdealState; parserState and getState both switch on these
     * values.
     */
    private static final int STATE_PAY_OK = 2;//支付完成
    
    private static final int STATE_WAIT_PAY = 1;//待付款
    private static final int STATE_PAY_CONFIRM_RECV = 7;//待收货
    private static final int STATE_END= 4;//完成
    private static final int STATE_PAY_REFUND = 8;//正在退款
    
    private static final int STATE_CANCEL= 5;//订单取消
    
    private static final int STATE_RECHARGE= 10;//充值中
    
    /**
     * Maps a state code to an action mode: 1 gives PAY; 4, 5 and 7 give BUY_AGAIN; 2, 8 and 10
     * give GONE, as does any unlisted code, through the default branch.
     */
    private int parserState(int state){
        int ret = 0;
        switch (state) {

        case STATE_WAIT_PAY://1
            ret = PAY;
            break;
        case STATE_END://4
            ret = BUY_AGAIN;
            break;
        case STATE_PAY_CONFIRM_RECV://7
            ret = BUY_AGAIN;
            break;

        case STATE_PAY_OK://2
            ret = GONE;
            break;
        case STATE_PAY_REFUND://8
            ret = GONE;
            break;
        case STATE_RECHARGE://10
            ret = GONE;
            break;
        case STATE_CANCEL://5
            ret = BUY_AGAIN;
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * Status label for the row header. Codes 2 and 10 both read "正在充值", and 4 and 7 both read
     * "交易成功". An unlisted code leaves the label empty.
     */
    private String getState(int state){
        String result = "";
        switch (state) {
        case STATE_PAY_OK:
            result = "正在充值";
            break;
        case STATE_WAIT_PAY:
            result = "待付款";
            break;
        case STATE_PAY_CONFIRM_RECV:
            result = "交易成功";
            break;
        case STATE_END:
            result = "交易成功";
            break;
        case STATE_PAY_REFUND:
            result = "正在退款";
            break;
        case STATE_RECHARGE:
            result = "正在充值";
            break;
        case STATE_CANCEL:
            result = "交易关闭";
            break;
            
        default:
            break;
        }
        
        return result;
    }
    
    /**
     * Views of one row, filled once when the row is inflated and read back through the row's tag
     * on reuse.
     */
    class ViewHolder {
        TextView shop_title_text;
        TextView order_status_text;
        RoundCornerImageView order_list_item_icon_img;
        TextView order_list_item_title_txt;
        TextView order_list_item_price_txt;
        TextView order_list_item_connodity_count_txt;
        TextView order_list_item_order_state_txt;
        RelativeLayout order_list_item_connodity_state_bar;
        TextView order_list_item_buy_txt;
        RelativeLayout content_rl;
    }
}

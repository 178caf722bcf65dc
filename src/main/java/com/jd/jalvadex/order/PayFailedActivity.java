/*
 * Shows a payment-failure screen: a header with the failure message and a button to the order
 * list, followed by a two-column list of recommended goods. On creation it reads the current deal
 * code from the shared DataCenter singleton. When a pai-cheap gid is also stored, it clears that
 * state and sends a cancel request for the first deal. It then requests recommendations for the
 * items in the current order. The network layer calls requestDidSuccess with the function name
 * given to each request; the "loadProducts" result fills list_data, which MyGridAdapter shows two
 * items per row. Tapping the header button or a product sends a tracking event and finishes the
 * screen.
 */
package com.jd.jalvadex.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.xlistview.XListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayFailedActivity extends BaseActivity{
    /**
     * Created in onCreate with size 240; shows img_default_9 while each product image loads and
     * uses an ImageCache named after the package.
     */
    private ImageFetcher mImageFetcher;
    LinearLayout headerView;
    XListView lv_list;
    /**
     * Recommended goods in server order. Items are only added, in requestDidSuccess, and row i of
     * the adapter shows entries 2*i and 2*i+1.
     */
    List<RecommendGoods> list_data;
    MyGridAdapter mGridAdapter;
    /**
     * Current deal code with every "|" replaced by "_" (e.g. "A|B" becomes "A_B"), or "" when
     * there is none; sent as orderID in product click tracking.
     */
    private String orderId = null;

    /**
     *
     * @param context 调用activity
     * @param message 支付失败的错误信息，为空默认显示“用户支付失败”。
     */
    public static void launch(@NotNull Context context, String message){
        Intent intent = new Intent(context, PayFailedActivity.class);
        // A null or empty message is replaced by the default text, so a screen started through
        // this method always finds a non-null "message" extra.
        if(TextUtils.isEmpty(message)){
            message = "用户支付失败";
        }
        intent.putExtra("message",message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        // Set at the start so a caller using startActivityForResult gets RESULT_OK however this
        // screen is left.
        setResult(RESULT_OK);
        String dealCode = DataCenter.getInstance().getCurrentDealCode();
        orderId = TextUtils.isEmpty(dealCode) ? "" : dealCode.replace("|","_");
        // Inflated without a parent because it is attached later as the list header.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_failed_header, null);
        Intent intent = getIntent();
        if(intent!=null){
            String message = intent.getStringExtra("message");
            // The text is prefixed with "付款失败，"; with no extra, the header keeps the text from its
            // layout.
            if(message!=null){
                TextView textView = (TextView) headerView.findViewById(R.id.textView);
                textView.setText("付款失败，" + message);
            }
        }

        // Opens the order list with request code 1, logs the click, then finishes this screen so
        // the user does not come back to it.
        headerView.findViewById(R.id.btn_go_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayFailedActivity.this,MyOrderListActivity.class);
                startActivityForResult(intent, 1);
                pvClick=null;
                pvClick=new PVClick();
                pvClick.setPtag("20381.43.2");
                PVClickAgent.onEvent(pvClick);
                finish();
            }
        });

        list_data=new ArrayList<>();
        mGridAdapter=new MyGridAdapter();

        mImageFetcher = new ImageFetcher(this, 240);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(
                PayFailedActivity.this, "com.jd.jalvadex"));

        lv_list=(XListView)findViewById(R.id.lv_list);
        lv_list.addHeaderView(headerView);

        {
            // The footer is a spacer 20dp high in a light colour. It is wrapped in a LinearLayout
            // so the height set through LinearLayout.LayoutParams takes effect.
            LinearLayout linearLayout = new LinearLayout(this);
            View view = new View(this);
            view.setBackgroundColor(Color.parseColor("#fff9f8f4"));
            linearLayout.addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(20)));
            lv_list.addFooterView(linearLayout);
        }
        lv_list.setAdapter(mGridAdapter);
        // Both pull gestures are off, so the list holds only the one batch of up to 10
        // recommendations.
        lv_list.setPullLoadEnable(false);
        lv_list.setPullRefreshEnable(false);

        // Runs only when both a pai-cheap gid and a deal code are stored. Clearing the gid and the
        // virtual state first means the cancel is not sent again on a later failure.
        if(!TextUtils.isEmpty(DataCenter.getInstance().getPaiCheapGid()) && !TextUtils.isEmpty(DataCenter.getInstance().getCurrentDealCode())){
            //如果需要清理提拍功能的代码加在这里
            DataCenter.getInstance().setPaiCheapGid("");
            DataCenter.getInstance().clearVirtual();
            // The deal code may hold several deals joined by "~"; only the first is cancelled,
            // e.g. "D1~D2" sends dealCode "D1". A code without "~" is sent whole.
            String[] deals = DataCenter.getInstance().getCurrentDealCode().split("~");
            if(deals.length>=0){
                HashMap<String, String> paramsMap=new HashMap<String, String>();
                paramsMap.put("closeReason", "12");
                paramsMap.put("dealCode", deals[0]);
                // The reply comes back under the name "cancleOrder", which requestDidSuccess does
                // not handle.
                JalvaDexRequest.get(PayFailedActivity.this,null,"cancleOrder",
                        "http://app.shop.example/api/deal/cancleQuery.xhtml",paramsMap,this);
            }

        }
        // Recommendations load on every creation, whether or not the cancel branch ran.
        loadProducts();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Logs a page view on each resume while a deal code exists. launchType is set to "back" in
        // onActivityResult, so a return from another screen is reported as launchType=back.
        if(!TextUtils.isEmpty(DataCenter.getInstance().getCurrentDealCode())){
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPageURL("app.shop.example/payResult.htm");
            pvClick.setPageParams("launchType=" + launchType + "&orderID=" + DataCenter.getInstance().getCurrentDealCode().replace("|","_"));
            PVClickAgent.onPageLoad(pvClick);
        }
    }

    /**
     * Joins the current order's item codes with commas, e.g. ["a","b"] gives "a,b". An empty list
     * sends an empty ics.
     */
    private void loadProducts(){
        String url = "http://app.shop.example/api/recommend/recommendGoods.xhtml";
        HashMap<String,String > params = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        List<String> itemCodes = DataCenter.getInstance().currentOrderItems;
        for(String ic : itemCodes){
            stringBuffer.append(ic).append(",");
        }
        String ics = stringBuffer.toString();
        // Drops the trailing comma left by the loop.
        if(ics.endsWith(",")){
            ics = ics.substring(0,ics.length()-1);
        }
        params.put("ics", ics);
        params.put("pageSize", "10");
        // The name "loadProducts" is how requestDidSuccess recognises this reply.
        JalvaDexRequest.post(PayFailedActivity.this,this,"loadProducts", url, params, this, false);
    }


    /**
     * Only the "loadProducts" reply is handled. Each element of "data" is turned into a
     * RecommendGoods and appended; a reply with no "data" array leaves the list and view
     * unchanged.
     */
    @Override
    public void requestDidSuccess(String functionName, JSONObject json) {
        super.requestDidSuccess(functionName, json);
        if("loadProducts".equals(functionName)){
            JSONArray array = json.optJSONArray("data");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    JSONObject object = array.optJSONObject(i);
                    RecommendGoods goods = BaseEntity.createEntityFromJson(object,RecommendGoods.class);
                    list_data.add(goods);
                }
                // Notified once, after all items are added, so the grid redraws a single time.
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestDidStart(String functionName) {
        super.requestDidStart(functionName);

    }



    @Override
    public void requestDidFailed(String functionName, Throwable error, int errorType, String strMsg) {
        super.requestDidFailed(functionName, error, errorType, strMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, from the order list or a product page, marks the next page view as a return.
        launchType= "back";
    }

    /**
     * Packs two goods into each list row. getCount is size/2 rounded up: 5 goods give 3 rows, the
     * last holding only a left cell. getItem and getItemId carry no data; clicks are handled by
     * each cell's own listener.
     */
    class MyGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_data.size()%2==0?list_data.size()/2:(list_data.size()/2+1);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // A new row finds its views once and keeps them in a Holder tag; a recycled row reads
            // them back from the tag.
            if(convertView==null){
                holder=new Holder();
                convertView=mInflater.inflate(R.layout.cell_recommend_goods,null);
                holder.ll_content0=(LinearLayout)convertView.findViewById(R.id.ll_content0);
                holder.iv_img0=(ScaleImageView)convertView.findViewById(R.id.iv_img0);
                holder.tv_name0=(TextView)convertView.findViewById(R.id.tv_name0);
                holder.tv_price0=(TextView)convertView.findViewById(R.id.tv_price0);

                holder.ll_content1=(LinearLayout)convertView.findViewById(R.id.ll_content1);
                holder.iv_img1=(ScaleImageView)convertView.findViewById(R.id.iv_img1);
                holder.tv_name1=(TextView)convertView.findViewById(R.id.tv_name1);
                holder.tv_price1=(TextView)convertView.findViewById(R.id.tv_price1);
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            // The left cell shows index 2*i. For 5 goods, row 2 shows index 4 on the left, and
            // index 5 is out of range, so the right cell is hidden.
            if(i*2<list_data.size()){
                RecommendGoods sre=list_data.get(i*2);
                holder.tv_price0.setText("￥"+ FormatConversionTool.jalvadexPriceFormat(sre.price));
                holder.tv_name0.setText(sre.title);
                // The image is sized to width 140 and to the height BitmapTool gives for
                // img_default at that width, so the cell keeps its size before the real image
                // arrives.
                holder.iv_img0.setImageWidth(140);
                holder.iv_img0.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
                        R.drawable.img_default,
                        140));
                mImageFetcher.loadImage(sre.imgUrl,holder.iv_img0,true);
                // The goods item is stored on the view and read back at click time, because a
                // recycled row gets a new item while keeping the same view.
                holder.ll_content0.setTag(sre);
                holder.ll_content0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        RecommendGoods s=(RecommendGoods)v.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);

                        pvClick=null;
                        pvClick=new PVClick();
                        //底部推荐点击
                        pvClick.setPtag("20381.43.5");
                        pvClick.setClickParams("sku="+s.itemCode+"&orderID="+orderId);
                        // The dap value is added to the event only when the item has one.
                        if(!TextUtils.isEmpty(s.dap)){
                            pvClick.setDAP(s.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                        finish();

                    }
                });
            }
            if(i*2+1<list_data.size()){
                RecommendGoods sre=list_data.get(i*2+1);
                holder.tv_price1.setText("￥"+ FormatConversionTool.jalvadexPriceFormat(sre.price));
                holder.tv_name1.setText(sre.title);
                holder.iv_img1.setImageWidth(140);
                holder.iv_img1.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
                        R.drawable.img_default,
                        140));
                mImageFetcher.loadImage(sre.imgUrl, holder.iv_img1, true);

                // Made visible again because this recycled row may have hidden its right cell for
                // an odd last item.
                holder.ll_content1.setVisibility(View.VISIBLE);
                holder.ll_content1.setTag(sre);
                holder.ll_content1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        RecommendGoods s=(RecommendGoods)v.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);

                        pvClick=null;
                        pvClick=new PVClick();
                        pvClick.setPtag("20381.43.5");
                        pvClick.setClickParams("sku="+s.itemCode+"&orderID="+orderId);
                        if(!TextUtils.isEmpty(s.dap)){
                            pvClick.setDAP(s.dap);
                        }
                        PVClickAgent.onEvent(pvClick);
                        finish();

                    }
                });
            }else{
                // INVISIBLE rather than GONE, so the empty right cell keeps its layout space.
                holder.ll_content1.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        class Holder {
            LinearLayout ll_content0;
            ScaleImageView iv_img0;
            TextView tv_name0;
            TextView tv_sell_num0;
            TextView tv_price0;

            LinearLayout ll_content1;
            ScaleImageView iv_img1;
            TextView tv_name1;
            TextView tv_sell_num1;
            TextView tv_price1;
        }
    }

}

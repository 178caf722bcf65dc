/*
 * Lets a buyer rate each item of an order and rate the seller, then submits everything in one
 * request. load() reads the order items, seller id and deal code from the launching Intent. It
 * shows one CommentAdapter row per item, with a footer of three rating bars. On submit, each row's
 * level and text are checked and packed into a JSON array, and the three bar ratings form a
 * comma-joined score string; both go to the server. requestDidSuccess closes the screen with
 * result 7001 when errCode is 0, and back presses lead to a confirm-to-abandon dialog.
 */
package com.jd.jalvadex.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.shop.CharactersSplit;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteCommentActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener {

    /**
     * The three score bars live in footerView, not in the activity layout, so they exist only
     * after initUI inflates that footer.
     */
    RatingBar des_rating_bar;
    RatingBar attitude_rating_bar;
    RatingBar delivery_rating_bar;
    private String sellerUin;
    public ListView content_lv;
    private ArrayList<OrderListItemInfo> orderList;
    private String dealCode;
    View footerView;
    private CommentAdapter mAdapter;
    /**
     * Counts back key events in dispatchKeyEvent; reaching 2 opens the abandon dialog, and
     * cancelling that dialog resets the count.
     */
    public int backCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        // initUI must run before registerListener, which attaches listeners to the rating bars
        // found inside the footer.
        initUI();
        registerListener();
        load();
    }

    private void initUI() {
        content_lv=(ListView) findViewById(R.id.content_lv);
        footerView= mInflater.inflate(R.layout.cell_comment_score, null);
        des_rating_bar=(RatingBar)footerView.findViewById(R.id.des_rating_bar);
        attitude_rating_bar=(RatingBar)footerView.findViewById(R.id.attitude_rating_bar);
        delivery_rating_bar=(RatingBar)footerView.findViewById(R.id.delivery_rating_bar);

    }

    private void registerListener() {
        findViewById(R.id.ib_connect).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.comment_btn_back).setOnClickListener(this);
        des_rating_bar.setOnRatingBarChangeListener(this);
        attitude_rating_bar.setOnRatingBarChangeListener(this);
        delivery_rating_bar.setOnRatingBarChangeListener(this);

    }
    private void load(){
        orderList=(ArrayList<OrderListItemInfo>) getIntent().getSerializableExtra("orderList");
        sellerUin=getIntent().getStringExtra("sellerUin");
        dealCode=getIntent().getStringExtra("dealCode");
        // With no items nothing is attached and mAdapter stays null, so submitComment returns at
        // once. The footer is added before setAdapter, which older ListView versions require.
        if(!StringUtil.isEmpty(orderList)){
            content_lv.addFooterView(footerView);
            mAdapter=new CommentAdapter(mContext, orderList);
            content_lv.setAdapter(mAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_connect:
                // Opens a QQ chat with the seller only when a seller id came with the Intent.
                if(!TextUtils.isEmpty(sellerUin)){
                    QQCommunication.startQQ(mContext,sellerUin, "");
                }else{
                    toast("暂无联系方式!");
                }
                break;
            case R.id.comment_btn_back:
                exitComment();
                break;
            case R.id.submit_btn:
                submitComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {

        // 评分至少为1
        if (0 == rating && fromUser) {
            // setRating re-enters this listener with fromUser false, so the bump to 1 does not
            // loop. Only a bar the user never touched can still read 0 at submit time.
            ratingBar.setRating(1);
        }
        switch (ratingBar.getId()) {
            case R.id.attitude_rating_bar:
                break;
            case R.id.delivery_rating_bar:
                break;

            case R.id.des_rating_bar:
                break;

            default:
                break;
        }

    }

    private void submitComment(){

        JSONArray jsonArray=new JSONArray();
        if(null==mAdapter){
            return;
        }

        CommentAdapter.CommentUint[] commentList=mAdapter.getCommentList();
        // The first pass only records whether any row is level 1 or level 2, so the later prompt
        // can name the kind of review that lacks a reason: both give a general prompt, level 1
        // alone the low-review prompt, otherwise the mid-review prompt.
        boolean isHasLow=false;
        boolean isHasMid=false;
        for(int i=0;i<commentList.length;i++){
            CommentAdapter.CommentUint unit=commentList[i];
            if(null==unit){
                // A null row is treated as a default CommentUint rather than skipped, which keeps
                // index i aligned with orderList.
                unit=new CommentAdapter.CommentUint();
            }

            if(1==unit.commentLevel){
                isHasLow=true;
            }
            if(2==unit.commentLevel){
                isHasMid=true;
            }
        }
        for(int i=0;i<commentList.length;i++){
            CommentAdapter.CommentUint unit=commentList[i];
            if(null==unit){
                unit=new CommentAdapter.CommentUint();
            }
            int commentDesLength=0;
            // Any failure while measuring the text aborts the whole submit without a message to
            // the user.
            try {
                commentDesLength=CharactersSplit.getStringLength(unit.commentDes,"GBK");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 非好评时评价内容至少20个字节(GBK)
            if((StringUtil.isEmpty(unit.commentDes)||(!StringUtil.isEmpty(unit.commentDes)&&20>commentDesLength))&&(3!=unit.commentLevel)){
                // Stops at the first row that is not level 3 and whose text is empty or under 20
                // GBK bytes. A Chinese character is two GBK bytes, so this is the ten characters
                // the prompt asks for. Nothing is sent if any row fails, even when earlier rows
                // were already packed.
                if(isHasLow&&isHasMid){
                    toast("请填写评价原因(最少10个字)");
                }else if(isHasLow){
                    toast("请填写差评原因(最少10个字)");
                }else{
                    toast("请填写中评原因(最少10个字)");
                }
                return;
            }else{
                JSONObject jsonObject=new JSONObject();
                try {
                    // Row i is matched to orderList.get(i), so the adapter's array must be no
                    // longer than orderList. The keys are t for the sub-deal code, l for the level
                    // as text and c for the comment text; r is added only for level 1.
                    jsonObject.put("t", orderList.get(i).dealSubCode);
                    jsonObject.put("l", String.valueOf(unit.commentLevel));
                    jsonObject.put("c", unit.commentDes);
                    if(1==unit.commentLevel){
                        JSONArray jsonArrayLow=new JSONArray();
                        jsonArrayLow.put("255");
                        jsonObject.put("r", jsonArrayLow);
                    }
                    jsonArray.put(jsonObject);
                    Log.d("devjson", jsonArray.toString());
                }  catch (Exception e) {
                    // A JSON error drops only this row, and the remaining rows are still
                    // submitted.
                    e.printStackTrace();
                }

            }
        }

        // The bars are checked in on-screen order, so only the first unrated bar is reported.
        if(0f==des_rating_bar.getRating()){
            toast("请给商品描述评分");
        }else if(0f==attitude_rating_bar.getRating()){
            toast("请给卖家服务态度评分");
        }else if(0f==delivery_rating_bar.getRating()){
            toast("请给发货速度评分");
        }else{
            //计算DSR
            StringBuffer sb=new StringBuffer(String.valueOf((int)des_rating_bar.getRating()));
            // Ratings are cut to whole numbers; for example, 4, 5 and 3 stars give "4,5,3".
            sb.append(",");
            sb.append(String.valueOf((int)attitude_rating_bar.getRating()));
            sb.append(",");
            sb.append(String.valueOf((int)delivery_rating_bar.getRating()));

            HashMap<String, String> paramsMap=new HashMap<String, String>();
            paramsMap.put("dealId", dealCode);
            paramsMap.put("dsr", sb.toString());
            try {
                // The JSON array is URL-encoded as UTF-8 before it is added. The reply arrives
                // under the tag submitComment at requestDidSuccess or requestDidFailed.
                paramsMap.put("info", URLEncoder.encode(jsonArray.toString(),"utf-8"));
                JalvaDexRequest.get(this, this, "submitComment", "http://app.jalvadex.com/api/aftersale/makeEval.xhtml", paramsMap,this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    private void exitComment() {

        // Confirm closes the dialog and the screen. Cancel only resets backCount, so a later back
        // press can reopen the dialog.
        final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, "是否放弃评价?", "确定", "取消", false);
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        };
        View.OnClickListener cancleListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backCount=0;
            }
        };
        dialog.setConfirmListener(confirmListener);
        dialog.setCancelListener(cancleListener);
        dialog.show();
    }

    @Override
    public void requestDidSuccess(String requestTag,
                                  JSONObject response) {
        super.requestDidSuccess(requestTag, response);
            // optInt yields 0 when errCode is absent, so a response without it also counts as
            // success.
            if(response.optInt("errCode")==0){
                toast("发表评价成功");
                setResult(7001);
                finish();
            }else{
                toast("发表评价失败，请重试");
            }

    }
    @Override
    public void requestDidFailed(String requestTag, Throwable error,
                                 int statusCode, String content) {
        toast("发表评价失败，请重试");

    }

    //隐藏虚拟键盘
    private boolean hideSoftInput(){
        InputMethodManager im = (InputMethodManager)getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
        // Returns true only if a soft keyboard was actually hidden.
        return im.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * With the keyboard up, the first back press only hides it and arms needShowDialog. A later
     * press opens the abandon dialog, and a press when no keyboard was shown finishes directly.
     */
    boolean isSoftKeyGuardShow;
    boolean needShowDialog;
    @Override
    public void onBackPressed() {
        isSoftKeyGuardShow=hideSoftInput();
        if(isSoftKeyGuardShow){
            needShowDialog=true;
            isSoftKeyGuardShow=false;
        }else{
            if(needShowDialog){
                exitComment();
            }else{
                finish();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Back events never reach super, and this method returns false for them. One press sends a
        // down event and an up event, so a single full press takes backCount to 2 and opens the
        // dialog. Every other key goes through normal dispatch.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            Log.d("devcount", ""+backCount);
            backCount++;
            if(2==backCount){
                exitComment();
                backCount=0;
            }
        }else{
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

}

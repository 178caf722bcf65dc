/*
 * A bottom-anchored dialog that lists a product's buyer comments, loaded page by page from a
 * remote comment endpoint. Every constructor inflates and binds the views. onCreate sizes the
 * window, then after 500 ms calls onLoadMore for the first page, and each pull-up in the XListView
 * calls onLoadMore again. requestDidSuccess appends the parsed EvalInfo list, advances
 * currentPage, disables loading once totalNum items are held, and switches between the list and
 * the empty-state text. initData creates list_data and mAdapter, which the response handler and
 * the list read, so it has to run before the first response is handled.
 */
package com.jd.jalvadex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.product.entity.EvalInfo;
import com.jd.jalvadex.view.xlistview.XListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentListDialog extends Dialog implements XListView.IXListViewListener,NetRequestListener{

	ImageFetcher mImageFetcher;
	MyAdapter mAdapter;
	private List<EvalInfo> list_data;
	private OnDialogClickListener mListener;
	private Context mContext;
	private Activity mActivity ;
	private TextView tv_title;
	private XListView lv_list; //评价列表
	
	private long totalNum;
	private TextView tv_null;
	private ProgressBar progress;
	/**
	 * The 1-based page to request next; it equals 2 right after the first page is applied, which
	 * the title update and the resize observer use to detect the first load.
	 */
	private int currentPage = 1;

	private String mItemCode;
	
	
	public CommentListDialog(Context context) {
		super(context);
		initView(context);
		
	}

	public CommentListDialog(Context context, int theme) {
		super(context, theme);
		initView(context);

	}
	
	/**
	 * itemCode is sent as the ic parameter of every page request.
	 */
	public CommentListDialog(Context context, int theme,String itemCode) {
		super(context, theme);
		initView(context);
		mItemCode = itemCode;

	}

	protected CommentListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogAttributes();
		// The Handler binds to the calling thread's looper, so the first request is issued from
		// that thread after the delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoadMore();
				
			}
		},500);
	}
	
	private void initView(Context context) {
		mContext = context;
		// This cast requires an Activity context; any other Context throws ClassCastException
		// during construction.
		mActivity = (Activity) context;
		mImageFetcher = new ImageFetcher(context, 120);
		mImageFetcher.setImageCache(new ImageCache(context,
		"com.jd.jalvadex"));
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_comment_list, null);
		setContentView(mView);
		initView(mView);
		registerListener(mView);
	
	}
	
	public void initData(){
		list_data = new ArrayList<EvalInfo>();
		// totalNum is still 0 here; requestDidSuccess rewrites the title once the first page
		// reports the real total.
		tv_title.setText("相关评价（"+totalNum+"）条");
		mAdapter = new MyAdapter();
		mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					// Runs on every data change but acts only after the first page: it widens the
					// window to the display width, and when there are 6 or more comments it sets
					// the height to 4/5 of the display, for example 1536 on a 1920 px tall screen.
					// Fewer comments keep the layout's height.
					if(currentPage == 2){
							WindowManager.LayoutParams params = getWindow().getAttributes();   
							params.gravity = Gravity.BOTTOM;
							Display display = getWindow().getWindowManager().getDefaultDisplay();   
							params.width = display.getWidth();
							//设置对话框的高度
							if(totalNum>=6){
								params.height = (int) (display.getHeight() * 4.0f / 5.0f);
							}
							params.windowAnimations = R.style.dialog_animation;   
							getWindow().setAttributes(params);   
							setCanceledOnTouchOutside(true);  	
					}

				}
			});
		lv_list.setAdapter(mAdapter);
	}

	private void initView(View mView) {
		tv_title = (TextView)mView.findViewById(R.id.tv_title);
		lv_list = (XListView)mView.findViewById(R.id.lv_list);
		
		ImageButton ib_clear = (ImageButton)mView.findViewById(R.id.ib_clear);
		ib_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		//判空
		tv_null = (TextView)mView.findViewById(R.id.tv_null);
		//loadding数据
		progress = (ProgressBar)mView.findViewById(R.id.progress);
		lv_list.setPullRefreshEnable(false);
		lv_list.setPullLoadEnable(true);
		lv_list.setXListViewListener(this);
	}

	private void registerListener(View mView) {
		
	}

	private void setDialogAttributes() {   
           
        //此处可以设置dialog显示的位置   
        WindowManager.LayoutParams params = getWindow().getAttributes();   
        params.gravity = Gravity.BOTTOM;
        //获取屏幕分辨率   
        Display display = getWindow().getWindowManager().getDefaultDisplay();   
        params.width = display.getWidth();
        params.windowAnimations = R.style.dialog_animation;   
        getWindow().setAttributes(params);   
        setCanceledOnTouchOutside(true);  

    }
	
	public void setOnDialogClickListener(OnDialogClickListener listener){
		mListener = listener;
	}
	
	private class Holder{
		RoundCornerImageView imageView ;
		TextView textViewName;
		TextView textViewContent ;
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_data.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			Holder holder =null;
			// View-holder reuse: an inflated row keeps its Holder in its tag, so recycled rows
			// skip the findViewById lookups.
			if(v==null){
				holder = new Holder();
				v = CommentListDialog.this.getLayoutInflater().inflate(R.layout.cell_product_comment, null);
				holder.imageView = (RoundCornerImageView)v.findViewById(R.id.comment_image);
				holder.textViewName = (TextView)v.findViewById(R.id.comment_name);
				holder.textViewContent = (TextView)v.findViewById(R.id.comment_content);
				v.setTag(holder);
			}else{
				holder = (Holder)v.getTag();
			}
			EvalInfo evalInfo = list_data.get(position);
			mImageFetcher.loadImage(evalInfo.buyerLogo, holder.imageView);
			holder.textViewName.setText(getUserName(evalInfo.buyerNickName));
			holder.textViewContent.setText(evalInfo.buyerExplain);
			// Empty comment text is replaced by a rating label: level 1 is negative, level 2 is
			// neutral, and any other level is positive.
			if(TextUtils.isEmpty(evalInfo.buyerExplain)){
				if(evalInfo.buyerEvalLevel == 1){
					holder.textViewContent.setText("差评!");
				}else if(evalInfo.buyerEvalLevel == 2){
					holder.textViewContent.setText("中评!");
				}
				else{
					holder.textViewContent.setText("好评!");
				}
			}
			// 只有最后一条隐藏分割线，复用的view需恢复
			if(position== list_data.size()-1){
				// Only the last row hides its divider; the else branch restores the divider on
				// recycled rows that were once last.
				v.findViewById(R.id.separate_line).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.separate_line).setVisibility(View.VISIBLE);
			}
			return v;
		}
		/**
		 * Masks a nickname as its first character followed by one asterisk per character, with at
		 * least two: "Wang" becomes "W****", and "A" becomes "A**". A null or empty name gives a
		 * placeholder instead.
		 */
		private String getUserName(String strName){
			String hideName = "";
			if(TextUtils.isEmpty(strName)){
				hideName = "暂无";
			}else{
				hideName = strName.substring(0,1);
				int count = strName.length();
				if(count == 1){
					count += 1;
				}
				for (int i = 0; i < count; i++) {
					hideName += "*";
				}
			}
			return hideName;
		}
		
	}

	public interface OnDialogClickListener {
		
		/**
		 * dialog 消失的回调
		 */
		public void onDismiss();
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// ic: 商品编码, pn: 请求第几页, ps: 每页多少条
		Map<String, String> map = new HashMap<String, String>();
		// The ps value of 10 is the page size, so the Nth request asks for comments 10(N-1)+1 to
		// 10N.
		map.put("ic", mItemCode);
		map.put("pn", currentPage+"");
		map.put("ps", "10");
		// The "comment" tag passed here is the one requestDidSuccess matches before parsing the
		// response.
		JalvaDexRequest.get(mContext, null, "comment", "http://app.market.example/api/item/getCmt.xhtml", map, this, false);
	}

	@Override
	public void requestDidStart(String requestTag) {
		
	}

	@Override
	public void requestLoading(long totalCount, long current) {
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		if(requestTag.equals("comment")){
			try {
				int errCode = response.getInt("errCode");
				// A non-zero errCode changes nothing, so currentPage stays put and the next pull
				// asks for the same page again.
				if(errCode == 0){
					if(currentPage == 1){
						progress.setVisibility(View.GONE);
					}
					JSONObject evalPo = response.getJSONObject("data").getJSONObject("evalPo");
					totalNum = evalPo.getLong("totalNum");
					List<EvalInfo> morelist = EvalInfo.getListByReflect(evalPo, "evalInfolist",EvalInfo.class);
					list_data.addAll(morelist);
					// Advanced only once the body is parsed, so a parse failure asks for the same
					// page again.
					currentPage++;
					// With a totalNum of 23, pages of 10, 10 and 3 reach 23 and turn load-more
					// off. A totalNum of 0 leaves it on.
					if(list_data.size() == totalNum&&totalNum>0){
						lv_list.setPullLoadEnable(false);
					}
					// The notify must follow the currentPage increment, because the observer's
					// first-page resize checks for currentPage == 2.
					mAdapter.notifyDataSetChanged();
					lv_list.stopLoadMore();
					if(currentPage == 2){
						tv_title.setText("相关评价（"+totalNum+"）条");
					}
					//判空
					if(list_data.size()>0){
						lv_list.setVisibility(View.VISIBLE);
						tv_null.setVisibility(View.GONE);
					}else{
						lv_list.setVisibility(View.GONE);
						tv_null.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Resets the load-more footer so the user can pull again after a parse failure.
				lv_list.stopLoadMore();
			}
		}
		
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String strMsg) {
		
	}

	@Override
	public void requestDidCancel(String requestTag) {
		
	}
}

/*
 * Shows a paged list of buyer comments for one item, launched through start with the item code and
 * an initial count. The first load and each pull-down reset currentPage to 1, clear list_data_eval
 * and request page 1, while each pull-up requests the current page. A successful response tagged
 * "comment" appends the parsed entries, advances the page, updates the count header and enables
 * pull-up only while fewer entries are held than the server's total. The inner adapter renders the
 * shared list, and a back-to-top button appears once scrolling passes row 20.
 */
package com.jd.jalvadex.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.DateFormatUtils;
import com.jd.jalvadex.product.entity.EvalInfo;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> ,
	View.OnClickListener ,
	AbsListView.OnScrollListener
{
	private ListView list_comment;
	private List<EvalInfo> list_data_eval;
	private MyCommentAdapter mCommentAdapter;
	private ImageFetcher mImageFetcher;
	private TextView tv_comment_count;
	private PullToRefreshListView pull_to_refresh_listview;
	/**
	 * Next page to request, starting at 1; it advances only when a response arrives with errCode
	 * 0.
	 */
	private int currentPage=1;
	/**
	 * Shown in the header until the first response replaces the text with the server's totalNum.
	 */
	private int commentCount;
	private String itemCode;


	/**
	 * The extra keys must match those read in getDataFromIntent.
	 */
	public static void start(Context context,int commentCount,String itemCode)
	{
		Intent intent = new Intent(context,ProductCommentActivity.class);
		intent.putExtra("commentCount",commentCount);
		intent.putExtra("itemCode",itemCode);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_comment);
		getDataFromIntent(getIntent());
		list_data_eval = new ArrayList<EvalInfo>();
		mImageFetcher = new ImageFetcher(this, 120);
		// The cache is attached before initViews sets the adapter, so it is in place before any
		// row calls loadImage.
		mImageFetcher.setImageCache(new ImageCache(ProductCommentActivity.this, "com.jd.jalvadex"));
		initViews();
		setupListeners();
		// Nothing pulls on first display, so the first page is requested directly here.
		onRefresh();
	}

	private void getDataFromIntent(Intent intent){
		commentCount=intent.getIntExtra("commentCount",0);
		itemCode=intent.getStringExtra("itemCode");
	}

	private void initViews()
	{
		tv_comment_count = (TextView)findViewById(R.id.tv_comment_count);
		tv_comment_count.setText("(" + commentCount + ")");
		pull_to_refresh_listview = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		// Starts with pull-down only; requestDidSuccess switches to BOTH once it knows more
		// comments remain.
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list_comment = pull_to_refresh_listview.getRefreshableView();
		pull_to_refresh_listview.setOnRefreshListener(this);
		findViewById(R.id.ib_top).setOnClickListener(this);
	}

	private void setupListeners()
	{
		list_comment.setOnScrollListener(this);
		mCommentAdapter = new MyCommentAdapter();
		// The adapter reads list_data_eval directly, so every change to that list needs
		// notifyDataSetChanged.
		list_comment.setAdapter(mCommentAdapter);
	}

	public void onRefresh()
	{
		currentPage=1;
		list_data_eval.clear();
		requestComment(true);
	}

	public void onLoadMore()
	{
		requestComment(false);
	}

	/**
	 * Sends itemCode, currentPage and the fixed value 10 under keys ic, pn and ps, tagged
	 * "comment" so requestDidSuccess can recognise the reply; isShow is true for refreshes and
	 * false for pull-up.
	 */
	private void requestComment(boolean isShow)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("ic", itemCode);
		params.put("pn", currentPage +"");
		params.put("ps","10");
		JalvaDexRequest.get(mContext, null, "comment","http://app.market.example/api/item/getCmt.xhtml",params, this,isShow);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response)
	{
		// Stopping the indicator first means it also ends when the tag differs, errCode is
		// non-zero or parsing throws.
		pull_to_refresh_listview.onRefreshComplete();
		super.requestDidSuccess(requestTag, response);
		boolean equals = requestTag.equals("comment");
		try {
			if (equals) {
				int code = response.getInt("errCode");
				if (code ==0) {
					JSONObject jsonObjectData = response.getJSONObject("data");
					JSONObject jobj2 = jsonObjectData.getJSONObject("evalPo");
					// A missing totalNum counts as 0, which turns pull-up off.
					int count=jobj2.optInt("totalNum",0);
					tv_comment_count.setText("(" + count + ")");
					currentPage++;
					// For example, with totalNum 25, pages 1 and 2 leave 20 entries, which is
					// fewer than 25, so pull-up stays on; page 3 brings 25 and pull-up is turned
					// off.
					list_data_eval.addAll(EvalInfo.getListByReflect(jobj2,"evalInfolist",EvalInfo.class));
					// allow pulling up for more only while comments remain
					if (list_data_eval.size()>=count)
					{
						pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mCommentAdapter.notifyDataSetChanged();
					pull_to_refresh_listview.onRefreshComplete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.ib_top)
		{
			list_comment.setSelection(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem is the index of the top row, so the button appears from row 20 on and
		// hides above it.
		if (firstVisibleItem>=20) {
			findViewById(R.id.ib_top).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ib_top).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		list_data_eval.clear();
		// Unlike onRefresh, this notifies the adapter so the emptied list is drawn before the new
		// page arrives.
		mCommentAdapter.notifyDataSetChanged();
		requestComment(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		requestComment(false);
	}

	class MyCommentAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return list_data_eval.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data_eval.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Only new rows inflate the layout and look up views; recycled rows take their Holder
			// from the tag.
			if (convertView==null) {
				holder = new Holder();
				convertView=getLayoutInflater().inflate(R.layout.cell_product_comment, null);
				holder.imageView = (RoundCornerImageView)convertView.findViewById(R.id.comment_image);
				holder.textViewName = (TextView)convertView.findViewById(R.id.comment_name);
				holder.textViewContent = (TextView)convertView.findViewById(R.id.comment_content);
				holder.date_txt = (TextView)convertView.findViewById(R.id.date_txt);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			EvalInfo item = list_data_eval.get(position);

			mImageFetcher.loadImage(item.buyerLogo, holder.imageView);
			holder.textViewName.setText(getUserName(item.buyerNickName));
			holder.textViewContent.setText(item.buyerExplain);
			holder.date_txt.setText(DateFormatUtils.dateFormat("yyyy-MM-dd HH:mm:ss", item.evalCreateTime));
			// A comment without text gets a label chosen by buyerEvalLevel: 1 and 2 each have
			// their own label, and any other value gets the third.
			if (TextUtils.isEmpty(item.buyerExplain)) {
				if (item.buyerEvalLevel ==1) {
					holder.textViewContent.setText("差评!");
				}else if (item.buyerEvalLevel==2) {
					holder.textViewContent.setText("中评!");
				}else {
					holder.textViewContent.setText("好评!");
				}
			}
			return convertView;
		}

		// masks the nickname, keeping only its first and (for 3+ chars) last character
		private String getUserName(String name)
		{
			if (TextUtils.isEmpty(name))
			{
				return "暂无";
			}
			String str = name.substring(0,1);
			String str2 = "";
			if (name.length() >=3) {
				str2 = name.substring(name.length()-1,name.length());
			}
			// The star count is the name length, raised to 2 for one character and lowered by one
			// for three or more; for example "a" becomes "a**", "ab" becomes "a**", "abc" becomes
			// "a**c" and "abcd" becomes "a***d".
			int numStarCount = name.length();
			if (numStarCount==1)
			{
				numStarCount++;
			}
			if (numStarCount>=3)
			{
				numStarCount--;
			}

			for (int i = 0; i < numStarCount; i++) {
				str +="*";
			}
			str +=str2;
			return str;
		}

		class Holder
		{
			RoundCornerImageView imageView;
			TextView textViewName;
			TextView textViewContent,date_txt;
		}
	}
}

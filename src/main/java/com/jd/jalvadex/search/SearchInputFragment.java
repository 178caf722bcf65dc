/*
 * Runs a search-input screen where the user types a keyword, picks product or shop mode from a
 * popup, and sees three things: stored history in two-column rows, a three-column grid of hot
 * words, and live suggestions in product mode. Background threads fetch text with sendGet and post
 * it to mHandler, which parses the JSON on the main thread. Each search path stores the keyword in
 * db and passes it to owner.invoteSearch. Order matters: onCreate prepares mInflater and db before
 * onCreateView inflates, and onActivityCreated wires the views before onResume refreshes history
 * and restores mText.
 */
package com.jd.jalvadex.search;

import android.content.Context;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DB;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInputFragment extends BaseFragment implements OnClickListener,OnFocusChangeListener{
	private EditText et_input;
	private ImageButton ib_clear;
	private ImageView iv_search;
	private ListView lv_list_history;
	private ListView lv_list_word;
	View mContentView;
	View header_hot,foot_history;
	Context mContext;
	LayoutInflater mInflater;
	List<String> list_data_history;
	List<String[]> list_word;
	LinearLayout ll_hot_word,ll_hot,ll_history_tip;
	TextView tv_clear;
	private static final int PRODUCT=0;
	private static final int SHOP=1;
	private String url="http://search.shop.example/cgi-bin/isuggest_shop?KeyWord=";
	private String hotUrl="http://www.shop.example/sinclude/app_search_hotwords.html";
	float density;
	TextView tv_type;
	DB db=null;
	View coverView;
	int mSearchContent=0;	//0表示商品，1标识店铺
	PopupWindow popupWindow;
	DisplayMetrics displayMetrics;
	
	/**
	 * Handles two message kinds. 100 carries a KV holding the typed key and the raw suggestion
	 * reply; 101 carries the hot-word page text. Nothing is done once the fragment has no
	 * activity.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(getActivity()!=null){
				// The key check drops stale replies. If the user typed "ab" and then "abc", a late
				// reply for "ab" no longer equals the field, so it is ignored.
				if(msg.what==100&&((KV)msg.obj).key.equals(et_input.getText().toString())){
					KV kv=(KV)msg.obj;
					// 去掉JSONP回调包装
					String rs=kv.value.replaceAll("try\\{_PP_head_callback\\(", "").replaceAll("\\)\\}catch\\(e\\)\\{\\}", "");
					JalvaDexLog.i("msg", "dddd:"+rs);
					// Old suggestions are cleared before parsing, so a reply that fails to parse
					// ends in an empty list and an empty adapter.
					list_word.clear();
					try {
						JSONObject jb=new JSONObject(rs);
						JSONArray list=jb.optJSONArray("list");
						if(list!=null){
							int len=list.length();
							for(int i=0;i<len;i++){
								// Each entry of "list" is itself an array. Only element 0 of it is
								// shown and searched later.
								JSONArray jsonArray=list.getJSONArray(i);
								String []temp=new String[jsonArray.length()];
								for(int j=0;j<jsonArray.length();j++){
									temp[j]=jsonArray.getString(j);
								}
								list_word.add(temp);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The flag tracks whether suggestion rows are populated. It is read through
					// isInterceptKeyDown() and reset by clearTip and onKeyDown.
					if(list_word.size()>0){
						isInterceptKeyDown=true;
					}else{
						isInterceptKeyDown=false;
					}
					// The adapter gets the reply's key so the matching part of each suggestion is
					// highlighted.
					lv_list_word.setAdapter(new MyWordAdapter(kv.key));
				}else if(msg.what==101){
					String rs=(String)msg.obj;
					// Cuts the text before the first "{" and after the last "}" so that only the
					// JSON object remains. Text with no braces reaches JSONObject unchanged and
					// fails into the catch below.
					if(rs.contains("{")){
						rs=rs.substring(rs.indexOf("{"), rs.length());
					}
					if(rs.contains("}")){
						rs=rs.substring(0, rs.lastIndexOf("}")+1);
					}
					try {
						JSONObject jb=new JSONObject(rs);
						JSONArray list=jb.optJSONArray("data");
						if(list!=null){
							int len=list.length();
							// Rows are the ceiling of len/3. For 7 words, 7%3 is 1, so 7/3+1 gives
							// 3 rows, and the last row holds one word.
							int rows=(len%3==0)?len/3:len/3+1;
							LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							p2.topMargin=dp2Px(12);
							LinearLayout.LayoutParams p3=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							p3.leftMargin=dp2Px(12);
							p3.topMargin=dp2Px(12);
							// Row i holds words i*3, i*3+1 and i*3+2. The first always exists
							// because i < rows, while missing second or third slots get empty
							// placeholder views with the same margins.
							for(int i=0;i<rows;i++){
								LinearLayout line=new LinearLayout(getActivity());
								line.setOrientation(LinearLayout.HORIZONTAL);
								View itemView=getActivity().getLayoutInflater().inflate(R.layout.cell_hot_word_item, null);
								TextView tv_name0=(TextView)itemView.findViewById(R.id.tv_name);
								tv_name0.setText(list.getString(i*3));
								line.addView(itemView,p2);
								// Taps on hot words go to the fragment's own onClick, which
								// searches in product mode.
								tv_name0.setOnClickListener(SearchInputFragment.this);
								if(i*3+1<len){
									itemView=mInflater.inflate(R.layout.cell_hot_word_item, null);
									TextView tv_name1=(TextView)itemView.findViewById(R.id.tv_name);
									tv_name1.setText(list.getString(i*3+1));
									line.addView(itemView,p3);
									tv_name1.setOnClickListener(SearchInputFragment.this);

								}else{
									View view=new LinearLayout(getActivity());
									line.addView(view,p3);
								}
								if(i*3+2<len){
									itemView=mInflater.inflate(R.layout.cell_hot_word_item, null);
									TextView tv_name1=(TextView)itemView.findViewById(R.id.tv_name);
									tv_name1.setText(list.getString(i*3+2));
									line.addView(itemView,p3);
									tv_name1.setOnClickListener(SearchInputFragment.this);

								}else{
									View view=new LinearLayout(getActivity());
									// A missing third word still takes at least 100dp of width.
									view.setMinimumWidth(dp2Px(100));
									line.addView(view,p3);
								}
								line.setPadding(dp2Px(20), 0, 0, 0);
								ll_hot_word.addView(line,p1);
							}
							// Adds a 12dp spacer below the grid.
							View view=new LinearLayout(getActivity());
							view.setMinimumHeight(dp2Px(12));
							LinearLayout.LayoutParams temp=new LayoutParams(LayoutParams.MATCH_PARENT, dp2Px(12));
							ll_hot_word.addView(view,temp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				super.handleMessage(msg);
			}
		};
	};
	/**
	 * Pairs the keyword a suggestion request was made for with its raw reply, so the handler can
	 * compare the reply against the current input.
	 */
	class KV{
		String key;
		String value;
	}
	/**
	 * Text placed into the input on every onResume. setText only stores it, so it appears at the
	 * next resume.
	 */
	private String mText="";
	public void setText(String text) {
		this.mText = text;
	}

	/**
	 * Sets owner and mode directly. The no-argument constructor relies on onAttach to find owner
	 * instead.
	 */
	public SearchInputFragment(SearchListActivity activity, int type) {
		owner = activity;
		mSearchContent = type;
	}

	public SearchInputFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fills owner only if the constructor did not. It stays null when the context is not a
		// SearchListActivity, yet every search path calls it.
		if (owner == null && context instanceof SearchListActivity) {
			owner = (SearchListActivity) context;
		}
	}
	
	/**
	 * Changes the mode only. The label and hot-word visibility follow at the next onResume.
	 */
	public void setType(int type) {
		mSearchContent = type;
	}
	
	private SearchListActivity owner;
	/**
	 * True while suggestions are listed, as set from the reply count in mHandler.
	 */
	private boolean isInterceptKeyDown = false;
	public boolean isInterceptKeyDown(){
		return isInterceptKeyDown;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses mInflater from initData, so onCreate must have run. With no parent given, the root
		// layout params of the XML are not applied.
		mContentView = mInflater.inflate(R.layout.activity_search_input, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, since registerListener and display use the views it finds.
		initView();
		registerListener();
		display();
	}

	/**
	 * Converts dp to pixels by multiplying by density and truncating. At density 3.0, dp2Px(12) is
	 * 36; at 1.5, dp2Px(71) is 106.
	 */
	private int dp2Px(int i) {
		return (int)(density*i);
	}

	private void initData() {
		mContext=getActivity();
		density=getResources().getDisplayMetrics().density; 
		mInflater=getActivity().getLayoutInflater();
		db=new DB(getActivity());
		list_word=new ArrayList<String[]>();
		displayMetrics = getResources().getDisplayMetrics();
	}

	private void initView() {
		// The header and footer are inflated apart from mContentView and attached to the history
		// list in display(), so they scroll with its rows.
		header_hot=mInflater.inflate(R.layout.cell_search_hot, null);
		ll_hot=(LinearLayout)header_hot.findViewById(R.id.ll_hot);
		ll_hot_word=(LinearLayout)header_hot.findViewById(R.id.ll_hot_word);
		ll_history_tip=(LinearLayout)header_hot.findViewById(R.id.ll_history_tip);
		foot_history=mInflater.inflate(R.layout.cell_search_input_footview, null);
		tv_clear=(TextView)foot_history.findViewById(R.id.tv_clear);
		lv_list_history=(ListView)mContentView.findViewById(R.id.lv_list_tip);
		lv_list_word=(ListView)mContentView.findViewById(R.id.lv_list_word);
		ib_clear=(ImageButton)mContentView.findViewById(R.id.ib_clear);
		iv_search=(ImageView)mContentView.findViewById(R.id.iv_search);
		et_input=(EditText)mContentView.findViewById(R.id.et_input);
		tv_type=(TextView)mContentView.findViewById(R.id.tv_type);
		coverView=mContentView.findViewById(R.id.cover_view);
		// An empty listener makes rl_search clickable, so taps on it do not reach the views
		// beneath.
		mContentView.findViewById(R.id.rl_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void registerListener() {
		tv_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelect();
			}
		});
		
		
		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyWord=et_input.getText().toString();
				// Blank or whitespace-only input only shows a toast. Otherwise the untrimmed text
				// is stored under the current mode and searched.
				if(TextUtils.isEmpty(keyWord.trim())){
					Toast.makeText(getActivity(), "请输入搜索关键词!", Toast.LENGTH_SHORT).show();
				}else{
					pvClick=null;
					pvClick=new PVClick();
					pvClick.setPtag("20381.19.5");
					pvClick.setClickParams("keyword="+keyWord);
					PVClickAgent.onEvent(pvClick);
					hideSoftInput();
					db.insertKeyWord(keyWord, mSearchContent);
					owner.invoteSearch(keyWord,mSearchContent);
				}
			}
		});
		ib_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_input.setText("");
			}
		});
		et_input.setOnFocusChangeListener(this);
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text cancels a pending clear and, outside shop mode, restarts the 10
				// ms tip timer, so only the last of several quick changes sends a request. Empty
				// text schedules the clear instead.
				if(s!=null&&s.length()>0){
					ib_clear.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(clearRunnable);
					if(s.length()>0&&mSearchContent!=1){
						mHandler.removeCallbacks(tipRunnable);
						mHandler.postDelayed(tipRunnable, 10);
					}
				}else{
					// This delayed clear is cancelled if text is typed again within 200ms.
					mHandler.postDelayed(clearRunnable,200);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Returns true for every action, so all editor actions are consumed. Only the search
		// action does anything.
		et_input.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord=et_input.getText().toString();
					if(TextUtils.isEmpty(keyWord.trim())){
						showToastMessage("请输入搜索关键词!");
					}else{
						hideSoftInput();
						db.insertKeyWord(keyWord, mSearchContent);
						owner.invoteSearch(keyWord,mSearchContent);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Suggestion taps always search and store in product mode, which matches requesting
		// suggestions only when the mode is not 1.
		lv_list_word.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pvClick=null;
				pvClick=new PVClick();
				pvClick.setPtag("20381.19.3");
				pvClick.setClickParams("keyword="+list_word.get(position)[0]);
				PVClickAgent.onEvent(pvClick);
				hideSoftInput();
				String s=list_word.get(position)[0];
				db.insertKeyWord(s, PRODUCT);
				owner.invoteSearch(s,PRODUCT);
			}
		});
		lv_list_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Clears stored history for the current mode only. list_data_history is emptied, and then
		// refreshHistoryUI re-queries db and hides the header tip and footer.
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pvClick=null;
				pvClick=new PVClick();
				pvClick.setPtag("20381.19.2");
				PVClickAgent.onEvent(pvClick);
				db.clearKeyWord(mSearchContent);
				list_data_history.clear();
				refreshHistoryUI();
			}
		});
	}

	/**
	 * Colors the characters from index i up to, but not including, index len. len is an end index,
	 * not a count; with i equal to len nothing is colored.
	 */
	public SpannableString getSpan(String word, int i, int len) {
		SpannableString span=new SpannableString(word);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red_color)), i, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private void display() {
		// display runs from onActivityCreated, before onResume, so the header and footer are
		// attached before refreshHistoryUI sets the first adapter.
		lv_list_history.addHeaderView(header_hot);
		lv_list_history.addFooterView(foot_history);
		// Each call appends rows to ll_hot_word without clearing it.
		requestHot();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshHistoryUI();
		// Any mode other than 0 is labeled as shop and hides the hot words. Product mode does not
		// change ll_hot's visibility here.
		if(mSearchContent==0){
			tv_type.setText("商品");
		}else{
			tv_type.setText("店铺");
			ll_hot.setVisibility(View.GONE);
		}
		pvClick=null;
		pvClick=new PVClick();
		pvClick.setPageURL("app.shop.example/searchCate.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);

		// Restores mText with the cursor at its end. Showing the keyboard is deferred 200 ms after
		// the focus request.
		et_input.setText(mText);
		et_input.setSelection(mText.length());
		et_input.requestFocus();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showSoftInput();
			}
		}, 200);
		
	}
	
	private void showSoftInput(){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_input, 0);

	}
	/**
	 * Empties the suggestions, resets the intercept flag and installs an empty adapter, so the
	 * list collapses.
	 */
	private void clearTip(){
		isInterceptKeyDown=false;
		list_word.clear();
		lv_list_word.setAdapter(new MyWordAdapter(""));

	}
	
	/**
	 * Toggles the mode popup, building it on first use. Opening also fades the cover view in over
	 * 50 ms, and the popup sits 71dp down from the top-left of the window.
	 */
	private void showSelect(){
		clearTip();
		if(popupWindow==null){
			initPopuptWindow();
		}
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			coverView.setVisibility(View.VISIBLE);
			ObjectAnimator alphaAnimator=ObjectAnimator.ofFloat(coverView, "alpha",0,1);
			alphaAnimator.setDuration(50);
			alphaAnimator.start();
			int []l=new int[2];
			tv_type.getLocationOnScreen(l);
			popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),Gravity.NO_GRAVITY, 0, dp2Px(71));
		}
	}
	private void initPopuptWindow()
	{
		// 获取自定义布局文件pop_select的视图
		View popupWindow_view = mInflater.inflate(R.layout.pop_select, null,
				false);
		// A focusable popup with a background drawable and outside touch enabled closes on outside
		// taps. The dismiss listener below then hides the cover.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow_view.findViewById(R.id.pop_product).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pvClick=null;
				pvClick=new PVClick();
				pvClick.setPtag("20381.19.6");
				PVClickAgent.onEvent(pvClick);
				tv_type.setText("商品");
				mSearchContent=0;
				ll_hot.setVisibility(View.VISIBLE);
				refreshHistoryUI();
				popupWindow.dismiss();
			}
		});
		popupWindow_view.findViewById(R.id.pop_shop).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pvClick=null;
				pvClick=new PVClick();
				pvClick.setPtag("20381.19.7");
				PVClickAgent.onEvent(pvClick);
				tv_type.setText("店铺");
				mSearchContent=1;
				ll_hot.setVisibility(View.GONE);
				// Switching to shop also clears suggestions, since shop mode never requests them.
				list_word.clear();
				lv_list_word.setAdapter(new MyWordAdapter(""));
				refreshHistoryUI();
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				coverView.setVisibility(View.GONE);
			}
		});

	}
	
	/**
	 * Shows two history entries per row, so the count is the ceiling of size/2. With 5 entries
	 * there are 3 rows, and the last shows entry 4 with its right cell hidden.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (list_data_history.size()%2==0)?list_data_history.size()/2:list_data_history.size()/2+1;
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
		public View getView(final int i, View view, ViewGroup arg2) {
			if(view==null){
				view=mInflater.inflate(R.layout.cell_search_history_item, null);
			}
			TextView tv_word0=(TextView)view.findViewById(R.id.tv_word0);
			tv_word0.setText(list_data_history.get(i*2));
			tv_word0.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSoftInput();
					String s=list_data_history.get(i*2);
					db.insertKeyWord(s, mSearchContent);
					owner.invoteSearch(s,mSearchContent);
					pvClick=null;
					pvClick=new PVClick();
					pvClick.setPtag("20381.19.4");
					pvClick.setClickParams("keyword="+s);
					PVClickAgent.onEvent(pvClick);
				}
			});
			TextView tv_word1=(TextView)view.findViewById(R.id.tv_word1);
			if(i*2+1<list_data_history.size()){
				tv_word1.setText(list_data_history.get(i*2+1));
				tv_word1.setVisibility(View.VISIBLE);
				tv_word1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftInput();
						String s=list_data_history.get(i*2+1);
						db.insertKeyWord(s, mSearchContent);
						owner.invoteSearch(s,mSearchContent);
						pvClick=null;
						pvClick=new PVClick();
						pvClick.setPtag("20381.19.4");
						pvClick.setClickParams("keyword="+s);
						PVClickAgent.onEvent(pvClick);
					}
				});
			}else{
				tv_word1.setClickable(false);
				tv_word1.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}
	/**
	 * key is the text to highlight in each suggestion; an empty key highlights nothing.
	 */
	class MyWordAdapter extends BaseAdapter{
		String key="";
		public MyWordAdapter(String s) {
			key=s;
		}
		@Override
		public int getCount() {
			return list_word.size();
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
		public View getView(int i, View view, ViewGroup arg2) {
			// Inflates a new row on every call; the recycled view is not reused.
			view=getActivity().getLayoutInflater().inflate(R.layout.cell_search_link_word_item, null);
			TextView tv=(TextView)view.findViewById(R.id.tv_key);
			String item=list_word.get(i)[0];
			int l=0;
			int start=0;
			if(!TextUtils.isEmpty(key)){
				// When the suggestion contains the key, ignoring case, the key.length
				// characters where the key is found are colored.
				if(item.contains(key)||item.toLowerCase().contains(key.toLowerCase())){
					// Prefers an exact-case match position and falls back to a lowercase one. For
					// key "ip" in "iPhone", there is no exact match, lowercase "iphone" matches at
					// 0, and characters 0 to 1 are colored.
					start=item.contains(key)?item.indexOf(key):item.toLowerCase().indexOf(key.toLowerCase());
					l=key.length();
				}
			}
			tv.setText(getSpan(item,start,start+l));
			return view;
		}

	}

	/**
	 * The fragment-wide listener, used by the hot-word cells. A click on any TextView searches its
	 * text in product mode.
	 */
	@Override
	public void onClick(View v) {
		if(v instanceof TextView){
			String s=((TextView)v).getText().toString();
			pvClick=null;
			pvClick=new PVClick();
			pvClick.setPtag("20381.19.1");
			pvClick.setClickParams("keyword="+s);
			PVClickAgent.onEvent(pvClick);
			hideSoftInput();
			JalvaDexLog.i("msg","ssss:"+s);
			db.insertKeyWord(s, PRODUCT);
			owner.invoteSearch(s,PRODUCT);
		}
	}
	/**
	 * Re-queries history for the current mode and rebuilds the adapter. The tip header and clear
	 * footer are shown only when history is non-empty.
	 */
	private void refreshHistoryUI() {
		list_data_history=db.queryAllHistory(mSearchContent);
		lv_list_history.setAdapter(new MyAdapter());
		if(list_data_history.size()>0){
			ll_history_tip.setVisibility(View.VISIBLE);
			foot_history.setVisibility(View.VISIBLE);
		}else{
			foot_history.setVisibility(View.GONE);
			ll_history_tip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends the GBK URL-encoded key to url. If encoding fails, req stays null and no request is
	 * sent.
	 */
	private void requestTip(final String key){
		String req=null;
		try {
			req=url+URLEncoder.encode(key, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(req)){
			JalvaDexLog.i("msg", "response:"+req);
			final String request=req;
			// Starts one thread per request. A reply is forwarded only if it contains the callback
			// marker, and it carries the key so mHandler can match it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String response=sendGet(request);
					JalvaDexLog.i("msg", "response:"+response);
					if(response!=null&&response.contains("PP_head_callback")){
						Message msg=mHandler.obtainMessage();
						msg.what=100;
						KV kv=new KV();
						kv.key=key;
						kv.value=response;
						msg.obj=kv;
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}


	/**
	 * Fetches the hot-word page on a new thread. sendGet returns "" on failure, so a failed fetch
	 * posts no message.
	 */
	private void requestHot(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response=sendGet(hotUrl);
				JalvaDexLog.i("msg", "response:"+response);
				if(response!=null&&!TextUtils.isEmpty(response)){
					Message msg=mHandler.obtainMessage();
					msg.what=101;
					msg.obj=response;
					msg.sendToTarget();
				}
			}
		}).start();
	}
	

	/**
	 * Posted 200 ms after the field empties. It hides the suggestions and the clear button.
	 */
	Runnable clearRunnable=new Runnable() {

		@Override
		public void run() {
			clearTip();
			ib_clear.setVisibility(View.GONE);
		}
	};

	/**
	 * Reads the field when it runs, not when it was scheduled, so the request uses the latest
	 * text.
	 */
	Runnable tipRunnable=new Runnable() {

		@Override
		public void run() {
			final String key = et_input.getText().toString();
			requestTip(key);
		}
	};

	
	/**
	 * Consumes back only while suggestions are listed. It clears them and the input, and clearing
	 * the input also triggers the watcher's delayed clear. In every other case it returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(list_word.size()>0){
				list_word.clear();
				et_input.setText("");
				lv_list_word.setAdapter(new MyWordAdapter(""));
				isInterceptKeyDown=false;
				b=true;
			}
		}
		return b;
	}


	/**
	 * Reads the body into one 1,048,576-byte buffer and stops when read returns 0 or -1. A full
	 * buffer makes the remaining length 0, so longer bodies are cut at that size. The bytes are
	 * decoded as GBK, and any exception leaves "" as the result, never null.
	 */
	public static String sendGet(String url) {
		String result="";
		InputStream in = null;
		try {
			String urlNameString = url;
			URL realUrl = new URL(urlNameString);
			URLConnection connection = realUrl.openConnection();
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			in = connection.getInputStream();
			byte []temp=new byte[1048576];
			int bytesRead = 1;
			int totalBytesRead=0;
			while(bytesRead>0){
				bytesRead=in.read(temp, totalBytesRead, temp.length-totalBytesRead);
				if(bytesRead>0){
					totalBytesRead+=bytesRead;
				}
			}
			result=new String(temp,0,totalBytesRead,"GBK");
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Any result sets launchType to "back", which onResume reports with the next page load.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		launchType = "back";
	}
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// While the input has focus its hint is empty; the hint returns when focus leaves.
		switch (v.getId()) {
		case R.id.et_input:
			if(hasFocus){
				et_input.setHint("");
			}else{
				et_input.setHint("请输入关键词");
			}
			break;

		default:
			break;
		}
	}

}

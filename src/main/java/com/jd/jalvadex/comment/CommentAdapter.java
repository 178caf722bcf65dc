/*
 * List adapter for writing comments: one row per order item shows its image, title, attributes and
 * price, plus a rating RadioGroup and a text box. Input is kept in commentList, an array parallel
 * to orderList and filled lazily, so rows recycled by the ListView read their rating and text back
 * from it in getView. childIndex holds the position of the last touched text box; the text
 * watchers write into that slot and getView gives focus back to it. The context must be a
 * WriteCommentActivity, whose backCount the touch listener resets.
 */
package com.jd.jalvadex.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;

/**
 * 填写评论listView适配器
 * 
 */
public class CommentAdapter extends BaseAdapter {
	// 每个Item的评论数据
	public static class CommentUint {
		/**
		 * These defaults match what getView shows for a null entry: top rating and empty text.
		 */
		int commentLevel = 3;
		String commentDes = "";
	}

	private ArrayList<OrderListItemInfo> orderList;
	public boolean isSoftInputShow = false;
	/**
	 * Sized from orderList in the constructor, so the list must not change size later; an entry
	 * stays null until its row's box is touched or its rating changed.
	 */
	private CommentUint[] commentList;
	private Context context;
	private ImageFetcher mImageFetcher;
	/** 记录具有焦点组件所在位置 **/
	int childIndex = -1;

	public CommentUint[] getCommentList() {
		return commentList;
	}

	class ViewHolder {
		RoundCornerImageView iconImg;
		TextView titleTxt;
		TextView classTxt;
		TextView priceTxt;
		RadioGroup commentRg;
		EditText commentEt;
		/**
		 * One watcher per recycled view; it does not know its row and writes into the childIndex
		 * slot.
		 */
		CommentTextWatcher textWatcher;
	}

	public CommentAdapter(Context context, ArrayList<OrderListItemInfo> orderList) {
		this.context = context;
		this.orderList = orderList;
		commentList = new CommentUint[orderList.size()];
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public OrderListItemInfo getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cell_comment_product, null);
			holder.iconImg = (RoundCornerImageView) convertView
					.findViewById(R.id.item_image);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.item_title);
			holder.classTxt = (TextView) convertView.findViewById(R.id.item_attr);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.item_price);
			holder.commentRg = (RadioGroup) convertView.findViewById(R.id.comment_rg);
			holder.commentEt = (EditText) convertView.findViewById(R.id.comment_editText);
			holder.textWatcher = new CommentTextWatcher();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListItemInfo item = getItem(position);
		mImageFetcher.setImageSize(140);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.loadImage(item.itemPic80, holder.iconImg);
		holder.titleTxt.setText(item.itemName);
		holder.classTxt.setText(item.stockAttr);
		// The price is treated as hundredths, e.g. 1999 shows "￥19.99" and 1500 shows "￥15.0".
		holder.priceTxt.setText("￥" + item.itemDealPrice / 100f);
		// Cleared before check() so restoring this row's rating does not fire the old listener and
		// write it into the previous row's entry.
		holder.commentRg.setOnCheckedChangeListener(null);
		int level = commentList[position] == null ? 3 : commentList[position].commentLevel;
		// Level 1 maps to low, 2 to middle, anything else to top.
		holder.commentRg.check(level == 1 ? R.id.low_comment_rb
				: (level == 2 ? R.id.middle_comment_rb : R.id.top_comment_rb));
		holder.commentRg.setOnCheckedChangeListener(new CommentRgListener(position));
		// Removed during setText so filling a recycled box does not fire afterTextChanged and
		// overwrite the childIndex entry.
		holder.commentEt.removeTextChangedListener(holder.textWatcher);
		holder.commentEt.setText(commentList[position] == null ? "" : commentList[position].commentDes);
		holder.commentEt.addTextChangedListener(holder.textWatcher);
		holder.commentEt.setOnTouchListener(new Listener(position));
		// Every row loses focus except the one matching childIndex, which regains it with the
		// cursor at the end.
		holder.commentEt.clearFocus();
		// 恢复上次获得焦点的输入框，光标移到末尾
		if (childIndex != -1 && childIndex == position) {
			holder.commentEt.requestFocus();
			holder.commentEt.setSelection(holder.commentEt.getText().length());
		}
		return convertView;
	}

	/** 点击具有焦点组件 **/
	class Listener implements View.OnTouchListener {
		private int positionChild;

		public Listener(int positionChild) {
			this.positionChild = positionChild;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The entry is created here so afterTextChanged always finds a non-null slot;
				// returning false lets the EditText still handle the touch.
				childIndex = positionChild;
				if (commentList[childIndex] == null) {
					commentList[childIndex] = new CommentUint();
				}
				((WriteCommentActivity) context).backCount = 0;
			}
			return false;
		}
	}

	/** 评论级别 **/
	class CommentRgListener implements android.widget.RadioGroup.OnCheckedChangeListener {

		private int position;

		public CommentRgListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (commentList[position] == null) {
				commentList[position] = new CommentUint();
			}
			// Unknown ids leave the stored level unchanged.
			switch (checkedId) {
			case R.id.top_comment_rb:
				commentList[position].commentLevel = 3;
				break;
			case R.id.middle_comment_rb:
				commentList[position].commentLevel = 2;
				break;
			case R.id.low_comment_rb:
				commentList[position].commentLevel = 1;
				break;
			default:
				break;
			}

		}
	}

	class CommentTextWatcher implements TextWatcher {
		/** 不限制 **/
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/** 不限制 **/
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Edits before any box was touched are ignored; only the stored copy is cut to 150
			// characters, e.g. 160 typed characters store the first 150 while the box still shows
			// all of them.
			if (-1 != childIndex) {
				String str = s.toString();
				// 评论最多保留150个字符
				if (150 < str.length()) {
					commentList[childIndex].commentDes = str
							.substring(0, 150);
				} else {
					commentList[childIndex].commentDes = s
							.toString();
				}
			}
		}
	}
}

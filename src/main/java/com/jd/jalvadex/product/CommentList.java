/*
 * Opens a comment-list dialog for one item code, given either at construction or per call; an
 * empty or null code only shows a long toast warning.
 */
package com.jd.jalvadex.product;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.product.entity.EvalInfo;
import com.jd.jalvadex.view.CommentListDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentList {
	private Context mContext;

	private List<EvalInfo> list_data;
	private long totalNum;
	private String mItemCode = "";

	public CommentList(Context mContext) {
		super();
		this.mContext = mContext;
		init();
	}

	public CommentList(Context context, String itemCode)
	{
		mContext = context;
		mItemCode = itemCode;
		init();
	}

	private void init()
	{
		list_data = new ArrayList<EvalInfo>();
	}

	/**
	 * Replaces the stored code, so later calls to the no-argument invote reuse it.
	 */
	public void invote(String itemCode)
	{
		mItemCode = itemCode;
		invote();
	}

	public void invote()
	{

		if (TextUtils.isEmpty(mItemCode))
		{
			Toast.makeText(mContext, "商品码不能为空!", Toast.LENGTH_LONG).show();
		}else {
			// A new dialog is built on every call and is filled by initData before it is shown.
			CommentListDialog customDialog = new CommentListDialog(mContext, R.style.custom_dialog_style, mItemCode);
			customDialog.initData();
			customDialog.show();
		}
	}
}

package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;
import android.view.View;

import com.jd.jalvadex.base.task.info.model.Comment;

import java.util.List;

/** The comments of the post page (second version). */
public class CommentAdapter extends CommentListAdapter {
	public CommentAdapter(Context context, View.OnClickListener listener, List<Comment> comments) {
		super(context, listener, comments);
	}
}

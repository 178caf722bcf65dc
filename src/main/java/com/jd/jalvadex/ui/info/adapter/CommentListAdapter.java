/*
 * List adapter over a caller-owned list of Comment objects. Each row shows the avatar, nickname,
 * formatted time, summary text, like label and reply lines. The one shared click listener is
 * attached to the row, the like label and the more-replies view, and each of them carries the row
 * position as its tag. Changes to the list show only after notifyDataSetChanged.
 */
package com.jd.jalvadex.ui.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvadex.base.ui.image.ImageLoader;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A post's comments: author, time, text, likes and replies; the listener gets row, like and more-replies taps (tag: position). */
public class CommentListAdapter extends BaseAdapter {
	private final Context context;
	private final View.OnClickListener listener;
	private final List<Comment> comments;

	public CommentListAdapter(Context context, View.OnClickListener listener, List<Comment> comments) {
		this.context = context;
		this.listener = listener;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. A recycled row still
			// holds the last comment's values, so every field below is set again on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_comment, parent, false);
		}
		Comment comment = getItem(position);
		// The time is in seconds, and it is multiplied by 1000 to get milliseconds for Date; for
		// example, 90 becomes 90000 ms. A null summary shows an empty text.
		ImageLoader.display(context, comment.getHead(), (ImageView) convertView.findViewById(R.id.comment_avatar));
		((TextView) convertView.findViewById(R.id.comment_nickname)).setText(comment.getNickname());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comment.getTime() * 1000L)));
		((TextView) convertView.findViewById(R.id.comment_text)).setText(
				comment.getSummary() != null ? comment.getSummary().getDesc() : "");
		TextView like = (TextView) convertView.findViewById(R.id.comment_like);
		// A nonzero liked flag picks the liked label. For example, liked 1 with like_num 5 shows
		// "已赞 5", and liked 0 shows "赞 5".
		like.setText((comment.getLiked() != 0 ? "已赞 " : "赞 ") + comment.getLike_num());
		LinearLayout replies = (LinearLayout) convertView.findViewById(R.id.comment_replies);
		// Clearing is needed because a recycled row keeps the reply views of its previous comment,
		// and without it replies would pile up. A null reply list leaves the block empty.
		replies.removeAllViews();
		if (comment.getReply() != null) {
			for (Reply reply : comment.getReply()) {
				TextView text = new TextView(context);
				text.setText(reply.getNickname() + "：" + reply.getDesc());
				replies.addView(text);
			}
		}
		View more = convertView.findViewById(R.id.comment_more_replies);
		// The position tag is set again on each bind, so a recycled view reports its current row
		// and not the row it was first built for.
		convertView.setTag(position);
		like.setTag(position);
		more.setTag(position);
		convertView.setOnClickListener(listener);
		like.setOnClickListener(listener);
		more.setOnClickListener(listener);
		return convertView;
	}
}

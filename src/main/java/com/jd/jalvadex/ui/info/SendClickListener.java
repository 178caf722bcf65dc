/*
 * A click handler shared by both page versions. It builds a comment from the trimmed input and the
 * uploaded pictures' urls, then submits it through the activity. The constructor used sets either
 * activity or activityV1, and each step reads from activityV1 when it is non-null.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;
import android.widget.EditText;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Content;
import com.jd.jalvadex.base.task.info.model.Summary;
import com.jd.jalvadex.ui.ugcpost.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** Sends the typed comment with its uploaded pictures. */
class SendClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;
	private PostInfoActivityV1 activityV1;

	SendClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	SendClickListener(PostInfoActivityV1 activity) {
		this.activity = null;
		activityV1 = activity;
	}

	@Override
	public void onClick(View v) {
		// A user who is not signed in stops here, before the input is read.
		if (activityV1 != null ? !activityV1.checkLogin() : !activity.checkLogin()) {
			return;
		}
		EditText input = activityV1 != null ? activityV1.commentInput : activity.commentInput;
		// The V1 page supplies uploadPhotos and the older page supplies selectedImages; both are
		// read as ImageItem entries.
		List<? extends ImageItem> images = activityV1 != null ? activityV1.uploadPhotos : activity.selectedImages;
		String text = input.getText().toString().trim();
		// Input is refused only when it has neither text nor pictures. Pictures with empty text
		// are still sent.
		if (text.length() == 0 && images.isEmpty()) {
			ToastUtil.getInstance().show(input.getContext(), "请输入评论内容");
			return;
		}
		List<String> urls = new ArrayList<String>();
		for (ImageItem item : images) {
			// Items whose url is still null are left out. With three pictures where one has no
			// url, the comment carries two urls.
			if (item.url != null) {
				urls.add(item.url);
			}
		}
		Summary summary = new Summary();
		summary.setDesc(text);
		summary.setPic_url(urls);
		Content content = new Content();
		content.setDesc(text);
		Comment comment = new Comment();
		// The type comes from the page's input state instead of being fixed like the 1 in
		// PostClickListener. SubmitCommentListener treats type 0 differently from other types.
		comment.setType(activityV1 != null ? activityV1.inputState : activity.inputMode);
		comment.setSummary(summary);
		comment.setContent(content);
		if (activityV1 != null) {
			activityV1.submitComment(comment);
			return;
		}
		// The older page keeps the comment in pendingComment before submitting it.
		activity.pendingComment = comment;
		activity.submitComment(comment);
	}
}

package com.jd.jalvadex.ui.info;

import com.google.gson.reflect.TypeToken;
import com.jd.jalvadex.base.task.info.model.Content;

/** The type of a comment's content for Gson. */
class ContentTypeToken extends TypeToken<Content> {
	ContentTypeToken(PostInfoActivity activity) {
	}

	ContentTypeToken(PostInfoActivityV1 activity) {
	}
}

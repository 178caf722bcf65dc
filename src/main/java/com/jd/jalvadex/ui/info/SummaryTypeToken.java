package com.jd.jalvadex.ui.info;

import com.google.gson.reflect.TypeToken;
import com.jd.jalvadex.base.task.info.model.Summary;

/** The type of a comment's summary for Gson. */
class SummaryTypeToken extends TypeToken<Summary> {
	SummaryTypeToken(PostInfoActivity activity) {
	}

	SummaryTypeToken(PostInfoActivityV1 activity) {
	}
}

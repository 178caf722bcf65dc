package com.jd.jalvadex.base.task.choice;

import android.content.Context;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.choice.model.Choice;
import com.jd.jalvadex.ui.choice.data.CacheProvider;
import com.jd.jalvadex.ui.choice.data.ChoiceCache;

import java.util.List;

/** Loads pages of the choice list; the pages loaded are kept in the choice cache. */
public class ChoiceLoader {
	/** A loaded page, or why it failed. */
	public interface Callback {
		void onLoaded(List<Choice> choices, int maxPage);

		void onError(String msg);
	}

	/** A page of the list as the server sends it. */
	static class Page {
		int maxPage;
		List<Choice> choices;
	}

	static class ChoiceListTask extends RequestExecutor<Page> {
		ChoiceListTask(Context context, int page, int pageSize) {
			super(context, "/community/choice/list", false);
			param("page", page);
			param("pageSize", pageSize);
		}
	}

	private static int maxPage = 1;

	public static void load(Context context, final int page, int pageSize, boolean useCache, final Callback callback) {
		final ChoiceCache<Choice> cache = CacheProvider.getChoiceCache();
		if (useCache && !cache.isEmpty()) {
			callback.onLoaded(cache.getAll(), maxPage);
			return;
		}
		new ChoiceListTask(context, page, pageSize).execute(new HttpCallback<Page>() {
			@Override
			public void onSuc(Page data) {
				maxPage = data.maxPage;
				if (page == 1) {
					cache.clear();
				}
				cache.addAll(data.choices);
				callback.onLoaded(data.choices, data.maxPage);
			}

			@Override
			public void onFail(ErrorHandler error) {
				callback.onError(error.getMsg());
			}
		});
	}

	/** Loads the first page again. */
	public static void refresh(Context context, boolean silent, Callback callback) {
		load(context, 1, 20, false, callback);
	}
}

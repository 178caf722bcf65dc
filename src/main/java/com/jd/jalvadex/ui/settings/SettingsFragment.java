/*
 * Settings screen with three actions: rating the app in a store, opening the about page, and
 * logging out after confirmation. Each action first records a page-view event with its own id. The
 * logout button is visible only while a user is logged in. Views are injected in onCreateView
 * after the base class has built the root view.
 */
package com.jd.jalvadex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.widget.ItemView;
import com.jalvadex.base.io.log.D;
import com.jalvadex.base.ui.dialog.ConfirmDialog;

import java.util.List;

public class SettingsFragment extends BaseFragment {

	View rootView;

	@Bind(R.id.comment_app_iv) ItemView comment_app_iv;

	@OnClick(R.id.comment_app_iv)
	void clickCommentApp() {
		PvLog.getInstance().add(new PvEvent(context, "12556.1.26", SettingsFragment.class));
		Context activity = getActivity();
		try {
			// Market URI for this app's own package. The same message is shown when no installed
			// activity resolves it and when anything in the block throws.
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities
					(intent, PackageManager.GET_RESOLVED_FILTER);

			if (list != null && list.size() > 0) {
				activity.startActivity(intent);
			} else {
				D.t(activity, "您的手机没有安装任何应用市场");
			}
		} catch (Exception e) {
			D.t(activity, "您的手机没有安装任何应用市场");
		}
	}

	@Bind(R.id.about_us_iv) ItemView about_us_iv;

	@OnClick(R.id.about_us_iv)
	void clickAboutUs() {
		PvLog.getInstance().add(new PvEvent(context, "12556.1.28", SettingsFragment.class));
		getActivity().startActivity(new Intent(context, AboutUsActivity.class));
	}

	@OnClick(R.id.btn_quitout)
	void quitOut() {
		
		PvLog.getInstance().add(new PvEvent(context, "12556.1.29", SettingsFragment.class));
		
		// Only shows the dialog; what happens on confirm is up to QuitConfirmListener, which
		// receives this fragment.
		new ConfirmDialog(getActivity())
				.setMessage((CharSequence) "确定要退出登录吗？")
				.setOnConfirmListener(new QuitConfirmListener(this)).show();

	}

	@Bind(R.id.btn_quitout) Button btn_quitout;

	@Override protected int getLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override protected CharSequence getTitle() {
		return "设置";
	}

	@Override protected void updateQuitButton() {
		// GONE rather than INVISIBLE, so the hidden button takes no layout space.
		if (!User.isLogin()) {
			btn_quitout.setVisibility(View.GONE);
		} else {
			btn_quitout.setVisibility(View.VISIBLE);
		}
	}

	@Override protected View getHeaderView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Must follow super.onCreateView, because the views are looked up inside the returned root
		// view.
		ButterKnife.bind(this,rootView);
		return rootView;
	}

}

/*
 * Displays a list of StatisticsInfo that the caller passes in through launch as a serializable
 * intent extra, handing it straight to StatisticsView.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.wxd.entity.StatisticsInfo;
import com.jd.jalvadex.wxd.view.StatisticsView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description:统计数据<br>
 * 
 */

public class StatisticsViewActivity extends BaseActivity {
	@ViewInject(id = R.id.sv_statistics)
	StatisticsView sv_statistics;// 统计数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_statistics_view_layout);
		@SuppressWarnings("unchecked")
		ArrayList<StatisticsInfo> statisticsInfoList = (ArrayList<StatisticsInfo>) getIntent().getSerializableExtra("statisticsInfoList");
		// The list is read back under the same "statisticsInfoList" key that launch writes, and it
		// is passed on with the argument 1.
		sv_statistics.disposeData(statisticsInfoList, 1);//准备数据
	}

	public static void launch(Context context, ArrayList<StatisticsInfo> statisticsInfoList) {
		Intent intent = new Intent(context, StatisticsViewActivity.class);
		// ArrayList selects the Serializable overload of putExtra, so every StatisticsInfo in the
		// list must be serializable.
		intent.putExtra("statisticsInfoList", statisticsInfoList);
		context.startActivity(intent);
	}
}

/*
 * Draws a horizontally scrollable line chart of one metric from a list of StatisticsInfo, with one
 * point per entry spaced unitWidth apart over a banded background, vertical separators and date
 * labels. disposeData must run before drawing: it picks the metric by type, finds the maximum plus
 * headroom and sets the content width, while onMeasure turns the measured height into pixels per
 * value unit. A swipe starts a Scroller animation that computeScroll keeps inside the content
 * width, and a tap turns its position into an entry slot in index.
 */
package com.jd.jalvadex.wxd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.drarito.framework.base.date.DateFormatUtil;
import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.wxd.entity.StatisticsInfo;

import java.util.Calendar;
import java.util.List;

/**
 * @Description:数据统计执行类
 */
public class StatisticsView extends View {
	private Paint paint;
	/**
	 * Pixel strip kept at the bottom for date labels; the plot area ends at viewHeight -
	 * boundBottom.
	 */
	private int boundBottom = 30;
	/**
	 * viewWidth comes from disposeData and the entry count; viewHeight starts at 300 and is
	 * replaced by the measured height in onMeasure.
	 */
	private int viewWidth, viewHeight = 300;
	/**
	 * Largest value of the chosen metric plus 3 of headroom; -1 until disposeData runs with data.
	 */
	private int maxValue = -1;
	private int unitWidth;
	private float unitHeight;
	private int boundHeight;
	private Scroller mScroller;
	/**
	 * Entry slot picked by the last tap; -1 before any tap.
	 */
	private int index = -1;
	/**
	 * Metric to plot: 0 uv, 1 visit_comm_num, 2 pv, 3 pay_count, 4 pay_cash; any other value
	 * leaves every value at -1.
	 */
	private int type;
	private List<StatisticsInfo> statisticsInfoList = null;
	private int mScreenWidth;
	/**
	 * Smallest horizontal drag in pixels that counts as a swipe; getScreenWidth rescales it to 60
	 * × density / 3, so density 2 gives 40 px.
	 */
	float SNAPX = 60;
	private ViewGroup.MarginLayoutParams lp;
	/**
	 * Turns screen width in pixels into scroll duration in ms: a 1080 px screen gives 2160 ms.
	 */
	private float snapDuration = 2;

	public StatisticsView(Context context) {
		super(context);
		init(context);
	}

	public StatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StatisticsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		unitWidth = 60;

		mScroller = new Scroller(context);
		paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setDither(true); // 防抖动
		paint.setFilterBitmap(true);
	}

	/***** 处理数据 ******/
	public void disposeData(List<StatisticsInfo> statisticsInfoList, int type) {
		// type is stored even for empty data, but the earlier list, maxValue and viewWidth are
		// then kept.
		this.type = type;
		if (StringUtil.isEmpty(statisticsInfoList))
			return;// 数据为空直接返回
		// Reset so a larger maximum from earlier data does not carry over.
		maxValue = -1;
		calculateMaxValue(statisticsInfoList, type);// 计算最大值
		maxValue += 3;// 顶部加一定空间
		int size = statisticsInfoList.size();
		this.statisticsInfoList = statisticsInfoList;
		// One slot more than the entries: 7 entries give 60 + 420 = 480 px, so the last point at x
		// 420 is not at the edge. unitHeight changes only in onMeasure, so the new maxValue takes
		// effect on the next measure pass.
		viewWidth = unitWidth + unitWidth * size; // 计算出宽度
	}

	/*****
	 * 找出最大值
	 * 
	 ******/
	private void calculateMaxValue(List<StatisticsInfo> statisticsInfoList,
			int type) {
		for (StatisticsInfo statisticsInfo : statisticsInfoList) {
			float value = -1;
			switch (type) {
			case 0:
				value = (float) statisticsInfo.uv;
				break;
			case 1:
				value = (float) statisticsInfo.visit_comm_num;
				break;
			case 2:
				value = (float) statisticsInfo.pv;
				break;
			case 3:
				value = (float) statisticsInfo.pay_count;
				break;
			case 4:
				value = (float) statisticsInfo.pay_cash;
				break;
			}
			// The value is truncated when stored, so pay_cash 12.7 gives 12; since maxValue starts
			// at -1, a list of all zeros still lifts it to 0, then 3 with headroom.
			if (maxValue < value)
				maxValue = (int) value;
		}
	}

	/*****
	 * 计算高度和刻度尺
	 * 
	 ******/
	private void calculateHeightUnit() {
		// maxValue must not be 0 here. For example height 300 and max 540 give 270 / 540 = 0.5 px
		// per unit, and boundHeight = 300 - 270 - 30 = 0 px spare at the top.
		unitHeight = (viewHeight - boundBottom) / (float) maxValue;
		boundHeight = (int) (viewHeight - maxValue * unitHeight - boundBottom);
	}

	/**
	 * Returns true for every event, so ACTION_DOWN is consumed and the following MOVE and UP
	 * events reach this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:

			// Called first so mScreenWidth and SNAPX are set before they are used below.
			int moveScreenWidth = getScreenWidth();

			int dx = (int) (event.getX() - startX);
			if (Math.abs(dx) >= SNAPX) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				// Scrolls twice the drag distance against the finger: a 100 px drag left (dx -100)
				// moves scrollX by +200, bringing later entries into view. The duration depends on
				// screen width, not distance.
				mScroller.startScroll(this.getScrollX(), 0, -dx * 2, 0,
						(int) (Math.abs(-moveScreenWidth) * snapDuration));
				postInvalidate();
			} else if (Math.abs(dx) < 5) {
				// A move under 5 px counts as a tap; drags from 5 px up to SNAPX do nothing. The
				// Scroller's final x, clamped between 0 and content width minus screen width and
				// margins, is taken as the scroll offset.
				int scrollX = mScroller.getFinalX();
				if (scrollX < 0) {
					scrollX = 0;
				} else if (scrollX > (viewWidth - mScreenWidth + lp.leftMargin + lp.rightMargin)) {
					scrollX = viewWidth - mScreenWidth + lp.leftMargin
							+ lp.rightMargin;
				}
				// Maps the tap to a slot: scrollX 120 with a touch at x 130 gives 250 / 60 = slot
				// 4.
				index = (int) ((scrollX + startX) / unitWidth);
				postInvalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	// 得到屏幕宽度
	private int getScreenWidth() {
		if (mScreenWidth > 0) {
			return mScreenWidth;
		} else {

			// Casts the context to Activity, so the view must be created with an Activity context.
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			mScreenWidth = metric.widthPixels;
			SNAPX = 60 * (metric.density/3);
			return mScreenWidth;
		}
	}

	@Override
	public void computeScroll() {
		// Cached on first use, because layout params exist only once the view is in a layout; they
		// must be MarginLayoutParams.
		if (lp == null) {
			lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		}
		if (mScroller.computeScrollOffset()) {
			// A step outside the range from 0 to content width minus screen width and margins is
			// skipped rather than clamped, so the view stays at its last in-range position while
			// the animation runs out.
			if (mScroller.getCurrX() <= (viewWidth - mScreenWidth
					+ lp.leftMargin + lp.rightMargin)
					&& mScroller.getCurrX() >= 0) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}
			// Keeps requesting frames until computeScrollOffset reports the animation finished.
			postInvalidate();
		}
	}

	/*****
	 * onMeasure()在onDraw前执行，所以onDraw里面的方法依赖于onMeasure()
	 * 得到宽和高要在onMeasure()里执行，不能在onDraw
	 ******/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);// 得到高度
		// Scales the new height with the maxValue from the latest disposeData call.
		calculateHeightUnit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Drawing order sets the layering: background first, then separators, labels and points on
		// top.
		drawBg(canvas);// 画背景
		drawLine(canvas);// 画竖线
		drawXcoordinate(canvas);// 画 x轴坐标
		drawPoint(canvas);// 画点
		drawValue(canvas);// 画数值
	}

	/***** 画 x轴坐标 ******/
	private void drawXcoordinate(Canvas canvas) {
		paint.setColor(Color.GREEN);
		paint.setTextSize(18);
		// Labels start at today and step back one day per entry, so entry 0 shows the current date
		// and entry i the date i days earlier.
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < statisticsInfoList.size(); i++) {
			String dateTime = DateFormatUtil.MM_dd().format(
					calendar.getTime());
			calendar.add(Calendar.DATE, -1);
			float textWidth = paint.measureText(dateTime);
			// Centres each label on its point's x at (i + 1) × unitWidth, with the baseline at the
			// bottom edge inside the boundBottom strip.
			canvas.drawText(dateTime, unitWidth * (i + 1) - textWidth / 2,
					viewHeight, paint);
		}
	}

	private void drawValue(Canvas canvas) {
	}

	/*****
	 * 
	 * 画背景层次感
	 * 
	 ******/
	private void drawBg(Canvas canvas) {
		// 绘制格子背景，最大值大于12时分三层，否则分两层
		if (maxValue- 12 > 0) {
			// Value v is plotted at y = boundHeight + unitHeight × (maxValue - v), so the band
			// edges sit at value levels 12 and 4: maxValue 20 at 1 px per unit puts them at y 8
			// and y 16.
			paint.setColor(Color.argb(255, 223, 193, 183));
			canvas.drawRect(0, 0, viewWidth, boundHeight + unitHeight
					* (maxValue - 12), paint);
			paint.setColor(Color.argb(255, 222, 222, 210));
			canvas.drawRect(0, boundHeight + unitHeight * (maxValue - 12),
					viewWidth, boundHeight + unitHeight * (maxValue - 4), paint);
			paint.setColor(Color.argb(255, 223, 193, 183));
			canvas.drawRect(0, boundHeight + unitHeight * (maxValue - 4),
					viewWidth, viewHeight - boundBottom, paint);
		} else {
			// With maxValue 12 or below, only the level-4 edge is drawn.
			paint.setColor(Color.argb(255, 222, 222, 210));
			canvas.drawRect(0, 0, viewWidth, boundHeight + unitHeight
					* (maxValue - 4), paint);
			paint.setColor(Color.argb(255, 223, 193, 183));
			canvas.drawRect(0, boundHeight + unitHeight * (maxValue - 4),
					viewWidth, viewHeight - boundBottom, paint);
		}
		// Fills the bottom label strip white.
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, viewHeight - boundBottom, viewWidth, viewHeight,
				paint);
	}

	/*****
	 * 
	 * 画竖线，分割日期个数
	 * 
	 ******/
	private void drawLine(Canvas canvas) {
		// Draws size + 1 separators at x = 0 and after each slot, so the points at (i + 1) ×
		// unitWidth each sit on a line.
		paint.setColor(Color.argb(255, 173, 173, 163));
		// 画出日期分割线，每个日期分隔开；
		for (int i = 0; i <= statisticsInfoList.size(); i++) {
			canvas.drawLine(unitWidth * i, 0, unitWidth * i, viewHeight
					- boundBottom, paint);
		}
	}

	/**
	 * X of the last ACTION_DOWN in view coordinates, read again on ACTION_UP.
	 */
	float startX;

	/*****
	 * 
	 * 画转折点
	 * 
	 ******/
	private void drawPoint(Canvas canvas) {
		// 画主点
		paint.setColor(Color.BLUE);
		Path mPath = new Path();
		float circle = 5;
		for (int i = 0; i < statisticsInfoList.size(); i++) {
			double num = -1;
			switch (type) {
			case 0:
				// num is the point's height above the plot bottom in pixels, the value times
				// unitHeight.
				num = (double) (float) statisticsInfoList.get(i).uv * unitHeight;
				break;
			case 1:
				num = (double) (float) statisticsInfoList.get(i).visit_comm_num
						* unitHeight;
				break;
			case 2:
				num = (double) (float) statisticsInfoList.get(i).pv * unitHeight;
				break;
			case 3:
				num = (double) (float) statisticsInfoList.get(i).pay_count * unitHeight;
				break;
			case 4:
				num = (double) (float) statisticsInfoList.get(i).pay_cash * unitHeight;
				break;
			}
			// The first point only starts the path; each later point strokes a segment from the
			// previous one, then restarts the path at itself so no segment is stroked twice.
			if (i == 0) {
				mPath.moveTo((i + 1) * unitWidth, (float) (viewHeight
						- boundBottom - num));
			} else {
				paint.setStyle(Paint.Style.STROKE);
				mPath.lineTo((i + 1) * unitWidth, (float) (viewHeight
						- boundBottom - num));
				canvas.drawPath(mPath, paint);
				mPath.reset();
				mPath.moveTo((i + 1) * unitWidth, (float) (viewHeight
						- boundBottom - num));
			}
			// FILL is set again before each dot because the segment used STROKE; value 10 with
			// unitHeight 2 and plot bottom 270 puts the dot at y 250.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle((i + 1) * unitWidth, (float) (viewHeight
					- boundBottom - num), circle, paint);
		}
	}

}

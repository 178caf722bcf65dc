/*
 * Fills the first page of an item detail screen: an image carousel with dots, title, prices, view
 * count, a countdown, bid results and rule texts, all taken from entities handed in by the hosting
 * ItemDetailActivity. onCreateView binds the views and wires listeners, and the activity then
 * calls initItemInfo, and later setBiddingResults, setJDPriceAndVPCount and setInterest as data
 * arrives. setCountDown compares the activity's server time with the item's start and end times to
 * choose a phase, then starts a one-second Timer whose task posts messages to a main-thread
 * Handler that decrements countDown and redraws the text. When countDown reaches zero the handler
 * re-runs setCountDown to move to the next phase, and onDestroyView cancels the timer before
 * unbinding the views.
 */
package com.jd.jalvadex.module.itemdetail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.BiddingResultsEntity;
import com.jd.jalvadex.entities.ItemEntity;
import com.jd.jalvadex.module.itemdetail.BidAllResultActivity;
import com.jd.jalvadex.module.itemdetail.BigImgActivity;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.itemdetail.adapters.MyViewPagerAdapter;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.CustScrollView;
import com.thirdpart.mac.pulltorefresh.PullToRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  拍卖详情第一页
 * 
 */
public class DragFragment1 extends Fragment {
	// 商品图片轮播
	@Bind(R.id.vp_detail_imgs)
	ViewPager vpDetailImgs;
	@Bind(R.id.ll_detail_imgs_dots)
	LinearLayout llDetailImgsDots;
	@Bind(R.id.rl_detail_imgs)
	RelativeLayout rlDetailImgs;

	// 关注（心形）按钮
	@Bind(R.id.iv_detail_love)
	ImageView ivDetailLove;
	// 商品标题
	@Bind(R.id.tv_detail_title)
	TextView tvDetailTitle;
	// 第一块表格
	@Bind(R.id.tv_price_label)
	TextView tvPriceLabel;
	@Bind(R.id.tv_cur_price)
	TextView tvPrice;
	@Bind(R.id.tv_jdprice_lable)
	TextView tvJdpriceLable;
	@Bind(R.id.tv_jdprice)
	TextView tvJdprice;
	@Bind(R.id.tv_pageview)
	TextView tvPageview;
	@Bind(R.id.tv_pageview_label)
	TextView tvPageviewLabel;
	@Bind(R.id.v_divider1)
	View vDivider1;
	@Bind(R.id.tv_time_label)
	TextView tvTimeLabel;
	@Bind(R.id.ll_times)
	LinearLayout llTimes;
	@Bind(R.id.v_divider2)
	View vDivider2;
	@Bind(R.id.tv_items_label)
	TextView tvItemsLabel;
	@Bind(R.id.tv_delivery_label)
	TextView tvDeliveryLabel;
	@Bind(R.id.rl_cargo_item_list)
	RelativeLayout rlCargoItemList;
	// 出价结果
	@Bind(R.id.div_detail_1)
	View divDetail1;//第一个分隔线
	@Bind(R.id.ll_detail_bidresults)
	LinearLayout llDetailBidresults;
	@Bind(R.id.tv_see_all_bids)
	TextView tvSeeAllBids;
	@Bind(R.id.tv_label_zwcj)
	TextView tvLabelZwcj;
	@Bind(R.id.ll_bidresult_items)
	LinearLayout llBidresultItems;
	// 资质、文字提醒
	@Bind(R.id.div_detail_2)
	View divDetail2;
	@Bind(R.id.tv_qualification_label)
	TextView tvQualificationLabel;
	@Bind(R.id.tv_qualification_info)
	TextView tvQualificationInfo;
	@Bind(R.id.tv_reminder_label)
	TextView tvReminderLabel;
	@Bind(R.id.tv_reminder_info)
	TextView tvReminderInfo;
	//第三个切图
	@Bind(R.id.div_detail_3)
	View divDetail3;
	@Bind(R.id.tv_novice_read_text)
	TextView tvNoviceReadText;
	// 上拉查看图文详情
	@Bind(R.id.tv_detail_pullup)
	TextView tvDetailPullup;
	@Bind(R.id.rl_detail_pullup)
	RelativeLayout rlDetailPullup;

	@Bind(R.id.tv_use_state)
	TextView tvUseState;
	@Bind(R.id.rl_prices)
	RelativeLayout rlPrices;
	@Bind(R.id.tv_count_down)
	TextView tvCountDown;
	@Bind(R.id.tv_accelist)
	TextView tvAcceList;
	@Bind(R.id.rl_item_info_rules)
	RelativeLayout rlRules;
	@Bind(R.id.iv_bid_end)
	ImageView ivBidEnd;
	@Bind(R.id.ptrl_detail_layout)
	PullToRefreshLayout ptrl;
	@Bind(R.id.csv_detail_scroll)
	CustScrollView csvDetail;

	private Context context;
	private ItemEntity item;
	/**
	 * Seconds left in the current phase. setCountDown sets it and TimeHandler decrements it once
	 * per tick; it stays -1 until a phase with a countdown is chosen.
	 */
	private long countDown = -1;
	private List<SimpleDraweeView> sdvList;
	private List<ImageView> dotList;
	private FragClickListener fClickListener;
	private boolean startUpdate = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Replaced with a fresh instance each time the timer restarts, because a TimerTask that has
	 * been cancelled cannot be scheduled again.
	 */
	private FragTimerTask task = new FragTimerTask();
	private String timeerStr;
	private List<View> bidViewList;
	/**
	 * Set only in the ended branch of setCountDown and never cleared in this class. showBidList
	 * reads it to label the first bidder.
	 */
	private boolean isEnd = false;
	/**
	 * Full-size image URLs, passed to BigImgActivity when a thumbnail is tapped.
	 */
	private String[] picStrs;
	private ItemDetailActivity activity;
	/**
	 * Status label of the first bid row, kept so that setCountDown can relabel it when the auction
	 * ends while the list is showing.
	 */
	private TextView tv1stBid;
	private RefreshListener rfListener;

	/**
	 * bbf is the bid panel fragment that also receives the countdown text on each tick, but only
	 * while updateBidpanelTime is true. Both values are set through setUpdateFragmentFlag.
	 */
	private BidBlockFragment bbf;
	private TimeHandler timeHandlerFrag;
	private boolean updateBidpanelTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_drag1,
				container, false);
		// Binding must come first, because initFrag and addListener both use bound views such as
		// ptrl, vpDetailImgs, rlRules and csvDetail.
		ButterKnife.bind(this, rootView);
		initFrag();
		addListener();
		return rootView;
	}

	private void initFrag() {
		context = getActivity();
		// activity stays null for any other host. Most later methods call it without a check, so
		// the fragment expects an ItemDetailActivity host.
		if (getActivity() instanceof ItemDetailActivity) {
			activity = (ItemDetailActivity) getActivity();
		}
		fClickListener = new FragClickListener();
		sdvList = new ArrayList<SimpleDraweeView>();
		dotList = new ArrayList<ImageView>();
		rfListener = new RefreshListener();
		ptrl.setOnRefreshListener(rfListener);
		// The handler is created on the main thread, so its no-argument constructor ties it to the
		// main looper. Tick messages sent from the Timer thread are therefore handled where views
		// may be touched.
		timeHandlerFrag = new TimeHandler(DragFragment1.this);
	}

	/**
	 * 添加图片轮播和滚动监听，控制下拉刷新是否可用
	 */
	private void addListener() {
		vpDetailImgs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setDotLight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// States 1, 2 and 0 are ViewPager's dragging, settling and idle states. While a
				// swipe is being dragged, the activity's refresh container is disabled. It is
				// enabled again on settling or idle, but only if the scroll view is at the top.
				if (state == 1) {
					activity.getSRLContainer().setEnabled(false);
				} else if (state == 2 && csvDetail.getScrollY() == 0) {
					activity.getSRLContainer().setEnabled(true);
				} else if (state == 0 && csvDetail.getScrollY() == 0) {
					activity.getSRLContainer().setEnabled(true);
				}
			}
		});
		rlRules.setOnClickListener(fClickListener);

		csvDetail.setScroListener(new CustScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(CustScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// The activity's refresh container stays enabled only while the detail scroll view
				// sits at offset 0, so a pull in the middle of the content scrolls instead of
				// refreshing.
				if (scrollView.getScrollY() != 0) {
					activity.getSRLContainer().setEnabled(false);
				} else {
					activity.getSRLContainer().setEnabled(true);
				}

			}
		});
	}

	/**
	 * 设置界面
	 * 
	 * @param item
	 */
	public void initItemInfo(ItemEntity item){
		// item must be stored first, because setInfo and the click handlers read this.item rather
		// than the argument.
		this.item = item;
		setPics(item.getDetail().getPics());
		setInfo(item.getDetail());
	}

	/**
	 * 设置图片
	 * 
	 * @param picList
	 */
	private void setPics(List<String> picList) {
		// Any exception, including a null picList or a failed raw resource read, is caught and
		// printed, and the carousel may then be left partly built.
		try {
			rlDetailImgs.setVisibility(View.VISIBLE);
			// The lists are cleared so that a second call rebuilds the carousel instead of
			// appending to it.
			if (sdvList != null)
				sdvList.clear();
			if (dotList != null)
				dotList.clear();
			int picNum = picList.size();
			if (picNum <= 0) {
				new ImageView(context);
			} else {
				// Full-size URLs use IMG_HOST_BIG, while thumbnails below use IMG_HOST_SMALL.
				// Index i in picStrs matches page i, so a tapped thumbnail opens the same picture
				// large.
				picStrs = new String[picNum];
				for (int i = 0; i < picNum; i++) {
					picStrs[i] = APIConfig.IMG_HOST_BIG + picList.get(i);

				}
				// The default drawable is decoded once from a raw resource and shared as the
				// failure image by every page. The stream is closed in finally even if decoding
				// throws.
				InputStream drIs = getResources()
						.openRawResource(R.raw.draw_detail_default);
				Drawable dr;
				try {
					dr = BitmapDrawable.createFromStream(drIs, "fairImg");
				} finally {
					drIs.close();
				}

				for (int i = 0; i < picNum; i++) {
					Uri uri = Uri.parse(APIConfig.IMG_HOST_SMALL
							+ picList.get(i));

					SimpleDraweeView sdvImg = new SimpleDraweeView(context);
					sdvImg.getHierarchy().setActualImageScaleType(
							ScalingUtils.ScaleType.FIT_CENTER);
					sdvImg.setTag(i);
					// Copied to a final local because the anonymous listener needs the loop index
					// as it was when the listener was created.
					final int index = i;
					sdvImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							activity.setNeedReload(false);
							BigImgActivity.launch(getActivity(), picStrs,
									index, rlDetailImgs.getHeight());
							// 点击统计
							if (item.getDetail().getAuctionType() == 5) {
								StatisticsUtils.sendClickData("JDdbd_201601196|83");
							} else {
								StatisticsUtils.sendClickData("JDdbd_201601196|88");
							}
						}
					});

					sdvImg.getHierarchy().setFailureImage(dr,
							ScalingUtils.ScaleType.FIT_CENTER);
					sdvImg.setImageURI(uri);
					sdvList.add(sdvImg);
					ImageView ivDot = new ImageView(context);

					// Dot 0 starts highlighted because the pager opens on page 0.
					if (i == 0) {
						ivDot.setImageResource(R.mipmap.icon_dot_2);
					} else {
						ivDot.setImageResource(R.mipmap.icon_dot_1);
					}
					ivDot.setTag(i);
					dotList.add(ivDot);
				}
				addImg2ViewPager();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes the bitmap as PNG into memory. PNG is lossless, so the quality value 100 has no
		// effect.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 将view放到viewpager容器里
	 */
	private void addImg2ViewPager() {

		// Adapter pages come from sdvList, and the dots are re-added in the same order, so dot i
		// tracks page i.
		PagerAdapter pagerAdapter = new MyViewPagerAdapter(context, sdvList);
		vpDetailImgs.setAdapter(pagerAdapter);
		llDetailImgsDots.removeAllViews();
		for (int i = 0; i < dotList.size(); i++) {
			// Size and margins are raw pixels, not dp: each dot is 20x20, with margins of 10 on
			// three sides and 30 below.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					20, 20);
			lParams.setMargins(10, 10, 10, 30);
			dotList.get(i).setLayoutParams(lParams);
			llDetailImgsDots.addView(dotList.get(i));
		}
	}

	/**
	 * 给小圆点设置正确的color
	 * 
	 * @param position
	 */

	private void setDotLight(int position) {
		// Called from onPageScrolled, so it runs many times per swipe. Every dot is reset to
		// icon_dot_1 and then the one at position is set to icon_dot_2; a position past the end of
		// the list throws and is caught.
		try {
			if (sdvList == null || dotList == null || dotList.size() == 0
					|| sdvList.size() == 0)
				return;
			for (int j = 0; j < dotList.size(); j++) {
				dotList.get(j).setImageResource(R.mipmap.icon_dot_1);
			}
			dotList.get(position).setImageResource(R.mipmap.icon_dot_2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置标题、关注状态、倒计时及说明文字
	 * 
	 * @param de
	 */
	private void setInfo(ItemEntity.DetailEntity de) {
		setUseStatus(de.getUseStatus());
		String titleStr = "<html>　　　　" + de.getTitle() + "</html>";
		tvDetailTitle.setText(Html.fromHtml(titleStr));

		// 关注状态
		setInterest(item.getIsInterest());
		ivDetailLove.setOnClickListener(fClickListener);

		// For fixed-price items (type -1) the bid-result block is hidden up front, and
		// setBiddingResults hides it again for that type.
		if (item.getDetail().getAuctionType() == -1) {// 一口价
			divDetail1.setVisibility(View.GONE);
			llDetailBidresults.setVisibility(View.GONE);
		}

		// This needs the activity's server time and may request a reload.
		setCountDown(de);

		String pm = de.getProductMemo();
		// An empty or null memo shows "无" instead of leaving the field blank.
		if (TextUtils.isEmpty(pm)) {
			pm = "无";
		}
		tvAcceList.setText(pm);
		int itemType = de.getAuctionType();
		// Only types 5 and -1 set these three texts. Any other type keeps the layout's own text.
		if (itemType == 5) {
			tvQualificationInfo.setText(getString(R.string.dtl_textblock_cyze_desc));
			tvReminderInfo.setText(getString(R.string.dtl_textblock_wxts_desc));
			tvNoviceReadText.setText(getString(R.string.dtl_novice_read_hj));
		} else if (itemType == -1) {
			tvQualificationInfo.setText(getString(R.string.dtl_textblock_cyze_ykj));
			tvReminderInfo.setText(getString(R.string.dtl_textblock_wxts_ykj));
			tvNoviceReadText.setText(getString(R.string.dtl_novice_read_ykj));
		}
	}

	/**
	 * 物品新旧程度
	 * 
	 * @param usStr
	 */
	private void setUseStatus(String usStr) {
		// Maps codes "1" to "4" to recency strings. equals is called on the literal, so a null
		// code, like any other value, leaves the text unchanged.
		if ("1".equals(usStr)) {
			tvUseState.setText(R.string.dtl_recency_wsy);
		} else if ("2".equals(usStr)) {
			tvUseState.setText(R.string.dtl_recency_syg);
		} else if ("3".equals(usStr)) {
			tvUseState.setText(R.string.dtl_recency_wxg);
		} else if ("4".equals(usStr)) {
			tvUseState.setText(R.string.dtl_recency_qx);
		}
	}

	/**
	 * 设置关注状态图标
	 * 
	 * @param interest
	 */
	public void setInterest(int interest) {
		// Only 1 and 0 change the icon: 1 shows icon_love_nomal and 0 shows icon_love_press. Other
		// values keep the current icon.
		if (1 == interest) {
			ivDetailLove.setImageResource(R.mipmap.icon_love_nomal);
		} else if (interest == 0) {
			ivDetailLove.setImageResource(R.mipmap.icon_love_press);
		}
	}

	/**
	 * 1.对比结束时间与服务器现在时间，相应开启倒计时线程。 2.改变结束图片和竞拍方式字眼
	 */
	private void setCountDown(ItemEntity.DetailEntity de) {
		try {
			// Any running timer is cancelled first, so calling this again, as TimeHandler does at
			// zero, never leaves two timers ticking.
			if (timer != null) {
				if (task != null) {
					task.cancel();
				}
				timer.cancel();

			}
			boolean needTimer = true;
			boolean reload = false;
			long serTime = activity.getSerTime();
			int auType = item.getDetail().getAuctionType();
			if (auType == 5) {
				if (serTime < de.getStartTime()) {// 即将开拍
					// Example: a start time 90,500 ms after server time gives a countDown of 90
					// seconds, because integer division drops the remainder.
					countDown = (de.getStartTime() - serTime) / 1000;
					tvTimeLabel.setText(R.string.dtl_time_jlkp);
				} else if (serTime > de.getStartTime()
						&& serTime < de.getEndTime()) {// 距结束
					countDown = (de.getEndTime() - serTime) / 1000;
					tvTimeLabel.setText(R.string.dtl_time_sysj);
				} else if (serTime >= de.getEndTime()) {// 结束
					// In the ended phase there is no timer. The end time is shown as text, the
					// first bid row and the price label switch to the result wording, and a reload
					// is requested below.
					isEnd = true;
					activity.setKuangShuaJieKou(false);
					tvTimeLabel.setText(R.string.dtl_time_jssj);
					tvCountDown.setText(de.getEndTimeStr());
					ivBidEnd.setVisibility(View.VISIBLE);

					if (tv1stBid != null) {
						tv1stBid.setText("获拍");
					}
					tvPriceLabel.setText(R.string.dtl_prices_cjj);
					needTimer = false;
					reload = true;

				}
			} else if (auType == -1) {// 一口价
				if (serTime < de.getStartTime()) {// 即将开拍
					countDown = (de.getStartTime() - serTime) / 1000;
					tvTimeLabel.setText(R.string.dtl_time_jlks);
				} else {// 销售中
					// A fixed-price item that is already on sale has no countdown, so the time row
					// and its divider are hidden.
					needTimer = false;
					if (llTimes != null) {
						llTimes.setVisibility(View.GONE);
						vDivider2.setVisibility(View.GONE);
					}
				}
			}
			activity.setBottomStatus();
			// 开启倒计时
			if (needTimer) {
				// A delay of 0 fires the first tick at once and the handler decrements countDown
				// immediately, so a countDown of 90 first shows 89.
				task = new FragTimerTask();
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
			// reload is true only for an ended type-5 item. The activity is then asked to load
			// with code 1102 and is marked as having the final bid result.
			if (reload) {
				activity.loadData(1102, false);
				activity.setFinishBidResult(true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置出价结果
	 * 
	 * @param brEntity
	 */
	public void setBiddingResults(final BiddingResultsEntity brEntity) {
		// Bids are shown only for type 5 with a non-null entity. A null entity leaves the block as
		// it was.
		if (item.getDetail().getAuctionType() == 5) {// 竞拍
			if (brEntity != null) {
				divDetail1.setVisibility(View.VISIBLE);
				llDetailBidresults.setVisibility(View.VISIBLE);
				long serTime = ((ItemDetailActivity) getActivity())
						.getSerTime();
				// Before the start time only the no-bids label is shown. Otherwise the current
				// price from the bid entity overwrites what setJDPriceAndVPCount wrote.
				if (serTime < item.getDetail().getStartTime()) {// 竞拍尚未开始
					tvSeeAllBids.setVisibility(View.GONE);
					tvLabelZwcj.setVisibility(View.VISIBLE);
				} else {
					tvPrice.setText("￥ " + brEntity.getCurrentPrice());
					tvSeeAllBids.setVisibility(View.VISIBLE);
					String seeAll = "<html >查看全部<font color=\"#ee4141\">"
							+ brEntity.getBidCount() + "</font>次出价</html>";
					tvSeeAllBids.setText(Html.fromHtml(seeAll));
					tvSeeAllBids.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The last argument tells the list screen whether the auction has
							// ended, computed from the server time at the moment of the tap.
							BidAllResultActivity.launch(
									activity, item.getDetail().getPaimaiId()
											+ "", item.getDetail().getSku()
											+ "", brEntity.getBidCount(),
									activity.getSerTime() > item.getDetail()
											.getEndTime());

							StatisticsUtils
									.sendClickData("JDdbd_201601196|77");

						}
					});

					List<BiddingResultsEntity.BidListEntity> bidList = brEntity.getBidList();
					if (bidList != null && bidList.size() > 0) {// 有出价人
						tvLabelZwcj.setVisibility(View.GONE);
						showBidList(bidList);
					}
				}
			}
		} else if (item.getDetail().getAuctionType() == -1) {// 一口价

			divDetail1.setVisibility(View.GONE);
			llDetailBidresults.setVisibility(View.GONE);
			// orderStatus 1 shows the end image for a fixed-price item. Other values leave
			// ivBidEnd unchanged.
			if (brEntity != null && brEntity.getOrderStatus() == 1) {// 一口价已售出，显示结束标识
				ivBidEnd.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示出价列表
	 * 
	 * @param bidList
	 */
	private void showBidList(List<BiddingResultsEntity.BidListEntity> bidList) {
		try {
			// Old rows are removed before one row is inflated per bid in list order, so repeated
			// calls replace the rows rather than append to them.
			if (bidViewList == null) {
				bidViewList = new ArrayList<View>();
			} else {
				bidViewList.clear();
			}
			llBidresultItems.removeAllViews();
			for (int i = 0; i < bidList.size(); i++) {
				BiddingResultsEntity.BidListEntity be = bidList.get(i);
				View viewItem = View.inflate(context,
						R.layout.layout_bidlist_item, null);
				String icon = be.getIcon();
				// An empty or null icon falls back to a fixed placeholder image URL.
				if (!TextUtils.isEmpty(icon)) {
					Uri uri = Uri.parse(bidList.get(i).getIcon());
					((SimpleDraweeView) viewItem
							.findViewById(R.id.sdv_biditem_headimg))
							.setImageURI(uri);
				} else {
					((SimpleDraweeView) viewItem
							.findViewById(R.id.sdv_biditem_headimg))
							.setImageURI(Uri
									.parse("http://img.example/img/20160127/pcd_2016012753238148167772728074444.jpg"));
				}
				((TextView) viewItem.findViewById(R.id.tv_biditem_name))
						.setText(be.getUsername());
				((TextView) viewItem.findViewById(R.id.tv_biditem_price))
						.setText("￥ " + be.getPriceStr());
				TextView tvStat = (TextView) viewItem
						.findViewById(R.id.tv_biditem_statu);

				// Only the first row is highlighted. It reads "领先" while server time is not past
				// the end and isEnd is false, and "获拍" otherwise; every later row reads "出局".
				if (i == 0) {
					String strStu;
					if (activity.getSerTime() <= item.getDetail().getEndTime()
							&& !isEnd) {
						strStu = "领先";
					} else {
						strStu = "获拍";
					}
					tvStat.setText(strStu);
					tvStat.setBackgroundResource(R.drawable.bg_tv_red_border);
					tv1stBid = tvStat;
				} else {
					tvStat.setText("出局");
					tvStat.setBackgroundResource(R.drawable.bg_tv_grey_border);
				}

				((TextView) viewItem.findViewById(R.id.tv_biditem_lasttime))
						.setText(be.getBidTimeStr2());
				bidViewList.add(viewItem);
				llBidresultItems.addView(viewItem);
			}
			llBidresultItems.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置京东价和浏览次数
	 *
	 * @param jdPrice
	 * @param vpCount
	 */
	public void setJDPriceAndVPCount(String jdPrice, int vpCount) {
		ItemEntity.DetailEntity de = item.getDetail();
		// A jdPrice of "0" falls back to the price stored in the item detail.
		if (!"0".equals(jdPrice)) {
			tvJdprice.setText(jdPrice);
		} else {
			tvJdprice.setText(item.getDetail().getJdPrice());
		}
		// setFlags replaces all paint flags with strike-through plus anti-alias rather than adding
		// to them.
		tvJdprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// 竞拍尚未开始显示起拍价，进行中显示当前价，结束后显示成交价
		long serTime = ((ItemDetailActivity) getActivity()).getSerTime();
		int type = de.getAuctionType();
		if (type == 5) { // 拍卖
			// If server time exactly equals the start or end time, none of the three branches
			// matches and both texts stay unchanged. After the end only the label changes, and the
			// price keeps whatever was last written.
			if (serTime < de.getStartTime()) { // 起拍价
				tvPriceLabel.setText(R.string.dtl_prices_qpj);
				tvPrice.setText("￥ " + de.getStartPrice());
			} else if (serTime > de.getStartTime()
					&& serTime < de.getEndTime()) {
				tvPriceLabel.setText(R.string.dtl_prices_dqj);
				tvPrice.setText("￥ " + de.getOnePrice());
			} else if (serTime > de.getEndTime()) {
				tvPriceLabel.setText(R.string.dtl_prices_cjj);
			}
		} else {
			tvPriceLabel.setText(R.string.dtl_prices_ykj);
			tvPrice.setText("￥" + de.getStartPrice());
		}
		// The count is capped: 999 shows "999" and 1000 shows "999+".
		if (vpCount < 1000) {
			tvPageview.setText(vpCount + "");
		} else {
			tvPageview.setText("999+");
		}
		rlPrices.setVisibility(View.VISIBLE);
		
		
	}

	/**
	 * Shared by the heart icon and the rules block, and dispatches on the view id.
	 */
	class FragClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int flg = 1;
			int id = v.getId();
			switch (id) {
			case R.id.iv_detail_love:
				// If the user is not logged in, this opens the login screen with request code 1
				// and leaves the icon unchanged.
				if (ClientUtils.isNeedLogin(getActivity())) {
					JDLoginActivity.launch(DragFragment1.this, 1, null);
					return;
				}
				// The icon is updated locally before the 1104 request is sent. A flag of 1 gives
				// flg 0, and any other flag keeps flg 1.
				if (activity.getItemIntereastFlag() == 1) {
					flg = 0;
				}
				setInterest(flg);
				activity.loadData(1104, false);

				// 关注点击统计
				if (item.getDetail().getAuctionType() == 5) {
					if (flg == 0) {
						StatisticsUtils
								.sendClickData("JDdbd_201601196|76");
					}
				} else {
					if (flg == 0) {
						StatisticsUtils
								.sendClickData("JDdbd_201601196|84");
					}
				}

				break;

			case R.id.rl_item_info_rules:
				activity.setNeedReload(true);
				// Types other than 5 and -1 leave url empty, so nothing is opened.
				String url = "";
				if (item.getDetail().getAuctionType() == 5) {//竞拍
					url = "http://auction.example/rule/db_hj.html";
				} else if (item.getDetail().getAuctionType() == -1) {//一口价
					url = "http://auction.example/rule/db_ykj.html";
				}
				if (!TextUtils.isEmpty(url)) {
					HtmlActivity.launch(activity, url, "", CODE_RUL);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 12 to the handler, and all
	 * view work happens in handleMessage.
	 */
	class FragTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();

			message.what = 12;
			timeHandlerFrag.sendMessage(message);
		}
	}

	/**
	 * Holds the fragment weakly so queued tick messages don't keep a discarded fragment reachable.
	 * Ticks for a collected fragment, and other message codes, are ignored.
	 */
	private static class TimeHandler extends Handler {
		private final WeakReference<DragFragment1> df1Ref;

		public TimeHandler(DragFragment1 activity) {
			df1Ref = new WeakReference<DragFragment1>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			DragFragment1 frag = null;
			if (df1Ref != null) {
				frag = df1Ref.get();
			}
			if (frag == null || msg.what != 12) {
				return;
			}
			frag.countDown--;

			long countDownTime = frag.countDown;
			// At zero the text is reset and setCountDown re-evaluates the phase. That cancels this
			// timer and starts a new one if the next phase still needs a countdown, for example
			// when a start countdown turns into time until the end.
			if (countDownTime <= 0) {
				frag.timeerStr = "00小时00分00秒";
				frag.setCountDown(frag.item.getDetail());
				frag.activity.setBottomStatus();
			} else {
				if (frag != null) {
					frag.activity.setCountDown(countDownTime);
				}
				frag.timeerStr = DateUtils.secToTime((int) countDownTime,
						1001);
				if (frag.tvCountDown == null) {
					Log.d("TimeHandler", "tvcountcown is null!!");
				}
				if (TextUtils.isEmpty(frag.timeerStr)) {
				}
				if (frag.tvCountDown != null) {
					frag.tvCountDown.setText(frag.timeerStr);
				}
				// The bid panel gets the same text only while setUpdateFragmentFlag has enabled
				// it.
				if (frag.updateBidpanelTime) {
					frag.bbf.setBidPanelTime(frag.timeerStr);
				}
			}

		}
	}

	/**
	 * Request code passed to HtmlActivity when the rules page is opened.
	 */
	private final int CODE_RUL = 1001;

	public void setUpdateFragmentFlag(Fragment frag, boolean needUpdate) {
		// Any fragment other than BidBlockFragment switches forwarding off, but bbf keeps its
		// previous reference.
		if (frag instanceof BidBlockFragment) {
			bbf = (BidBlockFragment) frag;
			updateBidpanelTime = needUpdate;
		} else {
			updateBidpanelTime = false;
		}
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull-down asks the activity to reload with code 1101. refreshComplete is the
			// matching call that stops the refresh indicator.
			activity.loadData(1101, false);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}

		@Override
		public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {

		}

		@Override
		public void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout) {

		}
	}

	public void setVPIndex(int i) {
		vpDetailImgs.setCurrentItem(i,false);
	}

	public void refreshComplete() {
		try {
			// Checked for null because this can be called after onDestroyView has unbound the
			// views.
			if (ptrl != null) {
				ptrl.refreshFinish(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Null until the first countdown phase starts. Both setCountDown and onDestroyView cancel it.
	 */
	private Timer timer;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling before unbind stops further ticks. A message that is already queued still
		// reaches the handler, which checks tvCountDown for null.
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			timer.cancel();
		}
		ButterKnife.unbind(this);
	}
}

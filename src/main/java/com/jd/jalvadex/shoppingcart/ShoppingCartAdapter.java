/*
 * Backs the shopping cart's expandable list: each normal shop is a group whose children are its
 * items plus one trailing summary row, and when any problem items exist one extra last group holds
 * all of them flattened. Throughout, a group position equal to dataSource.size() marks that
 * problem group. Every child row is built as a new view on each bind; its click handlers change
 * selection state on the entity objects and then ask the owning fragment to refresh totals, or
 * forward count changes, deletes and likes to the fragment. Shared state includes editShopIdsMap,
 * which marks shops in edit mode, and childIndex, groupIndex and modityCount, which remember the
 * quantity field last touched so that RequestListener can apply its typed value.
 * setShoppingCartEntity must be called before the list renders, because getGroupCount reports zero
 * until then.
 */
package com.jd.jalvadex.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ChangeItemCountDialog;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.SlideView;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseExpandableListAdapter implements
		SlideView.OnMenuClickedListener, NetRequestListener {
	/**
	 * Used both as group types (NORMAL, PROBLEM) and as child types (NORMAL for an item row,
	 * BOTTOM for a shop's summary row, PROBLEM for rows in the problem group).
	 */
	public static final int NORMAL = 0;
	public static final int PROBLEM = 1;
	public static final int BOTTOM = 2;
	/**
	 * Normal shops in display order; its size is also the position of the problem group.
	 */
	private List<ShoppingCartShopEntity> dataSource;

	private ShoppingCartEntity shoppingCartEntity;

	/**
	 * Problem items from every problem shop, flattened into one list so a child position indexes
	 * it directly.
	 */
	private List<ShoppingCartItemEntity> problemItems = new ArrayList<ShoppingCartItemEntity>();
	/**
	 * Keys are sellerUin values of shops in edit mode, and the values are always "". The extra key
	 * "EditAll", set by setEditAllShop, hides every shop's own edit toggle.
	 */
	private Map<String, String> editShopIdsMap = new HashMap<String, String>();

	private Context context;

	private ShoppingCartFragment owner;
	private ImageFetcher mImageFetcher;

	public ShoppingCartAdapter(Context context, ShoppingCartFragment owner) {
		this.context = context;
		this.owner = owner;
		mImageFetcher = new ImageFetcher(context, 240);
	}

	/**
	 * Does not notify the list itself. shoppingCartEntity.problemItems is dereferenced, so it must
	 * not be null, while a null normalItems becomes an empty list.
	 */
	public void setShoppingCartEntity(ShoppingCartEntity shoppingCartEntity) {
		this.shoppingCartEntity = shoppingCartEntity;
		dataSource = shoppingCartEntity.normalItems;
		if (dataSource == null) {
			dataSource = new ArrayList<ShoppingCartShopEntity>();
		}
		// Clearing first means repeated calls rebuild the flattened list instead of appending
		// duplicates.
		problemItems.clear();
		if (shoppingCartEntity.problemItems.size() > 0) {
			for (ShoppingCartShopEntity shopEntity : shoppingCartEntity.problemItems) {
				problemItems.addAll(shopEntity.items);
			}
		}
	}

	/**
	 * Reports true only when every normal shop is selected, so an empty shop list also gives true.
	 * Nothing is reported while no cart is set.
	 */
	public void checkIsSelectedAll() {
		if (shoppingCartEntity != null
				&& shoppingCartEntity.normalItems != null) {
			boolean result = true;
			for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
				if (!shop.isSelected()) {
					result = false;
					break;
				}
			}
			owner.updateBtnSelectAll(result);
		}
	}

	/**
	 * Sums totalPrice of selected normal items only, in the same units that jalvadexPriceFormat
	 * later formats. Problem items never count.
	 */
	public int calculateTotalPrice() {
		int result = 0;
		if (shoppingCartEntity != null
				&& shoppingCartEntity.normalItems != null) {
			for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
				for (ShoppingCartItemEntity item : shop.items) {
					if (item.isSelected()) {
						result += item.totalPrice;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Counts selected line entries, not quantities: one selected item with buyNum 3 adds 1.
	 */
	public int calculateSelectedItemCount() {
		int result = 0;
		if (shoppingCartEntity != null
				&& shoppingCartEntity.normalItems != null) {
			for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
				for (ShoppingCartItemEntity item : shop.items) {
					if (item.isSelected()) {
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The total is refreshed once per shop inside the loop, so with no shops it is not refreshed
	 * at all.
	 */
	public void doSelectAll(boolean isSelect) {
		if (shoppingCartEntity != null
				&& shoppingCartEntity.normalItems != null) {
			for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
				shop.setSelected(isSelect);
				shop.updateTitleTextView();
				owner.updateTotalPrice();
			}
		}
	}

	@Override
	public int getGroupCount() {
		int result = 0;
		if (shoppingCartEntity == null) {
			result = 0;
		} else {
			result = dataSource.size();
			if (shoppingCartEntity.problemItems.size() > 0) {
				result = result + 1;
			}
		}
		return result;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		if (shoppingCartEntity == null) {
			result = 0;
		} else {
			if (groupPosition == dataSource.size()) {
				result = problemItems.size();
			} else {
				result = dataSource.get(groupPosition).items.size() + 1;
			}
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object result = null;
		if (shoppingCartEntity == null) {
			result = null;
		} else {
			if (groupPosition == dataSource.size()) {
				result = problemItems;
			} else {
				result = dataSource.get(groupPosition);
			}
		}
		return result;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object result = null;
		if (shoppingCartEntity == null) {
			result = null;
		} else {
			if (groupPosition == dataSource.size()) {
				result = problemItems.get(childPosition);
			} else {
				if (childPosition == dataSource.get(groupPosition).items.size()) {
					result = null;
				} else {
					result = dataSource.get(groupPosition).items
							.get(childPosition);
				}
			}
		}
		return result;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The separator line shows only when there are no normal shops above the problem group. The
	 * delete button opens the clear-all confirmation.
	 */
	public View getProblemGroupView(View convertView) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.cell_shopping_cart_problem_title, null);
		}

		View separateLine = convertView.findViewById(R.id.separate_line);
		if (dataSource.size() == 0) {
			separateLine.setVisibility(View.VISIBLE);
		} else {
			separateLine.setVisibility(View.GONE);
		}

		ImageButton delImg = (ImageButton) convertView
				.findViewById(R.id.product_problem_del_img);
		delImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllProblemItem();
			}
		});
		return convertView;
	}

	/**
	 * After confirmation, each problem item is joined as itemCode$itemAttr$buyNum followed by "~".
	 * Example: items A/red/1 and B with empty attr/2 give "A$red$1~B$$2~". The list is UTF-8
	 * URL-encoded and sent with payType "0" under tag "delAllProblem", and the response comes back
	 * to requestDidSuccess.
	 */
	private void clearAllProblemItem() {
		ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(context,
				"确定清空所有失效商品吗？", "确定", "取消", true);
		deleteDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer buffer = new StringBuffer();
				for (ShoppingCartShopEntity shop : shoppingCartEntity.problemItems) {
					for (ShoppingCartItemEntity item : shop.items) {
						buffer.append(item.itemCode)
								.append("$")
								.append(item.itemAttr)
								.append("$")
								.append(item.buyNum)
								.append("~");
					}
				}
				String param = null;
				// With no problem items there is nothing to send, so no request is made.
				if (TextUtils.isEmpty(buffer.toString())) {
					return;
				} else {
					try {
						param = URLEncoder.encode(buffer.toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("EEE", e.toString());
						return;
					}
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("payType", "0");
				map.put("itemList", param);
				JalvaDexRequest.get(context, owner, "delAllProblem",
						"http://app.mall.example/api/cart/rmvCmdy.xhtml", map,
						ShoppingCartAdapter.this);
			}
		});
		deleteDialog.show();
	}

	/**
	 * The groupPosition parameter is used as an index into problemItems, and every caller passes a
	 * child position. The clear-all button is shown only on the last problem row.
	 */
	public View getProblemItemView(View convertView, int groupPosition) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.cell_shopping_cart_problem_item, null);
		}

		ShoppingCartItemEntity itemEntity = problemItems.get(groupPosition);

		RoundCornerImageView imageView = (RoundCornerImageView) convertView
				.findViewById(R.id.item_image);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.loadImage(itemEntity.mainLogoUrl, imageView);

		TextView textViewTitle = (TextView) convertView
				.findViewById(R.id.item_title);
		textViewTitle.setText(itemEntity.itemTitle);

		TextView textViewAttr = (TextView) convertView
				.findViewById(R.id.item_attr);
		textViewAttr.setText(itemEntity.itemAttr);

		TextView textViewItemCount = (TextView) convertView
				.findViewById(R.id.item_count);
		textViewItemCount.setText("" + itemEntity.buyNum);

		Button clear_all_problem = (Button) convertView
				.findViewById(R.id.clear_all_problem);
		clear_all_problem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllProblemItem();
			}
		});
		if (groupPosition == (problemItems.size() - 1)) {
			clear_all_problem.setVisibility(View.VISIBLE);
		} else {
			clear_all_problem.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * When a problem-group view is built fresh it is returned at once. A recycled view for that
	 * position is re-bound by the branch below instead. Normal shops get their name, checkbox and
	 * edit toggle bound here.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			switch (getGroupType(groupPosition)) {
			case NORMAL:
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.cell_shopping_cart_shop,
						null);
				break;
			case PROBLEM:
				convertView = getProblemGroupView(null);
				return convertView;
			default:
				break;
			}
		}

		if (groupPosition == dataSource.size()) {
			convertView = getProblemGroupView(convertView);
		} else {
			View separateLine = convertView.findViewById(R.id.separate_line);
			if (groupPosition == 0) {
				separateLine.setVisibility(View.GONE);
			} else {
				separateLine.setVisibility(View.GONE);
			}

			final ShoppingCartShopEntity shopEntity = dataSource
					.get(groupPosition);
			TextView textView = (TextView) convertView
					.findViewById(R.id.text_shop_name);

			// Opening the shop page and logging the click both use the shop's sellerUin.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopInfoActivity.invote(context, shopEntity.sellerUin);
					PVClick pvClick = new PVClick();
					pvClick.setPtag("20381.28.15");// 店铺pvId
					pvClick.setClickParams("shop=" + shopEntity.sellerUin);
					PVClickAgent.onEvent(pvClick);
				}
			});
			shopEntity.bindTextView(textView);

			ImageButton btnSelect = (ImageButton) convertView
					.findViewById(R.id.check_shop);
			shopEntity.bindCheckbox(btnSelect);
			// The logged type is read before the toggle: "0" when the shop was selected, "1" when
			// not. The shop is flipped first, so the select-all check and the total then see the
			// new state.
			btnSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PVClick pvClick = new PVClick();
					pvClick.setPtag("20381.41.1");// 全选or全不选点击的pvId
					pvClick.setClickParams("shop=" + shopEntity.sellerUin
							+ "&type=" + (shopEntity.isSelected() ? "0" : "1"));
					PVClickAgent.onEvent(pvClick);

					shopEntity.setSelected(!shopEntity.isSelected());
					checkIsSelectedAll();
					shopEntity.updateTitleTextView();
					owner.updateTotalPrice();
				}
			});

			shopEntity.updateTitleTextView();

			TextView edit_textview = (TextView) convertView
					.findViewById(R.id.edit_textview);
			// The current button text decides the direction: "编辑" puts the shop into edit mode and
			// any other text takes it out. The full refresh redraws the shop's item rows in the
			// new mode.
			edit_textview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String sellerUin = shopEntity.sellerUin;
					if ("编辑".equals(((TextView) v).getText())) {
						editShopIdsMap.put(sellerUin, "");
					} else {
						editShopIdsMap.remove(sellerUin);
					}
					ShoppingCartAdapter.this.notifyDataSetChanged();
				}
			});

			// Text and visibility are recomputed on every bind from editShopIdsMap, because a
			// recycled header may have belonged to another shop.
			edit_textview
					.setText(editShopIdsMap.containsKey(shopEntity.sellerUin) ? "完成"
							: "编辑");
			edit_textview.setVisibility(editShopIdsMap.containsKey("EditAll") ? View.GONE
					: View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Colors and resizes the text from the last "(" through the last ")", inclusive. Example:
	 * "Total(3)" gives start 5 and end 7, so the span covers 5 to 8. The string must contain both
	 * brackets in that order, or setSpan rejects the range.
	 */
	public SpannableString getSpan(String string) {
		int start = string.lastIndexOf("(");
		int end = string.lastIndexOf(")");
		JalvaDexLog.i("msg", "start:" + start + "  end:" + end);
		SpannableString spannableString = new SpannableString(string);
		spannableString.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.light_brown_c8bea7)), start, end + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new AbsoluteSizeSpan(sp2px(context, 6), true), start, end + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Scales by the font-scaled density and rounds to nearest. Example: 6 at scaledDensity 2.0
	 * gives 12.5, truncated to 12.
	 */
	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Records which quantity field was touched, on ACTION_DOWN only. Returning false leaves click
	 * and focus handling to the view.
	 */
	class Listener implements View.OnTouchListener {
		private int positionChild, positionGroup;

		public Listener(int childpositon, int groupposition) {
			positionChild = childpositon;
			positionGroup = groupposition;
		}

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				childIndex = positionChild;
				groupIndex = positionGroup;
				Log.d("chen", "touch......");
			}
			return false;
		}
	};

	/**
	 * Rows in the problem group get SlideView type 1 and all others type 0. The first switch
	 * always creates a new view and ignores convertView; the code after it binds data to that
	 * view.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = 0;
		if (groupPosition == dataSource.size()) {
			type = 1;
		}

		switch (getGroupType(groupPosition)) {
		case NORMAL:
			switch (getChildType(groupPosition, childPosition)) {
			case 0:
				convertView = new SlideView(context, type);
				convertView.setClickable(false);
				convertView.setFocusable(false);
				final ShoppingCartShopEntity shopEntity = dataSource
						.get(groupPosition);
				final ShoppingCartItemEntity itemEntity = shopEntity.items
						.get(childPosition);
				((SlideView) convertView).setPosition(groupPosition,
						childPosition);
				itemEntity.slideView = (SlideView) convertView;
				((SlideView) convertView).setOnSlideListener(owner);
				((SlideView) convertView).setOnMenuClickedListener(this);
				LayoutInflater inflater = LayoutInflater.from(context);
				View itemView = inflater.inflate(R.layout.cell_shopping_cart_item,
						null);
				itemView.setClickable(false);
				itemView.setFocusable(false);
				((SlideView) convertView).setContentView(itemView);
				break;
			case BOTTOM:
				LayoutInflater inflaterBottom = LayoutInflater.from(context);
				convertView = inflaterBottom.inflate(
						R.layout.shop_cart_item_bottom_layout, null);
				break;
			}
			break;
		// Problem rows are fully built here and returned, so none of the binding below applies to
		// them.
		case PROBLEM:
			convertView = new SlideView(context, type);
			convertView.setClickable(false);
			convertView.setFocusable(false);
			final ShoppingCartItemEntity itemEntity = problemItems
					.get(childPosition);
			((SlideView) convertView).setPosition(groupPosition, childPosition);
			itemEntity.slideView = (SlideView) convertView;
			((SlideView) convertView).setOnSlideListener(owner);
			((SlideView) convertView).setOnMenuClickedListener(this);

			View itemView = getProblemItemView(null, childPosition);
			itemView.setClickable(false);
			itemView.setFocusable(false);
			((SlideView) convertView).setContentView(itemView);
			return convertView;
		default:
			break;
		}

		// The summary row sums buyNum and totalPrice over all of the shop's items, selected or
		// not. Example: items with buyNum 2 and 1 show a count of 3.
		if (BOTTOM == getChildType(groupPosition,
				childPosition)) {
			int itemCount = 0;
			int itemTotalPrice = 0;
			final ShoppingCartShopEntity shopEntity = dataSource
					.get(groupPosition);

			for (ShoppingCartItemEntity item : shopEntity.items) {
				itemCount += item.buyNum;
				itemTotalPrice += item.totalPrice;
			}
			TextView connodityCountTxt = (TextView) convertView
					.findViewById(R.id.shop_cart_item_bottom_connodity_count_txt);
			connodityCountTxt.setText(String.format(context.getResources()
					.getString(R.string.shop_cart_connodity), itemCount));
			TextView itemPriceTxt = (TextView) convertView
					.findViewById(R.id.shop_cart_item_bottom_total_price_txt);
			itemPriceTxt.setText("￥"
					+ FormatConversionTool.jalvadexPriceFormat(itemTotalPrice));
		} else {
			((SlideView) convertView).setPosition(groupPosition, childPosition);
			((SlideView) convertView).setOnMenuClickedListener(this);
			((SlideView) convertView).reset();
			final View convertViewin = convertView.findViewById(R.id.layout_item);
			final ShoppingCartItemEntity itemEntity;
			if (groupPosition == dataSource.size()) {
				itemEntity = problemItems.get(childPosition);
				itemEntity.slideView = (SlideView) convertView;
				((SlideView) convertView).setOnSlideListener(owner);
				convertView = getProblemItemView(convertView, childPosition);
			} else {
				final ShoppingCartShopEntity shopEntity = dataSource
						.get(groupPosition);
				itemEntity = shopEntity.items.get(childPosition);
				itemEntity.slideView = (SlideView) convertView;
				((SlideView) convertView).setOnSlideListener(owner);

				ImageButton btnSelect = (ImageButton) convertViewin
						.findViewById(R.id.check_item);

				itemEntity.bindCheckbox(btnSelect);
				// The shop's all-selected flag is recomputed before checkIsSelectedAll, because
				// that method reads each shop's isSelected.
				convertViewin.findViewById(R.id.check_layout)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								PVClick pvClick = new PVClick();
								pvClick.setPtag("20381.41.2");// 单个商品点击的pvId
								pvClick.setClickParams("shop="
										+ itemEntity.itemCode
										+ "&type="
										+ (itemEntity.isSelected() ? "0" : "1"));
								PVClickAgent.onEvent(pvClick);
								itemEntity.setSelected(!itemEntity
										.isSelected());
								shopEntity.checkIsAllSelected();
								shopEntity.updateTitleTextView();
								checkIsSelectedAll();
								owner.updateTotalPrice();
							}
						});
				RoundCornerImageView imageView = (RoundCornerImageView) convertViewin
						.findViewById(R.id.item_image);
				mImageFetcher.setLoadingImage(R.drawable.img_default_9);
				mImageFetcher.loadImage(itemEntity.mainLogoUrl, imageView);

				TextView textViewTitle = (TextView) convertViewin
						.findViewById(R.id.item_title);
				textViewTitle.setText(itemEntity.itemTitle);

				TextView textViewAttr = (TextView) convertViewin
						.findViewById(R.id.item_attr);
				textViewAttr.setText(itemEntity.itemAttr);

				TextView textViewPrice = (TextView) convertViewin
						.findViewById(R.id.item_price);
				// A missing "priceValue" shows a price of 0.
				Integer mostLowPrice = (Integer) itemEntity.mostLowPrice
						.get("priceValue");
				int price = mostLowPrice == null ? 0 : mostLowPrice;
				textViewPrice.setText(FormatConversionTool
						.jalvadexPriceFormat(price));

				TextView textViewOldPrice = (TextView) convertViewin
						.findViewById(R.id.item_old_price);
				textViewOldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				TextView textViewPriceUnit = (TextView) convertViewin
						.findViewById(R.id.item_price_unit);

				LinearLayout product_add_del_bar = (LinearLayout) convertViewin
						.findViewById(R.id.product_add_del_bar);

				EditText textViewItemCount = (EditText) convertViewin
						.findViewById(R.id.item_count_edittext);
				textViewItemCount.setText("" + itemEntity.buyNum);

				TextView textViewBuyCount = (TextView) convertViewin
						.findViewById(R.id.item_count_text);
				textViewBuyCount.setText("x" + itemEntity.buyNum);

				ImageView delCountImg = (ImageView) convertViewin
						.findViewById(R.id.product_del_img);
				ImageView addCountImg = (ImageView) convertViewin
						.findViewById(R.id.product_add_img);

				// The minus button works only above 1. At 1 its listener is removed, so the button
				// cannot push the count below 1.
				if (1 < itemEntity.buyNum) {
					delCountImg.setImageResource(R.drawable.numdel);
					delCountImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PVClick pvClick = new PVClick();
							pvClick.setPtag("20381.41.5");// 数字加号和减号的pvId
							pvClick.setClickParams("sku=" + itemEntity.itemCode
									+ "&type=0");
							PVClickAgent.onEvent(pvClick);
							// Clearing the recorded field and moving focus to the list keeps the
							// next rebuild from refocusing this quantity field.
							childIndex = -1;
							groupIndex = -1;
							owner.listView.requestFocus();
							owner.updateItemCount(itemEntity.itemCode,
									itemEntity.itemAttr,
									itemEntity.buyNum - 1);
						}
					});
				} else {
					delCountImg.setImageResource(R.drawable.numdel_unable);
					delCountImg.setOnClickListener(null);
				}
				addCountImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.41.5");// 数字加号和减号的pvId
						pvClick.setClickParams("sku=" + itemEntity.itemCode
								+ "&type=1");
						PVClickAgent.onEvent(pvClick);
						childIndex = -1;
						groupIndex = -1;
						owner.listView.requestFocus();
						// The plus button requests buyNum + 1 only while below maxNum. At maxNum
						// it shows a notice for 2000 ms instead.
						if (itemEntity.buyNum >= itemEntity.maxNum) {
							CommonProgressDialog.showAutoDismissDialog(context,
									"商品数量超出最大范围", 2000);
						} else {
							owner.updateItemCount(itemEntity.itemCode,
									itemEntity.itemAttr, itemEntity.buyNum + 1);
						}
					}
				});

				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.41.4");// 编辑商品数量的pvId
						pvClick.setClickParams("sku=" + itemEntity.itemCode);
						PVClickAgent.onEvent(pvClick);
						showCountDialog(itemEntity);
					}
				};

				// On Done, the typed number is clamped to the range 1 to maxNum. Example: with
				// maxNum 5, typing 8 shows the notice and sets 5, and typing 0 sets 1. Blank input
				// does nothing, and the text goes through Integer.parseInt, so it must be a whole
				// number. Returning true consumes every editor action.
				textViewItemCount
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								switch (actionId) {
								case EditorInfo.IME_ACTION_DONE:
									String number = v.getText().toString();
									if (!TextUtils.isEmpty(number.trim())) {
										PVClick pvClick = new PVClick();
										pvClick.setPtag("20381.41.4");// 编辑商品数量的pvId
										pvClick.setClickParams("sku="
												+ itemEntity.itemCode);
										PVClickAgent.onEvent(pvClick);

										InputMethodManager imm = (InputMethodManager) context
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												v.getWindowToken(), 0);
										if (Integer.parseInt(number) > itemEntity.maxNum) {
											CommonProgressDialog
													.showAutoDismissDialog(
															context, "商品数量超出最大范围",
															2000);
											owner.updateItemCount(
													itemEntity.itemCode,
													itemEntity.itemAttr,
													itemEntity.maxNum);
										} else if (Integer.parseInt(number) < 1) {
											owner.updateItemCount(
													itemEntity.itemCode,
													itemEntity.itemAttr, 1);
										} else {
											owner.updateItemCount(
													itemEntity.itemCode,
													itemEntity.itemAttr,
													Integer.parseInt(number));
										}
									}
									break;
								}
								return true;
							}
						});

				// Keeps modityCount equal to the field's latest text, with empty text as 0.
				// RequestListener applies this value later.
				textViewItemCount.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						Log.d("chenf", "onTextChanged" + s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						Log.d("chenf", "beforeTextChanged" + s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						Log.d("chenf", "afterTextChanged" + s.toString());
						if (StringUtil.isEmpty(s.toString())) {
							modityCount = 0;
						} else {
							modityCount = Integer.parseInt(s.toString());
						}
					}
				});
				textViewItemCount.setOnClickListener(listener);
				textViewItemCount.setOnTouchListener(new Listener(childPosition,
						groupPosition));

				// When this item's code matches the fragment's focusItemCode, a click is performed
				// on its checkbox.
				if (owner.focusItemCode != null) {
					Log.d("Adapter", owner.focusItemCode + "---->"
							+ itemEntity.itemCode);
					if (itemEntity.itemCode.equals(owner.focusItemCode)) {
						btnSelect.performClick();
					}
				}
				// Focus is cleared on every bind and given back only to the field whose positions
				// Listener recorded, with the cursor at the end. This lets the field the user was
				// typing in keep focus after a rebuild.
				textViewItemCount.clearFocus();

				Log.d("chent", "sssssssssssss");
				if (childIndex != -1 && (childIndex == childPosition)) {
					if (groupIndex != -1 && groupIndex == groupPosition) {
						Log.d("chent", "bbbbbbbbbbbb");
						textViewItemCount.requestFocus();
						textViewItemCount.setSelection(textViewItemCount
								.getText().length());
					}
				}

				// In edit mode the edit bar and the plus/minus bar show, while the title, price,
				// price unit and "xN" count hide. slideFlag is also set false for the row.
				boolean isEditingShop = editShopIdsMap
						.containsKey(shopEntity.sellerUin);
				convertViewin.setClickable(isEditingShop);
				convertViewin.setFocusable(isEditingShop);
				textViewBuyCount.setVisibility(isEditingShop ? View.GONE
						: View.VISIBLE);
				LinearLayout edit_linearlayout = (LinearLayout) convertViewin
						.findViewById(R.id.edit_linearlayout);
				edit_linearlayout.setVisibility(isEditingShop ? View.VISIBLE
						: View.GONE);
				product_add_del_bar.setVisibility(isEditingShop ? View.VISIBLE
						: View.GONE);
				textViewPriceUnit.setVisibility(isEditingShop ? View.GONE
						: View.VISIBLE);
				textViewPrice.setVisibility(isEditingShop ? View.GONE
						: View.VISIBLE);
				textViewTitle.setVisibility(isEditingShop ? View.GONE
						: View.VISIBLE);

				LinearLayout delete_textview = (LinearLayout) edit_linearlayout
						.findViewById(R.id.delete_textview);

				// The tag carries the row's SlideView, so onDeleteButtonClicked can read the row's
				// group and child positions from it.
				delete_textview.setTag(convertView);
				delete_textview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteButtonClicked((SlideView) v.getTag());
					}
				});

				((SlideView) convertView).slideFlag = isEditingShop ? false
						: true;
				ImageButton edit_more_button = (ImageButton) convertViewin
						.findViewById(R.id.edit_more);
				int edit_more_button_visibility = View.GONE;
				// The more button shows only in edit mode and only for items that have attributes.
				if (isEditingShop && !TextUtils.isEmpty(itemEntity.itemAttr)) {
					edit_more_button_visibility = View.VISIBLE;
				}
				edit_more_button.setVisibility(edit_more_button_visibility);
				edit_more_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						owner.showModifyProductInfoDialog(itemEntity);
					}
				});

				// The info-area click is wired only while the more button is visible. Rows are
				// built new on each bind, so no earlier listener remains on them.
				if (edit_more_button_visibility == View.VISIBLE) {
					convertViewin.findViewById(R.id.layout_item_info)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									owner.showModifyProductInfoDialog(itemEntity);
								}
							});
				}
			}
		}
		return convertView;
	}

	/**
	 * 将所有店铺设为编辑状态，购物车数据为空时清除编辑状态
	 * 
	 * @param shoppingCartEntity
	 */
	public void setEditAllShop(ShoppingCartEntity shoppingCartEntity) {
		if (shoppingCartEntity != null
				&& shoppingCartEntity.normalItems != null) {
			for (ShoppingCartShopEntity shoppingCartShopEntity : shoppingCartEntity.normalItems) {
				editShopIdsMap.put(shoppingCartShopEntity.sellerUin, "");
			}
			editShopIdsMap.put("EditAll", "");
		} else {
			editShopIdsMap.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The count includes the "EditAll" key when present. Example: edit-all on 3 shops gives 4.
	 */
	public int getEditShopIdsCount() {
		return editShopIdsMap == null ? 0 : editShopIdsMap.size();
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return groupPosition == dataSource.size() ? PROBLEM : NORMAL;
	}

	/**
	 * For item rows this also compares owner.listView.getBottom() with 700. Above it, the
	 * HomeActivity finish bar is hidden; otherwise the bar is shown with a RequestListener. This
	 * runs on each call for an item row, including the calls from getChildView.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int result = 0;
		if (groupPosition == dataSource.size()) {
			result = PROBLEM;
		} else {
			if (childPosition == (dataSource.get(groupPosition).items.size())) {
				result = BOTTOM;
			} else {
				if (owner.listView.getBottom() > 700) {
					Log.d("chenf", ">700");
					if (context instanceof HomeActivity) {
						((HomeActivity) context).setFinishBarVisiable(View.GONE,
								null);
					}
				} else {
					if (context instanceof HomeActivity) {
						((HomeActivity) context)
								.setFinishTxtListener(new RequestListener());
						Log.d("chenf", "<700");
						((HomeActivity) context).setFinishBarVisiable(
								View.VISIBLE, null);
					}
				}
				result = 0;
			}
		}

		return result;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	/**
	 * Applies the count typed into the recorded field, but only when both indices are set and only
	 * for a normal shop. The value is clamped to 1 through maxNum. Example: with maxNum 10,
	 * modityCount 0 becomes 1 and 12 becomes 10 with a notice.
	 */
	class RequestListener implements OnClickListener {
		public RequestListener() {
		}

		@Override
		public void onClick(View v) {
			if ((groupIndex != -1) && (childIndex != -1)) {
				ShoppingCartShopEntity shopEntity = dataSource.get(groupIndex);
				ShoppingCartItemEntity itemEntity = shopEntity.items
						.get(childIndex);

				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.41.4");// 编辑商品数量的pvId
				pvClick.setClickParams("sku=" + itemEntity.itemCode);
				PVClickAgent.onEvent(pvClick);

				// The indices are cleared before the refresh, so the rebuilt rows do not refocus
				// the quantity field.
				childIndex = -1;
				groupIndex = -1;
				owner.listView.requestFocus();
				notifyDataSetChanged();

				Log.d("chenfoucscc", "" + modityCount);
				if (modityCount > itemEntity.maxNum) {
					CommonProgressDialog.showAutoDismissDialog(context,
							"商品数量超出最大范围", 2000);
					owner.updateItemCount(itemEntity.itemCode,
							itemEntity.itemAttr, itemEntity.maxNum);
				} else if (modityCount < 1) {
					owner.updateItemCount(itemEntity.itemCode,
							itemEntity.itemAttr, 1);
				} else {
					owner.updateItemCount(itemEntity.itemCode,
							itemEntity.itemAttr, modityCount);
				}
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * -1 means no quantity field is recorded. Listener sets both indices, and the plus/minus
	 * buttons and RequestListener reset them.
	 */
	int childIndex = -1;
	int groupIndex = -1;
	int modityCount = 0;

	/**
	 * The delete runs only after the user confirms, and the dialog is then dismissed.
	 */
	@Override
	public void onDeleteButtonClicked(SlideView slideView) {
		final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context);
		final SlideView slideViewtmp = slideView;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDelete(slideViewtmp);
				dialog.dismiss();
			}
		};
		dialog.setConfirmListener(listener);
		dialog.show();
	}

	/**
	 * onSlide(null, 0) is called before any lookup. The SlideView's positions, set at bind time,
	 * select either problemItems (problem group) or the matching normal shop item.
	 */
	private void doDelete(SlideView slideView) {
		owner.onSlide(null, 0);
		if (slideView.getGroupIndex() == dataSource.size()) {
			ShoppingCartItemEntity item = problemItems.get(slideView
					.getChildIndex());
			owner.deleteItem(item.itemCode, item.itemAttr, item.buyNum);
		} else {
			ShoppingCartShopEntity shop = shoppingCartEntity.normalItems
					.get(slideView.getGroupIndex());
			ShoppingCartItemEntity item = shop.items.get(slideView
					.getChildIndex());
			owner.deleteItem(item.itemCode, item.itemAttr, item.buyNum);
		}
	}

	@Override
	public void onLikeButtonClicked(SlideView slideView) {
		owner.onSlide(null, 0);
		ShoppingCartShopEntity shop = shoppingCartEntity.normalItems
				.get(slideView.getGroupIndex());
		ShoppingCartItemEntity item = shop.items.get(slideView.getChildIndex());
		owner.likeItem(item.itemCode, item.itemAttr, item.buyNum);
	}

	private void showCountDialog(ShoppingCartItemEntity itemEntity) {
		ChangeItemCountDialog dialog = new ChangeItemCountDialog(context,
				itemEntity, owner);
		dialog.show();
	}

	@Override
	public void requestDidStart(String requestTag) {

	}

	@Override
	public void requestLoading(long totalSize, long loadingSize) {

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject responseBody) {
		try {
			int errorCode = responseBody.getInt("errCode");
			if (errorCode > 0) {
				requestDidFailed(requestTag, new Throwable(requestTag), 0,
						responseBody.optString("msg"));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (requestTag.equals("delAllProblem")) {
			owner.updateCarList(responseBody);
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String strMsg) {
		Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void requestDidCancel(String requestTag) {

	}

}

/*
 * Drives the order-confirmation screen as a two-level list. Group 0 holds the delivery address,
 * groups 1..n hold one shop each from the deal list, and the last group lists the payment choices.
 * Row layouts are picked by getChildType and filled by the reset* helpers, which also attach click
 * handlers. Choosing shipping, a coupon or a payment type changes the shared shop entities and
 * payType, then posts a queryPromote request through doQueryPromote. requestDidSuccess merges the
 * returned fees and promotions back into the same shop objects and redraws. The owning activity is
 * read and written throughout: currentPayType, order, isRefreshData, isChangeAddress and
 * btnGoToPay.
 */
package com.jd.jalvadex.order;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseListDialogEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.member.address.AddressEntity;
import com.jd.jalvadex.order.entity.CouponEntity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.order.entity.ExpressInfoEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonRadioButtonDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConfirmOrderAdapter extends BaseExpandableListAdapter implements DialogInterface.OnClickListener, NetRequestListener, CommonRadioButtonDialog.ChildSelectedListener {
	/**
	 * Coupon kinds passed to resetCellCoupon and startChooseCouponActivity and kept in dialogType.
	 * Their values, 101 to 104, do not overlap the CELL_* values, so dialogType can also hold
	 * CELL_EXPRESS.
	 */
	public final int COUPON_TYPE_JALVADEX = 101;
	public final int COUPON_TYPE_SHOP = 102;
	public final int COUPON_TYPE_OTHER = 103;
	public final int COUPON_TYPE_PROMOTION = 104;

	/**
	 * Row type ids returned by getChildType. They must stay within 0..11, because
	 * getChildTypeCount returns 12 and the list recycles views by type.
	 */
	public static final int CELL_PRODUCT = 0;
	public static final int CELL_EXPRESS = 1;
	public static final int CELL_PRICE = 2;
	public static final int CELL_SHOP_PROMOTION = 3;
	public static final int CELL_PAY_TYPE = 4;
	public static final int CELL_GO_TO_PAY = 5;
	public static final int CELL_ADDRESS = 6;
	public static final int CELL_CASH_COUPON = 7;
	public static final int CELL_SHOP_COUPON = 8;
	public static final int CELL_OTHER_COUPON = 9;
	public static final int CELL_REMARK = 10;
	public static final int CELL_DBJY = 11;

	public static final int PAY_TYPE_CFT = 0;
	public static final int PAY_TYPE_HDFK = 1;
    public static final int PAY_TYPE_WX = 2;
	public static final int PAY_TYPE_JD = 5;
	/**
	 * Selected payment type. It stays -1 until setupAvailablePayTypes picks one, and it is
	 * mirrored into owner.currentPayType whenever the user changes it.
	 */
	public int payType = -1;
	/**
	 * Display order of the payment rows. Child position k of the last group shows
	 * availablePayTypes.get(k).
	 */
	public ArrayList<Integer> availablePayTypes = new ArrayList<Integer>();


	private DealInfoEntity dealInfoEntity;

	private ConfirmOrderActivity owner;

	private AddressEntity currentAddress;

	private ImageFetcher mFetcher;
	
	public ExpressInfoEntity codExpress;

	
	/**
	 * Pay types are set up before payType is copied to the owner, so the activity starts with the
	 * default chosen here. Images are fetched through a disk/memory cache at a size of 120.
	 */
	public ConfirmOrderAdapter(ConfirmOrderActivity _owner, DealInfoEntity _dealInfoEntity, AddressEntity _address) {
		this.dealInfoEntity = _dealInfoEntity;
		this.owner = _owner;
		this.currentAddress = _address;

		setupAvailablePayTypes();
		owner.currentPayType =  payType;
		mFetcher = new ImageFetcher(owner, 120);

		ImageCache localImageCache = new ImageCache(owner, "com.jd.jalvadex");
		
		mFetcher.setImageCache(localImageCache);

	}
    
    /**
     * Reads the wx_pay flag from the CONFIG_INFO preferences. Only the value 1 enables the option,
     * and a missing key counts as 0.
     */
    private boolean isAppSupportWXPay() {
        int wxPayConfig = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE)
                .getInt("wx_pay", 0);
        return (wxPayConfig == 1);
    }

	/**
	 * Rebuilds availablePayTypes from the stored current_platform preference (default "QQ"), the
	 * deal's isSupportWXPay flag, the app flag and owner.comdysType, then picks payType. Example:
	 * platform "QQ", WX allowed, two shops, comdysType 1 gives [WX, CFT, JD, HDFK]. WX is
	 * preferred first but is then replaced by entry 1, so payType ends as CFT. With a single shop
	 * it stays WX.
	 */
	private void setupAvailablePayTypes() {
        // Cleared first because setDealInfoEntity calls this again on the same list.
        availablePayTypes.clear();

		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(owner).getString(
				"current_platform", "QQ"))) {
			if (dealInfoEntity != null && dealInfoEntity.isSupportWXPay>0 && isAppSupportWXPay())
			{
        			availablePayTypes.add(PAY_TYPE_WX);
			}
			 availablePayTypes.add(PAY_TYPE_CFT);
		} else if ("JD".equals(PreferenceManager.getDefaultSharedPreferences(owner).getString(
				"current_platform", "QQ"))) {
			if (dealInfoEntity != null && dealInfoEntity.isSupportWXPay>0 && isAppSupportWXPay())
				availablePayTypes.add(PAY_TYPE_WX);
		}
		// PAY_TYPE_JD is appended on every platform.
		availablePayTypes.add(PAY_TYPE_JD);

		if (dealInfoEntity == null) {
			if (availablePayTypes.size() > 0)
				payType = availablePayTypes.get(0);
		} else {
			

			// HDFK is only offered when the owner's comdysType is 1, and it is only added when a
			// deal is present.
			if (owner.comdysType == 1) {
				availablePayTypes.add(PAY_TYPE_HDFK);
			}
			if (availablePayTypes.size() == 0) {
				owner.showToastMessage("没有可用的支付方式，请尝试使用电脑进行购买");
				owner.finish();
			} else if (availablePayTypes.size() == 1 && availablePayTypes.get(0) == PAY_TYPE_WX && dealInfoEntity.getDealList().size()>1)
			{
			    showWXProblemDialog(true);
			    return;
			}
			else
			{
				payType=availablePayTypes.get(0);
				if (payType==PAY_TYPE_WX && dealInfoEntity.getDealList().size()>1) // change default payment type to second as first is WX Pay 
					payType=availablePayTypes.get(1);
			}
			// This preference order (WX, then CFT, then HDFK) overrides the first-entry pick made
			// just above. When none of the three is present, payType stays as chosen above.
			if (availablePayTypes.contains(PAY_TYPE_WX)) {
				payType = PAY_TYPE_WX;
			} else if (availablePayTypes.contains(PAY_TYPE_CFT)) {
				payType = PAY_TYPE_CFT;
			} else if (availablePayTypes.contains(PAY_TYPE_HDFK)) {
				payType = PAY_TYPE_HDFK;
			}
            
			// if more than 1 shop, don't use wx pay
			if (payType == PAY_TYPE_WX && dealInfoEntity!=null && dealInfoEntity.getDealList()!=null && dealInfoEntity.getDealList().size()>1)
			{
			    // Falls back to the second list entry. This works because WX, when present, is
			    // always added first.
			    if (availablePayTypes.size()>1)
			    {
			        payType = availablePayTypes.get(1);
			    }
			    else
			    {
	                owner.showToastMessage("没有可用的支付方式，请尝试使用电脑进行购买");
	                owner.finish();
			    }
			}
		}
	}
	
	/**
	 * When the only option is HDFK, it is returned without touching the payType field. Otherwise
	 * payType is reset to the first listed option and returned.
	 */
	public int changeToDefaultPayType(){
		int paytype;
		  if (availablePayTypes.size()==1&&availablePayTypes.get(0)==PAY_TYPE_HDFK){
		      paytype =  PAY_TYPE_HDFK;
		     
		  }else{
			  if (availablePayTypes.size() > 0)
			        payType = availablePayTypes.get(0);
		        paytype = payType;
		  }
		  
		  return paytype;
	}
	
    /**
     * With only1Type the alternative-method button gets no label, and the back key returns the
     * owner as well. The cancel button always sends the user back through owner.onBackPressed.
     */
    private void showWXProblemDialog(boolean only1Type){
        ConfirmDeleteDialog dialog = null;
        dialog = new ConfirmDeleteDialog(owner, "微信支付暂时不支持\n多家店铺订单", only1Type?null:"其他支付方式", "返回购物车", false);
        
        if (only1Type)
        {
            dialog.setBackPressedListener(new ConfirmDeleteDialog.BackPressedListener() {
                
                @Override
                public void onBackPressed() {
                    owner.onBackPressed();
                    
                }
            });
        }
        
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                owner.onBackPressed();
            }
        });
        dialog.show();     
    }
     

	public void setCurrentAddress(AddressEntity _address) {
		setCurrentAddress(_address, false);
	}

	/**
	 * The promote query is only sent when asked for and a deal is loaded, because it serializes
	 * the deal list.
	 */
	public void setCurrentAddress(AddressEntity _address, boolean queryPromote) {
		this.currentAddress = _address;
		if (queryPromote && dealInfoEntity != null) {
			doQueryPromote();
		}
	}

	public DealInfoEntity getDealInfoEntity() {
		return dealInfoEntity;
	}

	/**
	 * Recomputes the payment options for the new deal. It does not redraw the list, so callers
	 * need notifyDataSetChanged for that.
	 */
	public void setDealInfoEntity(DealInfoEntity dealInfoEntity) {
		this.dealInfoEntity = dealInfoEntity;
		setupAvailablePayTypes();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupTypeCount() {
		return 1;
	}

	/**
	 * Maps a row to its layout kind. In a shop group, rows are the items, then express, then the
	 * optional cash, shop, other and promotion rows, then remark and price. Example: 2 items with
	 * only a shop coupon and promotions available gives rows 0-1 product, 2 express, 3 shop
	 * coupon, 4 promotion, 5 remark, 6 price.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int result = 0;
		/**
		 * 第0组为地址
		 */
		if (groupPosition == 0) {
			result = CELL_ADDRESS;
		} else
		/**
		 * 从地1组至n组为商品信息
		 */
		if (groupPosition <= dealInfoEntity.getDealList().size()) {
			DealShopEntity currentShop = dealInfoEntity.getDealList().get(groupPosition - 1);
			if (childPosition < currentShop.getItemPromoteResult().size()) {
				result = CELL_PRODUCT;
			} else if (childPosition == currentShop.getItemPromoteResult().size()) {
				result = CELL_EXPRESS;
			} else if (childPosition >= currentShop.getItemPromoteResult().size() + 1) {
				// The order built here must match the optional-row counting in getChildrenCount,
				// or rows get the wrong type.
				ArrayList<Integer> cellTypeList = new ArrayList<Integer>();
				if (currentShop.getAvailableJalvaDexCoupon().size() > 0) {
					cellTypeList.add(CELL_CASH_COUPON);
				}
				if (currentShop.getAvailableShopCoupon().size() > 0) {
					cellTypeList.add(CELL_SHOP_COUPON);
				}
				if (currentShop.getAvailableOtherCoupon().size() > 0) {
					cellTypeList.add(CELL_OTHER_COUPON);
				}
				if (currentShop.getAvailablePromotions().size() > 0) {
					cellTypeList.add(CELL_SHOP_PROMOTION);
				}
				cellTypeList.add(CELL_REMARK);
				cellTypeList.add(CELL_PRICE);
				result = cellTypeList.get(childPosition - currentShop.getItemPromoteResult().size() - 1);
			}
		} else
		/**
		 * 最后一组为支付方式
		 */
		if (groupPosition == dealInfoEntity.getDealList().size() + 1) {
			// The row after the last payment type is the DBJY row, which getChildView inflates but
			// does not fill.
			if (childPosition == availablePayTypes.size()) {
				result = CELL_DBJY;
			} else {
				result = CELL_PAY_TYPE;
			}
		}

		return result;
	}

	@Override
	public int getChildTypeCount() {
		return 12;
	}

	@Override
	public int getGroupCount() {
		// Address group plus one group per shop plus the payment group.
		return dealInfoEntity.getDealList().size() + 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		/**
		 * 第0组为地址
		 */
		if (groupPosition == 0) {
			result = 1;
		} else
		/**
		 * 从地1组至n组为商品信息
		 */
		if (groupPosition <= dealInfoEntity.getDealList().size()) {
			// The +3 covers the express, remark and price rows. Each non-empty coupon or promotion
			// list adds one more row.
			result = dealInfoEntity.getDealList().get(groupPosition - 1).getItemPromoteResult().size() + 3;
			// 优惠券
			if (dealInfoEntity.getDealList().get(groupPosition - 1).getAvailableJalvaDexCoupon().size() > 0) {
				result++;
			}
			if (dealInfoEntity.getDealList().get(groupPosition - 1).getAvailableShopCoupon().size() > 0) {
				result++;
			}
			if (dealInfoEntity.getDealList().get(groupPosition - 1).getAvailableOtherCoupon().size() > 0) {
				result++;
			}
			// promotion
			if (dealInfoEntity.getDealList().get(groupPosition - 1).getAvailablePromotions().size() > 0) {
				result++;
			}
		} else
		/**
		 * 最后一组为支付方式
		 */
		if (groupPosition == dealInfoEntity.getDealList().size() + 1) {
			// One row per payment type plus the trailing DBJY row.
			result = availablePayTypes.size() + 1;
		} else if (groupPosition == dealInfoEntity.getDealList().size() + 2) {
			result = 1;
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Only shop groups have a backing object. The address and payment groups return null.
		if (groupPosition > 0 && groupPosition <= dealInfoEntity.getDealList().size()) {
			return dealInfoEntity.getDealList().get(groupPosition - 1);
		} else {
			return null;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			return null;
		} else {
			if (groupPosition <= dealInfoEntity.getDealList().size()) {
				// Only product rows map to data (the item entity). All other rows return null.
				if (childPosition < dealInfoEntity.getDealList().get(groupPosition - 1).getItemPromoteResult().size()) {
					return dealInfoEntity.getDealList().get(groupPosition - 1).getItemPromoteResult()
							.get(childPosition);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: group 2, child 5 gives 205. Ids stay distinct, as hasStableIds promises, only
		// while every group has fewer than 100 children.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.cell_confirm_order_shop, null);
		}
		// The empty listener consumes taps on the header, so they don't reach the list's own
		// group-click handling.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		View layout_shop_name = convertView.findViewById(R.id.layout_shop_name);
		// Non-shop groups show only the separator, with the shop title hidden.
		if (groupPosition == 0 || groupPosition > dealInfoEntity.getDealList().size()) {
			/**
			 * 第0组为地址 为分割线，隐藏标题
			 */
			if (groupPosition == dealInfoEntity.getDealList().size() + 2) {
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}
			layout_shop_name.setVisibility(View.GONE);
			return convertView;
		} else {
			// Visibility is set explicitly because a recycled header may have been hidden for a
			// non-shop group.
			convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
			layout_shop_name.setVisibility(View.VISIBLE);
			TextView shopName = (TextView) convertView.findViewById(R.id.text_shop_name);
			shopName.setText(shopEntity.getShopName());
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A layout is only inflated for a new view. A recycled convertView already has the right
		// layout, since the list recycles per getChildType value.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(owner);
			switch (getChildType(groupPosition, childPosition)) {
			case CELL_ADDRESS:
				convertView = inflater.inflate(R.layout.cell_confirm_order_address, null);
				break;
			case CELL_PRODUCT:
				convertView = inflater.inflate(R.layout.cell_confirm_order_item, null);
				break;
			case CELL_EXPRESS:
				convertView = inflater.inflate(R.layout.cell_confirm_order_express_info, null);
				break;
			case CELL_CASH_COUPON:
				convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
				break;
			case CELL_SHOP_COUPON:
				convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
				break;
			case CELL_OTHER_COUPON:
				convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
				break;
			case CELL_SHOP_PROMOTION:
				convertView = inflater.inflate(R.layout.cell_confirm_order_coupon, null);
				break;
			case CELL_REMARK:
				convertView = inflater.inflate(R.layout.cell_confirm_order_remark, null);
				break;
			case CELL_PRICE:
				convertView = inflater.inflate(R.layout.cell_confirm_order_price, null);
				break;
			case CELL_PAY_TYPE:
				convertView = inflater.inflate(R.layout.cell_confirm_order_pay_type, null);
				break;
			case CELL_DBJY:
				convertView = inflater.inflate(R.layout.cell_confirm_order_dbjy, null);
				break;
			case CELL_GO_TO_PAY:
				convertView = inflater.inflate(R.layout.cell_confirm_order_pay, null);
				break;
			default:
				break;
			}

		}
		// Refilled on every call, whether the view is new or recycled.
		switch (getChildType(groupPosition, childPosition)) {
		case CELL_ADDRESS:
			resetCellAddress(convertView);
			break;
		case CELL_PRODUCT:
			resetCellProduct(convertView, groupPosition, childPosition);
			break;
		case CELL_EXPRESS:
			resetCellExpress(convertView, groupPosition);
			break;
		case CELL_CASH_COUPON:
			resetCellCoupon(convertView, groupPosition, COUPON_TYPE_JALVADEX);
			break;
		case CELL_SHOP_COUPON:
			resetCellCoupon(convertView, groupPosition, COUPON_TYPE_SHOP);
			break;
		case CELL_OTHER_COUPON:
			resetCellCoupon(convertView, groupPosition, COUPON_TYPE_OTHER);
			break;
		case CELL_SHOP_PROMOTION:
			resetCellCoupon(convertView, groupPosition, COUPON_TYPE_PROMOTION);
			break;
		case CELL_REMARK:
			resetCellRemark(convertView, groupPosition);
			break;
		case CELL_PRICE:
			resetCellPrice(convertView, groupPosition);
			break;
		case CELL_PAY_TYPE:
			resetCellPayType(convertView, childPosition);
			break;
		case CELL_GO_TO_PAY:
			resetCellGoToPay(convertView);
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 更新商品cell
	private void resetCellProduct(View convertView, int groupPosition, int childPostion) {
		DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
		DealItemEntity itemEntity = shopEntity.getItemPromoteResult().get(childPostion);

		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		mFetcher.loadImage(itemEntity.getMainLogo(), image);

		TextView title = (TextView) convertView.findViewById(R.id.item_title);
		title.setText(itemEntity.getItemName());

		TextView countText = (TextView) convertView.findViewById(R.id.item_count);
		countText.setText(itemEntity.getNum() + "");

		TextView attrText = (TextView) convertView.findViewById(R.id.item_attr);
		attrText.setText(itemEntity.getAttr().replace("|", "\n"));

		TextView priceText = (TextView) convertView.findViewById(R.id.item_price);

		Integer priceFen = itemEntity.getPrice();
		
		priceText.setText(FormatConversionTool.jalvadexPriceFormat(priceFen.intValue()));
	}

	// 更新物流cell
	private void resetCellExpress(View convertView, int groupPosition) {
		final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
		TextView textExpress = (TextView) convertView.findViewById(R.id.text_express);

		if (shopEntity.getErrType() > 0) {
			convertView.setClickable(false);
		}

		if (payType == PAY_TYPE_HDFK) {
			textExpress.getPaint().setStrikeThruText(false);
			textExpress.setText("货到付款");
			convertView.setClickable(false);
		} else {
			// Opens the shipping chooser only when the shop is error-free and has at least one
			// shipping option.
			if (shopEntity.getErrType() <= 0 && shopEntity.getShipCalcInfos() != null && shopEntity.getShipCalcInfos().size() > 0) {
				// 有物流信息即使只有1条也可点击
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startChooseShipTypeActivity(shopEntity);
					}
				});
			} else {
				convertView.setClickable(false);
			}

			if (shopEntity.selectedShip==null) {
				textExpress.setText("免运费");
			} else {
				textExpress.setText(shopEntity.selectedShip.name);
			}

			// Strike-through marks a free-shipping shop whose chosen option still lists a fee
			// above 0. The paint flag persists on recycled views, so it is cleared in the other
			// branches.
			if (shopEntity.isFreeShip()) {
			    if (shopEntity.selectedShip!=null && shopEntity.selectedShip.mailFee>0)				
					textExpress.getPaint().setStrikeThruText(true);
			} else {
				textExpress.getPaint().setStrikeThruText(false);
			}
		}
	}
	

	/**
	 * Binds the shop's remark to the EditText, and typed text is written straight back to
	 * shopEntity.remark.
	 */
	private void resetCellRemark(View convertView, int groupPosition) {
		final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
		EditText remark = (EditText) convertView.findViewById(R.id.editText);
		// The previous watcher is kept in the view tag. It must be removed before setText;
		// otherwise, on a recycled view, setting this shop's text would fire the old watcher and
		// overwrite the previous shop's remark.
		Object oldWatcher = remark.getTag();
		if (oldWatcher instanceof TextWatcher) {
			remark.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		remark.setText(shopEntity.remark);
		TextWatcher watcher = new TextWatcher() {
			public void afterTextChanged(Editable ee) {
				shopEntity.remark = ee.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		remark.addTextChangedListener(watcher);
		remark.setTag(watcher);
		// Losing focus after editing sends a click-tracking event.
		remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					PVClick pvClick = new PVClick();
					pvClick.setPtag("20381.42.3");
					PVClickAgent.onEvent(pvClick);
				}
			}
		});
		// Shops with an error get a read-only remark field.
		if (shopEntity.getErrType() > 0) {
			remark.setEnabled(false);
		} else {
			remark.setEnabled(true);
		}
	}

	// 更新价格和优惠信息cell
	private void resetCellPrice(View convertView, int groupPosition) {
		DealShopEntity result = dealInfoEntity.getDealList().get(groupPosition - 1);

		TextView shopTotalPrice = (TextView) convertView.findViewById(R.id.shop_total_price);
		
		TextView tv = (TextView) convertView.findViewById(R.id.text_err_msg);
		if (result.getErrType() > 0) {
			tv.setText(result.getErrMsg());
		}else{
			tv.setText("");
		}
		
		if (payType == PAY_TYPE_HDFK) {
			shopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(result.tradeFee));
		}else{
			shopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(result.getTradeFee()));
		}
	}

	/**
	 * One layout serves all four coupon kinds. couponType picks the title, the selected entry and
	 * the list the chooser opens. The chooser only opens for shops without an error.
	 */
	private void resetCellCoupon(View convertView, final int groupPosition, final int couponType) {
		final DealShopEntity shopEntity = dealInfoEntity.getDealList().get(groupPosition - 1);
		TextView title = (TextView) convertView.findViewById(R.id.text_name);
		final TextView content = (TextView) convertView.findViewById(R.id.text_content);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopEntity.getErrType() <= 0) {
					startChooseCouponActivity(shopEntity, couponType);
				}
			}
		});

		// Shown when nothing is selected. Promotions use their own "none" text, set below.
		String contentStr = "不使用优惠券";
		if (couponType == COUPON_TYPE_JALVADEX) {
			title.setText("代金券：");
			if (shopEntity.selectedCashCoupon != null) {
				contentStr = shopEntity.selectedCashCoupon.favorDesc;
			}
		} else if (couponType == COUPON_TYPE_SHOP) {
			title.setText("店铺优惠券：");
			if (shopEntity.selectedShopCoupon != null) {
				contentStr = shopEntity.selectedShopCoupon.favorDesc;
			}
		} else if (couponType == COUPON_TYPE_OTHER) {
			title.setText("其他优惠券：");
			if (shopEntity.selectedOtherCoupon != null) {
				contentStr = shopEntity.selectedOtherCoupon.favorDesc;
			}
		} else if (couponType == COUPON_TYPE_PROMOTION) {
			title.setText("促销活动：");

			contentStr = "不参加促销活动";
			if (shopEntity.selectedPromotion != null) {
				contentStr = shopEntity.selectedPromotion.favorDesc;
			}
		}
		content.setText(contentStr);
	}

	/**
	 * Draws one payment option with a radio mark for the current payType. A tap on an unselected
	 * option logs a click event and stores the choice in payType and owner.currentPayType. If the
	 * owner already has an order, it redraws and re-queries promotions; otherwise it flags an
	 * address change and runs owner.confirmOrderV2.
	 */
	private void resetCellPayType(View convertView, int childPosition) {
		TextView text = (TextView) convertView.findViewById(R.id.pay_type);

		ImageView selectImg = (ImageView) convertView.findViewById(R.id.img_pay_type_select);
		ImageView typeLogo = (ImageView) convertView.findViewById(R.id.imageView1);
		int cellPayType=availablePayTypes.get(childPosition);
		
		if (cellPayType == PAY_TYPE_CFT) {
			typeLogo.setImageResource(R.drawable.img_caifutong);
			if (payType == PAY_TYPE_CFT) {
				selectImg.setImageResource(R.drawable.radio_selected);
			} else {
				selectImg.setImageResource(R.drawable.radio_unselected);
			}
			text.setText("财付通支付");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payType != PAY_TYPE_CFT) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.42.4");
						pvClick.setClickParams("type=财付通支付");
						PVClickAgent.onEvent(pvClick);

						payType = PAY_TYPE_CFT;
						owner.currentPayType = PAY_TYPE_CFT;
						if(owner.order !=null){
							notifyDataSetChanged();
							doQueryPromote(true);
						}else{
							owner.isChangeAddress =true;
							owner.confirmOrderV2();
						}
					}
				}
			});
		} else if (cellPayType == PAY_TYPE_JD) {
			if (payType == PAY_TYPE_JD) {
				selectImg.setImageResource(R.drawable.radio_selected);
			} else {
				selectImg.setImageResource(R.drawable.radio_unselected);
			}
			typeLogo.setImageResource(R.drawable.img_jdpay);

			text.setText("京东收银台");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payType != PAY_TYPE_JD) {

						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.42.4");
						pvClick.setClickParams("type=京东收银台");
						PVClickAgent.onEvent(pvClick);

						payType = PAY_TYPE_JD;
						owner.currentPayType = PAY_TYPE_JD;
						if(owner.order !=null){
							notifyDataSetChanged();
							
							doQueryPromote(true);
						}else{
							owner.isChangeAddress =true;
							owner.confirmOrderV2();
						}
					}
				}
			});
		} else
            // wxpay
            if (cellPayType == PAY_TYPE_WX) {
                if (payType == PAY_TYPE_WX) {
                    selectImg.setImageResource(R.drawable.radio_selected);
                } else {
                    selectImg.setImageResource(R.drawable.radio_unselected);
                }
                typeLogo.setImageResource(R.drawable.img_weixin);

                text.setText("微信支付");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 多家店铺不支持微信支付
                        if (dealInfoEntity != null && dealInfoEntity.getDealList().size()>1){
                            showWXProblemDialog(availablePayTypes.size()== 1?true:false);
                            
                        } else 
                        if (payType != PAY_TYPE_WX) {
                            PVClick pvClick = new PVClick();
                            pvClick.setPtag("20381.42.4");
                            pvClick.setClickParams("type=微信支付");
                            PVClickAgent.onEvent(pvClick);

                            payType = PAY_TYPE_WX;
                            owner.currentPayType = PAY_TYPE_WX;
                            if (owner.order != null) {
                                notifyDataSetChanged();
                                doQueryPromote(true);
                            } else {
                                owner.isChangeAddress = true;
                                owner.confirmOrderV2();
                            }
                        }
                    }
                });
            } else if (cellPayType == PAY_TYPE_HDFK) {
			if (payType == PAY_TYPE_HDFK) {
				selectImg.setImageResource(R.drawable.radio_selected);
			} else {
				selectImg.setImageResource(R.drawable.radio_unselected);
			}
			typeLogo.setImageResource(R.drawable.img_huo_dao_fu_kuan);

			text.setText("货到付款");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payType != PAY_TYPE_HDFK) {
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.42.4");
						pvClick.setClickParams("type=货到付款");
						PVClickAgent.onEvent(pvClick);

						payType = PAY_TYPE_HDFK;
						owner.currentPayType = PAY_TYPE_HDFK;
						// Unlike the other options, HDFK sets owner.isRefreshData. With an order
						// present it programmatically presses the pay button instead of querying
						// promotions.
						if(owner.order !=null){
							notifyDataSetChanged();
							owner.isRefreshData = true;
							owner.btnGoToPay.performClick();
						}else{
							owner.isChangeAddress =true;
							owner.isRefreshData = true;
							owner.confirmOrderV2();
						}
					}
				}
			});
		}
	}

	/**
	 * Without an address, only the hint view is shown. Fields from the last bound address stay in
	 * the recycled view but sit behind that hint state.
	 */
	private void resetCellAddress(View convertView) {
		if (currentAddress != null) {
			Log.d("Address-->Set", currentAddress.name);
			convertView.findViewById(R.id.textView).setVisibility(View.GONE);
			TextView name = (TextView) convertView.findViewById(R.id.receiver_name);
			name.setText(currentAddress.name);

			TextView phone = (TextView) convertView.findViewById(R.id.receiver_phone);
			phone.setText(currentAddress.mobile);

			TextView address = (TextView) convertView.findViewById(R.id.receiver_address);
			address.setText(currentAddress.address);
		} else {
			convertView.findViewById(R.id.textView).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The pay button's checks, in order: an address is required; a single shop with an error shows
	 * its message. Otherwise, if some shops have problems, a dialog lists them (one line per shop,
	 * "item1,item2 errMsg") and asks before makeOrder runs.
	 */
	private void resetCellGoToPay(View convertView) {
		TextView shopTotalPrice = (TextView) convertView.findViewById(R.id.total_price);
		shopTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(dealInfoEntity.getCODTotalPrice()));

		Button goToPay = (Button) convertView.findViewById(R.id.btn_go_to_pay);
		goToPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果地址为空
				if (currentAddress == null) {
					owner.showToastMessage("请选择收货地址");
				} else if (dealInfoEntity.getDealList().size() == 1
						&& dealInfoEntity.getDealList().get(0).getErrType() > 0) {
					owner.showToastMessage(dealInfoEntity.getDealList().get(0).getErrMsg());
				} else if (dealInfoEntity.getDealList().size() > 0) {
					boolean hasProblemDeal = dealInfoEntity.getProblemDealList().size() > 0;
					if (hasProblemDeal) {
						DealInfoEntity dealInfo = dealInfoEntity;
						StringBuffer msg = new StringBuffer();
						List<DealShopEntity> problemDeals = dealInfo.getProblemDealList();
						for (int i = 0; i < problemDeals.size(); i++) {
							DealShopEntity entity = problemDeals.get(i);
							msg.append("您选择的商品 ");
							for (int j = 0; j < entity.getItemPromoteResult().size(); j++) {
								msg.append(entity.getItemPromoteResult().get(j).getItemName());
								if (j < entity.getItemPromoteResult().size() - 1) {
									msg.append(",");
								}
							}
							msg.append(" ").append(entity.getErrMsg());

							if (i < dealInfo.getProblemDealList().size() - 1) {
								msg.append("\n");
							}
						}
						msg.append("\n确认要提交订单吗？");

						ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(owner, msg.toString(), "确认", "取消", false);
						dialog.setMessageViewGravity(Gravity.LEFT);
						dialog.setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								makeOrder();
							}
						});
						dialog.show();
					} else {
						makeOrder();
					}
				}
			}

		});
	}

	/**
	 * Called only after the address check in resetCellGoToPay. The address id is narrowed to int
	 * for the owner call.
	 */
	private void makeOrder() {
		owner.makeOrder( payType,(int) currentAddress.addressId);
	}

	/**
	 * The owner refreshes its price display for the current payType before the rows redraw, so
	 * totals and rows agree.
	 */
	@Override
	public void notifyDataSetChanged() {
		owner.refreshPrice(payType);
		super.notifyDataSetChanged();
	}

	/**
	 * Shared between opening a chooser and its callback: the shop being edited and what kind of
	 * choice is open (CELL_EXPRESS or a COUPON_TYPE_*). Only one chooser can be pending at a time.
	 */
	DealShopEntity currentShop;

	int dialogType = 0;

	/**
	 * 选择物流方式
	 */
	private void startChooseShipTypeActivity(final DealShopEntity shopEntity) {
		dialogType = CELL_EXPRESS;
		currentShop = shopEntity;
		int count = shopEntity.getShipCalcInfos().size();
		String[] arr = new String[count];
		int index = 0;
		for (int i = 0; i < count; i++) {
			arr[i] = shopEntity.getShipCalcInfos().get(i).name;
			if (shopEntity.selectedShip == null) {
				index = 0;
			} else if (shopEntity.getShipCalcInfos().get(i).mailType == shopEntity.selectedShip.mailType) {
				index = i;
			}
		}

		List<BaseListDialogEntity> list = new ArrayList<BaseListDialogEntity>();
		for (String str : arr) {
			BaseListDialogEntity entity = new BaseListDialogEntity();
			entity.description = str;
			list.add(entity);
		}
		CommonRadioButtonDialog dialog = new CommonRadioButtonDialog(owner, list, this, index);
		dialog.show();
	}

	/**
	 * The dialog list puts a "none" entry at index 0 and shifts the coupons by one. Example:
	 * coupons with favorId 7 and 9 and a selected favorId of 9 give [none, 7, 9] and index 2. The
	 * callbacks undo the shift with index - 1. When couponType matches no kind, no dialog is
	 * shown.
	 */
	private void startChooseCouponActivity(DealShopEntity shopEntity, int couponType) {
		dialogType = couponType;
		currentShop = shopEntity;
		List<CouponEntity> coupons = null;
		CouponEntity selectedCoupon = null;
		String[] arr;// 显示数组
		int index = 0;

		// 代金券
		if (couponType == COUPON_TYPE_JALVADEX) {
			coupons = shopEntity.getAvailableJalvaDexCoupon();
			selectedCoupon = shopEntity.selectedCashCoupon;
		}
		// 店铺优惠券
		else if (couponType == COUPON_TYPE_SHOP) {
			coupons = shopEntity.getAvailableShopCoupon();
			selectedCoupon = shopEntity.selectedShopCoupon;
		}
		// 其他优惠券
		else if (couponType == COUPON_TYPE_OTHER) {
			coupons = shopEntity.getAvailableOtherCoupon();
			selectedCoupon = shopEntity.selectedOtherCoupon;
		}
		// 店铺促销活动
		else if (couponType == COUPON_TYPE_PROMOTION) {
			coupons = shopEntity.getAvailablePromotions();
			selectedCoupon = shopEntity.selectedPromotion;
		}
		if (coupons != null) {
			int count = coupons.size();
			arr = new String[count + 1];

			arr[0] = "不使用优惠券";
			if (couponType == COUPON_TYPE_PROMOTION) {
				arr[0] = "不参加促销活动";
			}

			for (int i = 0; i < count; i++) {
				arr[i + 1] = coupons.get(i).favorDesc;
				if (selectedCoupon != null && coupons.get(i).favorId == selectedCoupon.favorId) {
					index = i + 1;
				}
			}

			List<BaseListDialogEntity> list = new ArrayList<BaseListDialogEntity>();
			for (String str : arr) {
				BaseListDialogEntity entity = new BaseListDialogEntity();
				entity.description = str;
				list.add(entity);
			}
			CommonRadioButtonDialog dialog = new CommonRadioButtonDialog(owner, list, this, index);
			dialog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {
		Log.d("Index", "select = " + index);
		if (dialogType == CELL_EXPRESS) {
			currentShop.selectedShip = currentShop.getShipCalcInfos().get(index);
		} else if (dialogType == COUPON_TYPE_JALVADEX) {
			if (index == 0) {
				currentShop.selectedCashCoupon = null;
			} else {
				currentShop.selectedCashCoupon = currentShop.getAvailableJalvaDexCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_SHOP) {
			if (index == 0) {
				currentShop.selectedShopCoupon = null;
			} else {
				currentShop.selectedShopCoupon = currentShop.getAvailableShopCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_OTHER) {
			if (index == 0) {
				currentShop.selectedOtherCoupon = null;
			} else {
				currentShop.selectedOtherCoupon = currentShop.getAvailableOtherCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_PROMOTION) {
			if (index == 0) {
				currentShop.selectedPromotion = null;
			} else {
				currentShop.selectedPromotion = currentShop.getAvailablePromotions().get(index - 1);
			}
		}
		// Set before the query so requestDidSuccess can decide whether to trigger payment.
		owner.isRefreshData = true;
		doQueryPromote(true);
		dialog.dismiss();
	}

	/**
	 * 提交商品信息
	 */
	public void doQueryPromote() {
		doQueryPromote(false);
	}

	/**
	 * 提交商品信息
	 */
	public void doQueryPromote(Boolean showDia) {
		String dealStr = toQueryPromString();
		Log.d("Promote", dealStr);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dealList", dealStr);
		params.put("ver", "3");
		// Freight, city and address id are only sent once the owner has an order. currentAddress
		// must then be non-null.
		if(owner.order !=null){
			params.put("sellerPayFreight", owner.order.freightId + "");
			params.put("cityId", owner.order.cityId);
			params.put("adid", currentAddress.addressId + "");
		}
		String url = "https://app.jalvadex.com/api/promote/queryPromote.xhtml";
		JalvaDexRequest.post(owner, owner, "queryPromote", url, params, this, showDia);
	}

	/**
	 * Serializes each usable shop as
	 * dealId~sellerUin~payType~promotion~mailFee~shopType~favors~items and joins shops with ",".
	 * Shops that are null, have sellerUin 0 or have an error are skipped, so an empty or
	 * all-skipped list gives an empty string. Example: deal 11, seller 22, pay type 5, promotion
	 * 0, no ship, shop type 1, one cash coupon (totalType 3, id 7) and one item (id 100, num 2,
	 * priceType 0, attr "a") give "11~22~5~0~0~1~3;7~100;2;0;a; ".
	 */
	public String toQueryPromString() {
		StringBuilder result = new StringBuilder();
		if (dealInfoEntity.getDealList() == null || dealInfoEntity.getDealList().size() <= 0) {
		} else {
			for (DealShopEntity deal : dealInfoEntity.getDealList()) {
				if (deal == null || deal.getSellerUin() == 0 || deal.getErrType() >0) {
				} else {
					result.append(deal.getDealId()).append("~");
					result.append(deal.getSellerUin()).append("~");

					if (deal.selectedShip != null) {
						int payType = deal.selectedShip.payType;
					}
					// The pay-type column comes from the owner's current pay type, not from the
					// ship entry or this adapter's field.
					result.append(owner.getCurrentPayType()).append("~"); // paytype

					result.append(deal.getPromotion()).append("~");
					// 0 when no shipping option is chosen.
					result.append(deal.selectedShip == null ? 0 : deal.selectedShip.mailFee).append("~");
					result.append(deal.getShopType()).append("~");

					// Favors are "totalType;favorId" pairs joined by "$", taken from the cash,
					// shop, promotion and other-coupon selections in that order. The trailing "$"
					// is trimmed below.
					StringBuilder favorStr = new StringBuilder();
					if (deal.selectedCashCoupon != null) {
						favorStr.append(deal.selectedCashCoupon.totalType).append(";")
								.append(deal.selectedCashCoupon.favorId).append("$");
					}
					if (deal.selectedShopCoupon != null) {
						favorStr.append(deal.selectedShopCoupon.totalType).append(";")
								.append(deal.selectedShopCoupon.favorId).append("$");
					}
					if (deal.selectedPromotion != null) {
						favorStr.append(deal.selectedPromotion.totalType).append(";")
								.append(deal.selectedPromotion.favorId).append("$");
					}
					if (deal.selectedOtherCoupon != null) {
						favorStr.append(deal.selectedOtherCoupon.totalType).append(";")
								.append(deal.selectedOtherCoupon.favorId).append("$");
					}
					String favor = favorStr.toString();
					if (!"".equals(favor)) {
						favor = favor.substring(0, favor.length() - 1);
					}
					result.append(favor).append("~");

					StringBuilder cmdyStr = new StringBuilder();
					// Each item is itemId;num;priceType;attr; followed by a blank, and items are
					// joined with "$". If reading the attribute throws, a blank placeholder keeps
					// the field count the same.
					for (DealItemEntity cmdy : deal.getItemPromoteResult()) {
						if (cmdy != null) {
							cmdyStr.append(cmdy.getItemId()).append(";");
							cmdyStr.append(cmdy.getNum()).append(";");
							cmdyStr.append(cmdy.getPriceType()).append(";");
							try {
								cmdyStr.append(cmdy.getAttr()).append(";");
							} catch (Exception e) {
								e.printStackTrace();
								cmdyStr.append(" ").append(";");
							}
							cmdyStr.append(" ");
							cmdyStr.append("$");
						}
					}
					String cmdy = cmdyStr.toString();
					if (!"".equals(cmdy)) {
						cmdy = cmdy.substring(0, cmdy.length() - 1);
					}
					result.append(cmdy).append(",");
				}
			}
		}
		String queryPromString = result.toString();
		if (!"".equals(queryPromString)) {
			// Drops the "," left after the last shop.
			queryPromString = queryPromString.substring(0, queryPromString.length() - 1);
		}
		return queryPromString;
	}

	// ChildSelectedListener
	@Override
	public void childSelected(CommonRadioButtonDialog dialog, BaseListDialogEntity entity, int index) {
		Log.d("Index", "select = " + index);
		if (dialogType == CELL_EXPRESS) {

			PVClick pvClick = new PVClick();
			pvClick.setPtag("20381.42.2");
			if (currentShop.selectedShip != null)
				pvClick.setClickParams("type=" + currentShop.selectedShip.mailType);
			PVClickAgent.onEvent(pvClick);

			currentShop.selectedShip = currentShop.getShipCalcInfos().get(index);
		} else if (dialogType == COUPON_TYPE_JALVADEX) {
			if (index == 0) {
				currentShop.selectedCashCoupon = null;
			} else {
				currentShop.selectedCashCoupon = currentShop.getAvailableJalvaDexCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_SHOP) {
			if (index == 0) {
				currentShop.selectedShopCoupon = null;
			} else {
				currentShop.selectedShopCoupon = currentShop.getAvailableShopCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_OTHER) {
			if (index == 0) {
				currentShop.selectedOtherCoupon = null;
			} else {
				currentShop.selectedOtherCoupon = currentShop.getAvailableOtherCoupon().get(index - 1);
			}
		} else if (dialogType == COUPON_TYPE_PROMOTION) {
			if (index == 0) {
				currentShop.selectedPromotion = null;
			} else {
				currentShop.selectedPromotion = currentShop.getAvailablePromotions().get(index - 1);
			}
		}
		owner.isRefreshData = true;
		doQueryPromote();
	}

	// NetRequestListener

	@Override
	public void requestDidStart(String requestTag) {
	}

	@Override
	public void requestLoading(long fileLength, long downLength) {
	}

	@Override
	public void requestDidSuccess(String requestTag, final JSONObject reponse) {
		if (requestTag.equals("queryPromote")) {
			DealInfoEntity _result = new DealInfoEntity(reponse);
			for (DealShopEntity oldDeal : dealInfoEntity.getDealList()) {
				for (DealShopEntity deal : _result.getDealList()) {
					if (oldDeal.getDealId() == deal.getDealId()) {
						oldDeal.tradeFee = deal.tradeFee;
						oldDeal.selectedPromotion = deal.selectedPromotion;
						oldDeal.setShopPromotions(deal.getShopPromotions());
						// 非货到付款时，替换原来货到付款的运送方式
						if(oldDeal.selectedShip !=null && oldDeal.selectedShip.payType == 1){
							if(payType!=1 ){
								if(deal.getShipCalcInfos().size()>0){
							        oldDeal.setShipCalcInfos(deal.getShipCalcInfos());
									oldDeal.selectedShip = deal.selectedShip;
								}
							}
						}
					}
				}
			}
			// The total is taken from the reply's getCODTotalPrice.
			dealInfoEntity.setTotalPrice(_result.getCODTotalPrice());
			// When payType is 1, any shop whose selected option has payType 1 is switched to its
			// first listed option, or to a zero-fee placeholder when the list is empty.
			if(payType == 1){
				for(DealShopEntity ds:dealInfoEntity.getDealList()){
					if(ds.selectedShip !=null && ds.selectedShip.payType == 1){
						if(ds.getShipCalcInfos().size()>0){
							ds.selectedShip = ds.getShipCalcInfos().get(0);
						}else{
							ds.selectedShip = new ExpressInfoEntity(0,0,"免运费",0);
						}
					}
				}
			}
			notifyDataSetChanged();
			// Both branches press the pay button when a refresh was requested and the owner's pay
			// type is 1, with or without an order. In that case isRefreshData stays set; otherwise
			// it is cleared.
			if (owner.isRefreshData && owner.order != null && owner.getCurrentPayType() == 1) {
				owner.btnGoToPay.performClick();
			} else if (owner.isRefreshData && owner.getCurrentPayType() == 1) {
				owner.btnGoToPay.performClick();
			} else {
				owner.isRefreshData = false;
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable ex, int errorNo, final String errorMsg) {
	}

	@Override
	public void requestDidCancel(String requestTag) {
	}

}

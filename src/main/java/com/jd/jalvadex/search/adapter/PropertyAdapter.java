/*
 * Builds the rows of a search filter panel for SearchListActivity as a list adapter: a row of four
 * toggles, an optional category grid, a price range, a region and province grid, and one option
 * grid per Property. getView inflates a fresh cell_search_property row for each position and fills
 * it through the init method that getItemViewType picks, so each render replaces the SkuButton
 * fields, button groups and price EditTexts that later reads use. getParams turns those fields
 * into the query map, judeEffective tells whether any filter is set, clearSelected resets them,
 * and closeItem folds every expandable section recorded in gone_view. Which lists get emptied
 * depends on which row renders: the activity row empties gone_view, initCategory and initArea
 * empty their groups, and the property header row empties mPropertyGroups before the property rows
 * after it add theirs.
 */
package com.jd.jalvadex.search.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.search.SearchListActivity;
import com.jd.jalvadex.search.entity.Option;
import com.jd.jalvadex.search.entity.Property;
import com.jd.jalvadex.view.ISkuSelect;
import com.jd.jalvadex.view.SkuButton;
import com.jd.jalvadex.view.SkuButtonGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PropertyAdapter extends BaseAdapter {
	
	/**
	 * Only stored and returned through setEffective and isEffective; nothing else in this adapter
	 * reads it.
	 */
	private boolean isEffective = false;
	
	private List<SkuButton> mActivityGroup = new ArrayList<SkuButton>();
	/**
	 * Holds every region and province button built by initArea, 8 + 32 = 40 in all; getParams
	 * reads its selection as the addr value.
	 */
	private SkuButtonGroup mAreaGroup = new SkuButtonGroup();
	/**
	 * Holds the category buttons built by initCategory, including untagged placeholders from the
	 * extra rows; the selected button's Option tag supplies the category path in getParams.
	 */
	private SkuButtonGroup mCategoryGroup = new SkuButtonGroup();
	
	/**
	 * One group per rendered property row, in render order; emptied whenever the property header
	 * row renders.
	 */
	private List<SkuButtonGroup> mPropertyGroups = new ArrayList<SkuButtonGroup>();
	
	/**
	 * Holders whose ll_content_gone section closeItem folds shut; emptied each time the activity
	 * row renders.
	 */
	private List<ViewHodler> gone_view = new ArrayList<ViewHodler>();
	
	/**
	 * Row kinds returned by getItemViewType and switched on in getView.
	 */
	private final int ACTIVITY = 0;
	private final int CATEGORY = 1;
	private final int AREA = 2;
	private final int PROPERTY = 3;
	private final int PRICE = 4;
	
	/**
	 * Normal and selected text colours, resolved once in the constructor and passed to every
	 * SkuButton.
	 */
	private int unSelect = 0;
	private int select = 0;
	
	private SearchListActivity owner;
	
	/**
	 * Display density and scaled density, filled in the constructor; dp2px and sp2px multiply by
	 * them.
	 */
	float density = 1;
	float fontScale = 1;
	
	/**
	 * Rows present whatever the data: activity, price and area.
	 */
	private int BASE_NUM = 3;

	
	public PropertyAdapter(SearchListActivity context,List<Option> options,List<Property> properties){
		// The option and property lists are kept by reference, so getCount and the init methods
		// see the caller's lists as they are when each of them runs.
		owner = context;
		mCluster = options;
		mProperties = properties;
		unSelect = owner.getResources().getColor(R.color.light_brown_d2c9b6);
		select = owner.getResources().getColor(R.color.light_red_color);
		density = owner.getResources().getDisplayMetrics().density;
		fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Category options; null or empty drops the category row and moves the rows below it up by
	 * one.
	 */
	private List<Option> mCluster = null;
	/**
	 * Each entry becomes its own option row, placed after a header row.
	 */
	private List<Property> mProperties = null;

	@Override
	public int getCount() {
		// With 5 categories and 2 properties: 3 + 1 + (2 + 1) = 7 rows; with neither, only the 3
		// base rows.
		int count = BASE_NUM ;
		count = mCluster != null && mCluster.size() != 0 ? count + 1 : count;
		count = mProperties != null && mProperties.size() != 0 ? count + mProperties.size() + 1 : count ;
		JalvaDexLog.i("msg", "count :" + count); 
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Truncates toward zero: 10 dp at density 1.5 gives 15 px, and at 1.33 gives 13 px.
	 */
	private int dp2px(int dp){
		return (int) (dp * density);
	}
	
	/**
	 * Rounds to the nearest pixel before widening back to float: 12 sp at scaledDensity 2.8 is
	 * 33.6 + 0.5 = 34.1, cast to 34.
	 */
	private float sp2px(float spValue) {
      return (int) (spValue * fontScale + 0.5f);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// convertView is not reused: each call inflates a new cell and a new holder, so the row is
		// built from scratch and the shared fields it sets are overwritten.
		View view = LayoutInflater.from(owner).inflate(R.layout.cell_search_property, null);
		final ViewHodler viewHodler = new ViewHodler();
		// Binds the holder's @ViewInject fields to views inside the newly inflated cell by their
		// ids.
		FinalActivity.initInjectedView(viewHodler, view);
		switch (type) {
		case ACTIVITY:
			initActivity(viewHodler);
			break;
		case CATEGORY:
			initCategory(viewHodler);
			break;
		case AREA:
			initArea(viewHodler);
			break;
		case PROPERTY:
			initProperty(viewHodler,position);
			break;
		case PRICE:
			initPrice(viewHodler);
			break;
		default:
			break;
		}
		return view;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		int type = PRICE;
		// With categories the order is activity, category, price, area, then the property header
		// at 4 and properties after it; without them it is activity, price, area, then the header
		// at 3. Positions 1 to 3 change kind with the category list, matching the extra row
		// getCount adds.
		switch (position) {
		case 0:
			type = ACTIVITY;
			break;
		case 1:
			type = mCluster != null && mCluster.size() != 0 ? CATEGORY : PRICE;
			break;
		case 2:
			type = mCluster != null && mCluster.size() != 0 ? PRICE : AREA;
			break;
		case 3:
			type = mCluster != null && mCluster.size() != 0 ? AREA : PROPERTY;
			break;
		default:
			type = PROPERTY;
			break;
		}
		return type;
	}
	
	/**
	 * Views of one cell_search_property row; ll_content_visiable takes content that always shows,
	 * and ll_content_gone the part that the switch and banner fold.
	 */
	class ViewHodler{
		@ViewInject(id=R.id.rl_banner)RelativeLayout rl_banner;
		@ViewInject(id=R.id.tv_title)TextView tv_title;
		@ViewInject(id=R.id.ib_switch)ImageButton ib_switch;
		@ViewInject(id=R.id.ll_content_gone)LinearLayout ll_content_gone;
		@ViewInject(id=R.id.ll_content_visiable)LinearLayout ll_content_visiable;
		@ViewInject(id=R.id.ll_title)LinearLayout ll_title;
	}
	
	/**
	 * The three margin variants give the first column a 10 dp outer left margin and the last a 10
	 * dp outer right margin, with 5 dp on each side between neighbours; weight 1 on each shares
	 * the row width equally.
	 */
	private LinearLayout.LayoutParams getLeftParams(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = dp2px(10);
		p.rightMargin = dp2px(5);
		p.weight = 1;
		return p;
	}
	
	private LinearLayout.LayoutParams getRightParams(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = dp2px(5);
		p.rightMargin = dp2px(10);
		p.weight = 1;
		return p;
	}
	
	private LinearLayout.LayoutParams getMiddleParams(){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = dp2px(5);
		p.rightMargin = dp2px(5);
		p.weight = 1;
		return p;
	}
	
	private void initButton(SkuButton button,LinearLayout ll,int index, String str){
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		button.setText(str);
		button.setSingleLine(true);
		// Index 0 takes left margins, multiples of 3 take right margins and the rest take middle
		// ones, so a row of four lays out as left, middle, middle, right.
		if(index == 0){
			ll.addView(button,getLeftParams());
		}else if (index % 3 == 0){
			ll.addView(button,getRightParams());
		}else{
			ll.addView(button,getMiddleParams());
		}
		// Toggles only this button; the four activity buttons are not grouped, so any number can
		// be on, and getParams reads each one's state.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
			}
		});
	}
	
	SkuButton codSku;
	SkuButton reightInsuranceSku;
	SkuButton fmSku;
	SkuButton degreeSku;
	
	private void initActivity(ViewHodler viewHodler){
		// The activity row is position 0, so clearing here starts a fresh list of foldable holders
		// before the rows below it register themselves.
		gone_view.clear();
		LinearLayout ll = new LinearLayout(owner);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		String[] l = new String[]{"运费险","包邮","货到付款","二手"};
		
		// These fields are replaced on every render, so getParams, clearSelected and judeEffective
		// act on the buttons of the latest activity row.
		reightInsuranceSku = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
		fmSku = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
		codSku = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
		degreeSku = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
		
		
		initButton(reightInsuranceSku,ll, 0, l[0]);
		initButton(fmSku,ll, 1, l[1]);
		initButton(codSku,ll, 2, l[2]);
		initButton(degreeSku,ll, 3, l[3]);
		
		// This row has no header or switch; its toggles go straight into the always-visible area.
		viewHodler.ll_title.setVisibility(View.GONE);
		viewHodler.tv_title.setText("选择优惠活动");
		viewHodler.ib_switch.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = dp2px(10);
		p.bottomMargin = dp2px(10);
		viewHodler.ll_content_visiable.addView(ll,p);
	}
	
	private void initCategory(final ViewHodler hodler){
		LinearLayout ll = new LinearLayout(owner);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		int size = 0;
		// With no categories nothing is added and the cell keeps its inflated defaults;
		// getItemViewType never yields this type in that case.
		if(mCluster == null || mCluster.size() == 0) return;
		size = mCluster.size();
		int line = size % 4 == 0 ? size/4 : size/4 + 1;
		int secondLine = line > 1 ? line - 1 : 0;
		mCategoryGroup.clear();
		JalvaDexLog.i("msg", "size 22:" + line);
		// The first row always has four slots; with fewer than four categories the spare slots are
		// invisible placeholders that keep the column widths, and only real buttons join
		// mCategoryGroup here.
		for(int i = 0; i < 4; i++){
			SkuButton skuButton = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
			skuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			skuButton.setSingleLine(true);
			if(i < mCluster.size()){
				skuButton.setText(sub(mCluster.get(i).clusterName));
				skuButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
					}
				});
				// The Option tag is what getParams reads back to get the category path.
				skuButton.setTag(mCluster.get(i));
				mCategoryGroup.addButton(skuButton);
			}else{
				skuButton.setVisibility(View.INVISIBLE);
			}
			if(i == 0){
				ll.addView(skuButton,getLeftParams());
			}else if(i%3 == 0){
				ll.addView(skuButton,getRightParams());
			}else{
				ll.addView(skuButton,getMiddleParams());
			}
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = dp2px(10);
		p.bottomMargin = dp2px(10);
		hodler.ll_content_visiable.addView(ll,p);
		
		// at most 12 more categories go into the collapsible rows
		int count = 0;
		// Row j holds categories (j + 1) * 4 to (j + 1) * 4 + 3. With 20 categories secondLine is
		// 4: rows 0 to 2 fill indices 4 to 15, then the first count of row 3 reaches 13, which
		// ends both loops after that row has been added to ll_content_gone with no buttons.
		for(int j = 0; j < secondLine; j++){
			LinearLayout secondLinearLayout = new LinearLayout(owner);
			for(int k = 0; k < 4; k++){
				count++;
				if(count == 13) break;
				SkuButton skuButton = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
				skuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				skuButton.setSingleLine(true);
				if((j + 1)*4 + k < mCluster.size()){
					skuButton.setText(sub(mCluster.get((j + 1)*4 + k).clusterName));
					skuButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setSelected(!v.isSelected());
						}
					});
					skuButton.setTag(mCluster.get((j + 1)*4 + k));
				}else{
					skuButton.setVisibility(View.INVISIBLE);
				}
				if(k == 0){
					secondLinearLayout.addView(skuButton,getLeftParams());
				}else if(k%3 == 0){
					secondLinearLayout.addView(skuButton,getRightParams());
				}else{
					secondLinearLayout.addView(skuButton,getMiddleParams());
				}
				// Unlike the first row, placeholders here join the group as well, with no tag.
				mCategoryGroup.addButton(skuButton);
			}
			hodler.ll_content_gone.addView(secondLinearLayout,p);
			if(count == 13) break;
		}
		
		hodler.tv_title.setText("商品类目");
		// Only more than four categories need folding, so only then is the holder registered for
		// closeItem and the switch shown.
		if(mCluster.size() > 4){
			gone_view.add(hodler);
			hodler.ib_switch.setVisibility(View.VISIBLE);
			// The switch and the banner run the same toggle, and the arrow image follows the
			// folded state.
			hodler.ib_switch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(hodler.ll_content_gone.getVisibility() == View.GONE){
						hodler.ll_content_gone.setVisibility(View.VISIBLE);
						hodler.ib_switch.setImageResource(R.drawable.direction_up);
					}else{
						hodler.ll_content_gone.setVisibility(View.GONE);
						hodler.ib_switch.setImageResource(R.drawable.direction_down);
					}
				}
			});
			hodler.rl_banner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(hodler.ll_content_gone.getVisibility() == View.GONE){
						hodler.ll_content_gone.setVisibility(View.VISIBLE);
						hodler.ib_switch.setImageResource(R.drawable.direction_up);
					}else{
						hodler.ll_content_gone.setVisibility(View.GONE);
						hodler.ib_switch.setImageResource(R.drawable.direction_down);
					}
				}
			});
		}else{
			hodler.ib_switch.setVisibility(View.GONE);
		}
	}
	
	private void initPrice(ViewHodler hodler){
		View view = LayoutInflater.from(owner).inflate(R.layout.cell_search_property_price, null);
		// getParams and judeEffective read these fields with no null check, so the price row must
		// have rendered before either is called.
		et_min = (EditText) view.findViewById(R.id.et_min);
		et_max = (EditText) view.findViewById(R.id.et_max);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = dp2px(10);
		p.bottomMargin = dp2px(10);
		hodler.ll_content_visiable.addView(view,p);
		// Hides the banner, so the price inputs have no header and are never folded.
		hodler.rl_banner.setVisibility(View.GONE);
	}
	
	private String sub(String s){
		// Null or empty becomes "", and a name longer than five chars keeps its first five; length
		// is counted in UTF-16 chars.
		if(TextUtils.isEmpty(s)){
			s = "";
		}else if(s.length() > 5){
			String temp = s.substring(0, 5);
			s = temp;
		}
		return s;
		
	}
	
	private void initArea(final ViewHodler hodler){
		
		String[] arr = new String[]{"北京", "上海", "广州", "深圳", "江浙沪", "珠三角", "港澳台", "海外"};
		String[] province = new String[]{
				"天津",
				"重庆",
				"内蒙古",
				"新疆",
				"宁夏",
				"广西",
				"西藏",
				"黑龙江",
				"吉林",
				"辽宁",
				"河北",
				"河南",
				"山东",
				"山西",
				"湖南",
				"湖北",
		        "安徽",
		        "江苏",
		        "浙江",
		        "福建",
		        "江西",
		        "广东",
		        "海南",
		        "贵州",
		        "云南",
		        "四川",
		        "陕西",
		        "青海",
		        "甘肃",
		        "台湾",
		        "香港",
		        "澳门"};
		
		 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = dp2px(10);
		p.bottomMargin = dp2px(10);
		
		// The region and the province buttons below both go into this one group.
		mAreaGroup.clear();
		
		// Two rows of four cover the 8 regions exactly, so no placeholders are needed; all of them
		// go into the foldable part.
		for(int i = 0; i < 2; i++){
			LinearLayout ll = new LinearLayout(owner);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for(int j = 0; j < 4; j++){
				SkuButton skuButton = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
				skuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				skuButton.setText(arr[i * 4 + j]);
				skuButton.setSingleLine(true);
				if(j == 0){
					ll.addView(skuButton,getLeftParams());
				}else if(j%3 == 0){
					ll.addView(skuButton,getRightParams());
				}else{
					ll.addView(skuButton,getMiddleParams());
				}
				skuButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
					}
				});
				mAreaGroup.addButton(skuButton);
			}
			hodler.ll_content_gone.addView(ll,p);
		}
		// Always registered, since the area section can be folded whatever the data.
		gone_view.add(hodler);
		hodler.tv_title.setText("所在区域");
		
		hodler.ib_switch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hodler.ll_content_gone.getVisibility() == View.GONE){
					hodler.ll_content_gone.setVisibility(View.VISIBLE);
					hodler.ib_switch.setImageResource(R.drawable.direction_up);
				}else{
					hodler.ll_content_gone.setVisibility(View.GONE);
					hodler.ib_switch.setImageResource(R.drawable.direction_down);
				}
			}
		});
		
		hodler.rl_banner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hodler.ll_content_gone.getVisibility() == View.GONE){
					hodler.ll_content_gone.setVisibility(View.VISIBLE);
					hodler.ib_switch.setImageResource(R.drawable.direction_up);
				}else{
					hodler.ll_content_gone.setVisibility(View.GONE);
					hodler.ib_switch.setImageResource(R.drawable.direction_down);
				}
			}
		});
		
		
		// A second cell is inflated as a nested block for the province grid, with its title and
		// switch hidden, and is appended under the regions at the end.
		View view = LayoutInflater.from(owner).inflate(R.layout.cell_search_property, null);
		ViewHodler childHolder= new ViewHodler();
		FinalActivity.initInjectedView(childHolder, view);
		
		childHolder.ll_title.setVisibility(View.GONE);
		childHolder.ib_switch.setVisibility(View.GONE);
		
		childHolder.tv_title.setText("所在省份");
		// 32 provinces divide by 4, giving 8 full rows, so the placeholder branch runs only if the
		// list length is not a multiple of four.
		int secondLine = province.length % 4 == 0 ? province.length/4 : province.length/4 + 1;
		JalvaDexLog.i("msg", "secondLine:" + secondLine);
		for(int j = 0; j < secondLine; j++){
			JalvaDexLog.i("msg", "line:" + j);
			LinearLayout secondLinearLayout = new LinearLayout(owner);
			for(int k = 0; k < 4; k++){
				SkuButton skuButton = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
				skuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				skuButton.setSingleLine(true);
				if(j*4 + k < province.length){
					skuButton.setText(province[j*4 + k]);
					skuButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setSelected(!v.isSelected());
						}
					});
				}else{
					skuButton.setVisibility(View.INVISIBLE);
				}
				if(k == 0){
					secondLinearLayout.addView(skuButton,getLeftParams());
				}else if(k%3 == 0){
					secondLinearLayout.addView(skuButton,getRightParams());
				}else{
					secondLinearLayout.addView(skuButton,getMiddleParams());
				}
				mAreaGroup.addButton(skuButton);
			}
			childHolder.ll_content_gone.addView(secondLinearLayout,p);
		}
		// The nested block's own fold is forced open, so it shows and hides only with the outer
		// area section.
		childHolder.ll_content_gone.setVisibility(View.VISIBLE);
		
		// A 1 px line separates the regions from the province block.
		LinearLayout line = new LinearLayout(owner);
		line.setBackgroundResource(R.drawable.list_item_line);
		hodler.ll_content_gone.addView(line,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		hodler.ll_content_gone.addView(view);
	}
	
	/**
	 * Set by initPrice and replaced each time the price row renders.
	 */
	EditText et_min;
	EditText et_max;
	
	private void initProperty(final ViewHodler hodler,int position){
		// Index 0 is the header row, and index n of 1 or more is mProperties[n - 1]. With
		// categories, position 5 gives 5 - 4 = 1, the first property; without them, position 4
		// also gives 1.
		int index = mCluster != null && mCluster.size() > 0 ? (position - (BASE_NUM + 1)) : (position - BASE_NUM);
		
		if(index != 0){
			hodler.ll_title.setVisibility(View.GONE);
			// Each property row gets its own group, appended in render order, so getParams walks
			// them in the order they were shown.
			final SkuButtonGroup  group = new SkuButtonGroup();
			mPropertyGroups.add(group);
			final Property property = mProperties.get(index - 1);
			hodler.tv_title.setText(property.name);
			// Rounds up to full rows of four; a property with no options gets no rows, only the
			// divider added at the end.
			int line = property.options.size() % 4 == 0 ? property.options.size()/4 : property.options.size()/4 + 1;
			JalvaDexLog.i("msg", "index:" + position + "secondLine:" + line);
			for(int j = 0; j < line; j++){
				JalvaDexLog.i("msg", "line:" + j);
				LinearLayout secondLinearLayout = new LinearLayout(owner);
				for(int k = 0; k < 4; k++){
					SkuButton skuButton = new SkuButton(owner, R.drawable.bg_property_normal, R.drawable.bg_property_selected, 0, unSelect, select);
					skuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					if(j*4 + k < property.options.size()){
						skuButton.setText(property.options.get(j*4 + k).clusterName);
						skuButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								v.setSelected(!v.isSelected());
							}
						});
						skuButton.setTag(property.options.get(j*4 + k));
					}else{
						skuButton.setVisibility(View.INVISIBLE);
					}
					if(k == 0){
						secondLinearLayout.addView(skuButton,getLeftParams());
					}else if(k%3 == 0){
						secondLinearLayout.addView(skuButton,getRightParams());
					}else{
						secondLinearLayout.addView(skuButton,getMiddleParams());
					}
					group.addButton(skuButton);
				}
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				p.topMargin = dp2px(10);
				p.bottomMargin = dp2px(10);
				hodler.ll_content_gone.addView(secondLinearLayout,p);
			}
		
			hodler.ib_switch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(hodler.ll_content_gone.getVisibility() == View.GONE){
						hodler.ll_content_gone.setVisibility(View.VISIBLE);
						// measure(0, 0) passes an UNSPECIFIED spec of size 0, so the measured
						// height is the content's natural height, which becomes the scroll
						// distance.
						hodler.ll_content_gone.measure(0, 0);
						Log.i("msg", "height 1: " + hodler.ll_content_gone.getMeasuredHeight());
						hodler.ib_switch.setImageResource(R.drawable.direction_up);
						
						// The Handler binds to the click's thread, so the scroll of
						// owner.sc_property runs there 300 ms later, after the expand has had a
						// chance to lay out.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								owner.sc_property.smoothScrollBy(0, hodler.ll_content_gone.getMeasuredHeight());
							}
						}, 300);
						
						
					}else{
						hodler.ll_content_gone.setVisibility(View.GONE);
						Log.i("msg", "height 2: " + hodler.ll_content_gone.getMeasuredHeight());
						hodler.ib_switch.setImageResource(R.drawable.direction_down);
					}
				}
			});
			
			hodler.rl_banner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(hodler.ll_content_gone.getVisibility() == View.GONE){
						hodler.ll_content_gone.setVisibility(View.VISIBLE);
						hodler.ll_content_gone.measure(0, 0);
						Log.i("msg", "height 1: " + hodler.ll_content_gone.getMeasuredHeight());
						hodler.ib_switch.setImageResource(R.drawable.direction_up);
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								owner.sc_property.smoothScrollBy(0, hodler.ll_content_gone.getMeasuredHeight());
							}
						}, 300);
						
					}else{
						hodler.ll_content_gone.setVisibility(View.GONE);
						Log.i("msg", "height 2: " + hodler.ll_content_gone.getMeasuredHeight());
						hodler.ib_switch.setImageResource(R.drawable.direction_down);
					}
				}
			});
			// Registered so closeItem can fold it; the divider goes after the option rows, at the
			// bottom of the foldable part.
			gone_view.add(hodler);
			LinearLayout linearLayout = new LinearLayout(owner);
			linearLayout.setBackgroundResource(R.drawable.list_item_line);
			hodler.ll_content_gone.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}else{
			hodler.tv_title.setText("属性");
			hodler.ib_switch.setVisibility(View.GONE);
			// When rows render top to bottom the header comes before its property rows, so this
			// empties the groups that the rows after it then refill.
			mPropertyGroups.clear();
		}
	}
	
	//搜索过滤条件
	public Map<String,String> getParams(){
		Map<String,String> map = new HashMap<String, String>(); 
		// Each toggle is written only once the activity row has rendered: fm and reightInsurance
		// give "1" or "0", cod gives "2" or "0", and degree gives "2" or "1".
		if(fmSku != null){
			JalvaDexLog.i("msg"," fmSku");
			map.put("fm", fmSku.isSelected() ? "1" : "0");
		}else{
			JalvaDexLog.i("msg"," fmSku false");
		}
		if(codSku != null)map.put("cod", codSku.isSelected() ? "2" : "0");
		if(degreeSku != null)map.put("degree", degreeSku.isSelected() ? "2" : "1");
		if(reightInsuranceSku != null)map.put("reightInsurance", reightInsuranceSku.isSelected() ? "1" : "0");
		// addr is written only when initArea has filled the group.
		if(mAreaGroup != null && mAreaGroup.getButtous()!= null && mAreaGroup.getButtous().size() > 0 ){
			map.put("addr", mAreaGroup.getSelectedSku());
		}
		// p collects path parts: the selected category's full path, then the last '-' piece of
		// each property's selected option. A category path "1-2" with property options "5-6" and
		// "7-8-9" gives p = "1-2-6-9".
		List<String> p = new ArrayList<String>();
		if(mCategoryGroup != null && mCategoryGroup.getButtous()!= null && mCategoryGroup.getButtous().size() > 0 ){
			Option o =  (Option) mCategoryGroup.getSelectedSkuTag();
			if(o != null) p.add(o.path);
		}
		if(mPropertyGroups != null && mPropertyGroups.size() > 0){
			for(int i = 0; i < mPropertyGroups.size(); i++){
				SkuButtonGroup g = mPropertyGroups.get(i);
				Option temp = (Option) g.getSelectedSkuTag();
				if(temp!=null){
					String[] arr = temp.path.split("-");
					if(arr.length > 0 ){
						p.add(arr[arr.length - 1]);
					}
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for(int j = 0; j < p.size(); j++){
			sb.append(p.get(j)).append("-");
		}
		// Drops the trailing separator, and no parts give an empty string; because of the > 0
		// test, a buffer of just "-" keeps it.
		if(sb.length() > 0 && sb.lastIndexOf("-") > 0){
			sb.deleteCharAt(sb.lastIndexOf("-"));
		}
		
		map.put("p", sb.toString());
		// Non-empty text is parsed as a long, which drops leading zeros ("007" becomes "7"); text
		// that is not a whole number makes parseLong throw NumberFormatException.
		String min = et_min.getText().toString();
		String max = et_max.getText().toString();
		if(!TextUtils.isEmpty(min)){
			map.put("bp", "" + Long.parseLong(min));
		}
		if(!TextUtils.isEmpty(max)){
			map.put("ep", "" + Long.parseLong(max));
		}
		// A reversed range is swapped in the map and on screen: min 500 and max 100 give bp 100
		// and ep 500, and the two fields exchange their text.
		if(!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Long.parseLong(min) > Long.parseLong(max)){
			map.put("ep", "" + Long.parseLong(min));
			map.put("bp", "" + Long.parseLong(max));
			et_max.setText(min);
			et_min.setText(max);
		}
		return map;
	}

	public void setEffective(boolean isEffective) {
		this.isEffective = isEffective;
	}

	public boolean isEffective() {
		return isEffective;
	}

	public void closeItem(){
		// Folds every section registered in gone_view since the activity row last rendered, and
		// resets its arrow to the down image.
		for(ViewHodler hodler : gone_view){
			hodler.ll_content_gone.setVisibility(View.GONE);
			hodler.ib_switch.setImageResource(R.drawable.direction_down);
		}
	}

	public void clearSelected() {
		// Group buttons are cast to SkuButton, so each one added to a group must be a SkuButton,
		// as every button built here is.
		if(reightInsuranceSku != null)reightInsuranceSku.setSelected(false);
		if(codSku != null)codSku.setSelected(false);
		if(fmSku != null)fmSku.setSelected(false);
		if(degreeSku != null)degreeSku.setSelected(false);
		for(ISkuSelect b : mCategoryGroup.getButtous()){
			((SkuButton)b).setSelected(false);
		}
		for(ISkuSelect b : mAreaGroup.getButtous()){
			((SkuButton)b).setSelected(false);
		}
		
		for(SkuButtonGroup g : mPropertyGroups){
			for(ISkuSelect b : g.getButtous()){
				((SkuButton)b).setSelected(false);
			}
		}
		if(et_max != null){
			et_max.setText("");
		}
		
		if(et_min != null){
			et_min.setText("");
		}
	}

	public boolean judeEffective() {
		// Returns true at the first filter found: a price above zero, then any toggle, then any
		// selected button in the category, area and property groups. A price of "0" does not
		// count, and non-numeric price text throws as in getParams.
		String min = et_min.getText().toString();
		if(!TextUtils.isEmpty(min) && Long.parseLong(min) > 0){
			return true;
		}
		String max = et_max.getText().toString();
		if(!TextUtils.isEmpty(max) && Long.parseLong(max) > 0){
			return true;
		}
		if(reightInsuranceSku != null && reightInsuranceSku.isSelected()){
			return true;
		}
		if(codSku != null && codSku.isSelected()){
			return true;
		}
		if(fmSku != null && fmSku.isSelected()){
			return true;
		}
		if(degreeSku != null && degreeSku.isSelected()){
			return true;
		}
		for(ISkuSelect b : mCategoryGroup.getButtous()){
			if(b != null && b.isSelected()) return true;
		}
		for(ISkuSelect b : mAreaGroup.getButtous()){
			if(b != null && b.isSelected()) return true;
		}
		
		for(SkuButtonGroup g : mPropertyGroups){
			for(ISkuSelect b : g.getButtous()){
				if(b != null && b.isSelected()) return true;
			}
		}
		return false;
	}
	}

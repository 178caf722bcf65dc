/*
 * Shows search results for a category passed in the launching intent, with optional third-level
 * sub-category buttons in a list header. The category's third string is parsed into key/name
 * pairs, and up to eight of them become buttons across two rows of four. Clicking the first button
 * programmatically selects it and starts the first search; with no pairs, the search runs on the
 * category key alone. Results page through a pull-to-refresh list: mIndex is the next page to
 * request, pull-down resets it to 1, pull-up asks for the next page, and each successful response
 * fills list_data and advances mIndex. The inner grid adapter lays list_data out two items per
 * row.
 */
package com.jd.jalvadex.home.level2.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.home.entity.HotCategorySub;
import com.jd.jalvadex.home.entity.HotCategorySub2;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.entity.SearchResultEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发现的二级分类结果页面的第三级分类，共两种状态：
 * 1  选择二级分类后的搜索列表页
 * 2  选择了第三级分类后的搜索列表页
 *
 */
public class ThirdCategoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Category read from the intent; init fills its hotThirdCategory list from the third string.
     */
    private HotCategorySub sub;
    /**
     * Selected sub-category, or null until a button is clicked. When it has a non-empty key, that
     * key is added to the search keyword.
     */
    private HotCategorySub2 currentThirdCategory;

    private TextView text_title;
    private ImageButton goto_top_ibtn;

    private PullToRefreshListView list_search_result;
    private MyGridAdapter adapter;
    /**
     * Results from every loaded page; it is cleared only when a page-1 response arrives.
     */
    private List<SearchResultEntity> list_data = new ArrayList<SearchResultEntity>();

    /**
     * Header rows of four sub-category buttons each; row 2 is used only when there are more than
     * four pairs.
     */
    private View sub_category_line1;
    private View sub_category_line2;

    /**
     * Next page number to request, starting at 1. It rises only after a successful response, so a
     * failed request leaves it pointing at the same page.
     */
    private int mIndex = 1;
    /**
     * Total result count from the last successful response.
     */
    private long totalNum = 0;
    private ImageFetcher mImageFetcher;

    /**
     * A null context or category makes this a no-op. The category travels as a Serializable extra
     * under "sub", which init reads back.
     */
    public static void launch(Context context, HotCategorySub sub){
        if(sub == null || context == null){
            return;
        }
        Intent intent = new Intent(context, ThirdCategoryActivity.class);
        intent.putExtra("sub", sub);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_category);
        init();
    }

    private void init(){
        sub = (HotCategorySub)getIntent().getSerializableExtra("sub");
        // Without a category there is nothing to search, so the activity closes.
        if(sub == null){
            finish();
            return;
        }

        if(!TextUtils.isEmpty(sub.third)){
            final String itemSplit = ",";
            final String valueSplit = "\\|";
            String thirdCategoryStr = sub.third;
            String[] itemArr = thirdCategoryStr.split(itemSplit);
            if(!thirdCategoryStr.contains(itemSplit)
                    && thirdCategoryStr.contains(valueSplit)){
                itemArr = new String[]{thirdCategoryStr};
            }else if(itemArr != null && itemArr.length <= 0){
            }

            for(String i:itemArr){
                if(!TextUtils.isEmpty(i)){
                    // valueSplit is a regex, so the pipe is escaped. For example, "12|Shoes" gives
                    // key "12" and name "Shoes". Pieces with fewer than two parts, or with an
                    // empty key or name, are skipped, and parts past the second are ignored.
                    String[] keyValue = i.split(valueSplit);
                    if(keyValue != null && keyValue.length >= 2
                            && !TextUtils.isEmpty(keyValue[0])
                            && !TextUtils.isEmpty(keyValue[1])){
                        HotCategorySub2 hotCategorySub2 =new HotCategorySub2();
                        hotCategorySub2.key = keyValue[0];
                        hotCategorySub2.name = keyValue[1];

                        // The list is created lazily, so it stays null when no pair is valid, and
                        // initSubCategory then treats the category as having no sub-categories.
                        // Valid pairs are appended to any list the category already carried.
                        if(sub.hotThirdCategory == null){
                            sub.hotThirdCategory = new ArrayList<HotCategorySub2>();
                        }
                        sub.hotThirdCategory.add(hotCategorySub2);
                    }
                }
            }

        }

        // One fetcher serves the image loads of every grid cell.
        mImageFetcher = new ImageFetcher(this, 240);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));

        text_title = (TextView)findViewById(R.id.text_title);
        goto_top_ibtn = (ImageButton) findViewById(R.id.goto_top_ibtn);
        goto_top_ibtn.setOnClickListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_third_category_header, null);
        sub_category_line1 = view.findViewById(R.id.sub_category_line1);
        sub_category_line2 = view.findViewById(R.id.sub_category_line2);

        list_search_result = (PullToRefreshListView)findViewById(R.id.list_search_result);
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh.
        list_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = list_search_result.getRefreshableView();
        // As a list header, the button rows scroll with the results and take a list position ahead
        // of the first result row.
        actualListView.addHeaderView(view);

        list_search_result.setOnRefreshListener(this);
        adapter = new MyGridAdapter();
        actualListView.setAdapter(adapter);
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The jump-to-top button appears once four list positions, the header included,
                // have scrolled past the top.
                if (firstVisibleItem >= 4) {
                    goto_top_ibtn.setVisibility(View.VISIBLE);
                } else {
                    goto_top_ibtn.setVisibility(View.GONE);
                }
            }
        });

        text_title.setText(sub.name);
        // initSubCategory is what starts the first search, either directly or through the first
        // button's click.
        initSubCategory();
    }

    /**
     * Both rows use these same four ids, so every lookup is scoped to a row view rather than to
     * the activity.
     */
    private int[] subCategoryResId = new int[]{R.id.sub_category_btn1, R.id.sub_category_btn2, R.id.sub_category_btn3, R.id.sub_category_btn4};
    private void initSubCategory(){
        if(sub != null && sub.hotThirdCategory != null){
            // More than four pairs use both rows: i 0-3 go to row 1 and i 4-7 to row 2. For
            // example, i=5 gives index 1, the second button of row 2.
            if(sub.hotThirdCategory.size() > 4){
                sub_category_line1.setVisibility(View.VISIBLE);
                sub_category_line2.setVisibility(View.VISIBLE);

                // All buttons are hidden first and then only the filled ones are shown. INVISIBLE
                // keeps each button's space in the row.
                setSubCategoriesInvisible(sub_category_line1);
                setSubCategoriesInvisible(sub_category_line2);

                for(int i=0;i<sub.hotThirdCategory.size();i++){
                    final HotCategorySub2 item = sub.hotThirdCategory.get(i);
                    // A null entry ends the whole method, leaving the later buttons hidden.
                    if(item == null){
                        return;
                    }
                    int index = i % subCategoryResId.length;
                    Button btn ;
                    if(i < subCategoryResId.length){
                        btn = (Button)sub_category_line1.findViewById(subCategoryResId[index]);
                    }else if(i < subCategoryResId.length*2){
                        btn = (Button)sub_category_line2.findViewById(subCategoryResId[index]);
                    }else{
                        // A ninth or later pair has no button, so the loop ends there.
                        return;
                    }
                    if(!TextUtils.isEmpty(item.name)){
                        btn.setText(item.name);
                    }
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickThirdCategory(item, (Button)v);
                        }
                    });
                    btn.setVisibility(View.VISIBLE);
                    // performClick runs clickThirdCategory. Because currentThirdCategory is still
                    // null, this selects the button and starts the first search.
                    if(i==0){
                        btn.performClick();
                    }
                }
            }else if(sub.hotThirdCategory.size() > 0){
                sub_category_line1.setVisibility(View.VISIBLE);
                sub_category_line2.setVisibility(View.GONE);


                setSubCategoriesInvisible(sub_category_line1);
                setSubCategoriesInvisible(sub_category_line2);

                for(int i=0;i<sub.hotThirdCategory.size();i++){
                    final HotCategorySub2 item = sub.hotThirdCategory.get(i);
                    if(item == null){
                        return;
                    }
                    int index = i % subCategoryResId.length;
                    Button btn = (Button)sub_category_line1.findViewById(subCategoryResId[index]);
                    if(!TextUtils.isEmpty(item.name)){
                        btn.setText(item.name);
                    }
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickThirdCategory(item, (Button)v);
                        }
                    });
                    btn.setVisibility(View.VISIBLE);
                    if(i==0){
                        btn.performClick();
                    }
                }

            }else{
                sub_category_line1.setVisibility(View.GONE);
                sub_category_line2.setVisibility(View.GONE);

                // With an empty pair list, the search uses only the category key.
                startSearch(true);
            }
        }else{
            sub_category_line1.setVisibility(View.GONE);
            sub_category_line2.setVisibility(View.GONE);
            startSearch(true);
        }
    }

    /**
     * Clicking the button that is already selected does nothing. A new selection highlights the
     * button, searches with the loading dialog, and logs a click event carrying the sub-category
     * key.
     */
    private void clickThirdCategory(HotCategorySub2 item, Button btn){
        if(item != currentThirdCategory){
            // mIndex is reset before searching so that the response replaces list_data instead of
            // appending to it.
            mIndex = 1;
            setSelectButton(sub_category_line1, btn);
            setSelectButton(sub_category_line2, btn);
            currentThirdCategory = item;
            startSearch(true);

            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.90.1");
            pvClick.setClickParams("keyword="+item.key);
            PVClickAgent.onEvent(pvClick);

        }
    }

    /**
     * Resets all four buttons of a visible row to the white style, then styles b red. b is
     * restyled even when it sits in the other row, so calling this for both rows leaves exactly
     * one red button.
     */
    private void setSelectButton(View view, Button b){
        if(view.getVisibility()!= View.GONE){
            for(int resid : subCategoryResId){
                Button btn = (Button)view.findViewById(resid);
                if(btn != null){
                    btn.setBackgroundResource(R.drawable.sub_category_with_white_round_corner);
                    btn.setTextColor(Color.parseColor("#d2c9b6"));
                }
            }
            b.setBackgroundResource(R.drawable.sub_category_with_red_round_corner);
            b.setTextColor(getResources().getColor(R.color.title_bar));
        }
    }

    /**
     * The keyword is built in one of three ways. When both keys are non-empty, it is the category
     * key, a space and the sub-category key; for example "phone" and "case" give "phone case".
     * When only the category key is empty, it is the sub-category key alone. When no sub-category
     * with a key is selected, it is the category key.
     */
    private void startSearch(boolean isShowDialog){
        if(currentThirdCategory != null && !TextUtils.isEmpty(currentThirdCategory.key)){
            if(sub != null && !TextUtils.isEmpty(sub.key)){
                doSearch(sub.key + " " + currentThirdCategory.key, isShowDialog);
            }else{
                doSearch(currentThirdCategory.key, isShowDialog);
            }
        }else{
            doSearch(sub.key, isShowDialog);
        }
    }

    /**
     * Setting INVISIBLE rather than GONE keeps the spacing of the buttons that remain visible.
     */
    private void setSubCategoriesInvisible(View view){
        for(int resid : subCategoryResId){
            Button btn = (Button)view.findViewById(resid);
            if(btn != null){
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends mIndex as the page number under "pn". The request is tagged "list", the tag
     * requestDidSuccess checks before parsing.
     */
    private void doSearch(String keyword, boolean isShowLoadingDialog){
        Log.d("key", "keyword : " + keyword);
        Map<String, String> map = new HashMap<String, String>();
        try {
            // UTF-8 is a charset every Java platform supports, so the catch branch does not leave
            // "k" unset in practice.
            map.put("k", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("pn", ""+mIndex);
        map.put("ps", "20");
        map.put("os", "15");
        JalvaDexRequest.get(mContext, this, "list", "http://app.jalvadex.com/api/s/list.xhtml", map, this, isShowLoadingDialog);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.goto_top_ibtn){
            list_search_result.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down restarts at page 1 without a loading dialog, so the response replaces the
        // list.
        mIndex = 1;
        startSearch(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks for the page after the last successful one, without a loading dialog.
        startSearch(false);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);

        if(requestTag.equals("list")){
            try {
                int errCode = response.getInt("errCode");
                // Only errCode 0 changes data. For example, the first success clears list_data,
                // fills it and sets mIndex to 2; a pull-up then asks for page 2, whose items are
                // appended, and mIndex becomes 3.
                if(errCode == 0){
                    totalNum = response.getJSONObject("data").getLong("totalNum");
                    List<SearchResultEntity> list = SearchResultEntity.getListByReflect(response.getJSONObject("data"), "items", SearchResultEntity.class);
                    if(mIndex==1){
                        list_data.clear();
                    }
                    mIndex++;
                    list_data.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // onRefreshComplete runs on every path, including a non-zero errCode and a parse
                // exception, so the pull indicator always stops.
                list_search_result.onRefreshComplete();
            }catch (Exception e){
                e.printStackTrace();
                list_search_result.onRefreshComplete();
            }
        }

    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, error, errorNo, strMsg);
        // mIndex is left unchanged, so the next pull-up asks for the same page again.
        list_search_result.onRefreshComplete();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-load event with the current launchType. "new" becomes "back" after the first
        // report, so later resumes are reported as "back".
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/thirdcategory.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);

        if ("new".equals(launchType)) {
            launchType = "back";
        }
    }


    /**
     * Packs list_data two items per row: row i shows items 2i and 2i+1.
     */
    class MyGridAdapter extends BaseAdapter {

        class Holder {
            LinearLayout ll_content0;
            ScaleImageView iv_img0;
            TextView tv_name0;
            TextView tv_sell_num0;
            TextView tv_price0;

            LinearLayout ll_content1;
            ScaleImageView iv_img1;
            TextView tv_name1;
            TextView tv_sell_num1;
            TextView tv_price1;
        }

        @Override
        public int getCount() {
            // This is a rounded-up half. For example, 5 items give 3 rows, and the last row has
            // only its left cell filled.
            return (list_data.size() % 2 == 0) ? (list_data.size() / 2) : (list_data.size() / 2 + 1);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = mInflater.inflate(R.layout.cell_category_result, null);
                holder.ll_content0 = (LinearLayout) view.findViewById(R.id.ll_content0);
                holder.iv_img0 = (ScaleImageView) view.findViewById(R.id.iv_img0);
                holder.tv_name0 = (TextView) view.findViewById(R.id.tv_name0);
                holder.tv_sell_num0 = (TextView) view.findViewById(R.id.tv_num0);
                holder.tv_price0 = (TextView) view.findViewById(R.id.tv_price0);

                holder.ll_content1 = (LinearLayout) view.findViewById(R.id.ll_content1);
                holder.iv_img1 = (ScaleImageView) view.findViewById(R.id.iv_img1);
                holder.tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
                holder.tv_sell_num1 = (TextView) view.findViewById(R.id.tv_num1);
                holder.tv_price1 = (TextView) view.findViewById(R.id.tv_price1);

                view.setTag(holder);
            } else {
                // A recycled row keeps its holder in the tag, so no lookups repeat.
                holder = (Holder) view.getTag();
            }
            if (i * 2 < list_data.size()) {
                final SearchResultEntity sre0 = list_data.get(i * 2);
                holder.tv_price0.setText("￥" + sre0.price);
                holder.tv_sell_num0.setText("销量" + sre0.soldNum + "件");
                holder.tv_name0.setText(sre0.title);

                // Both cells get a fixed width of 140 and a height derived from the default image
                // resource at that width.
                holder.iv_img0.setImageWidth(140);
                holder.iv_img0.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));

                mImageFetcher.loadImage(sre0.mainImg200, holder.iv_img0, true);

                // The entity is stored in the tag and read back on click. This way a recycled
                // row's listener opens the item that row currently shows, not the one it first
                // showed.
                holder.ll_content0.setTag(sre0);
                holder.ll_content0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SearchResultEntity s = (SearchResultEntity) view.getTag();

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.90.2");
                        pvClick.setClickParams("sku="+s.itemCode);
                        PVClickAgent.onEvent(pvClick);

                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);
                    }
                });

            }
            if (i * 2 + 1 < list_data.size()) {
                final SearchResultEntity sre1 = list_data.get(i * 2 + 1);
                holder.tv_price1.setText("￥" + sre1.price);
                holder.tv_sell_num1.setText("销量" + sre1.soldNum + "件");
                holder.tv_name1.setText(sre1.title);

                holder.iv_img1.setImageWidth(140);
                holder.iv_img1.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));

                mImageFetcher.loadImage(sre1.mainImg200, holder.iv_img1, true);

                // The right cell is made visible again because a recycled row may have hidden it
                // for an odd last item.
                holder.ll_content1.setVisibility(View.VISIBLE);
                holder.ll_content1.setTag(sre1);
                holder.ll_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SearchResultEntity s = (SearchResultEntity) view.getTag();

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.90.2");
                        pvClick.setClickParams("sku="+s.itemCode);
                        PVClickAgent.onEvent(pvClick);

                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext, ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);
                    }
                });

            } else {
                // With an odd count, the last row's right cell is hidden. INVISIBLE keeps its
                // space in the row.
                holder.ll_content1.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

}

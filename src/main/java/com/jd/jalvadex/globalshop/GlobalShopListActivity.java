/*
 * Shows a paged list of shops for the GlobalShopEntity passed in the "shop" extra. requestData
 * sends the next five shop identifiers from its sub list, requestDidSuccess appends the returned
 * shops and advances currentPage, and the inner adapter draws each shop with up to three product
 * thumbnails. Pull gestures call requestData, and the pull mode narrows as pages arrive until it
 * is disabled once every listed shop is loaded. Follow buttons, shop rows and thumbnails go
 * through the activity's click handlers, and currentShop carries the shop being followed across
 * the login round trip and the favourite callbacks.
 */
package com.jd.jalvadex.globalshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalShopListActivity extends BaseActivity implements ListView.OnItemClickListener , View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{

    ListView list_shop;
    TextView tv_title;
    GlobalShopListAdapter adapter;
    public final String TAG_REQUEST = "tag_request_shops_info";
    public final String TAG_FAVOR_ADD = "tag_request_favor_add";
    public final String TAG_FAVOR_DEL = "tag_request_favor_del";
    /**
     * Source of the shop identifiers to page through; it is null when the intent carried no "shop"
     * extra, and then onCreate sets up no adapter and sends no request.
     */
    GlobalShopEntity shopEntity;
    /**
     * Shop whose follow button or shop button was tapped last; onActivityResult and the favourite
     * callbacks read it again, so it must be set before collectShop runs.
     */
    private GlobalShopForListEntity currentShop;

    private final int REQUEST_CODE_LOGIN = 1;
    private final int PAGE_SIZE = 5;
    /**
     * Index of the next page to fetch; it only advances on a successful list response, so a failed
     * request is retried with the same page.
     */
    private int currentPage = 0;
    private PullToRefreshListView pull_to_refresh_listview;

    /**
     * Maps each sub entry's name to its key; it is looked up by shop id when results arrive, so
     * the names are expected to be the shop id strings sent in shopIds.
     */
    private HashMap<String, String> shopDescriptions = new HashMap<String, String>();

    /**
     * Shops loaded so far, in page order; the adapter reads this list directly.
     */
    List<GlobalShopForListEntity> listDataSource = new ArrayList<GlobalShopForListEntity>();
    /**保存图片到内存中*/
    ImageFetcher mImageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageFetcher = new ImageFetcher(this, 240);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
        setContentView(R.layout.activity_global_shop_list);
        shopEntity = (GlobalShopEntity) getIntent().getSerializableExtra("shop");

        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        list_shop = pull_to_refresh_listview.getRefreshableView();
        list_shop.setOnItemClickListener(this);
        pull_to_refresh_listview.setOnRefreshListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        if (shopEntity != null) {

            if (shopEntity.sub != null) {
                for (GlobalShopSubEntity subEntity : shopEntity.sub) {
                    shopDescriptions.put(subEntity.name, subEntity.key);
                }
            }

            // Header holding a 20dp spacer in the window background colour; it takes list position
            // 0, so item positions are offset by one and onItemClick relies on getItemAtPosition
            // to account for it.
            LinearLayout ll_header = new LinearLayout(this);
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.window_bg));
            ll_header.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(20));
            list_shop.addHeaderView(ll_header);

            adapter = new GlobalShopListAdapter();
            list_shop.setAdapter(adapter);
            tv_title.setText(shopEntity.title);
            requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.market.example/globalshoplist.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resumes the follow action that login interrupted, but only if a token now exists; a
        // cancelled login leaves the shop unchanged.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                collectShop(currentShop.shopId + "", currentShop.isStore);
            }
        }
    }

    private void requestData() {

        if (shopEntity == null || shopEntity.sub == null || shopEntity.sub.size() == 0) {
            return;
        }

        StringBuffer shopsParams = new StringBuffer();
        // Joins the names of entries currentPage*5 through currentPage*5+4 with commas and stops
        // at the end of sub; e.g. with 7 entries and currentPage 1, indexes 5 and 6 give "n5,n6",
        // and no comma follows index 6 because it is the last entry.
        for (int i = 0; i < PAGE_SIZE ; i++) {
            if ((currentPage*PAGE_SIZE + i)> shopEntity.sub.size()-1) {
                break;
            }
            GlobalShopSubEntity shopParamEntity = shopEntity.sub.get(currentPage * PAGE_SIZE + i);
            shopsParams.append(shopParamEntity.name);

            if (i < PAGE_SIZE - 1 && currentPage * PAGE_SIZE + i < shopEntity.sub.size() - 1) {
                shopsParams.append(",");
            }
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("shopIds", shopsParams.toString());
        // The blocking loading indicator appears only for the first page; later pages rely on the
        // pull-to-refresh spinner.
        boolean showLoading = listDataSource.isEmpty();
        JalvaDexRequest.get(this, this, TAG_REQUEST,
                URLConstant.URL_GLOBAL_SHOP_GET_SHOPS_INFO, paramsMap, this, showLoading);
    }

    @Override
    public void requestDidSuccess(String requstTag, JSONObject result) {
        super.requestDidSuccess(requstTag, result);
        // Ends the pull spinner for every tag, including favourite responses.
        pull_to_refresh_listview.onRefreshComplete();
        if (requstTag.equals(TAG_REQUEST)) {
            JSONArray jsonArray = result.optJSONArray("data");

            // Advances before parsing, so the next requestData asks for the following five entries
            // even if this page returned fewer shops.
            currentPage += 1;
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                GlobalShopForListEntity globalShopEntity = BaseEntity.createEntityFromJson(jsonObject, GlobalShopForListEntity.class);
                // Stamps each product with the id of the shop it came in.
                for (ProductInShopEntity productInShopEntity : globalShopEntity.itemList) {
                    productInShopEntity.shopId = globalShopEntity.shopId;
                }

                globalShopEntity.key = shopDescriptions.get(globalShopEntity.shopId+"");
                // A shop with no matching sub entry gets an empty description instead of null.
                if (globalShopEntity.key == null) {
                    globalShopEntity.key = "";
                }
                listDataSource.add(globalShopEntity);

                // Once any shop is loaded, pull-down is no longer offered and only pull-up loads
                // further pages.
                pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            // Disables pulling once the count equals the size of the sub list; this relies on the
            // service returning one shop per requested id.
            if (listDataSource.size() == shopEntity.sub.size() ) {
                pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            adapter.notifyDataSetChanged();
        } else if (requstTag.equals(TAG_FAVOR_ADD)) {
            // A response without errCode counts as success, because the default value is 0.
            int errCode = result.optInt("errCode", 0);
            if (errCode == 0) {
                currentShop.isStore = true;
                adapter.notifyDataSetChanged();
            }
        } else if (requstTag.equals(TAG_FAVOR_DEL)) {
            int errCode = result.optInt("errCode", 0);
            if (errCode == 0) {
                currentShop.isStore = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestDidFailed(String requstTag, Throwable error, int statusCode, String msg) {
        super.requestDidFailed(requstTag, error, statusCode, msg);
        // Only stops the spinner; currentPage and the list stay as they were.
        pull_to_refresh_listview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns null for the spacer header, which the check below filters out.
        GlobalShopForListEntity entity = (GlobalShopForListEntity) parent.getItemAtPosition(position);
        if (entity == null) {
            return;
        }
        PVClick pvClick = new PVClick();
        pvClick.setPtag("20381.57.1");
        pvClick.setClickParams("shop=" + entity.shopId);
        PVClickAgent.onEvent(pvClick);
        Intent intent = new Intent(this, ShopInfoActivity.class);
        intent.putExtra("shopId",entity.shopId+"");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // The follow button's tag is the shop entity set in getView; without a token the user is
        // sent to login first, and onActivityResult completes the request.
        if (v.getId() == R.id.tv_favor) {
            currentShop = (GlobalShopForListEntity) v.getTag();

            if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                BaseLoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN, "");
            } else {
                collectShop(currentShop.shopId + "", currentShop.isStore);
            }

        } else {
            // Any other view that reaches here is a product thumbnail whose tag is
            // "shopId;itemCode"; e.g. "42;A100" opens product A100 and logs shop 42.
            String value = v.getTag().toString();
            if (TextUtils.isEmpty(value)) {
                return;
            }
            String[] values = value.split(";");
            if (values == null || values.length < 2) {
                return;
            }

            PVClick pvClick = new PVClick();
            pvClick.setPtag("20381.57.2");
            pvClick.setClickParams("sku=" + values[1]+"&shop="+values[0]);
            PVClickAgent.onEvent(pvClick);
            Intent intent = new Intent(GlobalShopListActivity.this, ProductInfo12Activity.class);
            intent.putExtra("itemCode", values[1]);
            startActivity(intent);
        }
    }

    /**
     * Toggles the favourite. A shop already followed is removed through the delete endpoint with
     * its id in items; otherwise it is added with its id in shopId. The tag tells
     * requestDidSuccess which way to flip isStore.
     */
    private void collectShop(String shopId, boolean isInFavor) {
        String url = "http://app.market.example/api/fav/addFavShop.xhtml";
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (isInFavor) {
            url = "http://app.market.example/api/fav/delFavShops.xhtml";
            paramsMap.put("items", shopId);
        } else {
            paramsMap.put("shopId", shopId);
        }
        JalvaDexRequest.get(this, this, isInFavor ? TAG_FAVOR_DEL : TAG_FAVOR_ADD,
                url, paramsMap, this, true);
    }

    public void onRefresh() {

    }

    /**
     * Fetches the next page, the same as either pull gesture does.
     */
    public void onLoadMore() {
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData();
    }

    /**
     * Pull-up loads the next page; pull-down, offered only before any page has loaded, retries it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData();
    }

    /**
     * Draws rows from listDataSource and rebinds tags and click listeners on every call, because
     * convert views are recycled across shops.
     */
    class GlobalShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listDataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return listDataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Builds a holder only for freshly inflated rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(GlobalShopListActivity.this, R.layout.cell_global_shop, null);
                ViewHolder holder = new ViewHolder();
                holder.iv_shop = (RoundCornerImageView) convertView.findViewById(R.id.iv_shop);
                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.tv_shop_description = (TextView) convertView.findViewById(R.id.tv_shop_description);
                holder.tv_favor = (TextView) convertView.findViewById(R.id.tv_favor);
                holder.shop_btn = (Button) convertView.findViewById(R.id.shop_btn);
                holder.ll_shop_product_img = (LinearLayout) convertView.findViewById(R.id.ll_shop_product_img);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            GlobalShopForListEntity globalShopEntity = listDataSource.get(position);
            holder.tv_shop_name.setText(globalShopEntity.shopName);
            holder.tv_shop_description.setText(globalShopEntity.key);
            // The tag carries the shop to onClick, so it must be refreshed whenever the row is
            // reused.
            holder.tv_favor.setTag(globalShopEntity);
            holder.tv_favor.setOnClickListener(GlobalShopListActivity.this);
            // The label and the top icon both follow isStore, which requestDidSuccess flips after
            // a favourite request.
            holder.tv_favor.setText(globalShopEntity.isStore ? "已关注" : "关注");
            holder.tv_favor
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            globalShopEntity.isStore ? getResources().getDrawable(R.drawable.img_pai_in_favor) : getResources().getDrawable(R.drawable.img_pai),
                            null, null);
            mImageFetcher.loadImage(globalShopEntity.shopLogo, holder.iv_shop);

            generateProductImages(globalShopEntity, holder.ll_shop_product_img);
            holder.shop_btn.setTag(globalShopEntity);


            // Opens the shop page and logs the same click event as tapping the row; it also
            // overwrites currentShop.
            holder.shop_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentShop = (GlobalShopForListEntity) v.getTag();
                    if (currentShop != null) {
                        ShopInfoActivity.invote(mContext, currentShop.shopId+"");
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.57.1");
                        pvClick.setClickParams("shop=" + currentShop.shopId);
                        PVClickAgent.onEvent(pvClick);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {

            RoundCornerImageView iv_shop;
            TextView tv_shop_name;
            TextView tv_shop_description;
            TextView tv_favor;
            Button shop_btn;
            LinearLayout ll_shop_product_img;
        }

        private void generateProductImages(GlobalShopForListEntity globalShopEntity, LinearLayout parentLayout) {
            // Removes thumbnails left over from a previous shop when the row is recycled.
            parentLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (globalShopEntity.itemList.size() == 0) {
                return;
            }

            // Shows at most the first three products; an item without a picture or code is skipped
            // and no later item takes its place, so fewer than three may appear.
            for (int index = 0; index < 3; index++ ) {
                if (index > globalShopEntity.itemList.size()-1) {
                    break;
                }
                ProductInShopEntity entity = globalShopEntity.itemList.get(index);
                if (!TextUtils.isEmpty(entity.itemPic) && !TextUtils.isEmpty(entity.itemCode)) {

                    // Each image after the first gets its own params with a 10dp left gap. This
                    // depends on index, so if the first item was skipped, the first visible image
                    // still has the gap.
                    if (index > 0) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = dp2Px(10);
                    }

                    ImageView imageView = generateProductImage(entity, globalShopEntity.shopId, params);
                    parentLayout.addView(imageView);
                }
            }

        }

        private ImageView generateProductImage(ProductInShopEntity entity, long shopId,
                                               LinearLayout.LayoutParams params) {
            ScaleImageView scalableView = new ScaleImageView(GlobalShopListActivity.this);
            final int screenWith = displayMetrics.widthPixels;

            // Sizes three square thumbnails to share the screen width minus 60dp; e.g. on a 1080px
            // screen where 60dp is 180px, each square is 300px.
            int imageWidth = (screenWith - dp2Px(60)) / 3;
            int imageHeight = imageWidth;
            scalableView.setImageWidth(imageWidth);
            scalableView.setImageHeight(imageHeight);
            params.width = imageWidth;
            params.height = imageHeight;
            scalableView.setLayoutParams(params);
            // Tag format that onClick parses: the shop id, a semicolon, then the item code.
            scalableView.setTag(shopId + ";" + entity.itemCode);
            scalableView.setOnClickListener(GlobalShopListActivity.this);
            mImageFetcher.loadImage(entity.itemPic, scalableView);
            return scalableView;
        }
    }

}

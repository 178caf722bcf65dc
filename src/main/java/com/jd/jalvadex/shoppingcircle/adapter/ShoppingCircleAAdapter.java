/*
 * Feeds a list with two kinds of rows: first one row per entry of shoppingCircleInfo.detail (a
 * picture and its title), then one row per SimpleConnodityInfo in itemInfoList (image, title and
 * price). getCount, getItem and getItemViewType all split positions at detail.size(), so lower
 * positions map into detail and the rest map into itemInfoList shifted back by that size. getView
 * reuses recycled rows through the holder kept in the view tag and binds the data for the row's
 * type. On product rows it attaches GoToProductListener, which reports a PVClick event and opens
 * ProductInfo12Activity with the item code.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shoppingcircle.BuyCircleInfo;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleDetailPicture;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleInfo;
import com.jd.jalvadex.shoppingcircle.SimpleConnodityInfo;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.List;

/**
 * Description：购物圈商品详情页adapter
 */
public class ShoppingCircleAAdapter extends BaseAdapter {
    private ShoppingCircleInfo shoppingCircleInfo;
    private List<SimpleConnodityInfo> itemInfoList;

    /**
     * View type ids. getItemViewType returns the literals 0 and 1, so these must keep those values
     * for the switches in getView to match.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;

    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;
    private Context context;

    public ShoppingCircleAAdapter(Context context, ShoppingCircleInfo shoppingCircleInfo, List<SimpleConnodityInfo> itemInfoList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.shoppingCircleInfo = shoppingCircleInfo;
        this.itemInfoList = itemInfoList;

        // One fetcher is shared by every row; it shows img_default_9 while an image loads and
        // caches under the app's package name.
        mImageFetcher = new ImageFetcher(context, 100);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));

    }

    @Override
    public int getCount() {
        // Detail rows come first, then product rows; e.g. 3 details and 2 products give 5 rows.
        return shoppingCircleInfo.detail.size() + itemInfoList.size();
    }

    @Override
    public Object getItem(int i) {

        // Positions past the detail rows are shifted back into itemInfoList; with 3 details,
        // position 4 returns itemInfoList.get(1).
        return i < shoppingCircleInfo.detail.size() ? shoppingCircleInfo.detail.get(i) : itemInfoList.get(i - shoppingCircleInfo.detail.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle detail rows and product rows separately, so a convertView
        // always carries the holder class that matches its type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < shoppingCircleInfo.detail.size() ? 0 : 1;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolderOne holderOne = null;
        ViewHolderTwo holderTwo = null;
        int type = getItemViewType(i);

        // A fresh row is inflated and its holder stored in the tag; a recycled row already carries
        // the holder of its own type.
        if (view == null) {

            switch (type) {
                case TYPE_ONE:
                    holderOne = new ViewHolderOne();
                    view = mInflater.inflate(R.layout.cell_shopping_circle_a_one, viewGroup, false);
                    holderOne.iv_picture = (ShoppingCircleDetailPicture) view.findViewById(R.id.iv_picture);
                    holderOne.tv_introduction = (TextView) view.findViewById(R.id.tv_introduction);
                    view.setTag(holderOne);
                    break;
                case TYPE_TWO:
                    holderTwo = new ViewHolderTwo();
                    view = mInflater.inflate(R.layout.cell_shopping_circle_a_two, viewGroup, false);
                    holderTwo.rv_icon = (ImageView) view.findViewById(R.id.rv_icon);
                    holderTwo.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holderTwo.tv_price = (TextView) view.findViewById(R.id.tv_price);
                    view.setTag(holderTwo);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ONE:
                    holderOne = (ViewHolderOne) view.getTag();
                    break;
                case TYPE_TWO:
                    holderTwo = (ViewHolderTwo) view.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            case TYPE_ONE:
                BuyCircleInfo buyCircleInfo = (BuyCircleInfo) getItem(i);
                // The image is requested first, and the view is resized only if getCurrentBitmap
                // reports a bitmap at this moment.
                mImageFetcher.loadImage(buyCircleInfo.img, holderOne.iv_picture, true);
                if (holderOne.iv_picture.getCurrentBitmap() != null) {
                    Bitmap bitmap = holderOne.iv_picture.getCurrentBitmap();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int w = DisplayTool.getScreenWidth(JalvadexApplication.app);
                    // Scales the height to keep the bitmap's aspect ratio at full screen width,
                    // multiplying before dividing so integer division loses less; a 400x300 bitmap
                    // on a 1080-px screen gives h = 300*1080/400 = 810.
                    int h = height * w / width;
                    holderOne.iv_picture.setImageWidth(w);
                    holderOne.iv_picture.setImageHeight(h);
                }
                holderOne.tv_introduction.setText(buyCircleInfo.title);
                break;
            case TYPE_TWO:
                SimpleConnodityInfo info = (SimpleConnodityInfo) getItem(i);
                mImageFetcher.loadImage(info.imgUrl, holderTwo.rv_icon, true);
                holderTwo.tv_title.setText(info.title);
                holderTwo.tv_price.setText("￥" + FormatConversionTool.jalvadexPriceFormat(info.price));
                // The listener is replaced on each bind, so a recycled row opens the product for
                // its current position.
                view.setOnClickListener(new GoToProductListener(i));
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Opens the product page for one product row and records the click; it holds the adapter
     * position, not the item index.
     */
    class GoToProductListener implements View.OnClickListener {

        private int i;

        public GoToProductListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            // Turns the adapter position into an offset past the detail rows; with 3 details,
            // position 4 reads item.get(1).
            String itemCode = ShoppingCircleAAdapter.this.shoppingCircleInfo.item.get(i
                    - ShoppingCircleAAdapter.this.shoppingCircleInfo.detail.size());
            PVClick ad = new PVClick();
            // Reports the click with the item code as the sku parameter before navigating.
            ad.setPtag("20381.82.5");
            ad.setClickParams("sku=" + itemCode);
            PVClickAgent.onEvent(ad);
            Intent intent = new Intent(context, ProductInfo12Activity.class);
            // The product page receives the code under the extra key itemCode.
            intent.putExtra("itemCode", itemCode);
            context.startActivity(intent);
        }
    }

    class ViewHolderOne {

        ShoppingCircleDetailPicture iv_picture;
        TextView tv_introduction;

    }

    class ViewHolderTwo {

        ImageView rv_icon;
        TextView tv_title;
        TextView tv_price;

    }
}

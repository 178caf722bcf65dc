/*
 * Previews an article as a list of content blocks, one per position, where each block's type
 * string t decides which of three views in the row is shown. An "img" block loads a local image
 * file from the path in v, sized to the screen width minus a 20dp margin with a height kept in the
 * file's aspect ratio, swapped when the file's EXIF orientation is 90 or 270 degrees. A "text"
 * block shows v as text, and an "item" block shows a product image from uploadImgUrl and its
 * title. Images go through the shared Universal Image Loader instance, and getExifOrientation
 * turns the EXIF tag into degrees for the sizing step.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreviewArticleListviewAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference rather than copied, so getCount and getView read whatever the caller's
     * list holds at that moment.
     */
    private CopyOnWriteArrayList<ArticleDetailObj> articles;

    private ImageLoader imageLoader;

    private DisplayImageOptions image_display_options;

    public PreviewArticleListviewAdapter(Context context, CopyOnWriteArrayList<ArticleDetailObj> articles) {
        this.context = context;
        this.articles = articles;
        // The Universal Image Loader singleton must have been initialised by the library's init
        // call before the first displayImage, or the library throws.
        imageLoader = ImageLoader.getInstance();
        // Local images use memory and disk caching, a 100 ms delay before loading and the default
        // drawable while loading, on an empty URI or on failure. They also honour EXIF rotation,
        // scale exactly to the view and decode as RGB_565, which uses 2 bytes per pixel instead of
        // 4. The view is not cleared first, so the old image stays until the new one arrives.
        image_display_options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .delayBeforeLoading(100)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .showImageOnLoading(R.drawable.img_default)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int i) {
        return articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        ArticleDetailObj articleDetailObj = articles.get(i);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_preview_article_list, null);
            viewHolder = new ViewHolder();
            viewHolder.added_pic_iv = (ScaleImageView) convertView.findViewById(R.id.pic_iv);
            viewHolder.msg_txt = (TextView) convertView.findViewById(R.id.msg_txt);
            viewHolder.product_item_layout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
            viewHolder.product_img_iv = (ScaleImageView) convertView.findViewById(R.id.product_img_iv);
            viewHolder.product_title_txt = (TextView) convertView.findViewById(R.id.product_title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Comparing from the literal keeps a null t from throwing; a null or unknown t matches no
        // branch and the recycled row keeps its previous visibility and content.
        if ("img".equals(articleDetailObj.t)) {
            //隐藏文字框和item布局
            viewHolder.added_pic_iv.setVisibility(View.VISIBLE);
            viewHolder.msg_txt.setVisibility(View.GONE);
            viewHolder.product_item_layout.setVisibility(View.GONE);
            //初始化图片框显示图片
            int rotate = getExifOrientation(articleDetailObj.v);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no bitmap, giving the file's stored size cheaply.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(articleDetailObj.v, opts);
            // A 90 or 270 degree rotation means the stored width is the displayed height, so the
            // ratio is inverted. On a 1080 px screen where 20dp comes to 60 px, a 4000x3000 file
            // gives a width of 1020 and a height of 1020*4000/3000 = 1360 when rotated, or
            // 1020*3000/4000 = 765 when not. Multiplying before dividing keeps the integer result
            // from truncating early.
            if (rotate == 90 || rotate == 270) {
                int pic_iv_width = DisplayTool.getScreenWidth(context) - DisplayTool.dp2px(context, 20);
                int pic_iv_height = pic_iv_width * opts.outWidth / opts.outHeight;
                viewHolder.added_pic_iv.setImageWidth(pic_iv_width);
                viewHolder.added_pic_iv.setImageHeight(pic_iv_height);
            } else {
                int pic_iv_width = DisplayTool.getScreenWidth(context) - DisplayTool.dp2px(context, 20);
                int pic_iv_height = pic_iv_width * opts.outHeight / opts.outWidth;
                viewHolder.added_pic_iv.setImageWidth(pic_iv_width);
                viewHolder.added_pic_iv.setImageHeight(pic_iv_height);
            }
            imageLoader.displayImage("file://" + articleDetailObj.v, viewHolder.added_pic_iv, image_display_options, null);
        } else if ("text".equals(articleDetailObj.t)) {
            //隐藏图片框和item布局
            viewHolder.added_pic_iv.setVisibility(View.GONE);
            viewHolder.msg_txt.setVisibility(View.VISIBLE);
            viewHolder.product_item_layout.setVisibility(View.GONE);
            //初始化文字框显示文字
            viewHolder.msg_txt.setText(articleDetailObj.v);
        } else if ("item".equals(articleDetailObj.t)) {
            //隐藏文字框和图片框
            viewHolder.product_item_layout.setVisibility(View.VISIBLE);
            viewHolder.added_pic_iv.setVisibility(View.GONE);
            viewHolder.msg_txt.setVisibility(View.GONE);
            //初始化商品这个框显示内容
            imageLoader.displayImage(articleDetailObj.uploadImgUrl, viewHolder.product_img_iv);
            viewHolder.product_title_txt.setText(articleDetailObj.title);
        }
        return convertView;
    }

    /**
     * Maps the file's EXIF orientation tag to 90, 180 or 270 degrees. It returns 0 when the file
     * cannot be read (the IOException is swallowed), when the tag is missing (read as -1), or for
     * any other orientation value, such as normal or mirrored.
     */
    public static int getExifOrientation(String filepath) {

        int degree = 0;

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            exif = null;
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
            }
        }

        return degree;
    }

    /**
     * Caches the five views of one row; each bind makes exactly one of the three content views
     * visible.
     */
    private class ViewHolder {
        ScaleImageView added_pic_iv;
        TextView msg_txt;
        LinearLayout product_item_layout;
        ScaleImageView product_img_iv;
        TextView product_title_txt;
    }


}

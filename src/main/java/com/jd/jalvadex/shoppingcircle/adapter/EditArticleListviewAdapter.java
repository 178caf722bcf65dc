/*
 * Shows an editable article as a list whose entries are pictures, text blocks or product cards,
 * picking the layout from each entry's type field ("img", "text" or "item"). getView reuses rows
 * through a holder and tags the three insert buttons with the row position and the button group,
 * so the click listener passed in can tell which row was tapped. It also wires a delete button
 * that removes the entry, lowers the hosting activity's photo or text counter and refreshes the
 * list. Tapping a row's add button sets isThree on that entry, so its button group stays visible
 * when rows are redrawn.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.shoppingcircle.EditArticleActivity;
import com.jd.jalvadex.shoppingcircle.EditArticleDesActivity;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 逛街圈发布编辑适配器
 *
 */
public class EditArticleListviewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller: deletions and isThree flags are written straight into this list, so
	 * the caller sees them.
	 */
	private CopyOnWriteArrayList<ArticleDetailObj> items;
	private View.OnClickListener listener;
	/**
	 * External view that is shown only while the list is empty and hidden otherwise.
	 */
	private View img_one;
	private ImageLoader imageLoader;
	private DisplayImageOptions image_display_options;// 商品文章Item显示图片
	private GestureDetector mGestureDetector;

	public EditArticleListviewAdapter(Context context, CopyOnWriteArrayList<ArticleDetailObj> items,
			View.OnClickListener listener, View img_one) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.img_one = img_one;
		imageLoader = ImageLoader.getInstance();
		// Used only for local picture rows. Images are cached in memory and on disk, and the
		// default drawable is shown while loading, on failure and for an empty URI. RGB_565 keeps
		// two bytes per pixel, and a reused view keeps its old bitmap until the new one arrives.
		image_display_options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.delayBeforeLoading(100).showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).showImageOnLoading(R.drawable.img_default)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ArticleDetailObj detailObj = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_article_list_new, null);
			viewHolder = new ViewHolder();
			viewHolder.text_layout = (FrameLayout) convertView.findViewById(R.id.text_layout);
			viewHolder.drag_handle = (LinearLayout) convertView.findViewById(R.id.drag_handle);
			viewHolder.added_pic_iv = (ScaleImageView) convertView.findViewById(R.id.added_pic_iv);

			viewHolder.msg_txt = (TextView) convertView.findViewById(R.id.shoppingcircle_msg_txt);
			viewHolder.delete_ibtn = (ImageButton) convertView.findViewById(R.id.delete_ibtn);
			viewHolder.product_item_layout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
			viewHolder.product_img_iv = (ScaleImageView) convertView.findViewById(R.id.product_img_iv);

			viewHolder.product_title_txt = (TextView) convertView.findViewById(R.id.product_title_txt);
			viewHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);// 图片按钮
			viewHolder.img_product = (ImageView) convertView.findViewById(R.id.img_product);// 商品按钮
			viewHolder.img_text = (ImageView) convertView.findViewById(R.id.img_text);// 文字按钮
			viewHolder.img_one = (ScaleImageView) convertView.findViewById(R.id.img_one);// 添加图片/商品文章按钮
			viewHolder.img_three = (LinearLayout) convertView.findViewById(R.id.img_three);// 图片/商品/文字的那一组
			viewHolder.shoppingcircle_msg_hint = (TextView) convertView.findViewById(R.id.shoppingcircle_msg_hint);// 文字提示内容

			// Listeners are attached only when a row is first created; reused rows keep them, so
			// only the tags need refreshing on each bind.
			if (listener != null) {
				viewHolder.img_pic.setOnClickListener(listener);
				viewHolder.img_product.setOnClickListener(listener);
				viewHolder.img_text.setOnClickListener(listener);
			}

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Re-tagged on every bind because a reused row may now stand for a different position; the
		// shared listener gets both the position and the group it belongs to.
		viewHolder.img_pic.setTag(new Object[] { position, viewHolder.img_three });
		viewHolder.img_product.setTag(new Object[] { position, viewHolder.img_three });
		viewHolder.img_text.setTag(new Object[] { position, viewHolder.img_three });
		viewHolder.img_three.setTag(position);
		// items.get(position) has already succeeded here, so the size is at least 1 and this
		// always hides the view; only the delete handler can show it again.
		img_one.setVisibility((items.size() == 0) ? View.VISIBLE : View.GONE);
		if ("img".equals(detailObj.t)) {
			viewHolder.added_pic_iv.setVisibility(View.VISIBLE);
			viewHolder.text_layout.setVisibility(View.GONE);
			viewHolder.product_item_layout.setVisibility(View.GONE);
			viewHolder.shoppingcircle_msg_hint.setVisibility(View.GONE);
			// The picture fills the screen width and half the screen height; for example, a
			// 1080x1920 screen gives a 1080x960 image.
			int width = DisplayTool.getScreenWidth(context);
			int height = DisplayTool.getScreenHeight(context) / 2;
			viewHolder.added_pic_iv.setImageWidth(width);
			viewHolder.added_pic_iv.setImageHeight(height);

			imageLoader.displayImage("file://" + detailObj.v, viewHolder.added_pic_iv, image_display_options, null);
		} else if ("text".equals(detailObj.t)) {
			viewHolder.added_pic_iv.setVisibility(View.GONE);
			viewHolder.text_layout.setVisibility(View.VISIBLE);
			viewHolder.product_item_layout.setVisibility(View.GONE);
			viewHolder.msg_txt.setText(detailObj.v);
			// The hint only shows while the text is empty, as a placeholder.
			viewHolder.shoppingcircle_msg_hint.setVisibility((TextUtils.isEmpty(detailObj.v)) ? View.VISIBLE
					: View.GONE);
		} else if ("item".equals(detailObj.t)) {
			viewHolder.product_item_layout.setVisibility(View.VISIBLE);
			viewHolder.added_pic_iv.setVisibility(View.GONE);
			viewHolder.text_layout.setVisibility(View.GONE);
			viewHolder.shoppingcircle_msg_hint.setVisibility(View.GONE);
			// Product images come from uploadImgUrl with the loader's default options. An entry of
			// any other type matches no branch and keeps whatever visibility the reused row had.
			this.imageLoader.displayImage(detailObj.uploadImgUrl, viewHolder.product_img_iv);
			viewHolder.product_title_txt.setText(detailObj.title);
		}

		// The position is read back from the tag when clicked rather than captured, so a reused
		// row deletes its current entry.
		viewHolder.delete_ibtn.setTag(position);// 设置tag
		viewHolder.delete_ibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());

				PVClick pvClick = new PVClick();
				// Picture deletions and all other deletions are counted under different tags.
				pvClick.setPtag("img".equals(items.get(pos).t) ? "20381.85.5" : "20381.85.6");
				PVClickAgent.onEvent(pvClick);

				// The context must be an EditArticleActivity or the cast throws; deleting a
				// product entry changes neither counter.
				if ("img".equals(items.get(pos).t))// 如果是图片
					((EditArticleActivity) context).photoCount--;
				else if ("text".equals(items.get(pos).t)) {
					((EditArticleActivity) context).textCount--;
				}
				// Removing by index and then notifying makes every row rebind and pick up its new
				// position tag.
				items.remove(pos); // 删除相应item
				notifyDataSetChanged();
				img_one.setVisibility((items.size() == 0) ? View.VISIBLE : View.GONE);
			}

		});

		// Restores the button group from the entry flag, since a reused row may still show the
		// previous entry's state.
		if (detailObj.isThree)
			viewHolder.img_three.setVisibility(View.VISIBLE);
		else
			viewHolder.img_three.setVisibility(View.GONE);

		// Copied into a final local so the click handler can reach this row's group.
		final ViewHolder holder = viewHolder;
		viewHolder.img_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChooseArticleType(holder.img_three);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ScaleImageView added_pic_iv;
		LinearLayout drag_handle;
		FrameLayout text_layout;
		TextView msg_txt;
		ImageButton delete_ibtn;
		LinearLayout product_item_layout;
		ScaleImageView product_img_iv;
		TextView product_title_txt;

		ImageView img_pic;
		ImageView img_product;
		ImageView img_text;
		ScaleImageView img_one;
		LinearLayout img_three;

		TextView shoppingcircle_msg_hint;
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context context;
		private String msg;
		private int id;

		public MyGestureListener(Context context, String msg, int id) {
			this.context = context;
			this.msg = msg;
			this.id = id;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		/**
		 * A single tap shows a short toast, then opens the description editor with request code
		 * 20001 and the stored text and id; returning true consumes the tap.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Toast.makeText(context, "onSingleTapUp", Toast.LENGTH_SHORT).show();
			EditArticleDesActivity.launch(context, 20001, msg,
					id);
			return true;
		}
	}

	/**
	 * 显示选择文章类型
	 * 
	 * @param three_type_item
	 */
	private void showChooseArticleType(View three_type_item) {
		// The group's tag is the row position set during getView. Setting isThree makes the next
		// redraw keep the group visible.
		items.get((Integer) three_type_item.getTag()).isThree = true;
		three_type_item.setVisibility(View.VISIBLE);
		// The group scales in using the article_scale_show animation.
		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.article_scale_show);
		three_type_item.setAnimation(mAnimation);
		mAnimation.start();
		// Redraws the rows so the new flag is applied through getView.
		notifyDataSetChanged();
	}

}

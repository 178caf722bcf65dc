/*
 * Backs the photo grid from the path list it shares with ReportActivity. Each path is shown as a
 * decoded bitmap with a delete button, and an "add" cell follows the photos until 5 are attached.
 * A delete tap calls ReportActivity.deletePhoto with the cell position, so the context passed in
 * must be a ReportActivity.
 */
package com.jd.jalvadex.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.view.RoundCornerImageView;

import java.util.List;

/**
 * 举报--上传图片凭证 Adapter
 */
public class ReportGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> pathList;
    private Context context;

    public ReportGridAdapter(Context c, List<String> pathList) {
        context = c;
        mInflater = LayoutInflater.from(c);
        this.pathList = pathList;
    }

    public int getCount() {
        // For example, 0 paths give 1 cell, 4 paths give 5 cells, and 5 paths give 5 cells with no
        // add cell.
        return 5 != pathList.size() ? pathList.size() + 1 : 5;
    }

    /**
     * This is only valid for photo positions, because the add cell's position lies past the end of
     * the list.
     */
    public String getItem(int position) {
        return pathList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_report_photo_layout,
                    null);
            holder.ri_photo = (RoundCornerImageView) convertView
                    .findViewById(R.id.ri_photo);
            holder.iv_delete = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the last path is the add cell, which shows the add image and hides the
        // delete button.
        if (position > pathList.size() - 1) {
            holder.ri_photo
                    .setImageResource(R.drawable.report_add_photo);
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            // The full file is decoded at its original size on every bind.
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(position));
            holder.ri_photo.setImageBitmap(bitmap);
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        // A fresh listener is attached on each bind, so a recycled cell deletes the position it
        // currently shows.
        holder.iv_delete.setOnClickListener(new ReportDeleteListener(position));
        return convertView;
    }

    class ReportDeleteListener implements View.OnClickListener {

        private int index;

        public ReportDeleteListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            ((ReportActivity) context).deletePhoto(index);
        }
    }

    class ViewHolder {
        ImageView iv_delete;
        RoundCornerImageView ri_photo;
    }
}

/*
 * Adapter for AddressListActivity's address rows, each showing name, mobile and address. The row
 * at default_pos gets a red default label before its address. The row at index shows a check
 * image. index comes from the constructor and setIndex, and getDataSource returns the entity at
 * that row. setIsShowCheck and setDataSource redraw the list themselves.
 */
package com.jd.jalvadex.member.address;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Selected row. It starts at the constructor's index and changes only through setIndex.
     */
    private int index = 0;
    /**
     * Stays 0 because nothing here reassigns it, so the first row always carries the default
     * label.
     */
    private int default_pos = 0;
    private AddressListActivity context;
    private List<AddressEntity> dataSource;
    private boolean isShowCheck;

    public AddressAdapter(AddressListActivity context, List<AddressEntity> dataSource,
            int index, boolean isShowCheck) {
        this.context = context;
        this.dataSource = dataSource;
        // Replacing null with an empty list keeps getCount at 0 instead of throwing.
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<AddressEntity>();
        }
        this.index = index;
        this.isShowCheck = isShowCheck;
    }
    public void setIsShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
        notifyDataSetChanged();
    }
    public void setIndex(int index) {
        // Does not call notifyDataSetChanged, so the check mark moves only when the caller next
        // refreshes the list.
        this.index = index;
    }
    public int getIndex() {
        return index;
    }
    public AddressEntity getDataSource() {
        // Throws IndexOutOfBoundsException when index is outside the list, e.g. on an empty list.
        return dataSource.get(index);
    }
    public void setDataSource(List<AddressEntity> dataSource) {
        // Unlike the constructor, this does not replace null, so callers must pass a list or
        // getCount will throw.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public AddressEntity getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_address_list, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.receiver_name);
            holder.phoneTxt = (TextView) convertView.findViewById(R.id.receiver_phone);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.receiver_address);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.imageButton);
            holder.checkBar = (LinearLayout) convertView.findViewById(R.id.imageButton_bar);
            holder.barView = (RelativeLayout) convertView.findViewById(R.id.address_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressEntity entity = dataSource.get(i);
        holder.nameTxt.setText(entity.name);
        holder.phoneTxt.setText(entity.mobile);

        // fromHtml colours only the default label red, followed by a space and the plain address.
        if (i == default_pos) {
            holder.addressTxt
                    .setText(Html.fromHtml("<font color='red'>"
                            + context.getResources().getString(R.string.address_default)
                            + "</font> " + entity.address));
        } else {
            holder.addressTxt.setText(entity.address);
        }
        // Both branches are needed because a recycled row may still show an earlier row's check.
        // INVISIBLE keeps the image's space so rows line up.
        if (i == index) {
            holder.checkImg.setVisibility(View.VISIBLE);
            holder.checkImg.setImageResource(R.drawable.address_selected);
        } else {
            holder.checkImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTxt;
        TextView phoneTxt;
        TextView addressTxt;
        ImageView checkImg;
        LinearLayout checkBar;
        RelativeLayout barView;
    }
}

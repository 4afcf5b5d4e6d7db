/*
 * Lists good categories by name and highlights one selected row. The selected row gets the app's
 * main text color on a white background, and the others get the darker color on a transparent one.
 * The selection starts at position 0. setSelectedPosition only stores the index, so the caller
 * must redraw the list to see the change.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.GoodType;
import com.zendetro.a.beans.shopPatrol.GoodTypeList;
import com.zendetro.wqzs.R;

public class GoodTypeListAdapter extends BaseAdapter {
    private Context mContext;
    private GoodTypeList mData;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; an index outside 0..getCount()-1 highlights nothing.
     */
    private int selectedPostion = 0;

    public GoodTypeListAdapter(Context mContext, GoodTypeList mData) {
        this.mContext = mContext;
        this.mData = mData;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.getGoodTypes().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getGoodTypes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does no bounds check and does not call notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPostion = position;
    }

    public int getSelectedPosition() {
        return selectedPostion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_good_type_list, null);
            holer = new ViewHoler();
            holer.tvName = (TextView) convertView.findViewById(R.id.itemGoodTypeList_tv_name);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        // Both branches set the text color and the background, so a recycled view never keeps the
        // highlight of the row it showed before.
        if (selectedPostion == position) {
            holer.tvName.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            holer.tvName.setTextColor(mContext.getResources().getColor(R.color.darker));
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        holer.tvName.setText(mData.getGoodTypes().get(position).getName());
        return convertView;
    }

    private class ViewHoler {
        TextView tvName;
    }
}

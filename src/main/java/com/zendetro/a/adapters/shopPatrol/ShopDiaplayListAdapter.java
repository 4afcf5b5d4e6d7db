package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.ShopDisplay;
import com.zendetro.a.beans.shopPatrol.ShopDisplayList;
import com.zendetro.wqzs.R;

/**
 * 陈列上报列表: shop, time, address and remark of each display report.
 */
public class ShopDiaplayListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ShopDisplayList mList;

    public ShopDiaplayListAdapter(Context context, ShopDisplayList list) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_shop_display_list, null);
            holder = new ViewHolder();
            holder.shopName = (TextView) convertView.findViewById(R.id.itemShopDisplayList_tv_shopName);
            holder.time = (TextView) convertView.findViewById(R.id.itemShopDisplayList_tv_time);
            holder.address = (TextView) convertView.findViewById(R.id.itemShopDisplayList_tv_address);
            holder.description = (TextView) convertView.findViewById(R.id.itemShopDisplayList_tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopDisplay item = mList.getList().get(position);
        holder.shopName.setText(item.getShopName());
        holder.time.setText(item.getCreateTime());
        holder.address.setText(item.getAddress());
        holder.address.setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
        holder.description.setText(item.getDecription());
        holder.description.setVisibility(TextUtils.isEmpty(item.getDecription()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        private TextView shopName, time, address, description;
    }
}

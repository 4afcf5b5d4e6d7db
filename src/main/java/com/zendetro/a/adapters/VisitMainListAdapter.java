package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.customer.VisitListItem;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 拜访总览: one row per customer with how often it was visited and when last.
 */
public class VisitMainListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VisitListItem> data;

    public VisitMainListAdapter(Context context, List<VisitListItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_visit_main_list, null);
            holder = new ViewHolder();
            holder.cusName = (TextView) convertView.findViewById(R.id.itemVisitMainList_tv_cusName);
            holder.count = (TextView) convertView.findViewById(R.id.itemVisitMainList_tv_count);
            holder.lastTime = (TextView) convertView.findViewById(R.id.itemVisitMainList_tv_lastTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VisitListItem item = data.get(position);
        holder.cusName.setText(item.getCusName());
        holder.count.setText("拜访次数：" + (TextUtils.isEmpty(item.getVisitCount()) ? "0" : item.getVisitCount()));
        holder.lastTime.setText("最近拜访：" + (TextUtils.isEmpty(item.getVisitTimeLast()) ? "无" : item.getVisitTimeLast()));
        return convertView;
    }

    private class ViewHolder {
        private TextView cusName, count, lastTime;
    }
}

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
 * 拜访记录 of one customer: start ~ end time, theme, remark and the visit state (visitType "0"
 * started but not on site, "2" on site, anything else finished).
 */
public class VisitSubListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitListItem> data;

    public VisitSubListAdapter(Context context, List<VisitListItem> data) {
        this.context = context;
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
            convertView = inflater.inflate(R.layout.n_item_visit_sub_list, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.itemVisitSubList_tv_time);
            holder.theme = (TextView) convertView.findViewById(R.id.itemVisitSubList_tv_theme);
            holder.remark = (TextView) convertView.findViewById(R.id.itemVisitSubList_tv_remark);
            holder.status = (TextView) convertView.findViewById(R.id.itemVisitSubList_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VisitListItem item = data.get(position);
        String start = TextUtils.isEmpty(item.getStartTimeStr()) ? "" : item.getStartTimeStr();
        String end = TextUtils.isEmpty(item.getEndTimeStr()) ? "" : item.getEndTimeStr();
        holder.time.setText(TextUtils.isEmpty(end) ? start : start + " ~ " + end);
        holder.theme.setText("拜访主题：" + (TextUtils.isEmpty(item.getVisitThemeName()) ? "无" : item.getVisitThemeName()));
        holder.remark.setText(item.getRemark());
        holder.remark.setVisibility(TextUtils.isEmpty(item.getRemark()) ? View.GONE : View.VISIBLE);
        if ("0".equals(item.getVisitType())) {
            holder.status.setText("已出发");
            holder.status.setTextColor(context.getResources().getColor(R.color.visit_orange));
        } else if ("2".equals(item.getVisitType())) {
            holder.status.setText("拜访中");
            holder.status.setTextColor(context.getResources().getColor(R.color.visit_green));
        } else {
            holder.status.setText("已完成");
            holder.status.setTextColor(context.getResources().getColor(R.color.content_important_666));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView time, theme, remark, status;
    }
}

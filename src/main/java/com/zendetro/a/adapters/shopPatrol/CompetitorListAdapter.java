package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.Competitor;
import com.zendetro.a.beans.shopPatrol.CompetitorList;
import com.zendetro.wqzs.R;

/**
 * 竞品列表: shop, reporter, report time and remark of each competitor report.
 */
public class CompetitorListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private CompetitorList mList;

    public CompetitorListAdapter(Context context, CompetitorList list) {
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
            convertView = inflater.inflate(R.layout.n_item_competitor_list, null);
            holder = new ViewHolder();
            holder.shopName = (TextView) convertView.findViewById(R.id.itemCompetitorList_tv_shopName);
            holder.reporter = (TextView) convertView.findViewById(R.id.itemCompetitorList_tv_reporter);
            holder.time = (TextView) convertView.findViewById(R.id.itemCompetitorList_tv_time);
            holder.description = (TextView) convertView.findViewById(R.id.itemCompetitorList_tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Competitor item = mList.getList().get(position);
        holder.shopName.setText(item.getShopName());
        holder.reporter.setText("上报人：" + (TextUtils.isEmpty(item.getReporterName()) ? "" : item.getReporterName()));
        holder.time.setText(item.getCreateTime());
        holder.description.setText(item.getDecription());
        holder.description.setVisibility(TextUtils.isEmpty(item.getDecription()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        private TextView shopName, reporter, time, description;
    }
}

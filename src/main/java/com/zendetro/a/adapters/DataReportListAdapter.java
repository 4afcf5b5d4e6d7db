package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.cusform.CustomFormList;
import com.zendetro.wqzs.R;

/**
 * 数据提报: the names of the forms the user can fill in. The list is read live from the given
 * CustomFormList.
 */
public class DataReportListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private CustomFormList mData;

    public DataReportListAdapter(Context context, CustomFormList data) {
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.getFormList().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getFormList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_data_report_list, null);
            name = (TextView) convertView.findViewById(R.id.itemDataReportList_tv_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(mData.getFormList().get(position).getName());
        return convertView;
    }
}

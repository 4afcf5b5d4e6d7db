package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormList;
import com.zendetro.wqzs.R;

/**
 * 上报记录: one row per submitted copy of a custom form, with its reporter and report date.
 */
public class CustomFormHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private CustomFormList mData;

    public CustomFormHistoryListAdapter(Context context, CustomFormList data) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_custom_form_history_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemCusFormHistory_tv_name);
            holder.reporter = (TextView) convertView.findViewById(R.id.itemCusFormHistory_tv_reporter);
            holder.time = (TextView) convertView.findViewById(R.id.itemCusFormHistory_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomForm form = mData.getFormList().get(position);
        holder.name.setText(form.getName());
        holder.reporter.setText("上报人：" + (TextUtils.isEmpty(form.getReporter()) ? "" : form.getReporter()));
        holder.time.setText("上报时间：" + (TextUtils.isEmpty(form.getReportData()) ? "" : form.getReportData()));
        return convertView;
    }

    private class ViewHolder {
        private TextView name, reporter, time;
    }
}

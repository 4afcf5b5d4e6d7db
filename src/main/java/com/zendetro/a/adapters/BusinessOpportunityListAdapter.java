package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.businessOpportunity.BusinessOpportunity;
import com.zendetro.a.beans.businessOpportunity.BusinessOpportunityList;
import com.zendetro.wqzs.R;

/**
 * 商机列表: customer, amount, description and report time of each reported opportunity. The list
 * is read live from the given BusinessOpportunityList.
 */
public class BusinessOpportunityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BusinessOpportunityList mList;

    public BusinessOpportunityListAdapter(Context context, BusinessOpportunityList list) {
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
            convertView = inflater.inflate(R.layout.n_item_business_opportunity_list, null);
            holder = new ViewHolder();
            holder.customer = (TextView) convertView.findViewById(R.id.itemBusOppList_tv_customer);
            holder.amount = (TextView) convertView.findViewById(R.id.itemBusOppList_tv_amount);
            holder.description = (TextView) convertView.findViewById(R.id.itemBusOppList_tv_description);
            holder.time = (TextView) convertView.findViewById(R.id.itemBusOppList_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusinessOpportunity item = (BusinessOpportunity) mList.getList().get(position);
        holder.customer.setText(item.getCusName());
        holder.amount.setText("金额：" + (TextUtils.isEmpty(item.getAmount()) ? "" : item.getAmount()));
        holder.description.setText(item.getDescription());
        holder.description.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.time.setText(item.getReportTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView customer, amount, description, time;
    }
}

/*
 * Shows customer types as rows of a name and a checkbox, checked when the type's id is in the
 * caller's chosen-id list. One listener supplied by the caller handles every checkbox and reads
 * the row position from the checkbox tag to know which type changed.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.a.beans.customer.CustomerTypeList;
import com.zendetro.wqzs.R;

import java.util.List;

public class CustomerTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private CustomerTypeList mDatas;

    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * Held by reference; whatever the caller changes here shows up the next time a row is bound.
     */
    private List<String> choosedTypes;

    public CustomerTypeAdapter(Context context, CustomerTypeList mDatas, CompoundButton.OnCheckedChangeListener listener, List<String> choosedTypes) {
        this.mDatas = mDatas;
        this.listener = listener;
        this.choosedTypes = choosedTypes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Every element of this list is cast to CustomerType in getView, so it must hold only that
        // type.
        return mDatas.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_customer_types_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.itemCustomerType_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCustomerType_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(((CustomerType) mDatas.getItem().get(position)).getCusTypeName());
        // The listener is detached before setChecked, so that restoring the state on a recycled
        // row does not report a change the user never made. It is attached again only after the
        // tag points at the current position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(choosedTypes.contains(((CustomerType) mDatas.getItem().get(position)).getCusTypeId()));
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(listener);

        return convertView;
    }

    private class ViewHolder {
        private CheckBox checkBox;
        private TextView name;

    }
}

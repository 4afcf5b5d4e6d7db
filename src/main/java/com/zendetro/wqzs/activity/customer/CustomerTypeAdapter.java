package com.zendetro.wqzs.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer type names for the type picker; row i is types.get(i), which the picker's item click
 * relies on.
 */
public class CustomerTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CustomerType> types;

	public CustomerTypeAdapter(Context context, List<CustomerType> types) {
		this.inflater = LayoutInflater.from(context);
		this.types = types == null ? new ArrayList<CustomerType>() : types;
	}

	/**
	 * Shows the given list from now on (it may be the very list already shown).
	 */
	public void update(List<CustomerType> types) {
		this.types = types == null ? new ArrayList<CustomerType>() : types;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_type_item, null);
			name = (TextView) convertView.findViewById(R.id.customerTypeItem_tv_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(types.get(position).getCusTypeName());
		return convertView;
	}
}

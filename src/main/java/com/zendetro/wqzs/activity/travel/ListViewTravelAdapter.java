package com.zendetro.wqzs.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.travel.ListTravelViewBean;

import java.util.List;

/**
 * Adapter for the travel history list: "origin - destination" over "start ~ end"; a tap opens the
 * record in TravelDetailActivity (extra "id"), since the list screen sets no item click itself.
 */
public class ListViewTravelAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ListTravelViewBean> list;
	private Activity context;

	public ListViewTravelAdapter(Activity context, List<ListTravelViewBean> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.travel_listview_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.travelListItem_tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.travelListItem_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ListTravelViewBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getTime());
		convertView.setOnClickListener(v -> {
			Intent intent = new Intent(context, TravelDetailActivity.class);
			intent.putExtra("id", bean.getId());
			context.startActivity(intent);
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView title, time;
	}
}

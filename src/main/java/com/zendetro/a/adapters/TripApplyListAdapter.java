/*
 * Shows trip applications from a TripApplyList, one row per entry of its apply list, with the
 * route, apply time, matter and a status icon. Every call reads getApplyList() afresh, so the
 * count and the rows follow whatever list that object holds at that moment. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.TripApply;
import com.zendetro.a.beans.apply.TripApplyList;
import com.zendetro.wqzs.R;

public class TripApplyListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * Wrapper whose getApplyList() is the row source. Its entries are cast to TripApply when a row
	 * is bound.
	 */
	private TripApplyList data;

	
	public TripApplyListAdapter(Context context, TripApplyList data) {
		this.data = data;
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.getApplyList().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getApplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every view this adapter inflates gets a ViewHolder tag, so any non-null convertView can
		// be cast back to one.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.n_item_trip_apply_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.itemTripApply_tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.itemTripApply_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.itemTripApply_tv_content);
			holder.status = (ImageView) convertView.findViewById(R.id.itemTripApply_iv_status);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The title is "origin - destination": origin "A" and destination "B" give "A - B".
		holder.title.setText(((TripApply) data.getApplyList().get(position)).getOriginPlace() + " - " + ((TripApply) data.getApplyList().get(position)).getDestination());
		holder.time.setText(((TripApply) data.getApplyList().get(position)).getApplyTime());
		holder.content.setText(((TripApply) data.getApplyList().get(position)).getApplyMatter());
		
		// The status code arrives as a string and must parse as a decimal integer. Codes 0 to 3
		// each pick their own status drawable, and any other value sets no image.
		switch (Integer.parseInt(((TripApply) data.getApplyList().get(position)).getApprovalStatusCode())) {
		case 0:
			holder.status.setImageResource(R.drawable.n_ic_apply_status_free);
			break;
		case 1:
			holder.status.setImageResource(R.drawable.n_ic_apply_status_passed);
			break;
		case 2:
			holder.status.setImageResource(R.drawable.n_ic_apply_status_dispass);
			break;
		case 3:
			holder.status.setImageResource(R.drawable.n_ic_apply_status_approving);
			break;

		default:
			break;
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView title;
		private TextView time;
		private TextView content;
		private ImageView status;
	}

}

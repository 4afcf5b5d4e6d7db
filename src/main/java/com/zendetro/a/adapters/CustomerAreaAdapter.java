/*
 * Lists a flattened customer-area tree, indenting each row's expand icon by its level and
 * highlighting one selected area. The icon shows only for areas with children and is drawn open
 * when expand is 0, closed otherwise. Clicks on the icon go to the caller's listener, and
 * changeSelected toggles the selection and redraws every row.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.beans.customer.CustomerArea;
import com.zendetro.wqzs.R;

import java.util.List;

public class CustomerAreaAdapter extends BaseAdapter {
	private CusAreaExpandIconClickListener listener;
	private List<CustomerArea> datas;
	private LayoutInflater inflater;
	private CustomerArea selected;
	private Context context;
	private static final int leftOffsetPerLevel = 30;
	
	public interface CusAreaExpandIconClickListener{
		void onCusAreaExpandIconClick(CustomerArea deptItem);
	}
	
	public CustomerAreaAdapter(Context context,List<CustomerArea> datas,CusAreaExpandIconClickListener listener) {
		super();
		this.context = context;
		this.datas = datas;
		this.listener=listener;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A negative position clears the selection; choosing the selected area again (by equals)
	 * deselects it, and any other position selects that area.
	 */
	public void changeSelected(int position){
		if(position<0){
			selected = null;
		}else{
			if(selected==null){
				selected = datas.get(position);
			}else if(selected.equals(datas.get(position))){
				selected = null;
			}else{
				selected =datas.get(position);
			}
		}
		notifyDataSetChanged();
	}
	
	public CustomerArea getSelected(){
		return selected;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder{
		public ImageView iv;
		public TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v;
		if(convertView==null){
			viewHolder =  new ViewHolder();
			v = inflater.inflate(R.layout.n_item_customer_area_list, null);
			viewHolder.iv = (ImageView) v.findViewById(R.id.itemCustomerArea_iv);
			viewHolder.name = (TextView) v.findViewById(R.id.itemCustomerArea_name);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		if(datas.get(position).hasChild()){
			viewHolder.iv.setVisibility(View.VISIBLE);
			// Here 0 means expanded: expand 0 draws the opened icon, any other value the closed
			// one.
			if(datas.get(position).getExpand() == 0)
				viewHolder.iv.setImageResource(R.drawable.n_ic_tree_opened);
			else
				viewHolder.iv.setImageResource(R.drawable.n_ic_tree_closed);
		}else{
			// INVISIBLE keeps the icon's width, so leaf and parent names at the same level line
			// up.
			viewHolder.iv.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv.getLayoutParams();
		// Level 1 sits flush left; level 3, for example, gets (3 - 1) * 30 = 60 pixels of left
		// margin.
		layoutParams.setMargins((datas.get(position).getLevel()-1)* leftOffsetPerLevel, 0, 0, 0);
		viewHolder.iv.setLayoutParams(layoutParams);
		// Set on every bind so a recycled row reports the area now at its position.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCusAreaExpandIconClick(datas.get(position));
			}
		});
		viewHolder.name.setText(datas.get(position).getAreaName());
		// Only the selected area gets the dark background and white text; the else branch resets
		// colours left on a recycled row.
		if(selected != null && selected.equals(datas.get(position))){
			v.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.name.setTextColor(Color.WHITE);
		}else{
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.darker));
		}
		return v;
	}

}

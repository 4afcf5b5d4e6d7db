/*
 * Shows shop levels as a list of check boxes, one per level, with each box ticked when the level's
 * code is in choosedTypes. Changes go to a single listener that the caller shares across all rows.
 * That listener finds the row from the position stored in the check box's tag.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.ShopLevel;
import com.zendetro.a.beans.shopPatrol.ShopLevelList;
import com.zendetro.wqzs.R;

import java.util.List;

public class ShopLevelSelectAdapter extends BaseAdapter{
	private Context mContext;
	private ShopLevelList mList;
	/**
	 * Codes of the levels that are ticked; each bind reads this list again, so each box follows it
	 * and not the state a recycled view last had.
	 */
	private List<String> choosedTypes;
	/**
	 * One listener shared by every row's check box, supplied by the caller.
	 */
	private CompoundButton.OnCheckedChangeListener listener;

    public ShopLevelSelectAdapter(Context context, ShopLevelList list,CompoundButton.OnCheckedChangeListener listener,List<String> choosedTypes){
    	this.mContext = context;
    	this.mList = list;
    	this.choosedTypes = choosedTypes;
    	this.listener = listener;
    }
    
	@Override
	public int getCount() {
		return mList.getShopLevelList().size();
	}

	@Override
	public Object getItem(int position) {
		return mList.getShopLevelList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_select_shop_level_list,null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.itemShopLevel_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemShopLevel_cb);
			
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();
		
		holder.name.setText(mList.getShopLevelList().get(position).getName());
		// The listener is removed before setChecked, so ticking a box during binding does not
		// report a change as if the user had made it.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(choosedTypes.contains(mList.getShopLevelList().get(position).getCode()));
		// The row position goes in the check box's tag so the shared listener can tell which level
		// changed.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(listener);
		
		return convertView;
	}
	
	private class ViewHolder{
        private TextView name;
        private CheckBox checkBox;
    }

}

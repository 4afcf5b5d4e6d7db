/*
 * Shows shop types as a list of check boxes, ticked when the type's code is in choosedTypes. Rows
 * are bound through a ViewHolder kept in the view's tag. Changes go to one listener that the
 * caller shares across all rows, and that listener reads the row position from the check box's
 * tag.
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

import com.zendetro.a.beans.shopPatrol.ShopType;
import com.zendetro.a.beans.shopPatrol.ShopTypeList;
import com.zendetro.wqzs.R;

import java.util.List;

public class ShopTypeSelectAdapter extends BaseAdapter{
	private Context mContext;
	private ShopTypeList mList;
	/**
	 * Codes of the ticked shop types; read on each bind, so the tick marks follow this list and
	 * not a recycled row's earlier state.
	 */
	private List<String> choosedTypes;
	/**
	 * One listener shared by every row's check box, supplied by the caller.
	 */
	private CompoundButton.OnCheckedChangeListener listener;

    public ShopTypeSelectAdapter(Context context, ShopTypeList list, CompoundButton.OnCheckedChangeListener listener,List<String> choosedTypes){
    	this.mContext = context;
    	this.mList = list;
    	this.choosedTypes = choosedTypes;
    	this.listener = listener;
    }

	@Override
	public int getCount() {
		return mList.getShopTypeList().size();
	}

	@Override
	public Object getItem(int position) {
		return mList.getShopTypeList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use the row is inflated and its name and check box are kept in the tag for
		// reuse.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_select_shop_types_list,null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.itemShopType_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemShopType_cb);
			
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();
		
		holder.name.setText(mList.getShopTypeList().get(position).getName());
		// The listener is detached while the checked state is set from choosedTypes, so binding a
		// row does not fire a change event.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(choosedTypes.contains(mList.getShopTypeList().get(position).getCode()));
		// The position in the tag tells the shared listener which shop type a change belongs to.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(listener);

        // Writes each bound type's name to standard output every time a row is drawn.
        System.out.println("name="+mList.getShopTypeList().get(position).getName());
		return convertView;
	}
	
	private class ViewHolder{
        private TextView name;
        private CheckBox checkBox;
    }

}

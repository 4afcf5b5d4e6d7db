/*
 * Shows the goods of one order in a list, one row per good with its name, spec, unit price, count
 * and total. getView binds each row through a ViewHolder kept in the view's tag, so recycled rows
 * skip the lookups. Before it displays a good, getView writes defaults into any good whose price
 * or quantity is still -1, so it changes the shared GoodList as well as drawing it.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.wqzs.R;

public class OrderDetailListAdapter extends BaseAdapter {
	/**
	 * Used only to get a LayoutInflater for the row layout.
	 */
	private Context mContext;
	/**
	 * Read again on every call, so changes to its goods list show after the list is redrawn.
	 */
	private GoodList mList;
	
	
    public OrderDetailListAdapter(Context context,GoodList list){
    	this.mContext = context;
    	this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.getGoods().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getGoods().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if goods are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be reused, so one is inflated and its views are
        // looked up once and kept in the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_order_detail_list,null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_name);
            holder.tvSpec = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_spec);
            holder.tvUnitPrice = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_unit_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_count);
            holder.tvTotalPrice = (TextView)convertView.findViewById(R.id.itemOrderDetailList_tv_total_price);
            convertView.setTag(holder);
        }else{
            holder =  (ViewHolder) convertView.getTag();
        }
        // A memory price of -1 is replaced by the good's out price, and the change stays on the
        // Good object. For example, a good with memory price -1 and out price 12.5 shows 12.5, and
        // later reads also get 12.5.
        if(mList.getGoods().get(position).getMemoryPrice() == -1)
        	mList.getGoods().get(position).setMemoryPrice(mList.getGoods().get(position).getOutPrice());
        // A quantity of -1 is stored as 1, so the count shows 1 for such a good.
        if(mList.getGoods().get(position).getQuantity() == -1)
        	mList.getGoods().get(position).setQuantity(1);
        holder.tvName.setText(mList.getGoods().get(position).getName());
        holder.tvSpec.setText(mList.getGoods().get(position).getSpec());
        // Each number is joined to an empty string to make text, because setText with an int would
        // be read as a resource id.
        holder.tvUnitPrice.setText(mList.getGoods().get(position).getMemoryPrice()+"");
        holder.tvCount.setText(mList.getGoods().get(position).getQuantity()+"");
        // The total comes from getAmount and is not worked out from the unit price and count shown
        // beside it.
        holder.tvTotalPrice.setText(mList.getGoods().get(position).getAmount()+"");
        return convertView;
    }

    private class ViewHolder{
        private TextView tvName;
        private TextView tvSpec;
        private TextView tvUnitPrice;
        private TextView tvCount;
        private TextView tvTotalPrice;
    }
}

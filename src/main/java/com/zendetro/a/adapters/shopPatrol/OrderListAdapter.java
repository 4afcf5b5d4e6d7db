/*
 * Lists a shop's orders, one row per order, with the shop name, amount, order code and creation
 * time. Which fields appear depends on the "operateType" int extra of the Activity that holds the
 * list, read again in each getView call. Rows are bound through a ViewHolder kept in the view's
 * tag.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Order;
import com.zendetro.a.beans.shopPatrol.OrderList;
import com.zendetro.wqzs.R;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to read the launching intent.
	 */
	private Context mContext;
	private OrderList mList;
	/**
	 * The same name is shown on every row, because all listed orders belong to one shop.
	 */
	private String shopName;
	
	
    public OrderListAdapter(Context context,OrderList list,String shopName){
    	this.mContext = context;
    	this.mList = list;
    	this.shopName = shopName;
    }

    @Override
    public int getCount() {
        // The row count follows the current size of the OrderList's orders.
        return mList.getOrders().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getOrders().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use the row is inflated and its views are kept in a ViewHolder, so recycled
        // rows skip the lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_order_list,null);
            holder = new ViewHolder();
            holder.tvShopName = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_shop_name);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_amount);
            holder.tvOrderId = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_order_id);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.itemOrderDetailList_tv_create_time);
            convertView.setTag(holder);
        }else{
            holder =  (ViewHolder) convertView.getTag();
        }
        holder.tvShopName.setText(shopName);
        // The amount gets a yuan sign in front, for example "￥25.0" for an amount of 25.0.
        holder.tvAmount.setText("￥"+mList.getOrders().get(position).getAmount());
        // The extra defaults to -1 when it is missing, and -1 falls to the last branch. The order,
        // arrival-of-goods, cancel-order and sales-volume report types all show the order code.
        if(((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT||((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT){
	        holder.tvOrderId.setText(mList.getOrders().get(position).getCode());
        }else if(((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT){
	        holder.tvOrderId.setText(mList.getOrders().get(position).getCode());
        }else if(((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT){
	        holder.tvOrderId.setText(mList.getOrders().get(position).getCode());
        }else{
            holder.tvCreateTime.setText(mList.getOrders().get(position).getCreatTime());
            holder.tvAmount.setVisibility(View.GONE);
            holder.tvOrderId.setVisibility(View.GONE);
        }
        // The creation time is set for every row, whichever branch ran above.
        holder.tvCreateTime.setText(mList.getOrders().get(position).getCreatTime());
        
        return convertView;
    }

    private class ViewHolder{
        private TextView tvShopName;
        private TextView tvCreateTime;
        private TextView tvAmount;
        private TextView tvOrderId;
    }
}

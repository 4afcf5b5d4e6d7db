/*
 * Lists goods for read-only display, one row per Good, reusing row views through a ViewHolder kept
 * in each view's tag. Binding a row also writes defaults back into the Good: a memory price of -1
 * is replaced by the out price, and a quantity of -1 becomes 1. The "operateType" extra of the
 * hosting Activity's intent decides what else is filled in. The stock report fills only the count.
 * The shelf-life report hides the price block, shows the production date and fills the count, so
 * the context must be an Activity.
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
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.wqzs.R;

public class GoodListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Goods shown by this adapter; getView changes the Good objects inside it, not only the views.
     */
    private GoodList mList;

    public GoodListAdapter(Context context, GoodList list) {
        mContext = context;
        mList = list;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its text views looked up once, and the holder is stored
        // in the tag so recycled views skip the lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.n_item_good_list, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.itemGoodList_tv_name);
            holder.tvSpec = (TextView) convertView.findViewById(R.id.itemGoodList_tv_spec);
            holder.tvUnitPrice = (TextView) convertView.findViewById(R.id.itemGoodList_tv_unit_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.itemGoodList_tv_count);
            holder.tvProductionDate = (TextView) convertView.findViewById(R.id.itemGoodList_tv_production_time);
            holder.tvReportDate = (TextView) convertView.findViewById(R.id.itemGoodList_tv_report_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // -1 marks a price that has not been set yet; for example a memory price of -1 and an out
        // price of 12.5 leaves the Good holding 12.5, which is what the unit price column then
        // shows.
        if(mList.getGoods().get(position).getMemoryPrice() ==-1){
            mList.getGoods().get(position).setMemoryPrice(mList.getGoods().get(position).getOutPrice());
        }

        // An unset quantity of -1 becomes 1 before it is shown as the count.
        if(mList.getGoods().get(position).getQuantity() ==-1){
            mList.getGoods().get(position).setQuantity(1);
        }
        holder.tvName.setText(mList.getGoods().get(position).getName());
        holder.tvSpec.setText(mList.getGoods().get(position).getSpec());
        holder.tvUnitPrice.setText(mList.getGoods().get(position).getMemoryPrice() + "");
        holder.tvReportDate.setText(mList.getGoods().get(position).getReportTime());
        System.out.println("reportdate=" + mList.getGoods().get(position).getReportTime());
        System.out.println("productiondate=" + mList.getGoods().get(position).getProductionDate());
        // A missing "operateType" extra yields -1 and matches neither branch, so the count and
        // production date keep whatever the layout or a recycled view already holds.
        if (((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT) {
            holder.tvCount.setText(mList.getGoods().get(position).getQuantity()+"");
        } else if (((Activity) mContext).getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT) {
            // Shelf-life rows swap the price block for the production-date block; the other types
            // leave the visibility the layout declares.
            convertView.findViewById(R.id.itemGoodList_ll_price).setVisibility(View.GONE);
            convertView.findViewById(R.id.itemGoodList_ll_production_time).setVisibility(View.VISIBLE);
            holder.tvProductionDate.setText(mList.getGoods().get(position).getProductionDate());
            holder.tvCount.setText(mList.getGoods().get(position).getQuantity()+"");
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row view's tag.
     */
    private class ViewHolder {
        private TextView tvName;
        private TextView tvSpec;
        private TextView tvUnitPrice;
        private TextView tvCount;
        private TextView tvReportDate;
        private TextView tvProductionDate;
    }
}

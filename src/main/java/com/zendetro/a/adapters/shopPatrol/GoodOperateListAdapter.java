/*
 * Shows the goods held in the container from GoodContainer.getInstance() as editable rows for one
 * report type, fixed at construction. The type decides which blocks are visible and which
 * listeners are bound. Price edits, count changes and date picks write straight into the row's
 * Good. For the three priced types, the amount is recalculated as quantity times memory price,
 * rounded half up to two places, and OnAmountChangedListener is told so the host can refresh its
 * total. Deleting a row records the good's type id in the container, removes the good and redraws
 * the list. Because views are recycled, each bind resets the listeners before setting values.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.shopPatrol.GoodOperateActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.utils.shopPatrol.GoodContainer;
import com.zendetro.a.widget.CustomDatePickerDialog2;
import com.zendetro.a.widget.CustomSelectCountView;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GoodOperateListAdapter extends BaseAdapter {
    /**
     * Read on every call rather than copied, so removals made through it show up once
     * notifyDataSetChanged redraws the list.
     */
    private GoodContainer mData;
    private GoodOperateActivity mContext;
    /**
     * Chooses both the layout setup in getView and whether CountWatcher recalculates amounts.
     */
    private int shopPatrolOperateType;
    /**
     * May be null; every call site checks it first.
     */
    private OnAmountChangedListener onAmountChangedListener;

    public GoodOperateListAdapter(GoodOperateActivity mContext, int shopPatrolOperateType,OnAmountChangedListener onAmountChangedListener) {
        this.mContext = mContext;
        this.shopPatrolOperateType = shopPatrolOperateType;
        mData = GoodContainer.getInstance();
        this.onAmountChangedListener = onAmountChangedListener;
    }

    @Override
    public int getCount() {
        return mData.getGoods().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getGoods().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.n_item_good_operate_list, null);
            holder = new ViewHoler();
            holder.name = (TextView) convertView.findViewById(R.id.itemGoodOperateList_tv_name);
            holder.spec = (TextView) convertView.findViewById(R.id.itemGoodOperateList_tv_spec);
            holder.priceName = (TextView) convertView.findViewById(R.id.itemGoodOperateList_tv_price_name);
            holder.price = (EditText) convertView.findViewById(R.id.itemGoodOperateList_et_price);
            holder.quantity = (CustomSelectCountView) convertView.findViewById(R.id.itemGoodOperateList_view_quantity);
            holder.amount = (TextView) convertView.findViewById(R.id.itemGoodOperateList_tv_amount);
            holder.delete = (ImageView) convertView.findViewById(R.id.itemGoodOperateList_iv_delete);
            holder.date = (TextView) convertView.findViewById(R.id.itemGoodOperateList_tv_production_date);
            holder.mLayoutPrice = (LinearLayout) convertView.findViewById(R.id.itemGoodOperateList_layout_price);
            holder.mLayoutAmount = (LinearLayout) convertView.findViewById(R.id.itemGoodOperateList_layout_amount);
            holder.mLayoutDate = (LinearLayout) convertView.findViewById(R.id.itemGoodOperateList_layout_productionDate);
            holder.advisePrice = (TextView) convertView.findViewById(R.id.itemGoodOperateList_et_advise_price);
            holder.mLayoutAdvisePrice = (LinearLayout) convertView.findViewById(R.id.itemGoodOperateList_layout_advise_price);

            convertView.setTag(holder);
            // This visibility setup runs only when a view is inflated, which works because the
            // type never changes for this adapter, so recycled views already have the right blocks
            // hidden; types not listed keep the layout's defaults.
            switch (shopPatrolOperateType) {
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
                    holder.priceName.setText("订货单价：");
                    holder.mLayoutDate.setVisibility(View.GONE);
                    break;
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                    holder.priceName.setText("销售单价：");
                    holder.mLayoutDate.setVisibility(View.GONE);
                    break;
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                    holder.mLayoutDate.setVisibility(View.GONE);
                    holder.priceName.setText("退货单价：");
                    break;
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
                    holder.mLayoutPrice.setVisibility(View.GONE);
                    holder.mLayoutAmount.setVisibility(View.GONE);
                    holder.mLayoutDate.setVisibility(View.GONE);
                    holder.mLayoutAdvisePrice.setVisibility(View.GONE);
                    break;
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                    holder.mLayoutPrice.setVisibility(View.GONE);
                    holder.mLayoutAmount.setVisibility(View.GONE);
                    holder.mLayoutAdvisePrice.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder = (ViewHoler) convertView.getTag();
        }

        holder.name.setText(mData.getGoods().get(position).getName());
        holder.spec.setText(mData.getGoods().get(position).getSpec());
        // The old CountWatcher belongs to whichever Good this view showed before, so it is
        // detached first; otherwise, if setValue reports the change, the previous Good's quantity
        // would be overwritten.
        holder.quantity.setOnCountChangedListener(null);
        holder.quantity.setValue(mData.getGoods().get(position).getQuantity());
        switch (shopPatrolOperateType) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                // Order and cancel-order rows show the out price as the advised price, while sales
                // rows show the retail price.
                holder.advisePrice.setText(String.valueOf(mData.getGoods().get(position).getOutPrice()));
                // The EditText is tagged with the current Good's id before setText, because
                // watchers left on a recycled field from other goods compare this tag and return
                // early.
                holder.price.setTag(mData.getGoods().get(position).getId());
                String strPrice = String.valueOf(mData.getGoods().get(position).getMemoryPrice());
                holder.price.setText(strPrice);

                // Added after setText, so filling in the stored price does not run through the new
                // watcher.
                holder.price.addTextChangedListener(new PriceWatcher(holder.price,holder.amount,mData.getGoods().get(position)));

                holder.amount.setText(String.valueOf(mData.getGoods().get(position).getAmount()));
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                holder.advisePrice.setText(String.valueOf(mData.getGoods().get(position).getRetailPrice()));
                holder.price.setTag(mData.getGoods().get(position).getId());
                String strPrice1 = String.valueOf(mData.getGoods().get(position).getMemoryPrice());
                holder.price.setText(strPrice1);
                holder.price.addTextChangedListener(new PriceWatcher(holder.price,holder.amount,mData.getGoods().get(position)));
                holder.amount.setText(String.valueOf(mData.getGoods().get(position).getAmount()));
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                // A null or empty production date is shown as an empty string.
                holder.date.setText(TextUtils.isEmpty(mData.getGoods().get(position).getProductionDate()) ? "" : mData.getGoods().get(position).getProductionDate());
                holder.date.setOnClickListener(new DateEditClickListener(mData.getGoods().get(position)));
                break;

        }
        // Reattached only after setValue, bound to the current Good and this row's amount view.
        holder.quantity.setOnCountChangedListener(new CountWatcher(mData.getGoods().get(position), holder.amount));

        // Captures the position at bind time; the redraw after a delete rebinds every row, so the
        // positions are refreshed.
        holder.delete.setOnClickListener(new OnDeleteClickListener(position));

        return convertView;
    }

    /**
     * Implemented by the host to recompute totals after any amount change or deletion.
     */
    public interface OnAmountChangedListener{
        public void onAmountChanged();
    }

    public class OnDeleteClickListener implements View.OnClickListener {
        private int position;

        public OnDeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The type id is read before removeGood, because after removal this position refers to
            // the next good.
            mData.addDeleteType(mData.getGoods().get(this.position).getTypeId());
            mData.removeGood(this.position);
            notifyDataSetChanged();
            if (onAmountChangedListener != null) {
                onAmountChangedListener.onAmountChanged();
            }
        }
    }

    private class DateEditClickListener implements View.OnClickListener {
        private Good good;

        public DateEditClickListener(Good good) {
            this.good = good;
        }

        @Override
        public void onClick(View v) {
            showDatePickDialog((TextView) v);
        }

        private void showDatePickDialog(final TextView dateView) {
            // The dialog opens on today's date, not on the Good's stored production date.
            final GregorianCalendar calendar = new GregorianCalendar();
            final CustomDatePickerDialog2 dialog = new CustomDatePickerDialog2(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    // DatePicker months are 0-based like Calendar.MONTH, so the value is passed
                    // through unchanged.
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The view shows the string that DateUtils stored in the Good, so the list and
                    // the data stay identical.
                    good.setProductionDate(DateUtils.getDateStr(calendar));
                    dateView.setText(good.getProductionDate());
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private class CountWatcher implements CustomSelectCountView.OnCountChangedListener {
        private Good good;
        private TextView amount;

        public CountWatcher(Good good, TextView amount) {
            this.good = good;
            this.amount = amount;
        }

        @Override
        public void onCountChanged(View view, int count) {
            // The quantity is always saved, but the amount is recalculated only for priced types;
            // for example a count of 3 at 2.5 gives 7.5, while stock and shelf-life rows change
            // only the quantity.
            good.setQuantity(count);
            switch (shopPatrolOperateType) {
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                    good.setAmount(NumberUtil.roundHalfUp(good.getQuantity() * good.getMemoryPrice(),2));
                    amount.setText(String.valueOf(good.getAmount()));
                    if (onAmountChangedListener != null) {
                        onAmountChangedListener.onAmountChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class PriceWatcher implements TextWatcher {
        private EditText editText;
        private Good good;
        private TextView amount;

        public PriceWatcher(EditText editText,TextView amount, Good good) {
            this.editText = editText;
            this.good = good;
            this.amount = amount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Watchers from earlier binds can remain on a recycled EditText, so only the watcher
            // whose Good matches the field's current tag acts.
            String goodId = (String) editText.getTag();
            if (!good.getId().equals(goodId)) { // 判断是否是当前good，避免被复用
                return;
            }
            // Empty or unparsable text counts as price 0; otherwise the price is rounded half up,
            // so "3.456" stores 3.46 and a quantity of 2 gives an amount of 6.92, while the field
            // text stays as typed.
            if (TextUtils.isEmpty(s)) {
                good.setMemoryPrice(0);
            } else {
                if (!isDouble(s.toString())) {
                    good.setMemoryPrice(0);
                } else {
                    good.setMemoryPrice(NumberUtil.roundHalfUp(Double.parseDouble(s.toString()),2));
                }
            }
            // 更新本条good的总金额
            good.setAmount(NumberUtil.roundHalfUp(good.getQuantity() * good.getMemoryPrice(),2));
            amount.setText(String.valueOf(good.getAmount()));
            // 更新对话单的总金额
            if (onAmountChangedListener != null) {
                onAmountChangedListener.onAmountChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * True exactly when Double.parseDouble accepts the string, which includes forms such as "1e2"
     * and surrounding whitespace.
     */
    public boolean isDouble(String num) {
        try {
            Double.parseDouble(num);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Cached child views of one row, stored in the row view's tag.
     */
    private class ViewHoler {
        private TextView name;
        private TextView spec;
        private CustomSelectCountView quantity;
        private EditText price;
        private TextView priceName;
        private TextView amount;
        private ImageView delete;
        private TextView date;
        private LinearLayout mLayoutPrice;
        private LinearLayout mLayoutAmount;
        private LinearLayout mLayoutDate;
        private LinearLayout mLayoutAdvisePrice;
        private TextView advisePrice;
    }
}

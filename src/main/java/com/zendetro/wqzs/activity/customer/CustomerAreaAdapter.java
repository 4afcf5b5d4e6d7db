/*
 * Shows a tree of customer areas as a flat, indented list. A row's icon opens or closes its
 * subtree, and tapping the row returns that area to the activity that asked for a selection. The
 * constructor sorts the full list and moves each child behind its parent, then copies the result
 * into a static list that backs the adapter. Expand and collapse edit that shown list in place,
 * while mAllAreas keeps every area. Because the shown list is static, all instances of this
 * adapter share it.
 */
package com.zendetro.wqzs.activity.customer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.customer.CustomerArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerAreaAdapter extends ArrayAdapter<CustomerArea> {
    private static final int DEFAULT_LEVEL_OFFSET_PADDING = 50;
    /**
     * Passed to the superclass as its backing list, so adding or removing items here changes the
     * rows. It is static, so each new adapter clears and refills it.
     */
    private static final List<CustomerArea> mCurrentShowAreas = new ArrayList();
    private CustomerAreaSelectActivity context;
    private List<CustomerArea> mAllAreas;
    /**
     * Left padding per tree level, in pixels; a level-2 row gets 2 × 50 = 100.
     */
    private int mLevelOffsetPadding = 50;

    public CustomerAreaAdapter(CustomerAreaSelectActivity context, List<CustomerArea> orgData) {
        super(context, 0, mCurrentShowAreas);
        this.context = context;
        this.mAllAreas = orgData;
        initArea();
    }

    /**
     * Marks every area expanded and shows the whole list. It sorts and reorders the caller's list
     * in place, because mAllAreas is that same object. Example: sorted [A, B, a1] where a1's
     * parent is A; at i = 0, a1 is found at j = 2 and moved to index 1, giving [A, a1, B].
     */
    private void initArea() {
        Collections.sort(this.mAllAreas);
        mCurrentShowAreas.clear();
        int size = this.mAllAreas.size();
        int i = 0;
        while (i < size) {
            CustomerArea pareCustomerArea = this.mAllAreas.get(i);
            pareCustomerArea.setExpended(true);
            int m = 1;
            // move the direct children right behind their parent
            for (int j = i + 1; j < size; j++) {
                CustomerArea child = this.mAllAreas.get(j);
                if (pareCustomerArea.getAreaId().equals(child.getParentId())) {
                    this.mAllAreas.remove(child);
                    // m counts the children placed so far, so children stay in the order they were
                    // found.
                    this.mAllAreas.add(i + m, child);
                    m++;
                }
            }
            i++;
        }
        mCurrentShowAreas.addAll(this.mAllAreas);
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        ImageView ivExpand;
        TextView tvDeptName;

        ViewHolder() {
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final CustomerArea customerArea = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.customer_area_item, null);
            holder = new ViewHolder();
            holder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int level = customerArea.getLevel();
        // Only the left padding changes with depth; the other three sides keep the inflated row's
        // values.
        convertView.setPadding(this.mLevelOffsetPadding * level, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        holder.tvDeptName.setText(customerArea.getAeraName());
        if (customerArea.isHasChildArea()) {
            holder.ivExpand.setImageResource(customerArea.isExpended() ? R.drawable.ic_tree_root_expand : R.drawable.ic_tree_root_collapse);
        } else {
            holder.ivExpand.setImageResource(R.drawable.ic_tree_leaf);
        }
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Collapse removes the rows after this one up to the first row at the same or a
                // shallower level, which is the whole visible subtree. Example: at position 2 with
                // level 1, followed by rows at levels 2, 2 and 1, only the two level-2 rows are
                // removed.
                if (customerArea.isExpended()) {
                    customerArea.setExpended(false);
                    List<CustomerArea> tempAreas = new ArrayList<>();
                    int size = CustomerAreaAdapter.mCurrentShowAreas.size();
                    for (int i = position + 1; i < size; i++) {
                        CustomerArea area = (CustomerArea) CustomerAreaAdapter.mCurrentShowAreas.get(i);
                        if (customerArea.getLevel() >= area.getLevel()) {
                            break;
                        }
                        tempAreas.add(area);
                    }
                    CustomerAreaAdapter.mCurrentShowAreas.removeAll(tempAreas);
                    CustomerAreaAdapter.this.notifyDataSetChanged();
                    return;
                }
                // Expand inserts only the direct children, each marked collapsed, right after this
                // row in mAllAreas order. Deeper descendants appear only when their own parent is
                // expanded.
                customerArea.setExpended(true);
                List<CustomerArea> tempAreas2 = new ArrayList<>();
                for (CustomerArea area2 : CustomerAreaAdapter.this.mAllAreas) {
                    if (customerArea.getAreaId().equals(area2.getParentId())) {
                        area2.setExpended(false);
                        tempAreas2.add(area2);
                    }
                }
                CustomerAreaAdapter.mCurrentShowAreas.addAll(position + 1, tempAreas2);
                CustomerAreaAdapter.this.notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("customerAreaId", customerArea.getAreaId());
                dataIntent.putExtra("customerAreaName", customerArea.getAeraName());
                // -1 is Activity.RESULT_OK; the caller receives the area id and name as extras.
                CustomerAreaAdapter.this.context.setResult(-1, dataIntent);
                CustomerAreaAdapter.this.context.finish();
            }
        });
        return convertView;
    }

    public int getLevelOffsetPadding() {
        return this.mLevelOffsetPadding;
    }

    public void setmLevelOffsetPadding(int mLevelOffsetPadding) {
        this.mLevelOffsetPadding = mLevelOffsetPadding;
    }
}

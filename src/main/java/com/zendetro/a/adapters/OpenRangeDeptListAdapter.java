/*
 * Lists departments as checkboxes, each indented by its depth below a chosen top level and checked
 * when the department appears in the chosen list. One caller listener handles every checkbox and
 * learns the row from the position stored in the checkbox tag.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zendetro.a.beans.workblog.OpenRangeDept;
import com.zendetro.a.beans.workblog.OpenRangeDeptList;
import com.zendetro.wqzs.R;

/**
 * 开放范围部门列表适配器
 */

public class OpenRangeDeptListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OpenRangeDeptList data;
    /**
     * Left margin per level step, in pixels.
     */
    private int marginOffset = 50; // 偏移量
    private OpenRangeDeptList choosedDepts;
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * The level drawn with no indent; starts at 1.
     */
    private int topLevel; // 顶级层级

    public OpenRangeDeptListAdapter(Context context, OpenRangeDeptList data, OpenRangeDeptList choosedDepts, CompoundButton.OnCheckedChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.choosedDepts = choosedDepts;
        this.listener = listener;
        this.topLevel = 1;
    }

    @Override
    public int getCount() {
        return data.getDepts().size();
    }

    /**
     * Does not refresh rows; visible rows take the new indent only when next bound.
     */
    public void setTopLevel(int topLevel) {
        this.topLevel = topLevel;
    }

    @Override
    public Object getItem(int position) {
        return data.getDepts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_open_range_dept_list, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemOpenRangeDepts_cb_deptName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.checkBox.getLayoutParams();
        // The margin is marginOffset times the level above topLevel: level 3 with topLevel 1 gives
        // 50 × 2 = 100, and a level below topLevel gives a negative margin. The cast requires the
        // checkbox's parent in the layout to be a LinearLayout.
        lp.setMargins(marginOffset * (((OpenRangeDept) data.getDepts().get(position)).getLevel() - topLevel), 0, 0, 0);
        holder.checkBox.setLayoutParams(lp);

        // Cleared first so that setting the checked state on a recycled row does not fire the
        // caller's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.checkBox.setText(((OpenRangeDept) data.getDepts().get(position)).getDeptName());
        // Membership uses the list's contains, so the result depends on how OpenRangeDept defines
        // equality.
        holder.checkBox.setChecked(choosedDepts.getDepts().contains(data.getDepts().get(position)));
        // A null listener leaves the box with no callback.
        if (listener != null)
            holder.checkBox.setOnCheckedChangeListener(listener);

        return convertView;
    }

    private class ViewHolder {
        private CheckBox checkBox;
    }
}

/*
 * Shows attendance applications from an AttendanceApplyList. Each row has a fixed attendance icon,
 * a schedule text, the insert date and a status icon. getView reuses rows through ViewHolder and
 * picks the status drawable from the approval status code, parsed as an integer.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.AttendanceApply;
import com.zendetro.a.beans.apply.AttendanceApplyList;
import com.zendetro.wqzs.R;

public class AttendanceApplyListAdapter extends BaseAdapter{

    private AttendanceApplyList data;
    private LayoutInflater inflater;

    public AttendanceApplyListAdapter(Context context, AttendanceApplyList data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count and the items are read from getApplyList on each call, so a null wrapper or
        // list throws NullPointerException, and later list changes show once the adapter is
        // notified.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_overtime_apply_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_time);
            holder.status = (ImageView) convertView.findViewById(R.id.itemOvertimeApply_iv_status);
            holder.logo = (ImageView) convertView.findViewById(R.id.itemOvertimeApply_iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row gets the same attendance icon; only the title, the time and the status vary.
        holder.logo.setImageResource(R.drawable.n_ic_apply_type_attendance);
        // List elements are cast to AttendanceApply, so an element of any other type throws
        // ClassCastException.
        holder.title.setText(((AttendanceApply) data.getApplyList().get(position)).getShowAttSchStr());
        holder.time.setText(((AttendanceApply) data.getApplyList().get(position)).getInsertDateString());
        // The code is a string parsed to an int, so a null or non-numeric value throws
        // NumberFormatException. Codes 0 to 3 map to the free, passed, dispass and approving
        // drawables.
        switch (Integer.parseInt(((AttendanceApply) data.getApplyList().get(position)).getApprovalStatusCode())) {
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
        }

        // A code outside 0 to 3 sets no drawable, so the status icon keeps what the recycled view
        // last showed.
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView time;
        private ImageView status;
        private ImageView logo;
    }
}

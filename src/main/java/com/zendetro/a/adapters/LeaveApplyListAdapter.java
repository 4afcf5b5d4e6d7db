/*
 * Binds leave applications into rows of type name, time, a day count and a status icon, reusing
 * rows through a ViewHolder kept in the view tag. Elements of the wrapper's apply list are cast to
 * LeaveApply.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.LeaveApply;
import com.zendetro.a.beans.apply.LeaveApplyList;
import com.zendetro.wqzs.R;

public class LeaveApplyListAdapter extends BaseAdapter {

    /**
     * Held by reference; size and entries are read on each call.
     */
    private LeaveApplyList data;
    private LayoutInflater inflater;

    public LeaveApplyListAdapter(Context context, LeaveApplyList data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        // A null convertView means a fresh row whose views are looked up once and stored;
        // otherwise the stored holder is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_leave_apply_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.itemLeaveApply_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemLeaveApply_tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.itemLeaveApply_tv_content);
            holder.status = (ImageView) convertView.findViewById(R.id.itemLeaveApply_iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(((LeaveApply) data.getApplyList().get(position)).getApplyTypeName());
        holder.time.setText(((LeaveApply) data.getApplyList().get(position)).getApplyTime());
        // The day count is inserted as given between the two fixed strings, so "2" becomes "请假2天".
        holder.content.setText("请假" + ((LeaveApply) data.getApplyList().get(position)).getLeaveDays() + "天");
        // The status code string is parsed as an integer, so a null or non-numeric code throws
        // NumberFormatException. Codes 0 to 3 pick the free, passed, dispass and approving icons.
        // Any other number sets nothing, so a reused row keeps its previous icon.
        switch (Integer.parseInt(((LeaveApply) data.getApplyList().get(position)).getApprovalStatusCode())) {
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
            default:
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView title, time, content;
        private ImageView status;
    }
}

/*
 * Binds expense applications into rows of type name, time, matter and a status icon, reusing rows
 * through a ViewHolder kept in the view tag. Data come from the wrapper object's apply list, whose
 * elements are cast to ExpansesApply.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.ExpansesApply;
import com.zendetro.a.beans.apply.ExpansesApplyList;
import com.zendetro.wqzs.R;

public class ExpansesApplyListAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount reads the list size on each call, so changes appear once the
     * adapter is asked to refresh.
     */
    private ExpansesApplyList data;
    private LayoutInflater inflater;

    public ExpansesApplyListAdapter(Context context, ExpansesApplyList data) {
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
        // The position doubles as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row whose views are looked up once and stored;
        // otherwise the stored holder is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_expanses_apply_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.itemExpansesApply_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemExpansesApply_tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.itemExpansesApply_tv_content);
            holder.status = (ImageView) convertView.findViewById(R.id.itemExpansesApply_iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(((ExpansesApply) data.getApplyList().get(position)).getApplyTypeName());
        holder.time.setText(((ExpansesApply) data.getApplyList().get(position)).getApplyTime());
        holder.content.setText(((ExpansesApply) data.getApplyList().get(position)).getApplyMatter());
        // The status code string is parsed as an integer, so a null or non-numeric code throws
        // NumberFormatException. Codes 0 to 3 pick the free, passed, dispass and approving icons.
        // Any other number sets nothing, so a reused row keeps its previous icon.
        switch (Integer.parseInt(((ExpansesApply) data.getApplyList().get(position)).getApprovalStatusCode())) {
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

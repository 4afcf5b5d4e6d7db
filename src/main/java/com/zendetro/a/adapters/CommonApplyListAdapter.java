/*
 * Shows general applications from a CommonApplyList. Each row has the type name, the time, the
 * matter text and a status icon. getView reuses rows through ViewHolder and picks the status
 * drawable from the approval status code, parsed as an integer.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.CommonApply;
import com.zendetro.a.beans.apply.CommonApplyList;
import com.zendetro.wqzs.R;

public class CommonApplyListAdapter extends BaseAdapter {

    private CommonApplyList data;
    private LayoutInflater inflater;

    public CommonApplyListAdapter(Context context, CommonApplyList data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The wrapper's list is read on each call, so a null wrapper or a null list throws
        // NullPointerException.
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
            convertView = inflater.inflate(R.layout.n_item_common_apply_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.itemCommonApply_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemCommonApply_tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.itemCommonApply_tv_content);
            holder.status = (ImageView) convertView.findViewById(R.id.itemCommonApply_iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each element must be a CommonApply, or the cast throws ClassCastException.
        holder.title.setText(((CommonApply) data.getApplyList().get(position)).getApplyTypeName());
        holder.time.setText(((CommonApply) data.getApplyList().get(position)).getApplyTime());
        holder.content.setText(((CommonApply) data.getApplyList().get(position)).getApplyMatter());
        // Integer.parseInt throws NumberFormatException for a null or non-numeric code. For
        // example, "2" parses to 2 and selects the dispass drawable.
        switch (Integer.parseInt(((CommonApply) data.getApplyList().get(position)).getApprovalStatusCode())) {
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

        // Codes outside 0 to 3 leave the status icon unchanged, so a recycled row can still show
        // the previous item's icon.
        return convertView;
    }

    /**
     * Holds the four views, which are looked up once when a row is inflated and reused on every
     * later bind.
     */
    private class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;
        private ImageView status;
    }
}

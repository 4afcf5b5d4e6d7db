/*
 * Fills a list row for each entry of an OutApplyList with a fixed type logo, the remark, the apply
 * time and a status icon chosen from the numeric approval status code. The list is read from the
 * holder object on every call rather than copied, so changes show once the owning list view is
 * told the data changed. Rows are recycled through a ViewHolder stored as each view's tag, so
 * child views are looked up only once per inflated row.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.OutApply;
import com.zendetro.a.beans.apply.OutApplyList;
import com.zendetro.wqzs.R;

public class OutApplyListAdapter extends BaseAdapter {

    /**
     * Read on every call; getCount, getItem and getView all go through its getApplyList, which
     * must not return null.
     */
    private OutApplyList data;
    private LayoutInflater inflater;

    public OutApplyListAdapter(Context context,OutApplyList data){
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a new holder; otherwise the tag holds the holder from that earlier
        // inflation.
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_overtime_apply_list,null);
            mHolder.title = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_title);
            mHolder.time = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_time);
            mHolder.status = (ImageView) convertView.findViewById(R.id.itemOvertimeApply_iv_status);
            mHolder.logo = (ImageView) convertView.findViewById(R.id.itemOvertimeApply_iv_logo);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The logo is set on every bind because the row layout is shared and the same drawable is
        // wanted for each out-apply row.
        mHolder.logo.setImageResource(R.drawable.n_ic_apply_type_out);
        mHolder.title.setText(data.getApplyList().get(position).getRemark());
        mHolder.time.setText(data.getApplyList().get(position).getApplyTime());

        // The code arrives as a string and is parsed here, so a non-numeric value makes parseInt
        // throw NumberFormatException. Codes outside 0 to 3 set no icon.
        switch (Integer.parseInt(data.getApplyList().get(position).getApprovalStatusCode())){
            case 3: // 审批中
                mHolder.status.setImageResource(R.drawable.n_ic_apply_status_approving);
                break;
            case 1: // 已通过
                mHolder.status.setImageResource(R.drawable.n_ic_apply_status_passed);
                break;
            case 2: // 已驳回
                mHolder.status.setImageResource(R.drawable.n_ic_apply_status_dispass);
                break;
            case 0: // 未提交
                mHolder.status.setImageResource(R.drawable.n_ic_apply_status_free);
                break;
        }

        return convertView;
    }

    private class ViewHolder{
        private TextView title, time;
        private ImageView status, logo;
    }
}

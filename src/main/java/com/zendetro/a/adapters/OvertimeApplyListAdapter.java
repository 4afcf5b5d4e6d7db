/*
 * Binds each entry of an OvertimeApplyList to a recycled row that shows the apply matter, the
 * apply time and a status icon. It inflates the same row layout and uses the same status mapping
 * as the out-apply list, but sets no logo, so the logo view shows whatever the layout itself
 * provides. Data is read from the list holder at bind time, not copied.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.apply.OvertimeApply;
import com.zendetro.a.beans.apply.OvertimeApplyList;
import com.zendetro.wqzs.R;

public class OvertimeApplyListAdapter extends BaseAdapter {

    private OvertimeApplyList data;
    private LayoutInflater inflater;

    public OvertimeApplyListAdapter(Context context, OvertimeApplyList data){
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
        // The id is just the position, which stays valid only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_overtime_apply_list,null);
            mHolder.title = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_title);
            mHolder.time = (TextView) convertView.findViewById(R.id.itemOvertimeApply_tv_time);
            mHolder.status = (ImageView) convertView.findViewById(R.id.itemOvertimeApply_iv_status);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.title.setText(data.getApplyList().get(position).getApplyMatter());
        mHolder.time.setText(data.getApplyList().get(position).getApplyTime());

        // Example: a status code string of "2" parses to 2 and selects the dispass icon. A
        // non-numeric string throws from parseInt, and any number other than 0 to 3 leaves the
        // icon as it is.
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
        private ImageView status;
    }
}

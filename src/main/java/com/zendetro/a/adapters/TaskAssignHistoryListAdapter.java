/*
 * Binds each task of a TaskList to a row showing its name, its deadline after a label, its
 * executor and a status name taken as text from the task. Rows are reused through a ViewHolder
 * stored in the view tag.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TaskList;
import com.zendetro.wqzs.R;

public class TaskAssignHistoryListAdapter extends BaseAdapter {

    /**
     * Used to build a LayoutInflater each time a new row has to be inflated.
     */
    private Context mContext;
    private TaskList mData;

    public TaskAssignHistoryListAdapter(Context context, TaskList data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.getTasks().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getTasks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are found once per inflated row; recycled rows take the cached holder from the
        // tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_task_assign_history_list,null);
            mHolder = new ViewHolder();
            mHolder.name = (TextView) convertView.findViewById(R.id.itemTaskAssignHistory_tv_title);
            mHolder.status = (TextView) convertView.findViewById(R.id.itemTaskAssignHistory_tv_status);
            mHolder.executor = (TextView) convertView.findViewById(R.id.itemTaskAssignHistory_tv_executor);
            mHolder.time = (TextView) convertView.findViewById(R.id.itemTaskAssignHistory_tv_deadLine);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.name.setText(mData.getTasks().get(position).getName());
        // The deadline is concatenated as it is, so a null deadline shows as the text "null" after
        // the label.
        mHolder.time.setText("截止日期:" + mData.getTasks().get(position).getDeadLine());
        mHolder.executor.setText(mData.getTasks().get(position).getExecutor());
        // The status is shown as the name the task carries; this adapter maps no codes.
        mHolder.status.setText(mData.getTasks().get(position).getStatusName());

        return convertView;
    }

    private class ViewHolder{
        private TextView name, status, executor, time;
    }
}

/*
 * Lists the tasks of a TaskList as rows with name, deadline, publisher, a status label chosen from
 * a numeric status code, and an unread marker. The isFromCopy flag set at construction decides
 * whether unread markers can appear at all: only lists built with copy true ever show one. Rows
 * are recycled through a ViewHolder kept in the view tag, so each bind sets every field it uses.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TaskList;
import com.zendetro.wqzs.R;

public class TaskToDoListAdapter extends BaseAdapter {

    private Context mContext;
    private TaskList mData;
    /**
     * Fixed for the adapter's lifetime; when false, every row's unread marker is hidden.
     */
    private boolean isFromCopy; // 是否是抄送任务

    public TaskToDoListAdapter(Context context, TaskList data, boolean copy){
        mContext = context;
        mData = data;
        isFromCopy = copy;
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
        // Ids equal positions and are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_task_list,null);
            mHolder = new ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.itemTaskToDo_tv_title);
            mHolder.status = (TextView) convertView.findViewById(R.id.itemTaskToDo_tv_status);
            mHolder.assigne = (TextView) convertView.findViewById(R.id.itemTaskToDo_tv_assignedName);
            mHolder.time = (TextView) convertView.findViewById(R.id.itemTaskToDo_tv_expireTime);
            mHolder.unRead = (ImageView) convertView.findViewById(R.id.itemTaskToDo_tv_unread);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.title.setText(mData.getTasks().get(position).getName());
        mHolder.time.setText("截止日期:" + mData.getTasks().get(position).getDeadLine());
        // The assignee view is filled with the task's publisher.
        mHolder.assigne.setText(mData.getTasks().get(position).getPublisher());

        // 状态
        switch (mData.getTasks().get(position).getStatusCode()){
            case 1:
                mHolder.status.setText("待办");
                break;
            case 2:
                mHolder.status.setText("接收");
                break;
            case 3:
                mHolder.status.setText("退回");
                break;
            case 4:
                mHolder.status.setText("按期完成");
                break;
            case 5:
                mHolder.status.setText("逾期完成");
                break;
            case 7:
                mHolder.status.setText("待审");
                break;
            case 8:
                mHolder.status.setText("驳回");
                break;
        }

        // isEmpty covers null and empty values before the comparison with "0". Example: with copy
        // true, an isRead of "0" shows the marker, while "1", "" or null hide it.
        if(!TextUtils.isEmpty(mData.getTasks().get(position).getIsRead()) && mData.getTasks().get(position).getIsRead().equals("0")){
            if(isFromCopy){
                mHolder.unRead.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the marker's space in the row, so rows with and without a marker
                // lay out the same way.
                mHolder.unRead.setVisibility(View.INVISIBLE);
            }
        }else {
            mHolder.unRead.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder{
        private TextView title, status, time, assigne;
        private ImageView unRead;
    }
}

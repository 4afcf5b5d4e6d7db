/*
 * Shows each problem of a ProblemList as a row with its title, level, report time and a status
 * label whose text and color depend on a string status code. A LayoutInflater is built from the
 * stored context for each new row, and the same context supplies the status colors. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.problem.Problem;
import com.zendetro.a.beans.problem.ProblemList;
import com.zendetro.wqzs.R;

public class ProblemListAdapter extends BaseAdapter {

    /**
     * Needed both for inflating rows and for resolving the color resources used in getView.
     */
    private Context mContext;
    private ProblemList mList;

    public ProblemListAdapter(Context context,ProblemList list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.getProblems().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getProblems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get their four TextViews cached in the holder, and recycled rows take that
        // holder back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_problem_list,null);
            holder.title = (TextView) convertView.findViewById(R.id.itemProblem_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemProblem_tv_time);
            holder.level = (TextView) convertView.findViewById(R.id.itemProblem_tv_level);
            holder.status = (TextView) convertView.findViewById(R.id.itemProblem_tv_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mList.getProblems().get(position).getTitle());
        holder.level.setText(mList.getProblems().get(position).getLevel());
        holder.time.setText(mList.getProblems().get(position).getReportTime());
        // Codes are compared as strings, so "0" matches but " 0" or "00" do not. A code outside
        // "0" to "3" changes neither the text nor the color of the status view. Each matched
        // branch sets text and color together.
        if(mList.getProblems().get(position).getStatusCode().equals("0")){
            holder.status.setText("待处理");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.question_status_red));
        }else if(mList.getProblems().get(position).getStatusCode().equals("1")){
            holder.status.setText("处理中");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.question_status_green));
        }else if(mList.getProblems().get(position).getStatusCode().equals("2")){
            holder.status.setText("完成");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.content_important_333));
        }else if(mList.getProblems().get(position).getStatusCode().equals("3")){
            holder.status.setText("关闭");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.content_important_666));
        }
        return convertView;
    }

    private class ViewHolder{
        private TextView title, level, time, status;
    }
}

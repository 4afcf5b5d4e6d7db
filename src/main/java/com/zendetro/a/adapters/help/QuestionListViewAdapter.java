package com.zendetro.a.adapters.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.help.ConsultListViewBean;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 常见问题: each question with its answer folded away; tapping a row opens or folds its answer
 * (the screen sets no item click of its own).
 */
public class QuestionListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ConsultListViewBean> list;
    /** The row whose answer is shown, -1 for none. */
    private int expandedPosition = -1;

    public QuestionListViewAdapter(Context context, List<ConsultListViewBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_question_list, null);
            holder = new ViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.itemQuestionList_tv_question);
            holder.answer = (TextView) convertView.findViewById(R.id.itemQuestionList_tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultListViewBean bean = list.get(position);
        holder.question.setText((position + 1) + ". " + bean.getProblemName());
        holder.answer.setText(bean.getAnswer());
        holder.answer.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(v -> {
            expandedPosition = expandedPosition == position ? -1 : position;
            notifyDataSetChanged();
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView question, answer;
    }
}

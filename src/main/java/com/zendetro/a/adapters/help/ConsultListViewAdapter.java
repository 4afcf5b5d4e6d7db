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
 * 在线咨询: the user's questions and whether they have been answered (status 1 = answered; only
 * those open the detail screen).
 */
public class ConsultListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ConsultListViewBean> list;

    public ConsultListViewAdapter(Context context, List<ConsultListViewBean> list) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_consult_list, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.itemConsultList_tv_content);
            holder.status = (TextView) convertView.findViewById(R.id.itemConsultList_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultListViewBean bean = list.get(position);
        holder.content.setText(bean.getConsultContent());
        boolean answered = bean.getStatus() == 1;
        holder.status.setText(answered ? "已回复" : "待回复");
        holder.status.setTextColor(context.getResources().getColor(answered ? R.color.question_status_green : R.color.question_status_red));
        return convertView;
    }

    private class ViewHolder {
        private TextView content, status;
    }
}

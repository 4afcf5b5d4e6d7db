package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.notice.Notice;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.List;

/**
 * 公告列表: title and publish date; notices opened in this session (MapApplication's read notice
 * ids, filled by the detail screen and cleared when the list screen closes) are marked "已读",
 * since the list is not reloaded on return from the detail.
 */
public class NoticeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Notice> data;

    public NoticeListAdapter(Context context, List<Notice> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_notice_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.itemNoticeList_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.itemNoticeList_tv_time);
            holder.status = (TextView) convertView.findViewById(R.id.itemNoticeList_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notice notice = data.get(position);
        holder.title.setText(notice.getTitle());
        holder.time.setText(notice.getPublishDate());
        boolean read = MapApplication.getInstance().getReadNoticeIds().contains(notice.getId());
        holder.status.setText("已读");
        holder.status.setVisibility(read ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private TextView title, time, status;
    }
}

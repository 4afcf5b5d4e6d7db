/*
 * Lists daily attendance records. Each row shows the date with its weekday and a status label
 * colored by status code. getView reuses rows through ViewHolder and maps the numeric status to
 * one of nine labels, each with a fixed ARGB color.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.attendance.BaseAttendanceInfo;
import com.zendetro.wqzs.R;

import java.util.List;

public class AttendaListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseAttendanceInfo> mInfos;

    public AttendaListAdapter(Context context, List<BaseAttendanceInfo> infos) {
        this.mContext = context;
        this.mInfos = infos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_attendance_listview_item, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.attendanceList_item_tv_date);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.attendanceList_item_tv_stauts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDate.setText(mInfos.get(i).getDate() + "  " + mInfos.get(i).getWeekday());

        // Appending "" turns the code into its text, for example 1 becomes "1", so it can be
        // compared with string literals. A code outside "0" to "8" is shown as that raw text.
        String status = mInfos.get(i).getAttendanceStatus() + "";
        // Colors are opaque ARGB ints: black for code 0, red for codes 1 to 4 and 6, green for 5,
        // blue for 7 and grey for 8.
        if ("0".equals(status)) {
            status = "正常";
            holder.tvStatus.setTextColor(0xFF000000);
        } else if ("1".equals(status)) {
            status = "迟到";
            holder.tvStatus.setTextColor(0xFFFF0000);
        } else if ("2".equals(status)) {
            status = "早退";
            holder.tvStatus.setTextColor(0xFFFF0000);
        } else if ("3".equals(status)) {
            status = "脱岗";
            holder.tvStatus.setTextColor(0xFFFF0000);
        } else if ("4".equals(status)) {
            status = "旷工";
            holder.tvStatus.setTextColor(0xFFFF0000);
        } else if ("5".equals(status)) {
            status = "请假";
            holder.tvStatus.setTextColor(0xFF00FF00);
        } else if ("6".equals(status)) {
            status = "加班";
            holder.tvStatus.setTextColor(0xFFFF0000);
        } else if ("7".equals(status)) {
            status = "出差";
            holder.tvStatus.setTextColor(0xFF0000FF);
        } else if ("8".equals(status)) {
            status = "休息";
            holder.tvStatus.setTextColor(0xff888888);
        }

        // An unmatched code sets no color, so the row keeps whatever color its view last had, or
        // the layout default.
        holder.tvStatus.setText(status);
        return convertView;
    }
    /**
     * Holds the two text views so they are looked up only once for each inflated row.
     */
    private class ViewHolder{
        private TextView tvDate;
        private TextView tvStatus;
    }
}

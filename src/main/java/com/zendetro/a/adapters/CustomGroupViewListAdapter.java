package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * Rows of a form group (表单组): each row is one filled-in record of the group, i.e. one list of
 * field values in getChildViewsData(), shown as "第n条" and its text fields "title：value".
 * Records are read live, so adding or removing one and notifying is enough.
 */
public class CustomGroupViewListAdapter extends BaseAdapter {

    /** Field types whose content is not readable text: location, pictures, group, files. */
    private static final String[] NON_TEXT_TYPES = {"6", "7", "8", "11"};
    /** At most this many fields are summed up in one row. */
    private static final int MAX_SUMMARY_FIELDS = 3;

    private LayoutInflater inflater;
    private CustomFormSingleViewData mGroupData;

    public CustomGroupViewListAdapter(Context context, CustomFormSingleViewData groupData) {
        this.inflater = LayoutInflater.from(context);
        this.mGroupData = groupData;
    }

    @Override
    public int getCount() {
        return mGroupData.getChildViewsData().size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupData.getChildViewsData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_custom_group_view_list, null);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.itemCusGroupView_tv_index);
            holder.summary = (TextView) convertView.findViewById(R.id.itemCusGroupView_tv_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.index.setText((TextUtils.isEmpty(mGroupData.getTitle()) ? "" : mGroupData.getTitle()) + "第" + (position + 1) + "条");
        String summary = getSummary(mGroupData.getChildViewsData().get(position));
        holder.summary.setText(summary);
        holder.summary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private String getSummary(List<CustomFormSingleViewData> record) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (CustomFormSingleViewData field : record) {
            if (count >= MAX_SUMMARY_FIELDS) {
                break;
            }
            if (isNonTextType(String.valueOf(field.getType())) || field.getContent() == null) {
                continue;
            }
            String content = field.getContent().toString();
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("\n");
            }
            // choices are stored joined by "|||"
            sb.append(field.getTitle()).append("：").append(content.replace("|||", ","));
            count++;
        }
        return sb.toString();
    }

    private boolean isNonTextType(String type) {
        for (String t : NON_TEXT_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolder {
        private TextView index, summary;
    }
}

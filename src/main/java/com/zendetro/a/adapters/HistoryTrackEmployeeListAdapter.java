/*
 * Shows a single list that mixes String section letters with Employee entries. Letters get a plain
 * letter row built fresh on every call. Employees get a reused row with a Glide-loaded avatar with
 * rounded corners, the name and the department name. Because getViewTypeCount is not overridden,
 * both kinds come from one recycled pool, so the tag tells them apart: employee rows carry a
 * ViewHolder and letter rows carry none.
 */
package com.zendetro.a.adapters;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.wqzs.R;

import java.util.List;

public class HistoryTrackEmployeeListAdapter extends BaseAdapter {

    /**
     * Elements must be either Employee or String; anything else fails the String cast in getView.
     */
    private List<Object> data;
    private Context context;
    private LayoutInflater inflater;

    public HistoryTrackEmployeeListAdapter(Context context, List<Object> data) {

        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
        // Letter rows are inflated anew each time and never tagged, so a recycled letter row
        // handed to an employee position is recognised by its null tag.
        if (!(data.get(position) instanceof Employee)) {
            convertView = inflater.inflate(R.layout.n_item_letters, null);
            TextView letters = (TextView) convertView.findViewById(R.id.itemLetters_tv_letter);
            String letter = (String) data.get(position);
            letters.setText(letter);
        } else {
            ViewHolder holder;
            // Both a view and a tag are required: a recycled letter row has no holder and must be
            // replaced.
            if (null == convertView || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.n_item_history_track_employee_list, null);
                holder = new ViewHolder();
                holder.head = (ImageView) convertView.findViewById(R.id.itemChooseHistoryTrackEmployeeList_iv_head);
                holder.name = (TextView) convertView.findViewById(R.id.itemChooseHistoryTrackEmployeeList_tv_name);
                holder.dept = (TextView) convertView.findViewById(R.id.itemChooseHistoryTrackEmployeeList_tv_deptName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The avatar URL is the file base URL plus the head path, and the default avatar shows
            // while loading and on failure. The custom target wraps the decoded bitmap in a
            // drawable with a 12-pixel corner radius instead of setting it directly.
            Glide.with(context).load(NetworkConfig.BASE_FILE_URL + ((Employee) data.get(position)).getHeadUrl()).asBitmap().centerCrop()
                    .placeholder(R.mipmap.ic_avatar_default)
                    .error(R.mipmap.ic_avatar_default)
                    .into(new BitmapImageViewTarget(holder.head) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(12);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });


            holder.name.setText(((Employee) data.get(position)).getName());
            // A null or empty department name shows as blank text.
            String deptName = TextUtils.isEmpty(((Employee) data.get(position)).getDeptName()) ? "" : ((Employee) data.get(position)).getDeptName();
            holder.dept.setText(deptName);
        }


        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView name, dept;
    }
}

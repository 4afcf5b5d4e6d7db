/*
 * Renders a mixed list in which each Employee item becomes a row with a round avatar, name,
 * department and latest known location, and every other item is cast to String and shown as a
 * letter heading row. Employee rows are recycled through a tagged ViewHolder, while heading rows
 * are inflated fresh on each call and carry no tag. Avatars load asynchronously through Glide from
 * the file base URL. The latest location comes from a RealtimeLocations lookup by employee id,
 * made while the row is bound.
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
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.database.RealtimeLocations;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.List;

public class RealtimeLocationEmployeeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds Employee objects and String headings in display order; any item that is not an
     * Employee must be a String, or the cast in getView throws ClassCastException.
     */
    private List<Object> data;
    private LayoutInflater inflater;
    private RealtimeLocations locations;
    private int choiceMode;

    public RealtimeLocationEmployeeListAdapter(Context context, List<Object> data){
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        // Created once per adapter and queried for each employee row as it is bound.
        locations = new RealtimeLocations(context);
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

        if(data.get(position) instanceof Employee){
            ViewHolder holder;
            // Heading rows have no tag, so a recycled heading view is dropped and a fresh employee
            // row is inflated instead of casting a null tag to ViewHolder.
            if(convertView == null || convertView.getTag() == null){
                convertView = inflater.inflate(R.layout.n_item_realtime_location_employee_list,null);
                holder = new ViewHolder();
                holder.head = (ImageView) convertView.findViewById(R.id.itemEmployeeList_iv_head);
                holder.name = (TextView) convertView.findViewById(R.id.itemEmployeeList_tv_name);
                holder.dept = (TextView) convertView.findViewById(R.id.itemEmployeeList_tv_deptName);
                holder.preLocation = (TextView) convertView.findViewById(R.id.itemEmployeeList_tv_preLocation);
                holder.time = (TextView) convertView.findViewById(R.id.itemEmployeeList_tv_time);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The stored head path is appended to the base file URL; a null path becomes the text
            // "null" through string concatenation.
            String avatarUrl = NetworkConfig.BASE_FILE_URL + ((Employee)data.get(position)).getHeadUrl();
            // Loaded as a bitmap so the custom target can wrap it in a circular
            // RoundedBitmapDrawable. The default avatar shows both while loading and when loading
            // fails.
            Glide.with(context)
                    .load(avatarUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_avatar_boy)
                    .error(R.mipmap.ic_avatar_boy)
                    .into(new BitmapImageViewTarget(holder.head){
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            drawable.setCircular(true);
                            holder.head.setImageDrawable(drawable);
                        }
                    });

            holder.name.setText(((Employee)data.get(position)).getName());
            // A null or empty department name becomes an empty string, so a recycled row's
            // previous department is cleared.
            String deptName = TextUtils.isEmpty(((Employee)data.get(position)).getDeptName()) ? "" : ((Employee)data.get(position)).getDeptName();
            holder.dept.setText(deptName);

            WQLocation realtimeLocation = locations.getLocation(((Employee)data.get(position)).getId());

            // With a stored location, the address (or a fallback label when it is empty) and a
            // relative time are shown. Without one, the time view is hidden, and it is made
            // visible again in the other branch because rows are reused.
            if (realtimeLocation != null) {
                String preLocationText = "最新位置:";
                preLocationText += TextUtils.isEmpty(realtimeLocation.getAddress()) ? "未知地点" : realtimeLocation.getAddress();
                holder.preLocation.setText(preLocationText);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(DateUtils.getDisplayTimeBeforeNow(realtimeLocation.getTime()));
            } else {
                holder.preLocation.setText("暂无最新位置");
                holder.time.setVisibility(View.GONE);
            }
        }else {
            // Heading rows ignore convertView and always inflate, so they are never recycled.
            convertView = inflater.inflate(R.layout.n_item_letters,null);
            TextView letters = (TextView) convertView.findViewById(R.id.itemLetters_tv_letter);
            letters.setText((String)data.get(position));
        }
        return convertView;
    }

    private class ViewHolder{
        private ImageView head;
        private TextView name, dept, preLocation, time;
    }
}

/*
 * Binds a mixed list to list rows: String entries become letter header rows, and ApprovalPerson
 * entries become rows showing a name, a phone and a circular avatar loaded by Glide. getView
 * checks each entry's runtime type to pick the layout. Person rows are reused through a tagged
 * ViewHolder, while header rows are inflated fresh on every call. The adapter reads the caller's
 * list directly, so changes to it appear once the caller notifies the adapter.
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
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.wqzs.R;

import java.util.List;

public class ApplyApprovalPersonListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds both header strings and ApprovalPerson objects; an entry of any other type reaches the
     * String cast in getView and throws ClassCastException.
     */
    private List<Object> data;

    public ApplyApprovalPersonListAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids do not stay attached to entries when entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Header rows never get a tag, so the tag check in the other branch keeps a recycled
        // header view from being reused as a person row with no holder to read.
        if (!(data.get(position) instanceof ApprovalPerson)) {
            convertView = inflater.inflate(R.layout.n_item_letters, null);
            TextView tvLetters = (TextView) convertView.findViewById(R.id
                    .itemLetters_tv_letter);
            tvLetters.setText((String) data.get(position));
        } else {
            ViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.n_item_approval_person_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id
                        .itemApprovalPersonsList_tv_name);
                holder.phone = (TextView) convertView.findViewById(R.id
                        .itemApprovalPersonsList_tv_phone);
                holder.head = (ImageView) convertView.findViewById(R.id
                        .itemApprovalPersonsList_iv_head);
                convertView.setTag(holder);
            }

            holder.name.setText(((ApprovalPerson) data.get(position)).getName());
            String phone = ((ApprovalPerson) data.get(position)).getPhone();
            // A null or empty phone is shown as an empty string.
            holder.phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
            String url = ((ApprovalPerson) data.get(position)).getHeadUrl();
            final ImageView image = holder.head;
            // The avatar path is appended to the file base URL. The default avatar shows while the
            // image loads and stays if loading fails, and centerCrop fills the view before the
            // bitmap is rounded.
            Glide.with(context)
                    .load(NetworkConfig.BASE_FILE_URL + url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_avatar_default)
                    .error(R.mipmap.ic_avatar_default)
                    .into(new BitmapImageViewTarget(image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                    .create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView name;
        private TextView phone;
        private ImageView head;
    }
}

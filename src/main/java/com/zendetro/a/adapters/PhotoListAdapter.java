package com.zendetro.a.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.beans.photoUpload.Photo;
import com.zendetro.a.beans.photoUpload.PhotoList;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.wqzs.R;

/**
 * 拍照列表: upload time, remark, address and the first picture of each upload. The picture paths
 * are comma separated and relative to the server.
 */
public class PhotoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PhotoList mList;

    public PhotoListAdapter(Context context, PhotoList list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.getPhotos().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getPhotos().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_photo_list, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.itemPhotoList_iv_pic);
            holder.time = (TextView) convertView.findViewById(R.id.itemPhotoList_tv_time);
            holder.description = (TextView) convertView.findViewById(R.id.itemPhotoList_tv_description);
            holder.address = (TextView) convertView.findViewById(R.id.itemPhotoList_tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Photo photo = mList.getPhotos().get(position);
        holder.time.setText(photo.getTime());
        holder.description.setText(photo.getDescripion());
        holder.description.setVisibility(TextUtils.isEmpty(photo.getDescripion()) ? View.GONE : View.VISIBLE);
        holder.address.setText(photo.getAddress());
        holder.address.setVisibility(TextUtils.isEmpty(photo.getAddress()) ? View.GONE : View.VISIBLE);
        String firstPic = TextUtils.isEmpty(photo.getPicUrls()) ? "" : photo.getPicUrls().split(",")[0];
        if (TextUtils.isEmpty(firstPic)) {
            holder.pic.setVisibility(View.GONE);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            Glide.with(context).load(NetworkConfig.BASE_FILE_URL + firstPic).centerCrop()
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.pic);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView pic;
        private TextView time, description, address;
    }
}

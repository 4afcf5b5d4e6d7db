/*
 * Binds notice comments into rows of commenter avatar, name, time, text and, for replies, the name
 * of the user being answered. Rows are reused through a ViewHolder kept in the view tag. The
 * avatar is loaded by Glide as a bitmap and shown through a drawable with rounded corners. The
 * reply label and the target name are shown or hidden together, depending on whether a related
 * user name is present.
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
import com.zendetro.a.beans.notice.NoticeComment;
import com.zendetro.wqzs.R;

import java.util.List;

public class NoticeCommentListAdapter extends BaseAdapter {

    /**
     * Held by reference; the adapter reads its size and entries on every call.
     */
    private List<NoticeComment> data;
    private LayoutInflater inflater;
    private Context context;

    public NoticeCommentListAdapter(Context context, List<NoticeComment> data) {
        this.data = data;
        this.context = context;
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
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_notice_comment_list, null);
            holder.head = (ImageView) convertView.findViewById(R.id.itemNoticeCommentList_iv_head);
            holder.userName = (TextView) convertView.findViewById(R.id.itemNoticeCommentList_tv_userName);
            holder.replay = (TextView) convertView.findViewById(R.id.itemNoticeCommentList_tv_replay);
            holder.relateUserName = (TextView) convertView.findViewById(R.id.itemNoticeCommentList_tv_relateUserName);
            holder.time = (TextView) convertView.findViewById(R.id.itemNoticeCommentList_tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.itemNoticeCommentList_tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.userName.setText(data.get(position).getCommentUserName());
        holder.time.setText(data.get(position).getCommentTimeShow());
        holder.content.setText(data.get(position).getContent());
        // The URL is the file base URL followed by the commenter's head path, and the default
        // avatar covers loading and failure. centerCrop fills the view, then the target builds a
        // RoundedBitmapDrawable with a 12-pixel corner radius from the app resources and sets it
        // on the image view.
        Glide.with(context).load(NetworkConfig.BASE_FILE_URL + data.get(position).getCommentUserHeadUrl()).asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_avatar_boy)
                .error(R.mipmap.ic_avatar_boy)
                .into(new BitmapImageViewTarget(holder.head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(12);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Both visibility branches are needed because a recycled row may come from a reply. An
        // empty or null name hides the label and the name; otherwise both are shown and the name
        // is filled in.
        if (TextUtils.isEmpty(data.get(position).getRelateCommentUserName())) {
            holder.replay.setVisibility(View.GONE);
            holder.relateUserName.setVisibility(View.GONE);
        } else {
            holder.replay.setVisibility(View.VISIBLE);
            holder.relateUserName.setVisibility(View.VISIBLE);
            holder.relateUserName.setText(data.get(position).getRelateCommentUserName());
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView userName, replay, relateUserName, time, content;
    }
}

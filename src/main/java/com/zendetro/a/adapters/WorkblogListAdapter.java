/*
 * Binds each entry of a WorkblogList's blog list to a recycled row that shows a round avatar,
 * publisher, time, place, reminded names, emotion-rendered text, a picture grid, a voice clip,
 * praise and comment counts and a delete action. getView inflates a row only once and caches its
 * child views in a ViewHolder stored as the view's tag. On every call it rewrites each field from
 * the entry at that position. Clicks on the avatar, praise, comment and delete views are forwarded
 * with the row position to the OnWorkblogOperateListener given to the constructor, and do nothing
 * when that listener is null.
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
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.workblog.Workblog;
import com.zendetro.a.beans.workblog.WorkblogList;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.PictureGridViewWith6Items;
import com.zendetro.a.widget.RecordView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

/**
 * Rows come from data.getBlogList() read afresh on each call, so data must be non-null for the
 * adapter to work at all.
 */
public class WorkblogListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter holds no copy of the list, so it always reflects what this object currently
     * contains.
     */
    private WorkblogList data;
    /**
     * May be null; every click class checks it at click time before forwarding.
     */
    private OnWorkblogOperateListener operateListener;

    public WorkblogListAdapter(Context context, WorkblogList data, OnWorkblogOperateListener listener) {
        this.context = context;
        this.data = data;
        this.operateListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.getBlogList().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getBlogList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not an id taken from the blog entry, so ids shift when
        // entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only for new rows; a recycled convertView brings its
        // ViewHolder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.n_item_work_blog_list, null);
            holder.head = (ImageView)convertView.findViewById(R.id.itemWorkblogList_iv_head);
            holder.delete = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_delete);
            holder.publisher = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_publisher);
            holder.time = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_publishTime);
            holder.address = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_address);
            holder.beRemindedOnes = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_beRemindedOnes);
            holder.textContent = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_textContent);
            // Set here only, because these settings stay on the TextView when the row is recycled;
            // the 5-line cap with an end ellipsis keeps long posts from stretching the row.
            holder.textContent.setMaxLines(5);
            holder.textContent.setEllipsize(TextUtils.TruncateAt.END);
            holder.praise = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_praise);
            holder.comment = (TextView)convertView.findViewById(R.id.itemWorkblogList_tv_comment);
            holder.pictures = (PictureGridViewWith6Items)convertView.findViewById(R.id.itemWorkblogList_view_pictures);
            // Like the text limits, the hidden grid title and the voice view's non-recording mode
            // survive recycling, so they are set once per inflated row.
            holder.pictures.setShowTitle(false);
            holder.voice = (RecordView)convertView.findViewById(R.id.itemWorkblogList_view_voices);
            holder.voice.setCanRecord(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //显示头像
        Glide
            .with(context)
            .load(NetworkConfig.BASE_FILE_URL + data.getBlogList().get(position).getPublisherHead())
            .asBitmap()
            .centerCrop()
            .placeholder(R.drawable.n_ic_head_default)
            .error(R.drawable.n_ic_head_default)
            .into(new BitmapImageViewTarget(holder.head) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    getView().setImageDrawable(circularBitmapDrawable);
                }
            });

        holder.publisher.setText(data.getBlogList().get(position).getPublisher());
        holder.time.setText(data.getBlogList().get(position).getPublishTime());
        // Only the third "||"-separated segment is shown, and only when the split yields exactly
        // three parts: "a||b||c" shows "c", while "a||b" or "a||b||" (Java's split drops the
        // trailing empty string, leaving two parts) falls back to the no-location text.
        if (TextUtils.isEmpty(data.getBlogList().get(position).getLocationInfo())) {
            holder.address.setText("暂无位置信息");
        } else {
            // Both pipes are escaped because | means alternation in a Java regex; an unescaped
            // "||" matches the empty string and would split between every character.
            String[] loca = data.getBlogList().get(position).getLocationInfo().split("\\|\\|");
            if (loca.length == 3) {
                holder.address.setText(loca[2]);
            } else {
                holder.address.setText("暂无位置信息");
            }
        }

        //是否有被提醒人
        if (TextUtils.isEmpty(data.getBlogList().get(position).getBeRemindedOnesStr())) {
            holder.beRemindedOnes.setVisibility(View.GONE);
        } else {
            holder.beRemindedOnes.setVisibility(View.VISIBLE);
            holder.beRemindedOnes.setText(data.getBlogList().get(position).getBeRemindedOnesStr() + ":");
        }

        //显示文本
        if (TextUtils.isEmpty(data.getBlogList().get(position).getContent())) {
            holder.textContent.setVisibility(View.GONE);
        } else {
            holder.textContent.setVisibility(View.VISIBLE);
            // Emotion codes are rendered as images; 37 is passed through as the size argument to
            // StringUtil.getEmotionSpannableString.
            holder.textContent.setText(StringUtil.getEmotionSpannableString(data.getBlogList().get(position).getContent(), 37));
        }

        // Clears pictures left over from the entry this row showed before, ahead of refilling or
        // hiding the grid.
        holder.pictures.reset();
        if (data.getBlogList().get(position).getPictures() != null && data .getBlogList().get(position).getPictures().size() > 0) {
            holder.pictures.setVisibility(View.VISIBLE);
            // This mutates the entry's own PicFile objects in place, giving relative URLs the base
            // file URL prefix and type 2. The startsWith check stops a second prefix when the row
            // is bound again: "x.jpg" becomes BASE_FILE_URL + "x.jpg" on the first bind and is
            // left alone afterwards. Empty URLs are not touched.
            for (PicFile pf : data.getBlogList().get(position).getPictures()) {
                if (!TextUtils.isEmpty(pf.getPicUrl()) && !pf.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)) {
                    pf.setPicType(2);
                    pf.setPicUrl(NetworkConfig.BASE_FILE_URL + pf.getPicUrl());
                }
            }
            holder.pictures.setPictures(data.getBlogList().get(position).getPictures());
        } else {
            holder.pictures.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(data.getBlogList().get(position).getVoiceUrl())) {
            holder.voice.setVisibility(View.GONE);
        } else {
            holder.voice.setVisibility(View.VISIBLE);
            // A fresh VoiceFile of type 2 is built on each bind from the entry's relative voice
            // URL and duration, so the blog entry itself is not changed here.
            VoiceFile vf = new VoiceFile();
            vf.setVoiceType(2);
            vf.setVoiceUrl(NetworkConfig.BASE_FILE_URL + data.getBlogList().get(position).getVoiceUrl());
            vf.setVoiceTime(data.getBlogList().get(position).getVoiceTimeLength());
            holder.voice.setVoiceFile(vf);
        }

        holder.praise.setText(String.valueOf(data.getBlogList().get(position).getPraiseCount()));
        holder.comment.setText(String.valueOf(data.getBlogList().get(position).getCommentCount()));

        // Any value other than 1 shows the "off" praise icon.
        if (data.getBlogList().get(position).getIsPraised() == 1) {//1：表示已赞过
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.n_ic_praise_count_on), null, null, null);
        } else {
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.n_ic_praise_count_off), null, null, null);
        }
        // Delete is shown only on the signed-in user's own posts, found by comparing the entry's
        // publisher id with the application's current user id; equals is called on the publisher
        // id, so it must be non-null.
        if (data.getBlogList().get(position).getPublisherId().equals(MapApplication.getInstance().getUserInfo().getUserId())){
            holder.delete.setVisibility(View.VISIBLE);
        }else {
            holder.delete.setVisibility(View.GONE);
        }

        //头像点击监听
        holder.head.setOnClickListener(new HeadClick(position));
        //赞点击监听
        holder.praise.setOnClickListener(new PrivateClick(position));
        //评论点击监听
        holder.comment.setOnClickListener(new CommentClick(position));
        //删除点击监听
        holder.delete.setOnClickListener(new DelClick(0,position));

        return convertView;
    }

    /**
     * Child views of one row, created together with the row and reused through the view tag.
     */
    private class ViewHolder {
        private TextView delete;          //删除
        private ImageView head;           //头像
        private TextView publisher;       //发布者
        private TextView time;            //发布时间
        private TextView address;         //发布地址
        private TextView beRemindedOnes;  //被提醒的人
        private TextView textContent;     //文字内容
        private PictureGridViewWith6Items pictures;//图片
        private RecordView voice;         //语音
        private TextView praise;          //赞
        private TextView comment;         //评论
    }

    //头像点击监听
    public class HeadClick implements View.OnClickListener {
        /**
         * Position captured at bind time; stays fixed until getView rebinds the row with a new
         * listener.
         */
        private int position;

        public HeadClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (operateListener != null) {
                operateListener.onHeadClick(position);
            }
        }
    }

    //赞点击监听
    public class PrivateClick implements View.OnClickListener {
        private int position;

        public PrivateClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (operateListener != null) {
                // The praise view's clicks arrive at the listener as onPrivate.
                operateListener.onPrivate(position);
            }
        }
    }

    //评论点击监听
    public class CommentClick implements View.OnClickListener {
        private int position;

        public CommentClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (operateListener != null) {
                operateListener.onComment(position);
            }
        }
    }

    //删除点击监听
    public class DelClick implements View.OnClickListener {
        /**
         * Passed through unchanged as the first argument of onDelete.
         */
        private int delType;
        private int position;

        public DelClick(int type, int position) {
            delType = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (operateListener != null) {
                operateListener.onDelete(delType, position);
            }
        }
    }

    /**
     * 工作圈item中的几种功能的点击监听
     *
     */
    public interface OnWorkblogOperateListener {
        void onHeadClick(int position);    //头像点击
        void onPrivate(int position);      //赞点击
        void onComment(int position);      //评论点击
        void onDelete(int type, int position);      //删除
    }
}

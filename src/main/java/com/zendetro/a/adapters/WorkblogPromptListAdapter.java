/*
 * Binds each entry of a WorkblogPromptList to a recycled row showing a round avatar, sender name,
 * prompt text, time and an emotion-rendered excerpt. getView inflates a row and caches its views
 * in a ViewHolder only when no recycled view is given, then rewrites every field from the entry at
 * that position. The excerpt comes from the blog text when the entry's type is 2 and from the
 * comment text otherwise.
 */
package com.zendetro.a.adapters;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.beans.workblog.WorkblogPrompt;
import com.zendetro.a.beans.workblog.WorkblogPromptList;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.R;

public class WorkblogPromptListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount, getItem and getView all read data.getList() directly, so data must be non-null and
     * the adapter shows whatever that list currently holds.
     */
    private WorkblogPromptList data;

    public WorkblogPromptListAdapter(Context context, WorkblogPromptList data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not an id from the prompt entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows are inflated and looked up; a recycled view returns its cached ViewHolder
        // through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_workblog_prompt_list, null);
            holder = new ViewHolder();
            holder.head = (ImageView)convertView.findViewById(R.id.itemWorkblogPrompt_iv_head);
            holder.name = (TextView)convertView.findViewById(R.id.itemWorkblogPrompt_tv_name);
            holder.prompt = (TextView)convertView.findViewById(R.id.itemWorkblogPrompt_tv_prompt);
            holder.time = (TextView)convertView.findViewById(R.id.itemWorkblogPrompt_tv_time);
            holder.content = (TextView)convertView.findViewById(R.id.itemWorkblogPrompt_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //显示头像
        Glide
            .with(context)
            .load(NetworkConfig.BASE_FILE_URL + data.getList().get(position).getHeadImage())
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

        holder.name.setText(data.getList().get(position).getFromUserName());
        holder.prompt.setText(data.getList().get(position).getPromptText());
        holder.time.setText(data.getList().get(position).getTime());
        // Type 2 selects the blog text; every other value falls back to the comment text. Both
        // paths pass 30 as the size argument to StringUtil.getEmotionSpannableString, less than
        // the 37 the blog list passes.
        if (data.getList().get(position).getType() == 2) {
            holder.content.setText(StringUtil.getEmotionSpannableString(data.getList().get(position).getBlogText(), 30));
        } else {
            holder.content.setText(StringUtil.getEmotionSpannableString(data.getList().get(position).getCommentText(), 30));
        }

        return convertView;
    }

    /**
     * Child views of one prompt row, cached with the row and reused whenever it is recycled.
     */
    private class ViewHolder {
        private ImageView head;    //头像
        private TextView name;     //姓名
        private TextView prompt;   //提示
        private TextView time;     //时间
        private TextView content;  //赞了或评论的内容
    }
}

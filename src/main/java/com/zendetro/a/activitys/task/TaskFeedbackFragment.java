/*
 * Shows the result side of one task: a list of progress entries, the feedback text, the feedback
 * pictures, the reply location and the uploaded attachments, all read from the Task passed in
 * through newInstance. The Task travels through the argument bundle and is read back in onCreate.
 * It is rendered in onStart, after onCreateView has found every view. onStart runs again each time
 * the fragment comes back into view, so it rebuilds the list and the attachment rows from scratch.
 * MyAdapter reads the same taskProgressInfoList field that onStart fills.
 */
package com.zendetro.a.activitys.task;

import com.zendetro.a.network.NetworkConfig;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TaskProgressInfo;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情 - 任务反馈
 */
public class TaskFeedbackFragment extends BaseFragment {

    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    private static final String ARG_PARAM_TASK = "task";

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private List<TaskProgressInfo> taskProgressInfoList = new ArrayList<>();
    private CustomTextFieldView mTVContent;
    private PictureGridView oneLinePicturesList; // 图片
    private MyLocationView myLocationView;
    private LinearLayout mLLAttachment;

    /**
     * Set only in onCreate from the arguments; onStart reads it without a null check, so the
     * fragment must be created through newInstance.
     */
    private Task task;

    /**
     * Keeps the task in the argument bundle rather than a constructor so the framework can rebuild
     * the fragment with the same task; Task must therefore be Serializable.
     */
    public static TaskFeedbackFragment newInstance(Task task) {
        TaskFeedbackFragment fragment = new TaskFeedbackFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_TASK, task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            task = (Task) getArguments().getSerializable(ARG_PARAM_TASK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_feedback, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragmentTaskFeedback_list);

        mTVContent = (CustomTextFieldView) view.findViewById(R.id.fragmentTaskFeedback_tv_content);
        mTVContent.updateViewSettings(false, false, false);
        mTVContent.setHint("");

        oneLinePicturesList = (PictureGridView) view.findViewById(R.id.fragmentTaskFeedback_pictures);

        myLocationView = (MyLocationView) view.findViewById(R.id.fragmentTaskFeedback_location);
        // Title reads "reply address"; the location itself is filled in onStart from
        // getFinishedAddrInfo.
        myLocationView.setTitle("回复地址");
        myLocationView.setAddressNewClickListener(null);

        mLLAttachment = (LinearLayout) view.findViewById(R.id.fragmentTaskFeedback_ll_attachment);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clearing first stops entries from doubling, since addAll appends and onStart runs on
        // every return to the fragment.
        taskProgressInfoList.clear();
        if(task.getProgressInfos() != null) {
            taskProgressInfoList.addAll(task.getProgressInfos());
        }

        // 进度列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is attached on each start, and notifyDataSetChanged redraws the rows from
        // the refreshed list.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 反馈内容
        mTVContent.setValue(task.getResultContent());

        // 图片
        if (task.getPictures() != null && task.getPictures().size() > 0) {
            // This loop changes the shared Task's PicFile objects in place, so the host is
            // prepended only to URLs that do not already carry it.
            for (PicFile file : task.getPictures()) {
                file.setPicType(2);
                if (file.getPicUrl() == null || !file.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)) {
                    file.setPicUrl(NetworkConfig.BASE_FILE_URL + file.getPicUrl());
                }
            }
            oneLinePicturesList.setPictures(task.getPictures());
            oneLinePicturesList.setShowTitle(false);
        }

        // 回复地址
        if(!TextUtils.isEmpty(task.getFinishedAddrInfo())) {
            WQLocation wqLocation = new WQLocation();

            // The address string holds fields separated by "|||": latitude, longitude and an
            // optional address. "30.5|||120.1" gives two parts and a placeholder address, while
            // "30.5|||120.1|||Main Road" gives three parts with that address. Any other count
            // leaves the location view untouched. String.split drops trailing empty parts, so
            // "30.5|||120.1|||" also gives two parts.
            String[] infos = task.getFinishedAddrInfo().split("\\|\\|\\|");
            if(infos.length == 2) {
                // Both coordinate parts must be decimal numbers; Double.parseDouble throws
                // NumberFormatException otherwise.
                wqLocation.setLatitude(Double.parseDouble(infos[0]));
                wqLocation.setLongitude(Double.parseDouble(infos[1]));
                // With no address part, the view shows a fixed "unknown address" label.
                wqLocation.setAddress("未知地址");
                myLocationView.setCurrentLocation(wqLocation);
            }
            else if(infos.length == 3) {
                wqLocation.setLatitude(Double.parseDouble(infos[0]));
                wqLocation.setLongitude(Double.parseDouble(infos[1]));
                wqLocation.setAddress(infos[2]);
                myLocationView.setCurrentLocation(wqLocation);
            }
        }

        // 附件
        if (task.getFileItem_upload() != null && task.getFileItem_upload().size() > 0) {
            // Old rows are removed before new ones are added, so repeated onStart calls do not
            // stack duplicate attachment rows.
            mLLAttachment.removeAllViews();
            for (Attachment attachment : task.getFileItem_upload()) {
                addAttachment(attachment);
            }
        }
    }

    /**
     * Builds one horizontal row per attachment, holding a 30dp icon and the file name, and appends
     * it to mLLAttachment. Tapping anywhere on the row asks AttachmentManager to download that
     * attachment.
     */
    private void addAttachment(Attachment attachment) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dip2px turns dp values into pixels for the current screen, so the 15, 15 and 8 dp
        // margins scale with density.
        linearLayoutParams.leftMargin = AppUtil.dip2px(getContext(), 15);
        linearLayoutParams.rightMargin = AppUtil.dip2px(getContext(), 15);
        linearLayoutParams.bottomMargin = AppUtil.dip2px(getContext(), 8);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOnClickListener(v -> AttachmentManager.getInstance().downloadFile(attachment));
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 根据附件类型显示不同的图标
        String attachType = "";
        // The icon type is the text after the last dot: "plan.v2.xlsx" splits into three parts and
        // gives "xlsx". A name with no dot splits into one part, keeps the empty type and falls to
        // the default icon. The match is case-sensitive, so "PDF" also takes the default.
        if (attachment.getName().split("\\.").length > 1) {
            attachType = attachment.getName().split("\\.")[attachment.getName().split("\\.").length - 1];
        }

        switch (attachType) {
            case "doc":
            case "docx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                break;
            case "xls":
            case "xlsx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_excel));
                break;
            case "ppt":
            case "pptx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ppt));
                break;
            case "pdf":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_pdf));
                break;
            case "txt":
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_txt));
                break;
            case "jpg":
            case "jpeg":
            case "png":
                // Image attachments show a thumbnail loaded through Glide instead of a fixed icon,
                // from the attachment url appended to the base file URL.
                Glide.with(getContext())
                        .load(NetworkConfig.BASE_FILE_URL + attachment.getUrl())
                        .into(imageView);
                break;
            default:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                break;
        }

        layoutParams.width = AppUtil.dip2px(getContext(), 30);
        layoutParams.height = AppUtil.dip2px(getContext(), 30);
        imageView.setLayoutParams(layoutParams);
        TextView textView = new TextView(getContext());
        // A new params object is built because the row still holds the previous one; calling
        // setMarginStart on that shared object would also shift the row.
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMarginStart(AppUtil.dip2px(getContext(), 12));
        textView.setLayoutParams(linearLayoutParams);
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_common));
        textView.setTextColor(getResources().getColor(R.color.content_important_333));
        textView.setText(attachment.getName());
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        mLLAttachment.addView(linearLayout);
    }

    /**
     * 概述：处理记录列表的adapter
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_task_record, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // INVISIBLE hides the type label but keeps its space, so the other fields stay where
            // the layout places them.
            holder.type.setVisibility(View.INVISIBLE);
            holder.name.setText(taskProgressInfoList.get(position).getUserName());
            holder.name.setTextColor(getResources().getColor(R.color.app_main_color));
            holder.time.setText(taskProgressInfoList.get(position).getTime());
            // Null or empty content collapses the content view with GONE. The else branch sets
            // VISIBLE again because a recycled holder may still carry GONE from an earlier row.
            if (TextUtils.isEmpty(taskProgressInfoList.get(position).getContent())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(taskProgressInfoList.get(position).getContent());
            }
            // The divider is hidden only under the last entry: with 3 entries, positions 0 and 1
            // show it and position 2 does not. Both branches are set because holders are reused.
            if (position == taskProgressInfoList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return taskProgressInfoList.size();
        }

        /**
         * Looks up the row's views once per inflated item, so binding only sets values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView type;
            private TextView name;    // 执行人员
            private TextView content;    // 内容
            private TextView time;    // 时间
            private View line;

            public MyViewHolder(View view) {
                super(view);
                type = (TextView) view.findViewById(R.id.itemTaskRecord_tv_type);
                name = (TextView) view.findViewById(R.id.itemTaskRecord_tv_name);
                content = (TextView) view.findViewById(R.id.itemTaskRecord_tv_content);
                time = (TextView) view.findViewById(R.id.itemTaskRecord_tv_time);
                line = (View) view.findViewById(R.id.itemTaskRecord_line);
            }
        }
    }
}

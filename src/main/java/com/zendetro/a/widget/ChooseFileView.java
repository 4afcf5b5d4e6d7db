/*
 * A form field that lists up to nine chosen attachments, with a count label and an add button.
 * Tapping add starts a file-picker activity for a result and passes it the current list. No method
 * here reads that result: the host activity must match getRequestCode and hand the chosen items
 * back through refreshList. fileItemList is the one list shared by the adapter rows, the counter
 * text and verify. The editable flag hides the add button and each row's delete icon, and makes
 * each row download its file when tapped.
 */
package com.zendetro.a.widget;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.choose_file.ChooseFileMainActivity;
import com.zendetro.a.activitys.market.FileItem;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;

public class ChooseFileView extends LinearLayout implements BaseCustomerVew{

    private TextView mTVAttachment;

    private TextView mTVAttachNumber;

    private TextView mTVAdd;

    private RecyclerView recyclerView;

    private AttachAdapter adapter;

    /**
     * Read only by verify. When true, an empty list fails validation and shows a toast.
     */
    public boolean required = false;

    /**
     * Change this through setEditable, which also updates the add button and rebinds the rows.
     * Binding reads the field for every row.
     */
    public boolean editable = true;

    private String fileNo;

    private String fileRandomNo;

    /**
     * Request code given to startActivityForResult when add is tapped. It is read at click time,
     * so setRequestCode takes effect on the next tap.
     */
    private int REQ_FILE = 41;

    /**
     * The capacity of nine matches the counter's upper bound. The list itself takes any size; the
     * limit is kept only by hiding the add button.
     */
    private ArrayList<FileItem> fileItemList = new ArrayList<>(9);

    class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachViewHolder> {

        @NonNull
        @Override
        public AttachViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_task_attach,null);
            AttachAdapter.AttachViewHolder holder = new AttachAdapter.AttachViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AttachViewHolder attachViewHolder, int i) {
            // Picks the row icon from the lower-cased extension. Office, pdf and txt types get
            // fixed drawables, images are fetched from BASE_FILE_URL plus the file path, and
            // anything else gets the document icon. For example "Report.PDF" lowercases to "pdf"
            // and shows icon_pdf.
            switch (fileItemList.get(i).getFileExt().toLowerCase()) {
                case "doc":
                case "docx":
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                    break;
                case "xls":
                case "xlsx":
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_excel));
                    break;
                case "ppt":
                case "pptx":
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_ppt));
                    break;
                case "pdf":
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_pdf));
                    break;
                case "txt":
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.mipmap.icon_txt));
                    break;
                case "jpg":
                case "jpeg":
                case "png":
                    Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL+fileItemList.get(i).getFilePath()).into(attachViewHolder.logo);
                    break;
                default:
                    attachViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                    break;
            }
            attachViewHolder.name.setText(fileItemList.get(i).getFileName());

            // Removes the row, updates the add button and the counter, then redraws the whole list
            // so later rows are rebound at their new positions. Removing one of three items shows
            // "(2/9)".
            attachViewHolder.delete.setOnClickListener(v -> {
                fileItemList.remove(i);
                if (fileItemList.size() == 9) {
                    mTVAdd.setVisibility(GONE);
                } else {
                    mTVAdd.setVisibility(VISIBLE);
                }
                mTVAttachNumber.setText("(" + fileItemList.size() + "/9)");
                notifyDataSetChanged();
            });

            // In read-only mode every bound row hides the add button again, along with its own
            // delete icon. A tap builds an Attachment from the row's path and name and passes it
            // to AttachmentManager to download.
            if (!editable) {
                mTVAdd.setVisibility(GONE);
                attachViewHolder.delete.setVisibility(GONE);
                FileItem item = fileItemList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(item.getFilePath());
                attachment.setName(item.getFileName());
                attachViewHolder.itemView.setOnClickListener(v -> AttachmentManager.getInstance().downloadFile(attachment));
            }
        }

        @Override
        public int getItemCount() {
            return fileItemList.size();
        }

        class AttachViewHolder extends RecyclerView.ViewHolder {

            private TextView name;

            private ImageView logo;

            private ImageView delete;

            public AttachViewHolder(View v) {
                super(v);
                name = (TextView) v.findViewById(R.id.task_attach_item_tv_name);
                logo = (ImageView) v.findViewById(R.id.task_attach_item_iv_logo);
                delete = (ImageView) v.findViewById(R.id.task_attach_item_iv_delete);
            }
        }
    }
    private int uploadOverCount;

    public ChooseFileView(Context context) {
        super(context);
        init();
    }

    public ChooseFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout, wires a vertical list to the adapter, and adds the inflated tree as
     * this view's child at full width.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_file,null);
        mTVAttachment = (TextView) view.findViewById(R.id.chooseFileView_fujian);
        mTVAttachNumber = (TextView)view.findViewById(R.id.chooseFileView_tv_attach_number);
        mTVAdd = (TextView)view.findViewById(R.id.chooseFileView_tv_add_attach);
        recyclerView = (RecyclerView)view.findViewById(R.id.chooseFileView_attach_list);
        adapter = new AttachAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The list goes out as the "chosenData" extra. The cast means this view must be built with
        // an Activity context, or a ClassCastException is thrown on click.
        mTVAdd.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ChooseFileMainActivity.class);
            intent.putExtra("chosenData", fileItemList);
            ((Activity)getContext()).startActivityForResult(intent, REQ_FILE);
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null or empty title keeps the layout's default text. That text is also the field name in
     * verify's toast.
     */
    public void setTitle (String title) {
        if (!TextUtils.isEmpty(title)) {
            mTVAttachment.setText(title);
        }
    }


    /**
     * Clears and refills the same list object, so the adapter keeps reading the same reference.
     * The counter shows the new size: 4 items give "(4/9)". The add button stays visible only
     * while editable and under nine.
     */
    public void refreshList(ArrayList<FileItem> data) {
        fileItemList.clear();
        fileItemList.addAll(data);
        adapter.notifyDataSetChanged();
        mTVAttachNumber.setText("(" + data.size() + "/9)");
        if (editable && data.size() < 9) {
            mTVAdd.setVisibility(VISIBLE);
        } else {
            mTVAdd.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<FileItem> getFileItemList() {
        return fileItemList;
    }

    /**
     * Swaps the list the adapter reads through this field. The counter and the add button are not
     * touched here.
     */
    public void setFileItemList(ArrayList<FileItem> fileItemList) {
        this.fileItemList = fileItemList;
    }

    public int getRequestCode() {
        return REQ_FILE;
    }

    public void setRequestCode(int requestCode) {
        REQ_FILE = requestCode;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Shows the add button whenever editable is true, whatever the count. It then rebinds all rows
     * so click handlers follow the new mode.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            mTVAdd.setVisibility(VISIBLE);
        } else {
            mTVAdd.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean verify() {
        if (required) {
            if (fileItemList.size() <= 0) {
                Toast.makeText(getContext(),mTVAttachment.getText().toString()+"不能为空",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        // Clears the list in place and restores "(0/9)". The add button follows editable.
        fileItemList.clear();
        adapter.notifyDataSetChanged();
        mTVAttachNumber.setText("(0/9)");
        mTVAdd.setVisibility(editable ? VISIBLE : GONE);
    }
}

/*
 * Shows a notice's attachments in a list and opens an attachment once it has been downloaded. Each
 * onResume reloads the list from the launching Intent's "attach" extra and registers a receiver
 * for the "noticeAttachDownloadSuccess" broadcast; onPause unregisters it, and the register flag
 * keeps the two calls paired. Tapping a row asks AttachmentManager to download that attachment.
 * When a broadcast arrives whose name matches an entry in the current list, AttachmentManager
 * opens the file. MyAdapter reads the shared attachmentList directly and picks an icon from the
 * file extension, or loads a thumbnail for images.
 */
package com.zendetro.a.activitys.notice;

import com.zendetro.a.network.NetworkConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.AttachmentList;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeAttachmentActivity extends BaseActivity {
    /**
     * Starts empty so that getItemCount works before onResume replaces it with the list from the
     * Intent.
     */
    private List<Attachment> attachmentList = new ArrayList<>(4);//附件
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * True while receiver is registered; it keeps onResume from registering twice and onPause from
     * unregistering when nothing is registered.
     */
    private boolean register = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice_attachment);
    }

    @Override
    protected void initUI() {
        Log.e("===","initUI");
        mTVTopTitle.setText("附件列表");
        mIVTopLeft.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.noticeAttachmentActivity_list);
        //设置adapter
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("===","onResume");
        Intent intent = getIntent();
        // Without the attach extra there is nothing to show, so the screen shows a toast and
        // closes.
        if (intent == null || !intent.hasExtra("attach")) {
            showShortToast("没有附件");
            finish();
        } else {
            // This replaces the list object itself, so the adapter must be told to redraw; it
            // reads attachmentList on every call.
            attachmentList = ((AttachmentList) intent.getSerializableExtra("attach")).getAttachmentList();
            myAdapter.notifyDataSetChanged();
        }
        if(!register){
            IntentFilter intentFilter = new IntentFilter("noticeAttachDownloadSuccess");
            registerReceiver(receiver, intentFilter);
            register = true;
        }

    }


    @Override
    protected void onPause() {
        Log.e("===","onPause");
        if(register && receiver != null){
            unregisterReceiver(receiver);
            // Sets the flag back to false so that the next onResume registers again.
            register = !register;
        }
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("noticeAttachDownloadSuccess")) {
                //打开附件
                String name = intent.getStringExtra("attachName");
                if (attachmentList != null && attachmentList.size() > 0) {
                    for (Attachment attachment : attachmentList) {
                        // Opens the file only when its name exactly matches an attachment of this
                        // notice; the loop stops at the first match.
                        if (attachment.getName().equals(name)) {
                            AttachmentManager.getInstance().openFile(name);
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void initData() {

    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(NoticeAttachmentActivity.this).inflate(R.layout.item_notice_attach, viewGroup, false);
            MyViewHolder myViewHolder = new MyViewHolder(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            myViewHolder.itemView.setBackground(getResources().getDrawable(R.drawable.white_list_item_click));

            String subfix = "";
            String attachmentName = attachmentList.get(i).getName();
            // The extension is the text after the last dot; for example "plan.v2.xlsx" splits into
            // plan, v2 and xlsx and gives xlsx, while a name with no dot keeps the empty string
            // and falls to the default icon.
            if (attachmentName.contains(".")) {
                String[] item = attachmentName.split("\\.");
                subfix = item[item.length - 1];
            }
            // Matching is case-sensitive, so "PHOTO.JPG" gets the default doc icon rather than a
            // thumbnail.
            switch (subfix) {
                case "doc":
                case "docx":
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                    break;
                case "xls":
                case "xlsx":
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_excel));
                    break;
                case "ppt":
                case "pptx":
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_ppt));
                    break;
                case "png":
                case "jpg":
                case "jpeg":
                    // Image attachments show a thumbnail loaded from the server by joining
                    // BASE_FILE_URL with the attachment's url.
                    Glide.with(NoticeAttachmentActivity.this).load(NetworkConfig.BASE_FILE_URL + attachmentList.get(i).getUrl()).into(myViewHolder.logo);
                    break;
                case "pdf":
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_pdf));
                    break;
                case "txt":
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.mipmap.icon_txt));
                    break;
                default:
                    myViewHolder.logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                    break;
            }
            myViewHolder.name.setText(attachmentList.get(i).getName());
            // Downloads the attachment at the position bound here; the receiver above opens it
            // when the matching broadcast arrives.
            myViewHolder.itemView.setOnClickListener(view -> AttachmentManager.getInstance().downloadFile(attachmentList.get(i)));
        }

        @Override
        public int getItemCount() {
            return attachmentList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView logo;
            private TextView name;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                logo = itemView.findViewById(R.id.task_attach_item_iv_logo);
                name = itemView.findViewById(R.id.task_attach_item_tv_name);
            }
        }
    }
}

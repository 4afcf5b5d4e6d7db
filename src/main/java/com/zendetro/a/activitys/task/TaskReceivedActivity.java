/*
 * Shows the details of one received task in three tabs and lets the user add a progress note.
 * initData checks the taskId and taskStatus extras, then getTask posts to the server. Only a
 * successful reply fills the header, builds the three fragments and attaches the pager, so task
 * stays null until then. Submitting progress posts the note and, on success, restarts the activity
 * with its own intent so the detail is fetched again. While the activity is resumed, a broadcast
 * receiver opens a downloaded attachment if its name belongs to the loaded task.
 */
package com.zendetro.a.activitys.task;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 概述：收到的任务
 */
public class TaskReceivedActivity extends BaseActivity {


    /**
     * Read from the "fromCopy" extra. It is sent to the server as "1" or "0", and when true it
     * replaces the status given to the detail tab with -1.
     */
    private boolean fromCopy;
    private String taskId;
    /**
     * Status from the intent; only 2 shows the add-progress button. For copied tasks it is
     * overwritten with -1 before the detail fragment is made.
     */
    private int taskStatus;

    private TextView mTVTitle;
    private TextView mTVNumber;
    private TextView mTVTime;
    private TextView mTVPerson;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private Task task;

    /**
     * Titles and fragments are matched by index, so both lists must be filled in the same order.
     */
    private List<String> tabTitle = new ArrayList<>(3);
    private List<Fragment> fragmentList = new ArrayList<>(3);
    private TaskDetailBaseInfoFragment ylTaskDetailBaseInfoFragment;
    private TaskFeedbackFragment taskFeedbackFragment;
    private TaskRecordFragment ylTaskRecordFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task_received);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("任务详情");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);

        mTVTitle = (TextView) findViewById(R.id.ylTaskReceivedActivity_tv_title);
        mTVNumber = (TextView) findViewById(R.id.ylTaskReceivedActivity_tv_number);
        mTVTime = (TextView) findViewById(R.id.ylTaskReceivedActivity_tv_time);
        mTVPerson = (TextView) findViewById(R.id.ylTaskReceivedActivity_tv_person);
        mTabLayout = (TabLayout) findViewById(R.id.taskReceivedActivity_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.taskReceivedActivity_viewPager);
    }

    @Override
    protected void initData() {
        // A missing or empty taskId, or a missing or negative taskStatus, shows a toast and stops
        // here. No request is sent, and the activity stays open without data.
        if (getIntent() == null || !getIntent().hasExtra("taskId") || TextUtils.isEmpty(getIntent().getStringExtra("taskId"))) {
            showShortToast("任务数据异常");
            return;
        }
        if (!getIntent().hasExtra("taskStatus") || getIntent().getIntExtra("taskStatus", -1) < 0) {
            showShortToast("任务数据异常");
            return;
        }
        fromCopy = getIntent().getBooleanExtra("fromCopy", false);
        taskId = getIntent().getStringExtra("taskId");

        taskStatus = getIntent().getIntExtra("taskStatus", -1);
        // Only status 2 shows the second top-right button, whose click opens the add-progress
        // dialog through onTopRight2Clicked.
        if (2 == taskStatus) {
            mIVTopRight2.setVisibility(View.VISIBLE);
            mIVTopRight2.setImageResource(R.drawable.ic_add_progress);
        } else {
            mIVTopRight2.setVisibility(View.GONE);
        }

        getTask(taskId);
    }

    private void getTask(String taskId) {
        Parameter parameter = new Parameter(getApplicationContext());
        // LinkedHashMap keeps insertion order, so taskId comes before fromCopy when the map is
        // iterated.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("fromCopy", fromCopy ? "1" : "0");
        parameter.setData(data);

        NetworkUtil.getInstance().post("taskAssign_detail.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Gson g = new GsonBuilder().create();
                // Gson returns null for an empty reply body, and the else branch below turns that
                // into a toast and finish.
                task = g.fromJson(s, Task.class);
                if(task != null) {
                    mTVTitle.setText(task.getName());
                    mTVNumber.setText(task.getTaskNumber());
                    mTVTime.setText(task.getDeadLine());
                    mTVPerson.setText(task.getExecutor());

                    // Both lists are cleared before refilling, so a second successful reply does
                    // not add a second set of tabs.
                    tabTitle.clear();
                    tabTitle.add("详细信息");
                    tabTitle.add("任务反馈");
                    tabTitle.add("处理记录");

                    fragmentList.clear();

                    taskFeedbackFragment = TaskFeedbackFragment.newInstance(task);
                    // Copied tasks pass -1 to the detail tab instead of the intent's status; the
                    // feedback and record tabs take no status.
                    if(fromCopy)
                        taskStatus = -1;
                    ylTaskDetailBaseInfoFragment = TaskDetailBaseInfoFragment.newInstance(task, taskStatus);
                    ylTaskRecordFragment = TaskRecordFragment.newInstance(task);

                    fragmentList.add(ylTaskDetailBaseInfoFragment);
                    fragmentList.add(taskFeedbackFragment);
                    fragmentList.add(ylTaskRecordFragment);

                    // With three pages, a limit of 3 keeps every tab's fragment alive, so
                    // switching tabs does not recreate them.
                    mViewPager.setOffscreenPageLimit(3);
                    TaskDetailPagerAdapter tabViewPagerAdapter = new TaskDetailPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(tabViewPagerAdapter);
                    mViewPager.setCurrentItem(0);
                    // setupWithViewPager takes the tab labels from getPageTitle, so it runs after
                    // the adapter is set.
                    mTabLayout.setupWithViewPager(mViewPager);
                }
                else {
                    showShortToast("数据有误");
                    finish();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取任务详情...", false);
            }

            @Override
            public void onFail(String errorNo, String strMsg, String allErrorMsg) {
                dismissProgressDialog();
                // Error number "1000" opens the login-conflict dialog, and any other failure shows
                // the server message. In both cases the activity closes, since there is no task to
                // show.
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
                finish();
            }
        });
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        showAddProgressDialog();
    }

    /**
     * The confirm button keeps the dialog open when the text is empty. Otherwise it submits and
     * dismisses at once, without waiting for the reply.
     */
    public void showAddProgressDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_add_task_progress);

        final CustomTextFieldView progressInfo = (CustomTextFieldView) dialog.findViewById(R.id.dialogAddTaskProgress_tv_progressInfo);
        progressInfo.updateViewSettings(true, false, true);
        progressInfo.setTitle("");
        progressInfo.setHint("请输入任务进度情况");

        Button btnConf = (Button) dialog.findViewById(R.id.dialogAddTaskProgress_btn_confirm);
        btnConf.setOnClickListener(v -> {
            if (TextUtils.isEmpty(progressInfo.getValue())) {
                showShortToast("任务进度情况不能为空");
                return;
            }
            submitProgressInfo(progressInfo.getValue());
            dialog.dismiss();
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.dialogAddTaskProgress_btn_cancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        //点击外面关闭对话框
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Requires task to be loaded, because the id is taken from task rather than from the taskId
     * field.
     */
    public void submitProgressInfo(String remarks) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("taskId", task.getId());
        data.put("remarks", remarks);
        parameter.setData(data);

        NetworkUtil.getInstance().post("taskAssign_saveTaskSchedule.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                // 重启自己，刷新数据
                Intent intentThis = getIntent();
                intentThis.putExtra("taskId", task.getId());
                intentThis.putExtra("needUpdate", true);
                overridePendingTransition(0, 0);
                intentThis.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intentThis);
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交任务进度...", false);
            }

            @Override
            public void onFail(String errorNo, String strMsg, String allErrorMsg) {
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * 概述：fragment的适配器
     */
    class TaskDetailPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the prebuilt fragments from fragmentList by position instead of creating new
         * ones, and labels each page from tabTitle.
         */
        public TaskDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so download notices arrive only
        // while the screen is in front. The two calls must stay paired, or unregisterReceiver
        // throws.
        IntentFilter filter = new IntentFilter("noticeAttachDownloadSuccess");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "noticeAttachDownloadSuccess":
                    String attachName = intent.getStringExtra("attachName");
                    // The file is opened only if the broadcast name matches one of the loaded
                    // task's attachments; the first match opens it and ends the loop. Before the
                    // task loads, nothing happens.
                    if (task != null && task.getAttachments() != null && task.getAttachments().size() > 0) {
                        for (Attachment attachment : task.getAttachments()) {
                            if (attachment.getName().equals(attachName)) {
                                AttachmentManager.getInstance().openFile(attachName);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    };
}

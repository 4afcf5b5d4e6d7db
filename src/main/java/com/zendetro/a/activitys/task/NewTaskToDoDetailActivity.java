package com.zendetro.a.activitys.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TransPersonList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A newly assigned task still waiting to be taken on (status 1 "待办"; extras "taskId",
 * "taskStatus"). Shows the task's details and lets the executor accept it (state 2, then it opens
 * as a received task), return it with a reason (state 3) or hand it on to other people.
 */
public class NewTaskToDoDetailActivity extends BaseActivity {

    private static final String STATE_ACCEPTED = "2";
    private static final String STATE_RETURNED = "3";
    private static final int REQUEST_CODE_TRANS_PERSON = 0x41;

    private TextView mTVTitle;
    private TextView mTVNumber;
    private TextView mTVTime;

    private String taskId;
    private int taskStatus;
    private Task task;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_task_to_do_detail);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("任务详情");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTitle = (TextView) findViewById(R.id.newTaskToDoDetail_tv_title);
        mTVNumber = (TextView) findViewById(R.id.newTaskToDoDetail_tv_number);
        mTVTime = (TextView) findViewById(R.id.newTaskToDoDetail_tv_time);
        findViewById(R.id.newTaskToDoDetail_btn_accept).setOnClickListener(v -> updateState(STATE_ACCEPTED, ""));
        findViewById(R.id.newTaskToDoDetail_btn_return).setOnClickListener(v -> showReturnDialog());
        findViewById(R.id.newTaskToDoDetail_btn_transfer).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ChooseTransPersonActivity.class), REQUEST_CODE_TRANS_PERSON));
    }

    @Override
    protected void initData() {
        taskId = getIntent().getStringExtra("taskId");
        taskStatus = getIntent().getIntExtra("taskStatus", 1);
        if (TextUtils.isEmpty(taskId)) {
            showShortToast("任务数据异常");
            finish();
            return;
        }
        loadTask();
    }

    private void loadTask() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("fromCopy", "0");
        parameter.setData(data);
        NetworkUtil.getInstance().post("taskAssign_detail.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取任务详情...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                task = new GsonBuilder().create().fromJson(result, Task.class);
                if (task == null) {
                    showShortToast("数据有误");
                    finish();
                    return;
                }
                mTVTitle.setText(task.getName());
                mTVNumber.setText("任务编号：" + (TextUtils.isEmpty(task.getTaskNumber()) ? "" : task.getTaskNumber()));
                mTVTime.setText("截止日期：" + (TextUtils.isEmpty(task.getDeadLine()) ? "" : task.getDeadLine()));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.newTaskToDoDetail_fl_detail, TaskDetailBaseInfoFragment.newInstance(task, taskStatus))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
                finish();
            }
        });
    }

    private void showReturnDialog() {
        final EditText input = new EditText(this);
        input.setHint("请输入退回原因");
        new AlertDialog.Builder(this)
                .setTitle("退回任务")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("退回", (dialog, which) -> {
                    String reason = input.getText().toString().trim();
                    if (TextUtils.isEmpty(reason)) {
                        showShortToast("请输入退回原因");
                    } else {
                        updateState(STATE_RETURNED, reason);
                    }
                })
                .show();
    }

    /** Accepts (2) or returns (3) the task; the remark carries the reason of a return. */
    private void updateState(final String state, String remark) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("state", state);
        data.put("approveRemark", remark);
        parameter.setData(data);
        NetworkUtil.getInstance().post("taskAssign_updateState.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                if (STATE_ACCEPTED.equals(state)) {
                    showShortToast("已接收任务");
                    Intent intent = new Intent(NewTaskToDoDetailActivity.this, TaskReceivedActivity.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskStatus", Integer.parseInt(STATE_ACCEPTED));
                    startActivity(intent);
                } else {
                    showShortToast("已退回任务");
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /** Hands the task on to the chosen people (taskAssign_changeAssign.do). */
    private void transfer(TransPersonList persons) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("assignItem", persons.getPersons());
        parameter.setData(data);
        NetworkUtil.getInstance().post("taskAssign_changeAssign.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在转交任务...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("任务已转交");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRANS_PERSON && resultCode == RESULT_OK && data != null) {
            TransPersonList persons = (TransPersonList) data.getSerializableExtra("transPerson");
            if (persons == null || persons.getPersons().isEmpty()) {
                showShortToast("请选择转交人员");
            } else {
                transfer(persons);
            }
        }
    }
}

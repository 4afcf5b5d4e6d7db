package com.zendetro.a.activitys.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.cusform.CustomFormEditMainActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply to an accepted task (extras taskId, formId, relId, formName, needAddress): how it went,
 * pictures, the place where it was done when needAddress is "1", and the task's form when it has
 * one (filled in CustomFormEditMainActivity as a to-do form). Pictures are uploaded first under one
 * file number, then everything goes to taskAssign_update.do.
 */
public class TaskToDoReplyActivity extends GetPicsActivity {

    private static final int REQUEST_CODE_FILL_FORM = 0x42;

    private CustomTextFieldView mViewContent;
    private MyLocationView mLocationView;
    private TextView mTVForm;

    private String taskId;
    private String formId;
    private String relId;
    private String formName;
    private boolean needAddress;
    private CustomForm formData;
    private String picRandomNo;
    private int uploadOverCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task_to_do_reply);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.taskToDoReply_view_getPictures);
        mGetPicturesView.setTitle("任务照片");
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance()
                .getUserInfo().getCorpConfigInfo().getPicResourceCode());
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTVTopTitle.setText("任务回复");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mViewContent = (CustomTextFieldView) findViewById(R.id.taskToDoReply_view_content);
        mViewContent.setTitle("完成情况");
        mViewContent.updateViewSettings(true, true, true);
        mLocationView = (MyLocationView) findViewById(R.id.taskToDoReply_view_location);
        mTVForm = (TextView) findViewById(R.id.taskToDoReply_tv_form);
        mTVForm.setOnClickListener(v -> fillForm());
        findViewById(R.id.taskToDoReply_btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        taskId = getIntent().getStringExtra("taskId");
        formId = getIntent().getStringExtra("formId");
        relId = getIntent().getStringExtra("relId");
        formName = getIntent().getStringExtra("formName");
        needAddress = "1".equals(getIntent().getStringExtra("needAddress"));
        if (TextUtils.isEmpty(taskId)) {
            showShortToast("任务数据异常");
            finish();
            return;
        }
        if (needAddress) {
            mLocationView.setVisibility(View.VISIBLE);
            mLocationView.setRefreshViewVisible(true);
            mLocationView.startLocate();
        }
        if (!TextUtils.isEmpty(formId)) {
            mTVForm.setVisibility(View.VISIBLE);
            mTVForm.setText("填写表单：" + (TextUtils.isEmpty(formName) ? "任务表单" : formName));
        }
    }

    private void fillForm() {
        Intent intent = new Intent(this, CustomFormEditMainActivity.class);
        intent.putExtra("formType", CustomFormEditMainActivity.FORM_TYPE_TASK_TODO);
        intent.putExtra("formId", formId);
        intent.putExtra("relId", relId);
        intent.putExtra("formName", formName);
        startActivityForResult(intent, REQUEST_CODE_FILL_FORM);
    }

    private void submit() {
        if (!mViewContent.verify() || !mGetPicturesView.verify()) {
            return;
        }
        if (needAddress && (mLocationView.getCurrentLocation() == null || !mLocationView.getCurrentLocation().isHasAddress())) {
            showShortToast("请先定位成功！");
            return;
        }
        if (!TextUtils.isEmpty(formId) && formData == null) {
            showShortToast("请先填写任务表单");
            return;
        }
        if (mGetPicturesView.getLocalPicList().size() > 0) {
            if (mGetPicturesView.isAllCompressed(true)) {
                uploadPictures();
            }
        } else {
            submitData();
        }
    }

    private void uploadPictures() {
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + ((int) (Math.random() * 900) + 100);
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        final int count = mGetPicturesView.getLocalPicList().size();
        for (int i = 0; i < count; i++) {
            PicFile pic = mGetPicturesView.getLocalPicList().get(i);
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileName", pic.getPicName());
            data.put("fileRandomNo", picRandomNo);
            data.put("fileType", "11");
            data.put("type", "1");
            parameter.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, pic.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    uploadOverCount++;
                    if (uploadOverCount == count) {
                        dismissProgressDialog();
                        submitData();
                    }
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
    }

    private void submitData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("resultContent", mViewContent.getValue());
        WQLocation location = needAddress ? mLocationView.getCurrentLocation() : null;
        // same "lat|||lng|||address" form the feedback tab reads back
        data.put("finishedAddr", location == null ? "" : location.getLatitude() + "|||"
                + location.getLongitude() + "|||" + location.getAddress());
        data.put("fileNo", TextUtils.isEmpty(picRandomNo) || mGetPicturesView.getLocalPicList().isEmpty() ? "" : picRandomNo);
        data.put("formId", TextUtils.isEmpty(formId) ? "" : formId);
        data.put("formData", formData == null ? "" : formData);
        parameter.setData(data);
        NetworkUtil.getInstance().post("taskAssign_update.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("提交成功");
                setResult(Activity.RESULT_OK);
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
        if (requestCode == REQUEST_CODE_FILL_FORM) {
            if (resultCode == RESULT_OK && data != null) {
                formData = (CustomForm) data.getSerializableExtra("formData");
                if (formData != null) {
                    mTVForm.setText("已填写表单：" + (TextUtils.isEmpty(formName) ? "任务表单" : formName) + "（点击重新填写）");
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needAddress) {
            mLocationView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (needAddress) {
            mLocationView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocationView != null) {
            mLocationView.destroy();
        }
        super.onDestroy();
    }
}

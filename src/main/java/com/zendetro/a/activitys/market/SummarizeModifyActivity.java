/*
 * Lets the user edit an existing activity summary and send the changes to the server. initData
 * reads the activity id and a SummaryItem from the launching Intent and fills the form. The
 * top-bar button runs verify, which either uploads newly picked local photos first or goes
 * straight to submitData. The photo uploads and the final update share fileRandomNum, the batch
 * number that ties uploaded files to the summary, and a shared counter decides when every upload
 * has succeeded so the submit can follow. A successful update returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.zendetro.a.activitys.market;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public class SummarizeModifyActivity extends GetPicsActivity {
    private CustomEditTextView mSumActualNum, mSumActualCost, mSumActualIncome;
    private CustomTextFieldView mSumSummarize;
    /**
     * Photo batch number sent with each uploaded file and with the summary update; it starts as
     * the summary's existing photoNo, so an edit without new photos keeps the old batch.
     */
    private String fileRandomNum = "";
    private String photoNo;
    private String activityId;
    private String summaryId;
    private SummaryItem summarizeItem;
    /**
     * Counts upload callbacks that reported success; it is compared with the local picture count
     * to know when to submit.
     */
    private int uploadOverCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_summarize_modify);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = findViewById(R.id.pic_view);
        mGetPicturesView.setTitle("活动照片");
        // Photos are optional, so verify only checks the summary text field and not the picture
        // view.
        mGetPicturesView.setRequired(false);
        mGetPicturesView.setPictureResourceMode(1);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTVTopTitle.setText("活动总结");
        mIVTopLeft.setVisibility(View.VISIBLE);
        TextView mtvTopForward = (TextView) findViewById(R.id.number);
        mtvTopForward.setText("修改");
        mtvTopForward.setTextColor(Color.WHITE);
        // The top-bar text view is reused as the submit button for the whole form.
        mtvTopForward.setOnClickListener(view -> verify());

        mSumActualNum =  findViewById(R.id.sum_actual_num);
        mSumActualNum.setTitle("实际人数");
        mSumActualNum.updateViewSettings(true, false, 2);

        mSumActualCost =  findViewById(R.id.sum_actual_cost);
        mSumActualCost.setTitle("实际成本（元）");
        mSumActualCost.updateViewSettings(true, false, 5);

        mSumActualIncome =  findViewById(R.id.sum_actual_income);
        mSumActualIncome.setTitle("实际收入（元）");
        mSumActualIncome.updateViewSettings(true, false, 5);

        mSumSummarize = findViewById(R.id.sum_summarize);
        mSumSummarize.setTitle("活动总结");
        mSumSummarize.updateViewSettings(true, true, true);
        mSumSummarize.setMaxCount(1000);
    }

    @Override
    protected void initData() {
        activityId = getIntent().getStringExtra("activityId");
        // Precondition: the launching Intent carries a SummaryItem under "summarizeItem", because
        // getId is called on it straight away.
        summarizeItem = (SummaryItem) getIntent().getSerializableExtra("summarizeItem");
        summaryId = summarizeItem.getId();
        photoNo = summarizeItem.getPhotoNo();
        // If no new photos are added, submitData sends this unchanged batch number.
        fileRandomNum = photoNo;
        refreshUi();
    }
    private void refreshUi(){
        mSumActualNum.setValue(summarizeItem.getActualPersonNum());
        mSumActualCost.setValue(summarizeItem.getActualCost());
        mSumActualIncome.setValue(summarizeItem.getActualIncome());
        mSumSummarize.setValue(summarizeItem.getContent());
        // Server photos are shown only when the summary has at least one; they go in through
        // setServicePic rather than the local list that verify counts.
        if (summarizeItem.getPhotoList() != null && summarizeItem.getPhotoList().size()>0){
            for (int i = 0; i < summarizeItem.getPhotoList().size(); i++) {
                summarizeItem.getPhotoList().get(i).setPicUrl(summarizeItem.getPhotoList().get(i).getPicUrl());
            }
            mGetPicturesView.setServicePic(summarizeItem.getPhotoList());
        }
    }

    /**
     * verify the form item
     */
    private void verify() {
        // Stops here if the summary text fails its own check; the three numeric fields get no
        // separate check here.
        if (!mSumSummarize.verify())return;
        // Only new local pictures need uploading; in that case submitData runs from the last
        // upload callback instead of from here.
        if (mGetPicturesView.getLocalPicList().size() > 0) {
            uploadPics();
        }else{
            submitData();
        }
    }

    /**
     * upload the local pictures to service
     */
    public void uploadPics() {
        // A summary with no batch number gets a new one built from the login name, an underscore,
        // the current time as yyyyMMddHHmmss and a three-digit random number.
        if (TextUtils.isEmpty(photoNo)){
            // Math.random() is in [0,1), so this gives 100 to 999; for example 0.5 gives (int) 450
            // + 100 = 550.
            int randNum = (int) (Math.random() * (999 - 100 + 1)) + 100;
            fileRandomNum = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr
                    ("yyyyMMddHHmmss") + randNum;
        }else {
            fileRandomNum = photoNo;
        }
        // Reset before each run so that a retry after a failed upload counts from zero.
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, String> data = new LinkedHashMap<>();
            PicFile picFile = mGetPicturesView.getLocalPicList().get(i);
            data.put("fileName", picFile.getPicName());
            data.put("fileRandomNo", fileRandomNum);
            data.put("fileType", "26");
            data.put("type", "1");
            parameter.setData(data);
            // Each picture goes in its own request with its compressed file, and all of them share
            // fileRandomNum so the server can group them.
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(),
                    new NetworkCallBack() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String response) {
                            uploadOverCount++;
                            // Submits only once every local picture has reported success; with 3
                            // pictures, the third onSuccess calls submitData.
                            if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                                dismissProgressDialog();
                                submitData();
                            }
                        }

                        @Override
                        public void onFail(String errCode, String errMsg, String errDetail) {
                            dismissProgressDialog();
                            // Error code 1000 shows the login-conflict dialog, and any other error
                            // shows the server's message as a toast.
                            if ("1000".equals(errCode)) {
                                showLoginConflictDialog(errMsg);
                            } else {
                                showShortToast(errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * submit the modified summary
     */
    public void submitData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activityId", activityId);
        data.put("summaryId", summaryId);
        data.put("actualPersonNum", mSumActualNum.getValue());
        data.put("actualCost", mSumActualCost.getValue());
        data.put("actualIncome", mSumActualIncome.getValue());
        data.put("content", mSumSummarize.getValue());
        // Either the reused or the newly generated batch number, so the summary points at its
        // photos.
        data.put("photoNo", fileRandomNum);
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobileMarket_summaryUpdate.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                showShortToast("活动总结修改成功");
                // Tells the launching screen that the summary changed, then closes this one.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String errCode, String errMsg, String errDetail) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }
}

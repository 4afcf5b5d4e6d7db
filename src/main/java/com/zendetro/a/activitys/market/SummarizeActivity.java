/*
 * Records the outcome of an activity: actual attendance, cost, income, a required summary text and
 * optional photos. The commit button runs verify. When local photos exist, uploadPics sends each
 * one tagged with a shared batch number, and the upload that brings the success count to the
 * number of pictures calls submitData. Otherwise submitData posts straight away. The batch number
 * is sent as photoNo so the summary can refer to the uploaded photos; when nothing was uploaded it
 * stays null.
 */
package com.zendetro.a.activitys.market;

import android.view.View;
import android.widget.ScrollView;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @category 总结
 */
public class SummarizeActivity extends GetPicsActivity {

    private String activityId;

    private CustomEditTextView mSumActualNum, mSumActualCost, mSumActualIncome;
    private ScrollView mScrollView;
    private CustomTextFieldView mSumSummarize;
    /**
     * Batch number shared by all photo uploads of one commit and sent as photoNo; it is null until
     * uploadPics runs.
     */
    private String fileRandomNum;
    /**
     * Counts successful uploads in the current batch; submitData runs when it reaches the number
     * of local pictures.
     */
    private int uploadOverCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_summarize);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = findViewById(R.id.pic_view);
        mGetPicturesView.setTitle("活动照片");
        // Photos are optional, so the picture view does not block a commit.
        mGetPicturesView.setRequired(false);
        mGetPicturesView.setPictureResourceMode(1);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTVTopTitle.setText("活动总结");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mSumActualNum = findViewById(R.id.sum_actual_num);
        mSumActualNum.setTitle("实际人数");
        mSumActualNum.updateViewSettings(true, false, 2);

        mSumActualCost = findViewById(R.id.sum_actual_cost);
        mSumActualCost.setTitle("实际成本（元）");
        mSumActualCost.updateViewSettings(true, false, 5);

        mSumActualIncome = findViewById(R.id.sum_actual_income);
        mSumActualIncome.setTitle("实际收入（元）");
        mSumActualIncome.updateViewSettings(true, false, 5);

        mSumSummarize = findViewById(R.id.sum_summarize);
        mSumSummarize.setTitle("活动总结");
        mSumSummarize.updateViewSettings(true, true, true);
        mSumSummarize.setMaxCount(1000);

        findViewById(R.id.btn_commit).setOnClickListener((v) -> {
            verify();
        });
        mScrollView = findViewById(R.id.scroll_view);
    }

    @Override
    protected void initData() {
        // The activity id comes only from the Intent and is sent with the summary.
        activityId = getIntent().getStringExtra("activityId");
    }

    private void verify() {
        // Only the summary text is validated; the numeric fields may be left empty.
        if (!mSumSummarize.verify())
            return;
        if (mGetPicturesView.getLocalPicList().size() > 0) {
            uploadPics();
        } else {
            submitData();
        }
    }

    public void uploadPics() {
        // Math.random() times 900 falls in [0, 900), so the cast gives 0 to 899, and adding 100
        // yields a three-digit suffix.
        int random = (int) (Math.random() * 900) + 100;// 产生100,999的数
        // The batch number joins the login name, an underscore, a yyyyMMddHHmmss timestamp and the
        // three-digit suffix.
        fileRandomNum = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + random;
        // The counter is reset so that a retried commit does not count uploads from an earlier
        // attempt.
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        // Every picture is uploaded by its own asynchronous request, and all of them share
        // fileRandomNum.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, String> data = new LinkedHashMap<>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);
            data.put("fileName", picFile.getPicName());
            data.put("fileRandomNo", fileRandomNum);
            data.put("fileType", "26"); //文件类型
            data.put("type", "1");
            parameter.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onSuccess(String result) {
                    uploadOverCount++;
                    // Only the upload that brings the count to the number of local pictures
                    // triggers submitData; a failed upload never increments it, so the summary is
                    // not posted.
                    if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                        dismissProgressDialog();
                        submitData();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFail(String reason, String description, String exceptionInfo) {
                    // The first failure dismisses the progress dialog, but uploads that are still
                    // running keep counting.
                    dismissProgressDialog();
                    if ("1000".equals(reason)) {
                        showLoginConflictDialog(description);
                    } else {
                        showShortToast(description);
                    }
                }
            });
        }
    }

    public void submitData() {
        NetworkUtil networkUtil = NetworkUtil.getInstance();
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activityId", activityId);
        data.put("actualPersonNum", mSumActualNum.getValue());
        data.put("actualCost", mSumActualCost.getValue());
        data.put("actualIncome", mSumActualIncome.getValue());
        data.put("content", mSumSummarize.getValue());
        // photoNo is still null when the commit carried no photos, because uploadPics never set
        // it.
        data.put("photoNo", fileRandomNum);

        parameter.setData(data);
        networkUtil.post("mobileMarket_summarySave.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("新增活动总结成功");
                // The result carries no extras; RESULT_OK alone tells the caller that a summary
                // was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onFail(String reason, String description, String exceptionInfo) {
                dismissProgressDialog();
                if ("1000".equals(reason)) {
                    showLoginConflictDialog(description);
                } else {
                    showShortToast(description);
                }
            }
        });
    }
}

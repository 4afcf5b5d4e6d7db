/*
 * Collects feedback text plus optional photos and sends them in two phases. With photos, each
 * compressed picture is uploaded separately under one shared random batch number. Once every
 * upload reports success, the text is submitted with that number attached. Without photos, the
 * text is submitted straight away with an empty batch number. Picture selection goes through
 * mGetPicturesView, which setGetPicturesView configures.
 */
package com.zendetro.a.activitys.help;

import android.text.TextUtils;
import android.view.View;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 反馈意见
 */
public class FeedbackActivity extends GetPicsActivity {

    /**
     * Batch number shared by every upload of one send and by the submit that follows them.
     */
    private String picRandomNo;
    private CustomTextFieldView mViewDescription;
    /**
     * Counts successful uploads in the current batch; it is reset to 0 at the start of each
     * uploadPictures call.
     */
    private int uploadOverCount;

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.feedbackActivity_view_getPictures);
        mGetPicturesView.setTitle("上传照片");
        mGetPicturesView.setRequired(false);
        // The picture mode comes from the logged-in user's corp config, so user info must already
        // be loaded when this screen opens.
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance()
                .getUserInfo().getCorpConfigInfo().getPicResourceCode());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_activity_feedback);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mViewDescription = (CustomTextFieldView) findViewById(R.id.feedbackActivity_tfv_msg);
        mViewDescription.setTitle("意见反馈");
        mViewDescription.updateViewSettings(true, true, true);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("意见反馈");
        findViewById(R.id.feedbackActivity_btn_send).setOnClickListener(
                new responseOnClickListener());
    }

    class responseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trimmed, so text made only of whitespace counts as empty.
            String description = mViewDescription.getValue().trim();
            // The picture check runs before the text check; if verify fails, the click ends here
            // without a toast from this class.
            if (!mGetPicturesView.verify()) {
                return;
            }
            if (TextUtils.isEmpty(description)) {
                showShortToast("请填写意见与建议，谢谢");
                return;
            }

            if (mGetPicturesView.getLocalPicList().size() > 0) {
                // Upload starts only when isAllCompressed(true) returns true. Otherwise the click
                // ends and nothing is sent.
                if (mGetPicturesView.isAllCompressed(true)) {
                    uploadPictures();
                }
                // 先上传图片,再输入基本信息
            } else {
                // No photos, so an empty string is sent as fileRandomNo.
                submitMessage("");
            }

        }
    }

    public void uploadPictures() {
        /* 上传照片 */
        int randomInt = (int) (Math.random() * 900.0) + 100;
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName()
                + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomInt;
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        // Starts one upload per local picture, all at once. Their callbacks can finish in any
        // order, so completion is detected by counting rather than by loop position.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, String> data = new LinkedHashMap<String, String>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);
            data.put("fileName", picFile.getPicName());
            data.put("fileRandomNo", picRandomNo);
            // 文件类型 14：意见反馈
            data.put("fileType", "14");
            data.put("type", "1");
            parameter.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter,
                    picFile.getPicCompressedPath(), new NetworkCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            // The submit fires on whichever success makes the count equal the list
                            // size. With three photos, that is the third success, whatever order
                            // they arrive in.
                            uploadOverCount++;
                            // 每张照片上传成功；判断是否结束上传
                            if (uploadOverCount == mGetPicturesView
                                    .getLocalPicList().size()) {
                                dismissProgressDialog();
                                submitMessage(picRandomNo + "");
                            }
                        }

                        @Override
                        public void onFail(String statusCode, String msg,
                                           String errorMsg) {
                            // A failure dismisses the dialog, and the count can then no longer
                            // reach the total, so the text is not submitted. For example, with
                            // three photos where one fails, the other two still upload but no
                            // submit follows.
                            dismissProgressDialog();
                            if ("1000".equals(statusCode)) {
                                showLoginConflictDialog(msg);
                            } else {
                                showShortToast(msg);
                            }

                        }
                    });
        }
    }

    /**
     * 提交
     */
    private void submitMessage(String uuid) {
        // In the photo path the upload dialog has just been dismissed, so this opens a fresh one
        // for the text phase.
        showProgressDialog("正在上传反馈信息...", false);
        // The text is read again from the view at submit time rather than reusing the value
        // checked in onClick.
        String description = mViewDescription.getValue().trim();
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("feedbackContent", description);
        data.put("contactWay", MapApplication.getInstance().getUserInfo()
                .getUserName());
        data.put("phoneType", "0");
        data.put("systemVersion", AppUtil.getAppVersion(this));
        data.put("fileRandomNo", uuid);
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_IDEA_FEEDBACK,
                parameter, new NetworkCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        showShortToast("提交成功！");
                        // Both inputs are cleared on success, so the next send starts with no
                        // pictures and a new batch number.
                        mGetPicturesView.reset();
                        mViewDescription.setValue("");
                    }

                    @Override
                    public void onFail(String statusCode, String msg,
                                       String errorMsg) {
                        dismissProgressDialog();
                        if ("1000".equals(statusCode)) {
                            showLoginConflictDialog(msg);
                        } else {
                            showShortToast(msg);
                        }
                    }
                });
    }
}

/*
 * Creates a photo record. The user picks pictures through the inherited picture view, adds a
 * description, and must have a located address before submitting. On submit, each local picture is
 * uploaded to fileOperator_upload.do under one shared batch number. Once every upload has
 * succeeded, submitData posts the address, coordinates, description, time and that batch number to
 * fileInfo_upload.do; without local pictures, the record is posted directly. uploadOverCount and
 * picRandomNo carry the batch state between the two steps, and the description survives
 * instance-state saving.
 */
package com.zendetro.a.activitys.photosUpload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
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

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhotosAddActivity extends GetPicsActivity {

    private CustomTextFieldView mViewDescription;
    private MyLocationView mLocationView;

    /**
     * Set to 0 before each batch and raised by each successful upload; the record is posted when
     * it equals the local picture count.
     */
    private int uploadOverCount; //上传照片完成数量
    /**
     * Shared by every upload in a batch and by the record posted afterwards; null until uploadPics
     * first runs.
     */
    private String picRandomNo; //照片唯一标识

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.n_activity_photo_add);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.addPhoto_view_getPictures);
        mGetPicturesView.setTitle("上传照片");
        mGetPicturesView.setRequired(true);
        // The picture source mode comes from the company config's take-photo setting, parsed as an
        // integer.
        mGetPicturesView.setPictureResourceMode(
                Integer.parseInt(MapApplication.getInstance().getUserInfo().getCorpConfigInfo()
                        .getTakePhotoUp()));
        Log.e("拍照方式：", MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getTakePhotoUp());
    }

    @Override
    protected void initUI() {
        super.initUI();

        mLocationView = (MyLocationView) findViewById(R.id.addPhoto_view_location);
        mLocationView.setTitle("当前位置");
        mLocationView.setIcon(R.mipmap.ic_location_blue);
        mLocationView.setRefreshViewVisible(true);

        mViewDescription = (CustomTextFieldView) findViewById(R.id.addPhoto_view_description);
        mViewDescription.setTitle("照片说明");
        mViewDescription.setLlRemarkVisiblityVisible();
        mViewDescription.setHint("请填写照片说明");
        mViewDescription.updateViewSettings(true, false, true);

        findViewById(R.id.addPhoto_btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("拍照上传");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mLocationView.startLocate();
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        startActivity(new Intent(this, NewPhotoListActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addPhoto_btn_submit: {    //提交
                // A location that has an address is required, since submitData reads the address
                // and coordinates from it.
                if (mLocationView.getCurrentLocation() == null || !mLocationView.getCurrentLocation().isHasAddress()) {
                    showShortToast("请先定位成功！");
                    return;
                }
                if (!mGetPicturesView.verify()) {
                    return;
                }
                // With local pictures, they are uploaded first and the record is posted after the
                // last one; when isAllCompressed(true) returns false, nothing is sent on this tap.
                // Without local pictures, the record is posted at once.
                if (mGetPicturesView.getLocalPicList().size() > 0) {
                    if (mGetPicturesView.isAllCompressed(true)) {
                        uploadPics();
                    }
                } else {
                    submitData();
                }

                break;
            }
        }
    }

    public void uploadPics() {
        // Random suffix from 100 to 999: Math.random() times 900 truncates to 0..899, so 0.5 gives
        // 450 + 100 = 550.
        int suiji = (int) (Math.random() * (999 - 100 + 1)) + 100;
        // The batch number is the login name, an underscore, a 14-digit yyyyMMddHHmmss timestamp
        // and the three-digit suffix.
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss")
                + suiji;
        uploadOverCount = 0;

        showProgressDialog("正在上传照片...", false);
        // One upload per index, each with the batch number, fileType "3" and type "1"; the uploads
        // run side by side, so completion is tracked by counting successes.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter p = new Parameter(getApplicationContext());
            HashMap datas = new LinkedHashMap<>();
            PicFile pic = (PicFile) mGetPicturesView.getPicList().get(i);
            datas.put("fileName", pic.getPicName());
            datas.put("fileRandomNo", picRandomNo);
            datas.put("fileType", "3");
            datas.put("type", "1");
            p.setData(datas);

            FileLoader.uploadFileByAction("fileOperator_upload.do", p, pic.getPicCompressedPath(),
                    new NetworkCallBack() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            uploadOverCount += 1;
                            // Only the success that brings the count up to the local picture count
                            // closes the dialog and posts the record.
                            if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                                dismissProgressDialog();
                                submitData();
                            }
                        }

                        @Override
                        public void onFail(final String errCode, String errInfo, String stackTrace) {
                            // A failed upload closes the dialog; the count can then no longer
                            // reach the total, so no record is posted for this batch.
                            dismissProgressDialog();
                            if ("1000".equals(errCode)) {
                                showLoginConflictDialog(errInfo);
                            } else {
                                showShortToast(errInfo);
                            }
                        }
                    });
        }
    }

    /**
     * 提交拍照数据
     */
    private void submitData() {
        Parameter p = new Parameter(getApplicationContext());
        Map datas = new LinkedHashMap<>();
        // Address and coordinates come from the location checked in onClick; an empty description
        // is sent as an empty string, and the batch number is empty if uploadPics has never run.
        datas.put("address", mLocationView.getCurrentLocation().getAddress());
        datas.put("remark", TextUtils.isEmpty(mViewDescription.getValue()) ? "" : mViewDescription.getValue());
        datas.put("uploadTime", DateUtils.getFullTimeStr(new GregorianCalendar()));
        datas.put("fileRandomNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
        datas.put("longitude", String.valueOf(mLocationView.getCurrentLocation().getLongitude()));
        datas.put("latitude", String.valueOf(mLocationView.getCurrentLocation().getLatitude()));
        datas.put("ictLocation", mLocationView.getCurrentLocation());
        p.setData(datas);
        NetworkUtil.getInstance().post("fileInfo_upload.do", p, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                // After success, the pictures and description are cleared while the location
                // stays, ready for another record.
                dismissProgressDialog();
                showShortToast("提交成功！");
                mGetPicturesView.reset();
                mViewDescription.setValue("");
            }

            @Override
            public void onFail(final String errCode, String errInfo, String stackTrace) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errInfo);
                } else {
                    showShortToast(errInfo);
                }
            }
        });
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        // Only a non-empty description is saved; on restore, a missing key reads as null, which
        // TextUtils.isEmpty treats as empty, so the field is left alone.
        if (!TextUtils.isEmpty(mViewDescription.getValue())) {
            outState.putString("description", mViewDescription.getValue());
        }
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);

        if (!TextUtils.isEmpty(savedInstanceState.getString("description"))) {
            mViewDescription.setValue(savedInstanceState.getString("description"));
        }
    }

    @Override
    protected void onResume() {
        // The location view follows the activity's resume, pause and destroy; the null check skips
        // a view that was never bound.
        if (mLocationView != null) mLocationView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mLocationView != null) mLocationView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocationView != null) mLocationView.destroy();
        super.onDestroy();
    }
}

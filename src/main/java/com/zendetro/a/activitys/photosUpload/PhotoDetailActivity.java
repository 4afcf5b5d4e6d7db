/*
 * Shows one uploaded photo record read-only. initData titles the fields, then reads a Photo from
 * the "detail" extra; without it, a toast is shown and nothing loads. With it, loadData posts the
 * record's id to mobilePhoto_photoView.do and parses the JSON reply into a Photo. That reply's
 * time, description, comma-separated picture paths and coordinates fill the time field,
 * description field, picture grid and location view. The location view is passed the activity's
 * resume, pause and destroy.
 */
package com.zendetro.a.activitys.photosUpload;

import com.zendetro.a.network.NetworkConfig;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.photoUpload.Photo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity {

    private CustomEditTextView mViewTime;
    private CustomTextFieldView mViewDescription;
    private MyLocationView mLocationView;
    private PictureGridView mPictureGridView;

    private Photo photo;

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.n_activity_photo_detail);
    }

    @Override
    protected void initUI() {


        mViewTime = (CustomEditTextView) findViewById(R.id.photoDetail_view_time);
        mViewDescription = (CustomTextFieldView) findViewById(R.id.photoDetail_view_description);
        mLocationView = (MyLocationView) findViewById(R.id.photoDetail_view_location);
        mPictureGridView = (PictureGridView) findViewById(R.id.photoDetail_view_pictures);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("拍照详情");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mViewTime.setTitle("上传时间");
        mViewTime.updateViewSettings(false, false, 1);
        mViewTime.setHint("");

        mViewDescription.setTitle("拍照描述");
        mViewDescription.updateViewSettings(false, false, false);
        mViewDescription.setHint("");

        mLocationView.setTitle("拍照位置");

        mPictureGridView.setTitle("照片列表");

        // The intent's Photo is used only for its id; every displayed value comes from the server
        // reply in loadData, so the field titles are set first and loadData is called last.
        photo = (Photo) getIntent().getSerializableExtra("detail");
        if (photo == null) {
            showShortToast("数据有误！");
            return;
        }

        loadData();
    }

    private void loadData() {
        // Posts a single photoId parameter; the progress dialog opened in onStart is dismissed
        // first thing in both onSuccess and onFail.
        Parameter parameter = new Parameter(this.getApplicationContext());
        HashMap parameterMap = new LinkedHashMap<>();
        parameterMap.put("photoId", photo.getId());
        parameter.setData(parameterMap);
        NetworkUtil.getInstance().post("mobilePhoto_photoView.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在获取陈列列表...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The reply is parsed into a local Photo that shadows the field; a null result,
                // which Gson returns for an empty body, stops with a toast and leaves the views
                // empty.
                Photo photo = gson.fromJson(result, Photo.class);
                if (photo == null) {
                    showShortToast("数据有误，请重试！");
                    return;
                }
                //上传时间
                mViewTime.setValue(photo.getTime());
                //拍摄描述
                mViewDescription.setValue(photo.getDescripion());
                //照片
                String[] picUrls = photo.getPicUrls().split(",");
                // Each comma-separated path becomes one PicFile whose URL is
                // NetworkConfig.BASE_FILE_URL plus that path, so "a.jpg,b.jpg" gives two entries;
                // every entry gets picType 2.
                List<PicFile> dataSource = new ArrayList<>();
                for (int i = 0; i < picUrls.length; i++) {
                    PicFile pic = new PicFile();
                    pic.setPicType(2);
                    pic.setPicUrl(NetworkConfig.BASE_FILE_URL + picUrls[i]);
                    dataSource.add(pic);
                }
                mPictureGridView.setPictures(dataSource);
                //拍摄位置
                if (!TextUtils.isEmpty(photo.getLatitude()) && !TextUtils.isEmpty(photo.getLongitude())) {
                    // Reached only when both coordinate strings are non-empty; they are parsed
                    // with Double.valueOf, and only then is the map area shown, otherwise the
                    // location view keeps its initial state.
                    WQLocation location = new WQLocation();
                    location.setAddress(photo.getAddress());
                    location.setLatitude(Double.valueOf(photo.getLatitude()));
                    location.setLongitude(Double.valueOf(photo.getLongitude()));
                    mLocationView.setCurrentLocation(location);
                    mLocationView.setToMapViewVisible(true);
                }

            }

            @Override
            public void onFail(final String errCode, String errInfo, String stackTrace) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog with the server message; any
                // other code shows the message as a toast.
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errInfo);
                } else {
                    showShortToast(errInfo);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Lifecycle calls go to the location view before the superclass; the null check skips a
        // view that was never bound.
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

/*
 * Base for screens that collect pictures through a GetPicturesView. Subclasses assign
 * mGetPicturesView in setGetPicturesView, which initUI calls. Camera and gallery results are
 * forwarded to that view. The view's pictures, max count, source mode and camera output file are
 * saved into the instance state and restored from it. Pictures round-trip as a JSON string under
 * "pictures" that Gson reads back into a PicFileList.
 */
package com.zendetro.a.activitys.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.widget.GetPicturesView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetPicsActivity extends BaseActivity {

    protected GetPicturesView mGetPicturesView;

    @Override
    protected void initUI() {
        setGetPicturesView();
    }

    /**
     * Must assign mGetPicturesView; every other method here reads that field.
     */
    public abstract void setGetPicturesView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes the view reports are forwarded; any other result is left to
        // super.
        if (requestCode == mGetPicturesView.getRequestCodeFromCamera() || requestCode == mGetPicturesView.getRequestCodeFromGallery()) {
            if (mGetPicturesView != null) {
                mGetPicturesView.addPicture(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        // The settings are applied before the pictures, and each key is checked separately, so a
        // bundle with only some keys still restores what it has.
        if (null != savedInstanceState) {
            if (null != mGetPicturesView) {
                DebugUtil.LOG_I(TAG, "initSavedInstanceState:原有照片数量:" + mGetPicturesView.getPicList().size());
                if (savedInstanceState.containsKey("maxPicNum")) {
                    mGetPicturesView.setMaxPicNum(savedInstanceState.getInt("maxPicNum"));
                }

                if (savedInstanceState.containsKey("picResourceMode")) {
                    mGetPicturesView.setPictureResourceMode(savedInstanceState.getInt("picResourceMode"));
                }

                // The camera file is restored only if it still exists on disk; otherwise the view
                // keeps whatever it had.
                if (savedInstanceState.containsKey("cameraImgFilePath")) {
                    File cameraImgFile = new File(savedInstanceState.getString("cameraImgFilePath"));
                    if (cameraImgFile.exists()) {
                        mGetPicturesView.setCameraImgFile(cameraImgFile);
                    }
                }

                // A missing or empty "pictures" string leaves the view's current list untouched.
                if (!TextUtils.isEmpty(savedInstanceState.getString("pictures"))) {
                    System.out.println(savedInstanceState.getString("pictures"));

                    Gson gson = new GsonBuilder().create();
                    PicFileList picFileList = gson.fromJson(savedInstanceState.getString("pictures"), PicFileList.class);
                    if (picFileList != null) {
                        mGetPicturesView.setSavedInstancePics(picFileList.getPicFiles());
                        DebugUtil.LOG_I(TAG, "initSavedInstanceState:还原后的照片数量:" + mGetPicturesView.getPicList().size());
                    }
                }
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        try {
            if (null != mGetPicturesView) {
                // The key names written here are the ones Gson must map back into PicFileList on
                // restore, so they have to change together.
                JSONObject outObj = new JSONObject();

                JSONArray savedPics = new JSONArray();
                for (PicFile picFile : mGetPicturesView.getPicList()) {
                    JSONObject picFileObj = new JSONObject();
                    // Null or empty strings are stored as "" so every key is present. For example,
                    // a picture with no id and name "a.jpg" saves "fileId":"" and
                    // "fileName":"a.jpg".
                    picFileObj.put("fileId", TextUtils.isEmpty(picFile.getPicId()) ? "" : picFile.getPicId());
                    picFileObj.put("fileName", TextUtils.isEmpty(picFile.getPicName()) ? "" : picFile.getPicName());
                    picFileObj.put("filePath", TextUtils.isEmpty(picFile.getPicUrl()) ? "" : picFile.getPicUrl());
                    picFileObj.put("picLocalPath", TextUtils.isEmpty(picFile.getPicLocalPath()) ? "" : picFile.getPicLocalPath());
                    picFileObj.put("picCompressedPath", TextUtils.isEmpty(picFile.getPicCompressedPath()) ? "" : picFile.getPicCompressedPath());
                    picFileObj.put("picType", picFile.getPicType());
                    picFileObj.put("isCompressedOver", picFile.isCompressedOver());
                    savedPics.put(picFileObj);
                }

                outObj.put("picFiles", savedPics);
                outState.putString("pictures", outObj.toString());

                // 保存照片文件的路径
                if (null != mGetPicturesView.getCameraImgFile()) {
                    outState.putString("cameraImgFilePath", mGetPicturesView.getCameraImgFile().getAbsolutePath());
                }

                outState.putInt("maxPicNum", mGetPicturesView.getMaxPictureNum());
                outState.putInt("picResourceMode", mGetPicturesView.getPictureResourceMode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The view re-runs its camera permission check once the dialog for this request code
        // returns.
        if (requestCode == 2417) {
            Log.e("=====", "进入文件权限回调");
            mGetPicturesView.checkCameraPermission();
        }
    }
}

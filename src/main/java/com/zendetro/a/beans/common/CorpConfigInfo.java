/*
 * Holds company-level camera, contact-book and photo-upload settings as string codes. Each getter
 * checks its stored code, overwrites anything outside the accepted values with the default, and
 * returns the result, so the field itself changes on first read. Setters store any string
 * unchecked. getMaxPhotoSize and getPicResourceCode turn the normalized photo codes into a pixel
 * size and an int.
 */
package com.zendetro.a.beans.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：公司的相关配置信息
 *
 */

public class CorpConfigInfo implements Serializable {
    private static final long serialVersionUID = -1711892260614405343L;
    @SerializedName("photoHeight")
    private String photoLevel;// 拍照时拍照的清晰度 1，2，3 （低，中，高），默认为2即500像素
    @SerializedName("allPhoto")
    private String photoResource;// 拍照时拍照的来源 1，2对应系统相机，自定义相机
    @SerializedName("addressBook")
    private String addressBookRange;// 大于通讯录（电话）的范围 1，2对应系统级通讯录，办公通讯录
    private String waitTaskPhoto;//客户终端待办任务拍照是否上传 1,2对应true or false
    private String visitPhoto;//客户终端待办任务走访是否使用终端自拍摸底照 1,2对应true or false
    private String portalPhoto;//客户终端主界面摆放门照摸底，主界面是否摆放门照 1,2对应true or false
    private String storePhoto;//客户详情是操作时是否占地门照摸底，门照信息栏是否展示 1,2对应true or false
    private String takePhotoUp;//客户终端拍照上传 1,2对应true or false

    public CorpConfigInfo() {
    }

    public String getPhotoLevel() {
        // Only "1", "2" and "3" survive; null, "" or "4" become "2" and are written back to the
        // field.
        if (TextUtils.isEmpty(photoLevel) || !(photoLevel.equals("1") || photoLevel.equals("2") || photoLevel.equals("3"))) {
            photoLevel = "2";
        }
        return photoLevel;
    }

    /**
     * Maps the level through getPhotoLevel: "1" gives 300, "3" gives 800, and "2" or any value
     * normalized away gives 500. Example: a stored "5" is rewritten to "2" and yields 500.
     */
    public int getMaxPhotoSize() {
        int maxSizePx = 500;//默认值
        if (getPhotoLevel().equals("1")) {
            maxSizePx = 300;
        } else if (getPhotoLevel().equals("3")) {
            maxSizePx = 800;
        }
        return maxSizePx;
    }

    public void setPhotoLevel(String photoLevel) {
        this.photoLevel = photoLevel;
    }

    public String getPhotoResource() {
        // Only "1" is kept; every other value, "2" included, ends up as "2".
        if (TextUtils.isEmpty(photoResource) || !photoResource.equals("1")) {
            photoResource = "2";//默认为2自定义相机
        }
        return photoResource;
    }

    public void setPhotoResource(String photoResource) {
        this.photoResource = photoResource;
    }

    /**
     * getPhotoResource returns only "1" or "2", so this yields 1 or 2; with a stored "0" the field
     * becomes "2" and the code is 2.
     */
    public int getPicResourceCode() {
        return getPhotoResource().endsWith("1") ? 1 : 2;
    }

    public String getAddressBookRange() {
        // The default here runs the other way from the photo flags: only "2" is kept and
        // everything else becomes "1".
        if (TextUtils.isEmpty(addressBookRange) || !addressBookRange.equals("2")) {
            addressBookRange = "1";//默认为1系统级
        }
        return addressBookRange;
    }

    public void setAddressBookRange(String addressBookRange) {
        this.addressBookRange = addressBookRange;
    }

    public String getWaitTaskPhoto() {
        // The same rule holds for this and the next four flags: exactly "1" means on, and anything
        // else, including "true" or "0", is rewritten to "2".
        if (TextUtils.isEmpty(waitTaskPhoto) || !waitTaskPhoto.equals("1")) {
            waitTaskPhoto = "2";//默认为2，false
        }
        return waitTaskPhoto;
    }

    public void setWaitTaskPhoto(String waitTaskPhoto) {
        this.waitTaskPhoto = waitTaskPhoto;
    }

    public String getVisitPhoto() {
        if (TextUtils.isEmpty(visitPhoto) || !visitPhoto.equals("1")) {
            visitPhoto = "2";//默认为2，false
        }
        return visitPhoto;
    }

    public void setVisitPhoto(String visitPhoto) {
        this.visitPhoto = visitPhoto;
    }

    public String getPortalPhoto() {
        if (TextUtils.isEmpty(portalPhoto) || !portalPhoto.equals("1")) {
            portalPhoto = "2";//默认为2，false
        }
        return portalPhoto;
    }

    public void setPortalPhoto(String portalPhoto) {
        this.portalPhoto = portalPhoto;
    }

    public String getStorePhoto() {
        if (TextUtils.isEmpty(storePhoto) || !storePhoto.equals("1")) {
            storePhoto = "2";//默认为2，false
        }
        return storePhoto;
    }

    public void setStorePhoto(String storePhoto) {
        this.storePhoto = storePhoto;
    }

    public String getTakePhotoUp() {
        if (TextUtils.isEmpty(takePhotoUp) || !takePhotoUp.equals("1")) {
            takePhotoUp = "2";//默认为2，false
        }
        return takePhotoUp;
    }

    public void setTakePhotoUp(String takePhotoUp) {
        this.takePhotoUp = takePhotoUp;
    }
}

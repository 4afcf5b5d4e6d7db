package com.zendetro.a.beans.workstation;

import java.io.Serializable;

/**
 * 轮播图片: picture path and what a tap opens (appOrSystem "1" opens the notice manageId).
 */
public class BannerItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photoNo;
    private String appOrSystem;
    private String manageId;

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public String getAppOrSystem() {
        return appOrSystem;
    }

    public void setAppOrSystem(String appOrSystem) {
        this.appOrSystem = appOrSystem;
    }

    public String getManageId() {
        return manageId;
    }

    public void setManageId(String manageId) {
        this.manageId = manageId;
    }
}

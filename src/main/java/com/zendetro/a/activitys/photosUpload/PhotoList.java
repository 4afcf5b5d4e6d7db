package com.zendetro.a.activitys.photosUpload;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the photo upload list (mobilePhoto_photoList.do).
 */
public class PhotoList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    private List<PhotoUpdateBean> item;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<PhotoUpdateBean> getItem() {
        if (item == null) {
            item = new ArrayList<PhotoUpdateBean>();
        }
        return item;
    }

    public void setItem(List<PhotoUpdateBean> item) {
        this.item = item;
    }

    /** One uploaded photo record. photoUrls is a comma-separated list of picture paths. */
    public static class PhotoUpdateBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String userName;
        private String headImgUrl;
        private String uploadTime;
        private String remark;
        private String address;
        private String photoUrls;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhotoUrls() {
            return photoUrls;
        }

        public void setPhotoUrls(String photoUrls) {
            this.photoUrls = photoUrls;
        }
    }
}

package com.zendetro.a.beans.photoUpload;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照上传列表
 */
public class PhotoList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Photo> photos;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Photo> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<Photo>();
        }
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}

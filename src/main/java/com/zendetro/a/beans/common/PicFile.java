/*
 * Describes one picture that is either local or remote. Gson fills id, name and URL from the
 * file-prefixed keys, while local path, type and compression state are set by app code. setPicType
 * marks a remote picture as already compressed.
 */
package com.zendetro.a.beans.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicFile implements Serializable {

    private static final long serialVersionUID = -4161713422984163460L;
    public static final int TYPE_LOCAL = 1; //图片本地类型
    public static final int TYPE_NET = 2; //图片是网络类型

    @SerializedName("fileId")
    private String picId;
    @SerializedName("fileName")
    private String picName;
    @SerializedName("filePath")
    private String picUrl;
    /**
     * Unannotated, like the fields below it, so Gson uses the field names as JSON keys.
     */
    private String picLocalPath;
    /**
     * Stays 0, which matches neither constant, until setPicType is called.
     */
    private int picType; //TYPE_LOCAL or TYPE_NET
    private String picCompressedPath; //图片压缩后的地址，当图片不需要压缩时等于原图地址
    private boolean isCompressedOver = false; //图片是否完成压缩

    public PicFile() {
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public int getPicType() {
        return picType;
    }

    /**
     * Choosing TYPE_NET also sets isCompressedOver to true. Choosing TYPE_LOCAL leaves the flag as
     * it was, so a picture switched from remote to local still reads as compressed.
     */
    public void setPicType(int picType) {
        this.picType = picType;
        if (picType == TYPE_NET)
            isCompressedOver = true;
    }

    public String getPicCompressedPath() {
        return picCompressedPath;
    }

    public void setPicCompressedPath(String picCompressedPath) {
        this.picCompressedPath = picCompressedPath;
    }

    public boolean isCompressedOver() {
        return isCompressedOver;
    }

    public void setCompressedOver(boolean compressedOver) {
        isCompressedOver = compressedOver;
    }
}

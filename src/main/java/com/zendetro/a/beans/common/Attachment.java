package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 附件：服务器附件（id、url）或本地待上传的文件（localPath、size）
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 8134821459930397129L;

    private String id;// 附件id
    private String name;// 文件名，含扩展名
    private String url;// 服务器上的相对路径
    private String localPath;// 本地文件路径
    private String size;// 文件大小，单位KB

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

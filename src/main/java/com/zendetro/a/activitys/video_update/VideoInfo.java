package com.zendetro.a.activitys.video_update;

import java.io.Serializable;
import java.util.List;

/**
 * One uploaded video record: title, time and address, with its video files.
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String updateTime;
    private String address;
    private List<VideoBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<VideoBean> getList() {
        return list;
    }

    public void setList(List<VideoBean> list) {
        this.list = list;
    }
}

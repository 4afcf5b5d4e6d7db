package com.zendetro.a.activitys.video_update;

import java.io.Serializable;

/**
 * One video file of a record: its server path, thumbnail and duration text.
 */
public class VideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoUrl;
    private String imgPath;
    private String videoDuration;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}

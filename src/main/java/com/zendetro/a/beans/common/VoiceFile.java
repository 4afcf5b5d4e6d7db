package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 语音文件：voiceType 1为本地录制的文件（voiceLocalPath），2为服务器上的文件（voiceUrl）
 */
public class VoiceFile implements Serializable {

    private static final long serialVersionUID = 5703472532369771461L;

    private String voiceName;// 文件名
    private String voiceLocalPath;// 本地路径
    private String voiceUrl;// 服务器地址
    private String voiceTime;// 时长文字，如 1' 20''
    private int voiceType;// 1本地，2服务器

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}

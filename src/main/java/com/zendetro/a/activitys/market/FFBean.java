package com.zendetro.a.activitys.market;

import java.io.Serializable;

/**
 * One follow-up message or data file of a market activity.
 */
public class FFBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sentPerson;
    private String message;
    /** comma-separated picture paths */
    private String photoUrl;
    private String voiceUrl;
    private String voiceTime;
    private String fileName;
    private String fileSize;
    private String fileUrl;
    private String insertDateString;

    public String getSentPerson() {
        return sentPerson;
    }

    public void setSentPerson(String sentPerson) {
        this.sentPerson = sentPerson;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getInsertDateString() {
        return insertDateString;
    }

    public void setInsertDateString(String insertDateString) {
        this.insertDateString = insertDateString;
    }
}

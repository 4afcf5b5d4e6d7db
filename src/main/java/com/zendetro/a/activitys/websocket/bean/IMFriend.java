package com.zendetro.a.activitys.websocket.bean;

import java.io.Serializable;

/**
 * A chat friend as the IM friend list sends it.
 */
public class IMFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String avatar;
    private String fullPinyin;
    private String shortPinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }
}

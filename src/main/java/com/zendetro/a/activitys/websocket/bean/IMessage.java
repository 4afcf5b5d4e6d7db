package com.zendetro.a.activitys.websocket.bean;

import java.io.Serializable;

/**
 * One chat message end: who sent it (id, username, avatar) and the text.
 */
public class IMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String avatar;
    private String content;
    /** "friend" for the receiving side */
    private String type;
    private boolean mine;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}

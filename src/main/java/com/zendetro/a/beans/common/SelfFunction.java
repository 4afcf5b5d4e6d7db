package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 自定义功能入口
 */
public class SelfFunction implements Serializable {
    private String id;// 功能id
    private String appName;// 名称
    private String appType;// 类型
    private String appAddress;// 应用地址
    private String appIcon;// 图标
    private String comUrl;// 网址
    private String activityName;// 界面类名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getComUrl() {
        return comUrl;
    }

    public void setComUrl(String comUrl) {
        this.comUrl = comUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /** The same function (by id): the kept copy and the signed-in user's copy are different objects. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelfFunction && id != null && id.equals(((SelfFunction) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

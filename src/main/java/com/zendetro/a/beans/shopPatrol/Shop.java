package com.zendetro.a.beans.shopPatrol;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/**
 * 门店. isSignedIn is 1 once the user has signed in at the shop.
 */
public class Shop implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private String latitude;
    private String longitude;
    private String areaId;
    private String areaName;
    private String typeId;
    private String type;
    private String levelId;
    private String level;
    private String contactor;
    private String contactNum;
    /** comma-separated */
    private String cusRelativeId;
    /** comma-separated */
    private String cusRelativeName;
    private String randomPicNoStore;
    private String randomPicNoDisplay;
    private List<PicFile> picListStore;
    private List<PicFile> picListDisplay;
    private String planId;
    private int isSignedIn;
    /** distance text from the current location */
    private String distance;
    /** -1 none, 0 待审核, 1 已通过, 2 已驳回 */
    private int apprtovalStatusCode;
    private String picture;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getCusRelativeId() {
        return cusRelativeId;
    }

    public void setCusRelativeId(String cusRelativeId) {
        this.cusRelativeId = cusRelativeId;
    }

    public String getCusRelativeName() {
        return cusRelativeName;
    }

    public void setCusRelativeName(String cusRelativeName) {
        this.cusRelativeName = cusRelativeName;
    }

    public String getRandomPicNoStore() {
        return randomPicNoStore;
    }

    public void setRandomPicNoStore(String randomPicNoStore) {
        this.randomPicNoStore = randomPicNoStore;
    }

    public String getRandomPicNoDisplay() {
        return randomPicNoDisplay;
    }

    public void setRandomPicNoDisplay(String randomPicNoDisplay) {
        this.randomPicNoDisplay = randomPicNoDisplay;
    }

    public List<PicFile> getPicListStore() {
        return picListStore;
    }

    public void setPicListStore(List<PicFile> picListStore) {
        this.picListStore = picListStore;
    }

    public List<PicFile> getPicListDisplay() {
        return picListDisplay;
    }

    public void setPicListDisplay(List<PicFile> picListDisplay) {
        this.picListDisplay = picListDisplay;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getIsSignedIn() {
        return isSignedIn;
    }

    public void setIsSignedIn(int isSignedIn) {
        this.isSignedIn = isSignedIn;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getApprtovalStatusCode() {
        return apprtovalStatusCode;
    }

    public void setApprtovalStatusCode(int apprtovalStatusCode) {
        this.apprtovalStatusCode = apprtovalStatusCode;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}

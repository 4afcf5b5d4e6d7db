package com.zendetro.a.activitys.apply2;

import java.util.List;

/**
 * Detail data for a general application, built like the other *ApplyInfo classes.
 */
public class GeneralApplyInfo {

    private String multiApplyId;
    private String applyTypeName;
    private String applyMatter;
    private String approveStatus;
    private List<ApplyStreamItem> historysItem;

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public void setApplyTypeName(String applyTypeName) {
        this.applyTypeName = applyTypeName;
    }

    public String getApplyMatter() {
        return applyMatter;
    }

    public void setApplyMatter(String applyMatter) {
        this.applyMatter = applyMatter;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }
}

/*
 * Holds the details of an attendance application as plain fields with getters and setters and no
 * logic. The fields are the application history as ApplyStreamItem entries, the matter text,
 * attached PicFile entries, the multi-apply id, the application time, the approve status and
 * cardbc. Setters store the given values, lists included, without copying or checking them, so a
 * null stays null.
 */
package com.zendetro.a.activitys.apply2;

import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class AttendanceApplyInfo  {

    private List<ApplyStreamItem> historysItem;

    private String applyMatter;

    /**
     * Despite the name item, this list holds PicFile attachments rather than application rows like
     * ApplyItems.
     */
    private List<PicFile> item;

    private String multiApplyId;

    private String applyTime;

    private String approveStatus;

    private String cardbc;


    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }

    public String getApplyMatter() {
        return applyMatter;
    }

    public void setApplyMatter(String applyMatter) {
        this.applyMatter = applyMatter;
    }

    public List<PicFile> getItem() {
        return item;
    }

    public void setItem(List<PicFile> item) {
        this.item = item;
    }

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getCardbc() {
        return cardbc;
    }

    public void setCardbc(String cardbc) {
        this.cardbc = cardbc;
    }
}

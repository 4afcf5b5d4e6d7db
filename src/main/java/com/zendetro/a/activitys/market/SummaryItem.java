/*
 * Serializable holder for one activity summary, passed between screens as an Intent extra and read
 * by SummarizeModifyActivity to fill and submit its form.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

public class SummaryItem implements Serializable {

    private String id;
    /**
     * Counts and amounts are kept as strings and passed to the form fields unchanged.
     */
    private String actualPersonNum;
    private String actualCost;
    private String actualIncome;
    private String content;
    /**
     * Batch number linking the summary to its uploaded photos; when it is empty, a new one is
     * generated at upload time.
     */
    private String photoNo;
    /**
     * Photos already on the server; it may be null, which the edit screen treats as no photos.
     */
    private List<PicFile> photoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PicFile> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PicFile> photoList) {
        this.photoList = photoList;
    }

    public String getActualPersonNum() {
        return actualPersonNum;
    }

    public void setActualPersonNum(String actualPersonNum) {
        this.actualPersonNum = actualPersonNum;
    }

    public String getActualCost() {
        return actualCost;
    }

    public void setActualCost(String actualCost) {
        this.actualCost = actualCost;
    }

    public String getActualIncome() {
        return actualIncome;
    }

    public void setActualIncome(String actualIncome) {
        this.actualIncome = actualIncome;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }
}

/*
 * Carries one custom form as parsed by Gson: its id, name, related id, report date, reporter and
 * the list of item entries. The items getter never returns null, and string conversion yields the
 * form name.
 */
package com.zendetro.a.beans.cusform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class CustomForm extends BaseResponseBean {
    private static final long serialVersionUID = -1075491679854256242L;

    @Expose
    @SerializedName("formId")
    private String id;

    @SerializedName("formName")
    private String name;

    @Expose
    @SerializedName("item")
    private List<CustomFormSingleViewData> viewDatas;

    @SerializedName("relId")
    private String relativeId; // 关联ID

    @SerializedName("reportDate")
    private String reportData;
    @SerializedName("userName")
    private String reporter;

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

    /**
     * When items are absent this stores a fresh empty list, so additions made through the returned
     * list stay on the form.
     */
    public List<CustomFormSingleViewData> getViewDatas() {
        if (viewDatas == null) {
            viewDatas = new ArrayList<>();
        }
        return viewDatas;
    }

    public void setViewDatas(List<CustomFormSingleViewData> viewDatas) {
        this.viewDatas = viewDatas;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    /**
     * Returns the name alone, which is null if no formName was parsed or set.
     */
    @Override
    public String toString() {
        return name;
    }
}

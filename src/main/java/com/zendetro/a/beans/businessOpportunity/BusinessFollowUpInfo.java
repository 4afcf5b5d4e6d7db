package com.zendetro.a.beans.businessOpportunity;

import java.io.Serializable;

/**
 * 商机的一条跟进记录
 */
public class BusinessFollowUpInfo implements Serializable {

    private static final long serialVersionUID = 5423510814556323183L;

    private String reportor;// 跟进人
    private String time;// 跟进时间
    private String content;// 跟进内容

    public String getReportor() {
        return reportor;
    }

    public void setReportor(String reportor) {
        this.reportor = reportor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

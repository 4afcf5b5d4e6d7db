package com.zendetro.a.beans.problem;

import java.io.Serializable;

/**
 * 问题处理记录
 */
public class ProblemOperateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String operatorName;
    private String statusStr;
    private String operateTime;

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }
}

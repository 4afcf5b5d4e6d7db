package com.zendetro.a.beans.help;

import java.io.Serializable;

/**
 * 在线咨询或常见问题的一条
 */
public class ConsultListViewBean implements Serializable {

    private static final long serialVersionUID = 7465625050516902110L;

    private String id;// id
    private String consultContent;// 咨询内容
    private int status;// 咨询状态，1为已回复
    private String problemName;// 问题
    private String answer;// 答案

    /**
     * 在线咨询
     */
    public ConsultListViewBean(String consultContent, String id, int status) {
        this.consultContent = consultContent;
        this.id = id;
        this.status = status;
    }

    /**
     * 常见问题
     */
    public ConsultListViewBean(String id, String problemName, String answer) {
        this.id = id;
        this.problemName = problemName;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}

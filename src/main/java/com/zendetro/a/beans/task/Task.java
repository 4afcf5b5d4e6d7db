package com.zendetro.a.beans.task;

import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/**
 * 任务. Executors and copy-to persons come as comma-separated ids and names paired by position;
 * addressInfo and finishedAddrInfo are "latitude|||longitude" or "latitude|||longitude|||address".
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String taskNumber;
    private String typeId;
    private String typeName;
    private String deadLine;
    private String description;
    private String executorId;
    private String executor;
    private String sendManId;
    private String sendManName;
    private String publisher;
    private String assignedTime;
    private String taskContactorNum;
    /** "1" when a location is required */
    private String needAddress;
    private String addressInfo;
    private String formId;
    private String formName;
    private String relId;
    private String attachFileNum;
    private List<Attachment> attachments;
    private List<Attachment> fileItem_upload;
    private String resultContent;
    private List<PicFile> pictures;
    private String finishedAddrInfo;
    private List<OperateInfo> operateInfos;
    private List<TaskProgressInfo> progressInfos;
    private int statusCode;
    private String statusName;
    /** "0" when not read yet */
    private String isRead;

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

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public String getSendManId() {
        return sendManId;
    }

    public void setSendManId(String sendManId) {
        this.sendManId = sendManId;
    }

    public String getSendManName() {
        return sendManName;
    }

    public void setSendManName(String sendManName) {
        this.sendManName = sendManName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getAssignedTime() {
        return assignedTime;
    }

    public void setAssignedTime(String assignedTime) {
        this.assignedTime = assignedTime;
    }

    public String getTaskContactorNum() {
        return taskContactorNum;
    }

    public void setTaskContactorNum(String taskContactorNum) {
        this.taskContactorNum = taskContactorNum;
    }

    public String getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(String needAddress) {
        this.needAddress = needAddress;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getAttachFileNum() {
        return attachFileNum;
    }

    public void setAttachFileNum(String attachFileNum) {
        this.attachFileNum = attachFileNum;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Attachment> getFileItem_upload() {
        return fileItem_upload;
    }

    public void setFileItem_upload(List<Attachment> fileItem_upload) {
        this.fileItem_upload = fileItem_upload;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public List<PicFile> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicFile> pictures) {
        this.pictures = pictures;
    }

    public String getFinishedAddrInfo() {
        return finishedAddrInfo;
    }

    public void setFinishedAddrInfo(String finishedAddrInfo) {
        this.finishedAddrInfo = finishedAddrInfo;
    }

    public List<OperateInfo> getOperateInfos() {
        return operateInfos;
    }

    public void setOperateInfos(List<OperateInfo> operateInfos) {
        this.operateInfos = operateInfos;
    }

    public List<TaskProgressInfo> getProgressInfos() {
        return progressInfos;
    }

    public void setProgressInfos(List<TaskProgressInfo> progressInfos) {
        this.progressInfos = progressInfos;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}

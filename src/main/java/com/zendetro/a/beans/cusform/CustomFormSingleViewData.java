package com.zendetro.a.beans.cusform;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表单中的一个字段：字段定义（类型、标题、选项、是否必填等）和填写的内容。
 * <p>
 * 提交分组字段时只序列化标了@Expose的字段（id、type、title、content、clientId、fileNo），
 * 与CustomForm一致。
 */
public class CustomFormSingleViewData implements Serializable {

    private static final long serialVersionUID = 5308815367466702795L;

    @Expose
    private String id;// 字段id
    @Expose
    private String type;// 字段类型，数字字符串
    @Expose
    private String title;// 标题
    /**
     * 填写的内容。一般是字符串，服务器也可能给出其他JSON值，所以类型为Object，调用方用toString()或强转。
     */
    @Expose
    private Object content;
    @Expose
    private String clientId;// 选择的基础数据（客户等）的id
    @Expose
    private String fileNo;// 附件批次号
    private String subType;// 子类型，数字字符串
    private String required;// "1"为必填
    private String editable;// "1"为可编辑
    private int inputLength;// 最大输入长度
    private String options;// 选项，以|||分隔；分组字段中为子表单id
    private String files;// 已有附件，逗号分隔的路径
    private String photos;// 详情中的图片，逗号分隔的路径
    private String childViewsData2;// 分组字段的子数据（JSON：行的列表，每行是字段列表）
    private List<List<CustomFormSingleViewData>> childViewsData;// 由childViewsData2解析出的子数据

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 没有内容时返回""，调用方可直接toString()。
     */
    public Object getContent() {
        return content == null ? "" : content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public int getInputLength() {
        return inputLength;
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getChildViewsData2() {
        return childViewsData2;
    }

    public void setChildViewsData2(String childViewsData2) {
        this.childViewsData2 = childViewsData2;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接添加行。
     */
    public List<List<CustomFormSingleViewData>> getChildViewsData() {
        if (childViewsData == null) {
            childViewsData = new ArrayList<>();
        }
        return childViewsData;
    }

    public void setChildViewsData(List<List<CustomFormSingleViewData>> childViewsData) {
        this.childViewsData = childViewsData;
    }
}

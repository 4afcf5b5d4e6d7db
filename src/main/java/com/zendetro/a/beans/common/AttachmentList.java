package com.zendetro.a.beans.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表，用于在Intent中传递一组附件
 */
public class AttachmentList implements Serializable {

    private static final long serialVersionUID = -4270731095254877492L;

    private List<Attachment> attachmentList;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<Attachment> getAttachmentList() {
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }
}

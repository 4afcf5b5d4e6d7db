package com.zendetro.a.beans.notice;

import java.io.Serializable;

/**
 * 未读的申请（审批），UnreadMessage的一部分；目前没有调用方读取其中的字段
 */
public class UnreadApply implements Serializable {

    private static final long serialVersionUID = 5858856750217299004L;
}

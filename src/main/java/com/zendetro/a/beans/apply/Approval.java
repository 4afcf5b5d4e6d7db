package com.zendetro.a.beans.apply;

import java.io.Serializable;

/**
 * 一条审批记录（ApprovalList的元素）
 */
public class Approval implements Serializable {

    private static final long serialVersionUID = 6641811604979038932L;
}

package com.zendetro.a.beans.notice;

import java.io.Serializable;

/**
 * 未读的公告，UnreadMessage的一部分；目前没有调用方读取其中的字段
 */
public class UnreadNotice implements Serializable {

    private static final long serialVersionUID = -5564264997587693408L;
}

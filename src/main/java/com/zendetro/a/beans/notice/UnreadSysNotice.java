package com.zendetro.a.beans.notice;

import java.io.Serializable;

/**
 * 未读的系统公告，UnreadMessage的一部分；目前没有调用方读取其中的字段
 */
public class UnreadSysNotice implements Serializable {

    private static final long serialVersionUID = 6805865985027773310L;
}

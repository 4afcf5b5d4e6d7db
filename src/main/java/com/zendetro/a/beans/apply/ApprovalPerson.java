package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.zendetro.a.utils.PinyinUtil;

import java.io.Serializable;

/**
 * 审批人
 */
public class ApprovalPerson implements Serializable, Comparable<ApprovalPerson> {
    private String id;
    private String name;// 姓名
    private String phone;// 电话
    private String headUrl;// 头像
    private String shortPinyin;// 姓名简拼（大写）

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * 服务器没有给出时由姓名生成，不会为空（姓名为空时为"#"）。
     */
    public String getShortPinyin() {
        if (TextUtils.isEmpty(shortPinyin)) {
            shortPinyin = PinyinUtil.getInstance().getShortPinyin(name);
        }
        return shortPinyin;
    }

    /**
     * 按简拼排序，列表按首字母分组时需要先排序。
     */
    @Override
    public int compareTo(ApprovalPerson another) {
        return getShortPinyin().compareTo(another.getShortPinyin());
    }
}

/*
 * Callbacks through which contact-list fragments tell their host about department navigation and
 * single- or multi-choice picks of contact ids.
 */
package com.zendetro.a.fragments;

import com.zendetro.a.beans.contact.CorpDept;

/** 在通讯录中选择人员的行为 */
public interface ContactSelectHandler {
    void updateContactByDept(CorpDept dept);   //跟进部门更新通讯录
    void onContactAddInMultiChoice(String... ids);         //多选模式下添加人员
    void onContactReduceInMultiChoice(String... ids);       //多选模式下删除人员
    void onContactSelectedInSingleChoiceMode(String id);    //单选模式下选中人员
}

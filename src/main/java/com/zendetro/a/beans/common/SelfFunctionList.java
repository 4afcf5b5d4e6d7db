/*
 * Holds the shortcut entries as a plain list; getSelfTels returns null until setSelfTels is
 * called, since no empty list is created.
 */
package com.zendetro.a.beans.common;

import java.io.Serializable;
import java.util.List;

/**
 * 客户端左上⻆角的快捷方式 ⼊入⼝口录⼊入来源：在线接⼝口，离线本地登陆接⼝口
 *
 */

public class SelfFunctionList implements Serializable {
    private List<SelfFunction> selfTels; // 客户端默认展⽰示快捷⼊入⼝口列表

    public List<SelfFunction> getSelfTels() {
        return selfTels;
    }

    public void setSelfTels(List<SelfFunction> selfTels) {
        this.selfTels = selfTels;
    }
}

package com.zendetro.a.activitys.start;

/**
 * 码表项（getcodeBooks.do 的 item）
 */
public class RegisterBean {
    private String name;

    public String getName() {
        return name;
    }
}

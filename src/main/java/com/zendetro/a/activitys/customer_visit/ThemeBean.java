/*
 * Holds one theme option's name, shown as the row label, and its id.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.beans.common.BaseResponseBean;

public class ThemeBean extends BaseResponseBean {
    public String name ;
    public String id ;

    public ThemeBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
}

package com.zendetro.a.activitys.market;

import java.io.Serializable;

/**
 * A market activity type or status: id and name come from the server or from the fixed status
 * list; checked is the screen's selection state only.
 */
public class MarketTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String typeName;
    private boolean checked;

    public MarketTypeBean() {
    }

    public MarketTypeBean(String id, String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return typeName;
    }
}

package com.zendetro.a.activitys.patrol_point;

import java.io.Serializable;

/**
 * A patrol point type; chosen (main screen) and checked (filter screen) are selection state only.
 * The choice view shows it through toString.
 */
public class PatrolPointType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;
    private String typeName;
    private boolean chosen;
    private boolean checked;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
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

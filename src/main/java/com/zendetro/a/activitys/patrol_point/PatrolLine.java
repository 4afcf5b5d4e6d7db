package com.zendetro.a.activitys.patrol_point;

import java.io.Serializable;

/**
 * A patrol line; chosen (main screen) and checked (filter screen) are selection state only.
 */
public class PatrolLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lineId;
    private String lineName;
    private boolean chosen;
    private boolean checked;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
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
}

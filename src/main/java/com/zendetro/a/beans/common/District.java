package com.zendetro.a.beans.common;

/**
 * 区县
 */
public class District extends BaseAreaBean {

    private static final long serialVersionUID = 9186754593131213421L;

    private int cityId;// 所属城市id

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}

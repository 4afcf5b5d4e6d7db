package com.zendetro.a.adapters;

import android.content.Context;

import com.zendetro.a.beans.common.BaseAreaBean;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items for the province / city / district picker: each item shows the area's name. The
 * array is kept as given; a new level is shown by setting a new adapter on the wheel.
 */
public class CitiesWheelAdapter extends AbstractWheelTextAdapter {

    private BaseAreaBean[] areas;

    public CitiesWheelAdapter(Context context, BaseAreaBean[] areas) {
        super(context);
        this.areas = areas == null ? new BaseAreaBean[0] : areas;
    }

    @Override
    public int getItemsCount() {
        return areas.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return index >= 0 && index < areas.length ? areas[index].getName() : "";
    }
}

package com.zendetro.a.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 自定义时间选择对话框：不调用父类的 onStop，避免部分系统关闭对话框时再次回调 onTimeSet
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public CustomTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    //不调用父类的 onStop
    @Override
    protected void onStop() {
    }
}

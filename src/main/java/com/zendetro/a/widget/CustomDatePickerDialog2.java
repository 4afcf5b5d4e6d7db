/*
 * A DatePickerDialog whose only change is an empty onStop, so the platform's own stop handling
 * never runs. Both constructors pass their arguments straight to the superclass, and month stays
 * zero-based as in DatePickerDialog.
 */
package com.zendetro.a.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 自定义日期选择对话框
 */
public class CustomDatePickerDialog2 extends DatePickerDialog{


    /**
     * Variant that takes an explicit theme resource; otherwise it behaves exactly like the
     * constructor below.
     */
    public CustomDatePickerDialog2(@NonNull Context context, int themeResId,
                                  @Nullable OnDateSetListener listener, int year, int month,
                                  int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }

    public CustomDatePickerDialog2(@NonNull Context context, @Nullable OnDateSetListener listener,
                                  int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    //不调用父类的 onStop
    @Override
    protected void onStop() {

    }
}

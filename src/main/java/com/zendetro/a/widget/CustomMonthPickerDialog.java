/*
 * A DatePickerDialog reworked to pick a month. Each constructor looks up the platform's "day" view
 * id inside the picker and hides that field. It then titles the dialog as year, "年", month plus
 * one, "月". onDateChanged rebuilds that title after every change. Month is zero-based, so month 0
 * is shown as "1月". onStop is left empty, so the platform's stop handling does not run.
 */
package com.zendetro.a.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;

/**
 * 自定义日期选择对话框 ， 隐藏日选择器并且标题为 ***年**月
 */

public class CustomMonthPickerDialog extends DatePickerDialog {

    public CustomMonthPickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener,
                                  int year, int month, int dayOfMonth) {
        // The hiding step runs after super builds the picker, because getDatePicker only returns a
        // view once the dialog exists.
        super(context, listener, year, month, dayOfMonth);
        //隐藏 日 选择器
        View mSpinners = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        // If the current picker layout has no view with that id, the lookup returns null and the
        // day field stays visible instead of crashing.
        if (mSpinners != null) mSpinners.setVisibility(View.GONE);
        setTitle(year + "年" + (month + 1) + "月");
    }

    public CustomMonthPickerDialog(@NonNull Context context, int themeResId,
                                  @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // Same steps as the constructor above, with an explicit theme resource.
        super(context, themeResId, listener, year, month, dayOfMonth);
        //隐藏 日 选择器
        View mSpinners = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (mSpinners != null) mSpinners.setVisibility(View.GONE);
        setTitle(year + "年" + (month + 1) + "月");
    }

    @Override
    protected void onStart() {
        // Only delegates; start-up behaves as in DatePickerDialog.
        super.onStart();
    }



    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // Runs after super updates the picker, so the title follows the newly selected year and
        // month.
        setTitle(year + "年" + (month + 1) + "月");
    }

    //不调用父类的 onStop
    @Override
    protected void onStop() {
    }
}

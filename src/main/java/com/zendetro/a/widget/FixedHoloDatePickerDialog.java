package com.zendetro.a.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Android 7.0 上 Holo 主题的 DatePickerDialog 会显示成日历样式，这里强制换回滚轮样式；
 * setHasNoDay(true) 隐藏"日"滚轮，只选年月。
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    public FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            forceSpinners(context, year, monthOfYear, dayOfMonth);
        }
    }

    private void forceSpinners(Context context, int year, int month, int day) {
        try {
            DatePicker datePicker = getDatePicker();
            Class<?> delegateClass = Class.forName("android.widget.DatePicker$DatePickerDelegate");
            Field delegateField = findField(DatePicker.class, delegateClass, "mDelegate");
            if (delegateField == null) {
                return;
            }
            Object delegate = delegateField.get(datePicker);
            Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
            if (delegate.getClass() != spinnerDelegateClass) {
                delegateField.set(datePicker, null);
                datePicker.removeAllViews();
                Constructor<?> constructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class,
                        AttributeSet.class, int.class, int.class);
                constructor.setAccessible(true);
                Object spinnerDelegate = constructor.newInstance(datePicker, context, null, android.R.attr.datePickerStyle, 0);
                delegateField.set(datePicker, spinnerDelegate);
                datePicker.init(year, month, day, this);
                datePicker.setCalendarViewShown(false);
                datePicker.setSpinnersShown(true);
            }
        } catch (Exception e) {
            // 反射失败时保持系统样式
            e.printStackTrace();
        }
    }

    private static Field findField(Class<?> objectClass, Class<?> fieldClass, String expectedName) {
        try {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            for (Field field : objectClass.getDeclaredFields()) {
                if (field.getType() == fieldClass) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** 是否隐藏"日"滚轮 */
    public void setHasNoDay(boolean hasNoDay) {
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View dayView = dayId == 0 ? null : getDatePicker().findViewById(dayId);
        if (dayView != null) {
            dayView.setVisibility(hasNoDay ? View.GONE : View.VISIBLE);
        }
    }

    //不调用父类的 onStop
    @Override
    protected void onStop() {
    }
}

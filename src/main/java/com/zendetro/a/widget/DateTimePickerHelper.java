/*
 * Shows a date, month, date-then-time or time dialog according to the mode given at construction,
 * and reports the choice through OnTimeSelectedListener. showPicker picks the dialog. The date
 * dialog either reports at once or, for MODE_DATE_AND_TIME, opens the time dialog next, so the
 * listener is called once, after both steps. All dialogs read their starting values from the
 * shared currentTime calendar and write the picked fields back into it; the calendar is created on
 * first show when none was set. The calendar given to setCurrentTime is the same object that is
 * changed and handed to the listener.
 */
package com.zendetro.a.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @Desc 支持 年月日 年月日时分 时分的dialog picker
 */
public class DateTimePickerHelper {
    private Context context;
    /**
     * Starting value for every dialog and the object updated in place with the user's choice;
     * stays null until setCurrentTime or the first show.
     */
    private GregorianCalendar currentTime;
    private int mode;
    private OnTimeSelectedListener listener;
    /**
     * Style resource passed to each dialog; stays 0 when the four-argument constructor is used.
     */
    private int theme;
    private String title;

    /**
     * Mode values checked by showPicker; any value not listed opens the time dialog.
     */
    public static final int MODE_DATA = 1;
    public static final int MODE_DATE_AND_TIME = 2;
    public static final int MODE_TIME = 3;
    public static final int MODE_MONTH = 4;

    public DateTimePickerHelper(Context context, int mode, String title, OnTimeSelectedListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.title = title;
    }

    public DateTimePickerHelper(Context context, int theme, int mode, String title, OnTimeSelectedListener listener) {
        this(context, mode, title, listener);
        this.theme = theme;
    }

    /**
     * The calendar is kept by reference, not copied, so later picks change the caller's object.
     */
    public void setCurrentTime(GregorianCalendar calendar) {
        this.currentTime = calendar;
    }

    public void showPicker() {
        // MODE_DATE_AND_TIME shares the date path, and the time step follows from onDateSet.
        // MODE_TIME and unknown modes both reach the time dialog through default.
        switch (mode) {
            case MODE_DATE_AND_TIME:
            case MODE_DATA:
                showDataPickerDialog();
                break;
            case MODE_TIME:
            default:
                showTimePickerDialog();
                break;
            case MODE_MONTH:
                showMonthPickerDialog();
                break;
        }
    }

    private void showMonthPickerDialog() {
        if (currentTime == null) {
            currentTime = new GregorianCalendar();
        }
        // From API level N (24) on, a FixedHoloDatePickerDialog with setHasNoDay(true) is used,
        // themed through a ContextThemeWrapper. Older levels use CustomMonthPickerDialog, which is
        // the only dialog in this method that gets the custom title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final DatePickerDialog dialog = new FixedHoloDatePickerDialog(new ContextThemeWrapper(context, theme),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // Example: an old day of 31 and a picked month of 30 days gives 30,
                            // while an old day of 15 stays 15.
                            int oldDay = currentTime.get(Calendar.DATE);
                            // DATE goes to 1 first so that getActualMaximum below does not
                            // normalise an old day such as 31 past the end of the picked month and
                            // then measure the wrong month.
                            currentTime.set(Calendar.DATE, 1);
                            currentTime.set(Calendar.YEAR, year);
                            // Only YEAR and MONTH are chosen, so DATE keeps its old value, limited
                            // to the last day of the new month so a lenient GregorianCalendar
                            // does not roll into the next month.
                            currentTime.set(Calendar.MONTH, month);
                            currentTime.set(Calendar.DATE, Math.min(oldDay, currentTime.getActualMaximum(Calendar.DATE)));
                            if (listener != null)
                                listener.onTimeSelected(mode, currentTime);
                        }
                    }, currentTime.get(Calendar.YEAR), currentTime.get(GregorianCalendar.MONTH), currentTime.get(GregorianCalendar.DATE));
            dialog.setCanceledOnTouchOutside(true);
            ((FixedHoloDatePickerDialog) dialog).setHasNoDay(true);
            dialog.show();
        } else {
            final CustomMonthPickerDialog dialog = new CustomMonthPickerDialog(context, theme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // Same clamping steps as the branch above, for the pre-N dialog.
                            int oldDay = currentTime.get(Calendar.DATE);
                            currentTime.set(Calendar.DATE, 1);
                            currentTime.set(Calendar.YEAR, year);
                            currentTime.set(Calendar.MONTH, month);
                            currentTime.set(Calendar.DATE, Math.min(oldDay, currentTime.getActualMaximum(Calendar.DATE)));
                            if (listener != null)
                                listener.onTimeSelected(mode, currentTime);
                        }
                    }, currentTime.get(Calendar.YEAR), currentTime.get(GregorianCalendar.MONTH), currentTime.get(GregorianCalendar.DATE));
            // The custom title is built only when a title was given; otherwise no custom title is
            // set.
            if (!TextUtils.isEmpty(title)) {
                AppCompatTextView titleView = new AppCompatTextView(context);
                LinearLayoutCompat.LayoutParams lps = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(lps);
                int pad = context.getResources().getDimensionPixelOffset(R.dimen.paddingNormal);
                int textSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeCommonTitle);
                // Top padding is twice the side and bottom padding.
                titleView.setPadding(pad, pad * 2, pad, pad);
                titleView.setGravity(Gravity.CENTER);
                titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_heavy));
                titleView.setTextColor(Color.WHITE);
                // getDimensionPixelSize already returns pixels, so the size is given in PX to
                // avoid a second sp scaling.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                titleView.setText(title);
                dialog.setCustomTitle(titleView);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }


    private void showDataPickerDialog() {
        if (currentTime == null) {
            currentTime = new GregorianCalendar();
        }
        final CustomDatePickerDialog2 dialog = new CustomDatePickerDialog2(
                context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Fields are written into currentTime before branching, so the time step below
                // starts from a calendar that already holds the picked date.
                currentTime.set(Calendar.YEAR, year);
                currentTime.set(Calendar.MONTH, month);
                currentTime.set(Calendar.DATE, day);
                // MODE_DATA reports now; MODE_DATE_AND_TIME opens the time dialog, whose callback
                // reports once with the hour and minute added.
                if (mode == MODE_DATA) {
                    if (listener != null)
                        listener.onTimeSelected(mode, currentTime);
                } else {
                    showTimePickerDialog();
                }
            }
        }, currentTime.get(Calendar.YEAR), currentTime.get(GregorianCalendar.MONTH), currentTime.get(GregorianCalendar.DATE));
        if (!TextUtils.isEmpty(title)) {
            AppCompatTextView titleView = new AppCompatTextView(context);
            LinearLayoutCompat.LayoutParams lps = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lps);
            int pad = context.getResources().getDimensionPixelOffset(R.dimen.paddingNormal);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeCommonTitle);
            titleView.setPadding(pad, pad * 2, pad, pad);
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_heavy));
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setText(title);
            dialog.setCustomTitle(titleView);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showTimePickerDialog() {
        if (currentTime == null) {
            currentTime = new GregorianCalendar();
        }
        // Only HOUR_OF_DAY and MINUTE are read and written, so the date part of currentTime is
        // left as it is.
        final CustomTimePickerDialog dialog = new CustomTimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentTime.set(Calendar.MINUTE, minute);
                if (listener != null)
                    listener.onTimeSelected(mode, currentTime);
            }
        }, currentTime.get(GregorianCalendar.HOUR_OF_DAY), currentTime.get(GregorianCalendar.MINUTE), true);
        if (!TextUtils.isEmpty(title)) {
            AppCompatTextView titleView = new AppCompatTextView(context);
            LinearLayoutCompat.LayoutParams lps = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lps);
            int pad = context.getResources().getDimensionPixelOffset(R.dimen.paddingNormal);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeCommonTitle);
            titleView.setPadding(pad, pad * 2, pad, pad);
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_heavy));
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setText(title);
            dialog.setCustomTitle(titleView);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Replaces the listener passed to the constructor; null is allowed since every callback checks
     * for it.
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * time is the helper's own currentTime instance, not a copy, and mode is the helper's mode, so
     * MODE_DATE_AND_TIME callers receive it only after the time step.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int mode, GregorianCalendar time);
    }
}

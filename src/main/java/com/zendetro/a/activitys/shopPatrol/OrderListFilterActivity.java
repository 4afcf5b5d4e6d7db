/*
 * A separate filter screen collects a start and end date and hands them back to its caller as an
 * activity result. Tapping either field opens a date picker; the chosen date is stored in a
 * calendar and shown as formatted text. Reset empties both fields, and confirm returns their
 * trimmed text under "startTime" and "endTime" with RESULT_OK and closes the screen. Leaving
 * without confirm sets no result here, so callers that check for RESULT_OK apply nothing.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OrderListFilterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mTVStartTime;
    private EditText mTVEndTime;
    /**
     * Last picked dates, used only to preset the next picker; null until a date is chosen.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list_filter);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVStartTime = (EditText) findViewById(R.id.start_time);
        mTVEndTime = (EditText) findViewById(R.id.end_time);
        mTVStartTime.setOnClickListener(this);
        mTVEndTime.setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);
        findViewById(R.id.button_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.start_time:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.button_reset:
                // Reset clears only the text; the calendars remain and still preset the dialogs.
                mTVStartTime.setText("");
                mTVEndTime.setText("");
                break;
            case R.id.button_confirm:
                Intent data = new Intent();
                // The field text is returned, not the calendar, so an empty field sends "" and a
                // filled one sends the date as DateUtils.getDateStr formatted it.
                data.putExtra("startTime", mTVStartTime.getText().toString().trim());
                data.putExtra("endTime", mTVEndTime.getText().toString().trim());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Presets the picker from calendar, or from today when calendar is null, and passes the
     * zero-based month straight through. Flag 1 writes the start calendar and field; any other
     * flag writes the end ones.
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar){
        if(calendar == null){
            calendar = new GregorianCalendar();
        }
        DatePickerDialog dialog = new DatePickerDialog(this,  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(flag == 1){
                    mCalendarStart = new GregorianCalendar(year, month, day);
                    mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                }else{
                    mCalendarEnd = new GregorianCalendar(year, month, day);
                    mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

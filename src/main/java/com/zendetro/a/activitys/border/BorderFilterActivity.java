/*
 * Collects a fence-alarm filter and hands it back to the caller as the activity result. Two date
 * fields are filled from a date picker, and two toggle labels pick at most one status. Reset
 * clears the form, while confirm packs startTime, endTime and status into the result intent and
 * closes the page. The listeners share the two calendars and the two flags as their state.
 */
package com.zendetro.a.activitys.border;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.GregorianCalendar;

/**
 * 筛选页
 */
public class BorderFilterActivity extends BaseActivity {

    private EditText mStartTime;
    private EditText mEndTime;
    private AppCompatTextView mTVYes;
    private AppCompatTextView mTVNo;
    private Button mButtonReset;
    private Button mButtonConfirm;

    /**
     * Last date picked for each field, used to open the picker on that date. Both are null until a
     * date is chosen, and until then the picker opens on today.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    /**
     * At most one is true; both false means no status filter.
     */
    private boolean chooseYes = false;
    private boolean chooseNo = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_border_filter);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");

        mStartTime = findViewById(R.id.start_time);
        mEndTime = findViewById(R.id.end_time);
        mTVYes = findViewById(R.id.borderFilterActivity_tv_yes);
        mTVNo = findViewById(R.id.borderFilterActivity_tv_no);
        mButtonReset = findViewById(R.id.button_reset);
        mButtonConfirm = findViewById(R.id.button_confirm);

        // The calendar field is read when the click happens, so the picker opens on the latest
        // date chosen.
        mStartTime.setOnClickListener( view -> showDatePickDialog(1, mCalendarStart));

        mEndTime.setOnClickListener( view -> showDatePickDialog(2, mCalendarEnd));

        mButtonReset.setOnClickListener( view -> resetAll());

        mButtonConfirm.setOnClickListener( view -> {
            Intent intent = new Intent();
            intent.putExtra("startTime", mStartTime.getText().toString().trim());
            intent.putExtra("endTime", mEndTime.getText().toString().trim());
            // Status is "0" when the first label is chosen, "1" for the second and "" for neither,
            // the same codes as Border's alarmStatus. The date values are the field texts, empty
            // when no date was picked.
            intent.putExtra("status", chooseYes ? "0" : chooseNo ? "1" : "");
            setResult(RESULT_OK, intent);
            finish();
        });

        // Choosing one label clears the other, so the pair acts like radio buttons that can also
        // both be off.
        mTVYes.setOnClickListener( view -> {
            if (chooseYes ) {
                chooseYes = false;
                mTVYes.setBackgroundResource(R.drawable.shape_textview_grey_edge);
            }else {
                chooseYes = true;
                chooseNo = false;
                mTVYes.setBackgroundResource(R.drawable.icon_check_blue);
                mTVNo.setBackgroundResource(R.drawable.shape_textview_grey_edge);
            }
        });

        mTVNo.setOnClickListener( view -> {
            if (chooseNo) {
                chooseNo = false;
                mTVNo.setBackgroundResource(R.drawable.shape_textview_grey_edge);
            } else{
                chooseNo = true;
                chooseYes = false;
                mTVNo.setBackgroundResource(R.drawable.icon_check_blue);
                mTVYes.setBackgroundResource(R.drawable.shape_textview_grey_edge);
            }
        });
    }

    @Override
    protected void initData() {
        resetAll();
    }

    /**
     * The calendars are not cleared, so after a reset the picker still opens on the last chosen
     * dates while the fields are blank.
     */
    private void resetAll( ) {
        mStartTime.setText("");
        mEndTime.setText("");
        mTVYes.setBackgroundResource(R.drawable.shape_textview_grey_edge);
        mTVNo.setBackgroundResource(R.drawable.shape_textview_grey_edge);
        chooseYes = false;
        chooseNo = false;
    }

    public void showDatePickDialog(int type, GregorianCalendar calendar) {
        // The fallback only replaces the local parameter, so the activity's calendar field stays
        // null until a date is actually picked.
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(BorderFilterActivity.this, (view, year, month, dayOfMonth) -> {
            // Any type other than 1 is treated as the end date. Months are zero-based in both
            // DatePickerDialog and GregorianCalendar, so picking March passes 2 straight through
            // and still builds March.
            if (type == 1) {
                mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            } else {
                mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            }
        }, calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));
        // Touching outside cancels the dialog without calling the listener, leaving the field and
        // the calendar as they were.
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }
}

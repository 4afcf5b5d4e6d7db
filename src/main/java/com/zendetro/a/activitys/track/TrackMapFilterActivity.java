/*
 * Collects a date range and a set of location-source choices on a filter screen, then hands them
 * back to the caller as a result. Tapping either date field opens a date picker, which stores the
 * picked day in a calendar field and writes its formatted text into that field. Tapping a source
 * label flips a boolean and swaps the label's background. Reset clears both date texts and all
 * toggles. Confirm reads the trimmed date texts, joins the codes of the selected sources into one
 * string, sets RESULT_OK with the extras "startTime", "endTime" and "source", and finishes.
 */
package com.zendetro.a.activitys.track;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TrackMapFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These codes go into the "source" extra; the cell entry is itself a comma list, so it adds
     * three codes.
     */
    public static final String LOC_MODE_GPS = "2";
    public static final String LOC_MODE_NET = "5";
    public static final String LOC_MODE_CELL = "1,3,4";

    private EditText mTVStartTime, mTVEndTime;
    private TextView mTVGPS, mTVNet, mTVBase;
    /**
     * Built only on confirm; it starts empty so that the first selected code gets no leading
     * comma.
     */
    private String source = "";

    /**
     * Selection flags for the three source labels; each flag and its label background must change
     * together to stay in step.
     */
    private boolean isGPS, isNet, isBase;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_track_map_filter);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVStartTime = findViewById(R.id.start_time);
        mTVEndTime = findViewById(R.id.end_time);
        mTVGPS = findViewById(R.id.trackFilterActivity_tv_gps);
        mTVNet = findViewById(R.id.trackFilterActivity_tv_net);
        mTVBase = findViewById(R.id.trackFilterActivity_tv_base);
        mTVStartTime.setOnClickListener(this);
        mTVEndTime.setOnClickListener(this);
        mTVGPS.setOnClickListener(this);
        mTVNet.setOnClickListener(this);
        mTVBase.setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);
        findViewById(R.id.button_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Clears all three flags and backgrounds, so the screen shows no source selected.
     */
    private void resetChoose() {
        isGPS = false;
        isNet = false;
        isBase = false;
        mTVGPS.setBackgroundResource(R.drawable.time_unselect);
        mTVNet.setBackgroundResource(R.drawable.time_unselect);
        mTVBase.setBackgroundResource(R.drawable.time_unselect);
    }

    /**
     * The last picked days; null until a pick is made, so the dialog then opens on today.
     */
    private GregorianCalendar mCalendarStart, mCalendarEnd;

    @Override
    public void onClick(View v) {
        // Passes the click to the base class before handling this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.button_reset:
                // Only the text is cleared; the stored calendars keep their last picked day, so
                // the next picker opens on it.
                mTVStartTime.setText("");
                mTVEndTime.setText("");
                resetChoose();
                break;
            case R.id.button_confirm:
                Intent intent = new Intent();
                // An empty string is sent when no date was picked.
                intent.putExtra("startTime", mTVStartTime.getText().toString().trim());
                intent.putExtra("endTime", mTVEndTime.getText().toString().trim());

                // comma-separated list of the selected location sources
                if (isGPS) source += LOC_MODE_GPS;
                // A comma goes in only when an earlier code is already present. For example, GPS
                // plus cell gives "2" and then "2,1,3,4"; net alone gives "5"; no selection leaves
                // "".
                if (isNet) {
                    if (!TextUtils.isEmpty(source))
                        source += ",";
                    source += LOC_MODE_NET;
                }
                if (isBase) {
                    if (!TextUtils.isEmpty(source))
                        source += ",";
                    source += LOC_MODE_CELL;
                }
                intent.putExtra("source", source);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.trackFilterActivity_tv_gps:
                // The background is chosen from the old flag before it flips, so the checked image
                // means the flag is now true.
                if (isGPS) {
                    mTVGPS.setBackgroundResource(R.drawable.time_unselect);
                } else {
                    mTVGPS.setBackgroundResource(R.drawable.icon_checked_time);
                }
                isGPS = !isGPS;
                break;
            case R.id.trackFilterActivity_tv_net:
                if (isNet) {
                    mTVNet.setBackgroundResource(R.drawable.time_unselect);
                } else {
                    mTVNet.setBackgroundResource(R.drawable.icon_checked_time);
                }
                isNet = !isNet;
                break;
            case R.id.trackFilterActivity_tv_base:
                if (isBase) {
                    mTVBase.setBackgroundResource(R.drawable.time_unselect);
                } else {
                    mTVBase.setBackgroundResource(R.drawable.icon_checked_time);
                }
                isBase = !isBase;
                break;
        }
    }

    /**
     * A pickType of 1 writes the start date; any other value writes the end date.
     */
    public void showDatePickDialog(int pickType, GregorianCalendar calendar) {
        if (null == calendar) {
            calendar = new GregorianCalendar();
        }
        // The picker's monthOfYear is zero-based, as GregorianCalendar's constructor expects, so
        // it is passed on unchanged.
        DatePickerDialog datePickDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            if (pickType == 1) {
                mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            } else {
                mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Touching outside closes the dialog and leaves the date unchanged.
        datePickDialog.setCanceledOnTouchOutside(true);
        datePickDialog.show();
    }
}

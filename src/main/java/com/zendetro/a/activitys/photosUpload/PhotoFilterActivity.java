/*
 * Lets the user choose a date range and returns it to the caller as result extras. A grid of seven
 * presets fills both date fields using Sunday-based week, month and quarter arithmetic. Tapping
 * either field opens a date picker that overwrites that bound and clears the preset highlight.
 * mCalendarStart and mCalendarEnd hold the dates behind the fields and are shared between presets
 * and pickers. Confirm requires both fields to be filled, turns any remaining open-bound sentinel
 * into an empty string and finishes with RESULT_OK; reset only clears the fields and highlight.
 */
package com.zendetro.a.activitys.photosUpload;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PhotoFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Result extra keys for the caller; each value is a DateUtils.getDateStr string, or empty for
     * an open bound.
     */
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";

    private GridAdapter adapter;
    /**
     * Preset labels; the grid shows one cell per entry and onItemClick maps each index 0 to 6 to a
     * range, so this order must match the switch cases.
     */
    private String[] names = {"全部", "本周", "上周", "本月", "上月", "本季度", "上季度"};

    private EditText mEndTime;
    private EditText mStartTime;
    private TextView mTvEnd;
    private TextView mTvStart;
    private Button mButtonReset;
    private Button mButtonConfirm;

    private GridView mGridView;

    private TextView mTvTitle;
    private ImageView mBtnBack;
    private ImageView mIvSearch;
    private ImageView mTvInfo;
    private TextView mNumber;
    private RelativeLayout mTitleTar;
    private LinearLayout mActivityPhotoFilter;
    private String startTime;
    private String endTime;

    /**
     * Dates behind the two text fields; null until a preset is tapped or a picker date is set, in
     * which case showDatePickDialog falls back to today.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_photo_filter);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");
        mGridView = (GridView) findViewById(R.id.gridview);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mTvInfo = (ImageView) findViewById(R.id.tv_info);
        mNumber = (TextView) findViewById(R.id.number);
        mTitleTar = (RelativeLayout) findViewById(R.id.title_tar);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mStartTime = (EditText) findViewById(R.id.start_time);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mEndTime = (EditText) findViewById(R.id.end_time);
        mButtonReset = (Button) findViewById(R.id.button_reset);
        mButtonConfirm = (Button) findViewById(R.id.button_confirm);
        mActivityPhotoFilter = (LinearLayout) findViewById(R.id.activity_photo_filter);
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        adapter = new GridAdapter();
        mGridView.setAdapter(adapter);
        // No position equals -1, so the grid starts with no preset highlighted.
        adapter.setMySelection(-1);

        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setMySelection(position);
        // Both calendars are recreated at the current moment on every tap, with Sunday as first
        // day so weeks run Sunday to Saturday; earlier picker choices are discarded.
        mCalendarStart = new GregorianCalendar();
        mCalendarEnd = new GregorianCalendar();
        mCalendarStart.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendarEnd.setFirstDayOfWeek(Calendar.SUNDAY);
        switch (position) {
            case 0:
                // "开始" and "至今" are sentinels; on confirm each one still shown sends an empty
                // string for its bound, meaning no limit on that side.
                mStartTime.setText("开始");
                mEndTime.setText("至今");
                break;
            case 1:
                // Start moves back to this week's Sunday and end stays today, so a Wednesday gives
                // the Sunday three days before through that Wednesday.
                mCalendarStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 2:
                // Both move back one week, then start snaps to that week's Sunday and end to its
                // Saturday.
                mCalendarStart.add(Calendar.WEEK_OF_MONTH, -1);
                mCalendarEnd.add(Calendar.WEEK_OF_MONTH, -1);
                mCalendarStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                mCalendarEnd.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 3:
                // From the first of the current month through today.
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));

                break;
            case 4:
                // Start moves back a month, then to day 1; the end's day set to 0 lets the lenient
                // calendar roll to the previous month's last day, so March 15 gives February 1 to
                // February 28 or 29.
                mCalendarStart.add(Calendar.MONTH, -1);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, 0);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 5: //本季度
                // The zero-based month divided by 3 and multiplied by 3 gives the quarter's first
                // month: August (7) gives July (6), so the range is July 1 through today.
                mCalendarStart.set(Calendar.MONTH, (mCalendarStart.get(Calendar.MONTH) / 3) * 3);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 6: //上季度
                // One quarter before the current quarter's start; in the first quarter the month
                // becomes -3, which the lenient calendar resolves to October of the previous year.
                mCalendarStart.set(Calendar.MONTH, ((mCalendarStart.get(Calendar.MONTH) / 3) - 1) * 3);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                // Last month of the previous quarter: August (7) gives (2-1)*3+2 = 5, June, and
                // January gives -1, December of the previous year; the day then becomes that
                // month's actual maximum, 30 for June.
                int endMonth = ((mCalendarEnd.get(Calendar.MONTH) / 3) - 1) * 3 + 2;
                // start from day 1 so a shorter target month does not roll over
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, 1);
                mCalendarEnd.set(Calendar.MONTH, endMonth);
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, mCalendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time:
                // Opens the picker on the current start date and drops the preset highlight, since
                // a manual date no longer matches a preset.
                showDatePickDialog(1, mCalendarStart);
                adapter.setMySelection(-1);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                adapter.setMySelection(-1);
                break;

            case R.id.button_reset:
                // Clears both fields and the highlight but keeps the calendars, so a later picker
                // opens on the last dates held.
                adapter.setMySelection(-1);
                mStartTime.setText("");
                mEndTime.setText("");
                break;

            case R.id.button_confirm:   //确定
                // Both fields must be non-empty; the sentinels written by "全部" count as filled, so
                // that preset alone passes.
                if (TextUtils.isEmpty(mStartTime.getText())) {
                    showShortToast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(mEndTime.getText())) {
                    showShortToast("请选择结束时间");
                    return;
                }
                Intent intent = new Intent();
                // Only a bound that still shows its sentinel is sent empty, so a preset "全部" can
                // be combined with a manual date.
                if ("开始".equals(mStartTime.getText().toString()) || "至今".equals(mEndTime.getText().toString())) {
                    intent.putExtra(STARTTIME, "开始".equals(mStartTime.getText().toString()) ? "" : mStartTime.getText().toString());
                    intent.putExtra(ENDTIME, "至今".equals(mEndTime.getText().toString()) ? "" : mEndTime.getText().toString());
                } else {
                    intent.putExtra(STARTTIME, mStartTime.getText().toString());
                    intent.putExtra(ENDTIME, mEndTime.getText().toString());
                }
                // Hands both bounds back to the caller under STARTTIME and ENDTIME and closes the
                // screen.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * flag 1 writes the start field and calendar, any other value the end ones; the calendar
     * argument only seeds the dialog's initial date, and a null one is replaced by today.
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (flag == 1) {
                    // A new calendar at midnight of the chosen day replaces the field; the
                    // picker's zero-based month matches Calendar.MONTH, so it is passed unchanged.
                    mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                } else {
                    mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dismissing by an outside touch does not call onDateSet, so the field keeps its previous
        // value.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Draws the preset labels and highlights the one cell whose index equals selectPosition.
     */
    class GridAdapter extends BaseAdapter {

        private int selectPosition;

        public void setMySelection(int position) {
            selectPosition = position;
            // Redraws every cell so the old highlight is cleared and the new one applied.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Drawing uses only names and the position, so no item object or distinct id is
            // provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view reuses the ViewHolder stored in its tag, skipping a new inflate and
            // lookup.
            if (convertView == null) {
                convertView = View.inflate(PhotoFilterActivity.this, R.layout.photo_filter_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText(names[position]);
            // Each bound cell sets both text colour and background, so a recycled view never keeps
            // another cell's highlight.
            if (selectPosition == position) {
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }

            return convertView;
        }

    }

    /**
     * Caches the label view of an inflated cell so getView looks it up once per view.
     */
    class ViewHolder {
        public View rootView;
        public TextView mTvName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}

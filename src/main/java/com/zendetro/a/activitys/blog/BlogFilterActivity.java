/*
 * Lets the user pick a blog filter, made of a set of departments and a date range, and returns it
 * to the calling screen as the activity result. A grid of seven presets fills the two date fields
 * using GregorianCalendar arithmetic. Tapping a date field opens a picker that rejects a start
 * later than the end and clears the grid highlight. Preset clicks, the pickers and the confirm
 * button share the two calendar fields and the field texts. The department field opens a list
 * screen, and its result is joined into comma-separated ids and names; confirm returns deptIds,
 * startTime and endTime as strings.
 */
package com.zendetro.a.activitys.blog;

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
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BlogFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView mGridView;
    private GridAdapter adapter;
    /**
     * Labels of the preset cells; each label's index is the position handled by the switch in
     * onItemClick, so the order must match the cases there.
     */
    private String[] names = {"全部", "本周", "上周", "本月", "上月", "本季度", "上季度"};
    private TextView mTvTitle;
    private ImageView mBtnBack;
    private RelativeLayout mTitleTar;
    private TextView mTvStart;
    private EditText mDept;
    private EditText mStartTime;
    private TextView mTvEnd;
    private EditText mEndTime;
    private GridView mGridview;
    private Button mButtonReset;
    private Button mButtonConfirm;
    private LinearLayout mActivityPhotoFilter;
    private ImageView mTvInfo;
    private TextView mNumber;
    private ImageView mIvSearch;
    /**
     * Current start and end dates, or null when unset; a picker opened on a null calendar starts
     * on today.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;
    /**
     * Request code for the department list screen, matched in onActivityResult.
     */
    public static final int TYPE_DEPARTMENT = 0x13;
    /**
     * Extra keys under which confirm returns the date strings.
     */
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";

    private String startTime;
    private String endTime;
    /**
     * Comma-separated department ids, empty when none are chosen; returned as the deptIds extra on
     * confirm.
     */
    private String deptIds = "";
    /**
     * Names shown in the department field; they are not put in the result.
     */
    private String deptNames;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blog_filter);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");
        // mGridview below looks up the same view id; the adapter and item listener are set on this
        // reference.
        mGridView = (GridView) findViewById(R.id.blog_detail_gridview);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mTitleTar = (RelativeLayout) findViewById(R.id.title_tar);
        mTvStart = (TextView) findViewById(R.id.blog_detail_tv_start);
        mDept = (EditText) findViewById(R.id.blog_detail_dept);
        mStartTime = (EditText) findViewById(R.id.blog_detail_start_time);
        mTvEnd = (TextView) findViewById(R.id.blog_detail_tv_end);
        mEndTime = (EditText) findViewById(R.id.blog_detail_end_time);
        mGridview = (GridView) findViewById(R.id.blog_detail_gridview);
        mButtonReset = (Button) findViewById(R.id.blog_detail_button_reset);
        mButtonConfirm = (Button) findViewById(R.id.blog_detail_button_confirm);
        mActivityPhotoFilter = (LinearLayout) findViewById(R.id.blog_detail_activity_photo_filter);
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        // The department and date fields are EditTexts but act as buttons: their clicks go to
        // onClick, which opens the list screen or a date picker.
        mDept.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new GridAdapter();
        mGridView.setAdapter(adapter);
        // -1 matches no position from 0 to 6, so no preset starts highlighted.
        adapter.setMySelection(-1);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped cell; both dates are recomputed from the current moment on every
        // tap.
        adapter.setMySelection(position);
        mCalendarStart = new GregorianCalendar();
        mCalendarEnd = new GregorianCalendar();
        // Rebuilding from year, month and day drops the time of day, so the start is midnight
        // while mCalendarEnd keeps the current time.
        mCalendarStart = new GregorianCalendar(mCalendarStart.get(Calendar.YEAR), mCalendarStart.get(Calendar.MONTH), mCalendarStart.get(Calendar.DATE));
        // Weeks run Sunday to Saturday for the DAY_OF_WEEK sets in the week cases.
        mCalendarStart.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendarEnd.setFirstDayOfWeek(Calendar.SUNDAY);
        switch (position) {
            case 0://全部
                // With mCalendarStart null, a later start picker opens on today; confirm turns
                // these placeholder texts back into empty strings.
                mCalendarStart = null;
                mStartTime.setText("开始");
                mEndTime.setText("至今");
                break;
            case 1://本周
                // Moves back to the Sunday of the current week, e.g. Wednesday the 15th becomes
                // Sunday the 12th; the end stays today.
                mCalendarStart.set(mCalendarStart.DAY_OF_WEEK, mCalendarStart.SUNDAY);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 2://上周
                // Steps one week back, then snaps to that week's Sunday and Saturday: from
                // Wednesday the 15th this gives the 5th to the 11th.
                mCalendarStart.add(mCalendarStart.WEEK_OF_MONTH, -1);
                mCalendarEnd.add(mCalendarEnd.WEEK_OF_MONTH, -1);
                mCalendarStart.set(mCalendarStart.DAY_OF_WEEK, mCalendarStart.SUNDAY);
                mCalendarEnd.set(mCalendarEnd.DAY_OF_WEEK, mCalendarEnd.SATURDAY);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 3://本月
                mCalendarStart.set(mCalendarStart.DAY_OF_MONTH, 1);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 4://上月
                // On 15 March the start becomes 1 February, and day 0 of March rolls the end to
                // the last day of February.
                mCalendarStart.add(mCalendarStart.MONTH, -1);
                mCalendarStart.set(mCalendarStart.DAY_OF_MONTH, 1);
                mCalendarEnd.set(mCalendarEnd.DAY_OF_MONTH, 0);// 传一个0代表上个月的最后一天，否则会按照月初的日期导致月份溢出
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 5://本季度
                // Integer division finds the quarter's first month, 0-based: August is 7, and
                // 7/3*3 = 6, so the start is 1 July.
                mCalendarStart.set(mCalendarStart.MONTH, (mCalendarStart.get(mCalendarStart.MONTH) / 3) * 3);
                mCalendarStart.set(mCalendarStart.DAY_OF_MONTH, 1);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case 6://上季度
                // From May (4) this gives (1-1)*3 = 0, January; in the first quarter it gives -3,
                // which the lenient calendar rolls to October of the previous year.
                mCalendarStart.set(mCalendarStart.MONTH, (mCalendarStart.get(mCalendarStart.MONTH) / 3 - 1) * 3);
                mCalendarStart.set(mCalendarStart.DAY_OF_MONTH, 1);

                mCalendarEnd.set(mCalendarEnd.DAY_OF_MONTH, 1);
                // Last month of the previous quarter: from May, 0*3+2 = 2 is March; in the first
                // quarter it is -1, which rolls to December of the previous year.
                mCalendarEnd.set(mCalendarEnd.MONTH, (mCalendarEnd.get(mCalendarEnd.MONTH) / 3 - 1) * 3 + 2);
                // The maximum day is read after the month is moved, so 30 or 31 matches the target
                // month. The day of the month is set to 1 first, so a move from the 31st cannot
                // overflow into the next month before this runs.
                mCalendarEnd.set(mCalendarEnd.DAY_OF_MONTH, mCalendarEnd.getActualMaximum(mCalendarEnd.DAY_OF_MONTH));

                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before this screen's ids are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.blog_detail_button_reset:
                // Reset clears the texts and the departments but keeps mCalendarStart and
                // mCalendarEnd, so the pickers reopen on the last dates. With the texts empty, the
                // order check in onDateSet is skipped.
                adapter.setMySelection(-1);
                mStartTime.setText("");
                mEndTime.setText("");
                deptIds = "";
                deptNames = "";
                mDept.setText("");
                break;

            case R.id.blog_detail_button_confirm:
                // The result carries only strings; the calendar objects are not returned.
                Intent intent = new Intent();
                intent.putExtra("deptIds", deptIds);
                // "开始"/"至今" are placeholder texts set by the "全部" option, and they mean no date
                // bounds. Only a date that still shows its placeholder is sent empty.
                if ("开始".equals(mStartTime.getText().toString()) || "至今".equals(mEndTime.getText().toString())) {
                    intent.putExtra(STARTTIME, "开始".equals(mStartTime.getText().toString()) ? "" : mStartTime.getText().toString());
                    intent.putExtra(ENDTIME, "至今".equals(mEndTime.getText().toString()) ? "" : mEndTime.getText().toString());
                } else {
                    // Texts are sent exactly as shown, including empty strings after a reset.
                    intent.putExtra(STARTTIME, mStartTime.getText().toString());
                    intent.putExtra(ENDTIME, mEndTime.getText().toString());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.blog_detail_start_time:
                // flag 1 targets the start field. The preset highlight is cleared at once, even if
                // the dialog is then dismissed.
                showDatePickDialog(1, mCalendarStart);
                adapter.setMySelection(-1);
                break;

            case R.id.blog_detail_end_time:
                // Any flag other than 1 targets the end field.
                showDatePickDialog(2, mCalendarEnd);
                adapter.setMySelection(-1);
                break;

            case R.id.blog_detail_dept:
                intent = new Intent(this, DeptListActivity.class);
                intent.putExtra("mode", 3);// 进行筛选时的模式
                // The chosen departments come back in onActivityResult under TYPE_DEPARTMENT.
                startActivityForResult(intent, TYPE_DEPARTMENT);
                break;

            default:
                break;
        }
    }

    /**
     * Caches a grid cell's label view, and is stored as that cell's tag.
     */
    class ViewHolder {
        public View rootView;
        public TextView mTvName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 设置文字的显示和背景
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Position of the highlighted preset, or -1 for none.
         */
        private int selectPosition;

        /**
         * Redraws the grid so that only the matching cell gets the checked colour and background.
         */
        public void setMySelection(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are never looked up; clicks use only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Recycled cells reuse the holder from their tag, so the text and colours are set
            // again on every call.
            if (convertView == null) {
                convertView = View.inflate(BlogFilterActivity.this, R.layout.photo_filter_item, null);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.mTvName.setText(names[position]);
            if (selectPosition == position) {
                mHolder.mTvName.setTextColor(getResources().getColor(R.color.n_top_bar_blue));
                mHolder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                mHolder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                mHolder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            return convertView;
        }
    }

    /**
     * 选择时间
     *
     * @param flag 1 选择开始时间, 2选择结束时间
     * @param calendar
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        // A null calendar, meaning no date yet or one cleared by a preset or a rejected pick,
        // opens the picker on today.
        if (null == calendar) {
            calendar = new GregorianCalendar();
        }
        // The dialog's monthOfYear and Calendar.MONTH are both 0-based, so the values pass through
        // without adjustment.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A picked date is midnight of that day. The other bound is compared only when it
                // has a calendar and its field shows text; equal dates pass, because only
                // compareTo > 0 is rejected.
                if (flag == 1) {
                    mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    // After the 全部 preset, mEndTime shows the non-empty 至今 and mCalendarEnd holds
                    // the current moment, so picking tomorrow as the start is rejected.
                    if (null != mCalendarEnd && !TextUtils.isEmpty(mEndTime.getText())) {
                        if (mCalendarStart.getTime().compareTo(mCalendarEnd.getTime()) > 0) {
                            showShortToast("开始时间必须早于结束时间");
                            // A rejected pick clears both the calendar and the text, so the next
                            // picker for this field opens on today.
                            mCalendarStart = null;
                            mStartTime.setText("");
                        } else {
                            mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                        }
                    } else {
                        mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    }
                } else {
                    mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    if (null != mCalendarStart && !TextUtils.isEmpty(mStartTime.getText())) {
                        if (mCalendarStart.getTime().compareTo(mCalendarEnd.getTime()) > 0) {
                            showShortToast("结束时间必须晚于开始时间");
                            mCalendarEnd = null;
                            mEndTime.setText("");
                        } else {
                            mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        }
                    } else {
                        mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        // Tapping outside dismisses the dialog without calling onDateSet.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancels and a null intent are ignored.
        if (requestCode == TYPE_DEPARTMENT && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            List<CorpDept> depts = (List<CorpDept>) data.getSerializableExtra("data");
            StringBuilder deptIdsBuilder = new StringBuilder();
            StringBuilder deptNamesBuilder = new StringBuilder();
            // Ids and names are joined in list order with commas, e.g. ids 3 and 7 give "3,7". The
            // comma is left out after the element whose indexOf equals the last position.
            for (CorpDept dept : depts) {
                deptIdsBuilder.append(dept.getDeptId());
                deptNamesBuilder.append(dept.getDeptName());
                if (depts.indexOf(dept) != depts.size() - 1) {
                    deptIdsBuilder.append(",");
                    deptNamesBuilder.append(",");
                }
            }
            deptIds = deptIdsBuilder.toString();
            deptNames = deptNamesBuilder.toString();
            // Only the names are shown; the ids are kept for confirm.
            mDept.setText(deptNames);
        }
    }
}

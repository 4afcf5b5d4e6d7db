/*
 * Runs a filter screen for a problem list, where the user picks a date range, at most one level
 * tag and at most one state tag, then returns them to the calling screen. Clicks on the preset
 * time tags fill the two date fields from calendar arithmetic, and clicks on the date fields open
 * a DatePickerDialog. Both routes update the shared mCalendarStart/mCalendarEnd and the field
 * texts. Level and state tags toggle flags in levelChosen and stateChosen through chooseOnly, and
 * the reset helpers repaint the matching tag backgrounds. Confirm turns the flags into index
 * strings, sets RESULT_OK with the extras and finishes. initUI must bind the views before any
 * click arrives.
 */
package com.zendetro.a.activitys.problem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements View.OnClickListener so that one onClick, switching on the view id, handles every
 * registered tag, field and button.
 */
public class ProblemListFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys for the result Intent. Their values are the date field texts, which are empty when no
     * range is chosen.
     */
    public final static String STARTTIME = "startTime";
    public final static String ENDTIME = "endTime";

    /**
     * Null until a preset tag or the date picker sets them; showDatePickDialog falls back to today
     * when it gets null.
     */
    private GregorianCalendar mCalendarStart, mCalendarEnd;


    private TextView mTvTitle;
    private ImageView mBtnBack;
    private ImageView mIvSearch;
    private ImageView mTvInfo;
    private TextView mNumber;
    private RelativeLayout mTitleTar;
    /**
     * Labels for GridAdapter rows; the array length is its item count.
     */
    private String[] names = {"全部", "一月前", "三月前", "半年前"};
    private TextView mTvStart;
    private EditText mStartTime;
    private TextView mTvEnd;
    private EditText mEndTime;
    private Button mButtonReset;
    private Button mButtonConfirm;
    private LinearLayout mActivityPhotoFilter;

    private boolean[] levelChosen = new boolean[4];//正常 严重 重要 重要严重
    /**
     * Sent as the "level" extra: the chosen index as "0" to "3", or the empty string when no level
     * was ever chosen.
     */
    private String level = "";
    private boolean[] stateChosen = new boolean[4];//待处理 处理中 待复查 已闭合
    private String state = "";
    private AppCompatTextView mTVTime1;
    private AppCompatTextView mTVTime2;
    private AppCompatTextView mTVTime3;
    private AppCompatTextView mTVTime4;
    private AppCompatTextView mTVNormal;
    private AppCompatTextView mTVCritical;
    private AppCompatTextView mTVImportant;
    private AppCompatTextView mTVImportantCritical;
    private AppCompatTextView mTVReady;
    private AppCompatTextView mTVIng;
    private AppCompatTextView mTVFinish;
    private AppCompatTextView mTVClosed;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_problem_list_filter);
    }

    @Override
    protected void initUI() {
        // mIVTopLeft and mTVTopTitle come from BaseActivity, not from this layout.
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");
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


        mTVTime1 = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_time1);
        mTVTime2 = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_time2);
        mTVTime3 = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_time3);
        mTVTime4 = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_time4);

        mTVNormal = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_normal);
        mTVCritical = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_critical);
        mTVImportant = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_important);
        mTVImportantCritical = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_important_critical);

        mTVReady = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_ready);
        mTVIng = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_ing);
        mTVFinish = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_finish);
        mTVClosed = (AppCompatTextView) findViewById(R.id.problemFilterActivity_tv_closed);


        // Sixteen views share this activity as their click listener, so each id needs its own case
        // in onClick or the click is ignored.
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mTVTime1.setOnClickListener(this);
        mTVTime2.setOnClickListener(this);
        mTVTime3.setOnClickListener(this);
        mTVTime4.setOnClickListener(this);

        mTVNormal.setOnClickListener(this);
        mTVCritical.setOnClickListener(this);
        mTVImportant.setOnClickListener(this);
        mTVImportantCritical.setOnClickListener(this);

        mTVReady.setOnClickListener(this);
        mTVIng.setOnClickListener(this);
        mTVFinish.setOnClickListener(this);
        mTVClosed.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears the date texts, swaps in fresh all-false flag arrays and repaints every tag as
     * unselected. The calendars, level and state are left as they are, so the date picker reopens
     * at the last picked date.
     */
    private void resetAll() {
        levelChosen = new boolean[4];
        stateChosen = new boolean[4];
        mStartTime.setText("");
        mEndTime.setText("");
        resetTime();
        resetState();
        resetLevel();

    }

    /**
     * Only repaints backgrounds; selection flags live in levelChosen and stateChosen and are
     * changed separately.
     */
    private void resetTime() {
        mTVTime1.setBackgroundResource(R.drawable.time_unselect);
        mTVTime2.setBackgroundResource(R.drawable.time_unselect);
        mTVTime3.setBackgroundResource(R.drawable.time_unselect);
        mTVTime4.setBackgroundResource(R.drawable.time_unselect);

    }

    private void resetLevel() {
        mTVNormal.setBackgroundResource(R.drawable.time_unselect);
        mTVCritical.setBackgroundResource(R.drawable.time_unselect);
        mTVImportant.setBackgroundResource(R.drawable.time_unselect);
        mTVImportantCritical.setBackgroundResource(R.drawable.time_unselect);

    }

    private void resetState() {
        mTVReady.setBackgroundResource(R.drawable.time_unselect);
        mTVIng.setBackgroundResource(R.drawable.time_unselect);
        mTVFinish.setBackgroundResource(R.drawable.time_unselect);
        mTVClosed.setBackgroundResource(R.drawable.time_unselect);
    }

    /**
     * Builds a new array with every flag false except the tapped index, which takes the opposite
     * of its old value. Example: {true,false,false,false} with index 2 gives
     * {false,false,true,false}, and with index 0 gives all false, so tapping the selected tag
     * clears it.
     */
    private boolean[] chooseOnly(boolean[] chosen, int index) {
        boolean[] result = new boolean[chosen.length];
        result[index] = !chosen[index];
        return result;
    }

    @Override
    public void onClick(View v) {
        // Every click goes to BaseActivity's handler first, before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_reset:
                mStartTime.setText("");
                mEndTime.setText("");
                resetAll();
                break;
            case R.id.button_confirm:
                Intent intent = new Intent();
                intent.putExtra(STARTTIME, mStartTime.getText().toString());
                intent.putExtra(ENDTIME, mEndTime.getText().toString());

                // At most one flag is set, so this loop finds that index. When none is set, level
                // keeps its prior value.
                for (int i = 0; i < levelChosen.length; i++) {
                    if (levelChosen[i]) {
                        level = String.valueOf(i);
                    }
                }
                for (int i = 0; i < stateChosen.length; i++) {
                    if (stateChosen[i]) {
                        state = String.valueOf(i);
                    }
                }
                // putExtra on the same key replaces the earlier value, so the caller receives
                // these trimmed texts.
                intent.putExtra(STARTTIME, mStartTime.getText().toString().trim());
                intent.putExtra(ENDTIME, mEndTime.getText().toString().trim());
                // The caller gets the index as a string, not the tag label.
                intent.putExtra("level", level);
                intent.putExtra("state", state);
                // RESULT_OK is set only on this path; back navigation leaves the default result.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // Tapping a date field opens a picker seeded with the current calendar for that side.
            case R.id.start_time:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            // Means no date limit: both fields are emptied so empty strings are sent, and the
            // calendars reset to now so the picker opens at today.
            case R.id.problemFilterActivity_tv_time1:
                resetTime();
                mTVTime1.setBackgroundResource(R.drawable.icon_checked_time);
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                mStartTime.setText("");
                mEndTime.setText("");
                break;
            case R.id.problemFilterActivity_tv_time2:
                resetTime();
                mTVTime2.setBackgroundResource(R.drawable.icon_checked_time);
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Start goes back one month and then to day 1. Day 0 on the lenient
                // GregorianCalendar rolls back to the last day of the previous month. So from any
                // day in month M, the range is all of month M−1.
                mCalendarStart.add(Calendar.MONTH, -1);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, 0);//获取上个月末一天
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case R.id.problemFilterActivity_tv_time3:
                resetTime();
                mTVTime3.setBackgroundResource(R.drawable.icon_checked_time);
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Same scheme over three months: from day 1 of month M−3 to the last day of M−1.
                // The current month is excluded.
                mCalendarStart.add(Calendar.MONTH, -3);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, 0);//获取上个月末一天
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            case R.id.problemFilterActivity_tv_time4:
                resetTime();
                mTVTime4.setBackgroundResource(R.drawable.icon_checked_time);
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Six whole months, from day 1 of M−6 to the last day of M−1. Only the date parts
                // are set, so both calendars keep the current time of day.
                mCalendarStart.add(Calendar.MONTH, -6);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, 0);//获取上个月末一天
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                break;
            // resetLevel only clears the backgrounds. Each tag clears the other flags in
            // levelChosen, so at most one index is set.
            case R.id.problemFilterActivity_tv_normal:
                // Clearing all level backgrounds first removes the highlight from any previously
                // chosen tag before the tapped one is painted from its new flag.
                resetLevel();
                levelChosen = chooseOnly(levelChosen, 0);
                if (levelChosen[0]) {
                    mTVNormal.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVNormal.setBackgroundResource(R.drawable.time_unselect);
                }
                break;
            case R.id.problemFilterActivity_tv_critical:
                resetLevel();
                levelChosen = chooseOnly(levelChosen, 1);
                if (levelChosen[1]) {
                    mTVCritical.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVCritical.setBackgroundResource(R.drawable.time_unselect);
                }

                break;
            case R.id.problemFilterActivity_tv_important:
                resetLevel();
                levelChosen = chooseOnly(levelChosen, 2);
                if (levelChosen[2]) {
                    mTVImportant.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVImportant.setBackgroundResource(R.drawable.time_unselect);
                }

                break;
            case R.id.problemFilterActivity_tv_important_critical:
                resetLevel();
                levelChosen = chooseOnly(levelChosen, 3);
                if (levelChosen[3]) {
                    mTVImportantCritical.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVImportantCritical.setBackgroundResource(R.drawable.time_unselect);
                }

                break;
            case R.id.problemFilterActivity_tv_ready:
                resetState();
                // State tags follow the same single-choice toggle as level tags, using stateChosen
                // and resetState.
                stateChosen = chooseOnly(stateChosen, 0);

                if (stateChosen[0]) {
                    mTVReady.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVReady.setBackgroundResource(R.drawable.time_unselect);
                }
                break;

            case R.id.problemFilterActivity_tv_ing:
                resetState();
                stateChosen = chooseOnly(stateChosen, 1);
                if (stateChosen[1]) {
                    mTVIng.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVIng.setBackgroundResource(R.drawable.time_unselect);
                }
                break;
            case R.id.problemFilterActivity_tv_finish:
                resetState();
                stateChosen = chooseOnly(stateChosen, 2);
                if (stateChosen[2]) {
                    mTVFinish.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVFinish.setBackgroundResource(R.drawable.time_unselect);
                }
                break;
            case R.id.problemFilterActivity_tv_closed:
                resetState();
                stateChosen = chooseOnly(stateChosen, 3);
                if (stateChosen[3]) {
                    mTVClosed.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    mTVClosed.setBackgroundResource(R.drawable.time_unselect);
                }
                break;
        }
    }


    /**
     * Caches the row's name view so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public View rootView;
        public TextView mTvName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        }

    }

    class GridAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first row shows as selected until setMySelection is called.
         * setMySelection redraws all rows through notifyDataSetChanged.
         */
        private int selectPosition;

        public void setMySelection(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null view means no recycled row is available: inflate one and store its holder as
            // the tag; otherwise reuse the stored holder.
            if (view == null) {
                view = View.inflate(ProblemListFilterActivity.this, R.layout.photo_filter_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTvName.setText(names[position]);
            // Both branches set the color and background because a recycled row keeps the styling
            // of the position it last showed.
            if (selectPosition == position) {
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            return view;
        }
    }

    /**
     * pickType 1 writes the start side; any other value writes the end side. The calendar argument
     * only sets the dialog's initial date. The fields change only when a date is confirmed.
     */
    public void showDatePickDialog(final int pickType, GregorianCalendar calendar) {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        // The listener's monthOfYear is zero-based like Calendar.MONTH, so it passes straight into
        // the GregorianCalendar constructor, which gives midnight of that day.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            if (pickType == 1) {
                // Replaces the field with a new calendar, so the next dialog for this side opens
                // at the picked date.
                mCalendarStart =  new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            } else {
                mCalendarEnd =  new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Tapping outside dismisses the dialog without calling the listener, so the fields and
        // calendars stay unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}

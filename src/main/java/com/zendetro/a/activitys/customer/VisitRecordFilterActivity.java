/*
 * Lets the user pick a date range and a visit theme, then returns them to the caller as startTime,
 * endTime and themeId extras. The range comes either from a preset in the time grid, or from a
 * date picker opened by tapping a field. A preset computes start and end GregorianCalendars and
 * writes their formatted dates into the two fields. The theme grid is filled by a server request,
 * with an all-themes entry put first. Both grids use GridAdapter, whose single selected position
 * drives the highlight; reset clears selections, ids and fields, and confirm needs both fields to
 * be non-empty.
 */
package com.zendetro.a.activitys.customer;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer_visit.ThemeBean;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.DisableScrollGridView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitRecordFilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DisableScrollGridView mGridviewTime;
    private DisableScrollGridView mGridviewTheme;
    private Button mButtonReset, mButtonConfirm;
    private EditText mStartTime, mEndTime;
    private GridAdapter timeAdapter, themeAdapter;
    /**
     * Null until a preset or a picked date sets them; the picker then opens on these dates.
     */
    private GregorianCalendar mCalendarStart, mCalendarEnd;

    /**
     * timeDates holds fixed presets built in initData; themeDatas is the same list object
     * themeAdapter reads, so clearing it empties the theme grid too.
     */
    private List<ThemeBean> timeDates = new ArrayList<ThemeBean>();
    private List<ThemeBean> themeDatas = new ArrayList<ThemeBean>();

    /**
     * Ids of the chosen grid entries; empty means the all entry or nothing chosen.
     */
    private String timeId = "", themeId = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visit_record_filter);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");

        mGridviewTime = (DisableScrollGridView) findViewById(R.id.gridview_time);
        mGridviewTheme = (DisableScrollGridView) findViewById(R.id.gridview_theme);
        mButtonReset = (Button) findViewById(R.id.button_reset);
        mButtonConfirm = (Button) findViewById(R.id.button_confirm);
        mStartTime = (EditText) findViewById(R.id.start_time);
        mStartTime.setOnClickListener(this);
        mEndTime = (EditText) findViewById(R.id.end_time);
        mEndTime.setOnClickListener(this);
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Keep these seven in this order: onItemClick picks the date math by grid position 0 to 6,
        // not by id.
        timeDates.add(new ThemeBean("全部", ""));
        timeDates.add(new ThemeBean("本周", "1"));
        timeDates.add(new ThemeBean("上周", "2"));
        timeDates.add(new ThemeBean("本月", "3"));
        timeDates.add(new ThemeBean("上月", "4"));
        timeDates.add(new ThemeBean("本季度", "5"));
        timeDates.add(new ThemeBean("上季度", "6"));
        timeAdapter = new GridAdapter(timeDates);
        themeAdapter = new GridAdapter(themeDatas);
        mGridviewTime.setAdapter(timeAdapter);
        mGridviewTheme.setAdapter(themeAdapter);
        mGridviewTime.setOnItemClickListener(this);
        mGridviewTheme.setOnItemClickListener(this);
        getThemeData();
    }

    /**
     * Posts an empty form and reads the reply's "item" array as ThemeBean objects for the theme
     * grid.
     */
    public void getThemeData() {
        Parameter parameter = new Parameter(this);
        Map<String, String> params = new LinkedHashMap<>();
        parameter.setData(params);
        NetworkUtil.getInstance().post("record_getVisitThemeList.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                themeDatas.clear();
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing array or a null parse leaves the grid empty, without even the all
                    // entry.
                    JSONArray jsonArray = object.optJSONArray("item");
                    if (jsonArray != null) {
                        List<ThemeBean> datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<ThemeBean>>() {
                        }.getType());
                        if (datas != null) {
                            // The all entry at position 0 carries an empty id, so choosing it
                            // sends themeId as an empty string.
                            themeDatas.add(new ThemeBean("全部", ""));
                            themeDatas.addAll(datas);
                            themeAdapter.myNotify(themeDatas);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String failMsg, String tipMsg, String url) {
                dismissProgressDialog();

                // A failMsg of "1000" shows the login-conflict dialog; anything else is toasted.
                if ("1000".equals(failMsg)) {
                    showLoginConflictDialog(tipMsg);
                } else {
                    showShortToast(tipMsg);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_reset:
                // -1 matches no position, so neither grid highlights a cell.
                timeAdapter.setMySelection(-1);
                themeAdapter.setMySelection(-1);
                timeId = "";
                themeId = "";
                mStartTime.setText("");
                mEndTime.setText("");
                break;

            case R.id.button_confirm:
                // Both fields must hold text, either a date or a placeholder; a missing side
                // toasts and keeps the screen open.
                if (TextUtils.isEmpty(mStartTime.getText())) {
                    showShortToast("请选择开始时间");
                    break;
                }
                if (TextUtils.isEmpty(mEndTime.getText())) {
                    showShortToast("请选择结束时间");
                    break;
                }
                Intent intent = new Intent();
                // Choosing "全部" puts the placeholder texts in the fields. Those placeholders are
                // sent as empty strings, meaning no date range. Only a side that still holds its
                // placeholder is cleared.
                if ("开始".equals(mStartTime.getText().toString()) || "至今".equals(mEndTime.getText().toString())) {
                    intent.putExtra("startTime", "开始".equals(mStartTime.getText().toString()) ? "" : mStartTime.getText().toString());
                    intent.putExtra("endTime", "至今".equals(mEndTime.getText().toString()) ? "" : mEndTime.getText().toString());
                } else {
                    intent.putExtra("startTime", mStartTime.getText().toString());
                    intent.putExtra("endTime", mEndTime.getText().toString());
                }
                intent.putExtra("themeId", themeId);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.start_time:
                // Picking a date by hand removes the time preset highlight; the picker opens on
                // the calendar a preset or earlier pick left, or on today if none exists.
                showDatePickDialog(1, mCalendarStart);
                timeAdapter.setMySelection(-1);
                break;

            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                timeAdapter.setMySelection(-1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gridview_time) {
            timeAdapter.setMySelection(position);
            timeId = ((ThemeBean) timeAdapter.getItem(position)).id;
            // Both calendars start at now with Sunday as first day of the week, so DAY_OF_WEEK 1
            // is Sunday and 7 is Saturday below.
            mCalendarStart = new GregorianCalendar();
            mCalendarEnd = new GregorianCalendar();
            mCalendarStart.setFirstDayOfWeek(Calendar.SUNDAY);
            mCalendarEnd.setFirstDayOfWeek(Calendar.SUNDAY);
            switch (position) {
                case 0:
                    mStartTime.setText("开始");
                    mEndTime.setText("至今");
                    break;

                case 1:// 本周
                    // This week runs from its Sunday to today.
                    mCalendarStart.set(Calendar.DAY_OF_WEEK, 1);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

                case 2:// 上周
                    // Last week moves both back one week, then spans that week's Sunday to
                    // Saturday.
                    mCalendarStart.add(Calendar.WEEK_OF_MONTH, -1);
                    mCalendarEnd.add(Calendar.WEEK_OF_MONTH, -1);
                    mCalendarStart.set(Calendar.DAY_OF_WEEK, 1);
                    mCalendarEnd.set(Calendar.DAY_OF_WEEK, 7);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

                case 3:// 本月
                    mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

                case 4:// 上月
                    mCalendarStart.add(Calendar.MONTH, -1);
                    mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                    // Day 0 is the day before the 1st under the lenient calendar, so on 15 March
                    // the range is 1 February to the last day of February.
                    mCalendarEnd.set(Calendar.DAY_OF_MONTH, 0);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

                case 5:// 本季度
                    // Months are 0-based: in August (7), 7 / 3 * 3 = 6 gives 1 July, and the end
                    // stays today.
                    mCalendarStart.set(Calendar.MONTH, (mCalendarStart.get(Calendar.MONTH) / 3) * 3);
                    mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

                case 6:// 上季度
                    // In August, (2 - 1) * 3 = 3 gives 1 April; in January, (0 - 1) * 3 = -3 rolls
                    // to October of the previous year.
                    mCalendarStart.set(Calendar.MONTH, (mCalendarStart.get(Calendar.MONTH) / 3 - 1) * 3);
                    mCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
                    // day 1 first, so a day like the 31st cannot roll into the following month
                    mCalendarEnd.set(Calendar.DAY_OF_MONTH, 1);
                    // Adding 2 gives the quarter's last month: August yields 5 (June), January
                    // yields -1 (December of the previous year); the day is then set to that
                    // month's actual last day.
                    mCalendarEnd.set(Calendar.MONTH, (mCalendarEnd.get(Calendar.MONTH) / 3 - 1) * 3 + 2);
                    mCalendarEnd.set(Calendar.DAY_OF_MONTH, mCalendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    break;

            }

        }
        // A theme tap only records the highlight and id; it leaves the dates alone.
        if (parent.getId() == R.id.gridview_theme) {
            themeAdapter.setMySelection(position);
            themeId = ((ThemeBean) themeAdapter.getItem(position)).id;
        }
    }

    /**
     * Grid cells over a ThemeBean list with at most one highlighted position; the list passed in
     * is kept, not copied.
     */
    class GridAdapter extends BaseAdapter {
        private List<ThemeBean> datas;
        private int selectPosition = -1;

        public GridAdapter(List<ThemeBean> data) {
            this.datas = data;
        }

        /**
         * Redraws at once so the highlight moves to the new position, or disappears for -1.
         */
        public void setMySelection(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Swaps in the given list and redraws; the theme grid passes the list it already holds.
         */
        public void myNotify(List<ThemeBean> data) {
            this.datas = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; callers look entries up by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when there is no recycled view; recycled views carry
            // their ViewHolder in the tag.
            if (convertView == null) {
                convertView = View.inflate(VisitRecordFilterActivity.this, R.layout.photo_filter_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ThemeBean tag = datas.get(position);
            viewHolder.mTvName.setText(tag.name);

            // Every bind sets both colour and background, so a recycled cell never keeps a stale
            // highlight.
            if (selectPosition == position) {
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.n_top_bar_blue));
                viewHolder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                viewHolder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            return convertView;
        }
    }

    /**
     * Caches the name TextView of one grid cell so getView skips findViewById on recycled views.
     */
    class ViewHolder {
        public TextView mTvName;
        public View rootView;

        public ViewHolder(View view) {
            this.rootView = view;
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 显示日期选择器
     *
     * @param flag 1为起始时间，2为结束时间
     */
    public void showDatePickDialog(final int flag, GregorianCalendar tempCalendar) {
        if (tempCalendar == null) {
            // 获取当前时间
            tempCalendar = new GregorianCalendar();
        }
        // monthOfYear is 0-based like Calendar.MONTH, so it goes straight into the
        // GregorianCalendar constructor; any flag other than 1 writes the end side.
        DatePickerDialog dateDialog = new DatePickerDialog(VisitRecordFilterActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (flag == 1) {
                    mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                } else {
                    mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }
        }, tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
        // A tap outside closes the picker without changing either field.
        dateDialog.setCanceledOnTouchOutside(true);
        dateDialog.show();
    }
}

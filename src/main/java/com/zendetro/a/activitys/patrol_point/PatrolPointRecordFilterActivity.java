/*
 * Lets the user pick filters for patrol point records and returns them to the calling screen as a
 * result Intent. Two RecyclerView grids show patrol point types and patrol lines, filled from two
 * server calls started in initData. Each grid's adapter shares its list with the activity, and
 * clicks change the checked flags in that list. Two date fields open a DatePickerDialog whose
 * callback checks the range before writing the text. Confirm reads the checked flags and the date
 * text, builds a result Intent and closes the screen.
 */
package com.zendetro.a.activitys.patrol_point;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the click listener for the reset, confirm and both date views, so all of
 * them are routed through onClick by view id.
 */
public class PatrolPointRecordFilterActivity extends BaseActivity {
    private ImageView mBtnBack;
    private RelativeLayout mTitleTar;
    private ImageView mIvSearch;
    private ImageView mTvInfo;
    private TextView mNumber;
    private TextView mTvTitle;
    private Button mButtonReset;
    private Button mButtonConfirm;
    private LinearLayout mActivityPhotoFilter;
    private GridView mGridview;
    private RecyclerView mGridViewLine;
    private RecyclerView mGridViewType;
    private RecyclerView mGridView;

    /**
     * Backs MyLineAdapter; index 0 is the "全部" entry once getLine succeeds, followed by the
     * server's lines in response order.
     */
    private List<PatrolLine> lineList = new ArrayList<>();
    private MyLineAdapter lineAdapter;
    /**
     * Backs MyTypeAdapter. MyTypeAdapter's click handling treats index 0 as the "全部" entry, which
     * getType adds ahead of the server's types.
     */
    private List<PatrolPointType> marketTypeList = new ArrayList<>();
    private MyTypeAdapter typeAdapter;
    private TextView mTvStart;
    private EditText mStartTime;
    private TextView mTvEnd;
    private EditText mEndTime;

    private String startTime;
    private String endTime;

    /**
     * Both stay null until a date is picked in the dialog, so the range checks only apply once the
     * other end has been picked at least once.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_point_record_filter);
    }

    @Override
    protected void initUI() {
        // mIVTopLeft and mTVTopTitle are title-bar views from BaseActivity, not looked up here.
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");

        mGridView = (RecyclerView) findViewById(R.id.gridview);
        mGridViewType = (RecyclerView) findViewById(R.id.gridview_type);
        mGridViewLine = (RecyclerView) findViewById(R.id.gridview_line);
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
        mActivityPhotoFilter = (LinearLayout)findViewById(R.id.activity_photo_filter);

        // These listeners point at this activity, so initUI must run before initData or any click,
        // since initData uses the views found here.
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Both fields start at today's text, but the calendars stay null, so the first pick on
        // either side is not checked against this default.
        String todayStr = DateUtils.getDateStr(new GregorianCalendar());
        Log.e("=====",todayStr);
        mStartTime.setText(todayStr);
        mEndTime.setText(todayStr);

        typeAdapter = new MyTypeAdapter();
        lineAdapter = new MyLineAdapter();
        // Three columns per row for both grids.
        mGridViewType.setLayoutManager(new GridLayoutManager(this, 3));
        mGridViewLine.setLayoutManager(new GridLayoutManager(this, 3));
        mGridViewType.setAdapter(typeAdapter);
        mGridViewLine.setAdapter(lineAdapter);
        // Both requests start together and each one shows and dismisses its own progress dialog.
        getType();
        getLine();
    }

    private void getType() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The only request parameter is the logged-in user's login name.
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolType.do", parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取巡更点类型", false);
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        dismissProgressDialog();
                        Gson json = new GsonBuilder().create();
                        PatrolPointTypeList patrolPointTypeList = json.fromJson(responseStr, PatrolPointTypeList.class);
                        // An empty item list counts as no data, shows a toast and leaves the grid
                        // empty rather than showing a lone "全部".
                        if (patrolPointTypeList != null && patrolPointTypeList.getItem().size() > 0) {
                            // The synthetic "全部" entry has an empty id and is appended before the
                            // server items. Each success adds another, so this request is meant to
                            // run once.
                            PatrolPointType patrolPointType = new PatrolPointType();
                            patrolPointType.setTypeName("全部");
                            patrolPointType.setTypeId("");
                            patrolPointType.setChosen(true);
                            marketTypeList.add(patrolPointType);
                            marketTypeList.addAll(patrolPointTypeList.getItem());
                            typeAdapter.notifyDataSetChanged();
                        } else {
                            showShortToast("没有巡更点类型数据");
                        }
                    }

                    @Override
                    public void onFail(String errorNo, String strMsg, String responseStr) {
                        dismissProgressDialog();
                        showShortToast(strMsg);
                    }

                });
    }

    private void getLine() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolLine.do", parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        dismissProgressDialog();
                        Gson json = new GsonBuilder().create();
                        PatrolLineList patrolLineList = json.fromJson(responseStr, PatrolLineList.class);
                        // Same handling as getType: the line grid gets a "全部" entry with an empty
                        // id, then the server's lines.
                        if (patrolLineList != null && patrolLineList.getItem().size() > 0) {
                            PatrolLine patrolLine = new PatrolLine();
                            patrolLine.setLineName("全部");
                            patrolLine.setLineId("");
                            patrolLine.setChosen(true);
                            lineList.add(patrolLine);
                            lineList.addAll(patrolLineList.getItem());
                            lineAdapter.notifyDataSetChanged();
                        } else {
                            showShortToast("没有巡更线路数据");
                        }
                    }

                    @Override
                    public void onFail(String errorNo, String strMsg, String responseStr) {
                        dismissProgressDialog();
                        showShortToast(strMsg);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_reset:
                // Unchecks every entry, including "全部", then redraws both grids and blanks both
                // date fields. mCalendarStart and mCalendarEnd keep their values, so later picks
                // are still checked against the earlier dates.
                for (PatrolPointType patrolPointType : marketTypeList) {
                    patrolPointType.setChecked(false);
                }
                for (PatrolLine patrolLine : lineList) {
                    patrolLine.setChecked(false);
                }
                typeAdapter.notifyDataSetChanged();
                lineAdapter.notifyDataSetChanged();
                mStartTime.setText("");
                mEndTime.setText("");
                break;
            case R.id.button_confirm:
                String startDate;
                // Either branch yields the trimmed text; an empty field gives an empty string.
                String mStartStr = mStartTime.getText().toString().trim();
                if (TextUtils.isEmpty(mStartStr)) {
                    startDate = "";
                } else {
                    startDate = mStartTime.getText().toString().trim();
                }

                String endDate;
                String mEndStr = mEndTime.getText().toString().trim();
                if (TextUtils.isEmpty(mEndStr)) {
                    endDate = "";
                } else {
                    endDate = mEndTime.getText().toString().trim();
                }

                // Joins the ids of checked types with a leading comma each and then drops the
                // first character. For example, ids "3" and "7" give ",3,7" and then "3,7". If
                // only "全部" is checked, its empty id gives "," and then "", the same result as
                // nothing checked.
                String type = "";
                StringBuilder typeStr = new StringBuilder();
                for (PatrolPointType patrolPointType : marketTypeList) {
                    if (patrolPointType.isChecked()) {
                        typeStr.append(",");
                        typeStr.append(patrolPointType.getTypeId());
                    }
                }
                // The length check keeps deleteCharAt from running on an empty builder when
                // nothing is checked.
                if (typeStr.length() > 0) {
                    typeStr.deleteCharAt(0);
                    type = typeStr.toString();
                }
                String line = "";
                // Same joining as for types. Lines are single-select, so the result is at most one
                // id.
                StringBuilder lineStr = new StringBuilder();
                for (PatrolLine patrolLine : lineList) {
                    if (patrolLine.isChecked()) {
                        lineStr.append(",");
                        lineStr.append(patrolLine.getLineId());
                    }
                }
                if (lineStr.length() > 0) {
                    lineStr.deleteCharAt(0);
                    line = lineStr.toString();
                }
                // The caller reads the result under the keys startDate, endDate, type and line;
                // the values are empty strings when that filter is unset.
                Intent intent = new Intent();
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("type", type);
                intent.putExtra("line", line);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.start_time:
                // The code 1 or 2 tells the callback which field and calendar it updates.
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            default:
                break;
        }
    }

    /**
     * type 1 handles the start date, any other value handles the end date. The calendar is only
     * used to preset the dialog, falling back to today when null.
     */
    public void showDatePickDialog(int type, @Nullable final GregorianCalendar calendar) {
        GregorianCalendar cal = calendar;
        if (cal == null) {
            cal = new GregorianCalendar();
        }
        //注意月份0-11
        DatePickerDialog dialog = new DatePickerDialog(PatrolPointRecordFilterActivity.this, (view, year, month, dayOfMonth) -> {
            // The new calendar is stored before the checks, so a rejected pick still becomes the
            // reference for the next pick on the other side, while the text field keeps its old
            // value.
            if (type == 1) {
                // DatePickerDialog reports months 0 to 11, the same range the GregorianCalendar
                // constructor expects, so month passes through unchanged.
                mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);
                if (mCalendarEnd != null) {//不为空
                    // The start must not be later than the end; equal dates pass with a span of
                    // zero.
                    if (mCalendarStart.getTime().compareTo(mCalendarEnd.getTime()) <= 0) {
                        // 2592000000 ms is 30 × 24 × 3600 × 1000, so a span of up to 30 days is
                        // accepted. For example, start 1st and end 31st of a 31-day month is
                        // exactly 30 days and passes, while start 1st and end 1st of the next
                        // month is 31 days and is rejected.
                        if (mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis() <= 2592000000L) {
                            //一个月以内
                            mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                        } else {
                            showShortToast("时间跨度不能超过一个月");
                        }

                    } else {
                        showShortToast("开始时间应在结束时间之前");
                    }
                } else {
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                }

            } else {//type == 2
                mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);

                // Mirrors the start-date branch with the roles swapped; without a picked start
                // date, any end date is accepted.
                if (mCalendarStart != null) {
                    if (mCalendarStart.getTime().compareTo(mCalendarEnd.getTime()) <= 0) {
                        Log.e("开始 ===== ", mCalendarStart.getTimeInMillis() + "");
                        Log.e("jieshu ===== ", mCalendarEnd.getTimeInMillis() + "");
                        long result = mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis();
                        Log.e("result ===== ", result + "");
                        if (mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis() <= 2592000000L) {
                            //一个月以内
                            mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        } else {
                            showShortToast("时间跨度不能超过一个月");
                        }

                    } else {
                        showShortToast("开始时间应在结束时间之前");
                    }
                } else {
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }


        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Tapping outside dismisses without calling the callback, so neither calendar nor text
        // changes.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Single-select grid over lineList; the adapter holds no state of its own and reads the
     * activity's list on every bind.
     */
    class MyLineAdapter extends RecyclerView.Adapter<MyLineAdapter.MyTypeViewHolder> {

        @NonNull
        @Override
        public MyTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //ViewHolder实例化的地方
            View view = LayoutInflater.from(PatrolPointRecordFilterActivity.this).inflate(R.layout.photo_filter_item, null);
            return new MyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyTypeViewHolder holder, int position) {
            holder.mTvName.setText(lineList.get(position).getLineName());
            // Every bind sets a fixed item size from dimens and a 28 px bottom margin, overriding
            // whatever the item layout declares.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.choose_item_width), getResources().getDimensionPixelOffset(R.dimen.choose_item_height));
            linearLayoutParams.setMargins(0, 0, 0, 28);
            holder.mTvName.setLayoutParams(linearLayoutParams);

            // The checked flag alone decides colour and background, so redrawing after any flag
            // change keeps all rows in step.
            if (lineList.get(position).isChecked()) {
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.gray_normal));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            holder.rootView.setOnClickListener(view -> {
                // Clicking an unchecked line first clears every flag, so after the toggle it is
                // the only one checked. Clicking the checked line just toggles it off, leaving no
                // line checked.
                if (!lineList.get(position).isChecked()) {
                    for (int i = 0; i < lineList.size(); i ++) {
                        lineList.get(i).setChecked(false);
                    }
                }
                lineList.get(position).setChecked(!lineList.get(position).isChecked());
                if (lineList.get(position).isChecked()) {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                    holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.gray_normal));
                    holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
                }
                // Rebinds every row so that rows cleared in the loop above lose their highlight
                // too.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return lineList.size();
        }

        class MyTypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView mTvName;

            public MyTypeViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                mTvName = rootView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Multi-select grid over marketTypeList in which index 0, the "全部" entry, excludes all the
     * others.
     */
    class MyTypeAdapter extends RecyclerView.Adapter<MyTypeAdapter.MyTypeViewHolder> {

        @NonNull
        @Override
        public MyTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //ViewHolder实例化的地方
            View view = LayoutInflater.from(PatrolPointRecordFilterActivity.this).inflate(R.layout.photo_filter_item, null);
            return new MyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyTypeViewHolder holder, int position) {
            holder.mTvName.setText(marketTypeList.get(position).getTypeName());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.choose_item_width), getResources().getDimensionPixelOffset(R.dimen.choose_item_height));
            linearLayoutParams.setMargins(0, 0, 0, 28);
            holder.mTvName.setLayoutParams(linearLayoutParams);

            if (marketTypeList.get(position).isChecked()) {
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.gray_normal));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            holder.rootView.setOnClickListener(view -> {
                // The clicked entry is toggled first; the lines below then clear the entries it
                // excludes.
                marketTypeList.get(position).setChecked(!marketTypeList.get(position).isChecked());
                // Picking "全部" clears every real type; picking any real type clears "全部". For
                // example, with types A and B checked, clicking "全部" leaves only "全部" checked, and
                // a later click on A leaves only A checked.
                if (position == 0 ) {
                    for (int i = 1; i < marketTypeList.size(); i ++) {
                        marketTypeList.get(i).setChecked(false);
                    }
                } else {
                    marketTypeList.get(0).setChecked(false);
                }
                if (marketTypeList.get(position).isChecked()) {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                    holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.gray_normal));
                    holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
                }
                // Needed because the exclusive-clear above changes flags of rows other than the
                // clicked one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return marketTypeList.size();
        }

        /**
         * Same holder shape as the line adapter: the whole item view takes the click, and tv_name
         * shows the name and the checked styling.
         */
        class MyTypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView mTvName;

            public MyTypeViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                mTvName = rootView.findViewById(R.id.tv_name);
            }
        }
    }
}

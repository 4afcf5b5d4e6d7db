/*
 * Shows the attendance application records behind one statistic, either for a single day or, when
 * opened from a monthly view, for one user's month. initUI reads the intent extras that choose the
 * status filter, title, starting date and mode, and it wires the date picker. initData then sets
 * the date header and sends the first request. Both request methods post the filter and date,
 * clear the shared list, refill it from the parsed response and pass it to the adapter. Each row
 * opens ApplyDetailActivity for its application, and load-more is switched off after every
 * response.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ApplyDetailActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.attendance.AttendanceRecord;
import com.zendetro.a.beans.attendance.AttendanceRecordBean;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 考勤统计中，申请列表明细
 */
public class AttendanceApplyListActivity extends BaseActivity {

    private LinearLayout mLLDate;
    private AppCompatTextView mTVDate;
    private XListView mXListView;
    private AttendanceApplyListAdapter adapter;
    private SwipeRefreshLayout mSwipe;
    private TableLayout mTableContent;
    private DateTimePickerHelper dateTimePickerHelper;
    private String previousDate; //上次选中的日期
    /**
     * Raw "date" extra, used only to build the header text in initData; the request date is kept
     * separately in date2.
     */
    private String date;
    /**
     * Status filter from the intent, sent as queryStruts by both request methods.
     */
    private String type;
    /**
     * Date actually sent to the server. It starts as the same intent extra as date, and the picker
     * callback replaces it with a yyyy-MM-dd value.
     */
    private String date2;
    private String typeStr;
    private  boolean fromMonth = false; //是否月份进入的列表明细
    private String userId;//用户id
    private String userName;//用户名称
    private static final int PAGE_SIZE = 10;
    /**
     * One list instance is shared with the adapter; every response clears and refills it in place
     * rather than replacing it.
     */
    private List<AttendanceRecordBean> attendanceRecordBeanList=new ArrayList<>();
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_apply_list);
    }

    @Override
    protected void initUI() {
        mLLDate = findViewById(R.id.attendanceApplyListActivity_ll_date);
        mTVDate = findViewById(R.id.attendanceApplyListActivity_tv_date);
        mXListView = findViewById(R.id.listView);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mSwipe=findViewById(R.id.swipe);
        //设置下拉刷新的按钮的颜色
        mSwipe.setColorSchemeColors(getResources().getColor(R.color.text_color_blue));
        // Picker callback: it zero-pads month and day for both the display text and date2, then
        // reloads through getListData only, since the date row is hidden in month mode.
        // Calendar.MONTH is zero-based, so an index of 2 becomes "03".
        dateTimePickerHelper = new DateTimePickerHelper(this, R.style.MonthChooseDialog, 1, "", (which, calendar) -> {
            // Captures the header text before it is overwritten with the new choice.
            previousDate = mTVDate.getText().toString().trim();
            String year = String.valueOf(calendar.get(Calendar.YEAR));//年
            String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);//月
            String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));//日
            String date1 = year + "年" + month+"月" + day+"日";
            date2 = year + "-" + month +"-" + day;
            mTVDate.setText(date1);
            getListData();
        });
        mLLDate.setOnClickListener(v -> dateTimePickerHelper.showPicker());
        type=getIntent().getStringExtra("type");
        typeStr=getIntent().getStringExtra("typeStr");
        date=getIntent().getStringExtra("date");
        // Seeding date2 from the same extra makes the first request use the date the caller
        // passed.
        date2 = getIntent().getStringExtra("date");
        fromMonth = getIntent().getBooleanExtra("fromMonth", false);
        userId = getIntent().getStringExtra("userId");
        mTVTopTitle.setText(typeStr);
        mIVTopLeft.setVisibility(View.VISIBLE);
        // In month mode the date row is hidden, so the picker cannot be opened and the month query
        // keeps the intent value.
        if (fromMonth) {
            mLLDate.setVisibility(View.GONE);
        } else {
            mLLDate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The date extra must be present. A value shaped yyyy-MM-dd splits into three parts and
        // gets a day header, yyyy-MM splits into two and gets a month header, and any other shape
        // leaves the header text unchanged.
        String[] date_ = date.split("-");
        if (date_.length == 3) {
            mTVDate.setText(date_[0] + "年" + date_[1] + "月" + date_[2] + "日");
        } else if (date_.length == 2) {
            mTVDate.setText(date_[0] + "年" + date_[1] + "月");
        }
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    Utils.hideSoftInput(mXListView);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Pull-down refresh on the list is disabled in initUI, so only onLoadMore matters. It
        // reloads the whole day list rather than a next page, because the request carries no
        // paging and the list is cleared on each response.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getListData();
            }
        });
        // Swipe refresh picks the endpoint by mode, matching the initial load below.
        mSwipe.setOnRefreshListener(() -> {
            if (fromMonth){
                getMonthListData();
            } else {
                getListData();
            }
        });
        // The adapter is created with the same list object the callbacks clear and refill.
        adapter = new AttendanceApplyListAdapter(attendanceRecordBeanList);
        mXListView.setAdapter(adapter);
        if (fromMonth) {
            getMonthListData();
        } else {
            getListData();
        }
    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // Posts the filter and day to the day statistics endpoint. LinkedHashMap keeps the
        // parameters in insertion order.
        Parameter parameter = new Parameter(MapApplication.getInstance());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("queryStruts", type);
        data.put("queryDate", date2);
        parameter.setData(data);
        NetworkUtil.getInstance().post("attendanceDetail_listDayStatistics.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取记录", false);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgressDialog();
                mSwipe.setRefreshing(false);
                // Clearing before parsing makes each response replace the rows instead of
                // appending to them.
                attendanceRecordBeanList.clear();
                AttendanceRecord record = new GsonBuilder().create().fromJson(content, AttendanceRecord.class);
                // Both branches notify the adapter, so an empty or missing item list shows an
                // empty screen; unlike month mode, day mode gives no toast here.
                if (record != null && record.getItem() != null && record.getItem().size() > 0) {
                    attendanceRecordBeanList.addAll(record.getItem());
                    adapter.myNotify(attendanceRecordBeanList);
                    mXListView.setPullLoadEnable(false);
                } else {
                    adapter.myNotify(attendanceRecordBeanList);
                    mXListView.setPullLoadEnable(false);
                    mXListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(String reason, String error, String content) {
                dismissProgressDialog();
                // Stops the swipe spinner only if it is showing. The list is then emptied so rows
                // for a previously chosen date do not stay visible after a failed load.
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                mXListView.setPullLoadEnable(false);
                attendanceRecordBeanList.clear();
                adapter.myNotify(attendanceRecordBeanList);
            }
        });
    }

    /**
     * 由月份查询跳转过来的月统计数据
     */
    private void getMonthListData() {
        // Same flow as getListData, but it queries the month statistics endpoint and adds the
        // userId from the intent.
        Parameter parameter = new Parameter(MapApplication.getInstance());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("queryStruts", type);
        // date2 is sent as queryMonth here. It is never changed in month mode, so it stays the
        // intent's date value.
        data.put("queryMonth", date2);
        data.put("userId", userId);
        parameter.setData(data);
        NetworkUtil.getInstance().post("attendanceDetail_listMonthApplyStatistics.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取记录", false);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgressDialog();
                mSwipe.setRefreshing(false);
                attendanceRecordBeanList.clear();
                AttendanceRecord record = new GsonBuilder().create().fromJson(content, AttendanceRecord.class);
                if (record != null && record.getItem() != null && record.getItem().size() > 0) {
                    attendanceRecordBeanList.addAll(record.getItem());
                    adapter.myNotify(attendanceRecordBeanList);
                    mXListView.setPullLoadEnable(false);
                } else {
                    adapter.myNotify(attendanceRecordBeanList);
                    // Month mode tells the user when no records came back.
                    showShortToast("没有月统计明细记录");
                    mXListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(String reason, String error, String content) {
                dismissProgressDialog();
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                mXListView.setPullLoadEnable(false);
                attendanceRecordBeanList.clear();
                adapter.myNotify(attendanceRecordBeanList);
            }
        });
    }
    class AttendanceApplyListAdapter extends BaseAdapter{
        private List<AttendanceRecordBean> attendanceRecordBeans;
        public AttendanceApplyListAdapter(List<AttendanceRecordBean> attendanceRecordBeans){
            this.attendanceRecordBeans = attendanceRecordBeans;
        }
        /**
         * Swaps in the given list reference and redraws. Callers in this class always pass the
         * shared list, so the reference stays the same.
         */
        public void myNotify( List<AttendanceRecordBean> attendanceRecordBeans){
            this.attendanceRecordBeans=attendanceRecordBeans;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return attendanceRecordBeans == null ? 0 : attendanceRecordBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return attendanceRecordBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttendanceApplyListViewHolder holder;
            // Standard view recycling: a new row caches its holder in the tag, and recycled rows
            // read it back to skip repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(AttendanceApplyListActivity.this, R.layout.item_attendance_day_apply, null);
                holder = new AttendanceApplyListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AttendanceApplyListViewHolder) convertView.getTag();
            }
            AttendanceRecordBean attendanceRecordBean = attendanceRecordBeans.get(position);
            String applyId = attendanceRecordBean.getApplyId();
            String applyType = attendanceRecordBean.getApplyType();
            String applyName = attendanceRecordBean.getName();
            String typeStr1 = "";
            // Maps the application type code "1" to "7" to a label for the detail title. An
            // unknown code leaves the label empty, so the title is just "申请".
            switch (applyType) {
                case "1":
                    typeStr1 = "请假";
                    break;
                case "2":
                    typeStr1 = "费用";
                    break;
                case "3":
                    typeStr1 = "其他";
                    break;
                case "4":
                    typeStr1 = "出差";
                    break;
                case "5":
                    typeStr1 = "加班";
                    break;
                case "6":
                    typeStr1 = "外出";
                    break;
                case "7":
                    typeStr1 = "补卡";
                    break;
                default:
                    break;
            }
            String titleName = typeStr1 + "申请";
            holder.name.setText(attendanceRecordBean.getName());
            // Shows the period as start and end joined by " ~ ".
            holder.time.setText(attendanceRecordBean.getStartTime()+" ~ "+attendanceRecordBean.getEndTime());
            // The listener captures this row's values, so a recycled view gets a fresh listener
            // for its new position. Status "1", not-from-approval and no-delete are fixed for
            // every row opened from this list.
            holder.rootView.setOnClickListener(v -> {
                Intent intent = new Intent(AttendanceApplyListActivity.this, ApplyDetailActivity.class);
                intent.putExtra("applyId", applyId);
                intent.putExtra("applyType", applyType);
                intent.putExtra("applyName", applyName);
                intent.putExtra("titleName", titleName);
                intent.putExtra("applyStatus", "1");
                intent.putExtra("isFromApproval", false);
                intent.putExtra("canDelete", false);
                startActivity(intent);
            });
            return convertView;
        }
    }
    /**
     * Holds the row root, which takes the click, and the two text views found once per inflated
     * row.
     */
    class AttendanceApplyListViewHolder {
        View rootView;
        TextView name;
        TextView time;

        public AttendanceApplyListViewHolder(View inflate) {
            this.rootView = inflate;
            this.name = inflate.findViewById(R.id.itemAttendanceDayApply_name);
            this.time = inflate.findViewById(R.id.itemAttendanceDayApply_time);
        }
    }
}

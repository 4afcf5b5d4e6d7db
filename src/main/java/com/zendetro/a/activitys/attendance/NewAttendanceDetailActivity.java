/*
 * Shows one user's clock-in and clock-out records for a single day and links missed punches to
 * make-up punch applications. The date comes from the launching intent or from the date picker,
 * and both paths store it in attendanceDate and call getAttendanceDetail. That request flattens up
 * to three sheets, each with an on and an off record, into newAttendanceDetailList, and the
 * adapter draws one row per record. The intent flag fromAdmin chooses whose records are queried
 * and hides the application links. When the apply or detail screens that this screen starts for a
 * result return RESULT_OK, onActivityResult fetches the same date again so that the rows show the
 * new application state.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply.AttendanceApplyAddActivity;
import com.zendetro.a.activitys.apply2.ApplyDetailActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.NewAttendanceDetail;
import com.zendetro.a.beans.attendance.NewAttendanceDetailList;
import com.zendetro.a.beans.attendance.NewAttendanceSheetInfo;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.a.widget.OneLinePicturesList;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewAttendanceDetailActivity extends BaseActivity {

    /**
     * Request code for the screen that creates a make-up punch application. onActivityResult
     * refetches the day only when that screen returns RESULT_OK.
     */
    private static final int REQUEST_ADD_ATTENDANCE_APPLY = 0x5101;
    /**
     * Request code used only when opening an application whose retroStatus is "3". A RESULT_OK
     * from that screen also triggers a refetch.
     */
    private static final int REQUEST_DELETE_ATTENDANCE_APPLY = 0x5102;

    /**
     * The tab row and its three class tabs are looked up in initUI, but the row is hidden there
     * and no other code in this class changes it.
     */
    private LinearLayout mLLTab;
    private RelativeLayout mRLClass1;
    private RelativeLayout mRLClass2;
    private RelativeLayout mRLClass3;
    private AppCompatTextView mTVClass1;
    private AppCompatTextView mTVClass2;
    private AppCompatTextView mTVClass3;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private AppCompatTextView mTVDate;
    private RecyclerView mRVList;
    private RelativeLayout mRLNoAttendance;

    /**
     * Created once in initUI. Its listener is the only place where a picked date turns into a new
     * query.
     */
    private DateTimePickerHelper dateTimePickerHelper;
    /**
     * Weekday label for the shown date. It comes from the intent at start and is replaced on every
     * picker selection, then passed on as clickWeek when an application is created.
     */
    private String weekday;
    private String dateString;
    /**
     * Date in year-month-day form with hyphens. It is sent as queryDate and passed as clickDate,
     * and initData splits it on "-" into three parts.
     */
    private String attendanceDate;

    private NewAttendanceDetailAdapter adapter;
    /**
     * Backing list for the adapter and shared by all of its methods. The network callbacks clear
     * and refill it in place, so the adapter always reads the same list object.
     */
    private List<NewAttendanceDetail> newAttendanceDetailList;

    /**
     * True when the screen is opened for another user. The query then uses userId from the intent,
     * the weekday is left out of the date label, and a status "4" row gets no application link.
     */
    private boolean fromAdmin;
    private String userId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_attendance_detail);
    }

    @Override
    protected void initUI() {
        mTVDate = (AppCompatTextView) findViewById(R.id.attendanceDetailActivity_tv_date);
        mRVList = (RecyclerView) findViewById(R.id.attendanceDetailActivity_rv_attendance);
        mRLNoAttendance = (RelativeLayout) findViewById(R.id.attendanceDetailActivity_rl_noAttendance);
        // The picker is built with type 1 and an empty string. The listener reads the type only
        // indirectly, through the calendar it receives.
        dateTimePickerHelper = new DateTimePickerHelper(this, 1, "", new DateTimePickerHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int type, GregorianCalendar date) {
                String year = String.valueOf(date.get(Calendar.YEAR));
                // Calendar.MONTH counts from zero, so one is added, and %02d pads to two digits.
                // For example, month index 2 becomes "03", which keeps the hyphen date in a
                // fixed-width form.
                String month = String.format("%02d", date.get(Calendar.MONTH) + 1);
                String day = String.format("%02d", date.get(Calendar.DATE));
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch
                // maps each value to its weekday label in that order. The default case only guards
                // against values outside that range.
                int weekday = date.get(Calendar.DAY_OF_WEEK);
                switch (weekday) {
                    case 1:
                        NewAttendanceDetailActivity.this.weekday = "星期日";
                        break;
                    case 2:
                        NewAttendanceDetailActivity.this.weekday = "星期一";
                        break;
                    case 3:
                        NewAttendanceDetailActivity.this.weekday = "星期二";
                        break;
                    case 4:
                        NewAttendanceDetailActivity.this.weekday = "星期三";
                        break;
                    case 5:
                        NewAttendanceDetailActivity.this.weekday = "星期四";
                        break;
                    case 6:
                        NewAttendanceDetailActivity.this.weekday = "星期五";
                        break;
                    case 7:
                        NewAttendanceDetailActivity.this.weekday = "星期六";
                        break;
                    default:
                        NewAttendanceDetailActivity.this.weekday = "";
                }
                // The display label uses the year, month and day suffixes plus the weekday.
                // attendanceDate, set below, keeps the hyphen form that the server query needs.
                dateString = year + "年" + month + "月" + day + "日 " + NewAttendanceDetailActivity.this.weekday;
                mTVDate.setText(dateString);
                attendanceDate = year + "-" + month + "-" + day;
                // Every date the user picks fetches that day at once. The list is not cleared
                // first, so the previous day's rows stay on screen until the callback replaces
                // them.
                getAttendanceDetail();
            }
        });
        mTVDate.setOnClickListener(view -> dateTimePickerHelper.showPicker());
        mLLTab = (LinearLayout) findViewById(R.id.attendanceDetailActivity_ll_class);
        mRLClass1 = (RelativeLayout) findViewById(R.id.attendanceDetailActivity_rl_class1);
        mRLClass2 = (RelativeLayout) findViewById(R.id.attendanceDetailActivity_rl_class2);
        mRLClass3 = (RelativeLayout) findViewById(R.id.attendanceDetailActivity_rl_class3);
        mTVClass1 = (AppCompatTextView) findViewById(R.id.attendanceDetailActivity_tv_class1);
        mTVClass2 = (AppCompatTextView) findViewById(R.id.attendanceDetailActivity_tv_class2);
        mTVClass3 = (AppCompatTextView) findViewById(R.id.attendanceDetailActivity_tv_class3);
        mLine1 = findViewById(R.id.attendanceDetailActivity_line_class1);
        mLine2 = findViewById(R.id.attendanceDetailActivity_line_class2);
        mLine3 = findViewById(R.id.attendanceDetailActivity_line_class3);
        // Hidden at startup. The class tabs found above are never made visible by this class.
        mLLTab.setVisibility(View.GONE);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("考勤详情");
    }

    @Override
    protected void initData() {
        // The list and adapter are set up before any fetch starts, so the callbacks and
        // getItemCount always have a list to work with.
        newAttendanceDetailList = new ArrayList<>();
        adapter = new NewAttendanceDetailAdapter();
        mRVList.setLayoutManager(new LinearLayoutManager(this));
        mRVList.setAdapter(adapter);
        attendanceDate = getIntent().getStringExtra("date");
        weekday = getIntent().getStringExtra("weekday");
        userId = getIntent().getStringExtra("userId");
        fromAdmin = getIntent().getBooleanExtra("fromAdmin", false);
        if (!TextUtils.isEmpty(attendanceDate)) {
            // The split expects exactly year, month and day. The parts are put back together in
            // the same label format that the picker listener uses.
            String[] strings = attendanceDate.split("-");
            if (fromAdmin) {
                mTVDate.setText(strings[0] + "年" + strings[1] + "月" + strings[2] + "日 ");
            } else {
                mTVDate.setText(strings[0] + "年" + strings[1] + "月" + strings[2] + "日 " + weekday);
            }
            // With no date extra, nothing is fetched and the list stays empty until the user picks
            // a date.
            getAttendanceDetail();
        }
    }

    /**
     * 获取新的考勤详情
     */
    private void getAttendanceDetail() {
        // Posts the user id and date to the detail endpoint. The success and failure callbacks
        // both rewrite newAttendanceDetailList and refresh the adapter, and every path dismisses
        // the progress dialog first.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> paramsMap = new LinkedHashMap<>();
        // Admin mode queries the user passed in the intent. Otherwise it queries the logged-in
        // user held by MapApplication.
        paramsMap.put("userId", fromAdmin ? userId : MapApplication.getInstance().getUserInfo().getUserId());
        paramsMap.put("queryDate", attendanceDate);
        parameter.setData(paramsMap);
        NetworkUtil.getInstance().post("attendanceDetail_attendDetail.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤详情...", false);
            }

            @Override
            public void onSuccess(String m) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Gson maps the raw response string onto the three sheet fields. A null result
                // takes the else branch below, which empties the list.
                NewAttendanceDetailList newAttendanceDetailList1 = gson.fromJson(m, NewAttendanceDetailList.class);
                if (newAttendanceDetailList1 != null) {
                    NewAttendanceSheetInfo itemSheet1 = newAttendanceDetailList1.getItemSheet1();
                    NewAttendanceSheetInfo itemSheet2 = newAttendanceDetailList1.getItemSheet2();
                    NewAttendanceSheetInfo itemSheet3 = newAttendanceDetailList1.getItemSheet3();
                    // Guards against a null list and reuses the existing one otherwise, because
                    // the adapter reads this same field.
                    if (newAttendanceDetailList == null) {
                        newAttendanceDetailList = new ArrayList<>();
                    }
                    // Clearing first means each fetch replaces the rows instead of appending to
                    // them.
                    newAttendanceDetailList.clear();
                    // Records are added in fixed order: sheet 1 on, sheet 1 off, sheet 2 on and so
                    // on, skipping nulls. With all six present there are six rows. If only sheet 2
                    // off is null, there are five, and sheet 3 on moves up to index 3. The first
                    // and last index control the divider colors in onBindViewHolder.
                    if (itemSheet1.getOn() != null) {
                        newAttendanceDetailList.add(itemSheet1.getOn());
                    }
                    if (itemSheet1.getOff() != null) {
                        newAttendanceDetailList.add(itemSheet1.getOff());
                    }
                    if (itemSheet2.getOn() != null) {
                        newAttendanceDetailList.add(itemSheet2.getOn());
                    }
                    if (itemSheet2.getOff() != null) {
                        newAttendanceDetailList.add(itemSheet2.getOff());
                    }
                    if (itemSheet3.getOn() != null) {
                        newAttendanceDetailList.add(itemSheet3.getOn());
                    }
                    if (itemSheet3.getOff() != null) {
                        newAttendanceDetailList.add(itemSheet3.getOff());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty parse result also clears the rows, so a previous day's records are
                    // not shown under the new date.
                    newAttendanceDetailList.clear();
                    adapter.notifyDataSetChanged();
                    showShortToast("没有考勤详情信息!");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String m) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog instead of showing a toast,
                // and the rows are left unchanged.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                    // Only error code "1001" also empties the list. Other errors show the message
                    // and keep the rows from the last successful fetch.
                    if ("1001".equals(errorCode)) {
                        newAttendanceDetailList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same refetch of attendanceDate. Cancelled results and any
        // other request code leave the list unchanged.
        if (requestCode == REQUEST_ADD_ATTENDANCE_APPLY && resultCode == RESULT_OK) {
            getAttendanceDetail();
        } else if (requestCode == REQUEST_DELETE_ATTENDANCE_APPLY && resultCode == RESULT_OK) {
            getAttendanceDetail();
        }
    }

    /**
     * Binds each entry of newAttendanceDetailList to an item_attendance_new row. The row's type,
     * times, place, remark and photos are filled in, then its attendance status chooses the status
     * icons and, for status "4", an application link whose click starts another screen.
     */
    private class NewAttendanceDetailAdapter extends RecyclerView.Adapter<NewAttendanceDetailAdapter.MyViewHolder> {

        /**
         * Holds the row's views, looked up once when the holder is created and reused each time
         * the row is bound.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private View headLine;
            private AppCompatTextView checkTime;
            private AppCompatTextView ruleTime;
            private AppCompatTextView checkPosition;
            private AppCompatTextView checkText;
            private AppCompatTextView linkTo;
            private AppCompatImageView logo;
            private AppCompatImageView tag;
            private View line;
            private OneLinePicturesList oneLinePicturesList;

            public MyViewHolder(View view) {
                super(view);
                headLine = view.findViewById(R.id.item_attendance_headLineView);
                line = view.findViewById(R.id.item_attendance_line);
                checkTime = (AppCompatTextView) view.findViewById(R.id.item_attendance_checkTime);
                ruleTime = (AppCompatTextView) view.findViewById(R.id.item_attendance_ruleTime);
                checkPosition = (AppCompatTextView) view.findViewById(R.id.item_attendance_checkPosition);
                checkText = (AppCompatTextView) view.findViewById(R.id.item_attendance_checkText);
                linkTo = (AppCompatTextView) view.findViewById(R.id.item_attendance_linkTo);
                // The link color is set once per holder, because onBindViewHolder changes only the
                // link's text, visibility and listener.
                linkTo.setTextColor(ContextCompat.getColor(NewAttendanceDetailActivity.this, R.color.color_attend_apply_text));
                logo = (AppCompatImageView) view.findViewById(R.id.item_attendance_logo);
                tag = (AppCompatImageView) view.findViewById(R.id.item_attendance_checkStatus);
                oneLinePicturesList = (OneLinePicturesList) view.findViewById(R.id.item_attendance_pictures);
            }

        }

        @Override
        public NewAttendanceDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewAttendanceDetailActivity.this).inflate(R.layout.item_attendance_new, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(NewAttendanceDetailAdapter.MyViewHolder holder, int position) {
            // The top divider is white on the first row and grey on the rest. The bottom divider
            // is white only on the last row. For example, with four rows, row 0 has a white top
            // and row 3 a white bottom.
            if (position == 0) {
                holder.headLine.setBackgroundColor(ContextCompat.getColor(NewAttendanceDetailActivity.this, R.color.white));
            } else {
                holder.headLine.setBackgroundColor(ContextCompat.getColor(NewAttendanceDetailActivity.this, R.color.greyLine));
            }
            if (position == newAttendanceDetailList.size() - 1) {
                holder.line.setBackgroundColor(ContextCompat.getColor(NewAttendanceDetailActivity.this, R.color.white));
            } else {
                holder.line.setBackgroundColor(ContextCompat.getColor(NewAttendanceDetailActivity.this, R.color.greyLine));
            }
            String id = newAttendanceDetailList.get(position).getId();// 考勤结果id
            newAttendanceDetailList.get(position).getUserId();// 用户id
            String groupId = newAttendanceDetailList.get(position).getGroupId();// 考勤表id
            String requiredTime = newAttendanceDetailList.get(position).getRequiredTime();// 规定打卡时间
            String realTime = newAttendanceDetailList.get(position).getRealTime();// 实际打卡时间
            // A null or empty punch time shows as blank. Otherwise characters 11 to 15 are kept,
            // which in a "yyyy-MM-dd HH:mm:ss" value are exactly "HH:mm".
            if (TextUtils.isEmpty(realTime)) {
                realTime = "";
            } else {
                realTime = newAttendanceDetailList.get(position).getRealTime().substring(11, 16);
            }
            String type = newAttendanceDetailList.get(position).getType();// 1上班，2下班
            String sheetNum = newAttendanceDetailList.get(position).getSheetNum();// 班次
            String attendanceStatus = newAttendanceDetailList.get(position).getAttendanceStatus();// 考勤结果(0正常，1迟到，2早退，3脱岗，4旷工，5请假，6加班，7出差，8休息，9外勤)
            String placeName = newAttendanceDetailList.get(position).getPlaceName();// 打卡地点名称
            newAttendanceDetailList.get(position).getRequiredLongitude();// 规定打卡地点经度
            newAttendanceDetailList.get(position).getRequiredLatitude();// 规定打卡地点纬度
            newAttendanceDetailList.get(position).getLongitude();// 实际打卡地点经度
            newAttendanceDetailList.get(position).getLatitude();// 实际打卡地点纬度
            String remark = newAttendanceDetailList.get(position).getRemark();// 备注
            newAttendanceDetailList.get(position).getPicUrl();// 图片地址
            List<PicFile> picFiles = newAttendanceDetailList.get(position).getItem();// 照片
            // attendanceGroupId, attendanceDetailId, sheet, retroStatus and apllyId are locals
            // that are never reassigned, so the click listeners below can capture them.
            String attendanceGroupId = newAttendanceDetailList.get(position).getGroupId();
            String attendanceDetailId = newAttendanceDetailList.get(position).getId();
            String sheet = newAttendanceDetailList.get(position).getSheetNum();
            String retroStatus = newAttendanceDetailList.get(position).getRetroStatus();
            String apllyId = newAttendanceDetailList.get(position).getRetroId();

            // The type code "1" or "2" chooses the label before the required time. Any other value
            // leaves a single space, so the bracket reads "( " followed by the time.
            String typeText = " ";
            if ("1".equals(type)) {
                typeText = "上班时间";
            } else if ("2".equals(type)) {
                typeText = "下班时间";
            } else {
                typeText = " ";
            }
            holder.checkTime.setText(realTime);
            holder.ruleTime.setText("(" + typeText + requiredTime + ")");
            // Both an empty place and the placeholder name hide the position line. The status "0"
            // and "4" branches test the same pair of conditions.
            if (TextUtils.isEmpty(placeName) || "无".equals(placeName)) {
                holder.checkPosition.setVisibility(View.GONE);
            } else {
                holder.checkPosition.setText(placeName);
                holder.checkPosition.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(remark)) {
                holder.checkText.setVisibility(View.VISIBLE);
                holder.checkText.setText(remark);
            } else {
                holder.checkText.setVisibility(View.GONE);
            }
            // The picture strip is reset before adding, so a recycled holder does not keep
            // thumbnails from an earlier row. Each PicFile is given pic type 2 on the bean itself
            // before it is added, and the three dp values are converted to pixels for this
            // screen's density.
            if (picFiles != null && picFiles.size() > 0) {
                holder.oneLinePicturesList.setVisibility(View.VISIBLE);
                holder.oneLinePicturesList.reset();
                for (PicFile picFile : picFiles) {
                    picFile.setPicType(2);
                    holder.oneLinePicturesList.addPictures(picFile, AppUtil.dip2px(NewAttendanceDetailActivity.this, 26), AppUtil.dip2px(NewAttendanceDetailActivity.this, 26), AppUtil.dip2px(NewAttendanceDetailActivity.this, 4));
                }
            } else {
                holder.oneLinePicturesList.setVisibility(View.GONE);
            }

            // Logo and link are reset before the switch because holders are recycled. Without
            // this, a row could keep the normal logo or a visible link from the record it showed
            // before.
            holder.logo.setBackgroundResource(R.drawable.ic_attendance_abnormal);
            holder.logo.setImageResource(R.drawable.ic_attendance_abnormal);
            holder.linkTo.setVisibility(View.GONE);
            // The switch compares status codes as strings. Codes it does not list keep the
            // defaults set above and set no status tag.
            switch (attendanceStatus) {
                // Status "0" is the only case that shows the normal logo. A retroStatus of "1"
                // means the make-up punch was approved: place and photos are hidden and the link
                // opens that application.
                case "0":
                    // 正常
                    if (!TextUtils.isEmpty(retroStatus) && "1".equals(retroStatus)) {
                        holder.checkPosition.setVisibility(View.GONE);
                        holder.oneLinePicturesList.setVisibility(View.GONE);
                        holder.linkTo.setVisibility(View.VISIBLE);
                        holder.linkTo.setText("补卡已通过>");
                        holder.linkTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the application detail with applyType "7" and the
                                // logged-in user's name. It uses startActivity, so returning does
                                // not refresh the list.
                                Intent intent = new Intent(NewAttendanceDetailActivity.this, ApplyDetailActivity.class);
                                intent.putExtra("applyId", apllyId);
                                intent.putExtra("applyType", "7");
                                intent.putExtra("applyName", MapApplication.getInstance().getUserInfo().getUserName());
                                intent.putExtra("isFromApproval", false);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Shown only when there is a place name or photos, matching the earlier
                        // place-name and photo checks. The approved branch hides them.
                        holder.checkPosition.setVisibility(TextUtils.isEmpty(placeName) || "无".equals(placeName) ? View.GONE : View.VISIBLE);
                        holder.oneLinePicturesList.setVisibility(picFiles != null && picFiles.size() > 0 ? View.VISIBLE : View.GONE);
                        holder.linkTo.setVisibility(View.GONE);
                    }
                    holder.logo.setImageResource(R.drawable.ic_attendance_normal);
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_normal);
                    break;
                case "1":
                    // 迟到
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_late);
                    break;
                case "2":
                    // 早退
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_leave);
                    break;
                case "3":
                    // 脱岗
                    holder.tag.setImageResource(R.drawable.ic_attendance_tuogang);
                    break;
                case "4":
                    // 旷工
                    holder.tag.setImageResource(R.drawable.ic_attendance_kuanggong);
                    // The link appears only when the record has no real place name and the screen
                    // is not in admin mode. The early break leaves the link hidden in every other
                    // case.
                    if ((!TextUtils.isEmpty(placeName) && !"无".equals(placeName)) || fromAdmin) {
                        holder.linkTo.setVisibility(View.GONE);
                        break;
                    }
                    holder.linkTo.setVisibility(View.VISIBLE);
                    // An empty retroStatus means no application has been made yet, so the link
                    // starts the apply screen with the record's group, detail id, type, sheet,
                    // date, weekday and required time.
                    if (TextUtils.isEmpty(retroStatus)) {
                        holder.linkTo.setText("申请补卡>");
                        holder.linkTo.setOnClickListener(view -> {
                            Intent intent = new Intent(NewAttendanceDetailActivity.this, AttendanceApplyAddActivity.class);
                            intent.putExtra("attGroupId", attendanceGroupId);
                            intent.putExtra("detailId", attendanceDetailId);
                            intent.putExtra("type", type);
                            intent.putExtra("sheet", sheet);
                            intent.putExtra("clickDate", attendanceDate);
                            intent.putExtra("clickWeek", weekday);
                            intent.putExtra("clickTime", requiredTime);
                            // Started for a result, so a successful submit refetches the day and
                            // the row shows the new retroStatus.
                            startActivityForResult(intent, REQUEST_ADD_ATTENDANCE_APPLY);
                        });
                    } else if ("0".equals(retroStatus)) {
                        holder.linkTo.setText("补卡待审批>");
                        holder.linkTo.setOnClickListener(view -> {
                            Intent intent = new Intent(NewAttendanceDetailActivity.this, ApplyDetailActivity.class);
                            intent.putExtra("applyId", apllyId);
                            intent.putExtra("applyType", "7");
                            intent.putExtra("applyName", MapApplication.getInstance().getUserInfo().getUserName());
                            intent.putExtra("isFromApproval", false);
                            intent.putExtra("titleName", "补卡申请");
                            NewAttendanceDetailActivity.this.startActivity(intent);
                        });
                    } else if ("1".equals(retroStatus)) {
                        // The click listener is cleared here, so a recycled holder does not carry
                        // the listener from an earlier row.
                        holder.linkTo.setText("补卡已通过>");
                        holder.linkTo.setOnClickListener(null);
                    } else if ("2".equals(retroStatus)) {
                        holder.linkTo.setText("申请补卡>");
                        holder.linkTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(NewAttendanceDetailActivity.this, AttendanceApplyAddActivity.class);
                                intent.putExtra("attGroupId", attendanceGroupId);
                                intent.putExtra("detailId", attendanceDetailId);
                                intent.putExtra("type", type);
                                intent.putExtra("sheet", sheet);
                                intent.putExtra("clickDate", attendanceDate);
                                intent.putExtra("clickWeek", weekday);
                                intent.putExtra("clickTime", requiredTime);
                                startActivityForResult(intent, REQUEST_ADD_ATTENDANCE_APPLY);
                            }
                        });
                    } else if ("3".equals(retroStatus)) {
                        holder.linkTo.setText("补卡审批中>");
                        holder.linkTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(NewAttendanceDetailActivity.this, ApplyDetailActivity.class);
                                intent.putExtra("applyId", apllyId);
                                intent.putExtra("applyType", "7");
                                intent.putExtra("applyName", MapApplication.getInstance().getUserInfo().getUserName());
                                intent.putExtra("isFromApproval", false);
                                startActivityForResult(intent, REQUEST_DELETE_ATTENDANCE_APPLY);
                            }
                        });
                    } else {
                        // Any other retroStatus hides the link, even though it was made visible
                        // above.
                        holder.linkTo.setVisibility(View.GONE);
                    }
                    break;
                // Statuses "1" to "3" and "5" to "9" only set their own tag icon, keep the default
                // abnormal logo and show no link.
                case "5":
                    // 请假
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_askleave);
                    break;
                case "6":
                    // 加班
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_overtime);
                    break;
                case "7":
                    // 出差
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_travel);
                    break;
                case "8":
                    // 休息
                    holder.tag.setImageResource(R.drawable.ic_attendance_rest);
                    break;
                case "9":
                    // 外勤
                    holder.tag.setImageResource(R.drawable.ic_attendance_check_out);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count changes whenever a callback clears or
            // refills it before calling notifyDataSetChanged.
            return newAttendanceDetailList.size();
        }

    }

}

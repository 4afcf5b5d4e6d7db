/*
 * Shows, for one month and one attendance category, each person's count in a list and opens a
 * per-person detail screen on tap. initData reads the title, type, number and year_month extras,
 * fills the header and attaches the adapter, then getList posts the month and type to the server.
 * A successful response replaces the shared list field, which the inner adapter reads directly for
 * binding and counting. initData uses views found in initUI, so initUI must run first.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceAdminMonth;
import com.zendetro.a.beans.attendance.AttendanceAdminMonthList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdminMonthListActivity extends BaseActivity {

    private TextView mTVInstruction;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Shared by getList, which refills it, and MyAdapter, which binds rows from it; it starts
     * empty, so the list shows no rows until a response arrives.
     */
    private List<AttendanceAdminMonth> list = new ArrayList<>();
    private String title;
    private String type; // 5是请假，7是出差，9是外出
    private String number; // 类别对应的人数
    /**
     * Expected as two "-"-separated parts, year then month; the header text and the apply-list
     * screen both use it.
     */
    private String year_month;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_admin_month_list);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVInstruction = (TextView) findViewById(R.id.attendanceAdminMonthListActivity_tv_instruction);
        recyclerView = (RecyclerView) findViewById(R.id.attendanceAdminMonthListActivity_recycler);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        number = getIntent().getStringExtra("number");
        year_month = getIntent().getStringExtra("year_month");
        mTVTopTitle.setText(title);
        // Splits year_month on "-" and reads parts 0 and 1 to build the header. A value without a
        // "-" throws at index 1, and a missing extra throws on the null.
        mTVInstruction.setText(year_month.split("-")[0] + "年" + year_month.split("-")[1] + "月  " + title + number + "人");

        adapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the later notifyDataSetChanged reaches a
        // RecyclerView that is already set up.
        getList();
    }

    private void getList() {
        Parameter parameter = new Parameter(this);
        Map<String, Object> data = new LinkedHashMap<>();
        // The server receives the whole year_month string as the month and the category code as
        // queryStruts.
        data.put("queryMonth", year_month);
        data.put("queryStruts", type);
        parameter.setData(data);
        NetworkUtil.getInstance().post("attendanceDetail_listMonthStatistics.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取月统计", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                AttendanceAdminMonthList bean = gson.fromJson(response, AttendanceAdminMonthList.class);
                // A null parse result or an empty item list returns early, so rows from any
                // earlier load stay on screen.
                if (bean == null || bean.getItem().size() <= 0) {
                    return;
                } else {
                    // The list is cleared before adding, so a repeated load replaces rows rather
                    // than appending duplicates.
                    list.clear();
                    list.addAll(bean.getItem());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String result, String errMsg, String failString) {
                dismissProgressDialog();
                // Result code "1000" shows the login-conflict dialog. Any other failure only shows
                // errMsg as a short toast.
                if ("1000".equals(result)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }

        });
    }

    /**
     * Row count and row data come straight from the activity's list, so the list must be changed
     * only together with a notify call.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(AttendanceAdminMonthListActivity.this).inflate(R.layout.item_attendance_month_list, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Row values are copied into final locals, so the click lambda keeps this row's
            // values.
            final String name = list.get(position).getName();
            final String userId = list.get(position).getUserId();
            final String queryMonth = list.get(position).getQueryMonth();
            final String qCount = list.get(position).getqCount();

            holder.name.setText(name);
            // The unit depends on the screen title. 全勤, 请假 and 出差 count days and everything else
            // counts times. For example, title 请假 with qCount "3" shows "请假3天".
            if ("全勤".equals(title) || "请假".equals(title) || "出差".equals(title)) {
                holder.content.setText(title + qCount + "天");
            } else {
                holder.content.setText(title + qCount + "次");
            }

            holder.itemView.setOnClickListener(v -> {
                // The category code picks the target screen: 0 opens the person's monthly
                // statistics; 1 to 4 open their attendance records with the code as
                // attendanceStatus; 5, 7 and 9 open their application list. Any other code makes
                // the tap do nothing.
                if ("0".equals(type)) {
                    Intent intent = new Intent(AttendanceAdminMonthListActivity.this, AttendanceStatisticsActivity.class);
                    intent.putExtra("isFromAdmin", true);
                    intent.putExtra("name", name);
                    intent.putExtra("userId", userId);
                    intent.putExtra("queryMonth", queryMonth);
                    startActivity(intent);
                } else if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)) {
                    Intent intent = new Intent(AttendanceAdminMonthListActivity.this, AttendanceRecordActivity.class);
                    intent.putExtra("date", queryMonth);
                    intent.putExtra("userId", userId);
                    intent.putExtra("title", title);
                    intent.putExtra("userName", name);
                    intent.putExtra("attendanceStatus", type);
                    intent.putExtra("fromAdmin", true);
                    startActivity(intent);

                } else if ("5".equals(type) || "7".equals(type) || "9".equals(type)) { // 5 请假 7 出差 9 外出
                    Intent intent = new Intent(AttendanceAdminMonthListActivity.this, AttendanceApplyListActivity.class);
                    intent.putExtra("type", type);
                    // The switch maps each of the three codes this branch accepts to its label,
                    // replacing the "申请" default.
                    String typeStr = "申请";
                    switch (type) {
                        case "5":
                            typeStr = "请假";
                            break;
                        case "7":
                            typeStr = "出差";
                            break;
                        case "9":
                            typeStr = "外出";
                            break;
                    }
                    intent.putExtra("typeStr", typeStr);
                    // Passes the screen's year_month, not the row's queryMonth as the other two
                    // branches do.
                    intent.putExtra("date", year_month);
                    intent.putExtra("fromMonth", true);
                    intent.putExtra("userId", userId);
                    Log.e("userId ==== ", userId);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, content;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.attendanceMonthList_name);
                content = (TextView) itemView.findViewById(R.id.attendanceMonthList_content);
            }
        }
    }
}

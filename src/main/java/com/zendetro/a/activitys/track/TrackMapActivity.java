package com.zendetro.a.activitys.track;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.locationAndLocus.LocationAndLocusBaseMapActivity;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.beans.track.Track;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.MyLocationMapView;
import com.zendetro.wqzs.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 历史轨迹: pick an employee and see the places recorded for them as markers joined by a line
 * (mobileHistory_getTraceList.do). Today is shown first; the filter screen sets the days and the
 * location sources.
 */
public class TrackMapActivity extends LocationAndLocusBaseMapActivity {

    private static final int REQUEST_CODE_FILTER = 0x32;

    private TextView mTVEmployee;
    private TextView mTVTime;
    private MyLocationMapView mMapView;

    private Employee currentEmployee;
    private String startDate;
    private String endDate;
    private String source = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_track_map);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);
        mTVEmployee = (TextView) findViewById(R.id.trackMap_tv_employee);
        mTVTime = (TextView) findViewById(R.id.trackMap_tv_time);
        mMapView = (MyLocationMapView) findViewById(R.id.trackMap_view_map);
        findViewById(R.id.trackMap_btn_choose).setOnClickListener(v -> chooseEmployee());
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(TextUtils.isEmpty(title) ? "历史轨迹" : title);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        startDate = today;
        endDate = today;
        showTimeRange();
        mMapView.setAutoLocate(false);
        loadEmployees(TYPE_LOCUS);
    }

    @Override
    protected void onTopRight2Clicked() {
        startActivityForResult(new Intent(this, TrackMapFilterActivity.class), REQUEST_CODE_FILTER);
    }

    @Override
    protected void onEmployeeChoosed(Employee employee) {
        saveCommonEmployee(TYPE_LOCUS, employee);
        currentEmployee = employee;
        mTVEmployee.setText(employee.getName());
        loadTrack();
    }

    private void showTimeRange() {
        mTVTime.setText(startDate.equals(endDate) ? startDate : startDate + " ~ " + endDate);
    }

    private void loadTrack() {
        if (currentEmployee == null) {
            return;
        }
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", currentEmployee.getId());
        data.put("startTime", startDate + " 00:00:00");
        data.put("endTime", endDate + " 23:59:59");
        data.put("source", source);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileHistory_getTraceList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在查询轨迹...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                List<Track> tracks = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(result).optJSONArray("item");
                    if (items != null) {
                        List<Track> parsed = new Gson().fromJson(items.toString(), new TypeToken<List<Track>>() { }.getType());
                        if (parsed != null) {
                            tracks.addAll(parsed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMapView.removeOverlays();
                if (tracks.isEmpty()) {
                    showShortToast("该时间段内暂无轨迹");
                } else {
                    mMapView.addHistoryTrackOverLays(tracks);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK && data != null) {
            String start = data.getStringExtra("startTime");
            String end = data.getStringExtra("endTime");
            // a missing side takes the other one, both missing mean today
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            }
            startDate = TextUtils.isEmpty(start) ? end : start;
            endDate = TextUtils.isEmpty(end) ? start : end;
            source = data.getStringExtra("source") == null ? "" : data.getStringExtra("source");
            showTimeRange();
            if (currentEmployee == null) {
                chooseEmployee();
            } else {
                loadTrack();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}

package com.zendetro.a.activitys.locationAndLocus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.realtimeLocations.GetRealtimeLocationActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.widget.MyLocationMapView;
import com.zendetro.wqzs.R;

/**
 * 实时位置: pick an employee (from the popup of the ones located most often, or the full list) and
 * see where they are now. The locating itself is done by GetRealtimeLocationActivity; the place it
 * returns is marked on the map.
 */
public class RealtimeLocateActivity extends LocationAndLocusBaseMapActivity {

    private static final int REQUEST_CODE_GET_REALTIME_LOCATION = 0x31;

    private TextView mTVEmployee;
    private TextView mTVLocation;
    private MyLocationMapView mMapView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_realtime_locate);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVEmployee = (TextView) findViewById(R.id.realtimeLocate_tv_employee);
        mTVLocation = (TextView) findViewById(R.id.realtimeLocate_tv_location);
        mMapView = (MyLocationMapView) findViewById(R.id.realtimeLocate_view_map);
        findViewById(R.id.realtimeLocate_btn_choose).setOnClickListener(v -> chooseEmployee());
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(TextUtils.isEmpty(title) ? "实时位置" : title);
        mMapView.setAutoLocate(false);
        loadEmployees(TYPE_LOCATION);
    }

    @Override
    protected void onEmployeeChoosed(Employee employee) {
        saveCommonEmployee(TYPE_LOCATION, employee);
        mTVEmployee.setText(employee.getName());
        startActivityForResult(new Intent(this, GetRealtimeLocationActivity.class).putExtra("employee", employee),
                REQUEST_CODE_GET_REALTIME_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_REALTIME_LOCATION && resultCode == RESULT_OK && data != null) {
            WQLocation location = (WQLocation) data.getSerializableExtra("location");
            if (location == null) {
                return;
            }
            String address = TextUtils.isEmpty(location.getAddress()) ? "未知地址" : location.getAddress();
            mTVLocation.setVisibility(View.VISIBLE);
            mTVLocation.setText(address + (TextUtils.isEmpty(location.getTime()) ? "" : "  " + location.getTime()));
            mMapView.addRealtimeLocationOverlays(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()), address);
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

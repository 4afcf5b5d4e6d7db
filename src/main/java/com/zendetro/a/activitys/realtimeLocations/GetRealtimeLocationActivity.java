package com.zendetro.a.activitys.realtimeLocations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.database.RealtimeLocations;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server where one employee ("employee") is now: mobileLocation_getLocData.do with the
 * employee's userId answers the latest position their phone reported ("item": latitude, longitude,
 * address, time). The answer is kept in RealtimeLocations (the employee lists show it as "最新位置")
 * and returned as "location" (WQLocation) with RESULT_OK. A failure is shown with its message and
 * the user may ask again.
 */
public class GetRealtimeLocationActivity extends BaseActivity {

    private ImageView mIVHead;
    private TextView mTVName;
    private TextView mTVStatus;
    private ProgressBar mPBLocating;
    private Button mBtnRetry;

    private Employee employee;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_get_realtime_location);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("实时位置");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVHead = (ImageView) findViewById(R.id.getRealtimeLocation_iv_head);
        mTVName = (TextView) findViewById(R.id.getRealtimeLocation_tv_name);
        mTVStatus = (TextView) findViewById(R.id.getRealtimeLocation_tv_status);
        mPBLocating = (ProgressBar) findViewById(R.id.getRealtimeLocation_pb_locating);
        mBtnRetry = (Button) findViewById(R.id.getRealtimeLocation_btn_retry);
        mBtnRetry.setOnClickListener(v -> requestLocation());
    }

    @Override
    protected void initData() {
        employee = (Employee) getIntent().getSerializableExtra("employee");
        if (employee == null) {
            showShortToast("数据有误");
            finish();
            return;
        }
        mTVName.setText(employee.getName());
        Glide.with(this).load(NetworkConfig.BASE_FILE_URL + employee.getHeadUrl()).asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_avatar_boy).error(R.mipmap.ic_avatar_boy)
                .into(new BitmapImageViewTarget(mIVHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
        requestLocation();
    }

    private void requestLocation() {
        mBtnRetry.setVisibility(View.GONE);
        mPBLocating.setVisibility(View.VISIBLE);
        mTVStatus.setText("正在获取" + employee.getName() + "的位置...");
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", employee.getId());
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_GET_CELL_LOCATION_RESULT, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                WQLocation location = null;
                try {
                    JSONObject item = new JSONObject(result).optJSONObject("item");
                    if (item != null && !TextUtils.isEmpty(item.optString("latitude")) && !TextUtils.isEmpty(item.optString("longitude"))) {
                        location = new Gson().fromJson(item.toString(), WQLocation.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (location == null) {
                    showFailure("暂无该员工的位置");
                    return;
                }
                new RealtimeLocations(GetRealtimeLocationActivity.this).saveLocation(employee.getId(), location);
                setResult(RESULT_OK, new Intent().putExtra("location", location).putExtra("employee", employee));
                finish();
            }

            @Override
            public void onFail(String code, String msg, String detail) {
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                }
                showFailure(TextUtils.isEmpty(msg) ? "获取位置失败，请重试" : msg);
            }
        });
    }

    private void showFailure(String msg) {
        mPBLocating.setVisibility(View.GONE);
        mTVStatus.setText(msg);
        mBtnRetry.setVisibility(View.VISIBLE);
    }
}

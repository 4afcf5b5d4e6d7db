package com.zendetro.a.activitys.realtimeLocations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.database.RealtimeLocations;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.wqzs.R;

/**
 * Asks one employee's phone where it is ("employee"): an Easemob command message
 * requestRealtimeLocation goes to the employee's hxId, and their phone answers with a command
 * feedbackRealtimeLocation carrying the attributes latitude, longitude, address and time. The
 * answer is kept in RealtimeLocations (the employee lists show it as "最新位置") and returned as
 * "location" (WQLocation) with RESULT_OK. No answer within a minute: the user may ask again.
 */
public class GetRealtimeLocationActivity extends BaseActivity {

    public static final String ATTR_LATITUDE = "latitude";
    public static final String ATTR_LONGITUDE = "longitude";
    public static final String ATTR_ADDRESS = "address";
    public static final String ATTR_TIME = "time";
    private static final long TIMEOUT_MILLIS = 60 * 1000;

    private ImageView mIVHead;
    private TextView mTVName;
    private TextView mTVStatus;
    private ProgressBar mPBLocating;
    private Button mBtnRetry;

    private Employee employee;
    private boolean receiverRegistered = false;
    private final Handler mHandler = new Handler();

    private final Runnable timeoutTask = () -> showFailure("定位超时，对方可能不在线");

    private final BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EMMessage message = intent.getParcelableExtra("message");
            if (message == null || !(message.getBody() instanceof CmdMessageBody)) {
                return;
            }
            String action = ((CmdMessageBody) message.getBody()).action;
            if (AppConstants.HX_CMD_MESSAGE_ACTION_LOCATION_FEEDBACK.equals(action)
                    && employee.getHxId() != null && employee.getHxId().equals(message.getFrom())) {
                onFeedback(message);
            }
        }
    };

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
        registerReceiver(cmdReceiver, new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction()));
        receiverRegistered = true;
        requestLocation();
    }

    private void requestLocation() {
        if (TextUtils.isEmpty(employee.getHxId())) {
            showFailure("该员工未开通即时通讯，无法获取位置");
            return;
        }
        mBtnRetry.setVisibility(View.GONE);
        mPBLocating.setVisibility(View.VISIBLE);
        mTVStatus.setText("正在获取" + employee.getName() + "的位置...");
        EMMessage request = EMMessage.createSendMessage(EMMessage.Type.CMD);
        request.setReceipt(employee.getHxId());
        request.addBody(new CmdMessageBody(AppConstants.HX_CMD_MESSAGE_ACTION_LOCATION_REQUEST));
        EMChatManager.getInstance().sendMessage(request, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    mHandler.removeCallbacks(timeoutTask);
                    mHandler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> showFailure("定位请求发送失败，请重试"));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void onFeedback(EMMessage message) {
        mHandler.removeCallbacks(timeoutTask);
        WQLocation location = new WQLocation();
        try {
            location.setLatitude(Double.parseDouble(message.getStringAttribute(ATTR_LATITUDE, "")));
            location.setLongitude(Double.parseDouble(message.getStringAttribute(ATTR_LONGITUDE, "")));
        } catch (NumberFormatException e) {
            showFailure("对方定位失败，请重试");
            return;
        }
        location.setAddress(message.getStringAttribute(ATTR_ADDRESS, ""));
        location.setTime(message.getStringAttribute(ATTR_TIME, ""));
        new RealtimeLocations(this).saveLocation(employee.getId(), location);
        setResult(RESULT_OK, new Intent().putExtra("location", location).putExtra("employee", employee));
        finish();
    }

    private void showFailure(String msg) {
        mHandler.removeCallbacks(timeoutTask);
        mPBLocating.setVisibility(View.GONE);
        mTVStatus.setText(msg);
        mBtnRetry.setVisibility(TextUtils.isEmpty(employee.getHxId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(timeoutTask);
        if (receiverRegistered) {
            unregisterReceiver(cmdReceiver);
        }
        super.onDestroy();
    }
}

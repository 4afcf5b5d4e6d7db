/*
 * Shows the device's current address in a tappable text line and keeps it in step with the
 * location client. init connects the location client and the reverse geocoder to this view.
 * startLocate, refresh and reset request a fix, and the result arrives later in onReceiveLocation.
 * That method stores the fix in mCurrentLocation, shows coordinates when the fix carries no
 * address, and asks the geocoder for one. onGetReverseGeoCodeResult then fills in the address and
 * notifies the listener again. destroy must be the last call, because it nulls the client and
 * geocoder that the other methods use.
 */
package com.zendetro.a.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.wqzs.R;

public class NewMylocationView extends LinearLayout implements View.OnClickListener, BDLocationListener, OnGetGeoCoderResultListener, BaseCustomerVew {
    protected final String TAG = this.getClass().getSimpleName() + "-->>";
    private TextView mIVRefresh;
    private TextView mTVAddress;
    private LocationClient mLocationClient;
    /**
     * Holds the last accepted fix. It is null before any fix, after refresh, and after
     * setCurrentLocation(null). verify and the same-timestamp check in onReceiveLocation both read
     * it.
     */
    private WQLocation mCurrentLocation;
    private GeoCoder mCoder;
    /**
     * Called once per new fix, and again when reverse geocoding later supplies an address, so a
     * listener can receive the same WQLocation object twice.
     */
    private OnLocationUpdateListener locationUpdateListener;
    private int REQUEST_CODE_SETTING = 2456;
    private boolean required = false;//位置是否必须填
    private int locateTimeCount = 0;
    private boolean isLocating = false;

    public void setOnLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        locationUpdateListener = onLocationUpdateListener;
    }

    public NewMylocationView(Context context) {
        super(context);
        init();
    }

    public NewMylocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The root is inflated without a parent, so its layout params are set by hand here and
        // again when it is added at the end of init.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_new_my_location ,null);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        mIVRefresh = (TextView) root.findViewById(R.id.newMyLocationView_tv_refresh);
        mIVRefresh.setOnClickListener(this);
        mTVAddress = (TextView) root.findViewById(R.id.newMyLocationView_tv_address);
        mTVAddress.setOnClickListener(this);
        mTVAddress.setText("暂无位置信息");
        // Built from the application context. Registering this view routes every fix the client
        // delivers to onReceiveLocation.
        mLocationClient = new LocationClient(getContext().getApplicationContext());
        mLocationClient.registerLocationListener(this);
        if (mCoder == null) {
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(this);
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setIsNeedAddress(true);//需要地址信息
        option.setCoorType("bd09ll");//返回百度经纬度坐标
        option.setProdName(getContext().getString(R.string.app_name));
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * 开始定位
     */
    public void startLocate() {
        // The client is started only if it is not already running; requestLocation then asks for a
        // fix that comes back later in onReceiveLocation. Unlike refresh, this keeps
        // mCurrentLocation, so a fix with the same timestamp just redisplays the stored address.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
        mTVAddress.setText("正在获取当前位置...");
    }

    /**
     * 设置位置信息
     *
     * @param wqLocation 位置，为null时显示无位置信息
     */
    public void setCurrentLocation(WQLocation wqLocation) {
        // The location is stored even when it has no address, so getCurrentLocation returns it
        // while the text shows the no-location placeholder.
        this.mCurrentLocation = wqLocation;
        if (null != wqLocation && wqLocation.isHasAddress()) {
            this.mCurrentLocation = wqLocation;
            mTVAddress.setText(this.mCurrentLocation.getAddress());
        } else {
            mTVAddress.setText("暂无位置信息");
        }
    }

    public void setRefreshViewVisible(boolean visible){
        mIVRefresh.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRequired(boolean requ){
        required = requ;
    }

    /**
     * Removes this view as the address click handler, so tapping the address no longer triggers
     * refresh. The refresh button keeps its behaviour.
     */
    public void setAddressNewClickListener(OnClickListener listener){
        mTVAddress.setOnClickListener(null);
        mTVAddress.setOnClickListener(listener);
    }

    public WQLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    @Override
    public void onClick(View v) {
        // Both the refresh button and the address text re-run location, until
        // setAddressNewClickListener takes over the address text.
        switch (v.getId()) {
            case R.id.newMyLocationView_tv_refresh:
            case R.id.newMyLocationView_tv_address :
                refresh();
                break;
        }
    }

    private void refresh() {
        //检查是否有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            int isPermisssionOn = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (isPermisssionOn != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无定位权限 "+isPermisssionOn);
                ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2184);
            }else {
                Log.e("====", "有定位权限 "+isPermisssionOn);
            }
        }

        // Clearing the fix first disables the same-timestamp shortcut in onReceiveLocation. When
        // required is set, it also makes verify fail until a new fix arrives.
        mCurrentLocation = null;
        mTVAddress.setText("正在获取当前位置...");
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix whose type is outside this list is ignored. The text stays at the locating message
        // and mCurrentLocation is unchanged.
        if (null != location && (
                location.getLocType() == BDLocation.TypeGpsLocation          // GPS定位结果
                || location.getLocType() == BDLocation.TypeNetWorkLocation   // 网络定位结果
                || location.getLocType() == BDLocation.TypeOffLineLocation   // 离线定位结果
                || location.getLocType() == 65                               // 缓存定位结果
                || location.getLocType() == 68                               // 网络连接失败时的离线定位结果
        )) {

            // A fix whose time string equals the stored one, such as a repeated cached result
            // after startLocate, only redisplays the stored address and does not notify the
            // listener.
            if (!TextUtils.isEmpty(location.getTime()) && mCurrentLocation != null && location.getTime().equals(mCurrentLocation.getTime())) {
                mTVAddress.setText(mCurrentLocation.getAddress());
                return;
            }
            mCurrentLocation = new WQLocation(location);
            if (!mCurrentLocation.isHasAddress()) {
                // Until geocoding answers, the address is the latitude and longitude joined by a
                // hyphen. The reverse geocode runs asynchronously and its answer lands in
                // onGetReverseGeoCodeResult.
                mCurrentLocation.setAddress(mCurrentLocation.getLatitude() + "-" + mCurrentLocation.getLongitude());
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(point);
                mCoder.reverseGeoCode(option);
            }
            mTVAddress.setText(mCurrentLocation.getAddress());

            // When the fix had no address, the listener sees the coordinate text first.
            if (null != locationUpdateListener) {
                locationUpdateListener.onLocationUpdate(mCurrentLocation);
            }
        }
    }

    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Unregisters and stops the client and releases the geocoder. Both fields become null, so a
     * later startLocate, refresh or reset throws a NullPointerException.
     */
    public void destroy(){
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mCoder != null) {
            mCoder.destroy();
            mCoder = null;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A geocode answer that arrives after refresh or reset has cleared the fix is dropped.
        if (mCurrentLocation == null) {
            return;
        }
        // A null or empty answer keeps the coordinate text as the address and sends no second
        // notification.
        if (result != null && !TextUtils.isEmpty(result.getAddress())) {
            mCurrentLocation.setAddress(result.getAddress());
            mTVAddress.setText(mCurrentLocation.getAddress());
            if (null != locationUpdateListener) {
                locationUpdateListener.onLocationUpdate(mCurrentLocation);
            }
        }
    }

    @Override
    public boolean verify() {
        // Fails only when the location is marked required and no fix is held; the toast asks the
        // user to locate first.
        if (required && mCurrentLocation == null) {
            Toast.makeText(getContext(), "请先定位成功", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void reset() {
        // Clears the stored fix and shows the placeholder before requesting a new fix.
        setCurrentLocation(null);
        startLocate();
    }

    public interface OnLocationUpdateListener {
        public void onLocationUpdate(WQLocation location);
    }

    /**
     * Builds a dialog that cannot be cancelled by touching outside it. Its positive button opens
     * this app's system details settings page, and its negative button only dismisses it.
     */
    private void showGetPermissionDialog(@StringRes int strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(strMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("前往设置", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            getContext().startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.show();
    }
}

package com.zendetro.a.activitys.common;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

/**
 * 需要当前位置的界面的基类：第一次 onResume（initData 之后）时自动定位一次，之后可再调用 requestLocation()；
 * 每次得到有效位置都存入 mCurrentLocation 并回调 onLocationUpdate()；定位失败时只提示。
 */
public abstract class BaseLocateActivity extends BaseActivity implements BDLocationListener {

    /** 最近一次有效的定位结果，尚未定位成功时为 null */
    protected WQLocation mCurrentLocation;

    private LocationClient mLocationClient;
    private boolean hasRequested = false;

    /** 得到新的位置（mCurrentLocation 已更新）时回调，在主线程 */
    protected abstract void onLocationUpdate();

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasRequested) {
            requestLocation();
        }
    }

    /** 发起一次定位 */
    public void requestLocation() {
        hasRequested = true;
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setProdName(getString(R.string.app_name));
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(this);
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    /** 停止定位 */
    public void stopLocate() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || isFinishing()) {
            return;
        }
        int type = location.getLocType();
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
            // 定位失败：不回调 onLocationUpdate，只关闭"正在定位"的进度框并提示
            stopLocate();
            dismissProgressDialog();
            showShortToast("定位失败，请检查定位权限和网络后重试");
            return;
        }
        WQLocation wqLocation = new WQLocation();
        wqLocation.setLatitude(location.getLatitude());
        wqLocation.setLongitude(location.getLongitude());
        wqLocation.setAddress(TextUtils.isEmpty(location.getAddrStr())
                ? location.getLatitude() + "-" + location.getLongitude() : location.getAddrStr());
        wqLocation.setTime(TextUtils.isEmpty(location.getTime())
                ? DateUtils.getNowTimeStr(DateUtils.FORMAT_FULL) : location.getTime());
        mCurrentLocation = wqLocation;
        // 单次定位：拿到结果即停止，需要时再 requestLocation()
        stopLocate();
        onLocationUpdate();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }
}

/*
 * Form row that gets the device location through the Baidu location SDK, shows its address and
 * passes each new result to an optional listener. A locate, refresh or address tap starts the
 * LocationClient and requests a fix; onReceiveLocation turns an accepted fix into a WQLocation,
 * and when the fix lacks an address it shows latitude-longitude text and asks the GeoCoder for a
 * reverse lookup whose reply later replaces it. mCurrentLocation is the shared state: refresh and
 * reset clear it, the two callbacks fill it, and the map button and verify read it. destroy
 * unregisters from and stops the client and releases the coder.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.zendetro.a.activitys.common.MapActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.common.WQLocationList;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.wqzs.R;

public class VisitLocationView extends LinearLayout implements View.OnClickListener, BDLocationListener,
        OnGetGeoCoderResultListener, BaseCustomerVew {

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName() + "-->>";

    private LocationClient mLocationClient;
    private GeoCoder mCoder;

    private ImageView mIVLocate;
    private ImageView mIVRefresh;
    private ImageView mIVMap;
    private ImageView mIVRequired;
    /**
     * Last accepted fix, or null before the first one and after refresh or reset; the map button
     * and verify depend on it.
     */
    private WQLocation mCurrentLocation;

    private TextView mTVAddress;
    private TextView mTVTitle;

    /**
     * Optional; it can be called twice for one fix, once with coordinate text and once with the
     * looked-up address.
     */
    private OnLocationUpdateListener locationUpdateListener;
    private boolean required = false;
    private int locateTimeCount = 0;
    private boolean isLocating = false;

    public interface OnLocationUpdateListener {
        void onLocationUpdate(WQLocation location);
    }

    public void setOnLocationUpdateListener(OnLocationUpdateListener listener) {
        locationUpdateListener = listener;
    }

    public VisitLocationView(Context context) {
        super(context);
        init();
    }

    public VisitLocationView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.visit_location, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIVLocate = (ImageView) v.findViewById(R.id.myLocationView_iv_locate);
        mIVLocate.setOnClickListener(this);

        mIVRefresh = (ImageView) v.findViewById(R.id.myLocationView_iv_refresh);
        mIVRefresh.setOnClickListener(this);

        mIVMap = (ImageView) v.findViewById(R.id.myLocationView_iv_map);
        mIVMap.setOnClickListener(this);

        mIVRequired = (ImageView) v.findViewById(R.id.myLocationView_iv_required);
        mIVRequired.setVisibility(View.GONE);

        mTVAddress = (TextView) v.findViewById(R.id.myLocationView_tv_address);
        mTVAddress.setOnClickListener(this);
        mTVAddress.setText("暂无位置信息");

        mTVTitle = (TextView) v.findViewById(R.id.myLocationView_tv_title);

        mLocationClient = new LocationClient(getContext().getApplicationContext());
        // This view receives fixes through onReceiveLocation; destroy undoes the registration.
        mLocationClient.registerLocationListener(this);

        if (mCoder == null) {
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(this);
        }

        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on, an address requested, and coordinates in Baidu's bd09ll
        // system, which the reverse lookup later reuses unchanged.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setProdName(getContext().getString(R.string.app_name));
        option.setOpenGps(true);

        mLocationClient.setLocOption(option);

        addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        if (title != null)
            this.mTVTitle.setText(title);
    }

    public void setAddress(String address) {
        this.mTVAddress.setText(address);
    }

    public void setContentColor(int colorIdRes) {
        this.mTVAddress.setTextColor(getContext().getResources().getColor(colorIdRes));
    }

    public void setTitleVisibility(int visibility) {
        this.mTVTitle.setVisibility(visibility);
    }

    /**
     * Unlike refresh, keeps mCurrentLocation, so a fix with the same time as the stored one only
     * re-shows its address.
     */
    public void startLocate() {
        if (!mLocationClient.isStarted())
            mLocationClient.start();

        mLocationClient.requestLocation();
        mTVAddress.setText("正在获取当前位置...");
    }

    /**
     * Stores the location even when it has no address, so getCurrentLocation returns it and verify
     * passes while the text still reads no location.
     */
    public void setCurrentLocation(WQLocation location) {
        mCurrentLocation = location;
        if (location != null && location.isHasAddress()) {
            mCurrentLocation = location;
            mTVAddress.setText(mCurrentLocation.getAddress());
        } else {
            mTVAddress.setText("暂无位置信息");
        }

    }

    public void setRefreshViewVisible(boolean visible) {
        mIVRefresh.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToMapViewVisible(boolean visible) {
        mIVMap.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRequired(boolean required) {
        this.required = required;

        if (required) {
            mIVRequired.setVisibility(View.VISIBLE);
        } else {
            mIVRequired.setVisibility(View.GONE);
        }
    }

    /**
     * The new listener replaces this view as the address handler, so address taps stop reaching
     * onClick and no longer refresh.
     */
    public void setAddressNewClickListener(OnClickListener listener) {
        this.mTVAddress.setOnClickListener(null);
        this.mTVAddress.setOnClickListener(listener);
    }

    public WQLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myLocationView_iv_refresh:
            case R.id.myLocationView_iv_locate:
                // 点击刷新按钮或定位按钮以及地址文本时，都尝试去定位
                refresh();
                break;

            case R.id.myLocationView_iv_map: // 点击地图按钮
            {
                // 查看单个位置信息
                if (mCurrentLocation == null)
                    Toast.makeText(getContext(), "暂无位置信息", 1).show();
                else {
                    // MapActivity receives dataFlag 2 and, under "data", a WQLocationList holding
                    // only the current location.
                    Intent intent = new Intent(getContext(), MapActivity.class);
                    intent.putExtra("dataFlag", 2);
                    WQLocationList wqList = new WQLocationList();
                    wqList.getLocations().add(mCurrentLocation);
                    intent.putExtra("data", wqList);
                    getContext().startActivity(intent);
                }
            }
            break;

            case R.id.myLocationView_tv_address:
                refresh();
                break;
        }

    }

    /**
     * Clearing mCurrentLocation first makes the next fix always count as new, and verify fails
     * until it arrives.
     */
    private void refresh() {
        System.out.println("refresh");
        mCurrentLocation = null;
        mTVAddress.setText("正在获取当前位置...");
        if (!mLocationClient.isStarted())
            mLocationClient.start();

        mLocationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only these fix types are used; a null location or any other type is ignored and the text
        // keeps its fetching message.
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                || bdLocation.getLocType() == BDLocation.TypeCacheLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocationNetworkFail)) {

            // Any accepted type other than GPS is logged as NET.
            DebugUtil.LOG_I(TAG,
                    "MyLocationView>>>onReceiveLocation:" + (bdLocation.getLocType() == BDLocation.TypeGpsLocation ? "GPS/" : "NET/") + bdLocation.getAddrStr() + "/" + bdLocation.getTime());

            // A fix carrying the same time as the stored one is a repeat: the old address is shown
            // again and the listener is not called.
            if (!TextUtils.isEmpty(bdLocation.getTime()) && mCurrentLocation != null
                    && bdLocation.getTime().equals(mCurrentLocation.getTime())) {
                mTVAddress.setText(mCurrentLocation.getAddress());
                return;
            }

            mCurrentLocation = new WQLocation(bdLocation);

            if (!mCurrentLocation.isHasAddress()) {
                // With no address, the text first shows the coordinates joined by a dash, e.g.
                // 39.9-116.4, and the reverse lookup started below later overwrites it.
                mCurrentLocation.setAddress(mCurrentLocation.getLatitude() + "-" + mCurrentLocation.getLongitude());
                LatLng lp = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
                reverseOption.location(lp);
                mCoder.reverseGeoCode(reverseOption);
            }

            mTVAddress.setText(mCurrentLocation.getAddress());
            // Called here with whatever address is set now, which may be the coordinate text
            // awaiting the lookup.
            if (locationUpdateListener != null)
                locationUpdateListener.onLocationUpdate(mCurrentLocation);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * The null checks make a second call do nothing.
     */
    public void destroy() {
        if (mLocationClient != null) {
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
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // If a refresh ran between the request and the reply, mCurrentLocation is null and the
        // late address is dropped.
        if (mCurrentLocation == null)
            return;

        // An empty or missing result leaves the coordinate text in place and does not call the
        // listener.
        if (result != null && !TextUtils.isEmpty(result.getAddress())) {
            mCurrentLocation.setAddress(result.getAddress());
            mTVAddress.setText(mCurrentLocation.getAddress());
            if (locationUpdateListener != null)
                locationUpdateListener.onLocationUpdate(mCurrentLocation);
        }
    }

    @Override
    public boolean verify() {
        // Also fails while a refresh is pending, since refresh clears the location.
        if (required && mCurrentLocation == null) {
            Toast.makeText(getContext(), "请先定位成功", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        // Clears the stored location and text first, then requests a new fix.
        this.setCurrentLocation(null);
        this.startLocate();
    }

}

/*
 * Lets the user pick a location by panning a Baidu map under a fixed center marker, and returns
 * the pick as a WQLocation. The location client centers the map once on the first accepted fix.
 * After that, every finished map movement records the new center in choosedLocation with a
 * latitude-longitude fallback address. A reverse geocode of the same point then fills in the real
 * address and first POI name and shows the info panel, which any new pan hides again. Confirm
 * hands choosedLocation back to the caller; onDestroy releases the location client, geocoder and
 * map view.
 */
package com.zendetro.a.activitys.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.wqzs.R;

/**
 * 选取中心位置.
 *
 */

public class ChooseCenterFromMapActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, BDLocationListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private ImageView mIVCenterLogo;

    private RelativeLayout mLayoutCenterInfo;
    private TextView mTVCenterPointName;
    private TextView mTVCenterAddress;

    private Button mBtnConfirm;

    /**
     * One geocoder serves both the first-fix lookup and every map-move lookup, so the single
     * listener registered in initData handles both.
     */
    private GeoCoder mSearch;

    /**
     * Stays true until the first accepted fix, so the map is recentred only once and later
     * periodic fixes do not drag it away from where the user panned.
     */
    private boolean isFirstLocation = true;
    /**
     * Null until the first accepted fix or the first finished map movement. Each of those replaces
     * it with a new object, and the geocode listener then overwrites only its address.
     */
    private WQLocation choosedLocation;
    /**
     * Sent with the permission request in initData and matched in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSION_LOCATION_CODE = 2184;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_choose_center_from_map);
    }

    @Override
    protected void initUI() {
        mMapView = (MapView) findViewById(R.id.chooseCenterFromMap_mapView);
        mIVCenterLogo = (ImageView) findViewById(R.id.chooseCenterFromMap_iv_centerPointLogo);
        mLayoutCenterInfo = (RelativeLayout) findViewById(R.id.chooseCenterFromMap_layout_centerPointInfo);
        mTVCenterPointName = (TextView) findViewById(R.id.chooseCenterFromMap_tv_pointName);
        mTVCenterAddress = (TextView) findViewById(R.id.chooseCenterFromMap_tv_address);
        mBtnConfirm = (Button) findViewById(R.id.chooseCenterFromMap_btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Runtime permission only exists from API 23. The client is started at the end of initData
        // whether or not the permission is held yet, and started again once the permission dialog
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无定位权限 " + hasLocationPermission);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION_CODE);
            } else {
                Log.e("====", "有定位权限 " + hasLocationPermission);
            }
        }


        // An empty or missing "activityTitle" extra falls back to the default title.
        String activityTitle = getIntent().getStringExtra("activityTitle");

        if (TextUtils.isEmpty(activityTitle)) {
            mTVTopTitle.setText("选择位置");
        } else {
            mTVTopTitle.setText(activityTitle);
        }

        mIVTopLeft.setVisibility(View.VISIBLE);

        mBaiduMap = mMapView.getMap();

        // Zoom level 16 is applied before any fix arrives; later recentring moves only the center,
        // so this zoom is kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.animateMapStatus(msu);

        // Selection is driven by the finish callback: the start callback hides the panel and the
        // finish callback starts a new lookup.
        mBaiduMap.setOnMapStatusChangeListener(this);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // The panel appears only when the result carries at least one POI. With no POIs,
                // choosedLocation keeps the fallback address it was given before the lookup.
                if (result != null && result.getPoiList() != null && result.getPoiList().size() > 0) {

                    mLayoutCenterInfo.setVisibility(View.VISIBLE);
                    mTVCenterAddress.setText(result.getAddress());
                    mTVCenterPointName.setText(result.getPoiList().get(0).name);

                    // 设置选中点的位置信息
                    choosedLocation.setAddress(result.getAddress());
                }

            }
        });

        // The my-location layer must be enabled for setMyLocationData in onReceiveLocation to draw
        // anything.
        mBaiduMap.setMyLocationEnabled(true);

        // NORMAL mode leaves the map where it is, true enables the direction arrow, and null keeps
        // the SDK's default marker.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(config);


        // 开始定位
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setProdName(getString(R.string.app_name));
        // bd09ll coordinates match the map's own coordinate system, so fixes can be placed on it
        // without conversion.
        option.setCoorType("bd09ll");
        // 60 * 1000 = 60000 ms, so a fresh fix arrives about once a minute; only the first one
        // moves the map.
        option.setScanSpan(60 * 1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

        // Hides the previous point's name and address as soon as panning starts, so stale details
        // are not shown under a new center.
        mLayoutCenterInfo.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {


        // The fallback address joins latitude and longitude with "-". For example, 39.9 and -75.1
        // give "39.9--75.1"; the geocode result replaces it only when the lookup returns POIs.
        if (mapStatus != null) {
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(new LatLng(mapStatus.target.latitude, mapStatus.target.longitude));

            choosedLocation = new WQLocation();
            choosedLocation.setLatitude(mapStatus.target.latitude);
            choosedLocation.setLongitude(mapStatus.target.longitude);
            choosedLocation.setAddress(mapStatus.target.latitude + "-" + mapStatus.target.longitude);

            mSearch.reverseGeoCode(reverseGeoCodeOption);
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {


        // A null fix is ignored, leaving the marker and selection unchanged.
        if (location == null) {
            return;
        }

        // Only these listed type codes are accepted. Any other fix neither moves the marker nor
        // sets a selection, and it does not clear isFirstLocation, so the next accepted fix still
        // recentres.
        if (61 == location.getLocType() || 161 == location.getLocType()
                || 66 == location.getLocType() || 65 == location.getLocType()
                || 68 == location.getLocType()) {

            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);


            // Runs once, so later fixes only move the my-location marker.
            if (isFirstLocation) {
                isFirstLocation = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(ll);

                // Pre-filled from the fix, taking the address string when present and otherwise
                // the "lat-lon" form. The geocode result can later replace the address.
                choosedLocation = new WQLocation();
                // 首次选点，若定位不能获得位置信息，防止点击发送位置时位置为空
                choosedLocation.setLatitude(location.getLatitude());
                choosedLocation.setLongitude(location.getLongitude());
                if (TextUtils.isEmpty(location.getAddrStr())) {
                    choosedLocation.setAddress(location.getLatitude() + "-" + location.getLongitude());
                } else {
                    choosedLocation.setAddress(location.getAddrStr());
                }

                mSearch.reverseGeoCode(reverseGeoCodeOption);
            }
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        // With no selection yet (no accepted fix and no finished pan), the activity stays open and
        // shows a toast.
        if (view.equals(mBtnConfirm)) {
            if (choosedLocation != null) {
                Intent intent = new Intent();
                intent.putExtra("choosedLocation", choosedLocation);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showShortToast("请确定位置");
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The listener is unregistered before the client stops, and the client is nulled, so no
        // late fix reaches a destroyed map; super.onDestroy runs last.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (null != mSearch) {
            mSearch.destroy();
            mSearch = null;
        }
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant results are not inspected; matching this request code is enough to call start
        // again.
        if (requestCode == REQUEST_PERMISSION_LOCATION_CODE) {
            mLocationClient.start();
        }
    }
}

/*
 * Wraps a Baidu MapView in a LinearLayout that shows the device's location dot and one set of
 * markers, circles or polylines at a time. A LocationClient started by setAutoLocate delivers
 * fixes to onReceiveLocation, which stores the fix in mMyLocation and updates the location layer;
 * setMyLocation does the same from a location the caller supplies. Each add overlay method drives
 * the shared MyOverlayManager in the same order: take the old overlays off the map, recycle and
 * clear their options, set the overlay type, add new options, then addToMap and zoomToSpan. The
 * stored overlay type decides what a marker tap does. The host must forward onPause, onResume and
 * onDestroy, and onDestroy must come last because it nulls mMapView.
 */
package com.zendetro.a.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.zendetro.a.activitys.common.RouteActivity;
import com.zendetro.a.activitys.customer.CustomerDetailActivity;
import com.zendetro.a.beans.attendance.AttendancePoint;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.track.Track;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示我的位置并可添加各类覆盖物的地图控件
 */
public class MyLocationMapView extends LinearLayout implements BDLocationListener,
        BaiduMap.OnMyLocationClickListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener {
    /**
     * Created once in initView; mBaiduMap is the controller that every location and overlay call
     * below goes through.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Shared by all overlay methods: it holds the current overlay options and the type that
     * decides marker-tap behaviour.
     */
    private MyOverlayManager mOverlayManager;
    /**
     * Created lazily by the first setAutoLocate(true) and released in onDestroy; null means
     * location updates were never requested or the view was destroyed.
     */
    private LocationClient mLocationClient;

    /**
     * 记录是否第一次定位
     */
    private boolean isFirstLocate = true;

    /**
     * 我的位置
     */
    private WQLocation mMyLocation;

    /**
     * 是否自动将地图移动到我的位置的中央
     */
    private boolean isAutoMoveMyLocationToCenter = false;

    /**
     * Both constructors run initView, so the map and its listeners exist before any public method
     * can be called.
     */
    public MyLocationMapView(Context context) {
        super(context);
        initView();
    }

    public MyLocationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflated with a null parent and then attached with addView below, so the XML root's
        // layout params are not applied against this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_my_location_mapview,
                null);
        mMapView = view.findViewById(R.id.myLocationMapView_mapView);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // Turns on the location layer; setMyLocationData has no visible dot without it.
        mBaiduMap.setMyLocationEnabled(true);
        // This view handles map load, blank-map taps and taps on the location dot itself.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMyLocationClickListener(this);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);

        //初始化自定义的覆盖物管理器
        mOverlayManager = new MyOverlayManager(mBaiduMap);

        //覆盖物设置点击监听器
        mBaiduMap.setOnMarkerClickListener(mOverlayManager);
        // Until addAttendanceOverLays2 registers its own listener, marker taps go to
        // mOverlayManager's onMarkerClick, set just above.
        addView(view);
    }


    /**
     * 设置自动定位
     */
    public void setAutoLocate(boolean autoLocate) {
        // The runtime permission check only runs from Android M; on older versions the block is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                //无定位权限
                Log.e("====", "无定位权限 " + permissionState);
                String[] PERMISSION_FINE_LOCATION = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // The request is asynchronous: locating below continues whatever the user answers,
                // and the answer goes to the hosting Activity's onRequestPermissionsResult with
                // request code 2184. The cast requires the view's context to be an Activity,
                // otherwise a ClassCastException is thrown.
                ActivityCompat.requestPermissions(((Activity) getContext()),
                        PERMISSION_FINE_LOCATION,
                        2184);
            } else {
                //有定位权限
                Log.e("====", "有定位权限 " + permissionState);
            }
        }
        if (autoLocate) {
            // Client and options are built only on the first true call; later calls reuse the same
            // client, so changed options here only affect a newly created view.
            if (mLocationClient == null) {
                //创建mLocationClient
                mLocationClient = new LocationClient(getContext().getApplicationContext());

                //注册监听
                mLocationClient.registerLocationListener(this);

                //定位参数设置
                LocationClientOption locationOption = new LocationClientOption();
                //设置定位模式 高精度模式
                locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                //设置是否使用gps
                locationOption.setOpenGps(true);
                //设置需要地址信息
                locationOption.setIsNeedAddress(true);
                //设置地址信息类型
                locationOption.setAddrType("all");
                //设置返回的定位结果坐标系
                locationOption.setCoorType("bd09ll");
                //设置发起定位请求的间隔
                locationOption.setScanSpan(20000);

                // The scan span of 20000 ms asks for a new fix about every 20 seconds, each
                // delivered to onReceiveLocation on this view.
                mLocationClient.setLocOption(locationOption);
            }

            // Stopping before starting means each setAutoLocate(true) restarts the client from a
            // stopped state, whether or not it was already running.
            mLocationClient.stop();
            mLocationClient.start();

        } else {
            // False only stops an existing client without releasing it; a later true restarts it
            // with the same options.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * 设置我的位置
     *
     * @param location 我的位置
     */
    public void setMyLocation(WQLocation location) {
        // A null location leaves both the stored location and the map unchanged.
        if (location == null) {
            return;
        }
        // Stored so onMyLocationClick can show this location's address.
        mMyLocation = location;
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向信息，顺时针0-360
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        //配置显示样式
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true,
                null);
        // Direction drawing is enabled, but the heading is the constant 100 set above, not a value
        // taken from the location.
        mBaiduMap.setMyLocationConfigeration(configuration);
        // Unlike onReceiveLocation, this always animates to the given point regardless of
        // isAutoMoveMyLocationToCenter, and it leaves isFirstLocate untouched, so the client's
        // first accepted fix will still recenter.
        LatLng l = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(l);
        //移动到中央
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 百度定位监听
     *
     * @param location 定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        // Only these result types are treated as a usable position; any other type is dropped, so
        // the previous dot and mMyLocation stay as they were.
        if (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation
                || location.getLocType() == BDLocation.TypeCacheLocation
                || location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
            //处理成自定义的定位信息
            WQLocation myLocation = new WQLocation(location);
            //记录我的位置信息
            mMyLocation = myLocation;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            //配置显示样式
            MyLocationConfiguration configuration = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING,
                    true,
                    null);
            mBaiduMap.setMyLocationConfigeration(configuration);
            // The first accepted fix always recenters and clears the flag; later fixes recenter
            // only after setAutoMoveMyLocationToCenter(true). For example, with the 20 s scan span
            // and the flag false, the map pans once and afterwards only the dot moves.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng l = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(l);
                //移动到中央
                mBaiduMap.animateMapStatus(update);
            } else if (isAutoMoveMyLocationToCenter) {
                LatLng l = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(l);
                //每次移动以刷新定位
                mBaiduMap.animateMapStatus(update);
            }
        }
    }

    /**
     * 点击mylocation图标显示地址信息
     *
     * @return true 不显示描述文字
     */
    @Override
    public boolean onMyLocationClick() {
        //创建InfoWindow展示的view
        Button button = new Button(getContext().getApplicationContext());
        // mMyLocation is set only by setMyLocation or an accepted fix; an empty address falls back
        // to the default label.
        button.setText(TextUtils.isEmpty(mMyLocation.getAddress()) ? "我的位置" : mMyLocation.getAddress());
        // The window is anchored at the map's current location data rather than at mMyLocation,
        // with -20 as its y-offset from that point.
        button.setBackgroundResource(R.drawable.location_tips);

        //定义用于显示该InfoWindow的坐标点
        LatLng latLng = new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude);
        //创建InfoWindow , 传入 view， 地理坐标， y轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(button, latLng, -20);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        return false;
    }

    /**
     * The host Activity must forward its onPause and onResume here so the MapView follows the
     * Activity lifecycle.
     */
    public void onPause() {
        mMapView.onPause();
    }

    public void onResume() {
        mMapView.onResume();
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // The listener is unregistered before the client stops, so no later fix calls back into
        // this view.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // After this, onPause, onResume and addAttendanceOverLays would throw NullPointerException
        // on mMapView, so onDestroy must be the last call made on the view.
        mMapView = null;
    }

    /**
     * 添加考勤点覆盖物各个列表
     *
     * @param attendancePoints 考勤点列表
     */
    public void addAttendanceOverLays(List<AttendancePoint> attendancePoints) {
        // A null or empty list returns before anything is cleared, so the overlays already on the
        // map stay there.
        if (attendancePoints == null || attendancePoints.size() <= 0) {
            return;
        }
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        // Old overlays are taken off the map first; clearData then recycles their marker icons and
        // empties the list, so the next addToMap draws only the new set.
        mOverlayManager.clearData();
        // Set before adding, so taps on these markers follow the attendance type, which
        // onMarkerClick gives no action.
        mOverlayManager.setOverlayType(OVERLAY_TYPE_ATTENDANCE);
        for (AttendancePoint point : attendancePoints) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

            // One circle per point, with the radius from getRange, followed by a marker at the
            // same coordinate; both go into the same option list.
            CircleOptions circleOptions = new CircleOptions()
                    .fillColor(0x77AABBFF)
                    .center(latLng)
                    .stroke(new Stroke(5, 0xAABBFF))
                    .radius(point.getRange());

            // Circles go into the manager, so removeFromMap and clearData take them off the map
            // with the markers.
            mOverlayManager.addData(circleOptions);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(point.getLatitude(), point.getLongitude()));
            // Anchor (0.5, 0.95) puts the icon's horizontal centre and a spot just above its
            // bottom edge on the coordinate.
            markerOptions.anchor(0.5f, 0.95f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.attendance_point));
            // The title here is the address, whereas addAttendanceOverLays2 uses the point's name.
            markerOptions.title(point.getAddress());
            mOverlayManager.addData(markerOptions);
        }
        // addToMap draws every option in the list; zoomToSpan here receives mMapView while the
        // other methods use the no-argument form.
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan(mMapView);
    }

    /**
     * 添加考勤点覆盖物各个列表，点击时显示考勤点名称
     *
     * @param attendancePoints 考勤点列表
     */
    public void addAttendanceOverLays2(List<AttendancePoint> attendancePoints) {
        if (attendancePoints == null || attendancePoints.size() <= 0) {
            return;
        }

        //设置覆盖物的点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //创建InfoWindow展示的view
                TextView textView = new TextView(getContext().getApplicationContext());
                textView.setText(TextUtils.isEmpty(marker.getTitle()) ? "考勤点位置" : marker.getTitle());
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark));
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                //定义用于显示该InfoWindow的坐标点
                LatLng latLng = marker.getPosition();
                //创建InfoWindow , 传入 view， 地理坐标， y轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(textView, latLng, -20);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returns true for every marker tap handled by this listener.
                return true;
            }
        });
        mOverlayManager.removeFromMap();
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_ATTENDANCE);
        for (AttendancePoint attendancePoint : attendancePoints) {
            LatLng latLng = new LatLng(attendancePoint.getLatitude(), attendancePoint.getLongitude());

            int radius = attendancePoint.getRange();

            //设置圆形区域参数
            CircleOptions circleOptions = new CircleOptions()
                    .fillColor(0x77AABBFF)
                    .center(latLng)
                    .stroke(new Stroke(5, 0xAABBFF))
                    .radius(radius);

            //在地图上显示圆
            mOverlayManager.addData(circleOptions);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(attendancePoint.getLatitude(), attendancePoint.getLongitude()));
            markerOptions.anchor(0.5f, 0.95f);
            // Differs from addAttendanceOverLays only in the icon, a mipmap nail, and in using the
            // point's name as the title.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_attendance_point_nail));
            markerOptions.title(attendancePoint.getName());
            mOverlayManager.addData(markerOptions);
        }
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }


    /**
     * 添加普通覆盖物
     *
     * @param points 普通覆盖物
     */
    public void addNormalOverLays(List<WQLocation> points) {
        if (points == null || points.size() <= 0) {
            return;
        }
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_NORMAL);
        //添加覆盖物
        for (WQLocation center : points) {
            // Created inside the loop, one per marker, which matters because clearData recycles
            // the icon of every MarkerOptions it clears.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.n_ic_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(center.getLatitude(), center.getLongitude()));
            // Anchor (0.5, 1.0) puts the bottom centre of the pin on the coordinate.
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.icon(bitmapDescriptor);
            // The title is what the normal branch of onMarkerClick shows, so the fallback text is
            // what appears for a location without an address.
            markerOptions.title(TextUtils.isEmpty(center.getAddress()) ? "暂无地址信息" : center.getAddress());
            mOverlayManager.addData(markerOptions);
        }
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    /**
     * 直接在地图上显示门店图标，点击图标进入路线规划界面
     *
     * @param shops 要注记的门店列表
     */
    public void addShopOverlays(List<Shop> shops) {
        if (shops == null || shops.size() <= 0) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_SHOPS);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //添加覆盖物
        //加入自定义view作为标识
        for (Shop shop : shops) {
            // Shops missing either coordinate string are skipped; a non-empty but non-numeric
            // value still reaches Double.parseDouble below and throws NumberFormatException.
            if (TextUtils.isEmpty(shop.getLatitude()) || TextUtils.isEmpty(shop.getLongitude())) {
                //没有坐标信息的跳过
                continue;
            }
            // The layout is turned into the marker bitmap by fromView below; the inflated view is
            // never attached to the window.
            View customView = inflater.inflate(R.layout.n_marker_view1, null);
            // WRAP_CONTENT params are set by hand because inflating with a null parent leaves the
            // view without layout params.
            customView.setLayoutParams(param);
            TextView tv_text = customView.findViewById(R.id.markerView1_tv_text);
            TextView tv_prompt = customView.findViewById(R.id.markerView1_tv_prompt);
            // The shop marker keeps its prompt text, unlike the customer marker, which hides it.
            tv_prompt.setText("导航");
            tv_text.setText(shop.getName());
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(customView);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(shop.getLatitude()), Double.parseDouble(shop.getLongitude())));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.icon(descriptor);
            markerOptions.title(shop.getName());
            Bundle bundle = new Bundle();
            // Only locationInfo is read by onMarkerClick for shop markers; cusId and cusName ride
            // along in the same bundle.
            bundle.putString("cusId", shop.getId());
            bundle.putString("cusName", shop.getName());
            // Latitude, longitude and address joined by '&': for example "31.2", "121.5" and "X
            // Road" give "31.2&121.5&X Road", which the shop branch hands to RouteActivity as
            // endLocation.
            bundle.putString("locationInfo", shop.getLatitude() + "&" + shop.getLongitude() + "&" + shop.getAddress());
            markerOptions.extraInfo(bundle);
            mOverlayManager.addData(markerOptions);
        }
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    /**
     * 添加客户点覆盖物
     *
     * @param customers 客户列表
     */
    public void addCustomOverlays(List<Customer> customers) {
        if (customers == null || customers.size() <= 0) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_CUSTOMER);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //添加覆盖物
        //加入自定义view作为标识
        for (Customer customer : customers) {
            //跳过没有坐标信息的客户
            if (TextUtils.isEmpty(customer.getLatitude()) || TextUtils.isEmpty(customer.getLongitude())) {
                continue;
            }
            View customView = inflater.inflate(R.layout.n_marker_view1, null);
            customView.setLayoutParams(param);
            TextView tv_text = customView.findViewById(R.id.markerView1_tv_text);
            View view_divider = customView.findViewById(R.id.markerView1_view_divider);
            // Divider and prompt are hidden so the customer marker shows only the customer's name.
            view_divider.setVisibility(View.GONE);
            TextView tv_prompt = customView.findViewById(R.id.markerView1_tv_prompt);
            tv_prompt.setVisibility(View.GONE);
            tv_text.setText(customer.getCusName());
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(customView);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(customer.getLatitude()), Double.parseDouble(customer.getLongitude())));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.icon(descriptor);
            markerOptions.title(customer.getCusName());
            Bundle bundle = new Bundle();
            // The customer branch of onMarkerClick reads this id to open CustomerDetailActivity;
            // an empty id makes the tap do nothing.
            bundle.putString("cusId", customer.getCusId());
            bundle.putString("cusName", customer.getCusName());
            markerOptions.extraInfo(bundle);
            mOverlayManager.addData(markerOptions);
        }
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    /**
     * 显示实时定位信息marker
     */
    public void addRealtimeLocationOverlays(String lat, String lon, String address) {
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        // There is no empty check here: every call clears the current overlays and shows exactly
        // one marker.
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_REALTIME_LOCATION);

        // lat and lon must be decimal strings; null throws NullPointerException and other text
        // NumberFormatException, after the old overlays have already been cleared.
        double latitude2 = Double.parseDouble(lat);
        double longitude2 = Double.parseDouble(lon);
        LatLng center = new LatLng(latitude2, longitude2);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.n_ic_location2);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(center);
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.icon(bitmapDescriptor);
        markerOptions.title(TextUtils.isEmpty(address) ? "未知地址" : address);
        mOverlayManager.addData(markerOptions);

        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    /**
     * 添加历史轨迹覆盖物
     *
     * @param tracks 轨迹列表
     */
    public void addHistoryTrackOverLays(List<Track> tracks) {
        if (tracks == null || tracks.size() <= 0) {
            return;
        }
        //清除所有覆盖物
        mOverlayManager.removeFromMap();
        mOverlayManager.clearData();
        mOverlayManager.setOverlayType(OVERLAY_TYPE_HISTORY_TRACK);
        //点的列表
        List<LatLng> points = new ArrayList<>();

        // Each track becomes a marker, and its coordinate is appended to points in list order,
        // which is the order the line follows.
        for (Track track : tracks) {
            LatLng center = new LatLng(track.getLatitude(), track.getLongitude());
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.n_ic_location2);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(center);
            // Anchor (0.45, 0.6) places a spot near the icon's middle on the coordinate, unlike
            // the pin anchors (0.5, 1.0) used elsewhere.
            markerOptions.anchor(0.45f, 0.6f);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.title(TextUtils.isEmpty(track.getAddress()) ? "" : track.getAddress());
            mOverlayManager.addData(markerOptions);
            points.add(center);
        }
        //按照所有点绘制polyline
        if (tracks.size() > 1) {
            // Only reached with two or more tracks, since a line needs at least two points; for
            // tracks A, B, C there are three markers and one line A-B-C, while a single track gets
            // only its marker.
            PolylineOptions segmentPolylineOptions = new PolylineOptions()
                    .width(15)
                    .color(0xAAFF0000)
                    .points(points);
            // Added to the same list, so the next removeFromMap and clearData remove it too;
            // clearData leaves it out of icon recycling because it is not MarkerOptions.
            mOverlayManager.addData(segmentPolylineOptions);
        }
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    /**
     * 移除所有标记
     */
    public void removeOverlays() {
        // Clears overlays without adding new ones; the overlay type keeps its last value until the
        // next add method sets it.
        if (mOverlayManager != null) {
            mOverlayManager.removeFromMap();
            mOverlayManager.clearData();
        }
    }

    /**
     * 设置是否自动移动我的位置到屏幕中央
     *
     * @param flag true 自动移动
     */
    public void setAutoMoveMyLocationToCenter(boolean flag) {
        // Read only by onReceiveLocation for fixes after the first; setMyLocation always recenters
        // regardless.
        isAutoMoveMyLocationToCenter = flag;
    }

    @Override
    public void onMapLoaded() {
        // Once the map has finished loading it animates to zoom level 14.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 点击地图时
     *
     * @param latLng 点击处地理位置
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on blank map closes any open info window, whether a marker or the location dot
        // opened it.
        this.hideInfoWindow();
    }

    /**
     * 点击地图中的标注的POI点
     *
     * @param mapPoi 被点击的poi
     * @return false
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Tapping a map POI also closes the open info window.
        this.hideInfoWindow();
        return false;
    }

    public void hideInfoWindow() {
        if (mBaiduMap != null)
            mBaiduMap.hideInfoWindow();
    }

    /**
     * 覆盖物管理器
     */
    private class MyOverlayManager extends OverlayManager {
        /**
         * The options the add methods collect, exposed to the base OverlayManager through
         * getOverlayOptions.
         */
        private List<OverlayOptions> optionsList;

        /**
         * Holds one of the OVERLAY_TYPE constants set by the latest add method; it starts at 0,
         * which matches no branch in onMarkerClick.
         */
        private int overLayoutType;

        public MyOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
            optionsList = new ArrayList<>();
        }

        public void setOverlayType(int overLayoutType) {
            this.overLayoutType = overLayoutType;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onMarkerClick(Marker marker) {
            System.out.println("------------->>>>>>>");
            // Dispatches on the current overlay type: customers open CustomerDetailActivity,
            // normal markers show their title in an info window, shops open RouteActivity; the
            // attendance, realtime and history types only reach the final return false.
            if (overLayoutType == OVERLAY_TYPE_CUSTOMER) {
                //当前选中的覆盖物为客户
                String cusId = marker.getExtraInfo().getString("cusId", "");
                String cusName = marker.getExtraInfo().getString("cusName", "未知");
                if (TextUtils.isEmpty(cusId)) {
                    return false;
                }
                Intent intent = new Intent(getContext(), CustomerDetailActivity.class);
                intent.putExtra("cusId", cusId);
                getContext().startActivity(intent);
            } else if (overLayoutType == OVERLAY_TYPE_NORMAL) {
                //当前显示的覆盖物为普通覆盖物，只显示地址
                String address = marker.getTitle();
                Button button = new Button(getContext().getApplicationContext());
                button.setText(address);
                button.setBackgroundResource(R.drawable.location_tips);
                //创建InfoWindow , 传入 view， 地理坐标， y轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(button, marker.getPosition(), -40);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
            } else if (overLayoutType == OVERLAY_TYPE_SHOPS) {
                String locationInfo = marker.getExtraInfo().getString("locationInfo", "");
                // An empty locationInfo shows a toast instead of opening route planning.
                if (TextUtils.isEmpty(locationInfo)) {
                    Toast.makeText(getContext(), "门店位置无效,无法规划路线", Toast.LENGTH_SHORT).show();
                    return false;
                }
                Intent intent = new Intent(getContext(), RouteActivity.class);
                intent.putExtra("endLocation", locationInfo);
                getContext().startActivity(intent);
            }
            return false;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return optionsList;
        }

        /**
         * 添加覆盖物
         *
         * @param options 覆盖物
         */
        public void addData(OverlayOptions options) {
            optionsList.add(options);
        }

        /**
         * 清空所有覆盖物
         */
        public void clearData() {
            // Every MarkerOptions icon is recycled before the list is emptied, so cleared options
            // must not be reused; circles and polylines have no icon here and are skipped.
            for (OverlayOptions options : optionsList) {
                if (options instanceof MarkerOptions) {
                    //覆盖物 marker
                    //清除bitmap资源
                    ((MarkerOptions) options).getIcon().recycle();
                }
            }
            optionsList.clear();
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

    /**
     * 弹出获取权限的提示窗口
     *
     * @param messageResId 消息资源id
     */
    private void showGetPermissionDialog(int messageResId) {
        // Builds a dialog that cannot be dismissed by back or outside taps; its positive button
        // opens this app's system details page through a "package:" URI built from the package
        // name, and the negative button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(messageResId);
        builder.setCancelable(false);
        builder.setPositiveButton("前往设置", (dialog, which) -> {
            //构建一个打开APP设置界面的Intent
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            getContext().startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.show();
    }

    /**
     * 覆盖物类型
     */
    public static final int OVERLAY_TYPE_CUSTOMER = 0x01;
    /**
     * The six type values are distinct and, in this class, only compared for equality in
     * onMarkerClick.
     */
    public static final int OVERLAY_TYPE_ATTENDANCE = 0x02;
    public static final int OVERLAY_TYPE_NORMAL = 0x03;
    public static final int OVERLAY_TYPE_SHOPS = 0x04;
    public static final int OVERLAY_TYPE_REALTIME_LOCATION = 0x05;
    public static final int OVERLAY_TYPE_HISTORY_TRACK = 0x06;

}

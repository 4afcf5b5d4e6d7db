/*
 * Shows one location on a Baidu map. It reads a string array from the launching intent, centres
 * the map on that point at zoom 18 and adds a marker titled with the address. An array of any
 * other length than three shows a toast and closes the screen. The activity's resume, pause and
 * destroy callbacks are passed on to the MapView.
 */
package com.zendetro.a.activitys.blog;

import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

public class BlogLocationActivity extends BaseActivity {

    /**
     * Map centre built from the intent; it is set only when the array has three entries.
     */
    private LatLng cenpt; //经纬度
    private PoiInfo mPoint;
    private com.baidu.mapapi.map.MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient locationClient;
    private OverlayOptions options;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blog_location);
    }

    @Override
    protected void initUI() {
        mMapView = (MapView) findViewById(R.id.blogLocationActivity_map);
        mBaiduMap = mMapView.getMap();

        //设置标题
        mTVTopTitle.setText("位置");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        String s[] = getIntent().getStringArrayExtra("location");
        String longitude = null;
        String latitude = null;
        String address = null;
        // An array of any other length is treated as a failed location lookup.
        if (s.length == 3) {
            // array order: longitude, latitude, address
            longitude = s[0];
            latitude = s[1];
            address = s[2];
            // LatLng takes latitude first, so the two strings are used in the reverse of their
            // array order.
            cenpt = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } else {
            showShortToast("获取位置信息失败");
            finish();
            // Returning skips the marker and camera setup below, which need cenpt.
            return;
        }

            //定义Maker坐标点
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_mark);
            //构建MarkerOption，用于在地图上添加Marker
            options = new MarkerOptions()
                    .position(cenpt)
                    .icon(bitmap)
                    .title(address);


        // Centres the camera on the point at zoom level 18, then adds the marker.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build());
        mBaiduMap.setMapStatus(u);
        mBaiduMap.addOverlay(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity's lifecycle; each call runs after the activity's own
        // callback.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}

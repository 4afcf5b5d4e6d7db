/*
 * Shows a customer's position on a Baidu map together with the user's own location, and hands the
 * route between them to the Baidu Maps app for navigation. The customer's name, address and string
 * coordinates arrive as Intent extras. initData reads them, sets the zoom, draws the customer
 * marker and starts a location request. Each successful location stores the start point and
 * address in fields, which the navigate button needs before it does anything. The MapView is kept
 * in step with the activity lifecycle.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.BaiduMapUtil;
import com.zendetro.a.activitys.customer.LocationBean;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.wqzs.R;

public class CusDetailNavActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlResetLocation;
    private MapView mMapView;
    private TextView mCorpName;
    private TextView mCorpAddress;
    private TextView mTvNavi;
    private BaiduMap mBaiduMap;
    private Context mContext;
    private String cusAddress;
    /**
     * Written from the location callback in locate(); each success overwrites them with the newest
     * fix.
     */
    private Double startLatitude;
    private Double startLongitude;
    private String startAddress;
    /**
     * The customer's coordinates as received in the extras, parsed with NumberUtil.stringToDouble
     * both for the marker and for the navigation end point.
     */
    private String latitude;
    private String longitude;

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_cus_detail_nav);
        mContext = this;
    }

    @Override
    protected void initUI() {
        mMapView = (MapView) findViewById(R.id.map_view);

        // 获取UI布局中的控件
        mLlResetLocation = (LinearLayout) findViewById(R.id.ll_reset_location);
        mLlResetLocation.setOnClickListener(this);
        mCorpName = (TextView) findViewById(R.id.corp_name);
        mCorpAddress = (TextView) findViewById(R.id.corp_address);
        mTvNavi = (TextView) findViewById(R.id.tv_navi);
        mTvNavi.setOnClickListener(this);
        // The map view gets this listener too, but onClick has no case for its id, so its clicks
        // reach only super.onClick.
        mMapView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Expects the extras put by CusDetaiFragment.onClick, and a missing key reads as an empty
        // string. mCorpName and mMapView must already be assigned by initUI.
        Bundle bundle = getIntent().getExtras();
        String cusName = bundle.getString("cusName","");
        cusAddress = bundle.getString("cusAddress","");
        latitude = bundle.getString("latitude","");
        longitude = bundle.getString("longitude","");

        mCorpName.setText(cusName);
        mCorpAddress.setText(cusAddress);
        mBaiduMap = mMapView.getMap();
        // Starts the map at zoom level 16 with zoom gestures enabled and the my-location layer on.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);//设置放大缩块可用
        mBaiduMap.setMyLocationEnabled(true);

        //展示企业位置
        BaiduMapUtil.showMarkerByResource(NumberUtil.stringToDouble(latitude), NumberUtil.stringToDouble(longitude), R.drawable.location_center, mBaiduMap, 10, false);
        // Requests the user's position once on entry; the reset-location button repeats the same
        // request.
        locate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView needs the activity's resume, pause and destroy forwarded to it;
        // onPause and onDestroy forward before calling super.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Switches off the my-location layer turned on in initData before the MapView is
        // destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_reset_location://定位
                locate();
                break;
            case R.id.tv_navi://导航
                // startLatitude and startLongitude are boxed Doubles and stay null until a
                // location has succeeded, so navigation waits for one.
                if (startLatitude == null || startLongitude == null) {
                    break;
                }
                LatLng startLatlng = new LatLng(startLatitude, startLongitude);
                // The end point is the customer's parsed coordinates, and the route is labelled
                // from the located address to the customer address.
                LatLng endLatlng = new LatLng(NumberUtil.stringToDouble(latitude), NumberUtil.stringToDouble(longitude));
                NaviParaOption para = new NaviParaOption()
                        .startPoint(startLatlng)
                        .endPoint(endLatlng)
                        .startName(startAddress).endName(cusAddress);
                try {
                    // Web navigation is turned off, so openBaiduMapNavi depends on the Baidu Maps
                    // app; an exception from it leads to the install prompt below.
                    BaiduMapNavigation.setSupportWebNavi(false);
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    showChooseDialog("提示", "您尚未安装百度地图app或app版本过低，点击确认安装？",
                            "取消", "安装", true, true, null, new DialogBtnClickedListener() {
                                @Override
                                public void onClick(Button btn) {
                                    // The listener given to the install choice opens the latest
                                    // Baidu Maps app download through OpenClientUtil; the other
                                    // button has a null listener.
                                    OpenClientUtil.getLatestBaiduMapApp(CusDetailNavActivity.this);
                                }
                            });
                }
                break;
        }
    }

    /**
     * 对定位的封装
     */
    public void locate() {
        // Each call starts a new Baidu location request. On success the user's position is drawn
        // as a blue-dot marker and saved as the navigation start. The failure and in-progress
        // callbacks are empty, so a failed attempt keeps any earlier start point.
        BaiduMapUtil.locateByBaiduMap(mContext, 2000, new BaiduMapUtil.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean location) {
                BaiduMapUtil.showMarkerByBitmap(location.latitude, location.longitude, BitmapFactory.decodeResource(getResources(), R.drawable.dot_blue2), mBaiduMap, 1, true);
                startLatitude = location.latitude;
                startLongitude = location.longitude;
                startAddress = location.getAddStr();
            }

            @Override
            public void onLocateFiled() {
            }

            @Override
            public void onLocating() {
            }
        });
    }
}

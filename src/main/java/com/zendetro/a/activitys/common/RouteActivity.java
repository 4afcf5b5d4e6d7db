/*
 * Plans a driving route between a start and an end point on a Baidu map, and lets the user pass
 * that route to the Baidu Maps app for turn-by-turn navigation. initData reads the end point from
 * a "lat&lng[&address]" intent extra. The start point comes either from a matching extra or from a
 * device location fix, and both paths end in doSearch. The search answers asynchronously in
 * onGetDrivingRouteResult, which draws the first route and shows the navigate button. The start
 * and end coordinate fields are shared by doSearch and onClick, and initMap must run before any
 * search because it creates mSearch.
 */
package com.zendetro.a.activitys.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.zendetro.a.utils.overlayutil.DrivingRouteOverlay;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.wqzs.R;

/**
 * 路线规划页面
 */
public class RouteActivity extends BaseActivity implements BDLocationListener, OnGetRoutePlanResultListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Created in initMap only after a valid end point is parsed, so it stays null when initData
     * finishes early; onDestroy checks for null before destroying it.
     */
    private RoutePlanSearch mSearch = null;   // 路线规划搜索

    /**
     * Created only when the start point has to come from positioning; otherwise it stays null,
     * which onDestroy checks.
     */
    private LocationClient mLocationClient;
    private boolean isFirstLocation;

    /**
     * These default to 0.0 until they are filled from the intent extras or from a location fix.
     */
    private double startLatitude;   // 起点纬度
    private double startLongitude;  // 起点经度
    private double endLatitude;     // 终点纬度
    private double endLongitude;    // 终点经度
    private String startAddress;
    private String endAddress;

    private RouteLine route = null;
    private OverlayManager routeOverlay = null;

    private Button mBtnNavigate;    // 开始导航，拉起百度地图APP

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_route);
    }

    @Override
    protected void initUI() {
        mMapView = findViewById(R.id.route_view_map);
        mBtnNavigate = findViewById(R.id.route_btn_startNavigation);
        // The button becomes visible only after a successful search, so a tap always uses the
        // coordinates that produced the drawn route.
        mBtnNavigate.setVisibility(View.GONE);

        // Clicks go to this activity's onClick, which forwards to super before it checks for the
        // navigate button.
        mBtnNavigate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without an end point there is nothing to plan, so the activity closes before the map or
        // search objects are created.
        if(!getIntent().hasExtra("endLocation")) {
            showShortToast("未设置终点,无法进行路径规划");
            finish();
            return;
        }

        String endLocation = getIntent().getStringExtra("endLocation");
        if(TextUtils.isEmpty(endLocation)) {
            showShortToast("终点位置无效,无法进行路径规划");
            finish();
            return;
        } else {
            // The expected form is "lat&lng" with an optional "&address". For example,
            // "39.9&116.4&Gate" gives lat 39.9, lng 116.4 and the label "Gate". A non-numeric
            // part, or fewer than two parts, makes the parsing below throw.
            String[] endLocationArray = endLocation.split("&");

            mTVTopTitle.setText("路线规划");
            mIVTopLeft.setVisibility(View.VISIBLE);

            endLatitude = Double.parseDouble(endLocationArray[0]);
            endLongitude = Double.parseDouble(endLocationArray[1]);
            endAddress = endLocationArray.length > 2 ? endLocationArray[2] : "终点位置";

            // This must come before any doSearch call, because doSearch uses mSearch and its
            // listener.
            initMap();

            // A missing or empty start extra both fall back to the device location; doSearch then
            // runs from onReceiveLocation instead of here.
            if(!getIntent().hasExtra("startLocation")) {
                startLocate();
            } else {
                String startLocation = getIntent().getStringExtra("startLocation");
                if(TextUtils.isEmpty(startLocation)) {
                    startLocate();
                } else {
                    String[] startLocationArray = startLocation.split("&");

                    startLatitude = Double.parseDouble(startLocationArray[0]);
                    startLongitude = Double.parseDouble(startLocationArray[1]);
                    startAddress = startLocationArray.length > 2 ? startLocationArray[2] : "起点位置";

                    // With a given start point the search runs at once, and no location client is
                    // created.
                    doSearch();
                }
            }
        }
    }

    public void initMap() {
        mBaiduMap = mMapView.getMap();

        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if(id == R.id.route_btn_startNavigation) {

            // 构建 导航参数
            LatLng sNode = new LatLng(startLatitude, startLongitude);
            LatLng eNode = new LatLng(endLatitude, endLongitude);
            // The start and end names become the labels shown in the Baidu Maps app.
            NaviParaOption para = new NaviParaOption().startPoint(sNode).endPoint(eNode).startName(startAddress)
                    .endName(endAddress);
            try {
                // Web navigation is switched off, so navigation can only go through the app; any
                // exception from opening it leads to the install prompt in the catch block.
                BaiduMapNavigation.setSupportWebNavi(false);
                BaiduMapNavigation.openBaiduMapNavi(para, this);
            } catch (Exception e) {
                e.printStackTrace();
                showChooseDialog("提示", "您尚未安装百度地图app或app版本过低，点击确认安装？",
                        "取消", "安装", true, true, null, new DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button button) {
                                // Only the install button has a listener; the cancel button gets
                                // null.
                                OpenClientUtil.getLatestBaiduMapApp(RouteActivity.this);
                            }
                        });
            }
        }
    }

    // region 百度提供的定位回调方法
    /* 开启定位 */
    private void startLocate() {
        isFirstLocation = true;
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());

        //注册LocationListener监听器
        mLocationClient.registerLocationListener(this);

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setIsNeedAddress(true);
        option.setAddrType("all");  // 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setProdName(this.getString(R.string.app_name)); // 设置产品线名称
        option.setOpenGps(true);
        // The client would report every 60,000 ms, but onReceiveLocation stops it after the first
        // accepted fix, so only one position is used.
        option.setScanSpan(60 * 1000);    // 设置发起定位请求的间隔时间为1分钟

        //设置locationClientOption
        mLocationClient.setLocOption(option);

        //开启定位
        mLocationClient.start();

        //请求定位
        mLocationClient.requestLocation();

        // The dialog is not cancelable and stays up until a route search answers or fails to
        // start.
        showProgressDialog("正在定位当前位置...", false);
    }

    /* 接收定位结果 */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 仅处理定位成功的结果类型
        if (null == bdLocation || bdLocation.getLocType() != 61
                && bdLocation.getLocType() != 161
                && bdLocation.getLocType() != 66
                && bdLocation.getLocType() != 65
                && bdLocation.getLocType() != 68) {
            // Null results and location types outside the listed set are ignored. The client keeps
            // running, so a later periodic fix can still arrive and start the search.
            return;
        }

        // 获取纬度信息
        startLatitude = bdLocation.getLatitude();

        // 获取经度信息
        startLongitude = bdLocation.getLongitude();

        // 获取地址信息
        startAddress = TextUtils.isEmpty(bdLocation.getAddrStr()) ? "起点位置" : bdLocation.getAddrStr();

        // The client stops before the search so that a later periodic fix cannot trigger a second
        // search and a second overlay.
        mLocationClient.stop();     // 停止定位
        doSearch(); // 进行路线搜索
    }
    // endregion

    //  region 百度地图-线路规划搜索结果回调
    /**
     * 获取公交换乘路径规划结果
     * @param result 公交换乘路径规划结果
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {}

    /**
     * 获取步行路线规划结果
     * @param result 步行路线规划结果
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {}

    /**
     * 获取自驾路线信息，成功后通过result获取，用于创建DrivingRouteOverlay
     * @param result 自驾路线规划结果
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // The dialog is dismissed first, so every outcome below closes it.
        dismissProgressDialog();
        // A null result or any error leaves the navigate button hidden and draws nothing.
        if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
            showShortToast("抱歉, 规划路线失败");
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showShortToast("抱歉, 规划路线失败");
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mBtnNavigate.setVisibility(View.VISIBLE);

            // Only the first of the returned route lines is kept and drawn.
            route = result.getRouteLines().get(0);
            //创建行车路线规划线路覆盖物
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            // The overlay also handles marker taps on the map.
            mBaiduMap.setOnMarkerClickListener(overlay);

            //使用第一条路线
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // zoomToSpan moves the camera so the whole route fits on screen.
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /**
     * Replaces only the start and end marker images with app drawables; all other route drawing
     * comes from DrivingRouteOverlay.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }
    // endregion

    @Override
    protected void onPause() {
        // 让地图休眠
        mMapView.onPause();
        // The map view is paused before super, mirroring onResume, so the MapView follows the
        // activity lifecycle.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 激活地图
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 停止定位监听
        if(mLocationClient != null) {
            // The listener is unregistered before stop so no late fix reaches a destroyed
            // activity; the field is then nulled.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        // 释放路线规划资源
        if(mSearch != null) {
            mSearch.destroy();
        }
        // 销毁地图
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 搜索
     */
    public void doSearch() {
        showProgressDialog("正在计算路线...", false);
        // 设置起终点信息
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude, startLongitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude, endLongitude));

        // drivingSearch returns false when the request could not be sent; otherwise the result
        // arrives later in onGetDrivingRouteResult.
        boolean state = mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
        if (!state) {
            dismissProgressDialog();
            showShortToast("规划路线失败");
        }
    }
}

package com.zendetro.a.activitys.customer;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图常用操作：单次定位、移动地图、添加标注、逆地理编码取周边 POI、城市内检索
 */
public class BaiduMapUtil {

    /** 移动地图时的缩放级别 */
    public static final float DEFAULT_ZOOM = 17f;
    /** 城市内检索每页条数 */
    private static final int PAGE_CAPACITY = 20;

    /** 最近一次定位到的城市，逆地理编码结果不带城市时使用 */
    private static String lastCity;

    /**
     * 定位一次，得到有效结果（或失败）后停止定位
     *
     * @param scanSpan 定位间隔（毫秒）
     */
    public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                if (listener == null) {
                    return;
                }
                if (location == null || !isValid(location)) {
                    listener.onLocateFiled();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setLatitude(location.getLatitude());
                bean.setLongitude(location.getLongitude());
                bean.setAddress(location.getAddrStr());
                bean.setAddStr(location.getAddrStr());
                bean.setCity(location.getCity());
                bean.setLocName(location.getAddrStr());
                if (location.getCity() != null) {
                    lastCity = location.getCity();
                }
                listener.onLocateSucceed(bean);
            }
        });
        if (listener != null) {
            listener.onLocating();
        }
        client.start();
        client.requestLocation();
    }

    private static boolean isValid(BDLocation location) {
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
    }

    /** 把地图中心移到指定位置 */
    public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
        MapStatus status = new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(DEFAULT_ZOOM).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /** 用图片资源添加标注，isMoveTo 时同时移动地图到该点 */
    public static Marker showMarkerByResource(double latitude, double longitude, int resourceId, BaiduMap baiduMap,
                                              int zIndex, boolean isMoveTo) {
        return showMarker(latitude, longitude, BitmapDescriptorFactory.fromResource(resourceId), baiduMap, zIndex, isMoveTo);
    }

    /** 用位图添加标注，isMoveTo 时同时移动地图到该点 */
    public static Marker showMarkerByBitmap(double latitude, double longitude, Bitmap bitmap, BaiduMap baiduMap,
                                            int zIndex, boolean isMoveTo) {
        return showMarker(latitude, longitude, BitmapDescriptorFactory.fromBitmap(bitmap), baiduMap, zIndex, isMoveTo);
    }

    private static Marker showMarker(double latitude, double longitude, BitmapDescriptor icon, BaiduMap baiduMap,
                                     int zIndex, boolean isMoveTo) {
        MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).zIndex(zIndex);
        Marker marker = (Marker) baiduMap.addOverlay(options);
        if (isMoveTo) {
            moveToTarget(latitude, longitude, baiduMap);
        }
        return marker;
    }

    /** 逆地理编码：取该点的地址和周边 POI */
    public static void getPoisByGeoCode(final double latitude, final double longitude, final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetFailed();
                    return;
                }
                List<PoiInfo> pois = result.getPoiList();
                LocationBean bean = new LocationBean();
                bean.setLatitude(latitude);
                bean.setLongitude(longitude);
                bean.setAddress(result.getAddress());
                bean.setAddStr(result.getAddress());
                String city = pois != null && !pois.isEmpty() && pois.get(0).city != null ? pois.get(0).city : lastCity;
                bean.setCity(city);
                if (pois != null && !pois.isEmpty()) {
                    bean.setLocName(pois.get(0).name);
                }
                listener.onGetSucceed(bean, pois);
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /** 在城市内按关键字检索 POI */
    public static void getPoiByPoiSearch(String city, String keyword, int pageNum, final PoiSearchListener listener) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                poiSearch.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
                    listener.onGetFailed();
                    return;
                }
                List<LocationBean> beans = new ArrayList<>();
                for (PoiInfo info : result.getAllPoi()) {
                    if (info.location == null) {
                        continue;
                    }
                    LocationBean bean = new LocationBean();
                    bean.setLocName(info.name);
                    bean.setAddStr(info.address);
                    bean.setAddress(info.address);
                    bean.setCity(info.city);
                    bean.setLatitude(info.location.latitude);
                    bean.setLongitude(info.location.longitude);
                    beans.add(bean);
                }
                listener.onGetSucceed(beans, result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        poiSearch.searchInCity(new PoiCitySearchOption().city(city == null ? (lastCity == null ? "" : lastCity) : city)
                .keyword(keyword).pageNum(pageNum).pageCapacity(PAGE_CAPACITY));
    }

    /** 定位回调 */
    public interface LocateListener {
        void onLocating();

        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();
    }

    /** 逆地理编码回调 */
    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /** 城市内检索回调 */
    public interface PoiSearchListener {
        void onGetSucceed(List<LocationBean> locationBeanList, PoiResult result);

        void onGetFailed();
    }
}

package com.zendetro.a.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：由 getOverlayOptions() 提供选项，addToMap() 加到地图，removeFromMap() 移除。
 * 点击事件需把本对象设为 BaiduMap 的 OnMarkerClickListener / OnPolylineClickListener。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap mBaiduMap;
    private final List<OverlayOptions> mOverlayOptionList = new ArrayList<>();
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** 要管理的覆盖物选项 */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** 先移除已加的覆盖物，再按 getOverlayOptions() 重新添加 */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            mOverlayOptionList.addAll(options);
        }
        for (OverlayOptions option : mOverlayOptionList) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /** 移除本管理器添加的全部覆盖物 */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayOptionList.clear();
        mOverlayList.clear();
    }

    /** 已加到地图上的覆盖物，顺序与 getOverlayOptions() 相同 */
    public List<Overlay> getOverlayList() {
        return mOverlayList;
    }

    /** 缩放地图，使全部 Marker 和折线都在视野内 */
    public void zoomToSpan() {
        if (mBaiduMap == null || mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                count++;
            } else if (overlay instanceof Polyline && ((Polyline) overlay).getPoints() != null) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                    count++;
                }
            }
        }
        if (count > 0) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /** 同 zoomToSpan()，地图控件尚未布局（宽高为 0）时不缩放 */
    public void zoomToSpan(MapView mapView) {
        if (mapView != null && (mapView.getWidth() == 0 || mapView.getHeight() == 0)) {
            return;
        }
        zoomToSpan();
    }
}

/*
 * Shows a map view whose title, auto-locate behaviour and optional overlay data all come from the
 * launching intent, and forwards the activity's resume, pause and destroy calls to that view.
 * initData depends on the view found in initUI, so the view lookup has to happen first. When a
 * non-zero dataFlag is passed, the serialized "data" extra is cast to the list type that flag
 * names and drawn as overlays.
 */
package com.zendetro.a.activitys.common;

import android.text.TextUtils;
import android.view.View;

import com.zendetro.a.beans.common.WQLocationList;
import com.zendetro.a.beans.customer.CustomerList;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.a.widget.MyLocationMapView;
import com.zendetro.wqzs.R;

/**
 * 地图
 */

public class MapActivity extends BaseActivity {
    /**
     * Values a caller puts in the "dataFlag" extra to say which list type the "data" extra holds;
     * 0 or a missing extra means no overlay data.
     */
    public static final int DATA_FLAG_CUSTOMER = 1;
    public static final int DATA_FLAG_NORMAL_POINT = 2;
    public static final int DATA_FLAG_SHOPS = 3;

    private MyLocationMapView mMyLocationMapView;

    private String titleName;
    private boolean autoLocate;
    private int dataFlag;
    private Object data;


    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_map);
    }


    @Override
    protected void initUI() {
        mMyLocationMapView = (MyLocationMapView) findViewById(R.id.mapActivity_view_myLocationMapView);
    }

    @Override
    protected void initData() {

        titleName = getIntent().getStringExtra("titleName");
        // A missing or empty "titleName" extra falls back to a fixed default title.
        if(TextUtils.isEmpty(titleName))
            titleName = "查看位置";
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText(titleName);


        // Auto-locate is on unless the caller explicitly passes false.
        autoLocate = getIntent().getBooleanExtra("autoLocate", true);
        mMyLocationMapView.setAutoLocate(autoLocate);

        dataFlag = getIntent().getIntExtra("dataFlag", 0);
        // "data" is read and drawn only for a non-zero flag, so with no flag the map just follows
        // auto-locate.
        if(dataFlag != 0){
            data = getIntent().getSerializableExtra("data");
            addDataView();
        }


    }

    private void addDataView() {
        // An unknown flag value falls through every case and draws nothing; the cast in each case
        // requires "data" to be of the matching type.
        switch (dataFlag){
            case DATA_FLAG_CUSTOMER:
                CustomerList customerList = (CustomerList) data;
                mMyLocationMapView.addCustomOverlays(customerList.getItem());
                // Customer overlays switch auto-locate off after the extra was applied, so this
                // overrides even an explicit true from the caller.
                mMyLocationMapView.setAutoLocate(false);
                break;
            case DATA_FLAG_NORMAL_POINT:
                WQLocationList wqLocationList = (WQLocationList) data;
                mMyLocationMapView.addNormalOverLays(wqLocationList.getLocations());
                break;
            case DATA_FLAG_SHOPS:
                ShopList shopList = (ShopList) data;
                mMyLocationMapView.addShopOverlays(shopList.getShopList());
                break;
        }

    }


    @Override
    protected void onDestroy() {
        // Each lifecycle call reaches the map view before the superclass call; the null checks
        // cover a callback arriving before initUI found the view.
        if(mMyLocationMapView != null)
            mMyLocationMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if(mMyLocationMapView != null)
            mMyLocationMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mMyLocationMapView != null)
            mMyLocationMapView.onPause();
        super.onPause();
    }
}

/*
 * Lets the user pick a precise location near a starting point and returns it to the caller. The
 * starting point comes from the "location" extra when "hasLocation" is true, otherwise from a
 * single device location fix. It becomes the current point, the first entry of both lists and the
 * selection, and a reverse geocode around it then appends nearby points of interest. Search text
 * filters mPointList into mAdapterData, tapping a row moves mSelectedPoint, and the overlay always
 * draws just that selected point. Confirm sends the selection back as a WQLocation with RESULT_OK.
 */
package com.zendetro.a.activitys.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class MapFineTuningActivity extends BaseActivity implements SearchView.OnQueryTextListener, BDLocationListener, OnGetGeoCoderResultListener {
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Built from the starting location with a fixed label as its name; it is always entry 0 of
     * both lists after a reset.
     */
    private PoiInfo mCurrentPoint;
    /**
     * Shared by the adapter (by reference comparison), the overlay and the confirm button; null
     * until a starting point is known.
     */
    private PoiInfo mSelectedPoint;
    /**
     * Every candidate: the current point followed by the reverse-geocode results.
     */
    private List<PoiInfo> mPointList = new ArrayList<>();
    /**
     * The subset of mPointList matching the search text; this is what the list shows.
     */
    private List<PoiInfo> mAdapterData = new ArrayList<>();

    private MapView mMapView;
    /**
     * 搜索关键字Editext
     */
    private EditText mETSearch;
    private RecyclerView mRecyclerView;
    private PointListAdapter mAdapter;

    /**
     * 搜索
     */
    private GeoCoder mGeoCoder;
    /**
     * Reused across searches; only its location is set before each request.
     */
    private ReverseGeoCodeOption mSearchOption;
    /**
     * Draws at most one marker, for the selected point.
     */
    private StorePointOverlay mOverlay;

    /**
     * 关键字布局
     */
    private RelativeLayout mRLSearch;
    private ImageView mIVDelete;
    private ImageView mIVSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_fine_tuning);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("地点微调");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mRLSearch = (RelativeLayout) findViewById(R.id.mapFineTuningActivity_rl_search);
        mETSearch = (EditText) findViewById(R.id.mapFineTuningActivity_et_search);
        mIVDelete = (ImageView) findViewById(R.id.mapFineTuningActivity_iv_delete);
        mIVSearch = (ImageView) findViewById(R.id.mapFineTuningActivity_iv_search);

        // The search bar starts hidden; the search icon reveals it and the delete icon hides it
        // again (see onClick).
        mRLSearch.setVisibility(View.GONE);
        mIVSearch.setVisibility(View.VISIBLE);

        mMapView = (MapView) findViewById(R.id.mapFineTuningActivity_mapView);
        mRecyclerView = (RecyclerView) findViewById(R.id.mapFineTuningActivity_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Configured for high accuracy with GPS, address lookup and bd09ll coordinates; it is only
        // started in initData when no starting location was passed in.
        mLocationClient = new LocationClient(getApplicationContext().getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setProdName(getApplicationContext().getString(R.string.app_name));
        option.setOpenGps(true);

        mLocationClient.setLocOption(option);

        mIVDelete.setOnClickListener(this);
        mIVSearch.setOnClickListener(this);
        findViewById(R.id.mapFineTuningActivity_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing until a point is selected; otherwise the point's
                // coordinates, address and city travel back in the "location" extra.
                if(mSelectedPoint != null){
                    WQLocation location = new WQLocation();
                    location.setLatitude(mSelectedPoint.location.latitude);
                    location.setLongitude(mSelectedPoint.location.longitude);
                    location.setAddress(mSelectedPoint.address);
                    location.setCity(mSelectedPoint.city);

                    Intent intent = new Intent();
                    intent.putExtra("location", location);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Every keystroke refilters the list through updateAdapterData.
        mETSearch.addTextChangedListener(searchWatcher);
    }



    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means whitespace-only text counts as empty and shows the full list.
            updateAdapterData(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initData() {
        // Both lists are recreated here, replacing the instances from the field initializers.
        mPointList = new ArrayList<>();
        mAdapterData = new ArrayList<>();
        mBaiduMap = mMapView.getMap();
        mOverlay = new StorePointOverlay(mBaiduMap);
        // The overlay itself handles marker clicks to show an info window.
        mBaiduMap.setOnMarkerClickListener(mOverlay);

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mSearchOption = new ReverseGeoCodeOption();

        // If "hasLocation" is true but the extra is null, setCurrentLocation leaves mCurrentPoint
        // null and the device location path below is taken instead.
        if(getIntent().getBooleanExtra("hasLocation", false)){
            WQLocation location = (WQLocation) getIntent().getSerializableExtra("location");
            setCurrentLocation(location);
        }

        // The adapter is attached before either branch, because both the reset below and the later
        // location callback call notifyDataSetChanged on it.
        mAdapter = new PointListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Without a starting point, one fix is requested and onReceiveLocation performs the same
        // reset, overlay and search steps as the else branch.
        if(mCurrentPoint == null){
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            mLocationClient.requestLocation();
        }else {
            mPointList.clear();
            mPointList.add(0, mCurrentPoint);
            mAdapterData.clear();
            mAdapterData.add(0, mCurrentPoint);
            mSelectedPoint = mCurrentPoint;
            mAdapter.notifyDataSetChanged();

            updateOverLay();

            // doSearch reads mCurrentPoint's location, so it must run only once that point exists.
            doSearch();
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        updateAdapterData(newText);
        return false;
    }

    /**
     * Rebuilds mAdapterData from mPointList: empty text copies every point, otherwise only points
     * whose name or address contains the text are kept (case-sensitive). For example, "Park" keeps
     * a point named "Central Park" and one at "Park Road". The selection is left untouched, so a
     * selected point can be filtered out of view.
     */
    private void updateAdapterData(String newText) {
        if(mPointList != null && mAdapterData != null){
            mAdapterData.clear();
            if(TextUtils.isEmpty(newText))
                mAdapterData.addAll(mPointList);
            else{
                for(PoiInfo point : mPointList){
                    if(point.name.contains(newText) || point.address.contains(newText)){
                        mAdapterData.add(point);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    private void doSearch() {
        mSearchOption.location(mCurrentPoint.location);
        // reverseGeoCode returning false means no request went out, so the failure toast is shown
        // and no progress dialog is opened.
        if(mGeoCoder.reverseGeoCode(mSearchOption)){
            showProgressDialog("正在检索附近位置...", true);
        }else {
            showShortToast("检索附近位置失败");
        }
    }

    private void setCurrentLocation(WQLocation location) {
        // A null location leaves any existing current point unchanged.
        if(location != null){
            mCurrentPoint = new PoiInfo();
            mCurrentPoint.location = new LatLng(location.getLatitude(), location.getLongitude());
            mCurrentPoint.address = location.getAddress();
            mCurrentPoint.city = location.getCity();

            mCurrentPoint.name = "【当前位置】";
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The two icons toggle the search bar; clearing the text on delete also restores the full
        // list through the text watcher.
        switch (view.getId()){
            case R.id.mapFineTuningActivity_iv_delete:
                mETSearch.setText("");
                mRLSearch.setVisibility(View.GONE);
                mIVSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.mapFineTuningActivity_iv_search:
                mRLSearch.setVisibility(View.VISIBLE);
                mIVSearch.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Each fix resets both lists to just the new current point and reselects it, discarding
        // earlier search results and the user's previous selection.
        setCurrentLocation(new WQLocation(bdLocation));

        mPointList.clear();
        mPointList.add(0, mCurrentPoint);
        mAdapterData.clear();
        mAdapterData.add(0, mCurrentPoint);
        mSelectedPoint = mCurrentPoint;
        mAdapter.notifyDataSetChanged();

        updateOverLay();
        doSearch();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The progress dialog is dismissed on every result; an empty or null result also shows a
        // toast.
        if(reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0){
            // Results are appended after the current point, so it stays at index 0.
            mPointList.addAll(reverseGeoCodeResult.getPoiList());
            mAdapterData.addAll(reverseGeoCodeResult.getPoiList());
            mAdapter.notifyDataSetChanged();
            dismissProgressDialog();
        }else {
            dismissProgressDialog();
            showShortToast("未检索到附近位置");
        }
    }


    @Override
    protected void onDestroy() {
        // The geocoder is released and the location client unregistered and stopped after the
        // superclass teardown.
        super.onDestroy();
        if(mGeoCoder != null)
            mGeoCoder.destroy();
        if(mLocationClient != null){
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }

    }

    /**
     * Draws the options from getOverlayOptions and recenters on them; with no selection, nothing
     * is drawn or moved.
     */
    private void updateOverLay() {
        if(mSelectedPoint != null){
            mOverlay.addToMap();
            mOverlay.moveToCenter();
        }
    }

    /**
     * Overlay whose options list holds either nothing or a single marker for mSelectedPoint, so it
     * must be redrawn whenever the selection changes.
     */
    public class StorePointOverlay extends OverlayManager {
        public StorePointOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            List<OverlayOptions> overlayOptionsList = new ArrayList<>();
            if(mSelectedPoint != null){
                // the marker's zIndex carries the point's position in the adapter data
                int mIndex = mAdapterData.indexOf(mSelectedPoint);
                OverlayOptions option = new MarkerOptions()
                        .position(mSelectedPoint.location)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_mark))
                        .zIndex(mIndex)
                        .title(mSelectedPoint.name);
                overlayOptionsList.add(0, option);
            }
            return overlayOptionsList;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The only marker drawn is the selected point, so the info window shows that point.
            showInfoWindow(marker.getZIndex());
            return false;
        }


        /**
         * Builds a padded text view on the info-window background showing the selected point's
         * name, anchored at that point's location.
         */
        private void showInfoWindow(int index){
            AppCompatTextView textView = new AppCompatTextView(MapFineTuningActivity.this);
            textView.setTextColor(Color.WHITE);
            int padding = getResources().getDimensionPixelOffset(R.dimen.paddingNormal);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundResource(R.mipmap.bg_info_window);
            textView.setTextColor(ContextCompat.getColor(MapFineTuningActivity.this, R.color.dark_heavy));
            final PoiInfo point = mSelectedPoint;
            textView.setText(point.name);
            // shown above the marker icon
            InfoWindow infoWindow = new InfoWindow(textView, point.location, -77);
            mBaiduMap.showInfoWindow(infoWindow);
        }

        public void moveToCenter() {
            // Centers the map on the single marker at zoom level 18; with no selection the options
            // list is empty and the map stays put.
            if(getOverlayOptions().size() > 0){
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(((MarkerOptions) getOverlayOptions().get(0)).getPosition()).zoom(18);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            // Polylines are not handled; the overlay draws none.
            return false;
        }

    }


    private class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_locations, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.name.setText(mAdapterData.get(position).name);
            holder.address.setText(mAdapterData.get(position).address);
            // Reference equality marks the selected row, so only the exact PoiInfo instance held
            // in mSelectedPoint shows the check icon.
            if(mSelectedPoint != null && mSelectedPoint == mAdapterData.get(position)){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView selectedIcon;
            AppCompatTextView name;
            AppCompatTextView address;
            public ViewHolder(View itemView) {
                super(itemView);
                selectedIcon = (AppCompatImageView) itemView.findViewById(R.id.itemNearbyLocation_checkbox);
                name = (AppCompatTextView) itemView.findViewById(R.id.itemNearbyLocation_tv_name);
                address = (AppCompatTextView) itemView.findViewById(R.id.itemNearbyLocation_tv_address);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row that is already selected does nothing; otherwise every
                        // row rebinds to move the check icon, and the marker is redrawn and
                        // recentered.
                        if(mSelectedPoint == null || mSelectedPoint != mAdapterData.get(getAdapterPosition())){
                            mSelectedPoint = mAdapterData.get(getAdapterPosition());
                            notifyDataSetChanged();


                            updateOverLay();

                        }
                    }
                });
            }
        }
    }
}

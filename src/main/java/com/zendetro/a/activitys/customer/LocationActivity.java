/*
 * Lets the user pick a place on a Baidu map and returns the chosen POI to the caller. On start it
 * uses a location passed in the intent, or else the device fix, as the current point. It centers
 * the map there and reverse-geocodes it to fill the nearby list. Each finished map move repeats
 * that lookup unless isCanUpdateMap was cleared for a programmatic move. Typing runs a city search
 * whose results replace the map panel, and tapping one recenters the map. mLocationBean is shared
 * state: it holds the latest fix or geocode result, and its city scopes every search.
 */
package com.zendetro.a.activitys.customer;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    private BaiduMap mBaiduMap;
    private ImageView mResetLocation;
    private ListView mListviewMoveResult;

    private ArrayList<PoiInfo> aroundPoiList;//地图可视窗口范围中的所有的poi
    private AroundPoiAdapter mAroundPoiAdapter;

    private ArrayList<LocationBean> searchPoiList;//搜索后的poi
    private SearchPoiAdapter mSearchPoiAdapter;

    /**
     * Overwritten both by device fixes and by each reverse-geocode result, so its city, which
     * scopes searches, follows the last map center rather than the device.
     */
    private LocationBean mLocationBean = new LocationBean();//当前精确定位到的具体位置
    /**
     * One-shot flag: cleared before a programmatic move so the next status-change-finish callback
     * skips its reverse-geocode once and sets it back to true.
     */
    private boolean isCanUpdateMap = true;//判断地图的移动是否为用户拖动
    /**
     * Taken from the intent, then set true on each successful fix; the next reverse-geocode result
     * consumes it by prepending mCurrentPoint and clearing it.
     */
    private boolean hasLocation;//是否已有位置信息
    private PoiInfo mCurrentPoint;//当前位置点
    private Marker mMarker;

    private MapView mMapView;
    private EditText mEtSearch;
    private ListView mListViewSearchResult;
    private TextView mTvCenterLocation;
    private LinearLayout mLlMap;
    private LinearLayout mResetLl;
    private Context mContext;
    /**
     * showMapOrSearch tests only the literal value 1; any other state shows the map.
     */
    private static final int SHOW_SEARCH_RESULT = 1;
    private static final int SHOW_MAP = 2;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_location);
        mContext = this;
    }

    @Override
    protected void initUI() {
        if (!Utils.isConnected()) {
            showShortToast("暂无网络！");
            finish();
        }
        mResetLocation = (ImageView) findViewById(R.id.reset_location);
        mListviewMoveResult = (ListView) findViewById(R.id.listview_move_result);
        mLlMap = (LinearLayout) findViewById(R.id.ll_map);
        mResetLl = (LinearLayout) findViewById(R.id.ll_reset_location);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mListViewSearchResult = (ListView) findViewById(R.id.list_view_search_result);
        mTvCenterLocation = (TextView) findViewById(R.id.tv_center_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setOnMapClickListener(mapOnClickListener);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        Intent intent = getIntent();
        hasLocation = intent.getBooleanExtra("has_location", false);
        Log.e(TAG, "initUI: has_location：   " + hasLocation );
        // With a passed-in location, mCurrentPoint is filled now and locate() leaves it alone
        // because hasLocation is already true. The first nearby list therefore starts with the
        // caller's point, not the device fix.
        if (hasLocation) {//使用传入的位置
            WQLocation location = (WQLocation) intent.getSerializableExtra("location_data");
            LocationBean bean = new LocationBean();
            bean.setLatitude(location.getLatitude());
            bean.setLongitude(location.getLongitude());
            bean.setAddress(location.getAddress());
            bean.setCity(location.getCity());
            mCurrentPoint = new PoiInfo();
            mCurrentPoint.location = new LatLng(bean.getLatitude(), bean.getLongitude());
            mCurrentPoint.address = bean.getAddress();
            mCurrentPoint.city = bean.getCity();
            mCurrentPoint.name = "【当前位置】";
        } else {
            // Left empty here; the first successful fix fills it.
            mCurrentPoint = new PoiInfo();
        }
        // locate() must run after mCurrentPoint exists, since its success callback writes into
        // that object.
        locate();
        initListener();
    }

    //设置点击事件的监听
    public void initListener() {
        //搜索框监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit with non-blank text starts a new city search; blank text drops old
                // results, returns to the map and hides the keyboard.
                if (s.toString().trim().length() > 0) {
                    getPoiByPoiSearch();
                } else {
                    if (searchPoiList != null) {
                        searchPoiList.clear();
                    }
                    showMapOrSearch(SHOW_MAP);
                    Utils.hideSoftInput(mMapView);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //点击重新定位
        mResetLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        mListviewMoveResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped PoiInfo itself is returned to the caller under select_location with
                // RESULT_OK, and the screen closes.
                isCanUpdateMap = false;
                PoiInfo item = (PoiInfo) mAroundPoiAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("select_location", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mListViewSearchResult.setOnItemClickListener((parent, view, position, id) -> {
            Utils.hideSoftInput(mMapView);
            // The explicit reverseGeoCode below reloads nearby POIs, so the status-change callback
            // caused by moveToTarget is told to skip its own lookup.
            isCanUpdateMap = false;
            BaiduMapUtil.moveToTarget(searchPoiList.get(position).getLatitude(), searchPoiList.get(position).getLongitude(), mBaiduMap);
            mTvCenterLocation.setVisibility(View.VISIBLE);
            mTvCenterLocation.setText(searchPoiList.get(position).address);
            reverseGeoCode(new LatLng(searchPoiList.get(position).getLatitude(), searchPoiList.get(position).getLongitude()), false);
            // Runs last because showing the map clears searchPoiList, which the lines above still
            // read by position.
            showMapOrSearch(SHOW_MAP);
        });
    }

    @Override
    protected void initData() {

    }

    //逆地理编码  查询所有poi
    public void reverseGeoCode(LatLng latLng, boolean isMapMove) {
        BaiduMapUtil.getPoisByGeoCode(latLng.latitude, latLng.longitude, new BaiduMapUtil.GeoCodePoiListener() {
            @Override
            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> list) {
                Log.e(TAG, "onGetSucceed: ");
                // The geocoded bean replaces the current one, so later searches use the city of
                // the map center.
                mLocationBean = locationBean;
                if (aroundPoiList == null)
                    aroundPoiList = new ArrayList<>();
                // The list object is reused, and the adapter holds this same object, so it is
                // cleared and refilled in place.
                aroundPoiList.clear();
                if (list != null) {
                    aroundPoiList.addAll(list);
                    // The current point is prepended only on the first result after a fix, and
                    // then the flag is cleared; later drags list only the returned POIs. Example:
                    // a fix followed by a result of 5 POIs gives 6 rows, the first named 【当前位置】.
                    if (hasLocation) {
                        aroundPoiList.add(0, mCurrentPoint);//将当前位置添加到第一个位置
                        hasLocation = false;
                    }
                    if (!list.isEmpty()) {
                        mTvCenterLocation.setVisibility(View.VISIBLE);
                        mTvCenterLocation.setText(list.get(0).name);
                    }
                } else {
                    // With a null list the rows are still cleared, and the empty list is pushed to
                    // the adapter below.
                    Toast.makeText(mContext, "该周边没有数据", Toast.LENGTH_SHORT).show();
                }
                updatePoiListAdapter(aroundPoiList, -1);
            }

            @Override
            public void onGetFailed() {
                // On failure the previous nearby list and center label stay as they were.
                Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //更新PoiList列表
    private void updatePoiListAdapter(List<PoiInfo> list, int index) {
        // The first call wraps the given list in a new adapter; later calls pass it in again and
        // setNewList redraws the rows.
        if (mAroundPoiAdapter == null) {
            mAroundPoiAdapter = new AroundPoiAdapter(list);
            mListviewMoveResult.setAdapter(mAroundPoiAdapter);
        } else {
            mAroundPoiAdapter.setNewList(list);
        }
    }

    //定位
    public void locate() {
        BaiduMapUtil.locateByBaiduMap(mContext, 2000, new BaiduMapUtil.LocateListener() {
            @Override
            public void onLocating() {
                //定位中
            }

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                mLocationBean = locationBean;
                // mCurrentPoint is rewritten from the fix only when hasLocation is false. So
                // pressing reset after the first list has loaded replaces a passed-in point with
                // the device fix.
                if (mLocationBean != null && !hasLocation) {
                    mCurrentPoint.location = new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude());
                    mCurrentPoint.address = mLocationBean.getAddress();
                    mCurrentPoint.city = mLocationBean.getCity();
                    mCurrentPoint.name = "【当前位置】";
                }
                // Set even when the fix was not copied, so the reverse-geocode below prepends
                // mCurrentPoint to the nearby list.
                hasLocation = true;
                //移动当前地图到目标位置
                BaiduMapUtil.moveToTarget(mCurrentPoint.location.latitude, mCurrentPoint.location.longitude, mBaiduMap);
                // Queries around mCurrentPoint, which is the caller's point when one was passed,
                // not necessarily the fix.
                reverseGeoCode(mCurrentPoint.location, true);
            }

            @Override
            public void onLocateFiled() {
                //定位失败
            }
        });
    }

    //城市内搜索
    public void getPoiByPoiSearch() {
        // Searches the trimmed box text within the city of the latest fix or geocode result.
        BaiduMapUtil.getPoiByPoiSearch(mLocationBean.getCity(), mEtSearch.getText().toString().trim(), 0, new BaiduMapUtil.PoiSearchListener() {
            @Override
            public void onGetSucceed(List<LocationBean> locationBeanList, PoiResult result) {
                // Results arrive asynchronously; if the box was cleared meanwhile, the map is
                // already showing and these results are dropped instead of switching back to a
                // stale list.
                if (mEtSearch.getText().toString().trim().length() > 0) {
                    if (searchPoiList == null)
                        searchPoiList = new ArrayList<>();
                    searchPoiList.clear();
                    searchPoiList.addAll(locationBeanList);
                    updateCityPoiListAdapter();
                }
            }

            @Override
            public void onGetFailed() {
                Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //更新搜索列表
    private void updateCityPoiListAdapter() {
        // The adapter keeps a reference to searchPoiList, so after the first call a notify is
        // enough to show the refilled contents.
        if (mSearchPoiAdapter == null) {
            mSearchPoiAdapter = new SearchPoiAdapter(searchPoiList);
            mListViewSearchResult.setAdapter(mSearchPoiAdapter);
        } else {
            mSearchPoiAdapter.notifyDataSetChanged();
        }
        showMapOrSearch(SHOW_SEARCH_RESULT);
    }

    //显示map或搜索结果
    private void showMapOrSearch(int state) {
        if (state == 1) {
            // The map panel and the search list are never shown together; onBackPressed reads the
            // map's visibility to tell which one is up.
            mLlMap.setVisibility(View.GONE);
            mListViewSearchResult.setVisibility(View.VISIBLE);
        } else {
            mListViewSearchResult.setVisibility(View.GONE);
            mLlMap.setVisibility(View.VISIBLE);
            if(searchPoiList!=null){//清空上次的搜索结果
                searchPoiList.clear();
            }
        }
    }

    //监听地图状态
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            //仅在允许更新地图时查询中心点
            if (isCanUpdateMap) {
                LatLng latLng = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                //移动结束-设置中心点的位置--中心点经纬度
                reverseGeoCode(latLng, true);
            } else {
                // Consumes the one-shot skip so the next move, such as a user drag, reloads nearby
                // POIs again.
                isCanUpdateMap = true;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    };

    //监听地图点击事件
    BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Tapping the map only dismisses the keyboard; it neither moves the center nor runs a
            // lookup.
            Utils.hideSoftInput(mMapView);
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * Shows city search results by getLocName and getAddStr; it reads the activity's searchPoiList
     * directly, so refills appear after notifyDataSetChanged.
     */
    public class SearchPoiAdapter extends BaseAdapter {
        private List<LocationBean> cityPoiList;

        public SearchPoiAdapter(List<LocationBean> poiList) {
            cityPoiList = poiList;
        }

        @Override
        public int getCount() {
            if (cityPoiList != null) {
                return cityPoiList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (cityPoiList != null) {
                return cityPoiList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityPoiHolder holder;
            // Each row is inflated once and its TextViews are cached in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.my_location_item, null);
                holder = new CityPoiHolder();
                holder.mLocationName = (TextView) convertView.findViewById(R.id.location_name);
                holder.mLocationAddress = (TextView) convertView.findViewById(R.id.location_address);
                convertView.setTag(holder);
            } else {
                holder = (CityPoiHolder) convertView.getTag();
            }
            LocationBean poiInfo = cityPoiList.get(position);
            holder.mLocationName.setText(poiInfo.getLocName());
            holder.mLocationAddress.setText(poiInfo.getAddStr());
            return convertView;
        }
    }

    public class CityPoiHolder {
        public TextView mLocationName;
        public TextView mLocationAddress;
    }

    /**
     * Shows nearby POIs by name and address; the list it receives from updatePoiListAdapter is the
     * activity's aroundPoiList itself.
     */
    public class AroundPoiAdapter extends BaseAdapter {
        private List<PoiInfo> dataList;

        public AroundPoiAdapter(List<PoiInfo> poiList) {
            dataList = poiList;
        }

        public void setNewList(List<PoiInfo> list) {
            // A null list is replaced by an empty one so the row count becomes 0.
            if (list == null) {
                dataList = new ArrayList<>();
            } else {
                dataList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.my_location_item, null);
                holder = new ViewHolder();
                holder.mLocationName = (TextView) convertView.findViewById(R.id.location_name);
                holder.mLocationAddress = (TextView) convertView.findViewById(R.id.location_address);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.location_default_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PoiInfo data = dataList.get(position);
            holder.mLocationName.setText(data.name);
            holder.mLocationAddress.setText(data.address);
            return convertView;
        }
    }

    class ViewHolder {
        TextView mLocationName;
        TextView mLocationAddress;
        ImageView mImageView;
    }

    @Override
    public void onBackPressed() {
        // While search results show, the map panel is GONE, so back returns to the map and clears
        // the results instead of closing.
        if(mLlMap.getVisibility()==View.GONE){
            showMapOrSearch(SHOW_MAP);
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the map view before the activity's own handling; onResume does the
        // same in the other direction.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the lists, adapters and map references on teardown; my-location is turned off
        // before the map view is destroyed.
        mLocationBean = null;
        if (aroundPoiList != null) {
            aroundPoiList.clear();
            aroundPoiList = null;
        }
        mAroundPoiAdapter = null;
        if (searchPoiList != null) {
            searchPoiList.clear();
            searchPoiList = null;
        }
        mSearchPoiAdapter = null;
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        mMarker = null;
        super.onDestroy();
    }


}

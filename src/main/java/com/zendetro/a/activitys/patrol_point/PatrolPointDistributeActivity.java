/*
 * Shows a list of patrol points beside a Baidu map, with one gray marker per point and the
 * device's live position, and lets the user navigate to a point or open its details. initData
 * copies the points passed in the intent into the list adapter and plots them through
 * MyOverlayManager. A LocationClient feeds MyLocationListener, which keeps the start coordinates
 * that each row's navigation button later reads. Tapping a row recentres the map on that point,
 * turns its marker red and expands only that row. The map view follows the activity lifecycle, and
 * onDestroy stops location updates before tearing down the map.
 */
package com.zendetro.a.activitys.patrol_point;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.BaiduMapUtil;
import com.zendetro.a.activitys.customer.LocationActivity;
import com.zendetro.a.activitys.customer.LocationBean;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class PatrolPointDistributeActivity extends BaseActivity {
    /**
     * Request code used when opening LocationActivity for a point that has no coordinates;
     * onActivityResult reacts only to this code together with RESULT_OK.
     */
    private static final int REQ_MODIFY_LOCATION = 0x60;
    private Context mContext;
    private ListView mListview;
    private LinearLayout mLlMap;
    private PoiInfo mCurrentPoint;    //当前选中的地址
    private PatrolPointInfo patrolPointList; //巡更点信息
    private EditText mEtSearch;
    private ArrayList<PoiInfo> aroundPoiList;  //周边查询信息
    private ArrayList<LocationBean> searchPoiList;   //搜索
    private CustomerAdapter adapter;
    private TextView mTvCenterLocation;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initUI and unregistered in onDestroy; every fix it
     * receives overwrites the start point fields below.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private MyOverlayManager mOverlayManager;
    /**
     * Stays true until the first location fix arrives. Only that first fix moves the camera to the
     * user, so later fixes do not pull the map away from a point the user has selected.
     */
    private boolean isFirstLoc = true;
    private LocationBean mLocationBean = new LocationBean();
    /**
     * These three fields are written by MyLocationListener or by locate(). The navigation button
     * reads a latitude or longitude of exactly 0 as "no fix yet".
     */
    String startAddress;   //出发地地址
    double startLatitude;
    double startLongitude;
    /**
     * 待维护标注地址的巡更点
     */
    String modifyCustomerId;
    /**
     * Set together with modifyCustomerId when the user agrees to mark a point's address, recording
     * which point and row the LocationActivity result belongs to.
     */
    int modifyPosition;
    /**
     * Most recent device position, replaced on every fix.
     */
    private LatLng latLng;
    private String titleName;

    /**
     * Replaced in initData. The adapter holds this same list, so the expand flags changed by row
     * clicks are visible when the list redraws.
     */
    private List<NewPatrolPoint> dataList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_point_distribute);
        mContext = this;
    }

    @Override
    protected void initUI() {
        if (!Utils.isConnected()) {
            showShortToast("暂无网络！");
            finish();
        }
        mIVTopLeft.setVisibility(View.VISIBLE);
        mListview = (ListView) findViewById(R.id.listview_move_result);
        mLlMap = (LinearLayout) findViewById(R.id.ll_map);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCenterLocation = (TextView) findViewById(R.id.tv_center_location);
        mMapView = (MapView) findViewById(R.id.map_view2);
        mBaiduMap = mMapView.getMap();
        // Zoom 16 is only the starting level before any fix; the first fix animates to 18.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        mOverlayManager = new MyOverlayManager(mBaiduMap);
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        //初始化定位
        mLocationClient = new LocationClient(this);
        initLocation();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
        initListener();

    }

    @Override
    protected void initData() {
        // Expects a "data" extra holding a PatrolPointInfo with a non-null item list, plus a
        // "titleName" extra for the title bar.
        titleName = getIntent().getStringExtra("titleName");
        patrolPointList = (PatrolPointInfo) getIntent().getSerializableExtra("data");
        mTVTopTitle.setText(titleName);
        // dataList receives the same item objects as patrolPointList, in the same order, so list
        // rows, markers and patrolPointList.getItem() share positions one to one.
        dataList = new ArrayList<>();
        dataList.clear();
        dataList.addAll(patrolPointList.getItem());
        adapter = new CustomerAdapter(dataList);
        mListview.setAdapter(adapter);
        // Markers are added in item order, and the row click relies on that to pair overlay i with
        // row i.
        showCustomerCover();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        /*LocationMode. Hight_Accuracy：高精度；
        LocationMode. Battery_Saving：低功耗；
        LocationMode. Device_Sensors：仅使用设备；*/
        option.setIsNeedAddress(true);//需要地址信息
        // bd09ll asks for Baidu's latitude/longitude coordinates, which are then fed straight into
        // LatLng for the map.
        option.setCoorType("bd09ll");//设置定位结果的坐标系
        option.setProdName(getResources().getString(R.string.app_name));//设置产品线名称
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }


    //所有事件处理
    public void initListener() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Takes a one-off location through BaiduMapUtil. On success it draws a blue dot at the fix and
     * stores it as the navigation start point. On failure the previous start point is left as it
     * was.
     */
    public void locate() {
        BaiduMapUtil.locateByBaiduMap(mContext, 2000, new BaiduMapUtil.LocateListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                BaiduMapUtil.showMarkerByBitmap(locationBean.latitude, locationBean.longitude, BitmapFactory.decodeResource(getResources(), R.drawable.dot_blue2), mBaiduMap, 1, true);
                startLatitude = locationBean.latitude;
                startLongitude = locationBean.longitude;
                startAddress = locationBean.address;
                Log.e(TAG, "onLocateSucceed: sL:" + startLatitude + "sLON:" + startLongitude + "staaddress:" + startAddress);
            }

            @Override
            public void onLocateFiled() {
            }
        });
    }

    /**
     * Builds one gray marker per patrol point, titled with its address or an empty string. It
     * queues all of them in the overlay manager and adds them to the map in a single addToMap
     * call. Coordinates arrive as strings and are parsed with NumberUtil.
     */
    private void showCustomerCover() {
        LatLng latLng;
        for (NewPatrolPoint bean : patrolPointList.getItem()) {
            latLng = new LatLng(NumberUtil.stringToDouble(bean.getLatitude()), NumberUtil.stringToDouble(bean.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.45f, 0.6f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_gray));
            markerOptions.title(TextUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress());
            mOverlayManager.addData(markerOptions);
        }
        mOverlayManager.addToMap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read only when the requestCode matches and the result is RESULT_OK, so a
        // cancelled return with null data is never touched.
        if (requestCode == REQ_MODIFY_LOCATION && resultCode == RESULT_OK) {
            PoiInfo poiInfo = data.getParcelableExtra("select_location");
        }
    }


    /**
     * Overlay manager backed by a plain list: callers queue options with addData, and the base
     * class obtains them through getOverlayOptions when addToMap runs.
     */
    private class MyOverlayManager extends OverlayManager {
        private int overLayoutType;
        private List<OverlayOptions> optionsList;

        public MyOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
            optionsList = new ArrayList<>();
        }

        public void setOverlayType(int type) {
            this.overLayoutType = type;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return optionsList;
        }

        public void addData(OverlayOptions options) {
            optionsList.add(options);
        }

        /**
         * Recycles the icon of each queued marker before emptying the list, so those descriptors
         * must not be drawn again afterwards.
         */
        public void clearData() {
            for (OverlayOptions options : optionsList) {
                if (options instanceof MarkerOptions) {
                    ((MarkerOptions) options).getIcon().recycle();
                }
            }
            optionsList.clear();
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onMarkerClick(final Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline arg0) {
            return false;
        }

    }

    @Override
    protected void onPause() {
        // The MapView needs the host's pause, resume and destroy events, so each one is forwarded
        // to it.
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
        // Drops the cached search lists, stops location updates, turns off the my-location layer
        // and destroys the MapView, each step guarded against a null reference.
        mLocationBean = null;
        if (aroundPoiList != null) {
            aroundPoiList.clear();
            aroundPoiList = null;
        }
        if (searchPoiList != null) {
            searchPoiList.clear();
            searchPoiList = null;
        }
        if (mLocationClient != null) {
            // The listener is removed before stop(), so no fix is delivered while the map
            // references below are being cleared.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * 巡更点列表项
     */
    class ViewHolder {
        TextView mLocationName;    //名称
        TextView mLocationAddress; //地址
        LinearLayout mLLMore;
        LinearLayout mLLNavi;   //导航
        LinearLayout mLLDetail;    //详情
        ImageView mImageView;
    }

    /**
     * Adapter over patrol points. Each row shows a name and address, plus an expandable area
     * holding the navigation and detail buttons. Expand state is kept in each NewPatrolPoint's
     * expand field rather than in the adapter.
     */
    public class CustomerAdapter extends BaseAdapter {
        private List<NewPatrolPoint> dataList;

        public CustomerAdapter(List<NewPatrolPoint> dataList) {
            this.dataList = dataList;
        }

        public void setNewList(List<NewPatrolPoint> dataList) {
            // A null list is replaced by an empty one, so getCount and getView never see null
            // after this call.
            if (dataList == null) this.dataList = new ArrayList<>();
            else this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (dataList == null ? 0 : dataList.size());
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final CustomerAdapter adapter = this;
            // Each row is inflated once and its child views are cached in a ViewHolder tag.
            // Recycled rows only rebind text, visibility and click listeners.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.my_location_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.mLocationName = (TextView) convertView.findViewById(R.id.location_name);
                viewHolder.mLocationAddress = (TextView) convertView.findViewById(R.id.location_address);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.location_default_tag);
                viewHolder.mLLMore = (LinearLayout) convertView.findViewById(R.id.ll_more);
                viewHolder.mLLNavi = (LinearLayout) convertView.findViewById(R.id.ll_navigation);
                viewHolder.mLLDetail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final NewPatrolPoint bean = dataList.get(position);
            viewHolder.mLocationName.setText(bean.getName());
            viewHolder.mLocationAddress.setText((TextUtils.isEmpty(bean.getAddress()) ? "暂无地址" : bean.getAddress()));
            // Only the row whose expand flag is set shows the navigation and detail area.
            viewHolder.mLLMore.setVisibility(bean.expand ? View.VISIBLE : View.GONE);

            // Navigation needs both ends. With no fix yet it shows a toast. For a point whose
            // parsed latitude or longitude is 0, it asks the user to mark an address first.
            // Otherwise it opens the Baidu Map app with web navigation turned off.
            viewHolder.mLLNavi.setOnClickListener(view -> {
                Log.e("====", "点击了导航");
                Log.e("startLatitude ==== ", startLatitude + "");
                Log.e("startLongitude ==== ", startLongitude + "");
                if (startLatitude == 0 || startLongitude == 0) {
                    showShortToast("请先定位成功！");
                    return;
                }
                LatLng startPt = new LatLng(startLatitude, startLongitude);
                // For example, a point stored with latitude "0" parses to 0 and lands in the
                // mark-address dialog instead of starting navigation.
                if (NumberUtil.stringToDouble(bean.getLatitude()) == 0 || NumberUtil.stringToDouble(bean.getLongitude()) == 0) {
                    showMyChooseDialog("提示", "该巡更点无标注地址信息，请先维护标注地址信息",
                            "取消", "确定", false, true, null,
                            new DialogBtnClickedListener() {
                                @Override
                                public void onClick(Button btn) {
                                    // Remembers the point id and row before opening
                                    // LocationActivity with REQ_MODIFY_LOCATION.
                                    modifyCustomerId = bean.getPatrolPointId();
                                    modifyPosition = position;
                                    Intent intent = new Intent(PatrolPointDistributeActivity.this, LocationActivity.class);
                                    startActivityForResult(intent, REQ_MODIFY_LOCATION);
                                }
                            });
                    return;
                }
                LatLng endPt = new LatLng(NumberUtil.stringToDouble(bean.getLatitude()), NumberUtil.stringToDouble(bean.getLongitude()));

                NaviParaOption para = new NaviParaOption().startPoint(startPt).endPoint(endPt).startName(startAddress).endName(bean.getAddress());
                try {
                    //设置是否支持网页导航
                    BaiduMapNavigation.setSupportWebNavi(false);
                    //打开百度地图客户端导航
                    BaiduMapNavigation.openBaiduMapNavi(para, PatrolPointDistributeActivity.this);
                } catch (Exception e) {
                    // Any exception from the launch is treated as the map app being unavailable,
                    // and the dialog offers to install it through OpenClientUtil.
                    e.printStackTrace();
                    showChooseDialog("提示", "您尚未安装百度地图app或app版本过低，点击确认安装？",
                            "取消", "安装", true, true, null,
                            new DialogBtnClickedListener() {
                                @Override
                                public void onClick(Button btn) {
                                    OpenClientUtil.getLatestBaiduMapApp(PatrolPointDistributeActivity.this);
                                }
                            });
                }
            });

            //巡更点详情
            viewHolder.mLLDetail.setOnClickListener(v -> {
                Intent intent = new Intent(PatrolPointDistributeActivity.this, NewPatrolPointDetailActivity.class);
                // The id is read from patrolPointList at the same position, which matches this row
                // because dataList was filled from that list in the same order.
                intent.putExtra("id", patrolPointList.getItem().get(position).getPatrolPointId());
                startActivity(intent);
            });

            convertView.setOnClickListener(view -> {
                // A row tap moves the map to this point, recolours the markers and toggles this
                // row's expanded area.
                BaiduMapUtil.moveToTarget(NumberUtil.stringToDouble(dataList.get(position).getLatitude()), NumberUtil.stringToDouble(dataList.get(position).getLongitude()), mBaiduMap);
                List overlayList = mOverlayManager.getOverlayList();
                // Fresh descriptors are created on every tap, one gray and one red.
                BitmapDescriptor bitmap_blue = BitmapDescriptorFactory.fromResource(R.drawable.location_gray);
                BitmapDescriptor option_red = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
                Log.e("===", "overlayList.size(): " + overlayList.size());
                // Marker i is treated as belonging to row i. Tapping row 2 of 4 turns marker 2 red
                // and resets markers 0, 1 and 3 to gray.
                for (int i = 0; i < overlayList.size(); i++) {
                    if (position == i) {
                        ((Marker) overlayList.get(i)).setIcon(option_red);
                    } else {
                        ((Marker) overlayList.get(i)).setIcon(bitmap_blue);
                    }
                }

                // Works as an accordion: the old flag is saved, every row is collapsed, then the
                // tapped row gets the inverse. With row 1 open, tapping row 3 closes row 1 and
                // opens row 3. Tapping row 3 again leaves no row open.
                boolean expand = bean.expand;
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).expand = false;
                }
                bean.expand = !expand;
                adapter.notifyDataSetChanged();
            });
            return convertView;
        }
    }

    /**
     * 定位的回调
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            Log.e("巡更点 ===== ", "收到分布定位");
            // Returns early once onDestroy has cleared mBaiduMap, so a late fix never touches a
            // destroyed map.
            if (mBaiduMap == null) {
                return;
            }
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Feeds the my-location layer with the fix and its accuracy radius, so the blue dot
            // follows the device.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)//方向
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            //第一次启动时定位到自己的位置
            if (isFirstLoc) {
                // Clearing the flag first makes this camera animation to zoom 18 happen only once
                // per activity instance.
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

            //保存出发地数据
            startLatitude = location.getLatitude();
            startLongitude = location.getLongitude();
            // getAddrStr is filled because initLocation requested address info; it becomes the
            // start name passed to navigation.
            startAddress = location.getAddrStr();
        }
    }

}

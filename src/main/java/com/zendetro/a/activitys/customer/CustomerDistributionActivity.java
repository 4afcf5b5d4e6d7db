/*
 * Shows the customers passed in by intent as gray markers on a Baidu map, with the same customers
 * in a list below. Tapping a row centres the map on that customer, turns its marker red, and opens
 * or closes a panel with navigation and detail actions. The device location is requested on
 * startup to give navigation a start point. A customer with no coordinates is sent to a location
 * picker, and the chosen point is posted to the server and written back into the list. Markers are
 * added in list order, so marker index and row position match.
 */
package com.zendetro.a.activitys.customer;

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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer_visit.CustomerDetailActivity2;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户分布
 */
public class CustomerDistributionActivity extends BaseActivity {

    /**
     * Assigned in setContentView; locate and row inflation use it as the Context.
     */
    private Context mContext;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private EditText mEtSearch;
    private LinearLayout mLlMap;
    private TextView mTvCenterLocation;

    private ListView mListview;

    private ArrayList<PoiInfo> aroundPoiList;
    private ArrayList<LocationBean> searchPoiList;
    private LocationBean mLocationBean = new LocationBean();

    private PoiInfo mCurrentPoint;

    /**
     * Comes from the "data" extra. The detail action reads from it by row position, so its item
     * order must match dataList.
     */
    private CustomerList customerList;
    /**
     * A separate list holding the same Customer references as customerList's items. Setting
     * coordinates or the expand flag on an element is therefore seen through both lists.
     */
    private List<Customer> dataList;
    private CustomerAdapter adapter;
    private String titleName;
    /**
     * Request code for LocationActivity; onActivityResult acts only on this code.
     */
    private static final int REQ_MODIFY_LOCATION = 0x60;
    /**
     * The start point is filled only by a successful locate. Until then both coordinates stay 0,
     * and the navigation action refuses to start.
     */
    String startAddress;
    double startLatitude;
    double startLongitude;
    /**
     * These two are set just before the location picker opens and are read when its result
     * returns. A later pick overwrites them, so only one pending edit is tracked.
     */
    private String modifyCustomerId;
    private int modifyPosition;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_customer_distribution);
        // Set here because locate() in initUI and the adapter's inflation both need it.
        mContext = this;
    }

    @Override
    protected void initUI() {
        // finish() does not return, so the rest of initUI still runs after the toast.
        if (!Utils.isConnected()) {
            showShortToast("暂无网络！");
            finish();
        }
        mIVTopLeft.setVisibility(View.VISIBLE);
        mListview = (ListView) findViewById(R.id.listview_move_result);
        mLlMap = (LinearLayout) findViewById(R.id.ll_map);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCenterLocation = (TextView) findViewById(R.id.tv_center_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        // initData's marker drawing and list binding use this manager and mListview, so both must
        // exist before initData runs.
        mOverlayManager = new MyOverlayManager(mBaiduMap);
        locate();
        initListener();
    }

    @Override
    protected void initData() {
        // The "data" extra is required: a missing one leaves customerList null, and the getItem
        // call below then throws.
        titleName = getIntent().getStringExtra("titleName");
        customerList = (CustomerList) getIntent().getSerializableExtra("data");
        mTVTopTitle.setText(titleName);
        dataList = new ArrayList<>();
        dataList.clear();
        dataList.addAll(customerList.getItem());
        adapter = new CustomerAdapter(dataList);
        mListview.setAdapter(adapter);
        showCustomerCover();
    }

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
     * 定位
     */

    public void locate() {
        // When location succeeds, a blue dot is drawn and the start point fields are stored.
        // Callbacks for failure or progress do nothing, so the start point stays at 0.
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
                Log.d(TAG, "onLocateSucceed: sL:" + startLatitude + "sLON:" + startLongitude + "staaddress:" + startAddress);
            }

            @Override
            public void onLocateFiled() {

            }
        });
    }


    /**
     * Queues one MarkerOptions per customer, in item order, so overlay i belongs to row i. This
     * lets the row click recolour markers by position.
     */
    private void showCustomerCover() {
        for (Customer customer : customerList.getItem()) {
            LatLng lng = new LatLng(NumberUtil.stringToDouble(customer.getLatitude()), NumberUtil.stringToDouble(customer.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(lng);
            markerOptions.anchor(0.45f, 0.6f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_gray));
            // A customer with an empty address gets an empty title instead of null.
            markerOptions.title(TextUtils.isEmpty(customer.getAddress()) ? "" : customer.getAddress());
            mOverlayManager.addData(markerOptions);
        }
        // Markers appear on the map only here, after every option has been queued.
        mOverlayManager.addToMap();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_MODIFY_LOCATION: //补录客户位置
                // A cancelled or failed pick leaves the list and the server untouched.
                if (RESULT_OK == resultCode) {
                    final PoiInfo poiInfo = data.getParcelableExtra("select_location");
                    modifyCustomerInfo(poiInfo);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 修改客户信息
     */

    private void modifyCustomerInfo(final PoiInfo poiInfo) {
        // Coordinates become strings by concatenation, so a latitude of 31.23 is sent as "31.23".
        // LinkedHashMap keeps the parameters in the order they are put.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> param = new LinkedHashMap<>();
        param.put("cusId", modifyCustomerId);
        param.put("longitude", poiInfo.location.longitude + "");
        param.put("latitude", poiInfo.location.latitude + "");
        param.put("locAddress", poiInfo.address);
        parameter.setData(param);
        NetworkUtil.getInstance().post("mobileCustomer_updateCusAddress.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String data) {
                // Updates the Customer at modifyPosition in place. After that, the navigation
                // action for this row finds non-zero coordinates and goes straight to navigation.
                dismissProgressDialog();
                showShortToast("修改客户成功");
                Customer customer = dataList.get(modifyPosition);
                customer.setLatitude(poiInfo.location.latitude + "");
                customer.setLongitude(poiInfo.location.longitude + "");
                customer.setLocAddress(poiInfo.address);
                dataList.set(modifyPosition, customer);
                // Passes the same list back, which refreshes the rows so the new locAddress shows.
                adapter.setNewList(dataList);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String soapFault) {
                dismissProgressDialog();
                // Error code "1000" opens the login conflict dialog; any other code just shows its
                // message.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });

    }

    /***
     * 适配器类 列表
     */

    public class CustomerAdapter extends BaseAdapter {
        private List<Customer> dataList;//适配器里面就包含了这个list

        public CustomerAdapter(List<Customer> dataList) {
            this.dataList = dataList;
        }

        /**
         * A null list is replaced by an empty one, so getCount and getView never see null after
         * this call.
         */
        public void setNewList(List<Customer> list) {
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
            // Every row reports id 0.
            return 0;
        }

        /**
         * Uses the usual ViewHolder reuse. The expand flag on each Customer decides whether the
         * action panel shows, so the panel's state survives when a row view is recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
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
            final Customer cusInfo = dataList.get(position);
            viewHolder.mLocationName.setText(cusInfo.getCusName());
            // Shows the placeholder "暂无地址" when locAddress is empty.
            viewHolder.mLocationAddress.setText(TextUtils.isEmpty(cusInfo.getLocAddress()) ? "暂无地址" : cusInfo.getLocAddress());
            if (cusInfo.expand) {
                viewHolder.mLLMore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLLMore.setVisibility(View.GONE);
            }

            // Each bind attaches a new listener that captures this row's position and customer.
            viewHolder.mLLNavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A coordinate of exactly 0 is treated as "not located yet", the same as
                    // having no fix.
                    if (startLatitude == 0 || startLongitude == 0) {
                        showShortToast("请先定位成功！");
                    } else {
                        LatLng ptStart = new LatLng(startLatitude, startLongitude);
                        if (NumberUtil.stringToDouble(cusInfo.getLatitude()) == 0 || NumberUtil.stringToDouble(cusInfo.getLongitude()) == 0) {
                            // If the customer has no coordinates, confirming the dialog records
                            // which customer to edit and opens the picker. Navigation stops here
                            // either way.
                            showMyChooseDialog("提示", "该客户无标注地址信息，请先维护标注地址信息", "取消", "确定", false, true, null, new DialogBtnClickedListener() {
                                @Override
                                public void onClick(Button button) {
                                    modifyCustomerId = cusInfo.getCusId();
                                    modifyPosition = position;//编辑到当前实体类
                                    Intent intent = new Intent(CustomerDistributionActivity.this, LocationActivity.class);
                                    startActivityForResult(intent, REQ_MODIFY_LOCATION);
                                }
                            });
                            return;
                        }
                        LatLng ptEnd = new LatLng(NumberUtil.stringToDouble(cusInfo.getLatitude()), NumberUtil.stringToDouble(cusInfo.getLongitude()));
                        NaviParaOption para = new NaviParaOption().
                                startPoint(ptStart).endPoint(ptEnd).
                                startName(startAddress).endName(cusInfo.getLocAddress());
                        try {
                            // Web navigation is turned off, so only the installed map app can
                            // handle the request. Any exception while opening it is treated as the
                            // app being missing or too old, and the user is offered an install.
                            BaiduMapNavigation.setSupportWebNavi(false);
                            BaiduMapNavigation.openBaiduMapNavi(para, CustomerDistributionActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showChooseDialog("提示", "您尚未安装百度地图app或app版本过低，点击确认安装？",
                                    "取消", "安装", true, true, null, new DialogBtnClickedListener() {
                                        @Override
                                        public void onClick(Button button) {
                                            OpenClientUtil.getLatestBaiduMapApp(CustomerDistributionActivity.this);
                                        }
                                    });
                        }
                    }

                }
            });

            // Reads the customer from customerList rather than dataList. This works because
            // dataList copied customerList's items in the same order.
            viewHolder.mLLDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent customerDetailActivity1 = new Intent(CustomerDistributionActivity.this, CustomerDetailActivity2.class);
                    customerDetailActivity1.putExtra("customer", customerList.getItem().get(position));
                    customerDetailActivity1.putExtra("cusId", customerList.getItem().get(position).getCusId());
                    startActivity(customerDetailActivity1);
                }
            });

            // Works like an accordion. Say three rows are shown and none is open. Tapping row 1
            // makes marker 1 red, leaves 0 and 2 gray, and opens row 1. Tapping row 1 again finds
            // rot true, clears every row, then sets row 1 to false, so it closes. Tapping row 2
            // instead closes row 1 and opens row 2.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //移动到标注客户位置
                    BaiduMapUtil.moveToTarget(NumberUtil.stringToDouble(dataList.get(position).getLatitude()),
                            NumberUtil.stringToDouble(dataList.get(position).getLongitude()),
                            mBaiduMap);
                    // The Marker cast holds because showCustomerCover queues only MarkerOptions.
                    List<Overlay> overlays = mOverlayManager.getOverlayList();
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_gray);
                    BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
                    for (int i = 0; i < overlays.size(); i++) {
                        if (position == i) {
                            ((Marker) overlays.get(i)).setIcon(bitmapDescriptor2);
                        } else {
                            ((Marker) overlays.get(i)).setIcon(bitmapDescriptor);
                        }
                    }
                    // The old value is saved first because the loop below also clears this row's
                    // flag.
                    boolean rot = cusInfo.expand;//这里实际上修改的是数据源里面的内容
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).expand = false;
                    }
                    cusInfo.expand = !rot;
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }
    }

    /***
     * 控件
     */

    class ViewHolder {
        TextView mLocationName;
        TextView mLocationAddress;
        ImageView mImageView;
        LinearLayout mLLMore;
        LinearLayout mLLNavi;
        LinearLayout mLLDetail;
    }


    /**
     * Created in initUI and filled by showCustomerCover. The row click reads its overlays to
     * recolour markers.
     */
    private MyOverlayManager mOverlayManager;

    //我的覆盖物类


    private class MyOverlayManager extends OverlayManager {

        private int overLayoutType;
        private List<OverlayOptions> list;

        public void setOverlayType(int type) {
            overLayoutType = type;
        }

        public MyOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
            list = new ArrayList<>();
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return list;
        }

        public void addData(OverlayOptions o) {
            list.add(o);
        }

        /**
         * Recycles the icon of each queued marker option before emptying the list, so those icons
         * must not be used again afterwards.
         */
        public void clearData() {
            for (OverlayOptions options : list) {
                if (options instanceof MarkerOptions) {
                    MarkerOptions markerOptions = (MarkerOptions) options;
                    BitmapDescriptor bitmapDescriptor = markerOptions.getIcon();
                    bitmapDescriptor.recycle();
                }
            }
            list.clear();
        }

        /**
         * Returning false leaves marker clicks unconsumed.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

    }


    /**
     * The MapView needs the host's pause and resume forwarded to it.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Turns off the my-location layer and destroys the MapView before super.onDestroy. The
     * references are then set to null.
     */
    @Override
    protected void onDestroy() {
        mLocationBean = null;
        if (aroundPoiList != null) {
            aroundPoiList.clear();
            aroundPoiList = null;
        }
        if (searchPoiList != null) {
            searchPoiList.clear();
            searchPoiList = null;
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

}

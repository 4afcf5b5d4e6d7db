/*
 * Shows one customer's details, read-only, loaded from the server by the "cusId" intent extra.
 * initData checks the id and calls loadData, which parses the reply into customer and calls
 * updateView to fill the fields. updateView also turns the stored coordinates into an address for
 * the map view and decides whether the edit button shows. The loaded customer is then used by the
 * delete, edit and start-visit actions. The start-visit action first asks the server for the
 * current visit record. Map view lifecycle calls are passed on from the activity's resume, pause
 * and destroy.
 */
package com.zendetro.a.activitys.customer;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.RouteActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户详情界面
 */
public class CustomerDetailActivity extends BaseActivity {
    /**
     * Read from the intent in initData and sent as the key in both the detail and the delete
     * requests.
     */
    private String cusId;
    /**
     * Stays null until the detail request succeeds. getVisitStatus and onTopRight2Clicked read it
     * without a null check.
     */
    private Customer customer;

    private PictureGridView picGridView;

    private CustomEditTextView mCTVCusName;
    private CustomEditTextView mCTVCusSerialNum;
    private CustomEditTextView mCTVCusContactor;
    private CustomEditTextView mCTVCusPhone;
    private CustomEditTextView mCTVCusAddress;
    private CustomEditTextView mCTVCusFax;
    private CustomEditTextView mCTVCusWebSite;
    private CustomEditTextView mCTVCusZipCode;
    private CustomEditTextView mCTVCusQQ;
    private TextView mTVCusRelative;

    private MyLocationView myLocationView;

    private TextView mTVCusArea;
    private TextView mTVCusType;
    private TextView mTVRemark;

    private Button mBtnStartVisit;

    /**
     * 设置布局
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_customer_detail);
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        // Every field gets the same view settings, a title label and an empty hint; updateView
        // fills the values.
        mCTVCusName = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerName);
        mCTVCusName.updateViewSettings(false, false, 1);
        mCTVCusName.setTitle("客户名称");
        mCTVCusName.setHint("");

        mCTVCusSerialNum = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerSerialNum);
        mCTVCusSerialNum.updateViewSettings(false, false, 1);
        mCTVCusSerialNum.setTitle("客户编号");
        mCTVCusSerialNum.setHint("");

        mCTVCusContactor = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerContactor);
        mCTVCusContactor.updateViewSettings(false, false, 1);
        mCTVCusContactor.setTitle("联  系  人");
        mCTVCusContactor.setHint("");

        mCTVCusPhone = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerPhoneNum);
        mCTVCusPhone.updateViewSettings(false, false, 1);
        mCTVCusPhone.setTitle("客户电话");
        mCTVCusPhone.setHint("");

        mCTVCusAddress = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerAddress);
        mCTVCusAddress.updateViewSettings(false, false, 1);
        mCTVCusAddress.setTitle("客户地址");
        mCTVCusAddress.setHint("");

        mCTVCusZipCode = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerZipCode);
        mCTVCusZipCode.updateViewSettings(false, false, 1);
        mCTVCusZipCode.setTitle("客户邮编");
        mCTVCusZipCode.setHint("");

        mCTVCusFax = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerFax);
        mCTVCusFax.updateViewSettings(false, false, 1);
        mCTVCusFax.setTitle("客户传真");
        mCTVCusFax.setHint("");

        mCTVCusWebSite = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerWebSite);
        mCTVCusWebSite.updateViewSettings(false, false, 1);
        mCTVCusWebSite.setTitle("客户网址");
        mCTVCusWebSite.setHint("");

        mCTVCusQQ = (CustomEditTextView) findViewById(R.id.customerDetailActivity_view_customerQQ);
        mCTVCusQQ.updateViewSettings(false, false, 1);
        mCTVCusQQ.setTitle("客户QQ");
        mCTVCusQQ.setHint("");

        mTVCusRelative = (TextView) findViewById(R.id.customerDetailActivity_tv_employees);

        mTVCusArea = (TextView) findViewById(R.id.customerDetailActivity_tv_cusAreaValue);

        mTVCusType = (TextView) findViewById(R.id.customerDetailActivity_tv_cusTypeValue);

        myLocationView = (MyLocationView) findViewById(R.id.customerDetailActivity_view_myLocationView);
        myLocationView.setToMapViewVisible(true);

        picGridView = (PictureGridView) findViewById(R.id.customerDetailActivity_view_picGridView);

        mTVRemark = (TextView) findViewById(R.id.customerDetailActivity_tv_remarkContent);

        mIVTopLeft.setVisibility(View.VISIBLE);

        mBtnStartVisit = (Button) findViewById(R.id.customerDetailActivity_btn_startVisit);
        // The start-visit button is wired here but only made visible at the end of updateView, so
        // it can't be pressed before customer is set.
        mBtnStartVisit.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mTVTopTitle.setText("客户详情");

        cusId = getIntent().getStringExtra("cusId");
        // Without an id no request is made: the screen shows a toast and closes.
        if (TextUtils.isEmpty(cusId)) {
            showShortToast("数据有误");
            this.finish();
        } else {
            loadData();
        }
    }

    /**
     * 加载详细信息
     */
    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cusId", cusId);
        parameter.setData(map);

        // onStart shows a progress dialog and both outcomes dismiss it. On success the JSON is
        // parsed into Customer; a null parse skips updateView and leaves the fields empty.
        NetworkUtil.getInstance().post("mobileCustomer_findCustomerInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                customer = gson.fromJson(result, Customer.class);
                if (null != customer) {
                    updateView();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("获取详情中...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                // Error code "1000" goes to the login conflict dialog; any other failure shows the
                // server's message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateView() {
        mCTVCusName.setValue(customer.getCusName());
        mCTVCusContactor.setValue(customer.getCusContactName());
        mCTVCusPhone.setValue(customer.getPhone());
        mCTVCusAddress.setValue(customer.getAddress());
        mCTVCusFax.setValue(customer.getFax());
        mCTVCusWebSite.setValue(customer.getWebSite());
        mCTVCusZipCode.setValue(customer.getZipCode());
        mCTVCusSerialNum.setValue(customer.getCusNo());
        mCTVCusQQ.setValue(customer.getQqNum());
        mTVCusRelative.setText(customer.getCusRelativeName());
        mTVCusArea.setText(customer.getAreaName());
        mTVCusType.setText(customer.getCusTypeName());
        mTVRemark.setText(customer.getRemark());
        // Geocoding runs only when both coordinates are non-empty. Text that isn't numeric makes
        // Double.parseDouble throw NumberFormatException.
        if (! TextUtils.isEmpty(customer.getLatitude()) && ! TextUtils.isEmpty(customer.getLongitude())) {
            final WQLocation location = new WQLocation();
            LatLng ll = new LatLng(Double.parseDouble(customer.getLatitude()), Double.parseDouble(customer.getLongitude()));
            // A new GeoCoder is made on each call; its result comes back later through the
            // listener, after updateView has returned.
            GeoCoder mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    // Only reverse geocoding is requested below, so this forward result path just
                    // logs.
                    if (null == geoCodeResult || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        Log.e(TAG, "onGetGeoCodeResult: no result");
                        return;
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (null == reverseGeoCodeResult || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        showShortToast("获取客户位置信息失败");
                    } else {
                        Log.e(TAG, "onGetReverseGeoCodeResult: " + reverseGeoCodeResult.getAddress());
                        final String address = reverseGeoCodeResult.getAddress();
                        location.setAddress(reverseGeoCodeResult.getAddress());
                        location.setLatitude(Double.parseDouble(customer.getLatitude()));
                        location.setLongitude(Double.parseDouble(customer.getLongitude()));
                        myLocationView.setCurrentLocation(location);

                        myLocationView.setAddressNewClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The route screen gets one string joined by "&": latitude "31.2",
                                // longitude "121.5" and address "X" give "31.2&121.5&X".
                                String lacationInfo = customer.getLatitude() + "&" + customer.getLongitude() + "&" + address;
                                Intent intent = new Intent(CustomerDetailActivity.this, RouteActivity.class);
                                intent.putExtra("endLocation", lacationInfo);
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
            // Starts the asynchronous lookup whose result reaches onGetReverseGeoCodeResult.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }
        if (null != customer.getPics() && 0 < customer.getPics().size()) {
            // The file base URL is prepended in place on the customer's own PicFile objects, so
            // the customer later sent to the edit screen carries the full URLs.
            for (PicFile pic : customer.getPics()) {
                pic.setPicUrl(NetworkConfig.BASE_FILE_URL + pic.getPicUrl());
            }
            picGridView.setPictures(customer.getPics());
        } else {
            // With no pictures the grid is hidden.
            picGridView.setVisibility(View.GONE);
        }
        // The edit icon appears only when the customer has both a relative id and a relative name;
        // otherwise onTopRight2Clicked can't be reached from this icon.
        if (TextUtils.isEmpty(customer.getCusRelativeId()) || TextUtils.isEmpty(customer.getCusRelativeName())) {
            mIVTopRight2.setVisibility(View.GONE);
        } else {
            mIVTopRight2.setVisibility(View.VISIBLE);
            mIVTopRight2.setImageResource(R.drawable.edit);
        }
        mBtnStartVisit.setVisibility(View.VISIBLE);
    }

    /**
     * 顶部右侧按钮点击时回调
     */
    @Override
    protected void onTopRight1Clicked() {
        super.onTopRight1Clicked();
        // Asks for confirmation first; deleteCustomer runs only from the dialog's button listener.
        showChooseDialog("提示", "确定删除当前客户信息", null, null, true, true, null, new DialogBtnClickedListener() {
            @Override
            public void onClick(Button button) {
                deleteCustomer();
            }
        });
    }

    /**
     * 删除客户信息
     */
    private void deleteCustomer() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cusId", cusId);
        parameter.setData(map);

        NetworkUtil.getInstance().post("mobileCustomer_deleteCustomerInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                // On success RESULT_OK is set before finishing, so a caller that started this
                // screen for a result can tell the customer was removed.
                dismissProgressDialog();
                showShortToast("删除客户成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在删除客户信息...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * 布局控件点击回调接口
     *
     * @param v 被点击控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the start-visit button is handled here; other clicks are left to the base class.
        if (v == mBtnStartVisit) {
            getVisitStatus();
        }
    }

    /**
     * 获取拜访状态
     */
    public void getVisitStatus() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        parameter.setData(map);
        // Sends no parameters: the server returns the user's current visit record, if any, which
        // decides how the visit screen is opened.
        NetworkUtil.getInstance().post("record_queryRecordType.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                VisitInfo visitInfo = gson.fromJson(result, VisitInfo.class);
                // A record whose visit type is "0" or "2" counts as a visit in progress; any other
                // type, or a null parse, opens a new visit without visitInfo.
                if (null != visitInfo && ("0".equals(visitInfo.getVisitType()) || "2".equals(visitInfo.getVisitType()))) {
                    // Continuing is allowed only for the same customer, and then the visit record
                    // is passed on. For a type "2" record belonging to customer "A" while viewing
                    // "B", the dialog blocks the new visit.
                    if (customer.getCusId().equals(visitInfo.getCusId())) {
                        Intent intent = new Intent(CustomerDetailActivity.this, CustomerVisitActivity.class);
                        intent.putExtra("cusId", customer.getCusId());
                        intent.putExtra("cusName", customer.getCusName());
                        intent.putExtra("visitInfo", visitInfo);
                        startActivity(intent);
                    } else {
                        showConfirmDialog("提示", "当前有其他客户正在拜访中,请先结束该拜访任务", true, true, null);
                    }
                } else {
                    Intent intent = new Intent(CustomerDetailActivity.this, CustomerVisitActivity.class);
                    intent.putExtra("cusId", customer.getCusId());
                    intent.putExtra("cusName", customer.getCusName());
                    startActivity(intent);
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * 顶部右侧按钮2点击回调
     */
    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // Mode 2 and the loaded customer object go to the edit screen, so Customer must be
        // Serializable or Parcelable. Request code 50 is matched in onActivityResult.
        Intent intent = new Intent(this, EditCustomerActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("customer", customer);
        startActivityForResult(intent, 50);
    }

    /**
     * 子Activity返回结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit this screen doesn't reload. It passes RESULT_OK back and closes,
        // leaving the refresh to its caller.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The null checks cover lifecycle calls that could come before initUI assigned the view;
        // the map view is resumed before the super call.
        if (null != myLocationView) {
            myLocationView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != myLocationView) {
            myLocationView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view's resources before the activity is destroyed.
        if (null != myLocationView) {
            myLocationView.destroy();
        }
        super.onDestroy();
    }
}

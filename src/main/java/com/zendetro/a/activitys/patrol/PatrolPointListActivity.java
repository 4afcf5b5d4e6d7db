/*
 * Shows the checkpoints of one patrol plan and lets the user check in at a point by tapping its
 * row, by scanning a QR code, or by holding the phone to an NFC tag. loadData posts the plan id,
 * page and status filter, then refills two lists: sourceData keeps every point loaded, and
 * mAdapterData holds what the adapter shows after search filtering and sorting. From sourceData it
 * also rebuilds four lookup maps, which onActivityResult and onNewIntent use to match a scanned
 * code or tag UID to a point before submitData posts the check-in. Location fixes update
 * mLat/mLng, which drive distance sorting and the distance text. A local broadcast from the sign
 * screen, or a confirmed check-in, triggers a fresh loadData. NFC foreground dispatch is turned on
 * after a load or in onResume when NFC points exist, and turned off in onPause.
 */
package com.zendetro.a.activitys.patrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.CodeScanActivity;
import com.zendetro.a.activitys.problem.ProblemAddActivity;
import com.zendetro.a.beans.patrol.PatrolLine;
import com.zendetro.a.beans.patrol.PatrolPoint;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡更点列表  扫描list中的二维码进行签到
 */
public class PatrolPointListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, BDLocationListener, DrawerLayout.DrawerListener,
        TextView.OnEditorActionListener {

    /**
     * Request code for the QR scanner; onActivityResult only treats a result as a scanned check-in
     * code when it carries this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_QR_CODE = 0x50;
    /**
     * Each inner array is one alternative for foreground dispatch, so a tag is delivered if it
     * supports any single technology listed here, not all of them.
     */
    public static String[][] TECHLISTS;  //nfc
    /**
     * One filter for tech-discovered intents with any MIME type; it is passed together with
     * TECHLISTS to enableForegroundDispatch.
     */
    public static IntentFilter[] FILTERS;   //nfc
    /**
     * Request code used when ProblemAddActivity is opened from the check-in success dialog; a
     * RESULT_OK reply reloads the list.
     */
    private static int REQ_SCAN_SUCCESS = 0x23;
    /**
     * 1-based page number sent as pageNum; reset to 1 on refresh or filter, raised by load-more
     * and lowered again if that page fails.
     */
    private int pageIndex = 1;  //定义页数索引
    /**
     * The largest int is sent as pageSize, so the server is asked for every point of the plan in a
     * single page.
     */
    private int pageSize = Integer.MAX_VALUE;
    private XListView mListView;
    private PatrolPointListAdapter mAdapter;
    /**
     * Backs the adapter. It is cleared and refilled from sourceData by the search watcher and is
     * re-sorted, while sourceData keeps server order for the in-order check.
     */
    private PatrolLine mAdapterData;
    private PatrolLine sourceData;
    private String userPlanId;
    /**
     * Read with a default of 1; while it is 1 the QR scan icon stays hidden and NFC taps are
     * ignored, so check-in goes through the sign screen.
     */
    private int needPhotos;  //是否必须需要现场拍照
    private boolean isLoading = false;
    /**
     * Plan-wide mode used by getCheckMode for points without their own mode; -1 when the intent
     * has no value.
     */
    private int checkInMode;   //默认签到模式 1：nfc 2：二维码
    /**
     * When 1, lists are not re-sorted, the QR and NFC maps stay empty and row taps must follow
     * server order.
     */
    private int inOrder;  //0：不按顺序,1:按顺序
    /**
     * Not used on this screen; only forwarded to PatrolPointSignActivity.
     */
    private int disRange;  //签到范围

    /**
     * NaN until the first accepted fix; the adapter shows an unknown distance while either value
     * is NaN.
     */
    private double mLat = Double.NaN;  //纬度
    private double mLng = Double.NaN;  //经度

    /**
     * null means all points, "1" checked and "0" unchecked; sent to the server as isExecuted, with
     * null sent as an empty string.
     */
    private String filterStatus;  //筛选状态

    //筛选
    private DrawerLayout mDrawerLayout;
    private RadioGroup mGroupStatus;     //点筛选状态分组
    private RadioButton mRBAll;          //点筛选状态 全部
    private RadioButton mRBDone;         //点筛选状态 已巡
    private RadioButton mRBUndo;         //点筛选状态 未巡
    private Button mBtnFilterConfirm;    //点筛选结果 确定
    private LocationClient mLocationClient;
    private NfcAdapter mNFCAdapter;
    private PendingIntent pendingIntent;
    private MyReceiver receiver;
    private LocalBroadcastManager manager;
    /**
     * Raw coordinates and address of the latest accepted fix, sent with QR or NFC check-ins; 0.0
     * until the first fix, which submitData turns into an empty string.
     */
    private double latitude;
    private double longitude;
    private String address;
    private EditText et_search;
    private ImageView ivScan;
    /**
     * Keyed by serial number, underscore and id, e.g. serial "A01" and id "7" give "A01_7". qrMap
     * holds only unchecked points and qrMapAll every QR point, so a scan found only in qrMapAll
     * means the point is already done.
     */
    private ArrayMap<String, PatrolPoint> qrMap;
    private ArrayMap<String, PatrolPoint> qrMapAll;
    /**
     * Keyed by the point's NFC id, which onNewIntent compares with the tag UID written as
     * uppercase hex; nfcMapAll holds every NFC point and nfcMap only unchecked ones.
     */
    private ArrayMap<String, PatrolPoint> nfcMap;  //以nfcId为key
    private ArrayMap<String, PatrolPoint> nfcMapAll;  //以nfcId为key

    static {
        // The try is needed because the IntentFilter constructor that takes a data type declares a
        // checked malformed-MIME-type exception.
        try {
            TECHLISTS = new String[][]{
                    {IsoDep.class.getName()},
                    {NfcA.class.getName()},
                    {NfcB.class.getName()},
                    {NfcF.class.getName()},
                    {NfcV.class.getName()},
                    {Ndef.class.getName()},
                    {NdefFormatable.class.getName()},
                    {MifareClassic.class.getName()},
                    {MifareUltralight.class.getName()}
            };

            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_patrol_point_list);
    }

    @Override
    protected void initUI() {
        // Back arrow on the left and a filter icon on the right; tapping the filter icon toggles
        // the drawer in onTopRight2Clicked.
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("选择巡更点");
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        mListView = (XListView) findViewById(R.id.patrolPointList_listView);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.patrolPointList_drawerLayout);
        // The drawer reports its events to this activity, and onDrawerOpened uses that to set the
        // radio buttons to match filterStatus.
        mDrawerLayout.setDrawerListener(this);   //抽屉监听器
        mBtnFilterConfirm = (Button) findViewById(R.id.patrolPointList_btn_filterSubmit);
        // The confirm button and the scan icon both go to this activity's onClick, which tells
        // them apart by view id.
        mBtnFilterConfirm.setOnClickListener(this);
        mGroupStatus = (RadioGroup) findViewById(R.id.patrolPointList_rg_filterGroup);
        mRBAll = (RadioButton) findViewById(R.id.patrolPointList_rb_filterAll);
        mRBDone = (RadioButton) findViewById(R.id.patrolPointList_rb_filterDone);
        mRBUndo = (RadioButton) findViewById(R.id.patrolPointList_rb_filterUndo);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);   //处理点击出现键盘事件
        // The watcher filters the list already loaded on every text change, with no network call,
        // so a search only covers points loaded so far.
        et_search.addTextChangedListener(watcher);
        ivScan = (ImageView) findViewById(R.id.img_scan);
        ivScan.setOnClickListener(this);
        // Kept hidden until loadData finds at least one unchecked QR point and photos are not
        // required.
        ivScan.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Plan settings from the caller. needPhotos defaults to 1 (photo needed) and inOrder to 0
        // (any order).
        userPlanId = getIntent().getStringExtra("userPlanId");
        needPhotos = getIntent().getIntExtra("needPhotos", 1);
        checkInMode = getIntent().getIntExtra("checkInMode", -1);
        inOrder = getIntent().getIntExtra("inOrder", 0);
        disRange = getIntent().getIntExtra("disRange", -1);
        qrMap = new ArrayMap<>();
        qrMapAll = new ArrayMap<>();
        nfcMap = new ArrayMap<>();
        nfcMapAll = new ArrayMap<>();
        sourceData = new PatrolLine();
        mAdapterData = new PatrolLine();
        // Both PatrolLine objects must exist before setAdapter, since getCount reads
        // mAdapterData.getPoints() right away.
        mAdapter = new PatrolPointListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Location is asked for before the first load, so that a fix arriving later re-sorts the
        // list by distance in onReceiveLocation.
        requestLocation();  //重新获取定位后刷新adapter,按照距离排序
        pageIndex = 1;
        // Clearing the field fires the watcher, which copies sourceData into mAdapterData; both
        // are still empty here.
        et_search.setText("");
        loadData(true);

        manager = LocalBroadcastManager.getInstance(this);
        receiver = new MyReceiver();
        // Listens for the sign screen's success action so a check-in made there refreshes this
        // list; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(PatrolPointSignActivity.SIGN_SUCCESS);
        manager.registerReceiver(receiver, filter);

    }

    /***
     * 重新获取定位
     */
    public void requestLocation() {
        // The client and its options are built once; later calls only restart it and ask for a new
        // fix.
        if (mLocationClient == null) {
            // -----------location config ------------
            mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
            // Fixes are delivered to onReceiveLocation on this activity.
            mLocationClient.registerLocationListener(this); // 注册监听函数

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setIsNeedAddress(false);
            // 可选，设置是否需要地址信息，默认不需要
            option.setCoorType("bd09ll");
            // 可选，默认gcj02，设置返回的定位结果坐标系
            option.setProdName(getString(R.string.app_name));
            // 设置产品名
            option.setOpenGps(true);
            // 可选，默认false,设置是否使用gps
            option.setScanSpan(1000 * 60);
            // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
            mLocationClient.setLocOption(option);
        }
        // Stopping before starting restarts a client that is already running, so each call to
        // requestLocation begins a fresh cycle.
        mLocationClient.stop();
        mLocationClient.start();
        mLocationClient.requestLocation();

    }

    /**
     * Posts the query for the current pageIndex and filterStatus. On success it replaces (page 1)
     * or appends to both lists, rebuilds the QR and NFC maps, updates NFC and scan UI, sorts and
     * redraws; showProgress decides whether a blocking dialog is shown and dismissed.
     */
    private void loadData(boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userPlanId", userPlanId);
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // An empty isExecuted asks for points of every status.
        map.put("isExecuted", TextUtils.isEmpty(filterStatus) ? "" : filterStatus);

        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPlan_queryPatrolPlanPoint.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: ");
                // isLoading is cleared on success and on failure so onRefresh and onLoadMore
                // accept gestures again.
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                // Gson returns null for an empty body; in that case only the dialog is closed and
                // the lists stay as they were.
                PatrolLine patrolLine = new GsonBuilder().create().fromJson(result, PatrolLine.class);
                if (patrolLine == null) {
                    if (showProgress) {
                        dismissProgressDialog();
                    }
                    return;
                }
                // Page 1 replaces both lists; later pages only append to them.
                if (pageIndex == 1) {
                    sourceData.getPoints().clear();
                    mAdapterData.getPoints().clear();
                }
                // Both lists receive the same point objects, so a row in mAdapterData is the same
                // instance as the one in sourceData.
                sourceData.getPoints().addAll(patrolLine.getPoints());
                mAdapterData.getPoints().addAll(patrolLine.getPoints());

                //生成二维码和NFC的点表
                qrMap.clear();
                qrMapAll.clear();
                nfcMap.clear();
                nfcMapAll.clear();
                List<PatrolPoint> points = sourceData.getPoints();

                if (points != null && points.size() > 0) {
                    for (PatrolPoint point : points) {
                        // Mode 2 is QR and mode 1 is NFC, resolved per point by getCheckMode; in
                        // ordered mode no point enters any map, which turns off QR and NFC
                        // check-in here.
                        if (inOrder != 1 && getCheckMode(point) == 2) {
                            String key = point.getBaseInfo().getSerialNum() + "_" + point.getBaseInfo().getId();
                            // Only unchecked points go into the pending map; checked ones are kept
                            // in the All map so a repeat scan can report that the point is done.
                            if (point.getIsExecuted() == 0) {
                                qrMap.put(key, point);
                            }
                            qrMapAll.put(key, point);
                        } else if (inOrder != 1 && getCheckMode(point) == 1) {
                            String nfcId = point.getBaseInfo().getNfcId();
                            if (point.getIsExecuted() == 0) {
                                nfcMap.put(nfcId, point);
                            }
                            nfcMapAll.put(nfcId, point);
                        }
                    }
                }


                // NFC is set up only when at least one NFC point exists and the activity is marked
                // active; onResume repeats this after returning to the screen.
                if (nfcMapAll.size() > 0 && isActivityActive) {
                    Log.e("AAAA", "loadData--initnfc ");
                    initNFC();
                    if (mNFCAdapter != null && mNFCAdapter.isEnabled()) {
                        mNFCAdapter.enableForegroundDispatch(PatrolPointListActivity.this, pendingIntent, FILTERS, TECHLISTS);
                    }
                }

                // The scan icon appears only when an unchecked QR point exists and no photo is
                // needed.
                if (qrMap.size() > 0) {
                    if (needPhotos != 1) {
                        ivScan.setVisibility(View.VISIBLE);
                    } else {
                        ivScan.setVisibility(View.GONE);  //需拍照时不显示扫码
                    }
                } else {
                    ivScan.setVisibility(View.GONE);
                }

                // Order used by the comparator: unchecked points before checked ones; checked
                // points newest check-in first; unchecked points nearest first. E.g. A unchecked
                // at 120 m, B unchecked at 40 m, C checked at 10:00, D checked at 11:00 give B, A,
                // D, C.
                if (inOrder != 1 && mLat != Double.NaN && mLng != Double.NaN) {
                    Collections.sort(mAdapterData.getPoints(), new Comparator<PatrolPoint>() {
                        @Override
                        public int compare(PatrolPoint lhs, PatrolPoint rhs) {
                            // Only the sign of the value matters to the sort; 10000 and -10000
                            // just mean after and before.
                            if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() != 1) {
                                return 10000;
                            } else if (lhs.getIsExecuted() != 1 && rhs.getIsExecuted() == 1) {
                                return -10000;
                            } else if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() == 1) {
                                GregorianCalendar cl1 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", lhs.getCheckinTimeStr());
                                GregorianCalendar cl2 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", rhs.getCheckinTimeStr());
                                // Arguments reversed so a later check-in time sorts first.
                                return cl2.compareTo(cl1);
                            } else {
                                LatLng center = new LatLng(mLat, mLng);
                                LatLng p1 = new LatLng(NumberUtil.stringToDouble(lhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(lhs.getBaseInfo().getLongitude()));
                                LatLng p2 = new LatLng(NumberUtil.stringToDouble(rhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(rhs.getBaseInfo().getLongitude()));
                                // Distances are computed from the current fix to each point's
                                // stored coordinates, which are parsed from strings.
                                return Double.compare(DistanceUtil.getDistance(center, p1), DistanceUtil.getDistance(center, p2));
                            }


                        }
                    });
                }
                mAdapter.notifyDataSetChanged();
                // Pull-up loading is turned off once the number of shown rows equals the server's
                // total.
                if (mAdapter.getCount() == patrolLine.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                if (showProgress) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onStart() {
                Log.e(TAG, "onStart: ");
                // Marks a request in flight so pull gestures made meanwhile are ignored instead of
                // starting a second request.
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("加载巡更点列表...", false);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg, String result) {
                Log.e(TAG, "onFail: ");
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed later page rolls pageIndex back so the next load-more asks for the same
                // page; a failed first page empties the shown rows but leaves sourceData as it
                // was.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mAdapterData.getPoints().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" opens the login conflict dialog; any other error is shown as a
                // toast.
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }


    /**
     * 获取签到模式
     **/
    private int getCheckMode(PatrolPoint point) {

        // A point's own mode wins when it has base info and the mode is 0 or more; otherwise the
        // plan mode applies. E.g. a point mode of -1 with plan mode 2 gives 2, which is QR.
        if (point.getBaseInfo() != null && point.getBaseInfo().getPointCheckinMode() >= 0) {
            return point.getBaseInfo().getPointCheckinMode();
        } else {
            return checkInMode;
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch only acts on the filter button
        // and the scan icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.patrolPointList_btn_filterSubmit:  //筛选
                // Confirming closes the drawer, reads the chosen radio into filterStatus and
                // reloads from page 1 with a progress dialog.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                updateFilterStatus();
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.img_scan:
                Log.e("AAAAA", "onClick: img_scan");
                doScan();
                break;
        }
    }

    public void updateFilterStatus() {
        // If none of the three radios is checked, filterStatus keeps its previous value.
        switch (mGroupStatus.getCheckedRadioButtonId()) {
            case R.id.patrolPointList_rb_filterAll:
                filterStatus = null;
                break;
            case R.id.patrolPointList_rb_filterDone:
                filterStatus = "1";
                break;
            case R.id.patrolPointList_rb_filterUndo:
                filterStatus = "0";
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row, so real rows start at 1 and position - 1 indexes
        // mAdapterData.
        if (position > 0) {
            if (inOrder == 1) {
                // In ordered mode the first unchecked point in sourceData server order is the only
                // unchecked point that may be opened. Checked rows still open, and when every
                // point is checked pointId stays empty and any row opens.
                String pointId = "";
                for (int i = 0; i < sourceData.getPoints().size(); i++) {
                    if (sourceData.getPoints().get(i).getIsExecuted() == 0) {
                        pointId = sourceData.getPoints().get(i).getId();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(pointId) && !mAdapterData.getPoints().get(position - 1).getId().equals(pointId) && mAdapterData.getPoints().get(position - 1).getIsExecuted() == 0) {
                    showShortToast("请按巡更点顺序进行巡更签到");
                    return;
                }
            }

            Intent intent = new Intent(PatrolPointListActivity.this, PatrolPointSignActivity.class);
            // The chosen point and every plan setting are passed on, so the sign screen applies
            // the same photo, order and range rules.
            intent.putExtra("point", (Serializable) mAdapterData.getPoints().get(position - 1));
            intent.putExtra("userPlanId", userPlanId);
            intent.putExtra("needPhotos", needPhotos);
            intent.putExtra("checkInMode", checkInMode);
            intent.putExtra("inOrder", inOrder);
            intent.putExtra("disRange", disRange);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 and drops the status filter without a dialog; while a
        // request is running it only stops the spinner.
        if (!isLoading) {
            pageIndex = 1;
            filterStatus = null;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page; while a request is running it only stops the footer
        // spinner.
        if (!isLoading) {
            pageIndex += 1;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Keeps the radios in step with filterStatus each time the drawer opens, including after
        // onRefresh has cleared the filter.
        if ("0".equals(filterStatus)) {
            mRBUndo.setChecked(true);
        } else if ("1".equals(filterStatus)) {
            mRBDone.setChecked(true);
        } else {
            mRBAll.setChecked(true);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // Only these result types count as a fix; any other result is ignored and the previous
        // coordinates stay in use.
        if (null != location
                && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation
                || location.getLocType() == BDLocation.TypeCacheLocation
                || location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail)) {
            double mLats = location.getLatitude();
            double mLngs = location.getLongitude();
            // The values sent with check-ins are updated on every accepted fix, even when the
            // position has not changed.
            latitude = mLats;
            longitude = mLngs;
            address = location.getAddrStr();
            System.out.println(mLats + "," + mLngs);
            if (mAdapter != null) {
                // Sorting and redrawing happen only when the position changed; the first fix
                // always counts as a change because NaN is never equal to any number.
                if (mLats != mLat || mLngs != mLng) {
                    mLat = mLats;
                    mLng = mLngs;
                    // Same order as in loadData; skipped in ordered mode so server order is kept.
                    if (inOrder != 1 && mAdapterData.getPoints().size() > 0) {
                        Collections.sort(mAdapterData.getPoints(), new Comparator<PatrolPoint>() {
                            @Override
                            public int compare(PatrolPoint lhs, PatrolPoint rhs) {
                                if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() != 1) {
                                    return 10000;
                                } else if (lhs.getIsExecuted() != 1 && rhs.getIsExecuted() == 1) {
                                    return -10000;
                                } else if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() == 1) {
                                    GregorianCalendar cl1 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", lhs.getCheckinTimeStr());
                                    GregorianCalendar cl2 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", rhs.getCheckinTimeStr());
                                    return cl2.compareTo(cl1);
                                } else {
                                    LatLng center = new LatLng(mLat, mLng);
                                    LatLng p1 = new LatLng(NumberUtil.stringToDouble(lhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(lhs.getBaseInfo().getLongitude()));
                                    LatLng p2 = new LatLng(NumberUtil.stringToDouble(rhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(rhs.getBaseInfo().getLongitude()));
                                    return Double.compare(DistanceUtil.getDistance(center, p1), DistanceUtil.getDistance(center, p2));
                                }
                            }
                        });
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // The filter icon toggles the right-hand drawer open or closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key only hides the keyboard and consumes the action; the list was already
        // filtered by the watcher while typing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * Filters the loaded points locally after each edit of the search field.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds mAdapterData from sourceData with a case-sensitive substring match on name
            // or serial number; an empty query matches every point because contains("") is true.
            mAdapterData.getPoints().clear();
            String key = s.toString();
            for (int i = 0; i < sourceData.getPoints().size(); i++) {
                if (sourceData.getPoints().get(i).getBaseInfo().getName().contains(key) || sourceData.getPoints().get(i).getBaseInfo().getSerialNum().contains(key)) {
                    mAdapterData.getPoints().add(sourceData.getPoints().get(i));
                }

            }
            // Re-applies the same order as loadData so filtered results stay sorted.
            if (inOrder != 1 && mLat != Double.NaN && mLng != Double.NaN) {
                Collections.sort(mAdapterData.getPoints(), new Comparator<PatrolPoint>() {
                    @Override
                    public int compare(PatrolPoint lhs, PatrolPoint rhs) {
                        if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() != 1) {
                            return 10000;
                        } else if (lhs.getIsExecuted() != 1 && rhs.getIsExecuted() == 1) {
                            return -10000;
                        } else if (lhs.getIsExecuted() == 1 && rhs.getIsExecuted() == 1) {
                            GregorianCalendar cl1 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", lhs.getCheckinTimeStr());
                            GregorianCalendar cl2 = DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss", rhs.getCheckinTimeStr());
                            return cl2.compareTo(cl1);
                        } else {
                            LatLng center = new LatLng(mLat, mLng);
                            LatLng p1 = new LatLng(NumberUtil.stringToDouble(lhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(lhs.getBaseInfo().getLongitude()));
                            LatLng p2 = new LatLng(NumberUtil.stringToDouble(rhs.getBaseInfo().getLatitude()), NumberUtil.stringToDouble(rhs.getBaseInfo().getLongitude()));
                            return Double.compare(DistanceUtil.getDistance(center, p1), DistanceUtil.getDistance(center, p2));
                        }
                    }
                });
            }
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 巡更点列表适配器
     **/
    private class PatrolPointListAdapter extends BaseAdapter {
        /**
         * The adapter reads mAdapterData on each call instead of keeping a copy, so any change to
         * that list shows after notifyDataSetChanged.
         */
        private LayoutInflater inflater;

        public PatrolPointListAdapter() {
            inflater = LayoutInflater.from(PatrolPointListActivity.this);
        }

        @Override
        public int getCount() {
            // Counts data rows only; the list's header row is not part of this count.
            return mAdapterData.getPoints().size();
        }

        @Override
        public PatrolPoint getItem(int position) {
            return mAdapterData.getPoints().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; no stable id comes from the points.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled: a new row is inflated and its child views kept in a ViewHolder
            // tag, then reused when convertView comes back.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_patrol_line_points, null);
                viewHolder.order = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_order);
                viewHolder.name = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_name);
                viewHolder.status = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_status);
                viewHolder.address = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_address);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_distance);
                viewHolder.code = (TextView) convertView.findViewById(R.id.itemPatrolLinePoints_tv_code);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The order label is hidden for points with no order text so recycled rows do not keep
            // an old number.
            if (TextUtils.isEmpty(getItem(position).getOrder())) {
                viewHolder.order.setVisibility(View.GONE);
            } else {
                viewHolder.order.setVisibility(View.VISIBLE);
                viewHolder.order.setText(getItem(position).getOrder());
            }

            viewHolder.name.setText(getItem(position).getBaseInfo().getName());
            // Checked rows show a gray status and the check-in time in the distance field;
            // unchecked rows show a red status and the distance from the current fix.
            if (getItem(position).getIsExecuted() == 1) {
                viewHolder.status.setTextColor(getResources().getColor(R.color.gray_dark));
                viewHolder.status.setText("已巡");
                viewHolder.distance.setText(getItem(position).getCheckinTimeStr());
            } else {
                viewHolder.status.setTextColor(getResources().getColor(R.color.red));
                viewHolder.status.setText("未巡");
                // The distance reads as unknown until a fix arrives or when the point has no
                // stored coordinates.
                if (Double.isNaN(mLat) || Double.isNaN(mLng) || TextUtils.isEmpty(getItem(position).getBaseInfo().getLatitude()) || TextUtils.isEmpty(getItem(position).getBaseInfo().getLongitude())) {
                    viewHolder.distance.setText("距离:未知");
                } else {
                    viewHolder.distance.setText("距离:"+getItem(position).getBaseInfo().getDistance(mLat, mLng));
                }

            }
            viewHolder.code.setText("ID:" + getItem(position).getBaseInfo().getSerialNum());
            // An empty string is shown for a null address so a recycled row does not keep an old
            // address.
            viewHolder.address.setText(TextUtils.isEmpty(getItem(position).getBaseInfo().getAddress()) ? "" : getItem(position).getBaseInfo().getAddress());
            return convertView;
        }
    }

    /**
     * Caches the child views of one row so getView does not search them again for a recycled row.
     */
    private class ViewHolder {
        TextView order;      //巡更点名序号
        TextView name;        //巡更点名
        TextView status;      //巡更点状态
        TextView address;     //巡更点地址
        TextView distance;    //巡更点的位置与当前位置的距离
        TextView code;        //巡更点编号
    }


    /**
     * 扫描二维码
     */
    private void doScan() {
        // Opens the scanner with scanType 3; the decoded text comes back in onActivityResult as
        // the "codeResult" extra.
        Intent intent = new Intent(PatrolPointListActivity.this, CodeScanActivity.class);
        intent.putExtra("activityTitle", "扫描签到");
        intent.putExtra("scanType", 3);
        startActivityForResult(intent, REQUEST_CODE_QR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text must equal a QR key exactly: empty means the scan failed, a key in
        // qrMap checks in, a key only in qrMapAll means already done, anything else is a mismatch.
        if (requestCode == REQUEST_CODE_QR_CODE && resultCode == Activity.RESULT_OK) {
            String codeResult = data.getStringExtra("codeResult");
            if (TextUtils.isEmpty(codeResult)) {
                Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT).show();
            } else if (qrMap.get(codeResult) != null) {
                submitData(qrMap.get(codeResult));
            } else if (qrMapAll.get(codeResult) != null) {
                Toast.makeText(getApplicationContext(), getString(R.string.the_point_done), Toast.LENGTH_SHORT).show();
            } else {
                Log.e("AAAA", "onActivityResult: ");
                Toast.makeText(getApplicationContext(), "二维码不匹配,签到失败", Toast.LENGTH_SHORT).show();
            }
        }

        // A problem report saved from the success dialog reloads the list.
        if (requestCode == REQ_SCAN_SUCCESS && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Posts a check-in for the point without a photo, using the last fix. On success it shows a
     * dialog whose confirm reloads the list and whose second button opens a problem report for the
     * same point.
     */
    private void submitData(final PatrolPoint poPoint) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userPlanId", userPlanId);
        map.put("pointId", poPoint.getId());
        map.put("photoNo", "");
        // 0.0 is taken to mean no fix yet and is sent as an empty string.
        map.put("latitude", latitude == 0.0 ? "" : "" + latitude);
        map.put("longitude", longitude == 0.0 ? "" : "" + longitude);
        map.put("address", address);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPlan_checkin.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                AlertDialog approveDialog = new AlertDialog.Builder(PatrolPointListActivity.this).create();
                approveDialog.setView(new AppCompatEditText(PatrolPointListActivity.this));
                approveDialog.show();
                approveDialog.setCanceledOnTouchOutside(false);
                Window window = approveDialog.getWindow();
                // The layout is swapped in after show(), once the dialog has built its own
                // content, so the custom layout takes its place.
                window.setContentView(R.layout.dialog_approve2);

                AppCompatEditText etContent = (AppCompatEditText) window.findViewById(R.id.approveDialog_text2);
                AppCompatTextView tvConfirm = (AppCompatTextView) window.findViewById(R.id.approveDialog_tv_confirm2);
                AppCompatTextView tvCancel = (AppCompatTextView) window.findViewById(R.id.approveDialog_tv_cancel2);
                // The text field is disabled and only used to show the success message.
                etContent.setEnabled(false);
                etContent.setTextColor(ContextCompat.getColor(PatrolPointListActivity.this, R.color.dark));
                etContent.setText("签到成功！");
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approveDialog.dismiss();
                        // Reloading after confirm moves the point out of qrMap or nfcMap, so
                        // scanning it again reports it as done.
                        loadData(true);
                    }
                });
                // The cancel slot is relabelled to open a problem report, marked with sourceFrom
                // "2" and linked to this plan and point.
                tvCancel.setText("问题上报");
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approveDialog.dismiss();
                        Intent intent = new Intent(PatrolPointListActivity.this, ProblemAddActivity.class);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("pointId", poPoint.getId());
                        intent.putExtra("sourceFrom", "2");
                        startActivityForResult(intent,REQ_SCAN_SUCCESS);

                    }
                });

            }

            @Override
            public void onStart() {
                // The progress dialog shown here is dismissed in both onSuccess and onFail.
                showProgressDialog("签到中...", false);
            }

            @Override
            public void onFail(String errCode, String errMsg, String result) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }


    /**
     * 初始化NFC，设备未开启NFC时提示前往设置
     */
    private void initNFC() {
        // Three outcomes: no NFC hardware shows a toast; NFC turned off shows a dialog whose
        // cancel closes this screen and whose other button opens the NFC settings; NFC turned on
        // builds the pending intent. Callers check isEnabled before enabling dispatch, so the
        // pending intent is only used once it exists.
        mNFCAdapter = NfcAdapter.getDefaultAdapter(this);

        if (null == mNFCAdapter) {
            Log.e("AAAA", "initNFC: ");
            Toast.makeText(getApplicationContext(), "设备不支持NFC功能", Toast.LENGTH_SHORT).show();
        } else if (mNFCAdapter != null && !mNFCAdapter.isEnabled()) {
            showChooseDialog("提示", "当前设备未开启NFC功能\n是否开启?", "取消", "设置", false, false, new DialogBtnClickedListener() {
                @Override
                public void onClick(Button button) {
                    PatrolPointListActivity.this.finish();
                }
            }, new DialogBtnClickedListener() {
                @Override
                public void onClick(Button button) {
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }
            });
        } else {
            // SINGLE_TOP on an intent for this same activity delivers each tag to onNewIntent of
            // the running instance instead of starting a new one.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    /**
     * 接收NFC标签，匹配巡更点后签到
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that do not come from an NFC tag have no tag extra and are only logged.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);  //获得tag和tag相应的数据
        if (tag == null) {
            System.out.println("tag is null");
        } else {
            // The tag's technologies are joined only for logging; matching uses the UID alone.
            String[] techList = tag.getTechList();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < techList.length; i++) {
                sb.append(techList[i]);
                sb.append(";\n");
            }
            DebugUtil.LOG_I(TAG, sb.toString());
            // The UID is written as uppercase hex so it can be compared with the NFC id keys of
            // the maps.
            String s = ByteArrayToHexString(tag.getId());
            DebugUtil.LOG_I(TAG, s);
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(getApplicationContext(), "扫描失败,请重试", Toast.LENGTH_SHORT).show();
            } else {
                // NFC check-in works only outside ordered mode, when NFC points exist and no photo
                // is needed; otherwise a tag is ignored without any message.
                if (inOrder != 1 && nfcMapAll.size() > 0 && needPhotos != 1) {
                    // A UID only in nfcMapAll means the point is done, one in nfcMap checks in at
                    // once, and an unknown UID is reported as a mismatch.
                    if (nfcMapAll.get(s) != null && nfcMap.get(s) == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.the_point_done), Toast.LENGTH_SHORT).show();
                    } else if (nfcMap.get(s) != null) {
                        submitData(nfcMap.get(s));
                    } else {
                        Toast.makeText(getApplicationContext(), "NFC标签ID不匹配,签到失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * 把标签的UID转换成16进制字符串
     */
    protected String ByteArrayToHexString(byte[] inarray) {
        // Writes each byte as two uppercase hex digits, high nibble first, e.g. bytes 0x04, 0xA2
        // give "04A2"; an empty array gives an empty string.
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";

        for (j = 0; j < inarray.length; ++j) {
            in = (int) inarray[j] & 0xff;
            // The byte was masked with 0xff just above so a negative byte maps into 0..255, e.g.
            // -94 becomes 162; its high nibble 10 picks "A" and its low nibble 2 picks "2".
            i = (in >> 4) & 0x0f;
            out += hex[i];
            i = in & 0x0f;
            out += hex[i];
        }
        return out;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first load nfcMapAll is empty, so the first enable comes from loadData and
        // this one only re-enables dispatch after a return to the screen.
        if (nfcMapAll.size() > 0) {
            Log.e("AAAA", "onresume--initnfc ");
            initNFC();
            if (mNFCAdapter != null && mNFCAdapter.isEnabled()) {
                mNFCAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch enabled in onResume or loadData is turned off here, so tags are not routed to
        // this screen while it is in the background.
        if (mNFCAdapter != null && mNFCAdapter.isEnabled()) {
            mNFCAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is stopped, its listener removed and the field nulled, so no more fixes reach
        // this activity once it is destroyed.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient = null;
        }
        if (manager != null) {
            // Unregisters the receiver registered in initData.
            manager.unregisterReceiver(receiver);
        }
    }

    /**
     * 接收广播(刷新签到列表)
     **/
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each sign-success broadcast reloads the list with a progress dialog so the checked
            // point changes status.
            loadData(true);
        }
    }


}

/*
 * Shows one shop visit: it reads a Shop from the launching intent, asks the server which report
 * functions to offer and lays them out as paged tiles, and draws the shop on a Baidu map with a
 * sign-in circle. The activity is its own location listener; a fix arrives about once a minute.
 * Each fix moves the user dot, redraws a line to the shop and, while the shop is not signed in,
 * enables or disables the sign-in button by distance. initData reads mBtnSignIn, so initUI must
 * run before it. The shared fields shop, shopPoint and mBtnSignIn tie the menu, the map and the
 * sign-in request together.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.a.widget.ViewPagerWithIndicator;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-loaded and location callbacks itself, so initMapView registers this activity
 * with both the map and the LocationClient.
 */
public class ShopMainActivity extends BaseActivity
        implements BaiduMap.OnMapLoadedCallback,BDLocationListener{

    /**
     * Local broadcast action sent after a successful sign-in, with the shop id in the "shopId"
     * extra.
     */
    public final static String ACTION_SIGN_IN_SUCCESS="signInSuccess";

    /**
     * Mark values compared in generateFunctionListItem's switch against the pieces of the server's
     * "&"-separated mark string; a mark not listed here gets an invisible tile.
     */
    private static final String FUNCTION_TYPE_ORDER = "storeOrder";//订单上报
    private static final String FUNCTION_TYPE_SALE = "storeSale";//销量上报
    private static final String FUNCTION_TYPE_CANCLE = "storeCancel";//退货上报
    private static final String FUNCTION_TYPE_RESERVE = "storeReserve";//库存上报
    private static final String FUNCTION_TYPE_OVERDUE = "storeOverdue";//大日期上报
    private static final String FUNCTION_TYPE_UPDATE = "updateOrder";//到货上报
    private static final String FUNCTION_TYPE_SHOWCASE = "storeShowCase";//陈列上报
    private static final String FUNCTION_TYPE_COMPETING = "storeCompeting";//竞品上报


    /**
     * Two rows of four make one page, so PAGE_CAPACITY must stay a multiple of LINE_CAPACITY for
     * rows to fill pages evenly.
     */
    private static final int LINE_CAPACITY=4;//每行个数
    private static final int PAGE_CAPACITY=8;//每页个数

    /**
     * Used both as the radius of the circle drawn around the shop and as the distance limit in
     * onReceiveLocation, so the circle and the button agree.
     */
    public static final int  SIGN_IN_RADIUS=500;//距离门店敢签到范围（米）

    private Shop shop;

    /**
     * Indexed with arrayIndex % PAGE_CAPACITY, so it needs at least PAGE_CAPACITY entries; tile
     * backgrounds repeat in the same order on every page.
     */
    private int[] itemColorArray={R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_3,
            R.drawable.bg_function_item_4,
            R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_2};

    //界面控件
    private ViewPagerWithIndicator mViewPagerWithIndicator;
    private Button mBtnSignIn;
    private MapView mMapView;

    //地图相关
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;


    /**
     * Manages only the shop marker; the circle and the line go straight onto mBaiduMap.
     */
    private MyOverlayManager mOverlayManager;

    /**
     * Holds -1 for a coordinate the shop lacks; onReceiveLocation tests for negative values to
     * skip the distance logic.
     */
    private LatLng shopPoint;//门店坐标

    /**
     * Handle to the current user-to-shop line so the next fix can remove it before drawing a new
     * one.
     */
    private Overlay lineOverLay;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_shop_main);
    }

    @Override
    protected void initUI() {
        // These views are assigned here and used by initData, so this must have run first.
        mMapView =(MapView)findViewById(R.id.shopMain_map_mapView);
        mBtnSignIn = (Button) findViewById(R.id.shopMain_btn_signIn);
        mBtnSignIn.setOnClickListener(this);

        mViewPagerWithIndicator =(ViewPagerWithIndicator)findViewById(R.id.shopMain_view_viewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.shopMain_btn_signIn) {//立即签到
            signIn();
        }
    }

    @Override
    protected void initData() {

        // Without a shop extra the activity toasts and finishes before touching the map or the
        // network.
        shop=(Shop) getIntent().getSerializableExtra("shop");
        if(shop==null){
            showShortToast("数据有误");
            finish();
            return;
        }

        // An empty coordinate becomes -1; a non-empty value that is not numeric makes
        // Double.parseDouble throw.
        shopPoint=new LatLng(TextUtils.isEmpty(shop.getLatitude())?-1:Double.parseDouble(shop.getLatitude()),
                TextUtils.isEmpty(shop.getLongitude())?-1:Double.parseDouble(shop.getLongitude()));

        // State 0 keeps the button disabled until the first usable location fix decides it; any
        // other value than 0 or 1 leaves the button as the layout defines it.
        switch (shop.getIsSignedIn()){
            case 0:
                mBtnSignIn.setEnabled(false);
                mBtnSignIn.setText("正在定位中,请稍后...");
                break;
            case 1:
                mBtnSignIn.setEnabled(false);
                mBtnSignIn.setText("已签到");
                break;
        }
        // Runs after the switch, so a shop without coordinates always ends with this text even if
        // signed in; later fixes do not touch the button because shopPoint is then negative.
        if(TextUtils.isEmpty(shop.getLatitude())||TextUtils.isEmpty(shop.getLongitude())){//若门店坐标为空，不允许签到
            mBtnSignIn.setEnabled(false);
            mBtnSignIn.setText("门店位置未标注");
        }
        mTVTopTitle.setText(shop.getName());
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.edit);


        // The menu request is asynchronous, so the map and location start before the tiles exist.
        getFunctionList();
        initMapView();
    }

    @Override
    protected void onTopRight2Clicked() {
        // Opens the edit screen for this existing shop, passing it whole along with the flags that
        // mark it as not new.
        Intent intent = new Intent(this,UpdateShopActivity.class);
        intent.putExtra("shop", shop);
        intent.putExtra("isNewShop", false);
        intent.putExtra("status","0");
        startActivity(intent);
    }

    /**
     * 根据权限初始化操作按钮
     */
    public void initOperateViews(List<String> marks,List<String> markNames) {
        // Builds one page view per PAGE_CAPACITY marks and hands the list to the pager. For 10
        // marks, pageCount is 2 and the loop runs 16 times: indexes 0 to 9 get real tiles and 10
        // to 15 get empty invisible tiles, so the last page keeps the same grid shape.
        List<View> viewList=new ArrayList<>(1);

        LinearLayout.LayoutParams pageLP=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lineLP=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1);

        // Ceiling division: 8 marks give 1 page, 9 give 2, and 0 marks give 0 pages and an empty
        // pager.
        int pageCount=marks.size()%PAGE_CAPACITY==0?marks.size()/PAGE_CAPACITY:marks.size()/PAGE_CAPACITY+1;//需要创建几个ViewPager页面

        LinearLayout vpLayout=null;
        LinearLayout lineLayout=null;

        for (int i=0;i<pageCount*PAGE_CAPACITY;i++){
            // Indexes 0, 8, 16 and so on start a new vertical page that later rows are added to.
            if(i%PAGE_CAPACITY==0){//创建新的VP页面
                vpLayout=new LinearLayout(this);
                vpLayout.setLayoutParams(pageLP);
                vpLayout.setOrientation(LinearLayout.VERTICAL);
                viewList.add(vpLayout);
            }

            // Puts a horizontal divider before the second row of each page, at indexes 4, 12 and
            // so on; it runs before the row is created, so it lands between the two rows.
            if(i%PAGE_CAPACITY!=0&&i%LINE_CAPACITY==0){//添加水平分割线
                vpLayout.addView(getLineView(1),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        1));
            }

            // Indexes 0, 4, 8 and so on start a row; the following tiles are added to that row
            // until the next multiple of four.
            if(i%LINE_CAPACITY==0) {//每隔4个添加LinearLayout
                lineLayout = new LinearLayout(this);
                lineLayout.setLayoutParams(lineLP);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                vpLayout.addView(lineLayout, lineLP);
            }

            //能匹配到数据则显示，匹配不到隐藏
            if(i<marks.size()){
                lineLayout.addView(generateFunctionListItem(marks.get(i),i<markNames.size()?markNames.get(i):"",i),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,1));
                // Adds a vertical divider after the first three tiles of a row but not after the
                // fourth; placeholder tiles get no dividers.
                if((i+1)%LINE_CAPACITY!=0){//添加竖线
                    lineLayout.addView(getLineView(2),
                            new LinearLayout.LayoutParams(1,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }else{
                // An empty mark hits the default branch and becomes INVISIBLE, which still takes
                // its share of the row width.
                lineLayout.addView(generateFunctionListItem("","",i),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,1));
            }

        }


        mViewPagerWithIndicator.setChildViews(viewList);
    }

    /**
     * 根据类型，返回分割线
     * @param type 1：横线  2：竖线
     */
    public View getLineView(int type){
        // For a type other than 1 or 2 lineLP stays null; both callers pass their own params to
        // addView, which replace whatever is set here.
        LinearLayout.LayoutParams lineLP=null;

        if(type==1){
            lineLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
        }else if(type==2){
            lineLP=new LinearLayout.LayoutParams(1,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        View view=new View(this);
        view.setLayoutParams(lineLP);
        view.setBackgroundColor(Color.parseColor("#E0E0E0"));
        return view;
    }

    /**
     * 生成操作列表项（图标图加文字）
     * @param mark 模块标示
     * @param markName 模块名称
     * @param arrayIndex 在列表中的下标（从零开始）
     */
    public View generateFunctionListItem(String mark,String markName,int arrayIndex) {

        // The returned tile's click opens the screen for its mark with the current shop; its label
        // is markName, or a fixed default label when markName is empty.
        LinearLayout.LayoutParams lItemLP= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);

        //布局
        LinearLayout lItem = new LinearLayout(this);
        lItem.setLayoutParams(lItemLP);
        lItem.setBackgroundResource(R.drawable.white_list_item_click);
        lItem.setGravity(Gravity.CENTER);
        lItem.setOrientation(LinearLayout.VERTICAL);

        //图标
        RelativeLayout.LayoutParams ivFunctionIconLP= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivFunctionIconLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView ivFunctionIcon = new ImageView(this);
        // Padding is a dimension resource converted to pixels and applied on all four sides of the
        // icon.
        int imgPadding = getResources().getDimensionPixelOffset(R.dimen.padding_S);
        ivFunctionIcon.setPadding(imgPadding, imgPadding, imgPadding,imgPadding);
        ivFunctionIcon.setLayoutParams(ivFunctionIconLP);
        ivFunctionIcon.setScaleType(ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams rlIconLP= new LinearLayout.LayoutParams(
                AppUtil.dip2px(this,70),AppUtil.dip2px(this,70));
        RelativeLayout rlIcon = new RelativeLayout(this);
        rlIcon.setLayoutParams(rlIconLP);
        // Picks the background by position within the page: index 9 uses the same drawable as
        // index 1.
        rlIcon.setBackground(getResources().getDrawable(itemColorArray[arrayIndex%PAGE_CAPACITY]));//颜色循环显示
        rlIcon.addView(ivFunctionIcon);

        //文字
        LinearLayout.LayoutParams tvFunctionNameLP= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvFunctionNameLP.topMargin=10;
        TextView tvFunctionName = new TextView(this);
        tvFunctionName.setLayoutParams(tvFunctionNameLP);
        tvFunctionName.setGravity(Gravity.CENTER);
        tvFunctionName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int)(getResources().getDimensionPixelSize(R.dimen.textSize_XS) ));
        tvFunctionName.setTextColor(getResources().getColor(R.color.black));




        lItem.addView(rlIcon,ivFunctionIconLP);
        lItem.addView(tvFunctionName,tvFunctionNameLP);

        // A string switch throws on a null mark; callers pass split pieces or "", never null.
        switch (mark) {
            case FUNCTION_TYPE_ORDER: {
                // The same label, either markName or the default, is also sent as the target
                // screen's title.
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"订单上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_dingdanshangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, GoodSelectActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT);
                    intent.putExtra("activityTitle",TextUtils.isEmpty(markName)?"订单上报":markName);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_SALE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"销量上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_xiaoliangshangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, GoodSelectActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT);
                    intent.putExtra("activityTitle",TextUtils.isEmpty(markName)?"销量上报":markName);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_CANCLE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"退货上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_tuihuoshangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, GoodSelectActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("activityTitle",TextUtils.isEmpty(markName)?"退货上报":markName);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_RESERVE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"库存上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_kucunshangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, GoodSelectActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT);
                    intent.putExtra("activityTitle",TextUtils.isEmpty(markName)?"库存上报":markName);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_OVERDUE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"大日期上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_dariqishangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, GoodSelectActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT);
                    intent.putExtra("activityTitle",TextUtils.isEmpty(markName)?"大日期上报":markName);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_UPDATE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"到货上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_daohuoshangbao);
                // Arrival reports go to the order list instead of goods selection and send no
                // title extra.
                lItem.setOnClickListener(v -> {
                    //点击跳转到货单界面
                    Intent intent = new Intent(ShopMainActivity.this, OrderListActivity.class);
                    intent.putExtra("operateType", AppConstants.SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT);
                    intent.putExtra("shop", shop);
                    startActivity(intent);
                });
                break;
            }
            case FUNCTION_TYPE_SHOWCASE: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"陈列上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_chenlieshangbao);
                lItem.setOnClickListener(v -> {
                    // Display and competitor reports send only the shop and area ids, not the
                    // whole Shop object.
                    Intent intent = new Intent(ShopMainActivity.this, ShopDiaplayAddActivity.class);
                    intent.putExtra("shopId", shop.getId());
                    intent.putExtra("areaId", shop.getAreaId());
                    startActivity(intent);
                });

                break;
            }
            case FUNCTION_TYPE_COMPETING: {
                tvFunctionName.setText(TextUtils.isEmpty(markName)?"竞品上报":markName);
                ivFunctionIcon.setImageResource(R.mipmap.ic_patrolshop_jingpinshangbao);
                lItem.setOnClickListener(v -> {
                    Intent intent = new Intent(ShopMainActivity.this, CompetitorAddActivity.class);
                    intent.putExtra("shopId", shop.getId());
                    intent.putExtra("areaId", shop.getAreaId());
                    startActivity(intent);
                });

                break;
            }
            // Unknown marks and placeholders stay invisible but keep their cell, so the grid does
            // not shift.
            default: {
                lItem.setVisibility(View.INVISIBLE);
                break;
            }
        }

        return lItem;
    }


    /**
     * 获取模块列表
     */
    public void getFunctionList() {
        // Requests the function menu; the server answers with "&"-joined marks and optional names
        // that initOperateViews turns into tiles.
        Parameter mParameter = new Parameter(getApplicationContext());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("versionCode", AppUtil.getAppVersion(getApplicationContext()));
        params.put("mobileType", "0");
        params.put("funcType", "3");

        mParameter.setData(params);

        NetworkUtil.getInstance().post("mobile_funcList.do", mParameter, new NetworkCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject json = new JSONObject(responseStr);

                    // getString throws JSONException when "mark" is absent, which lands in the
                    // catch and shows a data error; a null markName becomes "".
                    String mark=json.getString("mark");
                    String markName=json.isNull("markName")?"":json.getString("markName");
                    if (TextUtils.isEmpty(mark)) {
                        showShortToast("当前用户未配置功能菜单");
                    } else {//按&分割
                        List<String> markList=new ArrayList<>();
                        // "storeOrder&storeSale" becomes two marks; an empty markName splits to
                        // one empty name, so every tile uses its default label.
                        markList.addAll(Arrays.asList(mark.split("&")));
                        List<String> markNameList=new ArrayList<>();
                        markNameList.addAll(Arrays.asList(markName.split("&")));
                        initOperateViews(markList, markNameList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Closes any progress dialog before the error toast; this request shows none
                    // in onStart.
                    dismissProgressDialog();
                    showShortToast("数据异常");
                }
            }

            @Override
            public void onFail(String code, String msg, String responseStr) {
                // Code "1000" is handled as a login conflict dialog, the same as in signIn; other
                // failures show the server message.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    //----------------------------地图相关---------------------------
    private boolean isFirstLocation = true;
    public void initMapView(){
        mBaiduMap=mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // onMapLoaded fires once the map has loaded and sets zoom level 15.
        mBaiduMap.setOnMapLoadedCallback(this);

        //设置内容以适应地图bound
        mOverlayManager = new MyOverlayManager(mBaiduMap);
        // Marker taps go to the overlay manager, which shows the marker title in an info window.
        mBaiduMap.setOnMarkerClickListener(mOverlayManager);

        //初始化定位
        mLocationClient = new LocationClient(this);
        //初始化监听器
        mLocationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        //会图模式：高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //开启GPS定位，默认不开启GPS
        option.setOpenGps(true);
        //反地理信息
        option.setIsNeedAddress(true);
        //需要设备方向
        option.setNeedDeviceDirect(true);
        //设置定位所依赖的app名，当前与百度账号相关
        option.setProdName(getString(R.string.app_name));
        //设置经纬度坐标类型，默认gcj02
        option.setCoorType("bd09ll");
        // Asks for a fix every 60000 ms, that is once a minute; each one runs onReceiveLocation
        // again.
        option.setScanSpan(60000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // Draws the shop even when shopPoint holds the -1 placeholder values.
        addShopOverLay();
    }

    /**
     * 添加门店定位图层
     */
    public void addShopOverLay(){
        // Removes and recycles the old marker first, so calling this again does not stack markers.
        mOverlayManager.removeFromMap();
        mOverlayManager.clearAllData();

        //添加签到范围圆
        CircleOptions circleOptions = new CircleOptions().fillColor(0x77aabbff)//填充色
                .center(shopPoint)//圆心
                .stroke(new Stroke(5, 0x00aabbff))//边缘
                .radius(SIGN_IN_RADIUS);//半径（米）

        // Added directly to the map, not through the manager, so removeFromMap does not take the
        // circle away.
        mBaiduMap.addOverlay(circleOptions);

        MarkerOptions mOverLayMarker = new MarkerOptions();
        //设置图层位置
        mOverLayMarker.position(shopPoint);
        // Centers the icon on the shop point instead of hanging it from its bottom edge.
        mOverLayMarker.anchor(0.5f, 0.5f);
        //设置图标
        mOverLayMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.n_ic_location2));

        //设置title
        mOverLayMarker.title(TextUtils.isEmpty(shop.getName())?"门店位置":shop.getName());

        mOverlayManager.addData(mOverLayMarker);
        // zoomToSpan fits the view to the manager's markers, here only the shop.
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }



    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // Sets the zoom to level 15 once the map has loaded.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 定位结果回调，更新地图上的位置并计算与门店距离
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // 构造定位数据
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ||
                bdLocation.getLocType() == BDLocation.TypeOffLineLocationNetworkFail ||
                bdLocation.getLocType() == BDLocation.TypeCacheLocation ||
                bdLocation.getLocType() == BDLocation.TypeOffLineLocation)&& mMapView != null) {

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())//定位精度
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())//纬度
                    .longitude(bdLocation.getLongitude())//经度
                    .build();

            mBaiduMap.setMyLocationData(locData);
            // FOLLOWING mode keeps the map centered on the user, so the view moves with every new
            // fix.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
            mBaiduMap.setMyLocationConfigeration(config);

            // With placeholder shop coordinates only the user dot changes: no line, no zoom and no
            // button update.
            if(shopPoint.latitude<0||shopPoint.longitude<0){

            }else{
                LatLng mLocationPoint=new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                addLine(mLocationPoint);

                if (isFirstLocation) {
                    isFirstLocation = false;
                    autoZoom(mLocationPoint);
                }

                // Only unsigned shops update the button; signIn's success sets state 1, which
                // stops these updates.
                if(shop.getIsSignedIn()==0) {//签到功能
                    // Distance in meters, cut to an int: 623.8 becomes 623, which is over 500, so
                    // the button is disabled and shows 623; exactly 500 enables sign-in.
                    int distance = (int) DistanceUtil.getDistance(mLocationPoint, shopPoint);
                    if (distance > SIGN_IN_RADIUS) {//若未进入500米范围，为不可签到，显示距离
                        mBtnSignIn.setText("大约还有" + distance + "米，请再近一些");
                        mBtnSignIn.setEnabled(false);
                    } else {//否则可以签到
                        mBtnSignIn.setText("签到");
                        mBtnSignIn.setEnabled(true);
                    }
                }
            }
        }
    }


    /**
     * 自定义图层管理类
     * 1.调用addData添加需要管理的图层
     * 2.调用addToMap显示到地图上
     * 3.需要在监听器的特定方法中，调用其相应的处理方法
     *   如 Marker 相关的监听方法 onMarkerClick(Marker marker)
     *   需要再调用 overlayManager.onMarkerClick(marker);
     */
    private class MyOverlayManager extends OverlayManager {

        /**
         * Backing list for getOverlayOptions; addData fills it and clearAllData empties it.
         */
        private List<OverlayOptions> optionsList=new ArrayList<>();

        /**
         * 通过一个BaiduMap 对象构造
         *
         * @param baiduMap
         */
        public MyOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return optionsList;
        }

        public void addData(OverlayOptions options){
            optionsList.add(options);
        }

        /**
         * 清空位置数据列表
         */
        public void clearAllData(){
            // Each entry is cast to MarkerOptions, so only marker options may be added here; a
            // polyline or circle option would throw ClassCastException. Each icon bitmap is
            // recycled before the list is cleared.
            for(OverlayOptions o:optionsList){
                ((MarkerOptions)o).getIcon().recycle();
            }
            optionsList.clear();
        }

        @Override
        public boolean onPolylineClick(Polyline poly) {
            // Returning false leaves polyline taps to the map's default handling.
            return false;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            //显示标题信息窗
            LatLng ll = marker.getPosition();
            String title=marker.getTitle();
            Button button = new Button(ShopMainActivity.this);
            button.setText(title);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundResource(R.drawable.location_tips);
            // A y offset of -40 shows the title button above the marker point instead of on top of
            // it.
            InfoWindow infoWindow = new InfoWindow(button, ll, -40);
            mBaiduMap.showInfoWindow(infoWindow);
            return  false;
        }
    }

    /**
     * 添加用户到定位点连线
     * @param current 当前点
     */
    public void addLine(LatLng current){
        // Removes the previous line so only one user-to-shop line is ever on the map.
        if(lineOverLay!=null){
            lineOverLay.remove();
        }
        //添加定线
        //定义点集合
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(current);
        points.add(shopPoint);
        PolylineOptions mPolylineOptions =
                new PolylineOptions()
                    .width(7)
                    .color(0xaaff0000)//0xaa+颜色码，aa为透明度
                    .points(points);
        // Keeps the returned overlay so the next call can remove it.
        lineOverLay=mBaiduMap.addOverlay(mPolylineOptions);
    }

    /**
     * 缩放到店点到用户点
     * @param current 当前点
     */
    public void autoZoom(LatLng current){
        // Fits both the user and the shop into view. It runs on the first fix, which may come
        // before or after onMapLoaded's zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(current).include(shopPoint).build());
        mBaiduMap.setMapStatus(msu);
    }

    /***
     * 以下3个生命周期方法，用来管理地图的管理周期
     */
    @Override
    protected void onPause(){
        // Stopping location while paused stops the once-a-minute fixes; onResume starts them
        // again.
        mMapView.onPause();
        if (mLocationClient != null) {
            //停止定位
            mLocationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        if (mLocationClient != null) {
            //开始定位
            mLocationClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before stopping so no late fix reaches this destroyed activity; the nulls
        // make the checks in onPause and onResume skip work.
        if (mLocationClient != null) {
            //停止定位
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }

        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }


    /**
     * 门店签到
     */
    private void signIn() {


        // Sends the shop id and plan id, with "" when no plan id is set; the location is attached
        // only when the client has a last known fix, otherwise the request goes without it.
        Parameter mParameter = new Parameter(getApplicationContext());
        Map<String, Object> params = new LinkedHashMap<>();//传参
        params.put("storeId", shop.getId());
        params.put("planId", TextUtils.isEmpty(shop.getPlanId())?"":shop.getPlanId());

        if (mLocationClient.getLastKnownLocation() != null) {
            params.put("ictLocation",
                    new WQLocation(mLocationClient.getLastKnownLocation()));
        }
        mParameter.setData(params);

        NetworkUtil.getInstance().post("mobileStore_executedPlan.do", mParameter, new
                NetworkCallBack() {

                    @Override
                    public void onStart() {
                        // Shows a progress dialog while the request runs; both outcomes dismiss
                        // it.
                        showProgressDialog("签到中...", false);
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        dismissProgressDialog();
                        showShortToast("签到成功！");
                        // Marks the local shop as signed in so later location fixes stop rewriting
                        // the button text.
                        shop.setIsSignedIn(1);
                        mBtnSignIn.setEnabled(false);
                        mBtnSignIn.setText("已签到");

                        // Tells other screens in this app which shop was signed in, through the
                        // app's local broadcast manager.
                        Intent intent = new Intent(ACTION_SIGN_IN_SUCCESS);
                        intent.putExtra("shopId", shop.getId());
                        LocalBroadcastManager.getInstance(ShopMainActivity.this).sendBroadcast(intent);

                    }

                    @Override
                    public void onFail(String code, String msg, String responseStr) {
                        dismissProgressDialog();
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(msg);
                        } else {
                            showShortToast(msg);
                        }
                    }

                });
    }


}

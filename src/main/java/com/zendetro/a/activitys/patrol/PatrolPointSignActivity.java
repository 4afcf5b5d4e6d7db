/*
 * Lets a user sign in at one patrol point by GPS distance, NFC tag or QR code, with optional
 * on-site photos. initData reads the point and its settings from the intent, checks them, sets the
 * buttons by check-in mode and executed state, and then starts the map and location client.
 * Location fixes arrive in onReceiveLocation, which stores the latest fix and, in GPS mode,
 * enables sign-in once the user is within disRange. NFC and code results come back through
 * onActivityResult. signIn uploads photos first and then calls submitData, with picRandomNo tying
 * the uploaded photos to the check-in. A successful check-in marks the point executed and sends a
 * local SIGN_SUCCESS broadcast.
 */
package com.zendetro.a.activitys.patrol;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.zendetro.a.activitys.common.CodeScanActivity;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.common.RouteActivity;
import com.zendetro.a.activitys.problem.ProblemAddActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.patrol.PatrolPoint;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.overlayutil.OverlayManager;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the map-loaded and location-listener callbacks itself, so mBaiduMap and
 * mLocationClient register this activity directly; mGetPicturesView, mTVTopTitle and mIVTopLeft
 * are inherited fields.
 */
public class PatrolPointSignActivity extends GetPicsActivity implements BaiduMap.OnMapLoadedCallback, BDLocationListener {
	/**
	 * 请求码:NFC卡号
	 */
	private static final int REQUEST_CODE_NFC = 17;
	/**
	 * 请求码:二维码
	 */
	private static final int REQUEST_CODE_BARCODE = 18;

	/**
	 * Action string of the local broadcast that submitData sends after the server accepts a
	 * check-in, so other screens can refresh their point lists.
	 */
	public static String SIGN_SUCCESS ="sign_success";
	private int inOrder;
	/**
	 * 地图相关
	 */
	private MapView mMapView;
	private LocationClient mLocationClient;
	/**
	 * Latest fix accepted by onReceiveLocation; stays null until the first accepted fix arrives.
	 */
	private BDLocation mLocation;
	/**
	 * Cleared on the first accepted fix so that autoZoom runs only once and later fixes do not
	 * reset the user's zoom.
	 */
	private boolean isFirstLocation = true;
	private BaiduMap mBaiduMap;

	private Button mBtnSignIn;
	private Button mBtnNavigation;
	private Button mBtnReportProblem;

	/**
	 * 当前点的图标店铺图标
	 */
	private MyOverlayManager mOverlayManager;
	/**
	 * Stays null when initData returns early because the point has no coordinates; the navigation
	 * click checks for this.
	 */
	private LatLng pointLatLng;//点的信息
	/**
	 * Kept so that addLine can remove the previous line before drawing a new one, leaving one line
	 * on the map at a time.
	 */
	private Overlay lineOverLay;

	/**签到方式*/
	private int checkInMode;
	/**签到的距离范围*/
	private int disRange;


	String userPlanId;
	PatrolPoint point;
	/**
	 * A value of 1 makes photos required through setRequired; the intent default is 1.
	 */
	private int needPhotos;
	/**
	 * Number of photo uploads that have succeeded in the current batch; reset to 0 by each
	 * uploadPics call.
	 */
	private int count;//图片上传的size
	/**
	 * Batch key sent with every photo upload and again as photoNo in submitData; stays null when
	 * no photos were taken.
	 */
	private String picRandomNo;//图片随机号


	/**
	 * Set only at the end of initData, after the checks that can finish the activity.
	 */
	LocalBroadcastManager manager;
    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_patrol_point_sign);
    }


	@Override
	public void setGetPicturesView() {
		// The photo source mode comes from a string in the company config, so Integer.parseInt
		// throws if that value is not numeric.
		mGetPicturesView = findViewById(R.id.patrolPointSign_view_getPictures);
		mGetPicturesView.setTitle("现场照片");
		mGetPicturesView.setPictureResourceMode(Integer.parseInt(
				MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPortalPhoto()));
		Log.e("xungeng 拍照方式：",MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPortalPhoto());
	}

	@Override
	protected void initUI() {
		super.initUI();
		mMapView = (MapView) findViewById(R.id.patrolPointSign_map_mapView);
		mBtnSignIn = (Button) findViewById(R.id.patrolPointSign_btn_signIn);
		mBtnSignIn.setOnClickListener(this);
		mBtnNavigation = (Button) findViewById(R.id.patrolPointSign_btn_navigation);
		mBtnNavigation.setOnClickListener(this);
		mBtnReportProblem = (Button) findViewById(R.id.patrolPointSign_btn_reportProblem);
		mBtnReportProblem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//签到
			case R.id.patrolPointSign_btn_signIn:
				// Stops here if the picture view reports invalid input, for example when photos
				// are required and none were taken.
				if(!mGetPicturesView.verify()){
					return;
				}
				//不同的方式验证是否签到成功
					switch (checkInMode){
						case 0://定位签到
							// Goes straight to signIn because in GPS mode the button is only
							// enabled while onReceiveLocation finds the user within range.
							signIn();
							break;
						case 1://NFC签到
							// The scanned tag ID comes back in onActivityResult under
							// REQUEST_CODE_NFC and is compared with the point's NFC ID there.
							Intent nfc = new Intent(this,NFCScanActivity.class);
							nfc.putExtra("activityTitle", "刷卡签到");
							startActivityForResult(nfc, REQUEST_CODE_NFC);
							break;
						case 2://扫码签到
							// The scanned text comes back under REQUEST_CODE_BARCODE and is
							// checked against the point's serial number and ID.
							Intent barCode = new Intent(this,CodeScanActivity.class);
							barCode.putExtra("activityTitle", "扫描签到");
							barCode.putExtra("scanType",3);
							startActivityForResult(barCode, REQUEST_CODE_BARCODE);
							break;

					}

				break;

			//导航
			case R.id.patrolPointSign_btn_navigation:
				if (pointLatLng != null) {
					// Passed as "lat&lng"; a point at 30.5, 114.3 gives "30.5&114.3".
					String endLocation = pointLatLng.latitude+"&"+pointLatLng.longitude;
					Intent intent = new Intent(this,RouteActivity.class);
					intent.putExtra("endLocation", endLocation);
					startActivity(intent);
				}
				break;
			//问题上报，跳转到新增问题界面来上报
			case R.id.patrolPointSign_btn_reportProblem:
				// Opens the problem form for this plan and point, then finishes; finish always
				// sets RESULT_OK.
				Intent intent = new Intent(this,ProblemAddActivity.class);
				intent.putExtra("userPlanId", userPlanId);
				intent.putExtra("pointId",point.getId());
				intent.putExtra("sourceFrom","2");
				startActivity(intent);
				finish();
				break;
		}

	}


	@Override
	protected void initData() {
		super.initUI();
		// Without a point nothing else can run, so the activity closes before any other field is
		// read.
		point = (PatrolPoint) getIntent().getSerializableExtra("point");
		if (point == null) {
			showShortToast("数据有误");
			finish();
			return;
		}
		userPlanId = getIntent().getStringExtra("userPlanId");

		//先获取设置照片数量
		needPhotos = getIntent().getIntExtra("needPhotos",1);


		//先从point直接获取签到方式，获取不到再用旧的从意图中接收获取
		if(point.getBaseInfo() !=null && point.getBaseInfo().getPointCheckinMode()>=0 ){
			// Prefers the mode stored on the point when it is 0 or more, and falls back to the
			// intent extra, whose default of -1 fails the check below.
			checkInMode = point.getBaseInfo().getPointCheckinMode();
		}else{
			checkInMode = getIntent().getIntExtra("checkInMode",-1);
		}
		//先从point直接获取距离，获取不到再用旧的从意图中接收
		if(point.getBaseInfo() !=null && point.getBaseInfo().getDisRange()>0 ){
			// Only a positive range from the point is used; otherwise the intent value is taken,
			// with -1 as the default.
			disRange = point.getBaseInfo().getDisRange();
		}else{
			disRange = getIntent().getIntExtra("disRange",-1);
		}

		inOrder= getIntent().getIntExtra("inOrder",0);
		//判断是否必须拍照
		mGetPicturesView.setRequired(needPhotos==1);

		//当前建立的计划id为null或者 签到方式有问题、定位需要的范围没有，或NFC标签id不存在
		if(TextUtils.isEmpty(userPlanId) || checkInMode< 0||  (checkInMode==0 && disRange<0 || (checkInMode ==1 && TextUtils.isEmpty(point.getBaseInfo().getNfcId())))){
			// Closes when the plan ID is empty, the mode is unknown, GPS mode has no range, or NFC
			// mode has no tag ID. For example, mode 0 with disRange -1 ends here.
			showShortToast("数据有误");
			finish();
			return;
		}


		//判断坐标信息是否存在，否则不能使用
		if (TextUtils.isEmpty(point.getBaseInfo().getLatitude()) || TextUtils.isEmpty(point.getBaseInfo().getLongitude())) {
			// Returns without finishing: the activity stays open with no map set up and
			// pointLatLng null, so the navigation button does nothing.
			showShortToast("没有巡更点位置信息");
			return;
		}
		//如果点还没有签到，则显示相关的签到信息，已签到 不显示
		switch (point.getIsExecuted()) {
			case 0:
				//如果已经完成的就不显示拍照和下面的签到按钮
				mGetPicturesView.setVisibility(View.VISIBLE);

				switch (checkInMode){
					case 0://定位方式
						// GPS mode starts disabled; onReceiveLocation enables the button once a
						// fix falls within disRange.
						mBtnSignIn.setEnabled(false);
						mBtnSignIn.setText("正在定位中,请稍后...");
						break;
					case 1://NFC方式
						mBtnSignIn.setEnabled(true);
						mBtnSignIn.setText("请刷NFC标签进行签到");
						break;
					case 2://扫码签到
						//现场拍照隐藏，换位二维码扫描功能
						mGetPicturesView.setPictureResourceMode(2);
						mBtnSignIn.setEnabled(true);
						mBtnSignIn.setText("请扫描二维码进行签到");
						break;
				}

				mBtnNavigation.setVisibility(View.VISIBLE);
				mBtnReportProblem.setVisibility(View.GONE);
				break;
			// An executed point hides the photo, sign-in and navigation controls and leaves only
			// problem reporting.
			case 1:
				//已经执行的点不显示签到按钮
				mGetPicturesView.setVisibility(View.GONE);
				mBtnSignIn.setVisibility(View.GONE);
				mBtnNavigation.setVisibility(View.GONE);
				mBtnReportProblem.setVisibility(View.VISIBLE);
				break;
		}

		// Parsing is done after the empty checks, but a non-numeric coordinate still throws
		// NumberFormatException here.
		pointLatLng = new LatLng(Double.parseDouble(point.getBaseInfo().getLatitude()), Double.parseDouble(point.getBaseInfo().getLongitude()));
		//获取标题和提示信息
		mTVTopTitle.setText("巡更签到");
		mIVTopLeft.setVisibility(View.VISIBLE);

		// Must follow the pointLatLng assignment, because addShopOverLay places the marker and
		// circle at that position.
		initMapView();
		manager = LocalBroadcastManager.getInstance(this);

	}

	/**
	 * 初始化 地图
	 * */
	public void initMapView() {
		// Builds the map, the point marker and the location client. The client starts right away
		// only if location permission is already held; otherwise it starts in
		// onRequestPermissionsResult.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapLoadedCallback(this);
		// 点位标记覆盖物
		mOverlayManager = new MyOverlayManager(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(mOverlayManager);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
		// 定位
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setProdName(getString(R.string.app_name));
		option.setCoorType("bd09ll");
		// Requests a fix every 60 seconds, so the distance text and button state refresh about
		// once a minute.
		option.setScanSpan(60*1000);
		mLocationClient.setLocOption(option);

		//自适应android6.0权限
		// Marshmallow+ 权限验证
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				Log.e("====","无定位权限 " + permissionCheck);
				// Uses request code 2184; the answer arrives in onRequestPermissionsResult, which
				// starts the client.
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION},2184);

			} else {
				Log.e("====","有定位权限 " + permissionCheck);
				mLocationClient.start();
			}
		} else {
			mLocationClient.start();
		}
		addShopOverLay();
	}

	/**
	 * 将门店的图标显示在地图上
	 */
	public void addShopOverLay() {
		// Clears earlier markers and their recycled icons before adding the single point marker
		// again.
		mOverlayManager.removeFromMap();
		mOverlayManager.clearAllData();

		//如果是定位签到模式，画出定位范围
		if (checkInMode ==0) {
			// The circle radius is disRange in metres, so it shows the same area that
			// onReceiveLocation tests against.
			CircleOptions circleOption = new CircleOptions().fillColor(0x77AABBFF).center(pointLatLng).stroke(new Stroke(5, 0xAABBFF)).radius(disRange);
			mBaiduMap.addOverlay(circleOption);
		}


		MarkerOptions options = new MarkerOptions();
		options.position(pointLatLng);
		options.anchor(0.5f, 0.5f);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.n_ic_location2));
		// The title becomes the text of the info window that onMarkerClick shows.
		if(TextUtils.isEmpty(point.getBaseInfo().getName())){
			options.title("门店位置");
		}else{
			options.title(point.getBaseInfo().getName());
		}
		mOverlayManager.addData(options);
		mOverlayManager.addToMap();
		mOverlayManager.zoomToSpan();
	}

	@Override
	public void onMapLoaded() {
		// Applies zoom level 15 once the map has finished loading.
		MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.animateMapStatus(zoomTo);
	}

	/**
	 * 接收定位信息，并计算是否在定位范围内
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		
		// map view 销毁后不在处理新接收的位置
		if (location == null
				|| (location.getLocType() != 61
						&& location.getLocType() != 161
						&& location.getLocType() != 66
						&& location.getLocType() != 65
						&& location.getLocType() != 68) || mMapView == null)
			return;
		
		// Saved before the mode and coordinate checks below, so NFC and code sign-ins also send
		// the latest fix.
		mLocation = location;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);// 配置我的位置
		// FOLLOWING mode keeps the map centred on the user as new fixes arrive.
		MyLocationConfiguration configuration = new MyLocationConfiguration( MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
		mBaiduMap.setMyLocationConfigeration(configuration);

		//点位坐标为负时不再处理
		if(pointLatLng.latitude<0 || pointLatLng.longitude<0){
			return;
		}

		LatLng curLocation = new LatLng(location.getLatitude(), location.getLongitude());

		if (isFirstLocation) {
			isFirstLocation = false;
			// Fits both the user and the point on screen for the first fix only.
			autoZoom(curLocation);
		}
		if (checkInMode == 0 && point.getIsExecuted() == 0) {
			// 画线
			addLine(curLocation);
			// The distance is in metres and truncated to int. With disRange 100, a distance of 250
			// shows "150" metres to go and disables the button; a distance of exactly 100 enables
			// it because the test is strictly greater.
			int distance = (int) DistanceUtil.getDistance(curLocation, pointLatLng);
			if (distance > disRange) {
				mBtnSignIn.setText("距离签到范围还有" + (distance - disRange) + "米，请再近一些");
				mBtnSignIn.setEnabled(false);
			} else {
				mBtnSignIn.setText("签到");
				mBtnSignIn.setEnabled(true);
			}
		}
	}

	/**
	 * 画线到门店签到位置
	 */
	public void addLine(LatLng curLocation) {
		// Draws a red straight line from the current fix to the point, replacing the previous
		// line.
		if (lineOverLay != null) {
			lineOverLay.remove();
		}

		List<LatLng> points = new ArrayList<>();
		points.add(curLocation);
		points.add(pointLatLng);
		//构建PolylineOptions signLineOptions
		PolylineOptions signLineOptions = new PolylineOptions().width(7).color(0xAAFF0000).points(points);
		//在地图上添加该连线覆盖物
		
		lineOverLay = mBaiduMap.addOverlay(signLineOptions);
	}

	/**
	 * 缩放地图，使给定位置和点位同时显示
	 * @param Location 其中一个位置信息，另一个为点位位置
	 */
	public void autoZoom(LatLng Location) {
		// Builds bounds from the two positions so that both are visible after setMapStatus.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLngBounds bounds = builder.include(
				Location).include(pointLatLng).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
				bounds);
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}

	@Override
	protected void onPause() {
		// Forwards lifecycle events to the MapView, which the Baidu map needs in order to pause
		// and resume rendering.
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
		// Unregisters and stops location updates before destroying the map view; onReceiveLocation
		// also ignores any later fix because mMapView is null by then.
		if (mLocationClient != null) {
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//二维码签到
		if(requestCode ==REQUEST_CODE_BARCODE && resultCode ==RESULT_OK){
			// An empty scan result counts as a failed scan, and no sign-in follows.
			String barCodeNum = data.getStringExtra("codeResult");
			if (TextUtils.isEmpty(barCodeNum)) {
				showShortToast("扫描失败");
				return;
			}

			//验证二维码，内容应为点位编号_点位ID
			if(!barCodeNum.equals(point.getBaseInfo().getSerialNum()+"_"+point.getBaseInfo().getId())){
				showShortToast("二维码不匹配,签到失败");
			}else{
				signIn();
			}

		}else if(requestCode ==REQUEST_CODE_NFC && resultCode ==RESULT_OK){
			String NFCNum = data.getStringExtra("NFC_ID");
			// Compares the scanned tag ID with the point's stored NFC ID and signs in only when
			// they are equal.
			if(NFCNum.equals(point.getBaseInfo().getNfcId())){
				signIn();
			}else{
				showShortToast("NFC标签ID不匹配,签到失败");
			}
		}

	}

	/**
	 * 判断是否需要上传图片，然后上传图片或者直接提交数据
	 */
	private void signIn() {
		//有照片则先压缩上传照片
		if (mGetPicturesView.getLocalPicList().size() > 0) {

			// Uploads only when every photo is compressed; otherwise it returns without
			// submitting, and the user has to press sign-in again.
			if(mGetPicturesView.isAllCompressed(true)) {
				uploadPics();
			}

		} else {
			submitData();
		}
	}

	/**
	 * Uploads every local photo under one new batch key and calls submitData only after the last
	 * upload succeeds.
	 */
	public void uploadPics(){

		// 将生成的时间戳和用户名组合 作为图片随机数  + 三位随机
		int random =  (int) (  Math.random()*900 +100);
		// The key is login name, an underscore, a 14-digit timestamp, and then the three-digit
		// random number.
		picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() +"_"   //用户名
				+ DateUtils.getNowTimeStr("yyyyMMddHHmmss") +random ;//日期
		count=0;
		showProgressDialog("正在上传照片...", false);

		for (int i = 0; i <  mGetPicturesView.getLocalPicList().size(); i++) {
			Parameter parameter = new Parameter(getApplicationContext());
			HashMap<String, Object> map = new LinkedHashMap<>();
			PicFile picFile =  mGetPicturesView.getPicList().get(i);
			map.put("fileName", picFile.getPicName());
			map.put("fileRandomNo", picRandomNo);
			// File type "24" tags these uploads as patrol photos for the server.
			map.put("fileType", "24");//类型巡更照片
			map.put("type", "1");
			parameter.setData(map);
			FileLoader.uploadFileByAction("fileOperator_upload.do",
					parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {
							count++;
							// submitData runs only when every upload has succeeded; any failure
							// keeps count below the total, so no check-in is sent for that batch.
							if (count == mGetPicturesView.getLocalPicList().size()) {
								dismissProgressDialog();
								//所有图片上传完后，执行提交数据
								submitData();
							}
						}


						@Override
						public void onFail(String errorNo, String strMsg, String fullMsgFromServer) {
							dismissProgressDialog();
							// Error code "1000" shows the login-conflict dialog instead of the
							// generic failure toast.
							if ("1000".equals(errorNo)) {
								showLoginConflictDialog(strMsg);
								return;
							}
							showShortToast("图片上传失败");
						}
					});
		}
	}



	/**
	 * 提交签到数据
	 */
	private void submitData() {

		// Posts the check-in with the plan, point, photo batch key and last known location.
		Parameter parameter = new Parameter(getApplicationContext());
		HashMap<String, Object> map = new LinkedHashMap<>();
		map.put("userPlanId", userPlanId);
		map.put("pointId", point.getId());
		map.put("photoNo",picRandomNo); // 图片
		// mLocation is set only by an accepted location fix. Signing in by NFC or code before
		// one arrives sends empty location values.
		map.put("latitude", mLocation == null ? "" : String.valueOf(mLocation.getLatitude()));
		map.put("longitude", mLocation == null ? "" : String.valueOf(mLocation.getLongitude()));
		map.put("address", mLocation == null ? "" : mLocation.getAddrStr());
		map.put("ictLocation", new WQLocation(mLocation));
		parameter.setData(map);
		//上传数据
		NetworkUtil.getInstance().post("mobilePatrolPlan_checkin.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("签到中...", false);
				
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				showShortToast("签到成功！");

				// Updates the in-memory point so it reads as executed after success.
				point.setIsExecuted(1);

				//广播签到成功
                Intent broadcast = new Intent(SIGN_SUCCESS);
                // Sent through LocalBroadcastManager, so only receivers inside this app get it.
                manager.sendBroadcast(broadcast);

				//弹出签到成功对话框
				final AlertDialog mDialog = new AlertDialog.Builder(PatrolPointSignActivity.this).create();
				AppCompatEditText inputServer = new AppCompatEditText(PatrolPointSignActivity.this);
				mDialog.setView(inputServer);
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				Window window = mDialog.getWindow();
				window.setContentView(R.layout.dialog_approve2);
				AppCompatEditText et_content =  window.findViewById(R.id.approveDialog_text2);
				TextView tv_title =  window.findViewById(R.id.approveDialog_title2);
				AppCompatTextView resetApprove =  window.findViewById(R.id.approveDialog_tv_confirm2);
				AppCompatTextView confirm =  window.findViewById(R.id.approveDialog_tv_cancel2);

				//禁用输入框并改变颜色
				et_content.setEnabled(false);
				et_content.setTextColor(ContextCompat.getColor(PatrolPointSignActivity.this, R.color.dark));
				tv_title.setText("巡更签到");
				et_content.setText("签到成功！");
				// Closes the dialog and the activity.
				resetApprove.setOnClickListener(v -> {
					mDialog.dismiss();
					finish();
				});
				confirm.setText("问题上报");
				// Opens the problem form for the same plan and point with sourceFrom "2", as the
				// report button does, and then closes this screen.
				confirm.setOnClickListener(v -> {
					mDialog.dismiss();
					Intent intent = new Intent(PatrolPointSignActivity.this,ProblemAddActivity.class);
					intent.putExtra("userPlanId", userPlanId);
					intent.putExtra("pointId",point.getId());
					intent.putExtra("sourceFrom","2");
					startActivity(intent);
					finish();

				});

			}

			@Override
			public void onFail(String errorNo, String strMsg, String fullMsgFromServer) {
				dismissProgressDialog();
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
					return;
				}
				showShortToast(strMsg);
			}

		});
	}


	@Override
	public void finish() {
		// Every exit reports RESULT_OK to the caller, including exits caused by bad data in
		// initData.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * 地图当前门店的图标
	 */
	private class MyOverlayManager extends OverlayManager {
		/**
		 * Holds the options that OverlayManager reads through getOverlayOptions when addToMap and
		 * zoomToSpan run.
		 */
		private List<OverlayOptions> optionsList = new ArrayList<>();

		public MyOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onMarkerClick(final Marker marker) {
			String name = marker.getTitle();
			Button button = new Button(PatrolPointSignActivity.this);
			button.setText(name);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.location_tips);
			final InfoWindow infoWindow = new InfoWindow(button, marker.getPosition(), -40);
			mBaiduMap.showInfoWindow(infoWindow);
			return false;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		public void addData(OverlayOptions option) {
			optionsList.add(option);
		}

		public void clearAllData() {
			for (OverlayOptions option : optionsList) {
				// Each entry is cast to MarkerOptions, which holds because addShopOverLay only
				// adds marker options.
				MarkerOptions markerOption = (MarkerOptions) option;
				markerOption.getIcon().recycle();
			}
			optionsList.clear();
		}

		@Override
		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Starts the location client after the permission dialog, whatever the user chose.
		mLocationClient.start();

	}
}

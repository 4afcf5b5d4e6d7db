/*
 * Shows a location row (title, address text, locate, refresh, map and required icons) and fills
 * the address from a LocationClient, with a GeoCoder as fallback. startLocate and refresh start
 * the client if needed and ask for one fix. onReceiveLocation turns each accepted fix into the
 * WQLocation held in mCurrentLocation and shows it. When the fix has no address, it shows
 * latitude-longitude and starts a reverse geocode, whose reply in onGetReverseGeoCodeResult
 * overwrites the address and notifies the listener again. setMode decides whether tapping the
 * address opens the fine-tuning screen or re-locates. verify and reset serve a hosting form, and
 * destroy releases the client and coder.
 */
package com.zendetro.a.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetro.a.activitys.common.MapActivity;
import com.zendetro.a.activitys.common.MapFineTuningActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.common.WQLocationList;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 定位组件
 * 提供定位控制
 * 以及回调
 */
public class MyLocationView extends LinearLayout implements View.OnClickListener,
	BDLocationListener, OnGetGeoCoderResultListener, BaseCustomerVew {
	
	/**显示模式*/
	public static final int MODE_DISPLAY = 1;
	/**定位模式*/
	public static final int MODE_LOCATE = 2;
	/**选择模式*/
	public static final int MODE_SELECT = 3;
	
	/**当前所处的使用模式*/
	private int currentMode;
	/**必填或者不必填*/
	private boolean required;
	
	/**调取精细定位控件的请求码*/
	public static final int REQUEST_CODE_LOCATION_FINE_TUNING = 17;
	
	/**地图选择地点的请求码*/
	public static final int REQUEST_CODE_SELECT_LOCATION = 21;
	
	/**提供定位时调取精细定位控件时使用*/
	private Fragment fragment;
	
	private ImageView mIVLocate;
	private TextView mTVTitle;
	private TextView mTVAddress;
	/**
	 * Created in init with the application context and this view as listener; destroy sets it to
	 * null, so startLocate and refresh may only run before destroy.
	 */
	private LocationClient mLocationClient;
	private int locateTimeCount = 0;
	private boolean isLocating = false;
	private ImageView mIVRefresh;
	private ImageView mIVMap;
	private ImageView mIVRequired;
	/**
	 * Used only for reverse lookups of fixes that arrive without an address; its replies come back
	 * to this view.
	 */
	private GeoCoder mCoder;
	/**
	 * The last accepted fix or the value given to setCurrentLocation; null means no location,
	 * which verify rejects when required and the map button answers with a toast.
	 */
	private WQLocation mCurrentLocation;
	protected final String TAG = getClass().getSimpleName()+ "-->>";
	/**
	 * Can fire twice for one fix: once when it arrives and again when reverse geocoding fills in
	 * its address.
	 */
	private OnLocationUpdateListener locationUpdateListener;
	/**
	 * Request code handed to requestPermissions; the host's permission result callback receives
	 * it.
	 */
	private int REQUEST_PERMISSION_CAMERA_CODE = 2184;
	
	/**
	 * Receives the same WQLocation instance this view keeps, so changes the receiver makes show in
	 * getCurrentLocation.
	 */
	public interface OnLocationUpdateListener {
		void onLocationUpdate(WQLocation location);
	}
	
	public void setOnLocationUpdateListener(OnLocationUpdateListener locationUpdateListener) {
		this.locationUpdateListener = locationUpdateListener;
	}

	public MyLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    
	public MyLocationView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Inflates the row into this LinearLayout, routes the locate, refresh, map and address taps to
	 * onClick, and sets up the client for high-accuracy, GPS-enabled fixes with addresses; no fix
	 * is asked for until startLocate or refresh.
	 */
	private void init(){
		
		// Inflated without a parent, so the layout params are set here and again in addView.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_my_location, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mIVLocate = (ImageView) view.findViewById(R.id.myLocationView_iv_locate);
		mIVLocate.setOnClickListener(this);
		mIVRefresh = (ImageView) view.findViewById(R.id.myLocationView_iv_refresh);
		mIVRefresh.setOnClickListener(this);
		mIVMap = (ImageView) view.findViewById(R.id.myLocationView_iv_map);
		mIVMap.setOnClickListener(this);
		mIVRequired = (ImageView) view.findViewById(R.id.myLocationView_iv_required);
		mIVRequired.setVisibility(View.GONE);
		mTVAddress = (TextView) view.findViewById(R.id.myLocationView_tv_address);
		mTVAddress.setOnClickListener(this);
		mTVAddress.setText("暂无位置信息");
		mTVTitle = (TextView) view.findViewById(R.id.myLocationView_tv_title);
		mLocationClient = new LocationClient(getContext().getApplicationContext());
		mLocationClient.registerLocationListener(this);
		if (mCoder == null) {
			mCoder = GeoCoder.newInstance();
			mCoder.setOnGetGeoCodeResultListener(this);
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		// Fixes come back in the bd09ll coordinate type, and the same latitude and longitude go
		// unchanged to the reverse geocoder.
		option.setCoorType("bd09ll");
		option.setProdName(getContext().getString(R.string.app_name));
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}
	
	public void setTitle(String title) {
		if (title != null) {
			mTVTitle.setText(title);
		}
	}
	
	/**
	 * 设置“图标”
	 * @param resId
	 */
	public void setIcon(int resId){
		mIVLocate.setImageResource(resId);
	}
	
	/**设置标题显示区事件显示*/
	public void setTitleVisibility(int visibility){
		mTVTitle.setVisibility(visibility);
	}
	
	/**设置地址信息*/
	public void setAddress(String address){
		mTVAddress.setText(address);

	}
	
	/**
	 * On Android 6.0 and above it checks the coarse location permission and asks the hosting
	 * Activity for fine location when it is missing, then requests one fix. Unlike refresh it
	 * keeps mCurrentLocation, so a fix whose time matches the stored one only redisplays it.
	 */
	public void startLocate() {  // 当调用startLocate方法时表示需要重新定位
		/**
		 * 6.0以上,判断权限
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int ck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
			if(ck != PackageManager.PERMISSION_GRANTED){
				Log.e("====", "无定位权限 "+ck);
				// getContext() must be an Activity here, or the cast throws ClassCastException.
				ActivityCompat.requestPermissions((Activity)getContext(),
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						REQUEST_PERMISSION_CAMERA_CODE);
			}else{
				Log.e("====", "有定位权限 "+ck);
			}
		}
		// The client is started once; requestLocation asks for a single fix, delivered to
		// onReceiveLocation.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
		
		mTVAddress.setText("正在获取当前位置...");
	}
	
	/**
	 * Stores the value even when it is null or has no address, but only shows an address when one
	 * exists; passing null clears the location, so a required field fails verify again.
	 */
	public void setCurrentLocation(WQLocation currentLocation) {
		mCurrentLocation = currentLocation;
		if (currentLocation != null && currentLocation.isHasAddress()) {
			mCurrentLocation = currentLocation;
			mTVAddress.setText(currentLocation.getAddress());
		}else {
			mTVAddress.setText("暂无位置信息");
		}
	}
	
	/**是否显示刷新按钮*/
	public void setRefreshViewVisible(boolean visible) {
		mIVRefresh.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**是否显示查看地图按钮*/
	public void setToMapViewVisible(boolean visible) {
		mIVMap.setVisibility(visible?View.VISIBLE:View.GONE);
		
	}
	
	/**是否显示必填*/
	public void setRequired(boolean yes) {
		// Read by verify; the required icon follows it.
		required = yes;
		if (yes) {
			mIVRequired.setVisibility(View.VISIBLE);
		}else{
			mIVRequired.setVisibility(View.GONE);
		}
	}
	
	/**设置地址的点击事件*/
	public void setAddressNewClickListener(OnClickListener onClickListener){
		mTVAddress.setOnClickListener(null);
		mTVAddress.setOnClickListener(onClickListener);
	}

	public WQLocation getCurrentLocation() {
		return mCurrentLocation;
	}
	
	/**
	 * 设置当前界面的使用模式
	 * @param mode
	 */
	public void setMode(int mode){
		this.currentMode = mode;
		switch (currentMode) {
			/**显示模式*/
			case MODE_DISPLAY:
				mTVAddress.setVisibility(VISIBLE);
				mIVRefresh.setVisibility(GONE);
				break;
	
				/**定位模式*/
			case MODE_LOCATE:
				mTVAddress.setVisibility(VISIBLE);
				mIVRefresh.setVisibility(VISIBLE);
				break;
				/**选择模式*/
				case MODE_SELECT:
					mTVAddress.setVisibility(VISIBLE);
					mIVRefresh.setVisibility(GONE);
					break;
				default:
					break;
			
		}
	}
	
	/**
	 * 设置fragment,如果有
	 * @param f
	 */
	public void setFragment(Fragment f){
		this.fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myLocationView_iv_locate:
			case R.id.myLocationView_tv_address:
				// Only MODE_LOCATE opens MapFineTuningActivity with request code 17, passing the
				// stored location if there is one.
				if (currentMode==MODE_LOCATE) {
					Intent it = new Intent(getContext(),MapFineTuningActivity.class);
					if (mCurrentLocation!=null) {
						it.putExtra("hasLocation", true);
						it.putExtra("location", mCurrentLocation);
					}
					
					/**
					 * 如果有对fragment的引用,则通过fragment调用activity
					 * 如果没有,直接用前端容器调用activity
					 */
					if (fragment==null) {
						((Activity)getContext()).startActivityForResult(it, REQUEST_CODE_LOCATION_FINE_TUNING);
					}else {
						fragment.startActivityForResult(it, REQUEST_CODE_LOCATION_FINE_TUNING);
					}
					
				}else {
					// Every other mode re-locates, including the initial mode 0 before setMode is
					// called.
					refresh();
				}
				break;
				
				/**
				 * 查看当前的地理位置，调取地图
				 */
			case R.id.myLocationView_iv_map:
				if (mCurrentLocation==null) {
					Toast.makeText(getContext(), "暂无位置信息", Toast.LENGTH_LONG).show();
				}else {
					Intent it = new Intent(getContext(),MapActivity.class);
					/**
					 * 标签设置为2,具体解析参照MapActivity
					 */
					it.putExtra("dataFlag", 2);
					WQLocationList list = new WQLocationList();
					List<WQLocation> temp = list.getLocations();
					temp.add(mCurrentLocation);
					it.putExtra("data", list);
					getContext().startActivity(it);
				}
				
				break;
			case R.id.myLocationView_iv_refresh:
				refresh();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs the same permission step as startLocate, then clears mCurrentLocation so the next fix
	 * always counts as new, and verify fails until it arrives.
	 */
	private void refresh() {
		/**
		 * 6.0以上,判断权限
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int ck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
			if(ck != PackageManager.PERMISSION_GRANTED){
				Log.e("====", "无定位权限 "+ck);
				ActivityCompat.requestPermissions((Activity)getContext(),
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						REQUEST_PERMISSION_CAMERA_CODE);
			}else{
				Log.e("====", "有定位权限 "+ck);
			}
		}
		System.out.println("refresh");
		mCurrentLocation = null;
		mTVAddress.setText("正在获取当前位置...");
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation
				|| location.getLocType() == BDLocation.TypeCacheLocation
				|| location.getLocType() == 68) {
			
			DebugUtil.LOG_I(TAG, "MyLocationView>>>onReceiveLocation:"+(location.getLocType() == BDLocation.TypeGpsLocation?"GPS/":"NET/")+location.getAddrStr()+"/"+location.getTime());
			// A fix whose time equals the stored one counts as a duplicate: the stored address is
			// shown again and the listener is not called. An empty time never counts as a
			// duplicate.
			if (!TextUtils.isEmpty(location.getTime()) 
					&& mCurrentLocation!=null
					&& location.getTime().equals(mCurrentLocation.getTime())) {
				mTVAddress.setText(mCurrentLocation.getAddress());
				return;
			}
			
			mCurrentLocation = new WQLocation(location);
			// Without an address the text becomes latitude, a hyphen and longitude; for example
			// 39.9 and 116.4 give "39.9-116.4". A reverse geocode is then requested, and its
			// answer arrives later.
			if (!mCurrentLocation.isHasAddress()) {
				mCurrentLocation.setAddress(mCurrentLocation.getLatitude() + "-" + mCurrentLocation.getLongitude());
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(ll);
				mCoder.reverseGeoCode(reverseGeoCodeOption);
			}
			mTVAddress.setText(mCurrentLocation.getAddress());
			if (locationUpdateListener != null) {
				locationUpdateListener.onLocationUpdate(mCurrentLocation);
			}
		}
		
	}
    
    public void onPause() {
    	
    }
    
    public void onResume() {
		
	}

	/**
	 * Unregisters and stops the client and destroys the coder, nulling both so a second call does
	 * nothing.
	 */
	public void destroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
			mLocationClient = null;
		}
		
		if (mCoder != null) {
			mCoder.destroy();
			mCoder = null;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A reply that arrives after refresh or setCurrentLocation(null) has cleared the location
		// is dropped. An empty address leaves the latitude-longitude placeholder.
		if(mCurrentLocation == null) {
			return;
		}
		if (result != null && !TextUtils.isEmpty(result.getAddress())) {
			mCurrentLocation.setAddress(result.getAddress());
			mTVAddress.setText(mCurrentLocation.getAddress());
			if (locationUpdateListener != null) {
				locationUpdateListener.onLocationUpdate(mCurrentLocation);
			}
		}
	}

	@Override
	public boolean verify() {
		if (required && mCurrentLocation == null) {
			Toast.makeText(getContext(), "请先定位成功", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void reset() {
		setCurrentLocation(null);
		startLocate();
	}
	
	/**
	 * 在需要获取位置信息时,且当前没有获取到位置信息时提供提醒功能
	 *
	 * @param message
	 */
	private void showGetPermissionDialog(int message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("前往设置", (dialog, which) -> {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getContext().getPackageName()));
			getContext().startActivity(intent);
		});
		builder.setNegativeButton("取消", (dialog, which) -> {
		});
		builder.show();
	}
}

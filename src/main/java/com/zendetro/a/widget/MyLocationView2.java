/*
 * Shows the same location row and fills it from a LocationClient and a GeoCoder, but any tap in
 * the row opens LocationActivity for a result, passing the stored location. startLocate asks for a
 * fix below Android 6.0, or when the coarse location permission is granted. onReceiveLocation
 * stores accepted fixes in mCurrentLocation and shows them. When a fix lacks an address, it shows
 * latitude-longitude until the reverse geocode reply replaces it, and the listener is notified
 * each time. verify, reset and destroy let a host check, clear and release the field.
 */
package com.zendetro.a.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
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
import com.zendetro.a.activitys.customer.LocationActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.wqzs.R;

/**
 * 定位组件
 * 提供定位控制
 * 以及回调
 */
public class MyLocationView2 extends LinearLayout implements View.OnClickListener,
	BDLocationListener, OnGetGeoCoderResultListener, BaseCustomerVew {

	/**调取定位界面的请求码*/
	public static final int REQ_GET_LOCATION = 128;

	private ImageView mIVLocate;
	private TextView mTVTitle;
	private TextView mTVAddress;

	/**
	 * Created in init; destroy sets it to null, so startLocate must not run after destroy.
	 */
	private LocationClient mLocationClient;
	private int locateTimeCount = 0;
	private boolean isLocating = false;
	private ImageView mIVRefresh;
	private ImageView mIVMap;
	private ImageView mIVRequired;
	private GeoCoder mCoder;
	/**
	 * Null until a fix is accepted or setCurrentLocation gives one; verify rejects null when
	 * required.
	 */
	private WQLocation mCurrentLocation;
	protected final String TAG = getClass().getSimpleName()+ "-->>";
	/**
	 * Notified once per new fix and again when reverse geocoding supplies the address.
	 */
	private OnLocationUpdateListener locationUpdateListener;
	/**
	 * Request code for the runtime permission request; the host's permission callback receives it.
	 */
	private int REQUEST_PERMISSION_CAMERA_CODE = 2184;

	/**
	 * Read only by verify; setRequired also toggles the required icon.
	 */
	private boolean required = false;

	public interface OnLocationUpdateListener {
		void onLocationUpdate(WQLocation location);
	}

	public void setOnLocationUpdateListener(OnLocationUpdateListener locationUpdateListener) {
		this.locationUpdateListener = locationUpdateListener;
	}

	public MyLocationView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    
	public MyLocationView2(Context context) {
		super(context);
		init();
	}
	/**
	 * Inflates the row and sets up the client for high-accuracy, GPS-enabled fixes in bd09ll
	 * coordinates with addresses; nothing is located until startLocate.
	 */
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_my_location, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
	 * Takes a color resource id and resolves it through the resources, not a raw color value.
	 */
	public void setContentColor(int color) {
		mTVAddress.setTextColor(getContext().getResources().getColor(color));
	}

	public void hideImageViewLeft() {
		mIVLocate.setVisibility(View.GONE);
	}

	
	/**设置标题显示区事件显示*/
	public void setTitleVisibility(int visibility){
		mTVTitle.setVisibility(visibility);
	}

	/**
	 * The status text is set first. On 6.0 and above the fix is requested only when permission is
	 * granted, so after a denial the text stays until startLocate runs again.
	 */
	public void startLocate() {  // 当调用startLocate方法时表示需要重新定位
		mTVAddress.setText("正在获取当前位置...");

		/**
		 * 6.0以上,判断权限
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int ck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
			if(ck != PackageManager.PERMISSION_GRANTED){
				Log.e("====", "无定位权限 "+ck);
				// getContext() must be an Activity, or this cast throws ClassCastException.
				ActivityCompat.requestPermissions((Activity)getContext(),
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						REQUEST_PERMISSION_CAMERA_CODE);
			}else{
				Log.e("====", "有定位权限 "+ck);
				if (!mLocationClient.isStarted()) {
					mLocationClient.start();
				}
				mLocationClient.requestLocation();
			}
		}else {
			// 6.0以下无需运行时权限,直接定位
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}
	
	/**
	 * Stores the value even when null or without an address; only a location with an address is
	 * shown, otherwise the placeholder text.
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

	@Override
	public void onClick(View v) {
		// 进入定位的activity
		Intent it = new Intent(getContext(), LocationActivity.class);
		if (mCurrentLocation!=null) {
			// These extra keys are the ones LocationActivity is given here: has_location and
			// location_data.
			it.putExtra("has_location", true);
			it.putExtra("location_data", mCurrentLocation);
		}
		((Activity)getContext()).startActivityForResult(it, REQ_GET_LOCATION);
	}

	/**
	 * Clears the stored location, so the next fix counts as new, and requests it without a
	 * permission check.
	 */
	private void refresh() {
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
			// A fix whose non-empty time equals the stored one is a duplicate: the stored address
			// is shown and the listener is skipped.
			if (!TextUtils.isEmpty(location.getTime()) 
					&& mCurrentLocation!=null
					&& location.getTime().equals(mCurrentLocation.getTime())) {
				mTVAddress.setText(mCurrentLocation.getAddress());
				return;
			}
			
			mCurrentLocation = new WQLocation(location);
			// Shows latitude-hyphen-longitude as a placeholder, for example "39.9-116.4", and asks
			// the coder for the real address.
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
	 * Unregisters and stops the client and destroys the coder, nulling both so a repeat call does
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
		// A reply after the location was cleared is dropped, and an empty address keeps the
		// placeholder.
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
		// Clears the location and shows the placeholder, then startLocate replaces it with the
		// status text and asks for a new fix.
		setCurrentLocation(null);
		startLocate();
	}

}

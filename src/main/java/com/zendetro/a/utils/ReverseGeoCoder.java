/*
 * Turns a stored location's coordinates into an address with the Baidu map GeoCoder, then saves
 * the location through DBManager under the given user name. doCoder starts an asynchronous
 * request. onGetReverseGeoCodeResult fills in the address when one comes back, saves the bean
 * either way, and releases the coder. Each instance works on one LocBean.
 */
package com.zendetro.a.utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendetro.a.beans.common.LocBean;
import com.zendetro.a.database.DBManager;

/**
 * 反地理编码类
 */
public class ReverseGeoCoder implements OnGetGeoCoderResultListener {
	protected final String TAG = getClass().getSimpleName() + "-->>";
	private LocBean mLocBean;
	private GeoCoder mCoder;
	private String userName;
	public ReverseGeoCoder(LocBean locBean,String userName){
		mLocBean = locBean;
		this.userName = userName;
	}

	public void doCoder(){
		// The coder is created on first use and registers this object to receive the asynchronous
		// result.
		if(mCoder == null){
			mCoder = GeoCoder.newInstance();
			mCoder.setOnGetGeoCodeResultListener(this);
		}
		DebugUtil.LOG_E(TAG, "doCoder:开始进行反地理编码:"
				+ mLocBean.getLatitude() + "/" + mLocBean.getLongitude() + "/"
				+ mLocBean.getTime());
		// Latitude and longitude are stored as strings; Double.parseDouble throws
		// NumberFormatException if either is not numeric.
		LatLng point = new LatLng(
				Double.parseDouble(mLocBean.getLatitude()),
				Double.parseDouble(mLocBean.getLongitude()));
		// 反生地理编码，调用结果onGetReverseGeoCodeResult()
		ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
		reverseCode.location(point);
		if (mCoder.reverseGeoCode(reverseCode)) {
			DebugUtil.LOG_E(TAG, "doCoder:反地理编码函数调用返回:成功");
		} else {
			// If the request cannot be submitted, the coder is released and nothing is saved; a
			// later doCoder call creates a fresh one.
			mCoder.destroy();
			mCoder = null;
			DebugUtil.LOG_E(TAG, "doCoder:反地理编码函数调用返回:失败");
		}
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 获取地理编码结果
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 获取反向地理编码结果
		DebugUtil.LOG_E(TAG, "onGetReverseGeoCodeResult:反地理编码回调");
		if (!TextUtils.isEmpty(result.getAddress())) {
			DebugUtil.LOG_E(TAG, "onGetReverseGeoCodeResult:反地理编码成功:"
					+ result.getAddress());
			mLocBean.setAddress(result.getAddress());
		} else {
			DebugUtil
					.LOG_E(TAG,
							"onGetReverseGeoCodeResult:反地理编码失败:获取地址信息为null");
		}
		// 将解析的Bean传递给DBManager进行存储
		DBManager dBManager = DBManager.getInstance();
		// The save runs even when no address came back, so the location is then stored without
		// one.
		dBManager.openDB();
		dBManager.saveLocation(userName, mLocBean);
		dBManager.closeDB();
		// Releasing the coder after each result means the next doCoder call builds a new one.
		mCoder.destroy();
		mCoder = null;

	}
}

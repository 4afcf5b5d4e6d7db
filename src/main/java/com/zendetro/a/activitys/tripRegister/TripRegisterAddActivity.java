/*
 * Registers the start of a business trip: the user picks an origin and destination, sees today's
 * weather for the destination, and submits the record together with the current location. Places
 * come from three sources: saved common routes loaded on a background thread, a
 * province/city/district wheel popup, or a trip application chosen in TripApplyChooseActivity. The
 * popup closes itself through cityChooseHandler once the wheels have been idle for 2000 ms, and
 * its dismiss listener writes the selection into whichever field currentChooseType names. A
 * successful submit saves the route locally, so it later shows among the common routes. It then
 * opens TravelNowStartingActivity and finishes.
 */
package com.zendetro.a.activitys.tripRegister;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.apply.TripApplyChooseActivity;
import com.zendetro.a.activitys.common.BaseLocateActivity;
import com.zendetro.a.adapters.CitiesWheelAdapter;
import com.zendetro.a.beans.apply.TripApply;
import com.zendetro.a.beans.common.BaseAreaBean;
import com.zendetro.a.beans.common.City;
import com.zendetro.a.beans.common.District;
import com.zendetro.a.beans.common.Province;
import com.zendetro.a.database.CityDBManager;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelListViewActivity;
import com.zendetro.wqzs.activity.travel.TravelNowStartingActivity;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripRegisterAddActivity extends BaseLocateActivity implements OnWheelScrollListener {

	/**
	 * 选择出差申请的请求码
	 */
	public static final int REQUEST_CODE_CHOOSE_TRIP_APPLY = 0x11;

	/**
	 * The two values stored in currentChooseType; the popup's dismiss listener uses them to decide
	 * which field receives the wheel selection.
	 */
	private static final int CHOOSE_TYPE_ORIGIN = 0x01;
	private static final int CHOOSE_TYPE_DESTINAION = 0x02;
	private View contentView;

	private WheelView mWheelViewProvince, mWheelViewCity, mWheelViewDistrict;
	/**
	 * Data behind each wheel. Scrolling replaces these arrays, and at dismiss they are indexed by
	 * each wheel's current item, so each array must stay in step with its wheel's adapter.
	 */
	private BaseAreaBean[] mDataProvince, mDataCity, mDataDistrict;
	private CitiesWheelAdapter mAdapterProvinceWheel, mAdapterCityWheel, mAdapterDistrictWheel;
	/**
	 * Message code for the auto-close timer. It is posted 2000 ms after the popup opens or a wheel
	 * stops, and removed when scrolling starts or the popup is dismissed.
	 */
	public static final int HANDLER_WHAT_CLOSE_WHEELS = 7;
	/**
	 * Built lazily on the first showChooseCitysPop call and reused afterwards, so wheel positions
	 * and loaded data carry over between openings.
	 */
	private PopupWindow chooseCitysPop;

	private LinearLayout mLayoutWeather, mLLCommonRoute;
	private TextView mTVWeatherCity, mTVWeatherInfo;// 当前地点的天气
	private ImageView mIVWeatherLogo;

	private TextView mTVOriginPlace;
	private TextView mTVDestination;
	private Button mBtnChooseTripApply;
	private Button mBtnSubmit;
	// 暂存用
	private String startProvince, startCity, startDistrice;
	private String endProvince, endCity, endDistrict;
	private int currentChooseType;// 当前选择的是出发地还是目的地，1:出发地，2:目的地
	/**
	 * Set only from a chosen trip application and cleared by a popup selection; doSubmit sends
	 * whatever value is held, null included.
	 */
	private String applyId;// 出差申请单id
	/**
	 * Assigned on a worker thread in loadCommonRoutes and iterated on the UI thread afterwards.
	 */
	private List<String> commonRoutes;

	@Override
	protected void setContentView() {
		// Kept as a field because showChooseCitysPop anchors the popup to this root view.
		contentView = LayoutInflater.from(this).inflate(R.layout.n_activity_trip_register_add, null);
		setContentView(contentView);
	}

	@Override
	protected void initUI() {
		mTVOriginPlace = (TextView) findViewById(R.id.addTripRegister_tv_originPlace);
		mTVOriginPlace.setOnClickListener(this);
		mTVDestination = (TextView) findViewById(R.id.addTripRegister_tv_destination);
		mTVDestination.setOnClickListener(this);

		mLayoutWeather = (LinearLayout) findViewById(R.id.addTripRegister_layout_weather);
		mTVWeatherCity = (TextView) findViewById(R.id.addTripRegister_tv_weatherCity);
		mTVWeatherInfo = (TextView) findViewById(R.id.addTripRegister_tv_weatherInfo);
		mIVWeatherLogo = (ImageView) findViewById(R.id.addTripRegister_iv_weatherLogo);
		// Stays hidden until a weather request succeeds; every failure path in getWeatherInfo
		// hides it again.
		mLayoutWeather.setVisibility(View.GONE);

		mLLCommonRoute = (LinearLayout) findViewById(R.id.addTripRegister_ll_commonRoute);

		mBtnChooseTripApply = (Button) findViewById(R.id.addTripRegister_btn_chooseTripApply);
		mBtnChooseTripApply.setOnClickListener(this);

		mBtnSubmit = (Button) findViewById(R.id.addTripRegister_btn_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("出差登记");

		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);

		loadCommonRoutes();

	}

	/**
	 * Reads the logged-in user's saved routes off the UI thread, then rebuilds mLLCommonRoute with
	 * one tappable text per route. An empty list just clears the layout. Each route string is
	 * expected to be "origin - destination", which is the form doSubmit saves.
	 */
	public void loadCommonRoutes() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				DBManager dbManager = DBManager.getInstance();
				dbManager.openDB();
				commonRoutes = dbManager.getCommonRoute(MapApplication.getInstance().getUserInfo().getLoginName());
				dbManager.closeDB();

				if (commonRoutes.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLLCommonRoute.removeAllViews();

							int padding = getResources().getDimensionPixelOffset(R.dimen.padding_S);
							int textSize = getResources().getDimensionPixelOffset(R.dimen.textSize_S);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							for (final String routeName : commonRoutes) {
								TextView tvRoute = new TextView(TripRegisterAddActivity.this);
								tvRoute.setBackgroundResource(R.drawable.n_transparent_blue_btn);
								tvRoute.setPadding(padding, padding, padding, padding);
								tvRoute.setTextColor(getResources().getColor(R.color.gray_dark));
								tvRoute.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
								tvRoute.setGravity(Gravity.CENTER);
								tvRoute.setText(routeName);
								tvRoute.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Example: "Hangzhou - Shanghai Pudong" splits into
										// "Hangzhou" and "Shanghai Pudong". The destination
										// contains a space, so weather is asked for "Shanghai"
										// only, matching the city-only request made from the
										// popup.
										String[] tvArray = routeName.split(" - ");
										mTVOriginPlace.setText(tvArray[0]);
										mTVDestination.setText(tvArray[1]);
										if (tvArray[1].trim().contains(" ")) {
											String strDestination = tvArray[1].split(" ")[0];
											getWeatherInfo(strDestination);
										} else {
											getWeatherInfo(tvArray[1]);
										}
									}
								});
								mLLCommonRoute.addView(tvRoute, params);
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLLCommonRoute.removeAllViews();
						}
					});
				}

			}
		}).start();
	}

	@Override
	protected void onTopRight2Clicked() {
		Intent intent = new Intent(TripRegisterAddActivity.this, TravelListViewActivity.class);
		startActivity(intent);
	}

	public void updateCommonRoute() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addTripRegister_btn_chooseTripApply:
			startActivityForResult(new Intent(TripRegisterAddActivity.this, TripApplyChooseActivity.class), REQUEST_CODE_CHOOSE_TRIP_APPLY);
			break;
		case R.id.addTripRegister_btn_submit:
			// Checks run in order: origin, then destination, then location. With no location fix
			// yet, a new request is started and the user must press submit again.
			if (TextUtils.isEmpty(mTVOriginPlace.getText())) {
				showShortToast("出发地不能为空");
			} else if (TextUtils.isEmpty(mTVDestination.getText())) {
				showShortToast("目的地不能为空");
			} else if (mCurrentLocation == null) {
				showShortToast("请等待定位成功");
				requestLocation();
			} else {
				doSubmit();
			}
			break;
		case R.id.addTripRegister_tv_destination:
			// Tapping either field while the popup shows only dismisses it, which commits the
			// wheel selection for the type set when it was opened.
			if (chooseCitysPop != null && chooseCitysPop.isShowing()) {
				chooseCitysPop.dismiss();
			} else {
				// Must be set before the popup shows, because onDismiss reads it to pick the
				// target field.
				currentChooseType = CHOOSE_TYPE_DESTINAION;
				showChooseCitysPop();
			}
			break;
		case R.id.addTripRegister_tv_originPlace:
			if (chooseCitysPop != null && chooseCitysPop.isShowing()) {
				chooseCitysPop.dismiss();
			} else {
				currentChooseType = CHOOSE_TYPE_ORIGIN;
				showChooseCitysPop();
			}
			break;
		}
	}

	/**
	 * The first call loads all provinces, the cities of the first province and the districts of
	 * the first city, then builds the adapters, the wheels and the popup. Later calls skip all of
	 * that and reshow the same popup. Every call shows it at the bottom and starts the 2-second
	 * auto-close timer.
	 */
	public void showChooseCitysPop() {
		if (chooseCitysPop == null) {
			CityDBManager cityDBManager = CityDBManager.getInstance();
			cityDBManager.openDB();
			mDataProvince = cityDBManager.getAllProvince();
			// Empty levels become empty arrays rather than being queried, so each adapter always
			// gets a non-null array and the dismiss listener can test lengths.
			if (mDataProvince.length == 0) {
				mDataCity = new BaseAreaBean[0];
			} else {
				mDataCity = cityDBManager.getCityByProvince(mDataProvince[0].getId());
			}
			if (mDataCity.length == 0) {
				mDataDistrict = new BaseAreaBean[0];
			} else {
				mDataDistrict = cityDBManager.getDistrictByCity(mDataCity[0].getId());
			}
			cityDBManager.closeDB();

			mAdapterProvinceWheel = new CitiesWheelAdapter(this, mDataProvince);
			mAdapterCityWheel = new CitiesWheelAdapter(this, mDataCity);
			mAdapterDistrictWheel = new CitiesWheelAdapter(this, mDataDistrict);
			View contentView_popupWindow = LayoutInflater.from(this).inflate(R.layout.n_pop_choose_citys, null);
			// WheelView start
			mWheelViewProvince = (WheelView) contentView_popupWindow.findViewById(R.id.chooseCitysPop_provice);
			mWheelViewProvince.addScrollingListener(this);
			mWheelViewProvince.setViewAdapter(mAdapterProvinceWheel);

			mWheelViewCity = (WheelView) contentView_popupWindow.findViewById(R.id.chooseCitysPop_city);
			mWheelViewCity.addScrollingListener(this);
			mWheelViewCity.setViewAdapter(mAdapterCityWheel);

			mWheelViewDistrict = (WheelView) contentView_popupWindow.findViewById(R.id.chooseCitysPop_district);
			mWheelViewDistrict.addScrollingListener(this);
			mWheelViewDistrict.setViewAdapter(mAdapterDistrictWheel);
			// WheelView end

			chooseCitysPop = new PopupWindow(contentView_popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			chooseCitysPop.setAnimationStyle(android.R.style.Animation_InputMethod);
			chooseCitysPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			chooseCitysPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			chooseCitysPop.setBackgroundDrawable(getResources().getDrawable(R.color.blue_sky_dark));
			chooseCitysPop.setOutsideTouchable(false);
			chooseCitysPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Drops a pending timer message; otherwise it could fire after the popup is
					// reopened and close it early.
					cityChooseHandler.removeMessages(HANDLER_WHAT_CLOSE_WHEELS);
					// With no cities there is nothing to select, so the fields and applyId are
					// left as they were.
					if (mDataCity.length == 0) {
						return;
					}
					if (currentChooseType == CHOOSE_TYPE_ORIGIN) {
						startProvince = ((Province) mDataProvince[mWheelViewProvince.getCurrentItem()]).getName();
						startCity = ((City) mDataCity[mWheelViewCity.getCurrentItem()]).getName();
						// The district is optional, so the field reads "city" or "city district",
						// e.g. "Hangzhou" plus "Xihu" gives "Hangzhou Xihu". The province name is
						// stored but never displayed.
						startDistrice = mDataDistrict.length > 0 ? ((District) mDataDistrict[mWheelViewDistrict.getCurrentItem()])
								.getName() : null;
						mTVOriginPlace.setText(startCity + (TextUtils.isEmpty(startDistrice) ? "" : (" " + startDistrice)));

					} else if (currentChooseType == CHOOSE_TYPE_DESTINAION) {
						endProvince = ((Province) mDataProvince[mWheelViewProvince.getCurrentItem()]).getName();
						endCity = ((City) mDataCity[mWheelViewCity.getCurrentItem()]).getName();
						endDistrict = mDataDistrict.length > 0 ? ((District) mDataDistrict[mWheelViewDistrict.getCurrentItem()]).getName() : null;
						mTVDestination.setText(endCity + (endDistrict == null ? "" : (" " + endDistrict)));
						// Weather is requested for the city alone, without the district suffix.
						getWeatherInfo(endCity);
					}
					// A manual selection detaches the form from any previously chosen trip
					// application.
					applyId = null;
				}
			});
		}
		chooseCitysPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		// Auto-close timer: if no wheel starts scrolling within 2 seconds, the handler dismisses
		// the popup and the current selection is committed.
		cityChooseHandler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOSE_WHEELS, 2000);
	}

	/**
	 * 获取指定城市的天气信息
	 */
	public void getWeatherInfo(final String cityName) {
		// Posts placeName to the weather endpoint. The reply is read as
		// results[0].weather_data[0], which holds weather, temperature and dayPictureUrl.
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("placeName", cityName);
		parameter.setData(map);

		NetworkUtil.getInstance().post("mobileGetWeather_getWeather.do", parameter, new NetworkCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonResult = new JSONObject(t);
					JSONArray jsonArray = jsonResult.getJSONArray("results");
					// An empty or absent level at either depth hides the weather block instead of
					// showing stale data.
					if (jsonArray == null || jsonArray.length() <= 0) {
						if (mLayoutWeather.getVisibility() == View.VISIBLE) {
							mLayoutWeather.setVisibility(View.GONE);
						}
						return;
					}

					jsonArray = jsonArray.getJSONObject(0).getJSONArray("weather_data");
					if (jsonArray == null || jsonArray.length() <= 0) {
						if (mLayoutWeather.getVisibility() == View.VISIBLE) {
							mLayoutWeather.setVisibility(View.GONE);
						}
						return;
					}

					// Only the first weather_data entry is used; it is shown as today's weather.
					jsonResult = jsonArray.getJSONObject(0);
					String weather = jsonResult.getString("weather");
					String temperature = jsonResult.getString("temperature");
					String dayPictureUrl = jsonResult.getString("dayPictureUrl");

					mTVWeatherCity.setText(cityName + "今天天气");
					// Empty parts are replaced with "", giving e.g. "Cloudy 20℃" or just " 20℃".
					mTVWeatherInfo.setText((TextUtils.isEmpty(weather) ? "" : weather) + " "
							+ (TextUtils.isEmpty(temperature) ? "" : temperature));
					// The placeholder and the error image are the same drawable, so a failed icon
					// load looks like a pending one.
					Glide.with(TripRegisterAddActivity.this).load(dayPictureUrl)
							.placeholder(R.drawable.n_ic_apply_process_cur)
							.error(R.drawable.n_ic_apply_process_cur).into(mIVWeatherLogo);

					mLayoutWeather.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					// A missing key makes getJSONArray or getString throw, which lands here and
					// hides the block.
					e.printStackTrace();
					if (mLayoutWeather.getVisibility() == View.VISIBLE) {
						mLayoutWeather.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFail(String errCode, String errInfo, String bsDetail) {
				// Error code "1000" opens the login-conflict dialog; any other failure hides the
				// weather block without telling the user.
				if ("1000".equals(errCode)) {
					showLoginConflictDialog(errInfo);
				} else {
					if (mLayoutWeather.getVisibility() == View.VISIBLE) {
						mLayoutWeather.setVisibility(View.GONE);
					}
				}
			}

		});

	}

	/**
	 * 提交添加的数据
	 */
	private void doSubmit() {
		// Builds the trip record. startDate and insertDate both take the current time in the same
		// format, and endDate and travelDeason are sent empty. The origin and destination are the
		// displayed texts. The coordinates and address come from mCurrentLocation, which onClick
		// has already checked is not null.
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("startDate", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
		map.put("endDate", "");
		map.put("originCity", mTVOriginPlace.getText());
		map.put("destination", mTVDestination.getText());
		map.put("travelDeason", "");
		map.put("insertDate", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
		map.put("latitude", String.valueOf(mCurrentLocation.getLatitude()));
		map.put("longitude", String.valueOf(mCurrentLocation.getLongitude()));
		map.put("address", mCurrentLocation.getAddress());
		// Null unless a trip application was chosen and no popup selection was made after it.
		map.put("applyId", applyId);
		// 0 : 未打卡
		map.put("recordStatus", "0");
		// 0:新增
		map.put("opType", "0");
		parameter.setData(map);

		NetworkUtil.getInstance().post("mobileTravel_saveTravelRecord.do", parameter, new NetworkCallBack() {

			@Override
			public void onStart() {
				showProgressDialog("正在提交数据...", false);
			}

			@Override
			public void onSuccess(String t) {
				// The route is saved only after the server accepts the record, and on a worker
				// thread. The UI work (closing the dialog, navigating, finishing) is then posted
				// back with runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						DBManager dbManager = DBManager.getInstance();
						dbManager.openDB();
						dbManager.saveTripRoute(MapApplication.getInstance().getUserInfo().getLoginName(), mTVOriginPlace.getText()
								.toString(), mTVDestination.getText().toString());
						dbManager.closeDB();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								Intent mIntent = new Intent(TripRegisterAddActivity.this, TravelNowStartingActivity.class);
								startActivity(mIntent);
								finish();
							}
						});
					}
				}).start();
			}

			@Override
			public void onFail(String errCode, String errInfo, String bsDetail) {
				// On failure the form stays open with its values, so the user can retry.
				dismissProgressDialog();
				if ("1000".equals(errCode)) {
					showLoginConflictDialog(errInfo);
				} else {
					showShortToast(errInfo);
				}
			}

		});
	}

	/**
	 * Acts only on the auto-close message, and only once the popup exists.
	 */
	public Handler cityChooseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_WHAT_CLOSE_WHEELS && chooseCitysPop != null) {
				chooseCitysPop.dismiss();
			}
		};
	};

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Cancels the pending close so the popup is not dismissed while the user is still
		// scrolling.
		cityChooseHandler.removeMessages(HANDLER_WHAT_CLOSE_WHEELS);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Cascades the choice downward. A province change reloads its cities and the districts of
		// its first city; a city change reloads its districts. The district wheel needs no reload.
		switch (wheel.getId()) {
		case R.id.chooseCitysPop_provice:
			// Halts any motion of the city wheel before its data is swapped out.
			mWheelViewCity.stopScrolling();
			CityDBManager cityDbMangager = CityDBManager.getInstance();
			cityDbMangager.openDB();
			mDataCity = cityDbMangager.getCityByProvince(mDataProvince[wheel.getCurrentItem()].getId());
			if (mDataCity.length == 0) {
				mDataDistrict = new BaseAreaBean[0];
			} else {
				mDataDistrict = cityDbMangager.getDistrictByCity(mDataCity[0].getId());
			}
			cityDbMangager.closeDB();
			mAdapterCityWheel = new CitiesWheelAdapter(this, mDataCity);
			mWheelViewCity.setViewAdapter(mAdapterCityWheel);
			// Both dependent wheels go back to index 0 because the new arrays may be shorter than
			// the previous selection index.
			mWheelViewCity.setCurrentItem(0);
			mAdapterDistrictWheel = new CitiesWheelAdapter(this, mDataDistrict);
			mWheelViewDistrict.setViewAdapter(mAdapterDistrictWheel);
			mWheelViewDistrict.setCurrentItem(0);

			break;
		case R.id.chooseCitysPop_city:
			mWheelViewDistrict.stopScrolling();
			CityDBManager districtCityDbMangager = CityDBManager.getInstance();
			districtCityDbMangager.openDB();
			// The city is read through the wheel's current item, so mDataCity must still be the
			// array behind the city adapter.
			mDataDistrict = districtCityDbMangager.getDistrictByCity(mDataCity[wheel.getCurrentItem()].getId());
			districtCityDbMangager.closeDB();
			mAdapterDistrictWheel = new CitiesWheelAdapter(this, mDataDistrict);
			mWheelViewDistrict.setViewAdapter(mAdapterDistrictWheel);
			mWheelViewDistrict.setCurrentItem(0);

			break;
		default:
			break;
		}
		// Restarts the 2-second close timer after every stop, whichever wheel scrolled.
		cityChooseHandler.sendEmptyMessageDelayed(HANDLER_WHAT_CLOSE_WHEELS, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the chooser returns RESULT_OK with a non-null "trip" extra. It fills both
		// fields from the application and records its id for submission.
		if (requestCode == REQUEST_CODE_CHOOSE_TRIP_APPLY && resultCode == RESULT_OK) {
			if (data != null) {
				// 回填出差申请的地点到【出发地】【目的地】
				TripApply trip = (TripApply) data.getSerializableExtra("trip");
				if (trip != null) {
					String originPlace = trip.getOriginPlace();
					String destination = trip.getDestination();
					mTVOriginPlace.setText(originPlace);
					mTVDestination.setText(destination);
					applyId = trip.getId();

					// Unlike the common-route and popup paths, the whole destination string is
					// sent as the place name here.
					getWeatherInfo(destination);
				}

			}
		}
	}

	@Override
	protected void onLocationUpdate() {
		// Only confirms the fix to the user; doSubmit later reads the position from
		// mCurrentLocation.
		showShortToast("已定位到当前位置");
	}

}

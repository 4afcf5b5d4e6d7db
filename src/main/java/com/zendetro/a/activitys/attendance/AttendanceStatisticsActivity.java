/*
 * Shows one user's monthly attendance summary: a ring of normal days over required days, normal
 * and abnormal day counts with percentages, and per-category counts. initUI binds the views and
 * sets the current month into year_month. initData then picks the user: the logged-in one, or the
 * one named in the intent when it is flagged as coming from an admin. getStatistics posts userId
 * and the month to the server, and its callback either hands the first returned item to evaluation
 * or fills every label with zeros. Picking a new month in the dialog rewrites year_month and
 * requests again.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceStatistics;
import com.zendetro.a.beans.attendance.AttendanceStatisticsList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.a.widget.RoundProgressBar;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttendanceStatisticsActivity extends BaseActivity {

	private AppCompatTextView mTVDate;
	private AppCompatTextView mTVNormal;
	private AppCompatTextView mTVNormalPercent;
	private AppCompatTextView mTVAbnormal;
	private AppCompatTextView mTVAbnormalPercent;
	private ProgressBar mPBNormal;
	private ProgressBar mPBAbnormal;
	private DateTimePickerHelper dateTimePickerHelper;
	private AppCompatTextView mTVLate;
	private AppCompatTextView mTVEarly;
	private AppCompatTextView mTVNoAttend;
	private AppCompatTextView mTVAbsent;
	private AppCompatTextView mTVRest;
	private AppCompatTextView mTVLeave;
	private AppCompatTextView mTVTravel;
	private AppCompatTextView mTVOvertime;
	private RoundProgressBar roundProgressBar;
	private RoundProgressBar backgroundProgressBar;
	/**
	 * Month in "yyyy-MM" form, shared by the picker callback, the record button and the default
	 * request; the header shows the same month as "yyyy年MM月".
	 */
	private String year_month;
	private String userId;
	private String userName;
	/**
	 * Set only by the admin branch of initData and passed on to the record screen.
	 */
	private boolean fromAdmin = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_attendance_statistics);
	}

	@Override
	protected void initUI() {
		
		roundProgressBar = (RoundProgressBar) findViewById(R.id.attendanceStatisticsActivity_roundProgressBar);
		roundProgressBar.setMax(100);
		backgroundProgressBar = (RoundProgressBar) findViewById(R.id.attendanceStatisticsActivity_backgroundProgressBar);
		backgroundProgressBar.setMax(100);
		backgroundProgressBar.setVisibility(View.GONE);//默认灰色背景进度条不显示了
		mTVNormal = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_normalDay);
		mTVNormalPercent = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_normalPercent);
		mTVAbnormal = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_abnormalDay);
		mTVAbnormalPercent = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_abnormalPercent);
		mPBNormal = (ProgressBar) findViewById(R.id.attendanceStatisticsActivity_pb_normal);
		mPBNormal.setMax(100);
		mPBAbnormal = (ProgressBar) findViewById(R.id.attendanceStatisticsActivity_pb_abnormal);
		mPBAbnormal.setMax(100);
		// The callback reads mTVDate only when a month is picked, so mTVDate can be assigned
		// below; the picker cannot open before that because only mTVDate's click listener shows
		// it.
		dateTimePickerHelper = new DateTimePickerHelper(this,
				R.style.MonthChooseDialog, 4,
				"", new DateTimePickerHelper.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(int type, GregorianCalendar calendar) {
				String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
				// Calendar months are zero-based, so index 2 becomes 3 and %02d pads it to "03".
				String month = String.format("%02d", calendar.get(GregorianCalendar.MONTH) + 1);
				String yearMonth = year + "年" + month + "月";
                // 显示选择的月
                year_month = year+ "-" + month;
				mTVDate.setText(yearMonth);
				//切换月份去请求网络
				getStatistics(year_month);
            }
		});

		mTVDate = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_month);
		mTVDate.setOnClickListener(view -> dateTimePickerHelper.showPicker());

		// 默认显示当前年月
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String month = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH)+1);
        String yearMonth = year+"年"+month+"月";
        year_month = year+"-"+ month;
        mTVDate.setText(yearMonth);

        //查看记录
        findViewById(R.id.attendanceStatisticsActivity_tv_showRecord).setOnClickListener(view -> {
        	// The extras are read when the button is clicked, so the record screen gets the month
        	// currently selected; outside the admin path userName is still null.
        	AttendanceStatisticsActivity activity= this;
			Intent intent = new Intent(activity, AttendanceRecordActivity.class);
			intent.putExtra("date", year_month);
			intent.putExtra("fromAdmin", fromAdmin);
			intent.putExtra("userId", userId);
			intent.putExtra("userName", userName);
			startActivity(intent);
		});

		mTVLate = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_late);
		mTVEarly = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_leaveEarly);
		mTVNoAttend = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_noAttendance);
		mTVAbsent = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_absence);
		mTVRest = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_rest);
		mTVLeave = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_leave);
		mTVTravel = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_travel);
		mTVOvertime = (AppCompatTextView) findViewById(R.id.attendanceStatisticsActivity_overtime);

		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("考勤统计");


	}

	/**
	 * Reads mTVDate and year_month, so it needs initUI to have run first.
	 */
	@Override
	protected void initData() {
		
		// The admin path queries the month passed in by the caller and shows that month in the
		// header and on the record screen.
		if(getIntent().hasExtra("isFromAdmin") && getIntent().getBooleanExtra("isFromAdmin", false)){
			fromAdmin = true;
			userName = getIntent().getStringExtra("name");
			userId = getIntent().getStringExtra("userId");
			String queryMonth = getIntent().getStringExtra("queryMonth");
			if(!TextUtils.isEmpty(queryMonth)){
				year_month = queryMonth;
				// Turns "yyyy-MM" into "yyyy年MM月" by replacing the dash and appending 月; a month
				// in any other form is shown half-converted.
				mTVDate.setText(queryMonth.replace("-", "年") + "月");
			}
			//显示所查看用户的名字
			mTVTopTitle.setText(userName+"考勤统计");
			// Sends the intent's queryMonth exactly as received, even when it was empty and
			// year_month kept the current month.
			this.getStatistics(queryMonth);//获取统计数据
		}else{
			//显示我自己的
			userId = MapApplication.getInstance().getUserInfo().getUserId();//默认当前登录用户
			this.getStatistics(year_month);//获取统计数据
		}
	}
	
	/**
	 * 获取考勤统计
	 */
	private void getStatistics(String queryMonth) {
		Parameter parameter = new Parameter(getApplicationContext());
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("userId", userId);                 	//用户工号
		// The user type is always sent as "1".
		map.put("userType", "1");                 	//用户类型
		map.put("queryMonth", queryMonth);             	//查询月份
		parameter.setData(map);
		NetworkUtil.getInstance().post("attendanceDetail_getMonthReport.do", parameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				// The dialog opened in onStart is closed first, so it is gone on every outcome.
				dismissProgressDialog();
				Gson gson = new GsonBuilder().create();
				AttendanceStatisticsList list = gson.fromJson(result,AttendanceStatisticsList.class);
				// Only the first item is used; a null parse result or an empty item list falls
				// through to the all-zero display.
				if(list != null && list.getItem().size()>0){
					AttendanceStatistics statistics = list.getItem().get(0);
					if(statistics != null){
						//有数据的话就评估一下显示出来
						evaluation(statistics);//评估统计结果
					}else{
						//显示默认数据、没有数据
						roundProgressBar.setProgress(0);
						roundProgressBar.setTitle("0/0"+"天");
						//正常和异常百分比
						mTVNormal.setText("0天");
						mTVNormalPercent.setText("0%");
						mTVAbnormal.setText("0天");
						mTVAbnormalPercent.setText("0%");
						//细节
						mTVLate.setText("0");
						mTVEarly.setText("0");
						mTVNoAttend.setText("0");
						mTVAbsent.setText("0");
						mTVRest.setText("0");
						mTVLeave.setText("0");
						mTVTravel.setText("0");
						mTVOvertime.setText("0");
					}
				}else{
					//显示默认数据
					roundProgressBar.setProgress(0);
					roundProgressBar.setTitle("0/0"+"天");
					//正常和异常百分比
					mTVNormal.setText("0天");
					mTVNormalPercent.setText("0%");
					mTVAbnormal.setText("0天");
					mTVAbnormalPercent.setText("0%");
					//细节
					mTVLate.setText("0");
					mTVEarly.setText("0");
					mTVNoAttend.setText("0");
					mTVAbsent.setText("0");
					mTVRest.setText("0");
					mTVLeave.setText("0");
					mTVTravel.setText("0");
					mTVOvertime.setText("0");
				}
			}

			@Override
			public void onStart() {
				showProgressDialog("正在获取考勤统计",false);
			}

			@Override
			public void onFail(String error, String msg, String result) {
				dismissProgressDialog();
				// Error code "1000" opens the login-conflict dialog; any other failure shows the
				// server message as a toast.
				if("1000".equals(error)) {
                    showLoginConflictDialog(msg);
                }else{
                    showShortToast(msg);
                }
			}
		});
	}

	/**
	 * Turns a server record into the ring and the percentage labels, treating a null or empty
	 * count string as "0".
	 */
	private void evaluation(AttendanceStatistics statistics) {

		//判断个变量
		String attendCount = TextUtils.isEmpty(statistics.getAttendCount()) ? "0" : statistics.getAttendCount();//应出勤天数
		String normalCount = TextUtils.isEmpty(statistics.getNormalCount()) ? "0" : statistics.getNormalCount();//正常记录数
		String abnormalCount = TextUtils.isEmpty(statistics.getAbsenteeismCount()) ? "0" : statistics.getAbsenteeismCount();//缺卡
		String errCount = TextUtils.isEmpty(statistics.getAbsentCount()) ? "0" : statistics.getAbsentCount();//旷工 (3种)
		String lateCount = TextUtils.isEmpty(statistics.getLateCount()) ? "0" : statistics.getLateCount();//迟到
		String earlyCount = TextUtils.isEmpty(statistics.getEarlyCount()) ? "0" : statistics.getEarlyCount();//早退
		String leaveCount = TextUtils.isEmpty(statistics.getAskLeaveCount()) ? "0" : statistics.getAskLeaveCount();//请假
		String overCount = TextUtils.isEmpty(statistics.getOvertimeCount()) ? "0" : statistics.getOvertimeCount();//加班
		String yearLeaveCount = TextUtils.isEmpty(statistics.getTravelCount()) ? "0" : statistics.getTravelCount();//出差
		String trackCount = TextUtils.isEmpty(statistics.getOutCount()) ? "0" : statistics.getOutCount();//外出

		//圆环进度条
		int attendDays = Integer.parseInt(attendCount);
		int normalDays = Integer.parseInt(normalCount);
		// The percentage is truncated, not rounded: 18 normal of 22 required days gives 18/22*100
		// = 81.8, so the ring shows 81 with the title "18/22天".
		int normalPercent = (int) ( ((float)normalDays / (float)attendDays)*100 );
		roundProgressBar.setProgress(normalPercent);
		roundProgressBar.setTitle(normalDays + "/" + attendDays+"天");

		//正常和异常百分比
		if(attendDays == 0){ //没有应出勤天数,显示0
			mTVNormal.setText("0天");
			mTVNormalPercent.setText("0%");
			mTVAbnormal.setText("0天");
			mTVAbnormalPercent.setText("0%");
		}else {//有出勤天数
			mTVNormal.setText(normalCount + "天");
			mTVNormalPercent.setText(normalPercent + "%");
			// Abnormal days are required minus normal, and the abnormal percentage is the
			// complement of the truncated normal one: for 18 of 22 that is 4 days and 100 - 81 =
			// 19%.
			mTVAbnormal.setText((attendDays- normalDays) + "天");
			int abnormalPercent = 100 - normalPercent;//算式：100-正常为异常
			mTVAbnormalPercent.setText(abnormalPercent + "%");
		}

			//细节
		mTVLate.setText(attendCount);
		mTVEarly.setText(lateCount);
		mTVNoAttend.setText(earlyCount);
		mTVAbsent.setText(abnormalCount);
		mTVRest.setText(errCount);
		mTVLeave.setText(trackCount);
		mTVTravel.setText(yearLeaveCount);
		mTVOvertime.setText(leaveCount);
	}
	
}

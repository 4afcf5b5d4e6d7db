/*
 * Shows the details of one finished trip. The constructor attaches one listener to two views and
 * at once requests the record whose id came in the launching Intent's "id" extra. startTask builds
 * a body map and a header map. searchTask shows a loading dialog and runs StartTask off the UI
 * thread. onPostExecute then closes the dialog and fills six text views from the response map.
 */
package com.zendetro.wqzs.logic.travel;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.zendetro.a.activitys.apply.TripApplyAddActivity;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelEndDetailActivity;
import com.zendetro.wqzs.activity.travel.TravelListViewActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelEndDetailActivityLogic extends GeneralFragmentActivityLogic{
	private TravelEndDetailActivity travelDetailActivity;
	public TravelEndDetailActivityLogic(GeneralFragmentActivity generalActivity) {
		super(generalActivity);
		travelDetailActivity=(TravelEndDetailActivity) generalActivity;
		// Both views share one listener class, which tells them apart by view id in onClick.
		travelDetailActivity.getIvInfo().setOnClickListener(new nowStartingOnClickListener());
		travelDetailActivity.getStartTravelTv().setOnClickListener(new nowStartingOnClickListener());
		// The request starts inside the constructor, so the activity's view getters must already
		// return inflated views.
		startTask();
	}
	/**
	 * function 获取任务
	 */
	public void startTask(){
		Map<String, Object> params=new HashMap<String, Object>();
		String userName=PublicUtil.getInstance().readPreferences(travelDetailActivity, "用户名");
		// If the Intent has no "id" extra, getStringExtra returns null and null is sent as
		// recordId.
		params.put("recordId",travelDetailActivity.getIntent().getStringExtra("id"));
		List<Map<String, Object>> paramsList=new ArrayList<Map<String,Object>>();
		paramsList.add(params);
		// The order is fixed: index 0 is the body and index 1 the header, and doInBackground reads
		// them by position.
		paramsList.add(HttpClient.getInstance().getHeadMap(userName,travelDetailActivity));
		searchTask(paramsList);
	}
	/**
	 * 函数描述：请求网络 
	 */
	public void searchTask(List<Map<String, Object>> param){
		// The dialog is closed only in onPostExecute, which runs whatever the result is.
		ShowDialogUtil.showDialog(travelDetailActivity, "数据加载中....");
		new StartTask().execute(param);
	}
	class StartTask extends AsyncTask<List<Map<String,Object>>, Integer, Map<String,Object>>{

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			// Runs on a worker thread, so the blocking HTTP call does not hold up the UI.
			String url=PublicUtil.getInstance().getNowUrl(travelDetailActivity, AllApplication.TRAVEL_DETAIL_URL);
			Map<String, Object>	result=HttpClient.getInstance().getHttpClientBlackText(url, params[0].get(0),params[0].get(1));
			return result;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			// A null result is treated as a network failure and reported with a toast.
			if (null!=result) {
				String code = (String) result.get("code");
				// Code "0" fills the views and "1000" passes the server message to sessionTimeOut.
				// Any other code leaves the views unchanged and shows nothing.
				if ("0".equals(code)) {
					String startDate=(String)result.get("startDate");
					String endDate=(String)result.get("endDate");
					String originCity=(String)result.get("originCity");
					String destination=(String)result.get("destination");
					String travelReport=(String)result.get("travelReport");
					String recordTimer=(String)result.get("recordTimer");
					travelDetailActivity.getContinueTimeTv().setText(recordTimer);
					travelDetailActivity.getStartPlaceTv().setText(originCity);
					travelDetailActivity.getEndPlaceTv().setText(destination);
					travelDetailActivity.getStartTimeTv().setText(startDate);
					travelDetailActivity.getEndTimeTv().setText(endDate);
					travelDetailActivity.getTalkTv().setText(travelReport);
				} else if ("1000".equals(code)) {
					SysApplication.getInstance().sessionTimeOut(travelDetailActivity, (String)result.get("message"));
				}
			} else
				ShowToast.showbuttonToastShort(travelDetailActivity, "网络超时，请检测网络环境");
			super.onPostExecute(result);
		}
		
	}
	class nowStartingOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_info:
				Intent intent=new Intent(travelDetailActivity, TravelListViewActivity.class);
				travelDetailActivity.startActivity(intent);
				break;
			case R.id.start_travel:
				Intent inten = new Intent(travelDetailActivity,TripApplyAddActivity.class);
				travelDetailActivity.startActivity(inten);
				// Finishing here removes this screen from the back stack, so leaving the form does
				// not return to it.
				travelDetailActivity.finish();
				break;
			default:
				break;
			}
		}
		
	}
}

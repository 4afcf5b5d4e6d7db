/*
 * Loads one travel record into the detail screen as soon as the logic is built, and lets the user
 * save an edited travel report for that record. Both operations take the record id from the
 * launching intent's "id" extra and the user name from preferences. Each builds a body map and a
 * header map, shows a progress dialog and runs an AsyncTask. The load task fills six text views
 * from the response, while the save task only reports the outcome. Both treat code "1000" as a
 * session timeout and a null result as a network timeout.
 */
package com.zendetro.wqzs.logic.travel;

import android.os.AsyncTask;
import android.view.View;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelDetailActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelDetailActivityLogic extends GeneralFragmentActivityLogic {  

	private TravelDetailActivity travelDetailActivity;
	
	public TravelDetailActivityLogic(GeneralFragmentActivity activity) {
		super(activity);
		// The cast requires a TravelDetailActivity; only the save button gets a listener, and the
		// load starts at once, inside the constructor.
		travelDetailActivity = (TravelDetailActivity)activity;
		travelDetailActivity.getSaveBtn().setOnClickListener(new travelDetailOnClickListener());
		startTask();
	}
	
	class travelDetailOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only a view whose id is R.id.save starts the save; clicks from any other view are
			// ignored.
			int id = v.getId();	
			if(id == R.id.save){
				startSaveTask();
			}
		}
		
	}
	
	/**
	 * Sends the current text of the talk view as travelReport, so whatever is in that view when
	 * save is clicked is what gets stored for the record.
	 */
	public void startSaveTask() {
		Map<String, Object> map = new HashMap<String, Object>();

		String username = PublicUtil.getInstance().readPreferences(
				travelDetailActivity, "用户名");
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();


		// getStringExtra returns null when the extra is missing, and that null would then go into
		// the body as recordId.
		String id = travelDetailActivity.getIntent().getStringExtra("id");
		String value = travelDetailActivity.getTalkTv().getText().toString();
		map.put("recordId", id);
		map.put("travelReport", value);

		param.add(map);
		param.add(HttpClient.getInstance().getHeadMap(username,
				travelDetailActivity));
		searchSaveTask(param);

	}

	/**
	 * Shows the submitting dialog before the task starts; StartSaveTask closes it when the
	 * response arrives.
	 */
	public void searchSaveTask(List<Map<String, Object>> param) {
		ShowDialogUtil.showDialog(travelDetailActivity, "数据提交中....");
		new StartSaveTask().execute(param);
	}
	
	class StartSaveTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {

			// Body and headers come from the list built in startSaveTask: index 0 and index 1 of
			// params[0].
			String url = PublicUtil.getInstance().getNowUrl(
					travelDetailActivity, AllApplication.TRAVEL_RECORD_URL);
			return HttpClient.getInstance().getHttpClientBlackText(url,
					params[0].get(0), params[0].get(1));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (null != result) {
				String code1 = (String) result.get("code");
				String message = (String) result.get("message");

				// Only codes "0" and "1000" give feedback; any other code just closes the dialog.
				if ("0".equals(code1)) {
					ShowToast.showbuttonToastShort(travelDetailActivity,
							message);
				} else if ("1000".equals(code1)) {
					SysApplication.getInstance().sessionTimeOut(
							travelDetailActivity,
							(String) result.get("message"));
				} 
			} else {
				ShowToast.showbuttonToastShort(travelDetailActivity,
						"网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Requests the record by its recordId alone; it is called once from the constructor, so the
	 * screen loads without any user action.
	 */
	public void startTask() {
		Map<String, Object> map = new HashMap<String, Object>();

		String username = PublicUtil.getInstance().readPreferences(
				travelDetailActivity, "用户名");
	
		String id = travelDetailActivity.getIntent().getStringExtra("id");
	
		map.put("recordId", id);
		
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(map);
		param.add(HttpClient.getInstance().getHeadMap(username,
				travelDetailActivity));
		searchTask(param);

	}

	public void searchTask(List<Map<String, Object>> param) {
		ShowDialogUtil.showDialog(travelDetailActivity, "数据加载中....");
		new StartTask().execute(param);
	}

	class StartTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {

			String url = PublicUtil.getInstance().getNowUrl(
					travelDetailActivity, AllApplication.TRAVEL_DETAIL_URL);
			return HttpClient.getInstance().getHttpClientBlackText(url,
					params[0].get(0), params[0].get(1));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (null != result) {
				String code1 = (String) result.get("code");

				// On code "0" each response field goes to one view: originCity to the start place,
				// destination to the end place, startDate and endDate to the two time views,
				// travelReport to the talk view and recordTimer to the continue-time view.
				if ("0".equals(code1)) {
				    String  startDate = (String) result.get("startDate");
				    String  endDate = (String) result.get("endDate");
				    String  originCity = (String) result.get("originCity");
				    String  destination = (String) result.get("destination");
					String  travelReport = (String) result.get("travelReport");
					String recordTimer = (String) result.get("recordTimer");
					travelDetailActivity.getStartPlaceTv().setText(originCity);
					travelDetailActivity.getEndPlaceTv().setText(destination);
					travelDetailActivity.getStartTimeTv().setText(startDate);
					travelDetailActivity.getEndTimeTv().setText(endDate);
					travelDetailActivity.getTalkTv().setText(travelReport);
					travelDetailActivity.getContinueTimeTv().setText(recordTimer);
					
				} else if ("1000".equals(code1)) {
					SysApplication.getInstance().sessionTimeOut(
							travelDetailActivity,
							(String) result.get("message"));
				} 
			} else {
				ShowToast.showbuttonToastShort(travelDetailActivity,
						"网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}

	}
	
}

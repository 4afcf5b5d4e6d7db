/*
 * Drives a trip list that can be filtered by month, by origin and destination, or by a date range.
 * The constructor attaches one listener to seven views, sets year and monthe from the current
 * date, and loads the activity's current page. Each of the three startTask overloads builds the
 * same seven-key body, with unused filters sent as empty strings and pageSize "100", plus a header
 * map, and hands both to searchTask. StartTask's onPostExecute clears the list when page 1 was
 * requested, appends the parsed rows, refreshes the adapter, toggles the empty-data view and
 * updates count. year and monthe are shared by initTime, the month-only startTask and the arrow
 * clicks.
 */
package com.zendetro.wqzs.logic.travel;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelCityActivity;
import com.zendetro.wqzs.activity.travel.TravelListViewActivity;
import com.zendetro.wqzs.bean.travel.ListTravelViewBean;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelListViewActivityLogic extends GeneralFragmentActivityLogic
{

	private TravelListViewActivity travelListViewActivity;
	/**
	 * Page count computed in onPostExecute by getPageCount with a page size of 10 and the server's
	 * totalNum.
	 */
	public int count = 0;
	/**
	 * year and monthe hold the month that is shown and queried; the arrow clicks move them.
	 */
	private int year = 0;
	private int monthe = 0;
	/**
	 * Pads to at least two digits: 3 gives "03", while 2024 stays "2024".
	 */
	DecimalFormat df = new DecimalFormat("00");

	public TravelListViewActivityLogic(GeneralFragmentActivity generalActivity) {
		super(generalActivity);
		travelListViewActivity = (TravelListViewActivity) generalActivity;
		travelListViewActivity.getTv_info().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getLeftltTv().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getRigthrtTv().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getYesTv().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getCanleTv().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getStartPlaceTv().setOnClickListener(new infoOnClickListener());
		travelListViewActivity.getEndPlaceTv().setOnClickListener(new infoOnClickListener());
		initTime();
		startTask(travelListViewActivity.getNewsPage(), true);
	}

	/**
	 * 函数描述：获取本月日期
	 */
	private void initTime() {
		String month = PublicUtil.getInstance().showDateMmTime();
		// Needs at least two "-"-separated numeric parts. A value such as "2024-03" gives year
		// 2024, monthe 3 and the label "2024年03月". Fewer parts throw
		// ArrayIndexOutOfBoundsException.
		String mon[] = month.split("-");
		year = Integer.parseInt(mon[0]);
		monthe = Integer.parseInt(mon[1]);
		travelListViewActivity.getYearandmonthTv().setText(df.format(year) + "年" + df.format(monthe) + "月");
	}

	/**
	 * function 获取任务
	 */
	public void startTask(int newsPage, boolean isShowDialog) {
		Map<String, Object> params = new HashMap<String, Object>();
		String userName = PublicUtil.getInstance().readPreferences(travelListViewActivity, "用户名");
		params.put("originCity", "");
		params.put("destination", "");
		// With year 2024 and monthe 3 the month filter is "2024-03".
		params.put("month", df.format(year) + "-" + df.format(monthe));
		params.put("startDate", "");
		params.put("endDate", "");
		params.put("pageSize", "100");
		// StartTask parses this string back to decide whether to replace or extend the list.
		params.put("pageNum", "" + newsPage);
		List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
		paramsList.add(params);
		paramsList.add(HttpClient.getInstance().getHeadMap(userName, travelListViewActivity));
		searchTask(paramsList, isShowDialog);
	}

	/**
	 * Always asks for page 1, so its results replace the list instead of adding to it.
	 */
	public void startTask(String month, String startPlace, String endPlace, boolean isShowDialog) {
		Map<String, Object> params = new HashMap<String, Object>();
		String userName = PublicUtil.getInstance().readPreferences(travelListViewActivity, "用户名");
		params.put("originCity", startPlace);
		params.put("destination", endPlace);
		params.put("month", month);
		params.put("startDate", "");
		params.put("endDate", "");
		params.put("pageSize", "100");
		params.put("pageNum", "1");
		List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
		paramsList.add(params);
		paramsList.add(HttpClient.getInstance().getHeadMap(userName, travelListViewActivity));
		searchTask(paramsList, isShowDialog);
	}

	/**
	 * 函数描述：请求网络
	 */
	public void searchTask(List<Map<String, Object>> param, boolean isShowDialog) {
		if (isShowDialog) {
			ShowDialogUtil.showDialog(travelListViewActivity, "数据加载中....");
		}
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		new StartTask().execute(param);
	}

	class StartTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>>
	{
		/**
		 * Set in doInBackground and read in onPostExecute to tell a first-page load from a later
		 * page.
		 */
		private int pageNum;

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			pageNum = Integer.parseInt((String) params[0].get(0).get("pageNum"));
			String url = PublicUtil.getInstance().getNowUrl(travelListViewActivity, AllApplication.TRAVEL_LISTVIEW_URL);
			Map<String, Object> result = HttpClient.getInstance().getHttpClientBlackText(url,
			        params[0].get(0), params[0].get(1));
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The list the adapter shows changes here, on the UI thread. A request for page 1
			// empties it first, so a refresh or a new filter replaces the rows instead of adding
			// to them. Higher pages add to what is already there.
			if (null != travelListViewActivity.getNewsList() && ((1 == pageNum))) {
				travelListViewActivity.getNewsList().clear();
			}
			if (null != result) {
				addListBean(result);
			}
			setReAdpter();
			// The empty-data view appears only when no rows remain after this update.
			if (travelListViewActivity.getNewsList().size() == 0) {
				travelListViewActivity.getSelect_shuju().setVisibility(View.VISIBLE);
			} else {
				travelListViewActivity.getSelect_shuju().setVisibility(View.GONE);
			}
			ShowDialogUtil.closeDialog();
			if (null == result) {
				travelListViewActivity.onLoad();
			} else {
				String code = (String) result.get("code");
				if ("0".equals(code)) {
					// Only a "0" response updates count. A null result or any other code leaves
					// the old value.
					count = PublicUtil.getInstance().getPageCount(10, (String) result.get("totalNum"));
				} else if ("1000".equals(code)) {
					SysApplication.getInstance().sessionTimeOut(travelListViewActivity,
					        (String) result.get("message"));
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 函数描述：把返回来的数据添加到链表
	 * 
	 */
	public void addListBean(Map<String, Object> result) {
		// Any missing key or non-array "item" throws JSONException and ends the loop. Rows added
		// before the failure stay in the list.
		JSONObject jsonObj = new JSONObject(result);
		try {
			JSONArray jsonArray = jsonObj.getJSONArray("item");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String id = obj.getString("id");
				String originCity = obj.getString("originCity");
				String destination = obj.getString("destination");
				String startDate = obj.getString("startDate");
				String endDate = obj.getString("endDate");
				String start[] = startDate.split("-");
				String end[] = endDate.split("-");
				// "2024-03-05" becomes "03-05". A date with fewer than three parts is shown
				// unchanged.
				if (3 <= start.length) {
					startDate = start[1] + "-" + start[2];
				}
				if (3 <= end.length) {
					endDate = end[1] + "-" + end[2];
				}

				// A row reads, for example, "A - B" with "03-05 ~ 03-09", and keeps the record id.
				travelListViewActivity.getNewsList().add(
				        new ListTravelViewBean(originCity + " - " + destination, startDate + " ~ " + endDate, id));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 函数描述：下拉刷新或者上拉加载重新设置适配器
	 */
	public void setReAdpter() {
		// The adapter is rebuilt only when the activity's current page is 1; otherwise onLoad
		// alone is called.
		if (1 == travelListViewActivity.getNewsPage()) {
			travelListViewActivity.setListAdapter();
			travelListViewActivity.onLoad();
		} else {
			travelListViewActivity.onLoad();
		}
	}

	/**
	 * Date-range query: month is sent empty and the results always replace the list as page 1.
	 */
	public void startTask(String startDate, String endDate, String startPlace, String endPlace, boolean isShowDialog) {
		Map<String, Object> params = new HashMap<String, Object>();
		String userName = PublicUtil.getInstance().readPreferences(travelListViewActivity, "用户名");
		params.put("originCity", startPlace);
		params.put("destination", endPlace);
		params.put("month", "");
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("pageSize", "100");
		params.put("pageNum", "1");
		List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
		paramsList.add(params);
		paramsList.add(HttpClient.getInstance().getHeadMap(userName, travelListViewActivity));
		searchTask(paramsList, isShowDialog);
	}

	class infoOnClickListener implements View.OnClickListener
	{
		private Intent inte;

		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.tv_info:
			case R.id.canle:
				// Both the info view and the cancel view toggle the side panel through
				// openLeftLayout.
				travelListViewActivity.openLeftLayout();
				break;
			case R.id.rigthrt:// 加月
				String month;
				// December wraps forward: 2024-12 becomes 2025-01.
				if (12 == monthe) {
					year++;
					monthe = 1;
				} else {
					monthe++;
				}
				travelListViewActivity.getYearandmonthTv().setText(
				        df.format(year) + "年" + df.format(monthe) + "月");
				month = df.format(year) + "-" + df.format(monthe);
				// An arrow query sends empty place filters, so any picked places are not used.
				startTask(month, "", "", true);
				break;
			case R.id.leftlt:// 减月
				// January wraps back: 2024-01 becomes 2023-12.
				if (1 == monthe) {
					year--;
					monthe = 12;
				} else {
					monthe--;
				}
				travelListViewActivity.getYearandmonthTv().setText(
				        df.format(year) + "年" + df.format(monthe) + "月");
				month = df.format(year) + "-" + df.format(monthe);
				startTask(month, "", "", true);
				break;
			case R.id.startPlace:
				inte = new Intent(travelListViewActivity, TravelCityActivity.class);
				inte.putExtra("city", "");
				inte.putExtra("tag", "start");
				// Both city pickers use request code 272, and the "tag" extra tells the start pick
				// from the end pick.
				travelListViewActivity.startActivityForResult(inte, 272);
				break;
			case R.id.endPlace:
				inte = new Intent(travelListViewActivity, TravelCityActivity.class);
				inte.putExtra("city", "");
				inte.putExtra("tag", "end");
				travelListViewActivity.startActivityForResult(inte, 272);
				break;
			case R.id.yes:
				travelListViewActivity.openLeftLayout();
				String date = year + "-" + monthe;
				String sta = travelListViewActivity.getStartPlaceTv().getText().toString();
				String end = travelListViewActivity.getEndPlaceTv().getText().toString();
				// The confirm query sends the two place texts with an empty month, as page 1.
				startTask("", sta, end, true);
				break;
			default:
				break;
			}

		}
	}

}

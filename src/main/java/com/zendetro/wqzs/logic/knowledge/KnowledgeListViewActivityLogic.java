/*
 * Drives a paged knowledge-base browser with a root listing, a search by name and dates, and
 * folder drill-down shown in a breadcrumb bar. Root and search requests go through StartTask, and
 * folder requests go through startFlordTask. Both post the body and header maps built here, parse
 * item into the activity's news list with addListBean and refresh with setReAdpter. Each folder
 * opened appends a clickable TextView to the title bar, tracked in listTv. Clicking one cuts the
 * bar back to that entry and reloads that folder.
 */
package com.zendetro.wqzs.logic.knowledge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.knowledge.KnowledgeListViewActivity;
import com.zendetro.wqzs.activity.knowledge.KnowledgeSearchActivity;
import com.zendetro.wqzs.bean.knowledge.ListKnowledgeViewBean;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeListViewActivityLogic extends GeneralFragmentActivityLogic {

	private KnowledgeListViewActivity knowledgeListViewActivity;

	/**
	 * Page count from totalNum on the last code "0" reply of StartTask; other replies and folder
	 * loads leave it unchanged.
	 */
	public int count = 0;

	/**
	 * Breadcrumb TextViews in the order they were added to the title bar, so list positions match
	 * the bar and clearViewOther can cut from any entry onward.
	 */
	public List<TextView> listTv = new ArrayList<TextView>();

	public KnowledgeListViewActivityLogic(GeneralFragmentActivity activity) {
		super(activity);
		knowledgeListViewActivity = (KnowledgeListViewActivity) activity;
		// Both views share one listener, which tells them apart by view id.
		knowledgeListViewActivity.getTv_info().setOnClickListener(
				new infoOnClickListener());
		knowledgeListViewActivity.getZskTv().setOnClickListener(
				new infoOnClickListener());
		// The first listing request is sent during construction, using the activity's current
		// page.
		startTask(knowledgeListViewActivity.getNewsPage());
	}

	/**
	 * 开始下一级文件夹
	 * 
	 * @param i
	 * @param id
	 * @param name
	 */
	public void startFlordTask(int i, String id, String name) {
		// 1.提交参数
		Map<String, Object> map = new HashMap<String, Object>();
		String loginName = PublicUtil.getInstance().readPreferences(
				knowledgeListViewActivity, "用户名");
		map.put("id", id);
		map.put("name", name);
		map.put("pageSize", "100");
		// Page size is fixed at 100; pageNum is the caller's page number as a string.
		map.put("pageNum", i + "");

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(map);
		list.add(HttpClient.getInstance().getHeadMap(loginName,
				knowledgeListViewActivity));
		// 2.启动线程
		searchFlordTask(list);

	}

	/**
	 * 清空TextView
	 */
	public void clearView() {
		int endNum = listTv.size();
		for (int i = 0; i < endNum; i++) {
			knowledgeListViewActivity.getTitlell().removeView(listTv.get(i));
		}
		// Reset after the removals, so the next folder opened starts the breadcrumb from empty.
		listTv = new ArrayList<TextView>();

	}

	/**
	 * 文件夹搜索
	 * 
	 * @param list
	 */
	public void searchFlordTask(List<Map<String, Object>> list) {
		// 公共dialog
		ShowDialogUtil.showDialog(knowledgeListViewActivity, "数据加载中....");
		new startFlordTask().execute(list);
	}

	/**
	 * 开始查询
	 */
	public void startTask(int i) {
		// 1.提交参数
		Map<String, Object> map = new HashMap<String, Object>();
		String loginName = PublicUtil.getInstance().readPreferences(
				knowledgeListViewActivity, "用户名");
		map.put("name", "");
		map.put("startTime", "");
		map.put("endTime", "");
		// first and pageNum both carry the page number; StartTask parses pageNum to decide whether
		// to clear the list.
		map.put("first", i + "");
		map.put("pageSize", "100");
		map.put("pageNum", i + "");

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(map);
		list.add(HttpClient.getInstance().getHeadMap(loginName,
				knowledgeListViewActivity));
		// 2.启动线程
		searchTask(list);

	}

	/**
	 * 创建新的TextView视图
	 * 
	 * @param id
	 * @param name
	 */
	public void setnNextflord(final String id, final String name) {
		TextView tv = new TextView(knowledgeListViewActivity);
		tv.setText(name);
		setRightCompoundDrawable(tv, R.drawable.dividing_line);
		// Clicking a breadcrumb removes it and every later one, then reloads that folder from page
		// 1. The folder task's completion adds a fresh breadcrumb for it, so it reappears at the
		// end.
		tv.setOnClickListener(v -> {
            clearViewOther(tv);
            startFlordTask(1, id, name);
        });
		knowledgeListViewActivity.getTitlell().addView(tv);
		listTv.add(tv);

	}

	/**
	 * 设置文本右侧图标
	 * 
	 * @param edit
	 * @param id
	 */
	public void setRightCompoundDrawable(TextView edit, int id) {
		Drawable drawable = knowledgeListViewActivity.getResources()
				.getDrawable(id);
		// setCompoundDrawables draws the drawable within its current bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		edit.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 移除指定的TextView及其后的所有TextView
	 * 
	 * @param tv
	 */
	protected void clearViewOther(TextView tv) {
		int endl = listTv.size();
		for (int i = 0; i < endl; i++) {
			if (tv == listTv.get(i)) {
				// Each pass removes index i and later entries shift down into it. For example,
				// with four entries and tv at index 1, three passes remove the original entries 1,
				// 2 and 3, leaving only entry 0.
				for (int j = 0; j < endl - i; j++) {
					knowledgeListViewActivity.getTitlell().removeView(
							listTv.get(i));
					listTv.remove(i);
				}
				// Only the first match is handled; if tv is not in listTv nothing is removed.
				break;
			}
		}
	}

	/**
	 * 开始带参数的查询
	 * 
	 * @param name
	 * @param startTime
	 * @param endTime
	 * @param pageNum
	 */
	public void startTask(String name, String startTime, String endTime,
			String pageNum) {
		// 1.提交参数
		Map<String, Object> map = new HashMap<String, Object>();
		String loginName = PublicUtil.getInstance().readPreferences(
				knowledgeListViewActivity, "用户名");
		map.put("name", name);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("pageSize", "100");
		// Unlike startTask(int), this sends no first key. pageNum must be a numeric string because
		// StartTask parses it with Integer.parseInt.
		map.put("pageNum", pageNum);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(map);
		list.add(HttpClient.getInstance().getHeadMap(loginName,
				knowledgeListViewActivity));
		// 2.启动线程
		searchTask(list);

	}

	/**
	 * 启动网络查询
	 */
	public void searchTask(List<Map<String, Object>> list) {
		// 公共dialog
		ShowDialogUtil.showDialog(knowledgeListViewActivity, "数据加载中....");
		new StartTask().execute(list);
	}

	class StartTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
		/**
		 * Set in the background from the request's pageNum and read in onPostExecute to decide
		 * whether the list is cleared.
		 */
		private int nowPage;

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {
			nowPage = Integer.parseInt(params[0].get(0).get("pageNum")
					.toString());
			String nowUrl = PublicUtil.getInstance().getNowUrl(
					knowledgeListViewActivity,
					AllApplication.KNOWLEDGE_LISTVIEW_URL);
			Map<String, Object> map = HttpClient.getInstance()
					.getHttpClientBlackText(nowUrl, params[0].get(0),
							params[0].get(1));
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Page 1 starts a fresh list, and later pages append to it. The list the adapter
			// shows changes here, on the UI thread only.
			if (knowledgeListViewActivity.getNewsList() != null) {
				if (1 == nowPage) {
					knowledgeListViewActivity.getNewsList().clear();
				}
			}
			if (null != result) {
				addListBean(result);
			}

			// The refresh runs even when result is null, so a page-1 clear above still shows as an
			// empty list.
			setReAdpter();
			// An empty list shows the no-data view and hides the breadcrumb bar; any rows reverse
			// that.
			if (knowledgeListViewActivity.getNewsList().size() == 0) {
				knowledgeListViewActivity.getSelect_shuju()
						.setVisibility(View.VISIBLE);
				knowledgeListViewActivity.getTitlell().setVisibility(View.GONE);
			} else {
				knowledgeListViewActivity.getSelect_shuju().setVisibility(
						View.GONE);
				knowledgeListViewActivity.getTitlell()
						.setVisibility(View.VISIBLE);
			}
			ShowDialogUtil.closeDialog();
			if (null != result) {
				String code = (String) result.get("code");
				if ("0".equals(code)) {
					count = PublicUtil.getInstance().getPageCount(10,
							(String) result.get("totalNum"));
				} else if ("1000".equals(code)) {
					SysApplication.getInstance().sessionTimeOut(
							knowledgeListViewActivity,
							(String) result.get("message"));
				} else {
					// 连接出错
				}
			} else {
				knowledgeListViewActivity.onLoad();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 点击事件处理
	 * 
	 */
	class infoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_info:
				Intent intent = new Intent(knowledgeListViewActivity,
						KnowledgeSearchActivity.class);
				// Request code 6 marks the search screen's result for the activity.
				knowledgeListViewActivity.startActivityForResult(intent, 6);
				break;
			case R.id.zsk:
				// Clearing the breadcrumbs before loading page 1 returns the view to the root
				// listing.
				clearView();
				startTask(1);
				break;
			default:
				break;
			}
		}

	}

	// 解析返回的条目并加入列表数据
	public void addListBean(Map<String, Object> map) {
		// Wrapping the reply map lets item be read as a JSONArray. A missing item, or a missing
		// field in any element, throws JSONException, and rows parsed before that point stay in
		// the list.
		JSONObject json = new JSONObject(map);

		try {

			JSONArray jsArray = json.getJSONArray("item");
			for (int i = 0; i < jsArray.length(); i++) {
				Map<String, Object> flordMap = new HashMap<String, Object>();
				JSONObject object = jsArray.getJSONObject(i);
				String id = object.getString("recordId");
				String name = object.getString("folderName");
				String date = object.getString("insertDate");
				String size = object.getString("size");
				String type = object.getString("type");
				String path = object.getString("path");
				// The constructor takes name, size, date, type, id and path, which is not the
				// order the fields are read in.
				knowledgeListViewActivity.getNewsList().add(
						new ListKnowledgeViewBean(name, size, date, type, id,
								path));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 刷新列表显示
	public void setReAdpter() {

		// Page 1 rebuilds the adapter through setListAdapter; later pages only call onLoad,
		// because their rows were appended to the same list.
		if (1 == knowledgeListViewActivity.getNewsPage()) {
			knowledgeListViewActivity.setListAdapter();
			knowledgeListViewActivity.onLoad();
		} else {
			knowledgeListViewActivity.onLoad();
		}

	}

	class startFlordTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		String name = "";
		String id = "";

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {
			// name and id are kept so onPostExecute can label the breadcrumb for this folder.
			name = (String) params[0].get(0).get("name");
			id = (String) params[0].get(0).get("id");
			String nowUrl = PublicUtil.getInstance().getNowUrl(
					knowledgeListViewActivity,
					AllApplication.KNOWLEDGE_LISTVIEW_FLORD_URL);
			Map<String, Object> map = HttpClient.getInstance()
					.getHttpClientBlackText(nowUrl, params[0].get(0),
							params[0].get(1));
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			// A folder load always replaces the current list contents, whatever pageNum is. The
			// list changes here, on the UI thread.
			knowledgeListViewActivity.getNewsList().clear();
			if (null != result) {
				addListBean(result);
			}
			setReAdpter();
			// The breadcrumb is added whatever the reply is, including a null result or an error
			// code.
			setnNextflord(id, name);
			if (null != result) {
				String code = (String) result.get("code");
				if ("0".equals(code)) {

				} else if ("1000".equals(code)) {
					SysApplication.getInstance().sessionTimeOut(
							knowledgeListViewActivity,
							(String) result.get("message"));
				} else {
					// 连接出错
				}
			} else {
				knowledgeListViewActivity.onLoad();
			}
			super.onPostExecute(result);
		}

	}

}

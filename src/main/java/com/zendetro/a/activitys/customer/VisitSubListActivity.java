/*
 * Shows a paged, pull-to-refresh list of visit records for one customer, fetched from
 * "record_getVisitRecords.do". Each request sends the customer code from the launching intent, the
 * search box text, and the theme and date filters returned by VisitRecordFilterActivity. Every new
 * search, filter or edit restarts at page 1. loadData builds the request, and its callbacks
 * replace or extend mData and switch pull-up loading on or off. isLoading, set in onStart and
 * cleared on success or failure, keeps refresh and load-more from starting overlapping requests.
 */
package com.zendetro.a.activitys.customer;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer_visit.VisitDetailActivity2;
import com.zendetro.a.adapters.VisitSubListAdapter;
import com.zendetro.a.beans.customer.VisitListBean;
import com.zendetro.a.beans.customer.VisitListItem;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisitSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener
{

	/**
	 * 修改拜访请求码
	 */
	private static final int REQUEST_CODE_MODIFY_VISIT = 0x41;
	/**
	 * 开始时间
	 */
	private int startTime;
	private String timeId;
	/**
	 * Null until the filter screen returns, then sent as "visitThemeId".
	 */
	private String themeId;
	/**
	 * Read from the "cusId" intent extra in initData and sent as "tcode".
	 */
	private String cusId;
	/**
	 * 搜索框
	 */
	private EditText mEtSearch;
	/**
	 * 搜索关键字
	 */
	private String searchKey = "";
	/**
	 * 列表控件
	 */
	private XListView mListView;
	/**
	 * 执行查询的页数
	 */
	private int pageIndex = 1;
	/**
	 * 每页数据条数
	 */
	private int pageSize = 30;
	/**
	 * 是否正在与服务器端交互
	 */
	private boolean isLoading = false;
	/**
	 * 列表Adapter
	 */
	private VisitSubListAdapter mAdapter;
	/**
	 * 列表数据源
	 */
	private List<VisitListItem> mData;
	/**
	 * Filter dates as strings from the filter screen's "startTime"/"endTime" extras, sent as
	 * "startDate"/"endDate"; null until a filter is applied.
	 */
	private String visitStartTime;
	private String visitEndTime;
	private static final int REQ_FILTER = 0x22;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.n_activity_visit_sub_list);
	}

	@Override
	protected void initUI()
	{
		// This top-right icon opens the filter screen through onTopRight2Clicked.
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.ic_filter);
		
		mListView = (XListView) findViewById(R.id.visitSubList_lv_listView);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The adapter keeps this same list instance, so mData is cleared and refilled in place
		// rather than replaced.
		mData = new ArrayList<VisitListItem>();
		mAdapter = new VisitSubListAdapter(this, mData);
		mListView.setAdapter(mAdapter);

		mTVTopTitle.setText("拜访记录");
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		mEtSearch
		.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Fires on the keyboard's search action or on an Enter key event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// A new search starts over at page 1.
					searchKey = mEtSearch.getText().toString();
					pageIndex = 1;
					loadData(true);
				}
				// Returning false leaves the editor's own handling of the action in place.
				return false;
			}
		});
	}

	@Override
	protected void initData()
	{
		cusId = getIntent().getStringExtra("cusId");
		loadData(true);
	}

	/**
	 * 获取数据
	 * 
	 * @param showProgress
	 *            是否显示"正在加载"的等待提示框
	 */
	private void loadData(final boolean showProgress)
	{
		Parameter para = new Parameter(getApplicationContext());

		// LinkedHashMap keeps the parameters in insertion order.
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("tcode", cusId); // 客户代码
		data.put("searchKey", searchKey); // 搜索关键字
		// Pages are numbered from 1.
		data.put("pageNum", String.valueOf(pageIndex));
		data.put("pageSize", String.valueOf(pageSize));
		data.put("visitThemeId", themeId);		
		data.put("startDate", visitStartTime);
		data.put("endDate", visitEndTime);
		para.setData(data);
		NetworkUtil.getInstance().post("record_getVisitRecords.do", para, new NetworkCallBack()
		{

			@Override
			public void onSuccess(String arg0)
			{
				if (showProgress)
					dismissProgressDialog();
				isLoading = false;
				// Both the refresh header and the load-more footer are stopped, whichever one
				// started the request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setLastLoadTime();
				VisitListBean listData = new GsonBuilder().create().fromJson(arg0,
						VisitListBean.class);
				// An empty or unparseable first page clears the list; an empty later page keeps the
				// list and steps pageIndex back. Pull-up loading state is left as it was.
				if (listData == null || listData.getList().size() == 0)
				{
					if (pageIndex > 1)
						pageIndex--;
					else
						mData.clear();
					mAdapter.notifyDataSetChanged();
					return;
				}
				// Page 1 replaces the list and later pages append to it.
				if (pageIndex == 1)
					mData.clear();
				mData.addAll(listData.getList());
				//过滤掉类型为"0"的首条记录
				if("0".equals(mData.get(0).getVisitType())){
					mData.remove(0);
				}
				mAdapter.notifyDataSetChanged();
				System.out.println(">>>>>>>>>>>>>" + listData.getTotalNum()
						+ "/" + mAdapter.getCount());
				// With totalNum 45 and pageSize 30, page 1 leaves 30 shown, so pull-up stays on;
				// page 2 brings it to 45 and pull-up is switched off.
				if (mAdapter.getCount() >= listData.getTotalNum())
				{
					mListView.setPullLoadEnable(false);
				}
				else
				{
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart()
			{
				isLoading = true;
				if (showProgress)
					showProgressDialog("加载拜访列表...", false);
			}

			@Override
			public void onFail(String code, String msg, String extra)
			{
				if (showProgress)
					dismissProgressDialog();
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A failed later page steps pageIndex back so the next pull-up asks for the same
				// page again; a failed first page empties the list.
				if (pageIndex > 1)
				{
					pageIndex--;
				}
				else
				{
					mData.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Code "1000" gets the login-conflict dialog; every other failure is shown as a
				// toast.
				if ("1000".equals(code))
					showLoginConflictDialog(msg);
				else
					showShortToast(msg);
			}

		});
	}

	@Override
	public void onRefresh()
	{
		// A pull while a request is running is ignored, not queued.
		if (!isLoading)
		{
			pageIndex = 1;
			loadData(false);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isLoading)
		{
			// The page is advanced before loading; the callbacks step it back if the page is empty
			// or fails.
			pageIndex++;
			loadData(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// XListView puts a header row at position 0, so clicks there are skipped and row n maps to
		// mData[n - 1].
		if (position > 0)
		{
			// 进入拜访详情
			Intent i = new Intent(VisitSubListActivity.this,
					VisitDetailActivity2.class);
			i.putExtra("recordId", mData.get(position - 1).getRecordId());
			startActivityForResult(i, REQUEST_CODE_MODIFY_VISIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_MODIFY_VISIT && resultCode == RESULT_OK)
		{
			// The detail screen returned OK, so the list is reloaded from page 1 to show the
			// change.
			pageIndex = 1;
			loadData(true); // 在拜访详情页面修改了信息
		}
		// 筛选条件回调
		if (resultCode == RESULT_OK && requestCode == REQ_FILTER) {
			// Filter results replace all three filter fields, including with null when the filter
			// screen omits an extra; the filtered list starts over at page 1.
			themeId = data.getStringExtra("themeId");
			visitStartTime = data.getStringExtra("startTime");
			visitEndTime = data.getStringExtra("endTime");
			pageIndex = 1;
			loadData(true);
		}
	}
	
	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();
		// The reply arrives in onActivityResult under REQ_FILTER.
		startActivityForResult(new Intent(this,VisitRecordFilterActivity.class), REQ_FILTER );
	}
}

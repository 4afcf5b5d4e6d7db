/*
 * Shows a paged list of tasks fetched from the taskAssign_sendTaskList.do endpoint, with
 * pull-to-refresh, pull-to-load-more, a keyword search box and a date-range filter entry point.
 * Every request reads the shared pageIndex, pageSize, searchWords, startTime and endTime, so a
 * later refresh or load-more repeats whatever search words and dates the last search or filter
 * stored. isLoading is raised in a request's onStart and lowered when it succeeds or fails, and
 * refresh and load-more check it so they don't start a second request. Successful pages replace or
 * extend the single TaskList the adapter displays, and tapping a row opens that task in
 * TaskReceivedActivity.
 */
package com.zendetro.a.activitys.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.adapters.TaskToDoListAdapter;
import com.zendetro.a.beans.task.TaskList;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;

public class TaskCopyFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Request code for the host activity's startActivityForResult, so the result from
     * TaskReceivedActivity is delivered to the activity's onActivityResult, not to this
     * fragment's.
     */
    public static final int REQUEST_COPY_RETURN = 0x29;

    private EditText metSearch;
    /*显示的listView*/
    private XListView mListView;
    /*更改状态，是否正在加载数据*/
    private boolean isLoading;
    /*listView的适配器*/
    private TaskToDoListAdapter mAdapter;
    /*listView的数据集*/
    private TaskList mData;
    /*每页大小，默认20*/
    private int pageSize = 20;
    /*当前页码*/
    private int pageIndex = 1;
    /*搜索关键词*/
    private String searchWords;
    /*指定时间，开始时间*/
    private String startTime;
    /*指定时间，结束时间*/
    private String endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_copy, container, false);
        //搜索栏
        metSearch = (EditText) view.findViewById(R.id.taskCopyList_et_search);
        metSearch.setOnEditorActionListener(this);

        //listView
        mListView = (XListView) view.findViewById(R.id.taskCopyList_lv_info);
        // This TaskList is the one object the adapter shows; later loads only clear and refill its
        // task list and then call notifyDataSetChanged, so it must never be replaced.
        mData = new TaskList();
        mAdapter = new TaskToDoListAdapter(getContext(), mData, true);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // The first page is requested at once with a progress dialog, while searchWords and the
        // dates are still unset.
        loadData(true);
        return view;
    }

    /**
     * Position 0 opens nothing, and list position n maps to task index n-1, e.g. tapping position
     * 3 opens the task at index 2; the task's status code and id go to TaskReceivedActivity with
     * fromCopy set to true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入任务接收界面
        if (position > 0) {
            Intent intent = new Intent(getActivity(), TaskReceivedActivity.class);
            intent.putExtra("taskStatus", mData.getTasks().get(position - 1).getStatusCode());
            intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
            intent.putExtra("fromCopy", true);
            getActivity().startActivityForResult(intent, REQUEST_COPY_RETURN);
        }
    }

    /**
     * While a request is in flight, the refresh indicator is stopped at once and pageIndex is left
     * alone; otherwise page 1 is requested without a dialog and its result replaces the list.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    /**
     * pageIndex is raised before the request, e.g. from 2 to 3, and onFail lowers it back to 2 if
     * page 3 fails, so the next load-more asks for page 3 again; when busy, only the load-more
     * indicator is stopped.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    /**
     * 加载抄送任务列表
     *
     * @param isShowProgress 是否显示进度条
     */
    public void loadData(final boolean isShowProgress) {
        final Parameter parameter = new Parameter(getActivity().getApplicationContext());
        // This local map is also named mData and hides the field, which is why the callbacks below
        // reach the list through TaskCopyFragment.this.mData.
        LinkedHashMap<String, String> mData = new LinkedHashMap<>();
        mData.put("pageSize", String.valueOf(pageSize));
        mData.put("pageNum", String.valueOf(pageIndex));
        mData.put("taskName", searchWords);
        mData.put("startCreatedTime", startTime);
        mData.put("endCreatedTime", endTime);
        parameter.setData(mData);
        // The request carries the current page plus the stored search words and dates, so refresh
        // and load-more keep the last search or filter.
        NetworkUtil.getInstance().post("taskAssign_sendTaskList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // isLoading becomes true only when this callback runs, and the refresh and
                // load-more guards depend on it.
                isLoading = true;
                if (isShowProgress)
                    showProgressDialog("正在获取抄送列表...", false);
            }

            @Override
            public void onSuccess(String content) {
                if (isShowProgress)
                    dismissProgressDialog();
                isLoading = false;
                // Both indicators are stopped whichever gesture started the request, and before
                // the null check, so they also stop when parsing yields nothing.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                Gson gson = new GsonBuilder().create();
                TaskList taskList = gson.fromJson(content, TaskList.class);
                // A null parse result leaves the list and pageIndex unchanged.
                if (taskList == null)
                    return;
                // Page 1 replaces the list; any later page is appended to it.
                if (pageIndex == 1)
                    TaskCopyFragment.this.mData.getTasks().clear();

                TaskCopyFragment.this.mData.getTasks().addAll(taskList.getTasks());
                mAdapter.notifyDataSetChanged();
                // Load-more is switched off once the adapter's count equals the server's totalNum:
                // with 45 tasks and pageSize 20, the count goes 20, 40, 45, and only the third
                // page turns it off.
                if (mAdapter.getCount() == taskList.getTotalNum())
                    mListView.setPullLoadEnable(false);
                else
                    mListView.setPullLoadEnable(true);
            }

            @Override
            public void onFail(String code, String message, String sourceDetail) {
                isLoading = false;
                if (isShowProgress)
                    dismissProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed later page rolls pageIndex back by one, and a failed first page empties
                // the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    TaskCopyFragment.this.mData.getTasks().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Code "1000" opens the login-conflict dialog; any other failure shows nothing
                // here, unlike the filter path.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                }
            }
        });
    }

    /**
     * 筛选时，加载抄送任务列表
     *
     * @param isShowProgress 是否显示进度条
     */
    public void loadDataFromFilter(final boolean isShowProgress, String startTime, String endTime) {
        // The dates are stored and the search words cleared, so later refresh and load-more calls
        // through loadData repeat this filter without a keyword.
        this.startTime = startTime;
        this.endTime = endTime;
        this.searchWords = "";
        pageIndex = 1;
        final Parameter parameter = new Parameter(getActivity().getApplicationContext());
        LinkedHashMap<String, String> mData = new LinkedHashMap<>();
        // The request always asks for page 1 with an empty task name, which matches the state just
        // stored.
        mData.put("taskName", "");
        mData.put("startCreatedTime", startTime);
        mData.put("endCreatedTime", endTime);
        mData.put("pageSize", String.valueOf(pageSize));
        mData.put("pageNum", String.valueOf(1));//参数，输1
        parameter.setData(mData);
        NetworkUtil.getInstance().post("taskAssign_sendTaskList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (isShowProgress)
                    showProgressDialog("正在获取抄送列表...", false);
            }

            @Override
            public void onSuccess(String content) {
                if (isShowProgress)
                    dismissProgressDialog();
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                Gson gson = new GsonBuilder().create();
                TaskList taskList = gson.fromJson(content, TaskList.class);
                if (taskList == null)
                    return;
                // pageIndex is reset to 1 before this request, so the filtered page-1 results
                // replace the existing list.
                if (pageIndex == 1)
                    TaskCopyFragment.this.mData.getTasks().clear();

                TaskCopyFragment.this.mData.getTasks().addAll(taskList.getTasks());
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getCount() == taskList.getTotalNum())
                    mListView.setPullLoadEnable(false);
                else
                    mListView.setPullLoadEnable(true);
            }

            @Override
            public void onFail(String code, String message, String sourceDetail) {
                isLoading = false;
                if (isShowProgress)
                    dismissProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    TaskCopyFragment.this.mData.getTasks().clear();
                    mAdapter.notifyDataSetChanged();
                }
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    // Unlike loadData, any failure code other than "1000" shows its message in a
                    // toast.
                    showShortToast(message);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled, and returning true marks it consumed;
        // other actions return false and fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A new search starts again at page 1 so its result replaces the list, and the stored
            // dates stay in effect.
            pageIndex = 1;
            searchWords = metSearch.getText().toString();
            loadData(true);
            //search
            //关闭软键盘
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        } else {
            return false;
        }
    }
}

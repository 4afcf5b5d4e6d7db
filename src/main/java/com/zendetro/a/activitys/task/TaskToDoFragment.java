/*
 * Lists pending tasks in a paged list with pull-to-refresh, and opens a detail screen when a task
 * is tapped. Pages of pageSize tasks are posted to the task list endpoint, with pageIndex sent as
 * the page number. A refresh resets pageIndex to 1 and a load-more raises it by one. The success
 * callback then replaces or appends to mData, which the adapter shares. isLoading is set when a
 * request starts and cleared when it ends, so refresh and load-more never overlap, and a failed
 * load-more rolls pageIndex back.
 */
package com.zendetro.a.activitys.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import java.util.Map;

/**
 * 待处理
 */
public class TaskToDoFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView mListView;
    private TaskToDoListAdapter mAdapter;
    /**
     * The same TaskList object is handed to the adapter, so the list updates by changing its tasks
     * and calling notifyDataSetChanged.
     */
    private TaskList mData;
    /**
     * True from the request's onStart until success or failure; it stops a second request from
     * starting meanwhile.
     */
    private boolean isLoading;
    private int pageSize = 20;
    /**
     * 1-based page number, sent as pageNum.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_to_do, container, false);
        mListView = (XListView) view.findViewById(R.id.taskToDoList_lv_info);
        mData = new TaskList();
        mAdapter = new TaskToDoListAdapter(getContext(), mData, false);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // Only this first load shows a progress dialog; pull gestures load without one.
        loadData(true);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of mData's indices, so tapping position 3 opens task 2;
        // position 0 has no task and is ignored.
        if (position > 0) {
            // Status code 1 opens NewTaskToDoDetailActivity and any other status opens
            // TaskReceivedActivity; both get the status and id as extras.
            if (mData.getTasks().get(position - 1).getStatusCode() == 1) {
                Intent intent = new Intent(getActivity(), NewTaskToDoDetailActivity.class);
                intent.putExtra("taskStatus", mData.getTasks().get(position - 1).getStatusCode());
                intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), TaskReceivedActivity.class);
                intent.putExtra("taskStatus", mData.getTasks().get(position - 1).getStatusCode());
                intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
                startActivity(intent);
            }
        }


    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            // With a request in flight, only the indicator is stopped so the gesture does not
            // hang.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Raised before the request is sent; onFail lowers it again if that page fails.
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    public void loadData(boolean isShowProgress) {
        final Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("state", "1||2||8");
        parameter.setData(map);

        // The callbacks use isShowProgress as captured from loadData's argument.
        NetworkUtil.getInstance().post("taskAssign_formlist.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String data) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                //解析
                Gson gson = new GsonBuilder().create();
                TaskList taskList = gson.fromJson(data, TaskList.class);
                // The indicators are already stopped at this point, so a null parse result leaves
                // the list as it was.
                if (taskList == null) return;

                // Page 1 (first load or refresh) replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    mData.getTasks().clear();
                }
                mData.getTasks().addAll(taskList.getTasks());
                mAdapter.notifyDataSetChanged();

                // Load-more is turned off once the shown count reaches the server total; with a
                // total of 45 and pageSize 20, pages of 20, 20 and 5 bring the count to 45.
                if (mAdapter.getCount() == taskList.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (isShowProgress) {
                    showProgressDialog("正在获取任务列表...", false);
                }
            }

            @Override
            public void onFail(String errorCode, String message, String detailMessage) {
                isLoading = false;
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed load-more is rolled back so the next try asks for the same page; a
                // failure on page 1 empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mData.getTasks().clear();
                    mAdapter.notifyDataSetChanged();
                }
                if ("1000".equals(errorCode)) {//多点登录异常
                    showLoginConflictDialog(message);
                }
            }
        });
    }

}

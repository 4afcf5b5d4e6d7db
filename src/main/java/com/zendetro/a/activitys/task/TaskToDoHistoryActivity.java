/*
 * Shows a paged list of historical tasks fetched from the server, with search by task name and
 * filtering by creation date. The fields pageIndex, searchWords, startTime and endTime hold the
 * current query. The search key, the drawer's confirm button, the filter screen's result,
 * pull-to-refresh and load-more each adjust those fields and then call loadData. loadData posts
 * them and, on success, either replaces or extends mData, which the adapter shows. isLoading is
 * set while a request runs, and refresh and load-more are ignored during that time.
 */
package com.zendetro.a.activitys.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.shopPatrol.OrderListFilterActivity;
import com.zendetro.a.adapters.TaskToDoListAdapter;
import com.zendetro.a.beans.task.TaskList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**  
 * 描述：待办历史，显示列表和根据时间段搜索。
 */
public class TaskToDoHistoryActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Request code for the filter screen. onActivityResult acts on it only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_TASK_TODO_FILTER = 1077;//筛选

    /**
     * Sent as pageSize. The load-more check compares the loaded count with the server total.
     */
    private int pageSize = 20; // 每页数据量
    /**
     * This is a 1-based page number sent as pageNum. Each new query resets it to 1. onFail takes
     * back the increment made by a failed load-more.
     */
    private int pageIndex = 1; // 当前页码
    /**
     * Set true in onStart and false in onSuccess and onFail. onRefresh and onLoadMore check it so
     * two requests never overlap.
     */
    private boolean isLoading; // 是否加载中
    /**
     * Sent as startCreatedTime and endCreatedTime. It is set from the drawer, the filter screen
     * result, or cleared by refresh.
     */
    private String startTime;  //搜索条件开始时间
    private String endTime;    //搜索条件结束时间


    private XListView mListView;
    private TaskToDoListAdapter mAdapter;
    /**
     * The list object shared with the adapter. It is changed in place (cleared or appended), and
     * then the adapter is notified.
     */
    private TaskList mData;



    /**************************************用于时间筛选UI***********************************************/
    private DrawerLayout mDrawerLayout;
    private EditText metSearch;
    /**
     * Holds the chosen start date. In the shown code it is assigned whenever metStartTime gets
     * text. The submit handler formats it only when that field is non-empty.
     */
    private GregorianCalendar mCalendarStart;
    private EditText metStartTime;
    /**
     * Same pairing as mCalendarStart, but for metEndTime and the end date.
     */
    private GregorianCalendar mCalendarEnd;
    private EditText metEndTime;
    /**
     * Quick-range labels. The selected one is coloured blue_sky_dark and the other three darker.
     */
    private TextView mtvTime1; //一个月内
    private TextView mtvTime2; //三个月内
    private TextView mtvTime3; //半年
    private TextView mtvTime4; //全部
    private String searchWords;    //搜索条件搜索文字
    /******************************************************************************************/

    /**
     * 描述：设置界面的布局文件.
     * <p>
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_task_done_list);
    }

    /**
     * 描述：UI初始化.
     * <p>
     */
    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.taskDoneList_lv_info);
        metSearch = (EditText) findViewById(R.id.taskDoneList_et_search);
        //时间筛选
        mDrawerLayout = (DrawerLayout) findViewById(R.id.taskDoneList_drawerLayout);
        // Locking it closed stops the right drawer from being opened by swiping. Only a call from
        // code can open it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);   //设置右侧的DrawerLayout禁止滑动

        metStartTime = (EditText) findViewById(R.id.taskDoneList_et_filterTimeStart);
        metEndTime = (EditText) findViewById(R.id.taskDoneList_et_filterTimeEnd);
        mtvTime1 = (TextView) findViewById(R.id.taskDoneList_tv_filterOneMonthAgo);   //一个月内
        mtvTime2 = (TextView) findViewById(R.id.taskDoneList_tv_filterThreeMonthAgo); //三个月内
        mtvTime3 = (TextView) findViewById(R.id.taskDoneList_tv_filterTimeHalfAYearAgo);//半年
        mtvTime4 = (TextView) findViewById(R.id.taskDoneList_tv_filterTimeAll);//全部
    }

    /**
     * 描述：UI数据初始化.
     * <p>
     */
    @Override
    protected void initData() {
        // The screen title comes from the launching intent's "activityTitle" extra.
        mTVTopTitle.setText(getIntent().getStringExtra("activityTitle"));

        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        // All these views send clicks to onClick, which dispatches on the view id.
        findViewById(R.id.taskDoneList_btn_filterSubmit).setOnClickListener(this);   //确定
        metSearch.setOnEditorActionListener(this);    //软件盘确定键事件监听

        mtvTime1.setOnClickListener(this); //一个月内
        mtvTime2.setOnClickListener(this);
        mtvTime3.setOnClickListener(this);
        mtvTime4.setOnClickListener(this);
        metStartTime.setOnClickListener(this);
        metEndTime.setOnClickListener(this);

        mData = new TaskList();
        mAdapter = new TaskToDoListAdapter(this, mData, false);
        mListView.setAdapter(mAdapter);
        // Both pull directions are on at first. onSuccess later turns load-more off once
        // everything is loaded.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // The first load shows the progress dialog. Refresh and load-more pass false instead.
        loadData(true);
    }

    /**
     * 描述：UI点击事件处理.
     * <p>
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.taskDoneList_btn_filterSubmit:        //筛选条件中的“确定”按钮
                // A drawer submit starts over at page 1 and drops any typed keyword, so the date
                // range replaces the text search.
                pageIndex = 1;
                searchWords = "";
                metSearch.setText("");
                // An empty date field sends an empty string as that bound. A filled field sends
                // the formatted calendar, so the "All" option, which clears both fields, submits
                // no bounds.
                startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
                endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);
                // The drawer closes before the request starts. Its progress dialog then shows over
                // the list.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                loadData(true);
                break;
            case R.id.taskDoneList_et_filterTimeStart:            //填时间筛选下的控件
                // Flag 1 means the start date. showDatePickDialog treats any other flag as the end
                // date.
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.taskDoneList_et_filterTimeEnd:
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.taskDoneList_tv_filterOneMonthAgo:    // 一月内
                // Picking a quick range only fills the fields and the highlight. Nothing is loaded
                // until the confirm button is pressed.
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Calendar.add clamps the day of month. For example, 31 March minus one month
                // gives the last day of February.
                mCalendarStart.add(GregorianCalendar.MONTH, -1);
                metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                mtvTime1.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                mtvTime2.setTextColor(getResources().getColor(R.color.darker));
                mtvTime3.setTextColor(getResources().getColor(R.color.darker));
                mtvTime4.setTextColor(getResources().getColor(R.color.darker));
                break;
            case R.id.taskDoneList_tv_filterThreeMonthAgo: // 三月内
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Three months back from now, clamped the same way as the one-month case.
                mCalendarStart.add(GregorianCalendar.MONTH, -3);
                metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                mtvTime2.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                mtvTime1.setTextColor(getResources().getColor(R.color.darker));
                mtvTime3.setTextColor(getResources().getColor(R.color.darker));
                mtvTime4.setTextColor(getResources().getColor(R.color.darker));
                break;
            case R.id.taskDoneList_tv_filterTimeAll:      //所有
                // The calendars are reset to now, but the fields are cleared. Submit reads the
                // fields, so it sends empty bounds.
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                metStartTime.setText("");
                metEndTime.setText("");
                mtvTime4.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                mtvTime2.setTextColor(getResources().getColor(R.color.darker));
                mtvTime3.setTextColor(getResources().getColor(R.color.darker));
                mtvTime1.setTextColor(getResources().getColor(R.color.darker));
                break;
            case R.id.taskDoneList_tv_filterTimeHalfAYearAgo: //半年内
                mCalendarStart = new GregorianCalendar();
                mCalendarEnd = new GregorianCalendar();
                // Six months back from now.
                mCalendarStart.add(GregorianCalendar.MONTH, -6);
                metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                mtvTime3.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                mtvTime2.setTextColor(getResources().getColor(R.color.darker));
                mtvTime1.setTextColor(getResources().getColor(R.color.darker));
                mtvTime4.setTextColor(getResources().getColor(R.color.darker));
                break;
        }
    }


    /**
     * 描述：右侧按钮点击事件，打开筛选界面.
     * <p>
     */
    @Override
    protected void onTopRight2Clicked() {
        // The separate filter screen returns its dates through onActivityResult instead of through
        // the drawer.
        startActivityForResult(new Intent(this, OrderListFilterActivity.class), REQUEST_TASK_TODO_FILTER);
    }

    /**
     * 描述：下拉刷新的处理方法，刷新数据.
     * <p>
     */
    @Override
    public void onRefresh() {
        // Refresh clears every filter, both in the fields and in the UI, highlights "All", and
        // reloads page 1 without a dialog.
        if (!isLoading) {
            searchWords = "";
            startTime = "";
            endTime = "";
            metStartTime.setText("");
            metEndTime.setText("");
            metSearch.setText("");
            mtvTime1.setTextColor(getResources().getColor(R.color.darker));
            mtvTime2.setTextColor(getResources().getColor(R.color.darker));
            mtvTime3.setTextColor(getResources().getColor(R.color.darker));
            mtvTime4.setTextColor(getResources().getColor(R.color.blue_sky_dark));
            pageIndex = 1;
            loadData(false);
        } else {
            // A request is already running, so the refresh indicator is stopped here to keep it
            // from spinning forever.
            mListView.stopRefresh();
        }
    }

    /**
     * 描述：上拉加载更多的处理方法，刷新数据.
     * <p>
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page number goes up before the request. If it fails, onFail lowers it again.
            pageIndex++;
            loadData(false);
        } else {
            // Same as for refresh: the indicator is stopped when a load is already running.
            mListView.stopLoadMore();
        }
    }


    /**
     * 描述：点击监听.
     * <p>
     * 1 根据 status 处理不同状态下的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not treated as a task. Position n maps to task n-1 in mData.
        if (position > 0) {
            // Status code 1 opens NewTaskToDoDetailActivity, and every other code opens
            // TaskReceivedActivity. Both get taskStatus and taskId extras.
            if (mData.getTasks().get(position - 1).getStatusCode() == 1) {
                //进入任务详情界面
                Intent intent = new Intent(this, NewTaskToDoDetailActivity.class);
                intent.putExtra("taskStatus", mData.getTasks().get(position - 1).getStatusCode());
                intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, TaskReceivedActivity.class);
                intent.putExtra("taskStatus", mData.getTasks().get(position - 1).getStatusCode());
                intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * 描述：加载数据.
     *
     * @param isShowProgress
     *            指定是否显示进度条
     *            <p>
     *            （1）封装BASE参数、SUB参数 （2）请求网络
     */
    private void loadData(final boolean isShowProgress) {
        // (1)封装BASE参数
        Parameter parameters = new Parameter(getApplicationContext());
        // （2）封装SUB参数
        Map<String, String> data = new LinkedHashMap<String, String>();
        // The keyword is null until the first search, refresh or filter sets it.
        data.put("taskName", searchWords);
        // The expire-time bounds are always sent empty. Only creation time is filtered.
        data.put("startExpireTime", "");
        data.put("endExpireTime", "");
        data.put("startCreatedTime", startTime);
        data.put("endCreatedTime", endTime);
        data.put("pageSize", String.valueOf(pageSize));
        data.put("pageNum", String.valueOf(pageIndex));
        //历史任务的状态
        data.put("state", "3||4||5||7");
        // Parameter holds the base fields built from the application context. This map is attached
        // as its data part.
        parameters.setData(data);
        // （3）请求网络
        NetworkUtil.getInstance().post("taskAssign_formlist.do", parameters, new NetworkCallBack() {
            @Override
            public void onSuccess(String json) {
                // The dialog and the pull indicators are stopped before parsing, so they still
                // stop if the response is unreadable.
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                // Unparsable JSON is treated like a null result. The list is left unchanged, and
                // the load-more state stays as it was.
                Gson gs = new GsonBuilder().create();
                TaskList tasks;
                try {
                    tasks = gs.fromJson(json, TaskList.class);
                } catch (JsonParseException e) {
                    tasks = null;
                }
                if (tasks == null) return;

                // Page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    mData.getTasks().clear();
                }
                mData.getTasks().addAll(tasks.getTasks());
                mAdapter.notifyDataSetChanged();

                // Load-more stays on until the adapter count equals the server total. For example,
                // with a total of 45 and a page size of 20, page 3 brings the count to 45 and
                // turns it off.
                if (mAdapter.getCount() == tasks.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                // onStart sets the flag that onRefresh and onLoadMore check.
                isLoading = true;
                if (isShowProgress) {
                    showProgressDialog("正在获取任务列表...", false);
                }
            }

            @Override
            public void onFail(String error_no, String error_info, String op_tag) {
                isLoading = false;
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed load-more undoes its page increment, so the next pull asks for the same
                // page again. A failed first page empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    // 根据需求清空列表
                    mData.getTasks().clear();
                    mAdapter.notifyDataSetChanged();
                }

                // Error number "1000" opens the login-conflict dialog. Any other error shows its
                // message as a toast.
                if ("1000".equals(error_no)) {
                    // 登录冲突，弹出提示
                    showLoginConflictDialog(error_info);
                } else {
                    showShortToast(error_info);
                }
            }
        });
    }

    //判断键盘按钮点击事件处理
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {    //键盘上是否有搜索

            pageIndex = 1;
            // The keyword is taken from the field, while startTime and endTime stay as they are,
            // so text and date filters combine.
            searchWords = metSearch.getText().toString();
            loadData(true);
            // 关闭软件盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's visibility. It is used here to hide the
            // keyboard after a search.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述：显示日期选择对话框.
     *
     * @param calendar
     *            其初始化日期
     *            <p>
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        // With no calendar yet, the picker opens on today's date.
        if (calendar == null)
            calendar = new GregorianCalendar();

        DatePickerDialog dlg = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // The picked date is stored in the matching calendar and shown in its
                        // field. DatePicker's zero-based month fits the GregorianCalendar
                        // constructor directly.
                        if (flag == 1) {
                            mCalendarStart = new GregorianCalendar(year, month,
                                    dayOfMonth);
                            metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                        } else {
                            mCalendarEnd = new GregorianCalendar(year, month,
                                    dayOfMonth);
                            metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        }
                    }

                }, calendar.get(GregorianCalendar.YEAR),
                calendar.get(GregorianCalendar.MONTH),
                calendar.get(GregorianCalendar.DAY_OF_MONTH));
        // Touching outside the dialog dismisses it without changing the date.
        dlg.setCanceledOnTouchOutside(true); // 设置用户单击日期选择窗口以外时关闭对话框
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter dates returned from the other screen replace startTime and endTime and clear the
        // keyword. The drawer's date fields and highlight are not updated.
        if (requestCode == REQUEST_TASK_TODO_FILTER && resultCode == RESULT_OK){
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            pageIndex = 1;
            searchWords = "";
            metSearch.setText("");
            loadData(true);
        }
    }
}

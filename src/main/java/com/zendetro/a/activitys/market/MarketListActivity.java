/*
 * Shows a paged list of market activities fetched from the server, with keyword search, filter
 * values and screens for creating, viewing and filtering activities. getData requests page 1 and
 * replaces the list, while getMoreData appends the next page. Both send the same shared fields for
 * status, type, date range and search text, so a new query is applied by changing those fields and
 * calling getData. Pull-to-refresh, the search key, the drawer's commit button and OK results from
 * the add, detail and filter screens all end in getData. MarketAdapter draws the shared list, and
 * a separate request fills the drawer's checkable activity-type rows.
 */
package com.zendetro.a.activitys.market;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 市场活动 清单主页面
 */
public class MarketListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        XListView.IXListViewListener {
    /**
     * Pull-to-refresh list whose refresh and load-more gestures call back into onRefresh and
     * onLoadMore of this activity.
     */
    private XListView mListview;
    /**
     * Side drawer that the commit button closes before reloading.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Four status checkboxes, read only by getStatusId, which turns them into the codes 1 to 4.
     */
    private CheckBox mCheckboxPlaned;
    private CheckBox mCheckboxIng;
    private CheckBox mCheckboxDone;
    private CheckBox mCheckboxSuspend;
    /**
     * Date fields opened by a tap. showDatePickDialog appends a time and parses with yyyy-MM-dd
     * HH:mm:ss, so their text is expected to be a yyyy-MM-dd date.
     */
    private EditText mEtTimestart;
    private EditText mEtTimeend;
    private Button mBtnCommit;
    private EditText mEtSearch;
    /**
     * mLlTypes is shown or hidden by getMarketType, and mLlTypesContainer receives one inflated
     * row per type from setTypesLayout.
     */
    private LinearLayout mLlTypes;
    private LinearLayout mLlTypesContainer;

    /**
     * Rows per request; getMoreData also divides the loaded row count by it to pick the next page
     * number.
     */
    private int PAGE_SIZE=12;
    private MarketAdapter adapter;
    /**
     * Rows behind MarketAdapter: getData clears and refills it, getMoreData appends to it, and
     * onItemClick indexes it.
     */
    private List<MarketBean> list;
    /**
     * Keyword sent as activitiesName. It is set only from the search box when the search action
     * fires, and it is sent as an empty string until then.
     */
    private String searchWords="";
    /**
     * Request codes for startActivityForResult; an OK result with any of them leads to a page-1
     * reload in onActivityResult.
     */
    private int REQ_ADD_NEW=32;
    private static final int REQ_CHANGE_STATUS=80;
    /**
     * 筛选界面返回参数
     */
    private static final int REQ_FILTER = 1283;
    /**
     * 筛选-开始时间
     */
    private String startTime = "";
    /**
     * 筛选-结束时间
     */
    private String endTime = "";

    /**
     * 活动状态
     */
    private String activitiesStatus = "";
    /**
     * 活动类型
     */
    private String activitiesType = "";


    /**
     * All types from the last successful type request; setTypesLayout builds one row per entry.
     */
    private List<MarketTypeBean> marketTypeList;
    /**
     * Types whose row checkbox is checked, kept in step by the listeners in setTypesLayout and
     * joined into an id string by getTypeIds.
     */
    private List<MarketTypeBean> typesSelected=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_list);
    }

    @Override
    protected void initUI() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(this);
        // Both pull gestures start enabled, and after each page arrives load-more is switched off
        // once totalNum rows are shown.
        mListview = (XListView) findViewById(R.id.listview);
        mListview.setPullRefreshEnable(true);
        mListview.setPullLoadEnable(true);
        mCheckboxPlaned = (CheckBox) findViewById(R.id.checkbox_planed);
        mCheckboxIng = (CheckBox) findViewById(R.id.checkbox_ing);
        mCheckboxDone = (CheckBox) findViewById(R.id.checkbox_done);
        mCheckboxSuspend = (CheckBox) findViewById(R.id.checkbox_suspend);
        mEtTimestart = (EditText) findViewById(R.id.et_timestart);
        mEtTimestart.setOnClickListener(this);
        mEtTimeend = (EditText) findViewById(R.id.et_timeend);
        mEtTimeend.setOnClickListener(this);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定关闭
        mLlTypes = (LinearLayout) findViewById(R.id.ll_type);
        mLlTypesContainer = (LinearLayout) findViewById(R.id.ll_type_container);
        // The title bar views come from BaseActivity. The first right icon gets the add image and
        // the second the screening image, and both route their clicks to onClick.
        mTVTopTitle.setText("市场活动");

        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageResource(R.drawable.add);
        mIVTopRight1.setOnClickListener(this);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);
        mIVTopRight2.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list must exist before the adapter is attached, because getCount and getView read it
        // directly.
        list = new ArrayList<>();
        marketTypeList=new ArrayList<>();
        adapter=new MarketAdapter();
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
        mListview.setXListViewListener(this);
        // Two independent requests, one for the drawer's type list and one for page 1 of
        // activities; their callbacks may arrive in either order.
        getMarketType();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_commit:
                // Closes the right-hand drawer first, then reloads page 1 with the current filter
                // fields.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                getData();
                break;
            case R.id.et_timeend:
                // Flag 2 selects the end date and flag 1 the start date, and the field's current
                // text becomes the picker's initial date.
                showDatePickDialog(2,mEtTimeend.getText().toString());
                break;
            case R.id.et_timestart:
                showDatePickDialog(1,mEtTimestart.getText().toString());
                break;
            case R.id.iv_search:
                // Opens the create screen; an OK result with REQ_ADD_NEW reloads the list.
                Intent intent=new Intent(MarketListActivity.this,NewMarketActivity.class);
                startActivityForResult(intent,REQ_ADD_NEW);
                break;
            case R.id.tv_info:
                // Opens the filter screen, whose OK result supplies the four filter values read in
                // onActivityResult.
                Intent filter = new Intent(this, MarketListFilterActivity.class);
                startActivityForResult(filter, REQ_FILTER);

                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the rows.
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the rows already shown and appends it.
        getMoreData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped and position i maps to list index i - 1, so the first data row is
        // position 1. A row whose bean has no id opens nothing.
        if (i > 0) {
            MarketBean bean = list.get(i - 1);
            if (bean.getId() == null) {
                return;
            }
            Intent intent=new Intent(MarketListActivity.this,MarketDetailActivity.class);
            // The detail screen gets the id under the key activityId and may return OK, which
            // triggers a reload.
            intent.putExtra("activityId",bean.getId());
            startActivityForResult(intent,REQ_CHANGE_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three request codes are tested independently, and each OK match ends in a page-1
        // reload.
        if (requestCode==REQ_ADD_NEW && resultCode==RESULT_OK){
            //添加成功刷新
            getData();
        }
        if (requestCode==REQ_CHANGE_STATUS && resultCode==RESULT_OK){
            //更改活动状态成功刷新
            getData();
        }

        if (requestCode == REQ_FILTER && resultCode == RESULT_OK) {
            // The filter result replaces all four filter fields, which the next getData and
            // getMoreData requests send.
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            activitiesStatus = data.getStringExtra("activitiesStatus");
            activitiesType = data.getStringExtra("activitiesType");

            Log.e("startTime === " , startTime);
            Log.e("endTime === " , endTime);
            Log.e("activitiesStatus === " , activitiesStatus);
            Log.e("activitiesType === " , activitiesType);


            // Reloads from page 1 so the new filter applies to the whole list and not only to
            // later pages.
            getData();
        }
    }

    /**
     * Loads page 1 with the current filters and search text and replaces every row. It is used for
     * the first load, refresh, search and after any screen returns OK.
     */
    private void getData() {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageSize", "" + PAGE_SIZE);
        // Always page 1; getMoreData computes later page numbers from the row count.
        params.put("pageNum", "1");
        params.put("activitiesStatus", activitiesStatus);
        params.put("activitiesType", activitiesType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("activitiesName",searchWords);
        para.setData(params);

        // Shows a progress dialog while the request runs, which both the success and failure
        // callbacks dismiss.
        NetworkUtil.getInstance().post("mobileMarket_marketActivityList.do", para,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取数据...", false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // stopRefresh ends the pull-to-refresh state whether or not the reply
                        // parses.
                        dismissProgressDialog();
                        mListview.stopRefresh();
                        // Rows are cleared and the adapter is notified before parsing, so a reply
                        // without item, or with malformed JSON, leaves an empty list.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("item");
                            String totalNum=jsonObject.optString("totalNum");
                            if (jsonArray != null) {
                                Gson gson = new GsonBuilder().create();
                                // Gson maps each element of item to a MarketBean through a
                                // TypeToken, because a generic list type cannot be passed as a
                                // plain class.
                                List<MarketBean> temp = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<MarketBean>>() {
                                        }.getType());
                                if (temp != null) {
                                    list.addAll(temp);
                                    // Load-more is switched off once the shown rows reach
                                    // totalNum. With totalNum 30 and 12 rows shown it stays on;
                                    // with 30 of 30 it goes off.
                                    if (adapter.getCount() >= NumberUtil.stringToInt(totalNum)) {
                                        mListview.setPullLoadEnable(false);
                                    } else {
                                        mListview.setPullLoadEnable(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String detailMsg) {
                        dismissProgressDialog();
                        mListview.stopRefresh();
                        // Error code 1000 gets the login-conflict dialog, and every other failure
                        // is shown as a short toast.
                        if ("1000".equals(errorCode)) {
                            showLoginConflictDialog(errorMsg);
                        } else {
                            showShortToast(errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * 获取下一页数据
     */
    private void getMoreData() {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageSize", "" + PAGE_SIZE);
        // Integer division of the rows shown by PAGE_SIZE gives the number of pages already
        // loaded. For example, 24 rows gives 24 / 12 + 1 = page 3, and 12 rows gives page 2.
        params.put("pageNum", "" + (adapter.getCount() / PAGE_SIZE + 1));
        // Like getData, this request sends the status, type and date filters returned by
        // MarketListFilterActivity.
        params.put("activitiesStatus", activitiesStatus);
        params.put("activitiesType", activitiesType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("activitiesName",searchWords);
        para.setData(params);

        NetworkUtil.getInstance().post("mobileMarket_marketActivityList.do", para,
                new NetworkCallBack() {
                    // No progress dialog is shown here; stopLoadMore in both callbacks ends the
                    // list's loading state.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        mListview.stopLoadMore();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("item");
                            String totalNum=jsonObject.optString("totalNum");
                            if (jsonArray != null) {
                                Gson gson = new GsonBuilder().create();
                                List<MarketBean> temp = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<MarketBean>>() {
                                        }.getType());
                                if (temp != null) {
                                    // Appends without clearing, so the new page follows the rows
                                    // already shown.
                                    list.addAll(temp);
                                    // Same totalNum test as getData, now counting the appended
                                    // rows.
                                    if (adapter.getCount() >= NumberUtil.stringToInt(totalNum)) {
                                        mListview.setPullLoadEnable(false);
                                    } else {
                                        mListview.setPullLoadEnable(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String detailMsg) {
                        mListview.stopLoadMore();
                        // Same handling of code 1000 as the page-1 request.
                        if ("1000".equals(errorCode)) {
                            showLoginConflictDialog(errorMsg);
                        } else {
                            showShortToast(errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * 获取活动类型
     */
    private void getMarketType() {
        // Sends no query fields; the reply's item array holds the types.
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        para.setData(params);

        NetworkUtil.getInstance().post("mobileMarket_getMarketType.do", para,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Cleared before parsing, so a malformed reply leaves no types. If item is
                        // absent, the section's visibility is left as it was.
                        marketTypeList.clear();
                        Gson gson = new GsonBuilder().create();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("item");
                            if (jsonArray != null) {
                                List<MarketTypeBean> temp = gson.fromJson(jsonArray.toString(), new TypeToken<List<MarketTypeBean>>() {
                                }.getType());
                                // An empty list hides the type section instead of showing an empty
                                // container.
                                if (temp != null && temp.size() > 0) {
                                    marketTypeList.addAll(temp);
                                    mLlTypes.setVisibility(View.VISIBLE);
                                    setTypesLayout();
                                } else {
                                    mLlTypes.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String detailMsg) {
                        // Same handling of code 1000 as the list requests.
                        if ("1000".equals(errorCode)) {
                            showLoginConflictDialog(errorMsg);
                        } else {
                            showShortToast(errorMsg);
                        }
                    }
                }
        );
    }
    /**
     * Rebuilds the type rows from marketTypeList and removes any previous rows first, so a
     * repeated type request does not duplicate them.
     */
    private void setTypesLayout() {
        mLlTypesContainer.removeAllViews();
        for (int i = 0; i < marketTypeList.size(); i++) {
            final MarketTypeBean bean = marketTypeList.get(i);
            View itemView = View.inflate(this, R.layout.type_item, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_type_item);
            // Long type names are limited to one line that ends in an ellipsis.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // Each listener captures its own bean, so checking a row adds that type to
            // typesSelected and unchecking it removes that type.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    typesSelected.add(bean);
                } else {
                    typesSelected.remove(bean);
                }
            });
            textView.setText(bean.getTypeName());
            mLlTypesContainer.addView(itemView);
        }
    }
    /**
     * Adapter over the activity's list field. Its row count equals list.size(), which getData and
     * getMoreData compare with totalNum.
     */
    class MarketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row and takes its ViewHolder from the tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MarketListActivity.this, R.layout.market_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MarketBean bean = list.get(i);
            holder.mTvTitle.setText(bean.getName());
            // Times longer than 16 characters are cut to their first 16, and the end time is cut
            // the same way when it is longer than 16 characters.
            if (bean.getStartTimeStr().length() > 16) {
                holder.mTvTime.setText(bean.getStartTimeStr().substring(0, 16) + ("~") + (bean.getEndTimeStr().length() > 16 ? bean.getEndTimeStr().substring(0, 16) : bean.getEndTimeStr()));
            } else {
                holder.mTvTime.setText(bean.getStartTimeStr() +("~")+ bean.getEndTimeStr());
            }
            holder.mTvName.setText(bean.getChargeUserName());
            holder.mTvStatus.setText(bean.getActivitiesStatusStr());
            // Status codes 1 to 4 are the codes getStatusId emits for the four status checkboxes,
            // and each code gets its own text color.
            switch (bean.getActivitiesStatus()){
                case "1":
                    holder.mTvStatus.setTextColor(getResources().getColor(R.color.wqzs_yellow));
                    break;
                case "2":
                    holder.mTvStatus.setTextColor(getResources().getColor(R.color.green));
                    break;
                case "3":
                    holder.mTvStatus.setTextColor(getResources().getColor(R.color.blue_light));
                    break;
                case "4":
                    holder.mTvStatus.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
            return convertView;
        }
    }
    /**
     * Holds a row's four text views, found once per inflated row and stored as that row's tag.
     */
    class ViewHolder {
        View rootView;
        TextView mTvTitle;
        TextView mTvTime;
        TextView mTvName;
        TextView mTvStatus;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            mTvName = (TextView) rootView.findViewById(R.id.tv_name);
            mTvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        }
    }
    /**
     * Joins the ids of checked types with commas and no trailing comma. Types with ids 5 and 9
     * give 5,9, and no selection gives an empty string.
     */
    private String getTypeIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < typesSelected.size(); i++) {
            sb.append(typesSelected.get(i).getId());
            if (i != typesSelected.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Appends each checked code with a comma in the order 1, 2, 3, 4 and then drops the last
     * comma. With the first and third boxes checked, 1,3, becomes 1,3; with none checked, the
     * result is an empty string.
     */
    private String getStatusId() {
        StringBuilder sb=new StringBuilder();
        if (mCheckboxPlaned.isChecked()){
            sb.append("1");
            sb.append(",");
        }
        if (mCheckboxIng.isChecked()){
            sb.append("2");
            sb.append(",");
        }
        if (mCheckboxDone.isChecked()){
            sb.append("3");
            sb.append(",");
        }
        if (mCheckboxSuspend.isChecked()){
            sb.append("4");
            sb.append(",");
        }
        if (sb.length()>0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Flag 1 edits the start field and any other flag edits the end field. Empty text leaves the
     * picker on the current date.
     */
    public void showDatePickDialog(int flag,String dateStr) {
        GregorianCalendar calendar=new GregorianCalendar();
        if (!TextUtils.isEmpty(dateStr)) {
            // The appended time matches what onDateSet sets for that flag: start of day for the
            // start date and end of day for the end date.
            GregorianCalendar calendar1=DateUtils.getCalendarByDateStr("yyyy-MM-dd HH:mm:ss",dateStr + (flag == 1 ? " 00:00:00" : " 23:59:59"));
            calendar.setTimeInMillis(calendar1.getTimeInMillis());
        }
        DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if (flag==1){
                    // DatePicker months are zero-based like Calendar's, so the picked values go
                    // straight into set. Start dates get 00:00:00 and end dates 23:59:59.
                    calendar.set(year, month, day, 0, 0, 0);
                    mEtTimestart.setText(DateUtils.getDateStr(calendar));
                }else {
                    calendar.set(year, month, day, 23, 59, 59);
                    mEtTimeend.setText(DateUtils.getDateStr(calendar));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Touching outside the dialog cancels it and leaves the field unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled and consumed; other actions return false so
        // default handling runs.
        if (i == EditorInfo.IME_ACTION_SEARCH ){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the request. The search text is read only at this
            // moment, so typing alone never sends a query.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchWords = mEtSearch.getText().toString();
            getData();
            return true;
        }
        return false;
    }
}

/*
 * Shows the user's consultation messages as a paged list from the server and lets them submit a
 * new one. initData sets up the list and loads page 1. Pull-to-refresh resets pageIndex to 1 and
 * load-more advances it; both go through loadData. Its callback either replaces or appends to
 * consultList, then turns load-more on or off by comparing the row count with the server's
 * totalNum. isLoading is set in onStart and cleared on both outcomes, so a second gesture cannot
 * start a request while one is pending. A successful send clears the input and reloads page 1.
 */
package com.zendetro.a.activitys.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.help.ConsultListViewAdapter;
import com.zendetro.a.beans.help.ConsultListViewBean;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询
 */
public class OnlineConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private EditText mETMessage;
    private XListView mListView;
    private List<ConsultListViewBean> consultList = new ArrayList<ConsultListViewBean>();
    private ConsultListViewAdapter newsAdapter;
    /**
     * One-based page number sent as pageNum; onLoadMore raises it before the request, and onFail
     * lowers it again if that page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True between a request's onStart and its onSuccess or onFail; onRefresh and onLoadMore check
     * it to avoid overlapping loads.
     */
    private boolean isLoading;

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_activity_online_consult);
        // 进入界面时隐藏软键盘
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void initUI() {
        mETMessage = (EditText) findViewById(R.id.consultActivity_et_message);
        mListView = (XListView) findViewById(R.id.consultActivity_xlv_msg);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("在线咨询");
        findViewById(R.id.consultActivity_btn_send).setOnClickListener(new sendOnClickListener());
        // Later loads clear and add to this same list object rather than replacing it, then call
        // notifyDataSetChanged.
        consultList = new ArrayList<ConsultListViewBean>();
        newsAdapter = new ConsultListViewAdapter(this, consultList);
        mListView.setAdapter(newsAdapter);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until the first response shows that more items remain than have been
        // loaded.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Only this first load and the post-send reload show a progress dialog; pull gestures pass
        // false.
        loadData(true);
    }

    class sendOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.consultActivity_btn_send:
                    sendMessage();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The clicked position is shifted by one against consultList, so position 1 maps to index
        // 0. Only items whose status is 1 open the detail screen; other items ignore the tap.
        if (consultList.get(position - 1).getStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("id", consultList.get(position - 1).getId());
            nextToActivity(bundle);
        }
    }

    private void nextToActivity(Bundle bundle) {
        Intent intent = new Intent(this, ConsultDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            // While a load is running, the gesture is ended at once and the page number is left
            // unchanged.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page number is raised before the request so loadData sends the next page; onFail
            // rolls it back.
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("states", "");
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageIndex));
        parameter.setData(params);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_CONSULT_LIST,
                parameter, new NetworkCallBack() {

                    @Override
                    public void onStart() {
                        isLoading = true;
                        if (showProgress) {
                            showProgressDialog("数据加载中....", false);

                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (showProgress) {
                            dismissProgressDialog();
                        }
                        isLoading = false;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        mListView.setLastLoadTime();
                        // Page 1 replaces the list and later pages append. For example, page 2
                        // with 20 items brings the list from 20 to 40.
                        if (pageIndex == 1) {
                            consultList.clear();
                        }
                        // Stays 0 if the JSON fails to parse before totalNum is read. Any items
                        // added before a JSONException remain in the list.
                        int totalNum = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("item");
                            totalNum = Integer.parseInt(jsonObject.getString("totalNum"));
                            JSONObject newObject;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                newObject = jsonArray.getJSONObject(i);
                                String consultContent = newObject.getString("consultContent");
                                String id = newObject.getString("id");
                                int status = Integer.parseInt(newObject.getString("states"));
                                consultList.add(new ConsultListViewBean(
                                        consultContent, id, status));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        newsAdapter.notifyDataSetChanged();

                        // Example, assuming one row per loaded item: with totalNum 45, after two
                        // pages the count is 40, so load-more stays on. After page 3 the count is
                        // 45, so it turns off.
                        if (newsAdapter.getCount() == totalNum) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                    }

                    @Override
                    public void onFail(String code, String msg, String url) {
                        if (showProgress) {
                            dismissProgressDialog();
                        }
                        isLoading = false;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // A failed later page is undone so the next pull retries the same page. A
                        // failed first page empties the list instead.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            consultList.clear();
                            newsAdapter.notifyDataSetChanged();
                        }
                        // Code "1000" opens the login-conflict dialog; any other failure shows the
                        // server's message as a toast.
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(msg);
                        } else {
                            showShortToast(msg);
                        }
                    }
                });
    }

    /**
     * 发送信息
     *
     */
    public void sendMessage() {
        // Trimming means input made only of whitespace counts as empty and is rejected.
        String content = mETMessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("不能发送空信息");
        } else {
            Parameter parameter = new Parameter(this);
            Map<String, String> params = new HashMap<String, String>();
            // The logged-in user's name from the application's user info is sent as the contact.
            params.put("contactWay", MapApplication.getInstance().getUserInfo()
                    .getUserName());
            params.put("consultContent", content);
            parameter.setData(params);
            NetworkUtil.getInstance().post(NetworkConfig.ACTION_CONSULT_SUBMIT,
                    parameter, new NetworkCallBack() {
                        @Override
                        public void onStart() {
                            showProgressDialog("发送中....", false);
                        }

                        @Override
                        public void onSuccess(String data) {
                            dismissProgressDialog();
                            mETMessage.setText("");
                            // After a successful send, the input is cleared and the list is
                            // reloaded from page 1 with a progress dialog.
                            pageIndex = 1;
                            loadData(true);
                        }

                        @Override
                        public void onFail(String code, String msg, String url) {
                            dismissProgressDialog();
                            // The typed text is not cleared on failure, so the user can send it
                            // again.
                            showShortToast("发送失败");

                        }
                    });
        }
    }

}

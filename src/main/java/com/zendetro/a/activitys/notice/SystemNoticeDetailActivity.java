/*
 * Loads one system notice by the id passed in the intent and shows its HTML content in a WebView.
 * initData reads noticeId. If the id is missing or empty, it returns before setting the title bar
 * or sending a request. Otherwise loadData posts the id and renders the htmlContent of the parsed
 * response. A progress dialog opens in onStart and is closed on both success and failure.
 */
package com.zendetro.a.activitys.notice;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.notice.SystemNotice;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统公告详情
 */
public class SystemNoticeDetailActivity extends BaseActivity {
    private WebView mWVContent;

    private String noticeId;


    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_system_notice_detail);
    }

    @Override
    protected void initUI() {
        mWVContent = (WebView) findViewById(R.id.systemNoticeDetail_wv_content);
    }

    @Override
    protected void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        // With no id, only a toast appears. The title bar is not set and no request is made.
        if (TextUtils.isEmpty(noticeId)) {
            showShortToast("数据有误");
            return;
        }

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("系统公告详情");

        loadData();
    }

    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> dataMap = new LinkedHashMap<String, String>();
        dataMap.put("noticeId", noticeId);
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("systemMessage_findNoticeInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                SystemNotice result = new GsonBuilder().create().fromJson(response, SystemNotice.class);
                // A null parse shows the same error toast and leaves the WebView empty.
                if (result == null) {
                    showShortToast("数据有误");
                    return;
                }
                // The content is given as an HTML string in UTF-8 with a null base URL, not loaded
                // from an address.
                mWVContent.loadDataWithBaseURL(null, result.getHtmlContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onStart() {
                showProgressDialog("获取公告详情...", false);
            }

            @Override
            public void onFail(String code, String message, String detailMsg) {
                dismissProgressDialog();
                // Code "1000" opens the login-conflict dialog. Other failures show the message as
                // a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }
}

/*
 * Shows the user agreement, loaded from the server's file URL into a WebView with JavaScript and
 * DOM storage enabled.
 */
package com.zendetro.a.activitys.settings;

import com.zendetro.a.network.NetworkConfig;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * 用户协议
 */
public class LicenseActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_privacy);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("用户协议");
        mIVTopLeft.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.privacyActivity_webview);
    }

    @Override
    protected void initData() {
        // History, cache and form data are cleared, and the cache mode below skips the cache, so
        // each visit fetches the page again.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        // 设置滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        //相关系统功能支持设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages loaded from file URLs may not read other files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(NetworkConfig.BASE_FILE_URL + "/apk/agreement.html");

    }
}

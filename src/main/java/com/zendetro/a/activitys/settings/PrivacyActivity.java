/*
 * Shows the privacy policy page in a WebView. initUI sets the title bar and finds the view.
 * initData then clears the WebView's history, cache and form data, turns on JavaScript and DOM
 * storage with caching off, and loads privacy.html from the server's file base URL.
 */
package com.zendetro.a.activitys.settings;

import com.zendetro.a.network.NetworkConfig;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

public class PrivacyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_privacy);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("隐私政策");
        mIVTopLeft.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.privacyActivity_webview);

    }

    @Override
    protected void initData() {
        // Clearing before loading keeps earlier page state or cached copies from showing instead
        // of the current policy.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        WebSettings webSettings = webView.getSettings();

        //支持js
        webSettings.setJavaScriptEnabled(true);
        //开启DOM Storage
        webSettings.setDomStorageEnabled(true);
        //不从缓存加载也不存储
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 如果打开file url ,严重的攻击漏洞，这会使得他们可以窃取“一般的”文件（比如cookie以及本地存储）
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // The page path is appended to NetworkConfig.BASE_FILE_URL, so changing that base moves
        // where the policy is loaded from.
        webView.loadUrl(NetworkConfig.BASE_FILE_URL + "/apk/privacy.html");//隐私政策地址

    }


}

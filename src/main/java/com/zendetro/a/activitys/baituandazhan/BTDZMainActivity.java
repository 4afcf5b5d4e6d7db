package com.zendetro.a.activitys.baituandazhan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * H5 page of a self-defined home tile (function type "2"): shows the page at the "url" extra in a
 * WebView; links open inside it, the title follows the page and back walks the page history first.
 */
public class BTDZMainActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_btdz_main);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mProgressBar = (ProgressBar) findViewById(R.id.btdzMain_pb_progress);
        mWebView = (WebView) findViewById(R.id.btdzMain_webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    mTVTopTitle.setText(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            showShortToast("没有找到跳转链接");
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onTopBackClicked() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

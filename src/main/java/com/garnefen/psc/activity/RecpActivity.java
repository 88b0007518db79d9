/*
 * Shows a fixed web page in a WebView with the shared settings, helper setup and "psc" bridge,
 * keeping the page hidden behind a progress bar until loading completes; the toolbar's back arrow
 * closes the screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class RecpActivity extends BaseActivity {


    public Toolbar     toolbar;
    public WebView     webView;
    public ProgressBar progressBar;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.psc.
        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);
        // The logged URL and the loaded URL are the same literal; keep both in step if it changes.
        Log.i("RecpActivity","https://h5.portal.example/rcep");
        webView.loadUrl("https://h5.portal.example/rcep");
        // Below 100 the WebView is hidden and the bar tracks progress; at 100 the page is shown
        // and the bar removed, so a partly loaded page is never visible.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面加载完成
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 设置ProgressBar加载进度
                    webView.setVisibility(View.GONE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recp;
    }

    public void initViews(){
        toolbar     =   findViewById(R.id.recp_toolbar);
        webView     =   findViewById(R.id.recp_webView);
        progressBar =   findViewById(R.id.recp_processBar);
    }
}

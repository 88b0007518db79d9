/*
 * Shows a park detail web page in a WebView, built from the id passed in the "key" extra. initView
 * finds the views, exposes this activity to page scripts as "psc", and applies the shared WebView
 * settings and helper setup. It then loads the page and wires the back arrow, plus a progress bar
 * that is hidden once loading reaches 100.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class ParkDetailActivity extends BaseActivity {



    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar progressBar;

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        initViews();
        // Page JavaScript reaches the methods marked @JavascriptInterface through the window.psc
        // object.
        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);

        Intent intent   = getIntent();

        // A "key" of 42 gives .../parkDetail?id=42; a missing extra is concatenated as the text
        // null.
        String url    = "https://h5.portal.example/parkDetail?id="+intent.getStringExtra("key");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Log.e("initView",url);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面加载完成
                if (newProgress == 100) {
                    // Below 100 the bar tracks progress and the WebView is made visible; at 100
                    // only the bar is hidden, so the page stays shown.
                    progressBar.setVisibility(View.GONE);

                } else {
                    // 设置ProgressBar加载进度

                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void direct(final String keyword){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_park_detail;
    }

    public void initViews(){
        webView     =   findViewById(R.id.parkDetailWebView);
        toolbar     =   findViewById(R.id.parkDetailBar);
        progressBar =   findViewById(R.id.park_detail_processBar);

    }
}

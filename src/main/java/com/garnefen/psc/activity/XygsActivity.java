/*
 * Shows a web page at a fixed base URL plus the intent's "keyword" extra, with the page's load
 * progress shown on a progress bar. Unlike the other web screens here, the toolbar's back button
 * first steps back through the WebView's history and closes the activity only when there is no
 * earlier page.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

import com.garnefen.psc.R;

public class XygsActivity extends BaseActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public Toolbar toolbar;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        findViews();
        webView.addJavascriptInterface(this,"psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);

        String keyword = getIntent().getStringExtra("keyword");
        String url = "https://h5.portal.example" + keyword;
        Log.i("XygsActivity", url);
        // The extra is appended as given, so it must supply the path and query itself.
        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages the user navigated to inside the WebView are unwound one at a time before
                // the screen itself closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and not shown again for later pages; each lower value
                // updates the bar and makes the WebView visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void findViews() {
        webView = findViewById(R.id.xygs_webView);
        toolbar = findViewById(R.id.Xygs_toolBar);
        progressBar = findViewById(R.id.xygs_progressBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xygs;
    }

    @Override
    public void initData() {

    }
}

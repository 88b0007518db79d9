/*
 * Shows one news item in a WebView. The page URL comes from the launching intent's "keyword" extra
 * and is loaded after the shared WebView setup. Toolbar navigation closes the screen, and a
 * progress bar tracks loading until it is hidden at 100.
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

/**
 * 新闻动态详情页面
 */
public class NewsDetailActivity extends BaseActivity {

    public WebView webView;

    public Toolbar toolbar;

    public ProgressBar progressBar;
    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();

        // The "keyword" extra carries the whole URL to load, so callers must put a complete
        // address there.
        String url = getIntent().getStringExtra("keyword");

        // Registered before loadUrl so the loaded page has the "psc" object from its first load.
        webView.addJavascriptInterface(this, "psc");

        WebSettingsConfigurer webSettingsConfigurer = new WebSettingsConfigurer();
        webSettingsConfigurer.configure(webView);

        MapWebViewHelper mapWebViewHelper = new MapWebViewHelper();
        mapWebViewHelper.setupWebView(webView, this);
        Log.e("NewsDetailActivity", url);
        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void initData() {

    }

    /**
     * Must run before any view is used in initView, because these fields stay null until they are
     * bound here.
     */
    public void initViews() {
        webView = findViewById(R.id.newsWebView);
        toolbar = findViewById(R.id.NewsDetail_toolBar);
        progressBar = findViewById(R.id.news_procassBar);

    }
}

/*
 * Shows a search or listing web page whose path comes from the "keyword" extra and routes the
 * page's navigation requests to native screens. initView picks a toolbar title from substrings of
 * the keyword, loads the path under the H5 host and tracks loading progress. Through the "psc"
 * bridge the page can retitle the toolbar, open a follow-up screen chosen by its link, or send the
 * user to login or VIP, which closes this screen.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class SearchActivity extends BaseActivity {
    public WebView webView;
    public Toolbar toolbar;
    public TextView titleView;
    public ProgressBar progressBar;



    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);

        // 获取Intent
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        // Checks run in order and each match overwrites the title, so a keyword containing both
        // xygs and searchByIndustry ends up titled 行业查询; with no match the layout's title stays.
        if(keyword.contains("xygs")){
            titleView.setText("税务体检");
        }
        if(keyword.contains("newsDetail")){
            titleView.setText("行业动态");
        }
        if(keyword.contains("type")&&keyword.contains("entSearch")){
            titleView.setText("高管查询");
        }
        if(keyword.contains("searchByIndustry")){
            titleView.setText("行业查询");
        }
        // 拼凑URL
        String url = "https://h5.portal.example" + pathOf(keyword);
        Log.i("SearchActivity",url);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面加载完成
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 设置ProgressBar加载进度

                    progressBar.setProgress(newProgress);
                    // The WebView is made visible on the first progress update below 100, and the
                    // bar is hidden at 100.
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(String keyword){
        runOnUiThread(() -> titleView.setText(keyword));
    }

    /**
     * Adds a leading slash when absent: "entSearch?type=1" becomes "/entSearch?type=1", while a
     * null keyword yields "/null".
     */
    private static String pathOf(String keyword) {
        String path = String.valueOf(keyword);
        return path.startsWith("/") ? path : "/" + path;
    }

    @JavascriptInterface
    public void direct(final String keyword){
        runOnUiThread(() -> {
            // The first match wins: a link with /xygs/ent opens XygsActivity even if it also has
            // personId, a personId link opens PersonActivity, and anything else goes to
            // DetaiListActivity, each receiving the link as "keyword".
            if(keyword.contains("/xygs/ent")){
                launchActivityWithExtra(XygsActivity.class,"keyword",keyword);
            }else if (keyword.contains("personId")){
                launchActivityWithExtra(PersonActivity.class,"keyword",keyword);
            }else {
                launchActivityWithExtra(DetaiListActivity.class,"keyword",keyword);
            }
        });
    }
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    public void initViews(){
        toolbar = findViewById(R.id.Search_toolBar);
        webView = findViewById(R.id.SearchListWebView);
        titleView = findViewById(R.id.Search_title);
        progressBar =findViewById(R.id.search_processBar);
    }

    @JavascriptInterface
    public void toLogin(){
        runOnUiThread(() -> {
            // Unlike PersonActivity, this does not wait for a login result; this screen is
            // finished rather than reloaded after login.
            launchActivity(LoginActivity.class);
            finish();
        });
    }

    @JavascriptInterface
    public void toVipPage(){
        runOnUiThread(() -> {
            launchActivity(OpenVipActivity.class);
            finish();
        });
    }
}

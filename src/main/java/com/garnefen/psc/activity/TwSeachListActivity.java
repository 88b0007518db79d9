/*
 * Shows a web list page whose path comes from the intent's "keyword" extra and lets page script
 * talk back through the "psc" object. updateTitle sets the toolbar title from that keyword before
 * loading, and the page can later replace it with changeTitle. Script calls arrive off the main
 * thread, so each exposed method posts its work with runOnUiThread. The direct method opens
 * OrderInfoActivity with a keyword from the page, toLogin swaps this screen for login, and
 * toVipPage opens the VIP screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

import com.garnefen.psc.R;

public class TwSeachListActivity extends BaseActivity {
    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tw_seach_list;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        findViews();
        webView.addJavascriptInterface(this,"psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);
        String keyword = getIntent().getStringExtra("keyword");
        // The title is set before the page loads, so it shows at once, and the page can still
        // change it through changeTitle.
        updateTitle(keyword);

        // With no keyword, no page is loaded and the WebView stays hidden, because only a progress
        // callback would make it visible again.
        if (keyword != null) {
            String url = "https://h5.portal.example" + keyword;
            Log.e("TwSearchListActivity",url);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden for the rest of this activity; each lower value updates
                // the bar and shows the WebView.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @JavascriptInterface
    public void toLogin() {
        //也是新建的线程中
        //必须放在主线程才能操作控件
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void direct(String keyword) {
        //也是新建的线程中
        //必须放在主线程才能操作控件
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("台湾报告查询列表",keyword);
                // The page's keyword is passed on unchanged as the extra for OrderInfoActivity.
                launchActivityWithExtra(OrderInfoActivity.class,"keyword", keyword);
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        //也是新建的线程中
        //必须放在主线程才能操作控件
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lets the page replace the title chosen by updateTitle.
                titleView.setText(title);
            }
        });
    }

    public void findViews() {
        webView = findViewById(R.id.searchWebView);
        toolbar = findViewById(R.id.TaiWSearch_toolBar);
        titleView = findViewById(R.id.TaiWSearchtitle);
        progressBar = findViewById(R.id.tw_search_processBar);
    }
    
    @JavascriptInterface
    public void toVipPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
            }
        });
    }

    public void updateTitle(String keyword) {
        if (keyword == null) {
            return;
        }
        // Both checks run in turn; a keyword containing "twReportType" also contains "twReport",
        // so it first gets the enterprise-search title and ends with the credit-report title. A
        // keyword with neither text keeps the layout's title.
        if (keyword.contains("twReport")) {
            titleView.setText("企业查询");
        }
        if (keyword.contains("twReportType")) {
            titleView.setText("信用报告");
        }
    }
}

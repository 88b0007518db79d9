/*
 * Shows a web page built by appending the intent's "keyword" extra to a fixed base URL and exposes
 * the activity to page script as "psc". Script can ask for the login screen, for the search-list
 * screen with a keyword, or for the VIP page. Script calls arrive off the main thread, so each of
 * these posts its navigation with runOnUiThread. The Chrome client updates the progress bar until
 * loading reaches 100, and the toolbar's navigation button closes the screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

import com.garnefen.psc.R;

public class TaiWActivity extends BaseActivity {
    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tai_w;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        findViews();
        // Registered before loadUrl so the page can reach "psc" from its first script; only
        // methods annotated with JavascriptInterface are callable from it.
        webView.addJavascriptInterface(this,"psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);
        String keyword = getIntent().getStringExtra("keyword");
        // The extra is appended as given, so it must supply the path and query itself.
        String url = "https://h5.portal.example" + keyword;
        Log.e("TaiWActivity",url);

        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and never shown again in this activity; each lower
                // value updates the bar and makes the WebView visible.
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
                // This screen is finished after opening login, so going back from login does not
                // return to it.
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
                Log.e("台湾报告首页",keyword);
                // The script's keyword becomes the path that TwSeachListActivity appends to the
                // same base URL.
                launchActivityWithExtra(TwSeachListActivity.class,"keyword", keyword);
            }
        });
    }

    public void findViews() {
        webView = findViewById(R.id.taiWebView);
        toolbar = findViewById(R.id.TaiW_toolBar);
        progressBar = findViewById(R.id.taiw_processBar);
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
}

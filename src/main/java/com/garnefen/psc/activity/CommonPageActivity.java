/*
 * Hosts a web page with a title taken from the intent and a progress bar, and exposes direct and
 * toLogin to page scripts under "psc". initView binds the views, configures the WebView, builds
 * the address from the access token and platform, loads it and attaches a progress listener.
 * direct opens the enterprise detail screen when the page sends matching text. toLogin replaces
 * this screen with the login screen.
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

public class CommonPageActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView titleText;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        bindViews();
        // Added before loadUrl, since injected objects reach scripts only from the next load
        // onward.
        webView.addJavascriptInterface(this, "psc");
        // 设置 WebView 属性
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);
        MapWebViewHelper helper = new MapWebViewHelper();
        helper.setupWebView(webView, this);

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("keyword");
        // The "title" extra only sets the header text.
        String title = intent.getStringExtra("title");
        titleText.setText(title);

        String accessToken = getAccessToken();
       url = "https://h5.app.example/chaLaoXiang?token=" + accessToken + "&platform=android";


        // Logged at error level with the token masked as "***"; the WebView receives the unmasked
        // address.
        Log.e("CommonPageActivity", url.replace("token=" + accessToken, "token=***"));
        webView.loadUrl(url);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and nothing here shows it again. Below 100 the bar
                // advances and the WebView is made visible.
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
    public void direct(final String data) {
        // Runs on the UI thread because script calls arrive on a WebView background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both substrings must be present. The text is passed on unchanged under
                // "keyword", and anything else is ignored.
                if (data.contains("entDetail") && data.contains("entName")) {
                    launchActivityWithExtra(DetaiListActivity.class, "keyword", data);
                }


            }
        });

    }

    public void bindViews() {
        webView = findViewById(R.id.common_page_webView);
        toolbar = (Toolbar) findViewById(R.id.common_toolBar);
        progressBar = (ProgressBar) findViewById(R.id.common_processBar);
        titleText = (TextView) findViewById(R.id.common_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_page;
    }

    @JavascriptInterface
    public void toLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                // Finishing after launching login keeps Back from returning to this page.
                finish();

            }
        });
    }

    @Override
    public void initData() {

    }
}

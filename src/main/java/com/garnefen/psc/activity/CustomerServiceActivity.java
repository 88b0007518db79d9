/*
 * Hosts a web-based customer-service chat page in a WebView, with a toolbar and a loading bar.
 * initView first finds the views and exposes the activity to page scripts as "psc". It then
 * applies the shared WebView settings and helper setup, starts the page load, and switches between
 * the progress bar and the page as loading advances. The toolbar's navigation button closes the
 * screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class CustomerServiceActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        // Registered before loadUrl because an object added this way is only visible to pages
        // loaded after the call.
        webView.addJavascriptInterface(this, "psc");
        // Configure WebView settings using helper class
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);

        // Setup additional WebView features using helper
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, this);

        webView.loadUrl("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The page stays hidden until progress reaches 100, so a half-rendered page is
                // never shown; at 40, for example, the bar reads 40 and the WebView is GONE.
                if (newProgress == 100) {//加载完毕进度条消失
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {//更新进度
                    webView.setVisibility(View.GONE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Must run first in initView, since every later step there dereferences these fields.
     */
    public void initViews(){
        webView=findViewById(R.id.CSWebVIew);
        toolbar=findViewById(R.id.service_toolBar);
        progressBar=findViewById(R.id.cs_processbar);

    }
}

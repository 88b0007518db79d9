/*
 * Displays a portal page for the path in the "keyword" extra in a WebView with no toolbar. After
 * the "psc" bridge and shared helpers are set up, a path starting with "/" is loaded without a
 * token. Anything else, including a missing extra, hides the WebView. The page can send the user
 * to login or to the VIP page, and either one finishes this screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class EntActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ent;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        webView.addJavascriptInterface(this, "psc");
        // Configure WebView settings using helper class
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);

        // Setup additional WebView features using helper
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, this);

        Intent intent=getIntent();
        String url=intent.getStringExtra("keyword");
        // The null check is needed because getStringExtra returns null when the extra is absent.
        if (url != null && url.startsWith("/")) {
            webView.loadUrl("https://h5.portal.example"+url);
        } else {
            webView.setVisibility(View.GONE);
        }


    }
    public void initViews(){
        webView=findViewById(R.id.SwWebView);

    }
    /**
     * Switches to the UI thread because bridge calls arrive on a background thread, and starting
     * activities or finishing belongs on the main one.
     */
    @JavascriptInterface
    public void toLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                EntActivity.this.finish();
            }
        });


    }

    @JavascriptInterface
    public void toVipPage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                EntActivity.this.finish();
            }
        });

    }
}

/*
 * Shows either the user agreement or the privacy policy in a WebView, picked by the "keyWord"
 * extra. initView finds the views and installs the bridge, the settings and a progress client. It
 * then calls loadAgreement, which loads the matching fixed page and sets a matching toolbar title.
 * The back arrow closes the screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class PravacyDialogActivity extends BaseActivity {
    public WebView webView;
    public Toolbar toolbar;
    public TextView titleView;
    public ProgressBar progressBar;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        Intent intent = getIntent();
        String keyWord= intent.getStringExtra("keyWord");

        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);

        // Registered before loadAgreement so that progress from the first load is reported; this
        // client only updates and hides the bar and never makes it visible.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面加载完成
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 设置ProgressBar加载进度

                    progressBar.setProgress(newProgress);
                }
            }
        });

        loadAgreement(keyWord);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initViews(){
        webView     =   findViewById(R.id.privacyDialogWebView);
        toolbar     =   findViewById(R.id.setPravacyBar);
        titleView   =   findViewById(R.id.setPravacyBar_title);
        progressBar =   findViewById(R.id.progressBar3);
    }

    /**
     * Only "treaty" and "policy" are handled; any other value, such as "terms", loads no page and
     * leaves the title as the layout set it.
     */
    public void loadAgreement(String type){
        switch (type){
            case "treaty":
                webView.loadUrl("https://h5.portal.example/serviceAgreement");
                titleView.setText("用户协议");
                break;
            case "policy":
                webView.loadUrl("https://h5.portal.example/privacyPolicies");
                titleView.setText("隐私政策");
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pravacy_dialog;
    }
}

/*
 * Opens a map information page by loading the URL carried in the "key" extra, unchanged, into a
 * WebView set up with the shared settings and helper; unlike the sibling screens it adds no script
 * bridge, toolbar or progress handling.
 */
package com.garnefen.psc.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class ParkMapInfoActivity extends BaseActivity {


    public WebView webView;



    @Override
    public void initView() {
        initViews();

        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);

        Intent intent   = getIntent();
        String url      = intent.getStringExtra("key");

        webView.loadUrl(url);
    }



    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_park_map_info;
    }

    public void initViews(){
        webView = findViewById(R.id.mapInfoWebView);
    }
}

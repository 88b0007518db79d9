/*
 * Shows a single detail page for the portal path in the "keyWord" extra, titled with the "title"
 * extra that DetailActivity passes. initView sets the title and toolbar, exposes the activity as
 * "psc" and applies the shared WebView setup. It then loads the tokenised address if the path
 * starts with "/" and otherwise hides the WebView. Page scripts can retitle the screen or send the
 * user to login or the VIP page; both of those finish this screen.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class DetailInfoPageActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        Intent intent=getIntent();
        // The key is "keyWord" with a capital W, matching what DetailActivity.direct puts.
        String keyWord=intent.getStringExtra("keyWord");
        String title=intent.getStringExtra("title");
        titleView.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailInfoPageActivity.this.finish();
            }
        });


        webView.addJavascriptInterface(this, "psc");
        // Configure WebView settings using helper class
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);

        // Setup additional WebView features using helper
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, this);

        String url= "https://h5.portal.example"+keyWord+"&token="+getAccessToken()+"&platform=android";
        // log the address without the access token
        Log.e("DetailInfoPageActivity","https://h5.portal.example"+keyWord);

        String script="";
        webView.loadUrl("javascript:(\""+script+"\")");

        // The null check covers a missing extra; a path without a leading "/" hides the WebView
        // instead of loading.
        if (keyWord != null && keyWord.startsWith("/")) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100; any intermediate progress shows both the bar and the
                // page.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the UI thread because bridge calls arrive on a background thread and views may only
     * be touched on the main one.
     */
    @JavascriptInterface
    public void changeTitle(String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_info_page;
    }




    public void initViews() {
        webView = findViewById(R.id.ent_webView_detail);
        toolbar = findViewById(R.id.person_toolBar);
        titleView = findViewById(R.id.entListDetail_title);
        progressBar = findViewById(R.id.detail_info_processBar);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads only for request code 1 together with the login screen's result code.
        if (requestCode==1&&resultCode==LoginActivity.RESULT_CODE){
            String result =  data.getStringExtra("result");
            Log.i("PersonActivity",result);
            webView.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens login with a plain launch and finishes this screen, unlike DetailActivity, which waits
     * for a result.
     */
    @JavascriptInterface
    public void toLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                DetailInfoPageActivity.this.finish();
            }
        });


    }

    @JavascriptInterface
    public void toVipPage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                DetailInfoPageActivity.this.finish();
            }
        });

    }
}

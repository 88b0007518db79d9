/*
 * Hosts the personal-center web page and lets it drive native screens. initView loads a path from
 * the "keyword" extra with the access token and platform attached. Through the "psc" bridge the
 * page can retitle the toolbar, open detail, login or VIP screens, or ask other screens to refresh
 * by broadcast. A login started with request code 1 ends in onActivityResult, which reloads the
 * page.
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
import app.util.broadcast.BroadcastHelper;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class PersonActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView titleView;
    public WebView webView;
    public ProgressBar progressBar;

    @JavascriptInterface
    public void Refresh(){
        runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra("update","myFragment");
            intent.setAction("fragment_resume");
            BroadcastHelper.getInstance().sendBroadcast(PersonActivity.this, intent);
            Log.i("刷新个人中心页面","刷新Fragment页面");
        });
    }
    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);
        // 获取Intent
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        // 拼凑URL
        String url = "https://h5.portal.example" + pathOf(keyword) + "&token=" + getAccessToken() + "&platform=android";
        Log.i("PersonActivity","https://h5.portal.example" + pathOf(keyword));
        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // While loading, the page is hidden and the bar is shown with the current percentage; at
        // 100 the bar goes away and the page appears.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面加载完成
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // 设置ProgressBar加载进度

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(String keyword){
        runOnUiThread(() -> titleView.setText(keyword));
    }

    /**
     * Ensures a leading slash: "a/b?x=1" becomes "/a/b?x=1" and "/a" is kept; String.valueOf turns
     * a null keyword into "/null".
     */
    private static String pathOf(String keyword) {
        String path = String.valueOf(keyword);
        return path.startsWith("/") ? path : "/" + path;
    }

    @JavascriptInterface
    public void direct(final String keyword){
        runOnUiThread(() -> launchActivityWithExtra(DetailActivity.class,"keyword",keyword));
    }
    @Override
    public void initData() {
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person;
    }
    public void initViews(){
        toolbar = findViewById(R.id.person_toolBar);
        titleView = findViewById(R.id.person_title);
        webView = findViewById(R.id.perosn_webView);
        progressBar = findViewById(R.id.person_processBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 pairs with toLogin below; only a result tagged LoginActivity.RESULT_CODE
        // triggers the reload.
        if(requestCode == 1 && resultCode == LoginActivity.RESULT_CODE){
            Log.i("PersonActivity", data.getStringExtra("result"));
            webView.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @JavascriptInterface
    public void toLogin(){
        runOnUiThread(() -> {
            // Started for a result rather than finishing this screen, so the page stays behind the
            // login screen and is reloaded when login returns.
            launchActivityForResult(LoginActivity.class,1);
        });
    }

    @JavascriptInterface
    public void toVipPage(){
        runOnUiThread(() -> launchActivity(OpenVipActivity.class));
    }
}

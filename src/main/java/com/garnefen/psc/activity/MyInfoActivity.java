/*
 * Loads the personal-info web page with the stored access token and platform=android in its query
 * string. It exposes this activity to the page as "psc" so the page can set the toolbar title,
 * open the VIP screen or open ResetPwdActivity with a keyword. initView binds the views,
 * configures the WebView through the shared helpers and then loads the page; initData is empty.
 */
package com.garnefen.psc.activity;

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
import com.garnefen.psc.ui.my.ResetPwdActivity;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity {

    public static String TAG = MyInfoActivity.class.getSimpleName();

    public WebView webView;

    public Toolbar toolbar;

    public TextView titleView;

    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initView() {
        initViews();

        // The title view is bound here instead of in initViews, and it must be set before the page
        // calls changeTitle, which writes to it.
        titleView = findViewById(R.id.textView13);

        // Added before loadUrl so the first page load already has the bridge.
        webView.addJavascriptInterface(this,"psc");

        WebSettingsConfigurer webSettingsConfigurer = new WebSettingsConfigurer();
        webSettingsConfigurer.configure(webView);

        MapWebViewHelper mapWebViewHelper = new MapWebViewHelper();
        mapWebViewHelper.setupWebView(webView, this);

        String url = "https://h5.portal.example/personalInfo?token=" + getAccessToken() + "&platform=android";
        // 日志中不输出token
        Log.d(TAG,"我的信息url:https://h5.portal.example/personalInfo");
        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void toVipPage(){
        // The launch is posted to the UI thread because bridge calls arrive on a WebView
        // background thread. Unlike the login screen, this screen stays open, so Back returns
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void direct(String keyWord){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // keyWord from the page is passed through unchanged, without any check, as the
                // "keyWord" extra.
                Intent intent = new Intent(MyInfoActivity.this, ResetPwdActivity.class);
                intent.putExtra("keyWord",keyWord);
                startActivity(intent);
            }
        });
    }


    @Override
    public void initData() {

    }

    /**
     * Binds every view except the title, which initView binds separately.
     */
    public void initViews() {
        webView = findViewById(R.id.myInfoWebView);
        toolbar = findViewById(R.id.myInfoBar);
        progressBar = findViewById(R.id.my_info_processBar);
    }
}

/*
 * Shows the reset-password web page with the stored access token appended as a token query
 * parameter, and exposes this activity to the page's script under the name psc. Through that
 * bridge the page can save a new login and restart MainActivity in a fresh task, wipe the stored
 * preferences, or do both. The back key walks back through the page history before the activity
 * closes, and the progress bar tracks loading.
 */
package com.garnefen.psc.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class ResetPwdActivity extends BaseActivity {

    public static String TAG = "ResetPwdActivity";
    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar progressBar;

    /**
     * Bridge methods are called off the UI thread, so the work is posted with runOnUiThread;
     * saveLogin gets both the access_token and the full JSON text.
     */
    @JavascriptInterface
    public void sendToken(String JsonTokenObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject tokenObj=JSON.parseObject(JsonTokenObj);
                String access_token = tokenObj.getString("access_token");
                saveLogin(access_token, JsonTokenObj);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return
                // to this page.
                launchActivityWithFlags(MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        });
    }

    @JavascriptInterface
    public void clearToken() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clear removes every key in the data preferences, not just the token, and commit
                // writes the change before returning.
                SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.commit();
            }
        });
    }

    @JavascriptInterface
    public void direct(String target) {
        // The clear is only posted to the UI thread, so it may run after the launch below has been
        // requested.
        clearToken();
        launchActivityWithFlags(MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        // Must run first, since everything below uses the views it binds.
        initViews();
        webView.addJavascriptInterface(this,"psc"); //JS调用Android
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);
        MapWebViewHelper helper = new MapWebViewHelper();
        helper.setupWebView(webView,this);

        String token = getAccessToken();
        String rawUrl = "https://h5.shop.example/resetPwd";
        String addTokentoUrl = rawUrl + "?token=" + token;
        // Only the base URL is logged, without the token.
        Log.i(TAG,rawUrl);

        webView.loadUrl(addTokentoUrl);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //是WebView并且按得是返回键
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    // Consuming the key keeps the activity open while the page still has history.
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置toolbar返回键监听事件
                finish();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once hidden at 100 the bar stays gone, since nothing here shows it again on
                // later loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setProgress(newProgress);//设置进度值
                    webView.setVisibility(View.VISIBLE);//加载中显示网页

                }
            }
        });
    }

    @Override
    public void initData() {

    }

    public void initViews() {
        webView = findViewById(R.id.resetWebView);
        toolbar = findViewById(R.id.RestPwd_toolBar);
        progressBar = findViewById(R.id.RestPwd_processBar);
    }
}

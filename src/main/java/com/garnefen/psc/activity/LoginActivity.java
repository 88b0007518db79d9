/*
 * Hosts the login web page in a WebView and exposes this activity to the page's scripts as "psc",
 * so the page drives the native side: it sets the toolbar title, hands over the login JSON, asks
 * for the terms or privacy screen or the VIP page, or signals that it is done. onCreate inflates
 * the layout and then calls setupWebView, which binds the views before anything uses them. Tokens
 * go to the private "data" preferences file, which is wiped before each save. Finishing after
 * login sets a result for the caller and broadcasts "main_resume" so that listeners can refresh
 * the home screen.
 */
package com.garnefen.psc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnefen.psc.R;

import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;
import app.util.broadcast.BroadcastHelper;

public class LoginActivity extends AppCompatActivity {

    public WebView webView;

    public Toolbar toolbar;

    public TextView titleView;

    public ProgressBar progressBar;

    /**
     * Passed to setResult in direct's closing branch along with a "result"="back" extra, so a
     * caller that started this screen for a result can tell that login finished.
     */
    public static final Integer RESULT_CODE = 1;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set
     * and every later step dereferences these fields.
     */
    public final void initViews() {
        webView = findViewById(R.id.loginWebView);
        toolbar = findViewById(R.id.Login_toolBar);
        titleView = findViewById(R.id.Login_title);
        progressBar = findViewById(R.id.login_processBar);
    }

    //    删除preferences中的文件内容
    public void clearPrefs() {
        // This is the same private "data" file that saveTokens writes. clear drops every key in
        // it, not only the two tokens, and commit writes synchronously so the wipe lands before
        // the next edit.
        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public final void setupWebView() {
        // Views are bound first because the bridge, the listeners and the progress client below
        // all use these fields.
        initViews();

        // Registered before loadUrl so the login page already sees the "psc" object on its first
        // load; only the @JavascriptInterface methods below are callable from the page.
        webView.addJavascriptInterface(this,"psc");

        WebSettingsConfigurer webSettingsConfigurer = new WebSettingsConfigurer();
        webSettingsConfigurer.configure(webView);

        MapWebViewHelper mapWebViewHelper = new MapWebViewHelper();
        mapWebViewHelper.setupWebView(webView, this);

        String url = "https://h5.portal.example/login";
        Log.i(LoginActivity.class.getSimpleName(), url);
        webView.loadUrl(url);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back with web history present is consumed, and it steps the
                // page back. Everything else, including Back on the first page, returns false so
                // the activity handles it and closes.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //按返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
//                        当canGoback为真，回退上一个网页
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon always closes the screen, even when the page has history.
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below 100 the bar tracks progress and the WebView is
                // kept visible.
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

    public void openActivity(Class clazz) {
        // Starts the target without extras and leaves this screen open.
        startActivity(new Intent(this, clazz));
    }

    //带参数的跳转
    public void openActivityWithExtra(Class clazz, String key, String value) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    //将accessToken与token存入preferences
    public void saveTokens(String accessToken, String token) {
        // Wiping first means the file holds only these two keys afterwards; both are then written
        // in one synchronous commit.
        clearPrefs();
        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accessToken", accessToken);
        editor.putString("token", token);
        editor.commit();
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        // Bridge calls arrive on a WebView background thread, so the view update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void direct(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Routing is by substring and checked in order, so a URL that holds both parts,
                // such as ".../service/privacy", opens the terms screen with keyWord "treaty". Any
                // URL that matches neither is taken as the signal that login is done.
                if (url.contains("/service")) {
//                    选择服务条款
                    openActivityWithExtra(PravacyDialogActivity.class, "keyWord", "treaty");
                } else if (url.contains("/privacy")) {
//                    选择隐私政策
                    openActivityWithExtra(PravacyDialogActivity.class, "keyWord", "policy");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", "back");
                    // The result is set before finish so that it is delivered when this activity
                    // closes.
                    setResult(RESULT_CODE,intent);
                    Intent sendToMain = new Intent();
                    Log.i("sendToMain","发送广播信息通知刷新首页");
                    sendToMain.putExtra("refresh", "main");
                    sendToMain.setAction("main_resume");
                    Log.i("用户登录", "设置别名");
                    // The broadcast goes out before finish, and listeners for action "main_resume"
                    // receive the extra refresh=main.
                    BroadcastHelper.getInstance().sendBroadcast(LoginActivity.this, sendToMain);
                    LoginActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupWebView();
    }

    @JavascriptInterface
    public void sendToken(String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // info must be a JSON object, or parseObject throws here on the UI thread. A
                // missing access_token field yields null, and putString with null keeps no
                // accessToken value.
                JSONObject parse=JSON.parseObject(info);
                String accessToken= parse.getString("access_token");
                // The access_token field is saved as "accessToken", while the whole raw JSON text,
                // not a single field, is saved under "token".
                saveTokens(accessToken, info);
            }
        });
    }

    @JavascriptInterface
    public void toVipPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login closes after the VIP screen opens, so Back from there does not return to
                // the login page.
                openActivity(OpenVipActivity.class);
                LoginActivity.this.finish();
            }
        });
    }


}

/*
 * Shows the user's collection page in a WebView and lets that page drive native navigation.
 * initView registers the activity under the name "psc" for page scripts, configures the WebView,
 * then loads a fixed page address with the access token and platform appended. direct, toLogin and
 * toVipPage are the methods the page can call.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class CollActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        bindViews();
        // Registered before loadUrl because an injected object becomes visible to scripts only
        // from the next page load.
        webView.addJavascriptInterface(this, "psc");
        // 设置 WebView 属性
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);
        MapWebViewHelper helper = new MapWebViewHelper();
        helper.setupWebView(webView, this);

        String accessToken = getAccessToken();

        String url = "https://h5.app.example/myCollection?token=" + accessToken + "&platform=android";
        webView.loadUrl(url);
        // Only the logged copy has the token replaced by "***"; the loaded address still carries
        // it.
        Log.i("CollActivity",url.replace("token=" + accessToken, "token=***"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void bindViews() {
        webView = findViewById(R.id.colWebView);
        toolbar = findViewById(R.id.Coll_toolBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coll;
    }

    @Override
    public void initData() {

    }

    @JavascriptInterface
    public void direct(final String data) {
        // Methods called from scripts run on a WebView background thread, so each activity launch
        // is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tests run in this order and the first match wins, so text containing both
                // "myGroup" and "personId" opens GroupActivity. Text that matches none of them
                // does nothing.
                if (data.contains("myGroup")) {
                    // This extra key is "keyWord", while the other branches use "keyword"; extra
                    // keys are case-sensitive.
                    launchActivityWithExtra(GroupActivity.class, "keyWord", data);
                } else if (data.contains("entDetail")) {
                    // A leading slash is added to the text passed to both detail screens.
                    launchActivityWithExtra(DetaiListActivity.class, "keyword", "/" + data);
                } else if (data.contains("personId")) {
                    launchActivityWithExtra(PersonActivity.class, "keyword", "/" + data);
                }
            }
        });

    }

    @JavascriptInterface
    public void toLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                // Finishing after the launch removes this screen from the back stack, so Back does
                // not return to it.
                finish();

            }
        });
    }

    @JavascriptInterface
    public void toVipPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                finish();

            }
        });
    }
}

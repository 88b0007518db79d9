/*
 * Shows a group web page from the "keyWord" extra, using a different settings configurator and an
 * upgrade helper that also receives the title view. The address carries the access token but no
 * platform marker, and only paths starting with "/" are loaded. Back, from the key or the toolbar,
 * walks the page history first and only then leaves. Page scripts call direct to open company or
 * person screens, or call toLogin and toVipPage, which finish this screen.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.base.BaseActivity;
import app.web.WebSettingsConfigurator;
import app.web.WebViewUpgradeHelper;

public class GroupActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private Toolbar toolbar;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        initViews();

        webView.addJavascriptInterface(this, "psc");

        // 配置WebView的设置
        WebSettingsConfigurator settingsConfigurator = new WebSettingsConfigurator();
        settingsConfigurator.configureWebSettings(webView);

        WebViewUpgradeHelper upgradeHelper = new WebViewUpgradeHelper();
        upgradeHelper.bindUpgradeWebView(webView, this, titleView);



        Intent intent=getIntent();
        String keyWord=intent.getStringExtra("keyWord");
        String url="https://h5.portal.example"+keyWord+"&token="+getAccessToken();

        // log the address without the access token
        Log.i("GroupActivity","https://h5.portal.example"+keyWord);
        // There is no else branch: without a leading "/" nothing loads and the WebView stays
        // visible.
        if (keyWord != null && keyWord.startsWith("/")) {
            webView.loadUrl(url);
        }


        webView.setOnKeyListener(new View.OnKeyListener() { // webView拦截返回操作
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of back is consumed, and only while there is history.
                // Returning false otherwise lets the activity's normal back handling close the
                // screen.
                if ( event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
                        if (webView.canGoBack()) {
                            webView.goBack(); // goBack()表示返回WebView的上一页面
                            return true;
                        }else{
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the key listener: page history first, then finish.
                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    GroupActivity.this.finish();
                }
            }
        });

    }

    /**
     * Paths arrive without a leading slash, so "/" is prepended to pass DetaiListActivity's
     * startsWith("/") check; "entDetail?id=5" becomes "/entDetail?id=5". Both checks run, so a
     * path holding both markers opens both screens.
     */
    @JavascriptInterface
    public void direct(String path) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (path.contains("entDetail")) {

                    launchActivityWithExtra(DetaiListActivity.class, "keyword", "/"+path);

                }
                if (path.contains("personId")) {

                    launchActivityWithExtra(PersonActivity.class, "keyword", "/"+path);

                }
            }
        });

    }

    public void initViews() {
        webView = findViewById(R.id.groupWebView);
        toolbar = findViewById(R.id.group_toolBar);
        titleView = findViewById(R.id.textView12);
    }
    /**
     * Opens login and finishes this screen, so no result is awaited and the page is not reloaded.
     */
    @JavascriptInterface
    public void toLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                GroupActivity.this.finish();
            }
        });


    }

    @JavascriptInterface
    public void toVipPage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                GroupActivity.this.finish();
            }
        });

    }
}

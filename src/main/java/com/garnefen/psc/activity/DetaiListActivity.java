/*
 * Shows a company list or detail web page chosen by the "keyword" extra, and lets the page's
 * scripts drive native navigation through the "psc" bridge. initView wires the views and WebView
 * helpers. loadByKeyword then builds the portal address with the access token and loads it, or
 * hands person keywords to PersonActivity. The page calls back through Refresh, changeTitle,
 * direct, toLogin and toVipPage; each hops to the UI thread because bridge calls arrive off the
 * main thread. The request code 1 that toLogin passes is what onActivityResult matches to reload
 * the page after a login.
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
import app.util.broadcast.BroadcastHelper;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class DetaiListActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Built by loadByKeyword as portal host + keyword + token + platform; only set for
     * entity-detail keywords.
     */
    private String url;
    /**
     * Toolbar text for entity keywords: either the name cut from the keyword or the fixed default.
     */
    private String title;


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detai_list;
    }


    /**
     * Asks other screens to refresh by sending two broadcasts through BroadcastHelper: action
     * "fragment_resume" with update=myFragment, then action "notification" with monitor=refresh.
     * What reacts depends on the receivers registered for those actions.
     */
    @JavascriptInterface
    public void Refresh(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.putExtra("update","myFragment");
                intent.setAction("fragment_resume");
                BroadcastHelper.getInstance().sendBroadcast(DetaiListActivity.this,intent);
                Log.i("刷新个人中心页面","刷新Fragment页面");
                Intent intent1=new Intent();
                intent1.putExtra("monitor","refresh");
                intent1.setAction("notification");
                BroadcastHelper.getInstance().sendBroadcast(DetaiListActivity.this,intent1);
                Log.i("刷新监控页面","刷新webView页面");
            }
        });

    }
    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetaiListActivity.this.finish();
            }
        });
        webView.addJavascriptInterface(this, "psc");
        // Configure WebView settings using helper class
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);

        // Setup additional WebView features using helper
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, this);

        // The keyword is the path-and-query part of a portal address, e.g.
        // "/entDetail?id=5&entName=Acme".
        Intent intent=getIntent();
        String keyWord=intent.getStringExtra("keyword");
        loadByKeyword(keyWord);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Unlike the customer-service screen, the page stays visible while loading; only
                // the bar is hidden at 100.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setProgress(newProgress);
                    webView.setVisibility(View.VISIBLE);
                }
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

    /**
     * Matches "entDetail" in either capitalisation. The person check runs separately afterwards,
     * so a keyword holding both an entDetail path and "personId" loads the page here and also
     * opens PersonActivity.
     */
    public void loadByKeyword(String keyWord) {
        Log.i("RedictLoadUrlByKeyWord", keyWord);
        if (keyWord.contains("entDetail")||(keyWord.contains("EntDetail"))){
            if (keyWord.contains("entName")){
                // Skips "entName" (7 characters) plus the following "=" and takes the rest as the
                // title. For "/entDetail?id=5&entName=Acme", indexOf gives 16, index is 24 and
                // title becomes "Acme"; anything after the name stays in the title.
                int index=keyWord.indexOf("entName")+8;
                int lastIndex=keyWord.length();
                title = keyWord.substring(index, lastIndex);

            }else {
                title="企业详情";
            }
            titleView.setText(title);
            url= "https://h5.portal.example"+keyWord+"&token="+getAccessToken()+"&platform=android";
            // log the address without the access token
            Log.e("DetaiListActivity","https://h5.portal.example"+keyWord);
            // Only keywords starting with "/" are appended to the portal host; any other keyword
            // hides the WebView and loads nothing.
            if (keyWord != null && keyWord.startsWith("/")) {
                webView.loadUrl(url);
            } else {
                webView.setVisibility(View.GONE);
            }

        }
        if (keyWord.contains("personId")){
            launchActivityWithExtra(PersonActivity.class,"keyword",keyWord);
        }
    }

    /**
     * Each test is independent, so a keyword matching several of them opens several screens.
     * Person keywords go to PersonActivity; entity-detail, relationship, stock-chart and
     * final-benefit keywords go to DetailActivity.
     */
    @JavascriptInterface
    public void direct(String keyWord) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (keyWord.contains("personDetail")&&keyWord.contains("personId")) {
                    launchActivityWithExtra(PersonActivity.class, "keyword", keyWord);
                }
                if (keyWord.contains("entDetail")&&keyWord.contains("id")){
                    launchActivityWithExtra(DetailActivity.class,"keyword",keyWord);
                }
                if (keyWord.contains("relationships")){
                    launchActivityWithExtra(DetailActivity.class,"keyword",keyWord);
                }
                if (keyWord.contains("stockChart")){

                    launchActivityWithExtra(DetailActivity.class,"keyword",keyWord);
                }
                if (keyWord.contains("finalBenefit")){
                    launchActivityWithExtra(DetailActivity.class,"keyword",keyWord);
                }


            }
        });

    }

    public void initViews() {
        webView = findViewById(R.id.detailListWebView);
        toolbar = findViewById(R.id.person_toolBar);
        titleView = findViewById(R.id.person_title);
        progressBar = findViewById(R.id.detail_list_processBar);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 is the one toLogin passes; after a successful login the current page is
        // reloaded.
        if (requestCode==1&&resultCode==LoginActivity.RESULT_CODE){
            String result =  data.getStringExtra("result");
            Log.i("DetaiListActivity",result);
            webView.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Starts login for a result instead of finishing, so this screen stays alive and
     * onActivityResult can reload it.
     */
    @JavascriptInterface
    public void toLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivityForResult(LoginActivity.class,1);
            }
        });


    }

    /**
     * Opens OpenVipActivity and finishes this screen, so backing out of that screen skips this
     * one.
     */
    @JavascriptInterface
    public void toVipPage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                DetaiListActivity.this.finish();
            }
        });

    }
}

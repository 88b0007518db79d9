/*
 * Shows a company-related web page chosen from the "keyword" extra and sets the toolbar title to
 * match: entity detail, relationship, shareholding or controller charts, or a person's sub-record
 * list. loadByKeyword picks the title and calls loadPortalPage, which appends the access token and
 * platform and loads only paths starting with "/". The title field is restored after every goBack,
 * from both the toolbar and the hardware back key. Page scripts reach the activity through the
 * "psc" bridge to change the title, open other screens, log in or open the VIP page.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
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

public class DetailActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Last title chosen by loadByKeyword and restored on each in-page back step, so a title set by
     * changeTitle is replaced when going back.
     */
    private String title;
    private ProgressBar progressBar;

    @Override
    public void initData() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        initViews();
        webView.addJavascriptInterface(this, "psc");
        // Configure WebView settings using helper class
        WebSettingsConfigurer configurer = new WebSettingsConfigurer();
        configurer.configure(webView);

        // Setup additional WebView features using helper
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, this);

        Intent intent=getIntent();
        String keyWord=intent.getStringExtra("keyword");
        // Built only for logging; the actual load goes through loadByKeyword and loadPortalPage.
        String url="https://h5.portal.example"+keyWord;
        Log.i("DetailActivity",url);

        loadByKeyword(keyWord);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history before leaving the screen.
                if (webView.canGoBack()){
                    webView.goBack();
                    titleView.setText(title);
                }else {
                    DetailActivity.this.finish();
                }



            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown and updated below 100 and hidden at 100; the WebView is made
                // visible on any intermediate progress.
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
     * The tests are independent, so a keyword matching several of them runs each branch in turn.
     * The last setText wins, and loadPortalPage may run more than once.
     */
    public void loadByKeyword(String keyWord) {
        if (keyWord.contains("entDetail")&&keyWord.contains("entName")){
            // "entName" plus "=" is 8 characters, and the rest is the title:
            // "/entDetail?entName=Acme" gives "Acme".
            int index=keyWord.indexOf("entName")+8;
            int lastIndex=keyWord.length();
            title = keyWord.substring(index, lastIndex);
            titleView.setText(title);
            loadPortalPage(keyWord);

        }
        if (keyWord.contains("relationships")){
            titleView.setText("企业关系图谱");
            loadPortalPage(keyWord);
        }
        if (keyWord.contains("stockChart")){

            titleView.setText("股权结构图谱");
            loadPortalPage(keyWord);
        }
        if (keyWord.contains("finalBenefit")){
            titleView.setText("实际控制人图谱");
            loadPortalPage(keyWord);
        }
        // Expects "type" before "personId" with one separator between them. For
        // "/personDetail?type=3&personId=9", index is 14+5=19 and lastIndex is 21-1=20, so type is
        // "3".
        if (keyWord.contains("personDetail")&&keyWord.contains("type")&&keyWord.contains("personId")){
            int index=keyWord.indexOf("type")+5;
            int lastIndex=keyWord.indexOf("personId")-1;
            String type=keyWord.substring(index,lastIndex);
            Log.i("高管详情类别",type);
            // Codes 0 to 11 each pick a title; any other code leaves title at its previous value.
            if (type.equals("0")){
                title="担任法定代表人详情";
            }
            if(type.equals("1")){
                title="对外投资详情";
            }
            if(type.equals("2")){
                title="在外任职详情";
            }
            if(type.equals("3")){
                title="控股企业详情";
            }
            if(type.equals("4")){
                title="司法案件详情";
            }
            if(type.equals("5")){
                title="被执行人详情";
            }
            if(type.equals("6")){
                title="失信被执行人详情";
            }
            if(type.equals("7")){
                title="终本案件详情";
            }
            if(type.equals("8")){
                title="限制高消费";
            }
            if(type.equals("9")){
                title="股权出质登录信息";
            }
            if(type.equals("10")){
                title="股权冻结详情";
            }
            if(type.equals("11")){
                title="股权质押";
            }
            titleView.setText(title);
            loadPortalPage(keyWord);

        }
        // Person keywords without a type are handed to PersonActivity instead of being shown here.
        if (keyWord.contains("personDetail")&&keyWord.contains("personId")&&(!keyWord.contains("type"))){
            launchActivityWithExtra(PersonActivity.class,"keyword",keyWord);
        }
    }

    /**
     * Keywords not starting with "/" load nothing and leave the WebView as it was.
     */
    private void loadPortalPage(String keyWord) {
        if (keyWord.startsWith("/")) {
            webView.loadUrl("https://h5.portal.example"+keyWord+"&token="+getAccessToken()+"&platform=android");
        }
    }
    @JavascriptInterface
    public void direct(String keyWord) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked first, so a bare person link goes to PersonActivity even if it also
                // holds entity markers.
                if (keyWord.contains("personDetail?personId")) {

                    launchActivityWithExtra(PersonActivity.class, "keyword", keyWord);

                } else {

                    if (keyWord.contains("entDetail")&&keyWord.contains("entName")) {

                        launchActivityWithExtra(DetaiListActivity.class, "keyword", keyWord);
                    }

                    else{
                        // Every other link opens DetailInfoPageActivity with the current title.
                        // The extra key here is "keyWord", which is what that screen reads.
                        Intent intent=new Intent(DetailActivity.this,DetailInfoPageActivity.class);
                        intent.putExtra("keyWord",keyWord);
                        intent.putExtra("title",title);
                        startActivity(intent);

                    }
                }
            }
        });

    }


    public void initViews() {
        webView = findViewById(R.id.detailWebView);
        toolbar = findViewById(R.id.entDetail_toolBar);
        titleView = findViewById(R.id.entDetail_title);
        progressBar = findViewById(R.id.detail_processBar);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode==1&&resultCode==LoginActivity.RESULT_CODE){
            String result =  data.getStringExtra("result");
            Log.i("DetailActivity",result);
            webView.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; held-key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                titleView.setText(title);
                // Returns false after stepping back in page history, leaving the event unconsumed.
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @JavascriptInterface
    public void toLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivityForResult(LoginActivity.class,1);
            }
        });


    }

    @JavascriptInterface
    public void toVipPage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                DetailActivity.this.finish();
            }
        });

    }

}

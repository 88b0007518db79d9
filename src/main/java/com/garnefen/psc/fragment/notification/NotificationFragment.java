/*
 * Shows the account's monitor web page in a WebView, passing the access token in the query string,
 * and lets that page call back into the app through a JavaScript object named psc. initViews must
 * run first: it finds the WebView, installs the bridge, loads the page and registers a receiver
 * for local "notification" broadcasts, which later reload the page on a chosen tab. onDestroy
 * unregisters that receiver. Bridge methods move their work onto the UI thread before navigating
 * or broadcasting, and a successful login started from the page restarts MainActivity in a new
 * task.
 */
package com.garnefen.psc.fragment.notification;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.LoginActivity;
import com.garnefen.psc.activity.OpenVipActivity;

import app.ui.base.BaseAuthFragment;
import app.util.broadcast.BroadcastHelper;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;

public class NotificationFragment extends BaseAuthFragment {
    /**
     * Assigned in initWebView; loadData and the receiver rely on initViews having run already.
     */
    public WebView webView;
    public LocalReceiver localReceiver;

    public static Fragment newInstance() {
        return new NotificationFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }
    @Override
    public void loadData() {
        String  accessToken=getAccessToken();
        String url="https://h5.service.example/monitor"+"?token="+accessToken;
        Log.d("NotificationFragment","重新加载的url:"+maskToken(url));
        webView.loadUrl(url);
    }
    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {
        // Must come first: addJavascriptInterface and loadUrl below use the field this call
        // assigns.
        initWebView();
        // Exposes this fragment to page scripts as psc; only the methods marked
        // @JavascriptInterface (Refresh, direct, toLogin, toVipPage) can be called from the page.
        webView.addJavascriptInterface(this,"psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView,getContext());

        String  accessToken=getAccessToken();
        String url="https://h5.service.example/monitor"+"?token="+accessToken;
        Log.i("NotificationFragment","加载页面："+maskToken(url));
        webView.loadUrl(url);

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("notification");
            localReceiver = new LocalReceiver();
            // The filter matches only the action "notification", so the "fragment_resume"
            // broadcast that Refresh sends through the same helper never reaches this receiver.
            BroadcastHelper.getInstance().registerReceiver(getActivity(),localReceiver,filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWebView() {
        webView = rootView.findViewById(R.id.noticeWebView);
    }

    /**
     * Removes the receiver registered once in initViews.
     */
    @Override
    public void onDestroy() {
        BroadcastHelper.getInstance().unregisterReceiver(getActivity(), localReceiver);
        super.onDestroy();
    }

    // Hides the access token before the url is logged
    private static String maskToken(String url) {
        // Example: "...monitor?currntTab=warning&token=abc" becomes
        // "...monitor?currntTab=warning&token=***"; the pattern replaces everything from the first
        // token= to the end, which hides the whole token here because every url puts it last.
        return url.replaceFirst("token=.*$", "token=***");
    }


    /**
     * Inner class so it can reach the fragment's webView and getAccessToken. The "changeTab" and
     * "monitor" extras are read independently, so one intent carrying both triggers two loadUrl
     * calls, in the order below.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("changeTab");
            Log.i("LocalReceiver","切换Tab标签");
            if(flag != null){
                if (flag.equals("monitor")){
                    Log.i("LocalReceiver","切换到监控Tab标签");
                    String token =getAccessToken();
                    // Only this branch checks the token; the warning and refresh branches load
                    // even when it is null.
                    if(token!=null){
                        String url = "https://h5.service.example/monitor?currntTab=monitor"+"&token="+token;
                        Log.i("LocalReceiver",maskToken(url));
                        webView.loadUrl(url);
                    }else{
                        Log.e("LocalReceiver","报错原因是 token是空的");
                    }


                }
            }
            if(flag != null){
                if (flag.equals("warning")){
                    Log.i("LocalReceiver","切换到消息标签");
                    String token =getAccessToken();
                    String url = "https://h5.service.example/monitor?currntTab=warning"+"&token="+token;
                    Log.i("LocalReceiver",maskToken(url));
                    webView.loadUrl(url);

                }
            }

            // A refresh request loads the warning tab, the same url as changeTab=warning.
            String monitor = intent.getStringExtra("monitor");
            if(monitor != null){
                if (monitor.equals("refresh")){
                    Log.i("LocalReceiver","企业详情页面监控刷新webView");
                    String token =getAccessToken();
                    String url = "https://h5.service.example/monitor?currntTab=warning"+"&token="+token;
                    Log.i("LocalReceiver",maskToken(url));
                    webView.loadUrl(url);

                }
            }
        }
    }

    //刷新个人中心fragment页面
    @JavascriptInterface
    public void Refresh(){
        // Bridge calls arrive on a WebView background thread, so the broadcast is posted to the UI
        // thread; it carries the action "fragment_resume" with update=myFragment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("update","myFragment");
                intent.setAction("fragment_resume");
                BroadcastHelper.getInstance().sendBroadcast(getActivity(), intent);
                Log.i("刷新个人中心页面","刷新Fragment页面");
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        // Request code 1 is the one toLogin passes, so only logins started from the page get here.
        if(requestCode==1){
            if(resultCode==LoginActivity.RESULT_CODE){
                // On RESULT_CODE the result intent is assumed to be present with a "result"
                // extra.
                String result = data.getStringExtra("result");
                Log.i("NotificationFragment",result);

                // Starts MainActivity in a cleared new task, then finishes the current activity;
                // overridePendingTransition(0, 0) turns off the switch animation.
                openActivityWithFlags(MainActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().finish();

                getActivity().overridePendingTransition(0, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @JavascriptInterface
    public void direct(final String keyword) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("预警页面",keyword);
                // Only keywords containing entDetail open the detail list, which receives the
                // whole keyword as the "keyword" extra; other keywords are only logged.
                if (keyword.contains("entDetail")) {
                    openActivityWithExtra(DetaiListActivity.class,
                            "keyword", keyword);
                }
            }
        });
    }



    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void toLogin() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request code 1 used here is what onActivityResult checks for.
                openActivityForResult(LoginActivity.class,1);

            }
        });
    }


    @JavascriptInterface
    public void toVipPage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(OpenVipActivity.class);

            }
        });
    }
}

/*
 * Loads a web list page into a WebView. The address is a fixed host followed by the "keyword"
 * string from the fragment arguments, and without arguments the WebView is hidden. Page scripts
 * reach toLogin through the "psc" object to open the login screen and finish the hosting activity.
 */
package com.garnefen.psc.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnefen.psc.R;
import com.garnefen.psc.activity.LoginActivity;

import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;
import app.ui.base.BaseFragment;

public class DetailListFragment extends BaseFragment {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initViews() {
        // Must come first, because it assigns webView and every following line uses it.
        initWebView();

        // Injected before loadUrl, since an interface added later is not visible until the next
        // page load.
        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);

        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            String queryUrl = bundle.getString("keyword");
            String url = "https://h5.example" + queryUrl;
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    public void initWebView() {
        webView = rootView.findViewById(R.id.detailListWebView);
    }

    @Override
    public void initData() {

    }



    @JavascriptInterface
    public void toLogin(){
        // JavaScript calls arrive on a WebView background thread, so starting the login screen and
        // finishing the activity are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(LoginActivity.class);
                getActivity().finish();
            }
        });
    }
}

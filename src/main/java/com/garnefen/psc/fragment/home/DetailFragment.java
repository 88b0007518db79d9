/*
 * Shows one web page in a WebView whose address is a fixed host followed by the "keyword" path
 * from the fragment arguments. Without arguments, the WebView is hidden. The page can call toLogin
 * through the "psc" JavaScript object to open the login screen and close the hosting activity.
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

public class DetailFragment extends BaseFragment {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initViews() {
        initWebView();

        webView = rootView.findViewById(R.id.detailWebView);
        // Added before loadUrl because an object injected with addJavascriptInterface only becomes
        // visible to a page loaded after the call.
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

    @Override
    public void initData() {
    }

    public void initWebView() {
    }

    @JavascriptInterface
    public void toLogin(){
        // Methods called from JavaScript run on a WebView background thread, so the screen change
        // is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(LoginActivity.class);
                getActivity().finish();
            }
        });
    }
}

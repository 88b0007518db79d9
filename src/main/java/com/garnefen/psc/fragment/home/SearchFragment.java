/*
 * Loads a page from a fixed host into this fragment's WebView and lets that page send the user to
 * login. initViews finds the WebView, exposes this fragment to page scripts as "psc", applies the
 * shared settings and helper setup, then builds the URL from the host activity's "keyword" extra.
 * The URL is loaded only if its authority still matches the base host.
 */
package com.garnefen.psc.fragment.home;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnefen.psc.R;
import com.garnefen.psc.activity.LoginActivity;

import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;
import app.ui.base.BaseFragment;

public class SearchFragment extends BaseFragment {

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {
        // Must run first, because every later step in this method uses the webView field that it
        // assigns.
        initWebView();
        webView.addJavascriptInterface(this, "psc");
        WebSettingsConfigurer settingsConfigurer = new WebSettingsConfigurer();
        settingsConfigurer.configure(webView);
        MapWebViewHelper webViewHelper = new MapWebViewHelper();
        webViewHelper.setupWebView(webView, getContext());
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        String baseUrl = "https://mobile.shop.example";
        // The keyword is a path on the host, with or without its leading "/"; none loads the host itself.
        String url = baseUrl + (keyword == null ? "" : keyword.startsWith("/") ? keyword : "/" + keyword);
        // The check compares only the host authority, so a keyword that changes it means nothing
        // is loaded.
        if (hasSameAuthority(baseUrl, url)) {
            webView.loadUrl(url);
        }
    }

    @JavascriptInterface
    public void toLogin(){
        // 跳转到登录页
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(LoginActivity.class);
                getActivity().finish();
            }
        });


    }

    public void initWebView() {
        webView = rootView.findViewById(R.id.SearchListWebView);
    }

    private static boolean hasSameAuthority(String baseUrl, String url) {
        String expected = Uri.parse(baseUrl).getEncodedAuthority();
        String actual = Uri.parse(url).getEncodedAuthority();
        // A null base authority always yields false, and equalsIgnoreCase returns false for a null
        // actual value.
        return expected != null && expected.equalsIgnoreCase(actual);
    }
}

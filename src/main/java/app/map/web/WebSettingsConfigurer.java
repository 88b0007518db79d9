/*
 * Turns on JavaScript and DOM storage, and makes pages lay out at their viewport width, then zoom
 * out to fit the screen.
 */
package app.map.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every in-app page needs: JavaScript (the pages call the "psc" bridge), DOM storage,
 * and a mobile viewport that fits the screen.
 */
public class WebSettingsConfigurer {

    public void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}

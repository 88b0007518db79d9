/*
 * Installs two clients on one WebView: the WebViewClient from MapWebViewHelper for navigation, and
 * its own WebChromeClient for the title. The two occupy separate slots, so neither replaces the
 * other.
 */
package app.web;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.map.web.MapWebViewHelper;

/**
 * Sets up navigation as {@link MapWebViewHelper} does and shows each loaded page's title in the
 * given TextView. The title comes from a WebChromeClient, so a screen that sets its own chrome
 * client afterwards replaces it.
 */
public class WebViewUpgradeHelper {

    public void bindUpgradeWebView(WebView webView, Context context, final TextView titleView) {
        new MapWebViewHelper().setupWebView(webView, context);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are skipped, so the view keeps the last title it showed. A
                // null titleView turns the title part off.
                if (titleView != null && title != null && !title.isEmpty()) {
                    titleView.setText(title);
                }
            }
        });
    }
}

/*
 * Routes WebView link clicks. setupWebView installs a WebViewClient whose two
 * shouldOverrideUrlLoading overloads both feed handleUrl. handleUrl lets http and https load in
 * place and sends every other scheme out as an ACTION_VIEW intent.
 */
package app.map.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps page navigation inside the WebView: http(s) links load in place, other schemes (tel:,
 * mailto:, app links) are handed to the app that handles them.
 */
public class MapWebViewHelper {

    public void setupWebView(WebView webView, final Context context) {
        webView.setWebViewClient(new WebViewClient() {
            // Older platform versions call the String overload; from API 24 the WebResourceRequest
            // overload takes its place, so both must route the same way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(context, Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(context, request.getUrl());
            }
        });
    }

    /** Returns false for http(s), so the WebView loads it; true when it was passed on. */
    private static boolean handleUrl(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MapWebViewHelper", "没有应用能打开 " + scheme + ": 链接");
        }
        // Returns true even when no app took the intent, so the WebView does not try to load a
        // scheme it cannot fetch.
        return true;
    }
}

/*
 * Delegates to a new WebSettingsConfigurer on each call; that class holds no state, so every
 * caller gets the same settings.
 */
package app.web;

import android.webkit.WebView;

import app.map.web.WebSettingsConfigurer;

/**
 * The WebView settings under the name GroupActivity and SetCommonFragment use; the settings
 * themselves live in {@link WebSettingsConfigurer}.
 */
public class WebSettingsConfigurator {

    public void configureWebSettings(WebView webView) {
        new WebSettingsConfigurer().configure(webView);
    }
}

/*
 * Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the default WebView
 * settings (JavaScript, DOM storage, pages fitted to the screen width, mixed content allowed as
 * shop pages load http images, no zoom controls).
 */
package com.just.agentweb;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettingsImpl implements IAgentWebSettings {

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return this;
    }
}

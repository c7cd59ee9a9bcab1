/*
 * Stand-in for AgentWeb (com.just.agentweb, not served by any registry): applies the settings a
 * WebView is created with.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}

/*
 * Stand-in for AgentWeb (com.just.agentweb, not served by any registry): builds an
 * android.webkit.WebView with a progress indicator over it inside the parent the caller gives,
 * loads pages, goes back through the page history, and passes the page lifecycle on to the
 * WebView.
 */
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK,
        /** Also removes the JavaScript bridges old WebViews expose to every page. */
        STRICT_CHECK
    }

    private final Activity activity;
    private final ViewGroup parent;
    private final ViewGroup.LayoutParams layoutParams;
    private final BaseIndicatorView indicator;
    private final WebView webView;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(CommonBuilder builder) {
        AgentBuilder agentBuilder = builder.agentBuilder;
        activity = agentBuilder.activity;
        parent = agentBuilder.parent;
        layoutParams = agentBuilder.layoutParams;
        indicator = agentBuilder.indicator;
        webView = new WebView(activity);
        (builder.settings == null ? AgentWebSettingsImpl.getInstance() : builder.settings).toSetting(webView);
        if (builder.securityType == SecurityType.STRICT_CHECK) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebViewClient(new DefaultWebClient(activity, builder.webViewClient,
                builder.openOtherPageWays, builder.interceptUnknownUrl));
        // The chrome client here only drives the indicator from the load progress; in AgentWeb the
        // WebView gets a fuller chrome client, which among other things answers a page's file
        // chooser requests, while here those requests go unanswered.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgress(newProgress);
            }
        });
        webLifeCycle = new WebLifeCycle(webView);
    }

    private void showProgress(int newProgress) {
        if (indicator == null) {
            return;
        }
        if (newProgress <= 0) {
            indicator.reset();
        } else if (newProgress < 100) {
            indicator.show();
            indicator.setProgress(newProgress);
        } else {
            indicator.setProgress(100);
            indicator.hide();
        }
    }

    /**
     * Adds the WebView, with the indicator over its top, to the parent.
     */
    void attach() {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            frame.addView(indicator, indicator.offerLayoutParams());
            indicator.hide();
        }
        parent.addView(frame, layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /**
     * Goes one page back in the WebView's history; false when there is no page to go back to.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb clearWebCache() {
        webView.clearCache(true);
        return this;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private BaseIndicatorView indicator;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    public static class IndicatorBuilder {
        private final AgentBuilder agentBuilder;

        IndicatorBuilder(AgentBuilder agentBuilder) {
            this.agentBuilder = agentBuilder;
        }

        public CommonBuilder setCustomIndicator(BaseIndicatorView indicator) {
            agentBuilder.indicator = indicator;
            return new CommonBuilder(agentBuilder);
        }
    }

    public static class CommonBuilder {
        private final AgentBuilder agentBuilder;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;

        CommonBuilder(AgentBuilder agentBuilder) {
            this.agentBuilder = agentBuilder;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        /**
         * Keeps links with schemes no app can open (or that may not be opened) out of the WebView
         * instead of showing an error page for them.
         */
        public CommonBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.openOtherPageWays = openOtherPageWays;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}

package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elraren.longanshop.R;

/**
 * Taobao authorization: opens the authorization page (extra "url"). The authorization is done when
 * the page hands back to the shop server, which records it; the activity then shows the server's
 * answer and finishes. Back closes it at once.
 */
public class AuthorizationActivity extends AgentWebActivity {

    {
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.startsWith(getString(R.string.base_url))) {
                    // The server's page title says whether the authorization was recorded.
                    showToast(view.getTitle());
                    finish();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("淘宝授权");
    }

    @Override
    public void onBackPressedSupport() {
        finish();
    }
}

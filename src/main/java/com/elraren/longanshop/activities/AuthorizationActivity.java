package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.widget.CoolIndicatorLayout;
import com.just.agentweb.AgentWeb;

/**
 * Taobao authorization: opens the authorization page (extra "url"). The authorization is done when
 * the page hands back to the shop server, which records it; the activity then shows the server's
 * answer and finishes.
 */
public class AuthorizationActivity extends BaseActivity {

    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText("淘宝授权");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.agent_web_layout), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setCustomIndicator(new CoolIndicatorLayout(this))
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.startsWith(getString(R.string.base_url))) {
                // The server's page title says whether the authorization was recorded.
                showToast(view.getTitle());
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}

/*
 * Shows a web page in an AgentWeb view inside the activity's layout, titled from the intent's
 * "title" and loading its "url". The web view follows the activity's resume, pause and destroy.
 * Both the on-screen back button and system back go through onBackPressedSupport, which steps back
 * through page history before closing the activity.
 */
package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.widget.CoolIndicatorLayout;
import com.just.agentweb.AgentWeb;

/**
 * A web page: the extra "url" in AgentWeb under the extra "title". Back walks the page history
 * first.
 */
public class AgentWebActivity extends BaseActivity {

    private AgentWeb agentWeb;
    /** Set by a subclass that watches the pages; none by default. */
    protected WebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        // The webViewClient is handed over only here, so it must be set before onCreate. A
        // subclass does that in an instance initializer, which runs at construction; left null,
        // AgentWeb gets none.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.agent_web_layout), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setCustomIndicator(new CoolIndicatorLayout(this))
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        // The web view is resumed and paused ahead of the activity's own lifecycle calls.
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

    @Override
    public void onBackPressedSupport() {
        // back() returns false when the page has no history left, and only then does the activity
        // close.
        if (!agentWeb.back()) {
            super.onBackPressedSupport();
        }
    }
}

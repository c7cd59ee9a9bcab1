package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.fragments.tmall.TMallFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * Hosts TMallFragment on the page given by the extras "title" and "url".
 */
public class TMallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (findFragment(TMallFragment.class) == null) {
            loadRootFragment(R.id.fragment_container,
                    TMallFragment.newInstance(getIntent().getStringExtra("title"), getIntent().getStringExtra("url")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share page started from a Tmall item reports back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * The main screen: HomeFragment with its five tabs is the root, and the screens the tabs open are
 * started over it in the same container.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After a restore the fragment manager already holds HomeFragment.
        if (findFragment(HomeFragment.class) == null) {
            loadRootFragment(R.id.fragment_container, new HomeFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WeChat sign-in and the shares started from the tabs report back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
